package com.alririx.pillmanager.medication_reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Steps shared by the medication and history tests. */
public class MedSteps {

	public static final String CODE = "4321";

	/**
	 * A returning user in that country who finished onboarding and has seen the help pages: the
	 * launcher seeds the databases and asks for the passcode, which unlocks to the home screen.
	 */
	public static HomeScreen home(int country) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UDF.getPreference(context).edit().putBoolean("TCaccepted", true).putBoolean("tc_copied", true)
				.putBoolean("flagPasswordOn", true).putString("password", CODE).putInt("countryname", country)
				.putBoolean("MedicationHelp", false).putBoolean("ReorderHelp", false).commit();
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		sql("UPDATE flow_table SET Preference = 0 WHERE flowclass = 0");
		PasscodeApp passcode = open(terms, PasscodeApp.class);
		((EditText) passcode.findViewById(R.id.etPasscode)).setText(CODE);
		return open(passcode, HomeScreen.class);
	}

	/** Sets a reminder time (slot 1 to 6, "HH:mm") as the time settings screen saves it. */
	public static void slotTime(int slot, String time) {
		TimeSettingHelper helper = new TimeSettingHelper(RuntimeEnvironment.getApplication());
		helper.open();
		helper.updateTime(String.valueOf(slot), time);
		helper.close();
		UDF.setTimes(RuntimeEnvironment.getApplication());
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
		((EditText) add.findViewById(R.id.etpostcodesearch)).setText(name);
		LinearLayout rows = add.findViewById(R.id.ll_containtimesofday);
		for (int slot : slots) {
			rows.getChildAt(slot).performClick();
		}
		click(add, R.id.cbaddSelectAll);
		for (int i = 0; i < days; i++) {
			click(add, R.id.btnplus_NumberOfDays);
		}
		for (int i = 0; i < reorder; i++) {
			click(add, R.id.btnplus_noofweek);
		}
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
	}

	/** Adds a medicine taken when needed. */
	public static void addWhenNeeded(MyMedications meds, String name) throws Exception {
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		((EditText) add.findViewById(R.id.etpostcodesearch)).setText(name);
		click(add, R.id.cbTakenWhenNeeded);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
	}

	/** The row view at that position of a list, bound by its adapter. */
	public static View row(ListView list, int position) {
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
		shadowOf(alarms()).fireAlarm(alarm);
		return run(service);
	}

	/** Runs the last start request of that service that the app made. */
	public static <T extends Service> T run(Class<T> service) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(service.getSimpleName() + " was not started", intent);
		} while (!service.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** "HH:mm" of a time in milliseconds. */
	public static String clock(long millis) {
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}

	/** Starts the activity the given one started last, as the system would. */
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The message of the app's dialog on screen, or null. */
	public static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static void sql(String sql, Object... args) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	/** The first column of the first row, or null. */
	public static String value(String query, String... args) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, args);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		helper.close();
		return value;
	}
}
