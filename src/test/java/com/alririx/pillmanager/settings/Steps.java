package com.alririx.pillmanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.parsers.surgeryparser;
import com.alririx.pillmanager.search.SelectMySurgery;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import Akash.wheel.widget.WheelView;
import backend.BackendServer;

/** Steps the start-up, settings and search tests share: launching, clicking, typing, dialogs. */
public class Steps {

	/** Idles the main looper until the condition holds; the app's background work runs on real threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts, as the system would, the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/**
	 * The same for a search list, whose rows come from a background thread into the list the
	 * screen shows: the screen is laid out only once they are all in.
	 */
	private static <T extends Activity> T nextList(Activity from, Class<T> expected, Predicate<T> filled) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).create();
		settle(() -> filled.test(controller.get()));
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** The pharmacy list the search opened, with its rows in. */
	public static SelectPharmacy pharmacies(Activity search) throws Exception {
		return nextList(search, SelectPharmacy.class,
				a -> !a.arrPharmacies.isEmpty() && a.arrPharmacies.size() == PharmacyParser.totalPharmacy);
	}

	public static SelectMySurgery surgeries(Activity search) throws Exception {
		return nextList(search, SelectMySurgery.class,
				a -> !a.arrsurgery.isEmpty() && a.arrsurgery.size() == surgeryparser.totalPharmacy);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Waits without running the main thread until the condition holds, then lets it run: the
	 * search lists are filled from a background thread while the screen shows them.
	 */
	public static void settle(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(50);
		await(condition);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text a key at a time, as the field's text watchers see it. */
	public static void keys(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest of the app's own ok or ok/cancel dialogs still on screen, or null. */
	static Dialog appDialog() {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null) {
				found = dialog;
			}
		}
		return found;
	}

	/** The message of that dialog, or null. */
	public static String dialogMessage() {
		Dialog dialog = appDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	public static String text(int stringId) {
		return RuntimeEnvironment.getApplication().getString(stringId);
	}

	/** Waits for the dialog with this string resource, then presses its button. */
	public static void answer(int stringId, int button) throws Exception {
		answer(text(stringId), button);
	}

	/** Waits for the dialog saying this, then presses its button (R.id.ok or R.id.cancel). */
	public static void answer(String message, int button) throws Exception {
		await(() -> message.equals(dialogMessage()));
		appDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list as the user does (the rows hold their own click listeners). */
	public static void tapRow(ListView list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the wheel to the item and lets go of it. */
	public static void turnWheel(WheelView wheel, int index) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.setCurrentItem(index);
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	public static int country(String name) {
		return Arrays.asList(UDF.CountyList).indexOf(name);
	}

	/** Picks a date in the date picker the activity shows and confirms it. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher on a fresh install; waits until the terms page is saved and the country list read. */
	public static TermsAndConditions install(String deviceToken) throws Exception {
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		ApplicationPreferences.setValue("new_reg_id", deviceToken, terms);
		await(() -> UDF.getPreference(terms).getBoolean("tc_copied", false)
				&& UDF.getCodeFromCountryId(terms, country("Ireland")) != null);
		return terms;
	}

	/**
	 * A returning user whose onboarding is done, with the passcode "1234": the launcher asks for the
	 * passcode, and the right one opens the home screen.
	 */
	public static HomeScreen home(String deviceToken) throws Exception {
		TermsAndConditions first = install(deviceToken);
		UDF.getPreference(first).edit().putBoolean("TCaccepted", true).putBoolean("flagPasswordOn", true)
				.putString("password", "1234").putInt(SelectCountry.pre_Countryname, country("United Kingdom")).commit();
		FlowHelper flow = new FlowHelper(first).open();
		flow.executeQuery1("UPDATE flow_table SET Preference='0' WHERE flowclass=0");
		flow.close();
		TermsAndConditions launcher = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		PasscodeApp passcode = next(launcher, PasscodeApp.class);
		type(passcode, R.id.etPasscode, "1234");
		return next(passcode, HomeScreen.class);
	}

	public static Settings settings(String deviceToken) throws Exception {
		HomeScreen home = home(deviceToken);
		click(home, R.id.btnHomeSettings);
		return next(home, Settings.class);
	}

	/** What the stand-in kept of this kind from the device with this token (one JSON object), or null. */
	public static String record(String kind, String deviceToken) throws Exception {
		Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(BackendServer.records(kind));
		String found = null;
		while (m.find()) {
			if (m.group().contains("\"devicetoken\":\"" + deviceToken + "\"")) {
				found = m.group();
			}
		}
		return found;
	}

	public static void assertRecord(String record, String... pairs) {
		assertNotNull(record);
		for (int i = 0; i < pairs.length; i += 2) {
			String pair = "\"" + pairs[i] + "\":\"" + pairs[i + 1] + "\"";
			if (!record.contains(pair)) {
				fail(pair + " not in " + record);
			}
		}
	}
}
