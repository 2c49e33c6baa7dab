/*
 * Drives a dose reminder from start to end under Robolectric. Two medicines are added to a slot
 * set two minutes ahead, the alarm scheduled for NotificationService is fired, and the
 * notification it posts is checked for its text, its sound and the screen it opens. notify clears
 * the notification manager before each firing and waits for the service to stop itself, so the
 * notification it reads back as id 1 belongs to that firing. The checklist is then opened from the
 * notification's saved intent and unlocked with the passcode. Finally the alarm is fired again
 * with privacy on.
 */
package com.alririx.pillmanager.medication_reminders;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.services.NotificationService;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	@Test
	public void theAlarmNotifiesTheDosesWithTheSoundAndOpensTheChecklist() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MyMedications meds = myMeds(home(1));
		// The slot is the clock time 120000 ms (two minutes) from now, formatted as HH:mm. This
		// keeps it ahead of the current time when the alarm is scheduled, and it is the text that
		// the trigger time must read back as.
		String slot = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 120000));
		slotTime(1, slot);
		addMedicine(meds, "Aspirin", 0, 0, 0);
		addMedicine(meds, "Ibuprofen", 1, 0, 0);
		ScheduledAlarm alarm = alarm(NotificationService.class);
		// The trigger time, turned back into HH:mm by clock, must equal the slot text, so the
		// alarm is set for the slot's minute.
		assertEquals(slot, clock(alarm.getTriggerAtMs()));

		Notification notification = notify(alarm);
		// The names are joined by ", " in the order they were added, followed by the label_at
		// string and the slot. With a slot of 09:30, for example, the text reads "Aspirin,
		// Ibuprofen <label_at> 09:30".
		assertEquals("Aspirin, Ibuprofen " + text(R.string.label_at) + " " + slot,
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("content://com.alririx.pillmanager.ringtone/Asterix Alarm.wav", notification.sound.toString());
		// Opening the sound URI for reading through the content resolver shows that a provider
		// answers for that URI, not only that the URI string was set.
		assertNotNull(app.getContentResolver().openAssetFileDescriptor(notification.sound, "r"));
		// The medicine taken for no set number of days gets tomorrow's doses.
		assertEquals("Aspirin 0-1-1-1-1-1", value("SELECT group_concat(m.name||' '||a1||a2||a3||a4||a5||a6) FROM medicine_dates md,"
				+ " medicines m WHERE md.medicine_id = m.recid AND md.date = date('now', 'localtime', '+1 day')"));

		// Opened from the notification, the checklist asks for the passcode first.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ReminderList.class.getName(), opened.getComponent().getClassName());
		// setup() takes the checklist through create, start and resume with the saved intent, the
		// same way it starts when the notification is tapped.
		ActivityController<ReminderList> checklist = Robolectric.buildActivity(ReminderList.class, opened).setup();
		// Before it shows anything, the checklist starts PasscodeApp, and the test takes hold of
		// that screen.
		PasscodeApp passcode = open(checklist.get(), PasscodeApp.class);
		((EditText) passcode.findViewById(R.id.etPasscode)).setText(CODE);
		// Typing the passcode alone sets RESULT_OK on the passcode screen; no button is pressed.
		assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());
		// receiveResult hands RESULT_OK to the checklist's onActivityResult, as the system would
		// on return from PasscodeApp. isFinishing then shows that the checklist stayed open.
		shadowOf(checklist.get()).receiveResult(new Intent(checklist.get(), PasscodeApp.class), Activity.RESULT_OK, null);
		assertFalse(checklist.get().isFinishing());
		ListView list = checklist.get().findViewById(R.id.lvReminderList);
		// The adapter has three rows for the two medicines of this one slot.
		assertEquals(3, list.getAdapter().getCount());

		// With privacy on, no medicine is named.
		ApplicationPreferences.setBooleanValue(NotificationService.DEFAULT_PRIVACY, true, app);
		// The alarm is looked up again instead of reusing the first one, and notify clears the
		// earlier notification so that id 1 is the new one.
		notification = notify(alarm(NotificationService.class));
		assertEquals(text(R.string.msg_notification_message),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Fires the alarm into NotificationService and returns the notification posted under id 1.
	 * cancelAll runs first, so a notification left from an earlier call cannot pass for the new
	 * one. The wait on isStoppedBySelf lets the service finish its work before the manager is
	 * read.
	 */
	private static Notification notify(ScheduledAlarm alarm) throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		NotificationService service = fire(alarm, NotificationService.class);
		await(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(manager).getNotification(1);
	}
}
