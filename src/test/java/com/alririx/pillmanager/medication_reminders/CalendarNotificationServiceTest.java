/*
 * Checks the notifications that CalendarNotificationService posts when a reminder alarm fires.
 * Alarms are found either by service class or by the recid extra, fired through the alarm manager
 * shadow, and the service is run. The notification with id 3 is then read, after all earlier ones
 * are cleared. The tests check the message text, which screen the notification opens, and that
 * turning off the reorder preference stops the notification.
 */
package com.alririx.pillmanager.medication_reminders;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.services.CalendarNotificationService;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theReorderReminderNamesTheMedicineAndOpensReordering() throws Exception {
		// Aspirin with two reorder weeks, which sets the reorder reminder alarm.
		addMedicine(myMeds(home(1)), "Aspirin", 3, 2, 1);
		Notification notification = notify(MedSteps.alarm(CalendarNotificationService.class));
		assertEquals(AppSteps.text(R.string.msg_reorder_medicince_notification_message_part1) + " Aspirin "
				+ AppSteps.text(R.string.msg_reorder_medicince_notification_message_part2), text(notification));
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification opens ReorderMain, and opening it from there asks for the passcode.
		assertEquals(ReorderMain.class.getName(), opened.getComponent().getClassName());
		// Opened from the notification, the screen asks for the passcode.
		open(Robolectric.buildActivity(ReorderMain.class, opened).setup().get(), PasscodeApp.class);
	}

	@Test
	public void reorderAndRepeatPrescriptionRemindersOpenTheirScreensUnlessTurnedOff() throws Exception {
		addMedicine(myMeds(home(1)), "Aspirin", 3, 0, 1);
		PrescriptionReminderHelper reminders = new PrescriptionReminderHelper(app);
		reminders.open();
		// Adds reminders of types 1 and 2 directly; updatePendingIntentsForPrescription then sets
		// their alarms, found below by recid.
		reminders.addReminderFromDate("2099-01-01 09:00:00", 1, "1", "2098-12-01 09:00:00");
		reminders.addReminderFromDate("2099-01-02 09:00:00", 2, "1", "2098-12-01 09:00:00");
		reminders.close();
		UDF.updatePendingIntentsForPrescription(app);

		Notification reorder = notify(alarm("1"));
		assertEquals(AppSteps.text(R.string.msg_reorder_notification_message), text(reorder));
		assertEquals(ReOrderPrescription.class.getName(),
				shadowOf(reorder.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification repeat = notify(alarm("2"));
		assertEquals(AppSteps.text(R.string.msg_repeat_prescription_notification_message), text(repeat));
		assertEquals(RepeatPrescription.class.getName(),
				shadowOf(repeat.contentIntent).getSavedIntent().getComponent().getClassName());

		// With reorder notifications off, the alarms are set again, and the still-fired alarm for
		// recid 1 posts nothing.
		ApplicationPreferences.setBooleanValue("enable_notification_reoder", false, app);
		UDF.updatePendingIntentsForPrescription(app);
		manager().cancelAll();
		fire(alarm("1"), CalendarNotificationService.class);
		assertNull(shadowOf(manager()).getNotification(3));
	}

	/** The reminder alarm for that prescription_reminder row. */
	private ScheduledAlarm alarm(String recid) {
		// Matches the recid extra on each scheduled alarm's saved intent and returns null when no
		// alarm matches.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (recid.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("recid"))) {
				return alarm;
			}
		}
		return null;
	}

	private Notification notify(ScheduledAlarm alarm) {
		// Clears notifications first, so id 3 can only come from this firing.
		manager().cancelAll();
		fire(alarm, CalendarNotificationService.class);
		return shadowOf(manager()).getNotification(3);
	}

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
