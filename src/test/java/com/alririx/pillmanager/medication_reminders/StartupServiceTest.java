/*
 * Checks what happens around a reboot. On shutdown StartupReceiver records the time in the app
 * preferences; on boot StartupService fills in the days the phone was off and schedules the dose
 * alarm again. The shutdown time and a reorder reminder are written by hand so that the phone
 * appears to have been off for three days with a reminder falling due meanwhile.
 * NotificationService is then run to post the missed reorder reminder under id 2, next to the dose
 * notification under id 1. daysAgo gives each day in the yyyy-MM-dd form that the tables and the
 * preference use.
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

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.services.NotificationService;
import com.alririx.pillmanager.services.StartupReceiver;
import com.alririx.pillmanager.services.StartupService;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartupServiceTest {

	@Test
	public void afterARebootTheMissedDaysAndRemindersComeBackWithTheAlarms() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MyMedications meds = myMeds(home(1));
		addMedicine(meds, "Aspirin", 0, 0, 0, 5);
		addWhenNeeded(meds, "Gaviscon");
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
		// The shutdown time is stored to the minute as yyyy-MM-dd HH:mm under lastShutdownTime.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				UDF.getPreference(app).getString("lastShutdownTime", null));

		// As if the medicine had been taken since a week ago and the phone was off for three days,
		// with a reorder reminder due while it was off.
		sql("UPDATE medicines SET createdttm = datetime('now', 'localtime', '-7 days')");
		// commit writes the preference at once, so boot handling reads the three-days-ago value
		// and not the one just recorded.
		UDF.getPreference(app).edit().putString("lastShutdownTime", daysAgo(3) + " 10:00").commit();
		PrescriptionReminderHelper reminders = new PrescriptionReminderHelper(app);
		reminders.open();
		reminders.addReminderFromDate(daysAgo(1) + " 09:00:00", 1, "1", daysAgo(7) + " 09:00:00");
		reminders.close();
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(NotificationService.class).operation);

		// The boot broadcast is followed by an explicit run of StartupService. The test then waits
		// until an alarm for NotificationService exists again.
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		run(StartupService.class);
		await(() -> alarm(NotificationService.class) != null);
		// Each missed day (3, 2 and 1 days ago) must have a medicine_dates row whose a1 to a6 text
		// equals the expected string. The day itself is the failure message.
		for (int day = 3; day > 0; day--) {
			assertEquals(daysAgo(day), "0-1-1-1-10", value("SELECT a1||a2||a3||a4||a5||a6 FROM medicine_dates WHERE date = ?",
					daysAgo(day)));
		}

		// Running NotificationService posts the missed reorder reminder under id 2. Tapping it
		// opens ReOrderPrescription.
		run(NotificationService.class);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(2);
		assertEquals(text(R.string.msg_reorder_notification_message),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ReOrderPrescription.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theFirstDoseReminderAfterARebootLeavesTheMissedReorderReminderShowing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MyMedications meds = myMeds(home(1));
		// clock gives the time 120000 ms ahead as the HH:mm slot text, in the form the
		// notification shows.
		String slot = clock(System.currentTimeMillis() + 120000);
		slotTime(1, slot);
		addMedicine(meds, "Aspirin", 0, 0, 0);
		// The phone was off for three days, with a reorder reminder due while it was off.
		UDF.getPreference(app).edit().putString("lastShutdownTime", daysAgo(3) + " 10:00").commit();
		PrescriptionReminderHelper reminders = new PrescriptionReminderHelper(app);
		reminders.open();
		reminders.addReminderFromDate(daysAgo(1) + " 09:00:00", 1, "1", daysAgo(7) + " 09:00:00");
		reminders.close();

		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartupService startup = run(StartupService.class);
		// Waiting for StartupService to stop itself makes sure its catch-up has finished before
		// NotificationService runs and the dose alarm is looked up.
		await(() -> shadowOf(startup).isStoppedBySelf());
		// This plain run posts the missed reorder reminder; the dose alarm is fired only after it.
		run(NotificationService.class);
		NotificationService doses = fire(alarm(NotificationService.class), NotificationService.class);
		await(() -> shadowOf(doses).isStoppedBySelf());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications remain, so the dose notification under id 1 did not replace the
		// reorder one under id 2.
		assertEquals(2, shadowOf(manager).size());
		assertEquals("Aspirin " + text(R.string.label_at) + " " + slot,
				shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(text(R.string.msg_reorder_notification_message),
				shadowOf(manager).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Calendar.add with a negative count crosses month and year ends. For example, 3 days before
	 * the 2nd falls in the previous month.
	 */
	private static String daysAgo(int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}
}
