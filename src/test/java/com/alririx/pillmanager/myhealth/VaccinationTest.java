/*
 * Tests the vaccination screen in the health space; record fills in a name, picks the due date in
 * the date dialog and saves. The first test checks the errors for a missing name and a missing
 * date, then the saved row with its 08:00 reminder time. It then finds the alarm aimed at
 * VaccineNotificationService, runs that service by hand and follows the notification's tap intent
 * to the checklist, which asks for the passcode. The second test ticks today's vaccination in the
 * reminder checklist and expects it in the history list and in the mailed CSV.
 */
package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.myhealth.HealthSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.services.VaccineNotificationService;
import com.alririx.pillmanager.settings.PasscodeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Record a vaccination, its reminder, the checklist and the history mail. */
@RunWith(RobolectricTestRunner.class)
public class VaccinationTest {

	/**
	 * Nothing here checks for an error dialog, so callers must pass a name and a date the form
	 * accepts.
	 */
	static VaccinationReading record(MyHealth health, String name, Calendar due) {
		click(health, R.id.LL_Health_Vaccincation);
		VaccinationReading screen = open(health, VaccinationReading.class);
		type(screen, R.id.et_vaccination, name);
		click(screen, R.id.btn_vaccinationdate);
		pickDate(due);
		click(screen, R.id.btnAddvaccination);
		return screen;
	}

	@Test
	public void theReminderOfAVaccinationOpensTheChecklist() throws Exception {
		MyHealth health = myHealth();
		click(health, R.id.LL_Health_Vaccincation);
		VaccinationReading screen = open(health, VaccinationReading.class);
		click(screen, R.id.btnAddvaccination);
		assertEquals(text(R.string.error_enter_vaccination), dialog());
		type(screen, R.id.et_vaccination, "Flu");
		click(screen, R.id.btnAddvaccination);
		assertEquals(text(R.string.error_select_vaccination_date), dialog());

		screen = record(health, "Flu", day(1));
		// The due day is stored as yyyy-MM-dd at 08:00, and the end date keeps its zero value
		// until the vaccination is ticked.
		String due = new SimpleDateFormat("yyyy-MM-dd").format(day(1).getTime()) + " 08:00:00";
		assertEquals("Flu|" + due + "|0000-00-00 00:00:00\n", rows("SELECT vaccin, reminderdate, endeffdate FROM Vaccination", "\n"));

		// the alarm set for that morning starts the reminder service
		AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = null;
		// Each scheduled alarm is scanned, and the last one whose saved intent targets the
		// reminder service is kept.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(scheduled.operation).getSavedIntent();
			if (VaccineNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
				alarm = intent;
			}
		}
		// Robolectric does not fire alarms, so the service is built with the alarm's intent and is
		// given one start command by hand.
		Robolectric.buildService(VaccineNotificationService.class, alarm).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is read from the notification manager under id 7.
		Notification reminder = shadowOf(notifications).getNotification(7);
		assertEquals("Flu", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(ReminderList.class.getName(), tap.getComponent().getClassName());
		// setup takes the activity through to resumed, as a tap on the notification would.
		ReminderList checklist = Robolectric.buildActivity(ReminderList.class, tap).setup().get();
		// opened from a notification, the checklist asks for the passcode first
		open(checklist, PasscodeApp.class);
	}

	@Test
	public void aVaccinationTickedOnItsDayIsInTheHistoryMail() throws Exception {
		HomeScreen home = home();
		click(home, R.id.btnHomeMyHealth);
		// home is kept so its reminders tile can be used after recording, and screen is kept to
		// reach the history later.
		VaccinationReading screen = record(open(home, MyHealth.class), "Tetanus", day(0));

		click(home, R.id.btnHomeReminders);
		MyMedications medications = open(home, MyMedications.class);
		click(medications, R.id.rbReminders);
		ReminderList checklist = open(medications, ReminderList.class);
		ListView list = (ListView) checklist.findViewById(R.id.lvReminderList);
		// the first section is today's vaccinations
		list.getAdapter().getView(1, null, list).performClick();
		// Ticking writes today's date, in the app's dd-MM-yyyy form, as the end date.
		assertTrue(rows("SELECT endeffdate FROM Vaccination", "\n").startsWith(text(day(0))));

		click(screen, R.id.rb_vaccinationhistory);
		VaccinationHistory history = open(screen, VaccinationHistory.class);
		// One vaccination gives 2 list entries, so the count is not the number of rows.
		assertEquals(2, ((ListView) history.findViewById(R.id.lvHostory)).getAdapter().getCount());
		click(history, R.id.btnSend);
		String csv = attachment(history, started(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// The CSV line carries the name followed by the date it was ticked.
		assertTrue(csv, csv.contains(",Tetanus," + text(day(0)) + ","));
	}
}
