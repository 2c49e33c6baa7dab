/*
 * Robolectric tests that drive the settings screens as a user would, and check what ends up in the
 * preferences, the time database or the backend's records. Each test first reaches home or
 * settings through the shared steps, which install the app with a device token and unlock it with
 * the passcode "1234". Each test uses its own token, and record later uses that token to pick out
 * this test's JSON object from the backend. Screens are followed with open and start, and idle and
 * await let background work finish before results are read.
 */
package com.alririx.pillmanager.settings;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.settings.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.Passcode;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

import Akash.wheel.widget.WheelView;

/** Settings: the terms and help again, the country, personal details and the passcode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void theTermsCanBeReadAgainFromSettings() throws Exception {
		Settings settings = settings("device-terms");
		click(settings, R.id.rlTermsAndConditions);
		TermsAndConditions terms = open(settings, TermsAndConditions.class);
		// Terms reached from settings are read-only: the accept button is hidden and the page is
		// the bundled termsandconditions.html.
		assertEquals(View.INVISIBLE, terms.findViewById(R.id.btnAccept).getVisibility());
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.wvTermsAndConditions)).getLastLoadedUrl()
				.endsWith("/termsandconditions.html"));
		// Showing the terms starts nothing, so cancel is the only way off this screen.
		assertNull(shadowOf(terms).getNextStartedActivity());
		click(terms, R.id.btncancel);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void theWelcomePageIsSettingsHelp() throws Exception {
		Settings settings = settings("device-help");
		click(settings, R.id.rlHelp);
		Welcomepage_pillReminder help = open(settings, Welcomepage_pillReminder.class);
		// Help reuses the welcome page: the title changes to the help label and the onboarding
		// Next button is gone.
		assertEquals(text(R.string.label_help), ((TextView) help.findViewById(R.id.tvHomeTitle)).getText().toString());
		assertEquals(View.GONE, help.findViewById(R.id.btnNext).getVisibility());
		assertTrue(((TextView) help.findViewById(R.id.tvMyPrescriptionWelcomeNote)).getText().toString()
				.startsWith("Welcome to Pill Manager."));
		click(help, R.id.Btn_cancel);
		assertTrue(help.isFinishing());
	}

	@Test
	public void changingTheCountryAsksAndClearsThePharmacyAndDoctor() throws Exception {
		Settings settings = settings("device-country");
		// A doctor and a pharmacy are stored first, so the test can see that confirming a new
		// country clears both.
		UDF.getPreference(settings).edit().putString("doctorname", "Dr Martin").putString("doctorId", "S1").commit();
		ApplicationPreferences.setValue("selected_pharmacy_id", "P101", settings);
		click(settings, R.id.llChangecountry);
		SelectCountry select = open(settings, SelectCountry.class);
		assertEquals(text(R.string.label_save), ((Button) select.findViewById(R.id.btnNext)).getText().toString());
		// country gives the index of the name in UDF.CountyList, the same index the wheel shows
		// and the countryname preference stores.
		turnWheel((WheelView) select.findViewById(R.id.country), country("Ireland"));
		click(select, R.id.btnNext);
		// Cancelling the warning keeps the country that home stored, United Kingdom.
		answer(R.string.msg_deteld_deatil, R.id.cancel);
		assertEquals(country("United Kingdom"), UDF.getPreference(select).getInt("countryname", 0));
		click(select, R.id.btnNext);
		// Confirming saves Ireland, drops the doctor and the pharmacy, and returns to Settings.
		answer(R.string.msg_deteld_deatil, R.id.ok);
		open(select, Settings.class);
		assertEquals(country("Ireland"), UDF.getPreference(select).getInt("countryname", 0));
		assertNull(UDF.getPreference(select).getString("doctorname", null));
		assertNull(ApplicationPreferences.getValue("selected_pharmacy_id", select));
	}

	@Test
	public void personalDetailsAreEditedFromSettings() throws Exception {
		Settings settings = settings("device-details");
		// The first name is stored beforehand to show that the form is filled from the saved
		// values.
		UserPrefernces.setUserValue("firstname", "Ann", settings);
		click(settings, R.id.rlPersonalInfo);
		UserDetails details = open(settings, UserDetails.class);
		// From settings, the skip button used during onboarding is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.btnskip).getVisibility());
		assertEquals("Ann", ((TextView) details.findViewById(R.id.etFirstName)).getText().toString());
		type(details, R.id.etLastName, "Lee");
		type(details, R.id.etUserAddress1, "2 Park Row, Leeds");
		type(details, R.id.etpostcode, "LS1 5AB");
		type(details, R.id.etTelNo, "0113 496 0000");
		type(details, R.id.etchoosesEmail, "ann@example.com");
		click(details, R.id.btnUserDateOfBirth);
		pickDate(1975, 2, 1);
		click(details, R.id.btnSave);
		// The save does not close the screen at once, so await polls until it finishes before
		// anything is read.
		await(details::isFinishing);
		// UserPrefernces reads the value back through its own encoding of key and value.
		assertEquals("Lee", UserPrefernces.getUserValue("lastname", null, details));
		// kept encrypted: neither the key nor the value is stored as typed
		assertFalse(UDF.getPreference(details).getAll().toString().contains("Lee"));
		// The backend's profile record for this token holds the typed fields, and also the first
		// name saved before the form opened.
		assertRecord(record("profile", "device-details"), "firstname", "Ann", "lastname", "Lee",
				"telnumber", "0113 496 0000", "address1", "2 Park Row, Leeds");
	}

	@Test
	public void detailsSavedOfflineAreSentAtTheNextSaveOnline() throws Exception {
		Settings settings = settings("device-offline");
		// A profile is set up through the shared reorder steps before the network is cut.
		ReorderSteps.profile();
		ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline saves.
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the two saves below cannot reach the backend.
		shadowOf(network).setActiveNetworkInfo(null);
		saveDetails(settings, "Leigh");
		// The second offline save types nothing, so the last name typed offline has to outlast a
		// save with no edits.
		saveDetails(settings, null);
		shadowOf(network).setActiveNetworkInfo(online);
		// Only this save runs online; the record holding the offline last name shows the earlier
		// change was sent then.
		saveDetails(settings, null);
		assertRecord(record("profile", "device-offline"), "lastname", "Leigh");
	}

	/** Opens the personal details from settings, types the last name unless null, and saves. */
	private static void saveDetails(Settings settings, String lastName) {
		// Each call opens a new details screen from the same settings screen, so the form starts
		// from the stored values.
		click(settings, R.id.rlPersonalInfo);
		UserDetails details = open(settings, UserDetails.class);
		if (lastName != null) {
			type(details, R.id.etLastName, lastName);
		}
		click(details, R.id.btnSave);
		// Waiting for the finish keeps one save from overlapping the next call.
		await(details::isFinishing);
	}

	@Test
	public void thePasscodeIsTurnedOffOnAndChanged() throws Exception {
		Settings settings = settings("device-passcode");
		click(settings, R.id.llChangePassword);
		Passcodesetting setting = open(settings, Passcodesetting.class);
		ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.btnpasscodeOnOff);
		// home unlocked with 1234, so the passcode starts switched on.
		assertTrue(toggle.isChecked());

		// off: the passcode is asked first, a wrong one is refused
		click(setting, R.id.btnpasscodeOnOff);
		PasscodeApp remove = open(setting, PasscodeApp.class);
		// A four-digit entry is checked as soon as it is typed: the wrong one shows the toast with
		// no button pressed.
		type(remove, R.id.etPasscode, "9999");
		assertEquals(text(R.string.msg_incorrect_passcode), ShadowToast.getTextOfLatestToast());
		type(remove, R.id.etPasscode, "1234");
		assertTrue(remove.isFinishing());
		// The read defaults to true, so false shows the off state was written.
		assertFalse(ApplicationPreferences.getBooleanValue("passcodescreen", true, remove));
		// A fresh launch now goes straight to home, because no passcode is asked.
		open(Robolectric.buildActivity(TermsAndConditions.class).setup().get(), HomeScreen.class);
		// A new settings screen reads the toggle from the stored state rather than from the old
		// screen.
		ActivityController<Passcodesetting> again = Robolectric.buildActivity(Passcodesetting.class).setup();
		toggle = (ToggleButton) again.get().findViewById(R.id.btnpasscodeOnOff);
		assertFalse(toggle.isChecked());

		// on: a new passcode, twice
		click(again.get(), R.id.btnpasscodeOnOff);
		Passcode on = open(again.get(), Passcode.class);
		type(on, R.id.etPasscode, "5555");
		// The new passcode is typed twice, as entry and then as confirmation.
		type(on, R.id.etPasscode, "5555");
		assertTrue(on.isFinishing());
		// Nothing opens after the passcode screen; it only returns to the settings.
		assertNull(shadowOf(on).getNextStartedActivity());
		assertEquals("5555", UDF.getPreference(on).getString("password", null));
		// The read defaults to false, so true shows it was written.
		assertTrue(ApplicationPreferences.getBooleanValue("passcodescreen", false, on));

		// change: the old one, the new one, then a confirmation that does not match starts over
		again.pause().resume();
		click(again.get(), R.id.rlchangepasscode);
		Passcode change = open(again.get(), Passcode.class);
		type(change, R.id.etPasscode, "5555");
		type(change, R.id.etPasscode, "6666");
		type(change, R.id.etPasscode, "7777");
		assertEquals(text(R.string.msg_incorrect_passcode), ShadowToast.getTextOfLatestToast());
		// The second round starts with the old passcode 5555 and is accepted, which shows the
		// mismatched round did not already store 6666.
		type(change, R.id.etPasscode, "5555");
		type(change, R.id.etPasscode, "6666");
		type(change, R.id.etPasscode, "6666");
		assertTrue(change.isFinishing());
		assertEquals("6666", UDF.getPreference(change).getString("password", null));
	}

	@Test
	public void theUnlockScreenGuardsTheReturnFromTheBackground() throws Exception {
		HomeScreen home = home("device-unlock");
		// A second home screen is built so that its pause and resume can be driven by hand.
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				home.getPackageName(), 1, null);
		// The app's own process is reported as cached, and on the resume that follows, the home
		// screen asks for the passcode.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		controller.pause();
		// idle runs the work that onPause posted before resume is called.
		idle();
		controller.resume();
		Intent unlock = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PasscodeApp.class.getName(), unlock.getComponent().getClassName());
		// The unlock screen is started from the very intent home sent, so it sees the same extras.
		PasscodeApp passcode = start(PasscodeApp.class, unlock);
		type(passcode, R.id.etPasscode, "4321");
		assertEquals(text(R.string.msg_incorrect_passcode), ShadowToast.getTextOfLatestToast());
		// A wrong entry also empties the field for the next try.
		assertEquals("", ((TextView) passcode.findViewById(R.id.etPasscode)).getText().toString());
		type(passcode, R.id.etPasscode, "1234");
		assertTrue(passcode.isFinishing());
		// RESULT_OK tells home that the unlock succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());
	}

	/** Sets the time in the time picker on screen and confirms it. */
	private static void pickTime(int hour, int minute) {
		// The newest dialog must be the time picker; updateTime takes the hour on a 24-hour clock.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs what the positive button set off, such as the dialog that comes next.
		idle();
	}

	@Test
	public void reminderTimesKeepTheirOrderAndTheSwitchesAreConfirmed() throws Exception {
		Settings settings = settings("device-times");
		click(settings, R.id.rlSetTime);
		TimeSetting times = open(settings, TimeSetting.class);
		ListView list = (ListView) times.findViewById(R.id.lvTimes);
		tapRow(list, 2); // the second slot, after the list's header
		pickTime(5, 0);
		// Through the header-wrapping adapter, item 1 is the first slot, the one before Morning;
		// 05:00 is refused as not later than it.
		String earlyMorning = ((PillTime) list.getAdapter().getItem(1)).getTitle();
		answer(String.format(text(R.string.format_can_not_less_than_equals_to), "Morning", earlyMorning), R.id.ok);
		tapRow(list, 2);
		pickTime(12, 0);
		// 12:00 is refused as not earlier than the next slot, Midday.
		answer(String.format(text(R.string.format_can_not_greater_than_equals_to), "Morning", "Midday"), R.id.ok);
		tapRow(list, 2);
		pickTime(9, 30);
		// 09:30 lies inside both bounds, so only a confirmation of the change from 08:00 is asked.
		answer(String.format(text(R.string.format_time_changed_dialog), "Morning", "09:30", "08:00"), R.id.ok);
		click(times, R.id.btnSave);
		assertTrue(times.isFinishing());
		TimeSettingHelper helper = new TimeSettingHelper(times).open();
		// Index 1 of the stored times is Morning, the second slot.
		assertEquals("09:30", helper.getTimes().get(1).getTime());
		helper.close();

		// A new screen is started for the switches, after the times were saved.
		times = start(TimeSetting.class, new Intent());
		click(times, R.id.btnMedicineprivacyOnOff);
		// Each switch asks first: cancel leaves the preference unchanged, and ok writes it.
		answer(R.string.msg_medicine_privacy_on, R.id.cancel);
		assertFalse(ApplicationPreferences.getBooleanValue("medicine_privacy", false, times));
		click(times, R.id.btnMedicineprivacyOnOff);
		answer(R.string.msg_medicine_privacy_on, R.id.ok);
		assertTrue(ApplicationPreferences.getBooleanValue("medicine_privacy", false, times));
		click(times, R.id.btnPasswordOnOff);
		answer(R.string.msg_medicine_reminder_off, R.id.ok);
		// The reminder and reorder reads default to true, so false shows the off state was
		// written.
		assertFalse(ApplicationPreferences.getBooleanValue("enable_notification", true, times));
		click(times, R.id.btnPasswordOnOffReorder);
		answer(R.string.msg_medicine_reorder_off, R.id.ok);
		assertFalse(ApplicationPreferences.getBooleanValue("enable_notification_reoder", true, times));
		// The reorder toggle's own checked state follows the confirmed answer.
		assertFalse(((ToggleButton) times.findViewById(R.id.btnPasswordOnOffReorder)).isChecked());
	}

	private static String title(ListView list, int row) {
		// The row view is built afresh from the adapter, so it reflects the adapter's data rather
		// than a row on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void theAlarmSoundIsListedFromTheAssetsPreviewedAndSaved() throws Exception {
		// Every sound the player loads reports a length of 1000 ms and no preparation delay, so
		// previews can play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Settings settings = settings("device-sound");
		click(settings, R.id.rlSelectSound);
		SelectSound sound = open(settings, SelectSound.class);
		ListView list = (ListView) sound.findViewById(R.id.lvSounds);
		// The seven rows mix labels and sounds: the longer-sounds heading is item 0, "No sound" is
		// row 3 and Beep is row 5.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(text(R.string.label_longer_sounds), list.getAdapter().getItem(0));
		assertEquals("Asterix Alarm", title(list, 1));
		assertEquals(text(R.string.label_no_sound), title(list, 3));
		assertEquals("Beep", title(list, 5));
		// The play button previews through the screen's own player, mp.
		list.getAdapter().getView(5, null, list).findViewById(R.id.btnPlay).performClick();
		assertTrue(sound.mp.isPlaying());
		tapRow(list, 5);
		// Choosing a row stops any preview that is playing.
		assertFalse(sound.mp.isPlaying());
		click(sound, R.id.btnSave);
		// The choice is stored as its asset file name, and sound is switched on.
		assertEquals("Beep.wav", UDF.getPreference(sound).getString("sound", null));
		assertTrue(UDF.getPreference(sound).getBoolean("enable_sound", false));

		sound = start(SelectSound.class, new Intent());
		list = (ListView) sound.findViewById(R.id.lvSounds);
		// The reopened screen ticks the sound that was saved.
		assertTrue(((RadioButton) list.getAdapter().getView(5, null, list).findViewById(R.id.rbSound)).isChecked());
		tapRow(list, 3);
		click(sound, R.id.btnSave);
		// No sound removes the stored name and turns enable_sound off; the read defaults to true,
		// so false shows it was written.
		assertNull(UDF.getPreference(sound).getString("sound", null));
		assertFalse(UDF.getPreference(sound).getBoolean("enable_sound", true));
	}

	@Test
	public void theImageSizeIsSaved() throws Exception {
		Settings settings = settings("device-image");
		click(settings, R.id.rlSetImageSize);
		SelectImageSize size = open(settings, SelectImageSize.class);
		ListView list = (ListView) size.findViewById(R.id.lvImageOption);
		// Row 2 is ticked when nothing is saved; these rows reuse the sound list's radio button
		// id.
		assertTrue(((RadioButton) list.getAdapter().getView(2, null, list).findViewById(R.id.rbSound)).isChecked());
		tapRow(list, 0);
		click(size, R.id.btnSave);
		// The read defaults to 2, so 0 shows the choice was written.
		assertEquals(0, UDF.getPreference(size).getInt("imagesize", 2));
		assertTrue(size.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheYear() throws Exception {
		Settings settings = settings("device-about");
		click(settings, R.id.rlAboutUs);
		AboutUs about = open(settings, AboutUs.class);
		// The expected text runs the app's version name through the same format string.
		assertEquals(String.format(text(R.string.format_aboutus_info), UDF.getAppVersionName(about)),
				((TextView) about.findViewById(R.id.tvAboutus)).getText().toString());
		// The year is read when the test runs, so the check follows the clock.
		assertTrue(((TextView) about.findViewById(R.id.tvInfo)).getText().toString()
				.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	}

	@Test
	public void feedbackNeedsTextAndAProfileAndReachesTheServer() throws Exception {
		Settings settings = settings("device-feedback");
		click(settings, R.id.rlSendFeedback);
		FeedBack feedback = open(settings, FeedBack.class);
		click(feedback, R.id.btnSend);
		// Empty feedback is refused before the personal details are checked.
		answer(R.string.please_enter_Feedback, R.id.ok);
		type(feedback, R.id.etfeetback, "The reminders work well.");
		click(feedback, R.id.btnSend);
		answer(R.string.please_complete_personal_detail, R.id.ok);
		UserDetails details = open(feedback, UserDetails.class);
		// The details screen is opened with flag 2, the same flag the side-effect check passes.
		assertEquals(2, details.getIntent().getIntExtra("flag", 0));
		// what saving the details there stores
		UserPrefernces.setUserValue("firstname", "Ann", details);
		UserPrefernces.setUserValue("lastname", "Lee", details);
		UserPrefernces.setUserValue("email", "ann@example.com", details);
		// The feedback screen stayed open, so sending again now finds the stored details.
		click(feedback, R.id.btnSend);
		await(feedback::isFinishing);
		assertEquals(text(R.string.feedback_send), ShadowToast.getTextOfLatestToast());
		// username joins the first and last names with one space.
		assertRecord(record("feedback", "device-feedback"), "feedback", "The reminders work well.",
				"username", "Ann Lee", "useremail", "ann@example.com");
	}
}
