package com.alririx.pillmanager.myhealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.RangeSeekBar;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Steps the health-space tests share. */
class HealthSteps {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A returning user with a full profile, help pages already read: the launcher asks for the
	 * passcode, which unlocks to the home screen.
	 */
	static HomeScreen home() throws Exception {
		Context context = context();
		SharedPreferences.Editor edit = UDF.getPreference(context).edit().putBoolean("TCaccepted", true)
				.putBoolean("tc_copied", true).putBoolean("flagPasswordOn", true).putString("password", "2468");
		for (String help : new String[] { "MyHealthHelp", "BloodPressureHelp", "BloodGlucoseHelp", "BMIReadingHelp",
				"INRReadingHelp", "vaccinationReadingHelp", "MymedicationHelp", "MyallergiesHelp",
				"MymedicalconditionHelp", "EmergencyContactHelp", "MychoiceHelp", "MedicationHelp" }) {
			edit.putBoolean(help, false);
		}
		edit.commit();
		String[][] profile = { { "firstname", "Ann" }, { "lastname", "Lee" }, { "email", "ann@example.com" },
				{ "user_address_1", "1 High St" }, { "user_postcode_1", "AB1 2CD" }, { "userdateofbirth", "01/02/1970" },
				{ "telephonenumber", "0123456" } };
		for (String[] value : profile) {
			UserPrefernces.setUserValue(value[0], value[1], context);
		}
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		sql("UPDATE flow_table SET Preference = 0 WHERE flowclass = 0");
		PasscodeApp passcode = open(terms, PasscodeApp.class);
		((EditText) passcode.findViewById(R.id.etPasscode)).setText("2468");
		idle();
		return open(passcode, HomeScreen.class);
	}

	/** The health space, opened from its tile on the home screen. */
	static MyHealth myHealth() throws Exception {
		HomeScreen home = home();
		click(home, R.id.btnHomeMyHealth);
		return open(home, MyHealth.class);
	}

	/** Starts the activity of the expected class that was started last, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected.getName())).setup().get();
	}

	/** The last started intent for the class (or, for a chooser, the intent it offers). */
	static Intent started(Activity from, String className) {
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
				next = next.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			if (className.equals(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName())) {
				return next;
			}
		}
		fail(className + " not started from " + from.getClass().getSimpleName());
		return null;
	}

	/** Forgets the activities started so far, so the next one can be awaited. */
	static void forgetStarted(Activity from) {
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
	}

	/** The text of the file a mail intent attaches. */
	static String attachment(Activity activity, Uri file) throws Exception {
		// (not closed: closing a provider's stream fails on this JVM's module rules)
		InputStream in = activity.getContentResolver().openInputStream(file);
		return new String(in.readAllBytes(), "UTF-8");
	}

	/** Picks the date in the date dialog on screen. */
	static void pickDate(Calendar date) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Today moved by the given days, as a Calendar and as the app's dd-MM-yyyy text. */
	static Calendar day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	static String text(Calendar day) {
		return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
	}

	/** Runs SQL on the app's database (test data the screens would have written earlier). */
	static void sql(String sql, Object... args) {
		DatabaseHelper helper = new DatabaseHelper(context());
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screen's delayed steps (animations, 450-500 ms) run. */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The message of the app's dialog on screen, or null; the dialog is closed with its OK. */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		if (dialog instanceof AlertDialog) {
			return shadowOf((AlertDialog) dialog).getMessage().toString();
		}
		if (dialog.findViewById(R.id.dialog_message) == null) {
			return null;
		}
		String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		dialog.findViewById(R.id.ok).performClick();
		return message;
	}

	static String string(int id) {
		return context().getString(id);
	}

	/**
	 * Drags a thumb of the range slider (bounds from, to) in the given row, from the value grab to
	 * the value, as a finger does.
	 */
	@SuppressWarnings("rawtypes")
	static void slide(Activity activity, int rowId, double from, double to, double grab, double value) {
		ViewGroup row = (ViewGroup) activity.findViewById(rowId);
		RangeSeekBar bar = (RangeSeekBar) row.getChildAt(row.getChildCount() - 1);
		float radius = bar.getLayoutParams().height / 3f;
		bar.layout(0, 0, (int) (2 * radius + 1000), (int) (3 * radius));
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		double[] values = { grab, value, value };
		for (int i = 0; i < 3; i++) {
			float x = (float) (radius + (values[i] - from) / (to - from) * 1000);
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, radius, 0));
		}
	}

	/** The rows of a query, each as its columns joined by "|". */
	static String rows(String query) {
		DatabaseHelper helper = new DatabaseHelper(context());
		Cursor cursor = helper.getWritableDatabase().rawQuery(query, null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
			}
			rows.append("\n");
		}
		cursor.close();
		helper.close();
		return rows.toString();
	}
}
