package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.RangeSeekBar;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Steps the health-space tests share, besides those of AppSteps. */
class HealthSteps {

	/**
	 * A returning user with a full profile, help pages already read: the launcher asks for the
	 * passcode, which unlocks to the home screen.
	 */
	static HomeScreen home() throws Exception {
		Context context = app();
		SharedPreferences.Editor edit = UDF.getPreference(context).edit();
		// Each help flag is set to false so every screen below opens straight to its content
		// rather than to its help page first.
		for (String help : new String[] { "MyHealthHelp", "BloodPressureHelp", "BloodGlucoseHelp", "BMIReadingHelp",
				"INRReadingHelp", "vaccinationReadingHelp", "MymedicationHelp", "MyallergiesHelp",
				"MymedicalconditionHelp", "EmergencyContactHelp", "MychoiceHelp", "MedicationHelp" }) {
			edit.putBoolean(help, false);
		}
		// commit() writes synchronously, so the flags are stored before the launcher reads them.
		edit.commit();
		String[][] profile = { { "firstname", "Ann" }, { "lastname", "Lee" }, { "email", "ann@example.com" },
				{ "user_address_1", "1 High St" }, { "user_postcode_1", "AB1 2CD" }, { "userdateofbirth", "01/02/1970" },
				{ "telephonenumber", "0123456" } };
		for (String[] value : profile) {
			UserPrefernces.setUserValue(value[0], value[1], context);
		}
		// The launcher's passcode prompt is answered with this passcode, and the call returns the
		// home screen it unlocks to.
		return returningUser("2468");
	}

	/** The health space, opened from its tile on the home screen. */
	static MyHealth myHealth() throws Exception {
		HomeScreen home = home();
		click(home, R.id.btnHomeMyHealth);
		return open(home, MyHealth.class);
	}

	/** The last started intent for the class (or, for a chooser, the intent it offers). */
	static Intent started(Activity from, String className) {
		// Every intent looked at is taken off the queue, matching or not, so a later call sees
		// only intents started after this one.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			// A chooser carries the real intent in EXTRA_INTENT, and that is what gets compared
			// and returned.
			if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
				next = next.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			// An explicit intent is matched on its class name, an implicit one on its action, so
			// Intent.ACTION_SEND can be passed as className.
			if (className.equals(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName())) {
				return next;
			}
		}
		// fail() throws, so the return below is never reached.
		fail(className + " not started from " + from.getClass().getSimpleName());
		return null;
	}

	/** Forgets the activities started so far, so the next one can be awaited. */
	static void forgetStarted(Activity from) {
		// The body is empty on purpose: each call removes one started intent, until none are left.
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
		// Calendar.MONTH is 0-based and is passed on as it is.
		AppSteps.pickDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	/** Today moved by the given days, as a Calendar and as the app's dd-MM-yyyy text. */
	static Calendar day(int days) {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over into the next month or year, so day(1) on a month's last day
		// gives the 1st of the next.
		day.add(Calendar.DATE, days);
		return day;
	}

	static String text(Calendar day) {
		// Uses the default locale, with two-digit day and month, matching the text the app stores
		// and shows.
		return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
	}

	/** Lets the screen's delayed steps (animations, 450-500 ms) run. */
	static void later() {
		// Idles the main looper for 1 s, past the 450-500 ms delays, so those posted steps have
		// all run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The message of the app's dialog on screen, or null; the dialog is closed with its OK. */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// An AlertDialog's message is read from its shadow and the dialog is not dismissed here.
		if (dialog instanceof AlertDialog) {
			return shadowOf((AlertDialog) dialog).getMessage().toString();
		}
		String message = dialogMessage();
		// Only a dialog that has a message is closed with OK.
		if (message != null) {
			dialogOk();
		}
		return message;
	}

	/**
	 * Drags a thumb of the range slider (bounds from, to) in the given row, from the value grab to
	 * the value, as a finger does.
	 */
	@SuppressWarnings("rawtypes")
	static void slide(Activity activity, int rowId, double from, double to, double grab, double value) {
		ViewGroup row = (ViewGroup) activity.findViewById(rowId);
		// The slider is taken to be the row's last child.
		RangeSeekBar bar = (RangeSeekBar) row.getChildAt(row.getChildCount() - 1);
		float radius = bar.getLayoutParams().height / 3f;
		// Laid out so the track runs 1000 px, from x = radius to x = radius + 1000, with the
		// thumbs at y = radius.
		bar.layout(0, 0, (int) (2 * radius + 1000), (int) (3 * radius));
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		double[] values = { grab, value, value };
		for (int i = 0; i < 3; i++) {
			// For bounds 1 to 5, grabbing at 3 gives x = radius + 500, and dragging to 3.5 gives x
			// = radius + 625.
			float x = (float) (radius + (values[i] - from) / (to - from) * 1000);
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, radius, 0));
		}
	}

}
