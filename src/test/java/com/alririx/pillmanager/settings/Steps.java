package com.alririx.pillmanager.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static com.alririx.pillmanager.AppSteps.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.parsers.surgeryparser;
import com.alririx.pillmanager.search.SelectMySurgery;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import Akash.wheel.widget.WheelView;
import backend.BackendServer;

/** Steps the start-up, settings and search tests share, besides those of AppSteps. */
public class Steps {

	/**
	 * Starts the search list that from opened, whose rows come from a background thread into the
	 * list the screen shows: the screen is laid out only once they are all in.
	 */
	private static <T extends Activity> T nextList(Activity from, Class<T> expected, Predicate<T> filled) throws Exception {
		// The list gets the intent that the search screen started, but only onCreate runs before
		// the wait.
		ActivityController<T> controller = Robolectric.buildActivity(expected, started(from, expected)).create();
		// The rows arrive from a background thread. Layout is held back until all of them are in.
		await(() -> filled.test(controller.get()));
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** The pharmacy list the search opened, with its rows in. */
	public static SelectPharmacy pharmacies(Activity search) throws Exception {
		// The count alone is not enough: with a total of 0 an empty list would pass, so at least
		// one row is also required.
		return nextList(search, SelectPharmacy.class,
				a -> !a.arrPharmacies.isEmpty() && a.arrPharmacies.size() == PharmacyParser.totalPharmacy);
	}

	public static SelectMySurgery surgeries(Activity search) throws Exception {
		return nextList(search, SelectMySurgery.class,
				a -> !a.arrsurgery.isEmpty() && a.arrsurgery.size() == surgeryparser.totalPharmacy);
	}

	/** Types the text a key at a time, as the field's text watchers see it. */
	public static void keys(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		for (char c : text.toCharArray()) {
			// Appending one character at a time fires the text watchers once per key, not once for
			// the whole text.
			field.append(String.valueOf(c));
		}
		idle();
	}

	/** Taps a row of a list as the user does (the rows hold their own click listeners). */
	public static void tapRow(ListView list, int position) {
		// The row's own listener runs. The ListView's item click does not. idle() then runs what
		// the click posted.
		list.getAdapter().getView(position, null, list).performClick();
		idle();
	}

	/** Turns the wheel to the item and lets go of it. */
	public static void turnWheel(WheelView wheel, int index) {
		long t = SystemClock.uptimeMillis();
		// The item is changed between a press and a release, as it would be while dragging.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.setCurrentItem(index);
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	public static int country(String name) {
		// Gives -1 for a name that is not in UDF.CountyList.
		return Arrays.asList(UDF.CountyList).indexOf(name);
	}

	/** The launcher on a fresh install; waits until the terms page is saved and the country list read. */
	public static TermsAndConditions install(String deviceToken) throws Exception {
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		// Each test uses its own token, so record() finds only that device's objects.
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
		UDF.getPreference(first).edit().putInt(SelectCountry.pre_Countryname, country("United Kingdom")).commit();
		return returningUser("1234");
	}

	public static Settings settings(String deviceToken) throws Exception {
		HomeScreen home = home(deviceToken);
		click(home, R.id.btnHomeSettings);
		return open(home, Settings.class);
	}

	/** What the stand-in kept of this kind from the device with this token (one JSON object), or null. */
	public static String record(String kind, String deviceToken) throws Exception {
		// Only flat objects match: a nested object would split the match at its inner braces.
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
		// The pairs are name then value, so an odd count throws. Values must appear quoted in the
		// record.
		for (int i = 0; i < pairs.length; i += 2) {
			String pair = "\"" + pairs[i] + "\":\"" + pairs[i + 1] + "\"";
			if (!record.contains(pair)) {
				fail(pair + " not in " + record);
			}
		}
	}
}
