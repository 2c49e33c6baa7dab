package com.alririx.pillmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The generic steps every area's tests share: waiting, clicking, typing, screens, dialogs, the database. */
public final class AppSteps {

	private AppSteps() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 10 s (background tasks run on real threads). */
	public static void await(Callable<Boolean> condition) {
		// The deadline is wall-clock time because the looper is idled by hand here; with 20 ms
		// sleeps the condition gets at most about 500 checks before the test fails.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				// The deadline is checked only after the condition, so a condition that holds on
				// the first pass never times out.
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (RuntimeException | Error e) {
			// Assertion failures and runtime exceptions are rethrown unchanged so a timeout keeps
			// its message; only checked exceptions from the condition are wrapped.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A returning user (terms accepted, start-up screens done) with this passcode opens the app: the
	 * launcher seeds the databases and asks for the passcode, which unlocks to the home screen.
	 */
	public static HomeScreen returningUser(String passcode) {
		// commit writes synchronously, so these flags are stored before the launcher activity
		// below starts and reads them.
		UDF.getPreference(app()).edit().putBoolean("TCaccepted", true).putBoolean("tc_copied", true)
				.putBoolean("flagPasswordOn", true).putString(PasscodeApp.PASSWORD, passcode).commit();
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		// the first start seeded the start-up flow; this user went through all of it
		sql("UPDATE flow_table SET Preference = 0 WHERE flowclass = 0");
		PasscodeApp unlock = open(terms, PasscodeApp.class);
		type(unlock, R.id.etPasscode, passcode);
		return open(unlock, HomeScreen.class);
	}

	/** The intent of the screen that from started next (waiting for it), which must be a cls. */
	public static Intent started(Activity from, Class<?> cls) {
		// The start can come from background work, so this waits for it; peek leaves the intent
		// queued for the get below.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		// Compares exact class names, so a subclass of cls does not match.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts, as the system would, the screen that from started next. */
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		// Takes the started intent off the queue, so a second open from the same activity needs a
		// second start.
		return start(expected, started(from, expected));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	/** The latest of the app's own ok or ok/cancel dialogs still on screen, or null. */
	public static Dialog appDialog() {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs holding R.id.dialog_message count, so date pickers and other dialogs
			// are skipped; the last match in show order wins.
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null) {
				found = dialog;
			}
		}
		return found;
	}

	/** The message of that dialog, or null. */
	public static String dialogMessage() {
		idle();
		Dialog dialog = appDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	/** Presses the OK (or Yes) of that dialog. */
	public static void dialogOk() {
		// Throws NullPointerException when none of the app's dialogs is showing.
		appDialog().findViewById(R.id.ok).performClick();
		idle();
	}

	/** Waits for the dialog with this string resource, then presses its button. */
	public static void answer(int stringId, int button) {
		answer(text(stringId), button);
	}

	/** Waits for the dialog saying this, then presses its button (R.id.ok or R.id.cancel). */
	public static void answer(String message, int button) {
		// The whole message must match exactly, not just part of it.
		await(() -> message.equals(dialogMessage()));
		appDialog().findViewById(button).performClick();
		idle();
	}

	public static String text(int stringId) {
		return app().getString(stringId);
	}

	/** Picks a date in the date picker on screen and confirms it. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in DatePicker: 0 is January and 11 is December.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs SQL on the app's database (test data the screens would have written earlier). */
	public static void sql(String sql, Object... args) {
		// Each call opens its own helper and closes it, so the change is written before the next
		// screen opens the database.
		DatabaseHelper helper = new DatabaseHelper(app());
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	/** The first column of the first row, or null. */
	public static String value(String query, String... args) {
		DatabaseHelper helper = new DatabaseHelper(app());
		Cursor cursor = helper.getWritableDatabase().rawQuery(query, args);
		// An empty result and a SQL NULL in the first column both give null.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		helper.close();
		return value;
	}

	/** The rows of a query, each as its columns joined by "|" and ended by rowEnd. */
	public static String rows(String query, String rowEnd) {
		DatabaseHelper helper = new DatabaseHelper(app());
		Cursor cursor = helper.getWritableDatabase().rawQuery(query, null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Columns are joined with "|" and a SQL NULL prints as "null": rows (1, a) and (2,
				// NULL) with rowEnd "\n" give "1|a\n2|null\n".
				rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
			}
			rows.append(rowEnd);
		}
		cursor.close();
		helper.close();
		return rows.toString();
	}
}
