package com.alririx.pillmanager.medication_reminders;

import static org.junit.Assert.assertNotNull;
import static com.alririx.pillmanager.AppSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Steps shared by the medication and history tests, besides those of AppSteps. */
public class MedSteps {

	public static final String CODE = "4321";

	/**
	 * A returning user in that country who finished onboarding and has seen the help pages: the
	 * launcher seeds the databases and asks for the passcode, which unlocks to the home screen.
	 * The tests' reminder times are today's (up to 23:59, or a few minutes ahead), so in the day's
	 * last five minutes it first waits for the next day to begin.
	 */
	public static HomeScreen home(int country) throws Exception {
		Calendar now = Calendar.getInstance();
		// At 23:57 this is 1440 - 1437 = 3, so it sleeps 3 minutes and 5 seconds into the next
		// day.
		int minutesLeft = 24 * 60 - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
		if (minutesLeft <= 5) {
			Thread.sleep(minutesLeft * 60_000L + 5_000L);
		}
		// commit() writes synchronously, so the launcher reads these values on start.
		UDF.getPreference(app()).edit().putInt("countryname", country).putBoolean("MedicationHelp", false)
				.putBoolean("ReorderHelp", false).commit();
		return returningUser(CODE);
	}

	/** Sets a reminder time (slot 1 to 6, "HH:mm") as the time settings screen saves it. */
	public static void slotTime(int slot, String time) {
		TimeSettingHelper helper = new TimeSettingHelper(app());
		helper.open();
		helper.updateTime(String.valueOf(slot), time);
		helper.close();
		// Runs after the table update, so the app takes up the new slot time.
		UDF.setTimes(app());
	}

	/** The medicine list, reached from home. */
	public static MyMedications myMeds(HomeScreen home) {
		click(home, R.id.btnHomeReminders);
		return open(home, MyMedications.class);
	}

	/**
	 * Adds a medicine on the add screen: the name typed, the given time slots (0 to 5) on every
	 * day, for the number of days, with reorder after the given days; waits until it is saved.
	 */
	public static void addMedicine(MyMedications meds, String name, int days, int reorder, int... slots)
			throws Exception {
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		type(add, R.id.etpostcodesearch, name);
		LinearLayout rows = add.findViewById(R.id.ll_containtimesofday);
		for (int slot : slots) {
			rows.getChildAt(slot).performClick();
		}
		// Selecting every day comes before the day count is raised.
		click(add, R.id.cbaddSelectAll);
		for (int i = 0; i < days; i++) {
			click(add, R.id.btnplus_NumberOfDays);
		}
		for (int i = 0; i < reorder; i++) {
			click(add, R.id.btnplus_noofweek);
		}
		click(add, R.id.btnSaveMediaction);
		// The save finishes the screen only when it has completed, so the next step waits for
		// that.
		await(() -> add.isFinishing());
	}

	/** Adds a medicine taken when needed. */
	public static void addWhenNeeded(MyMedications meds, String name) throws Exception {
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		type(add, R.id.etpostcodesearch, name);
		click(add, R.id.cbTakenWhenNeeded);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
	}

	/** The row view at that position of a list, bound by its adapter. */
	public static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new view on each call; only what its
		// listeners store lasts between calls.
		return list.getAdapter().getView(position, null, list);
	}

	/** The alarm set for that service, or null. */
	public static ScheduledAlarm alarm(Class<? extends Service> service) {
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (service.getName().equals(intent.getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires the alarm as the system would and runs the service that it starts. */
	public static <T extends Service> T fire(ScheduledAlarm alarm, Class<T> service) {
		// The alarm only records a start request for the service, so the service is then built and
		// run here.
		shadowOf(alarms()).fireAlarm(alarm);
		return run(service);
	}

	/** Runs the last start request of that service that the app made. */
	public static <T extends Service> T run(Class<T> service) {
		Intent intent;
		// Takes start requests in order, skipping other services', and fails when none is left.
		do {
			intent = shadowOf(app()).getNextStartedService();
			assertNotNull(service.getSimpleName() + " was not started", intent);
		} while (!service.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	/** "HH:mm" of a time in milliseconds. */
	public static String clock(long millis) {
		// Formats in the default time zone, the one the alarms are set in.
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}
}
