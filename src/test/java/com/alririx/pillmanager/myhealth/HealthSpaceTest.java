/*
 * Checks three parts of the health space: the details kept in preferences and tables, the
 * wallpaper built from the chosen details, and the mail that bundles readings from a chosen date
 * range. note and contact are shared steps that open a details screen from the health home, fill
 * its fields and press send. rows3 reads the first column of a query on the second database. The
 * wallpaper test empties the profile name and birth date so that choosing an empty detail raises
 * its own alert. The mail test backdates a glucose reading so that a later start date leaves its
 * file out.
 */
package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.myhealth.HealthSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The details of the health space, the wallpaper and the health-space mail. */
@RunWith(RobolectricTestRunner.class)
public class HealthSpaceTest {

	/**
	 * Opens the text screen of the tile, types the text and sends. The tile decides the preference
	 * key, as the allergy and condition keys read below show.
	 */
	static void note(MyHealth health, int tile, String text) {
		click(health, tile);
		MyHealthMenuScreen screen = open(health, MyHealthMenuScreen.class);
		type(screen, R.id.etfeetback, text);
		click(screen, R.id.btnSend);
	}

	/**
	 * Fills only the first emergency contact's name and number, then sends.
	 */
	static void contact(MyHealth health, String name, String number) {
		click(health, R.id.LL_Health_EmergencyNo);
		Emergency_Contact screen = open(health, Emergency_Contact.class);
		type(screen, R.id.et_emergcontactname1, name);
		type(screen, R.id.et_emergcontactnumber1, number);
		click(screen, R.id.btnSend);
	}

	@Test
	public void medicationAllergiesConditionsChoiceAndContactsAreKept() throws Exception {
		MyHealth health = myHealth();
		// The medicine and one of its dates are inserted directly by SQL. The date is day(1)
		// formatted as yyyy-MM-dd.
		sql("INSERT INTO medicines(name, type, quantity, number_of_days, days_of_week, createdttm)"
				+ " VALUES('Aspirin', 'Tablet', '1', '0', '1111111', '01-01-2026')");
		sql("INSERT INTO medicine_dates(medicine_id, date) VALUES('1', ?)", new SimpleDateFormat("yyyy-MM-dd")
				.format(day(1).getTime()));
		click(health, R.id.LL_Health_MYmedicationicon);
		Mymedication medication = open(health, Mymedication.class);
		ListView list = (ListView) medication.findViewById(R.id.lvHostory);
		// The first row of the medication list shows the inserted name.
		assertEquals("Aspirin", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvMedicineName))
				.getText().toString());

		note(health, R.id.LL_Health_MYallergiesicon, "Penicillin");
		note(health, R.id.LL_Health_Mymedicalcondition, "Asthma");
		click(health, R.id.LL_Health_Mychoice);
		MyChoice choice = open(health, MyChoice.class);
		((ToggleButton) choice.findViewById(R.id.btnOnOff)).setChecked(true);
		click(choice, R.id.btnSend);
		contact(health, "Bob Lee", "07000 000001");

		// All three values are read back from the preference store that UDF returns.
		SharedPreferences prefs = UDF.getPreference(health);
		assertEquals("Penicillin", prefs.getString(MyHealthMenuScreen.HEALTH_MYALLERGIES, null));
		assertEquals("Asthma", prefs.getString(MyHealthMenuScreen.HEALTH_MYmedicalcondition, null));
		assertTrue(prefs.getBoolean(MyChoice.MYCHOICECHECK, false));
		// each screen shows what was kept when it opens again
		click(health, R.id.LL_Health_EmergencyNo);
		Emergency_Contact contacts = open(health, Emergency_Contact.class);
		// The number typed earlier appears again in the first contact field.
		assertEquals("07000 000001", ((TextView) contacts.findViewById(R.id.et_emergcontactnumber1)).getText().toString());
		click(health, R.id.LL_Health_MYallergiesicon);
		MyHealthMenuScreen allergies = open(health, MyHealthMenuScreen.class);
		assertEquals("Penicillin", ((TextView) allergies.findViewById(R.id.etfeetback)).getText().toString());
	}

	@Test
	public void theWallpaperShowsOnlyDetailsThatAreFilledIn() throws Exception {
		MyHealth health = myHealth();
		// in the UK (country 240) the wallpaper needs only the postcode of the profile
		SelectCountry.countryId = 240;
		// Empty profile values leave nothing to show for the name and date-of-birth choices.
		UserPrefernces.setUserValue("firstname", "", health);
		UserPrefernces.setUserValue("lastname", "", health);
		UserPrefernces.setUserValue("userdateofbirth", "", health);
		click(health, R.id.Btn_genrate);
		Genrateimageselected details = open(health, Genrateimageselected.class);
		click(details, R.id.btnSend);
		// Sending before any detail is picked raises the select-at-least-one alert.
		assertEquals(text(R.string.msg_please_select_at_least_one_deatil_for_wallapaer), dialog());

		ListView list = (ListView) details.findViewById(R.id.lvgenrateimageseleced);
		// There is one expected dialog per list position, in list order. A 0 at position 3 means
		// no dialog is expected for that position.
		int[] messages = { R.string.alert_text_please_fill_in_your_Name, R.string.alert_text_please_fill_in_your_dob,
				R.string.alert_text_please_fill_in_your_NHS_Number, 0,
				R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_1,
				R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_2,
				R.string.Alert_Text_Please_Fill_In_Your_Allergy_Details,
				R.string.Alert_Text_Please_Fill_In_Your_Medication_Details,
				R.string.Alert_Text_Please_Fill_In_Your_Medical_Conditions_Details };
		for (int i = 0; i < messages.length; i++) {
			list.getAdapter().getView(i, null, list).performClick();
			idle();
			// For a 0 entry dialog() must be null; for any other entry it must be that alert's
			// text.
			assertEquals(messages[i] == 0 ? null : text(messages[i]), dialog());
		}
		// Only one entry is stored as selected, so every click that raised an alert left its
		// detail unselected.
		assertEquals("My Choices\n", rows3("SELECT name FROM generate_image_selection_list WHERE selected = 'TRUE'"));

		// filled in, the emergency contact can be chosen too
		contact(health, "Bob Lee", "07000 000001");
		click(health, R.id.Btn_genrate);
		details = open(health, Genrateimageselected.class);
		list = (ListView) details.findViewById(R.id.lvgenrateimageseleced);
		// Now that a contact is filled in, position 4 is chosen with no alert.
		list.getAdapter().getView(4, null, list).performClick();
		assertNull(dialog());
		click(details, R.id.btnSend);
		GenrateWallpaper wallpaper = open(details, GenrateWallpaper.class);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) wallpaper.findViewById(R.id.ivWallpaper)).getDrawable();
		click(wallpaper, R.id.btnSend);
		assertEquals(text(R.string.msg_wallpaper_set), dialog());
		// assertSame checks that the bitmap shown on screen is the very object set as the lock
		// screen wallpaper.
		assertSame(image.getBitmap(), shadowOf(WallpaperManager.getInstance(wallpaper)).getBitmap(WallpaperManager.FLAG_LOCK));
		// Both choices are now stored as selected.
		assertEquals("My Choices\nEmergency Contact 1\n", rows3("SELECT name FROM generate_image_selection_list WHERE selected = 'TRUE'"));
	}

	@Test
	public void theHealthSpaceMailAttachesTheReadingsOfTheRange() throws Exception {
		MyHealth health = myHealth();
		note(health, R.id.LL_Health_MYallergiesicon, "Penicillin");
		click(health, R.id.LL_Health_Bloodpressureicon);
		BloodPressure pressure = open(health, BloodPressure.class);
		click(pressure, R.id.btn_plusrecord);
		type(pressure, R.id.ed_bloodsytomic, "120");
		type(pressure, R.id.ed_blooddiastomic, "80");
		click(pressure, R.id.btnAddbloodpressure);
		later();
		click(health, R.id.LL_Health_BloodGlucoseicon);
		BloodGlucose glucose = open(health, BloodGlucose.class);
		click(glucose, R.id.btn_plusrecord);
		type(glucose, R.id.ed_glucoselevel, "95");
		click(glucose, R.id.btnAddbloodpressure);
		later();
		// the glucose reading was taken two months ago, the day after the range starts
		Calendar from = day(0);
		from.add(Calendar.MONTH, -2);
		from.set(Calendar.DAY_OF_MONTH, 28);
		Calendar taken = (Calendar) from.clone();
		taken.add(Calendar.DATE, 1);
		// The query has no WHERE clause, so it moves every blood_glucose row. Only one reading
		// exists here.
		sql("UPDATE blood_glucose SET createddate = ?", text(taken));

		click(health, R.id.Btn_send);
		Myhealthspacesend send = open(health, Myhealthspacesend.class);
		click(send, R.id.btnFrom);
		pickDate(from);
		// forgetStarted runs before send, so the wait below is satisfied only by an activity
		// started by this send.
		forgetStarted(send);
		click(send, R.id.btnSend);
		// The mail activity is started some time after send, hence the wait.
		await(() -> shadowOf(send).peekNextStartedActivity() != null);
		Intent mail = started(send, Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Two files are attached, blood pressure first and glucose second, as the index checks
		// below show.
		assertEquals(2, files.size());
		assertTrue(attachment(send, files.get(0)).contains(",120,80,,"));
		// The glucose CSV holds the backdated day followed by a space, so the range picked up the
		// reading from two months back.
		assertTrue(attachment(send, files.get(1)).contains(text(taken) + " "));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The mail body names both reading types and includes the allergy noted earlier.
		assertTrue(body, body.contains("Blood Pressure") && body.contains("Blood Glucose") && body.contains("Penicillin"));

		// sent again from today on, the glucose reading is out of the range and its file is left out
		click(send, R.id.btnFrom);
		pickDate(day(0));
		forgetStarted(send);
		click(send, R.id.btnSend);
		await(() -> shadowOf(send).peekNextStartedActivity() != null);
		files = started(send, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only the blood pressure file remains.
		assertEquals(1, files.size());
		assertTrue(attachment(send, files.get(0)).contains(",120,80,,"));
	}

	/** Rows of the second database (Survey.sqlite), which holds the wallpaper's choices. */
	static String rows3(String query) {
		// open() returns the helper, so the call chains off the constructor. The cursor and the
		// helper are both closed after reading.
		GenrateimageHelper helper = new GenrateimageHelper(app()).open();
		Cursor cursor = helper.executeQuery(query);
		StringBuilder rows = new StringBuilder();
		// Each row's first column is appended with a newline, so two rows give "a\nb\n" and no
		// rows give an empty string.
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(0)).append("\n");
		}
		cursor.close();
		helper.close();
		return rows.toString();
	}
}
