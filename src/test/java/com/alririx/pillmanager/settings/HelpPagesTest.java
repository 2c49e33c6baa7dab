/*
 * Covers the help page each area shows the first time. The first test opens My Health from home,
 * checks the help title and the HTML loaded into the WebView, and presses Next. It then checks
 * that the help closes, that MyHealthHelp is stored false, and that starting My Health again
 * starts no other screen. The second test starts HelpScreen with each area's classname and checks
 * that Next clears the preference that area reads. The wallpaper page is the exception and is
 * cleared only by its lock-screen button.
 */
package com.alririx.pillmanager.settings;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.settings.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.myhealth.MyHealth;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help page each area shows the first time, until its Next is pressed. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

	@Test
	public void anAreaShowsItsHelpUntilNextIsPressed() throws Exception {
		HomeScreen home = home("device-help-pages");
		click(home, R.id.btnHomeMyHealth);
		MyHealth health = open(home, MyHealth.class);
		HelpScreen help = open(health, HelpScreen.class);
		assertEquals(text(R.string.title_helpmyhealthspace), ((TextView) help.findViewById(R.id.tvTitle)).getText().toString());
		// The page HTML is read from the shadow's last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("Health information"));
		click(help, R.id.btnNext);
		assertTrue(help.isFinishing());
		assertFalse(UDF.getPreference(help).getBoolean("MyHealthHelp", true));
		MyHealth again = start(MyHealth.class, new Intent());
		// Nothing is started on this second opening, so the help page is not shown again.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void nextMarksSeenTheKeyEachAreaReads() throws Exception {
		// the help name each area passes, and the preference that area reads before showing it
		String[][] areas = { { "BloodPressure", "BloodPressureHelp" }, { "BloodGlucose", "BloodGlucoseHelp" },
				{ "ReorderMain", "ReorderHelp" }, { "MyMedications", "MedicationHelp" },
				{ "NotificationDetail", "NotificationHelp" }, { "PharmacyServices", "PharmacyServiesHelp" },
				{ "PharmacyOffers", "PharmacyOffersHelp" }, { "BMIReading", "BMIReadingHelp" },
				{ "INRReading", "INRReadingHelp" }, { "Mymedication", "MymedicationHelp" },
				{ "Myallergies", "MyallergiesHelp" }, { "Mymedicalcondition", "MymedicalconditionHelp" },
				{ "EmergencyContact", "EmergencyContactHelp" }, { "Mychoice", "MychoiceHelp" },
				{ "vaccinationReading", "vaccinationReadingHelp" }, { "Synchronization", "SynchronizationHelp" } };
		// getBoolean defaults to true, so an area fails if Next left its key missing or still
		// true. The area name is the failure message.
		for (String[] area : areas) {
			HelpScreen help = start(HelpScreen.class, new Intent().putExtra("classname", area[0]));
			click(help, R.id.btnNext);
			assertFalse(area[0], UDF.getPreference(help).getBoolean(area[1], true));
		}
		// the wallpaper page stays until its own lock-screen button is pressed
		HelpScreen wallpaper = start(HelpScreen.class, new Intent().putExtra("classname", "GenrateWallpaper"));
		click(wallpaper, R.id.btnNext);
		// The default here is false, so this passes only when the key is stored as true: Next
		// leaves the wallpaper help on.
		assertTrue(UDF.getPreference(wallpaper).getBoolean("GenrateWallpaperHelp", false));
		wallpaper = start(HelpScreen.class, new Intent().putExtra("classname", "GenrateWallpaper"));
		click(wallpaper, R.id.btn_select_lockscreen);
		// The lock-screen button stores the key as false.
		assertFalse(UDF.getPreference(wallpaper).getBoolean("GenrateWallpaperHelp", true));
	}
}
