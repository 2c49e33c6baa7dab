/*
 * Robolectric tests of the app's start, all beginning at the launcher screen: a fresh install that
 * accepts the terms, a returning user who unlocks with a passcode, the home tiles, and an upgrade
 * from a stored version 30. launch() runs the first start and waits for its background work, and
 * every test calls it first. The tests do not let real screen changes happen. Each one reads the
 * next started intent from the Robolectric shadow, checks its target class, and then builds that
 * activity from the intent by hand.
 */
package com.alririx.pillmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.medication_reminders.MedSteps;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.myhealth.MyHealth;
import com.alririx.pillmanager.notification.PushNotification;
import com.alririx.pillmanager.pharmacyoffers.Pharmacyoffers;
import com.alririx.pillmanager.pharmacyservices.PharmacyServices;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.settings.Welcomepage_pillReminder;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start: a fresh install, a returning user behind the passcode, and the hub's areas. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds the launcher and idles the main looper until the terms page file exists in the app's
	 * data directory, so the first-start work has finished. AppSteps.await fails the test after 10
	 * s. The returned activity is then used as a Context for preferences and helpers.
	 */
	static Activity launch() {
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		File page = new File(terms.getApplicationInfo().dataDir, "termsandconditions.html");
		AppSteps.await(page::exists);
		return terms;
	}

	/**
	 * The page file and the tc_copied flag are the two results of the first start that launch()
	 * waited for.
	 */
	@Test
	public void freshInstallShowsTheTermsAndAcceptOpensTheWelcomePage() throws Exception {
		Activity terms = launch();
		File page = new File(terms.getApplicationInfo().dataDir, "termsandconditions.html");
		String html = new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8");
		assertTrue(html.contains("Terms and conditions"));
		assertTrue(UDF.getPreference(terms).getBoolean("tc_copied", false));

		((Button) terms.findViewById(R.id.btnAccept)).performClick();
		// The intent is read straight after the click with no idle, so this test relies on the
		// click itself starting the welcome page and writing TCaccepted.
		Intent next = shadowOf(terms).getNextStartedActivity();
		assertEquals(Welcomepage_pillReminder.class.getName(), next.getComponent().getClassName());
		assertTrue(UDF.getPreference(terms).getBoolean("TCaccepted", false));
		// Only sets up the welcome page from the real intent, so the test fails if that screen
		// throws while starting.
		Robolectric.buildActivity(Welcomepage_pillReminder.class, next).setup();
	}

	@Test
	public void returningUserUnlocksWithThePasscodeToHomeScreen() throws Exception {
		// launch() comes first so the flow rows seeded on first start exist before they are
		// changed below.
		Activity first = launch();
		// the state a finished onboarding leaves: terms accepted, a passcode, no flow row pending
		UDF.getPreference(first).edit().putBoolean("TCaccepted", true).putBoolean("flagPasswordOn", true)
				.putString("password", "1234").commit();
		// Update_ClassSearch(name, 0, 0) stores Preference 0 for a screen in the start-up flow 0,
		// as FlowHelperTest shows. Clearing all nine start-up screens leaves nothing pending, so
		// the next launch goes to the passcode.
		FlowHelper flow = new FlowHelper(first).open();
		for (String screen : new String[] { "TermsAndConditions", "Welcomepage_pillReminder", "SelectCountry",
				"Passcode", "UserDetails", "Searchpharmacy", "SelectPharmacy", "SearchMySurgery", "SelectMySurgery" }) {
			flow.Update_ClassSearch(screen, 0, 0);
		}
		flow.close();

		// This second launch reads the preferences and flow rows written above.
		Activity terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		Intent unlock = shadowOf(terms).getNextStartedActivity();
		assertEquals(PasscodeApp.class.getName(), unlock.getComponent().getClassName());
		PasscodeApp passcode = Robolectric.buildActivity(PasscodeApp.class, unlock).setup().get();
		((EditText) passcode.findViewById(R.id.etPasscode)).setText("1234");
		// Runs the main-looper work caused by the text change before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(passcode).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
	}

	/**
	 * Checks that each home tile opens its area and that the area sets up without throwing.
	 */
	@Test
	public void homeScreenOpensEachArea() throws Exception {
		// Run only for its first-start seeding. HomeScreen is then built directly, with no intent.
		launch();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// tiles and areas are parallel arrays: tiles[i] must start areas[i], so any new area needs
		// an entry at the same index in both.
		int[] tiles = { R.id.btnHomeReminders, R.id.btnHomeMyHealth, R.id.btnHomeReorder, R.id.btnHomeServices,
				R.id.btnHomeOffers, R.id.btnHomeNotifications, R.id.btnHomeSettings };
		Class<?>[] areas = { MyMedications.class, MyHealth.class, ReorderMain.class, PharmacyServices.class,
				Pharmacyoffers.class, PushNotification.class, Settings.class };
		for (int i = 0; i < tiles.length; i++) {
			((Button) home.findViewById(tiles[i])).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(areas[i].getName(), intent.getComponent().getClassName());
			// The cast is needed because buildActivity needs a Class of an Activity, and the array
			// holds Class<?>.
			@SuppressWarnings("unchecked")
			Activity area = Robolectric.buildActivity((Class<Activity>) areas[i], intent).setup().get();
			// Lets the work each area posts during setup run, so errors there surface in this
			// loop.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(area.getWindow().getDecorView());
		}
	}

	/** An install stored at version 30, from before the tab icons were copied, starts the upgraded app. */
	@Test
	public void upgradeFromVersion30KeepsTheReminderTimesAndMovesTheUserDetails() throws Exception {
		// MedSteps.slotTime(2, "09:30") is later read back as UDF.getTimes(...)[1], so slot 2 sits
		// at array index 1.
		Activity first = launch();
		MedSteps.slotTime(2, "09:30");
		// Makes the stored install look old: dbversion 30 and no FirstAfterTabIconChange marker.
		SharedPreferences.Editor old = UDF.getPreference(first).edit().putInt("dbversion", 30).remove("FirstAfterTabIconChange");
		for (String[] detail : new String[][] { { "firstname", "Ann" }, { "lastname", "Lee" }, { "email", "ann@example.com" },
				{ "user_address_1", "1 Park Row" }, { "userdateofbirth", "07/11/1960" }, { "telephonenumber", "0113 496 0000" },
				{ "user_postcode_1", "LS1 2AB" } }) {
			old.putString(detail[0], detail[1]);
		}
		old.commit();

		// Relaunching with these preferences runs the upgrade path.
		Robolectric.buildActivity(TermsAndConditions.class).setup();
		assertEquals("09:30", UDF.getTimes(first)[1]);
		// Afterwards the first name can be read through getUserValue, but the plain lookup with a
		// null default gives null, so the old plain entry no longer supplies it.
		assertEquals("Ann", UserPrefernces.getUserValue("firstname", first));
		assertNull(UserPrefernces.getUserValueWithoutEncryption("firstname", null, first));
	}
}
