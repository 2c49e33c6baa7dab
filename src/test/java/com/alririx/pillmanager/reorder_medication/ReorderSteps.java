package com.alririx.pillmanager.reorder_medication;

import static com.alririx.pillmanager.AppSteps.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared steps of the reorder, side-effect, notes and pharmacy tests, besides those of AppSteps. */
public final class ReorderSteps {

	/**
	 * Controllers are kept per screen so that cover, uncover and nextLoaded can drive the
	 * lifecycle later. Only screens opened through open or nextLoaded can be covered or uncovered.
	 */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	private ReorderSteps() {
	}

	/**
	 * A returning user (terms accepted, start-up screens done, passcode 1234) opens the app: the launcher
	 * routes to PasscodeApp, the code is typed, and the home screen opens.
	 */
	public static HomeScreen home() {
		ApplicationPreferences.setValue("FirstAfterTabIconChange", "No", app());
		return returningUser("1234");
	}

	/** Home, then its Reorder button, past the first-time help page. */
	public static ReorderMain reorderTab() {
		HomeScreen home = home();
		home.findViewById(R.id.btnHomeReorder).performClick();
		ReorderMain tab = next(home, ReorderMain.class);
		// Expects the first-time help page to come over the tab; its Next closes it.
		next(tab, HelpScreen.class).findViewById(R.id.btnNext).performClick();
		return tab;
	}

	/** Send on the order screen, then the given choice of SendOrderTo; returns the thank-you page's text. */
	public static String send(MyPharmacyOptions options, int choice) throws Exception {
		options.findViewById(R.id.btnSend).performClick();
		SendOrderTo sendTo = next(options, SendOrderTo.class);
		sendTo.findViewById(choice).performClick();
		// The choice is handed back to the order screen, which then sends.
		result(options, sendTo);
		// Sending runs off the main thread, so this waits until the thank-you page is started.
		await(() -> shadowOf(options).peekNextStartedActivity() != null);
		return ((TextView) next(options, MyPrescription_thankyou.class).findViewById(R.id.tvInfo)).getText().toString();
	}

	/** The screen that from started, opened as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent that from started for cls and builds that screen with it.
		return open(cls, started(from, cls));
	}

	/**
	 * As next, for a screen whose AsyncTask fills its list's data from the pool thread: the screen is
	 * laid out only once no task works any more (a layout while the list grows unannounced would throw).
	 */
	public static <T extends Activity> T nextLoaded(Activity from, Class<T> cls) throws Exception {
		// The screen is brought up to resume but not made visible, so no layout happens while the
		// task fills the data.
		ActivityController<T> screen = Robolectric.buildActivity(cls, started(from, cls)).create().start().postCreate(null).resume();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 20 ms until the pool has no active task, failing after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0; Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		// Making the screen visible attaches its window, and the first layout comes only now.
		screens.put(screen.visible().get(), screen);
		idle();
		return screen.get();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible in one go.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	/** Another screen (or the camera) comes over this one. */
	public static void cover(Activity activity) {
		// Pause, then stop, the order the system uses when another screen covers this one.
		screens.get(activity).pause().stop();
	}

	/** The screen is shown again when the one over it closes. */
	public static void uncover(Activity activity) {
		// Restart, then resume, as when the covering screen closes; idle runs what resuming
		// posted.
		screens.get(activity).restart().resume();
		idle();
	}

	/** The full personal details that the reorder and report checks ask for. */
	public static void profile() {
		String[][] values = {{"email", "ann.lee@example.com"}, {"firstname", "Ann"}, {"lastname", "Lee"},
				{"user_address_1", "4 Park Row, Leeds"}, {"userdateofbirth", "1/2/1960"},
				{"telephonenumber", "0113 496 0000"}, {"user_postcode_1", "LS1 5AB"}};
		for (String[] value : values) {
			UserPrefernces.setUserValue(value[0], value[1], app());
		}
	}

	/** A registered pharmacy chosen as SelectPharmacy keeps it, and a surgery chosen as SelectMySurgery keeps it. */
	public static void pharmacyAndDoctor() {
		String[][] values = {{"selected_pharmacy_id", "P101"}, {"selected_pharmacy_name", "Hollybank Pharmacy"},
				{"selected_pharmacy_address", "14 Market Street, Leeds"}, {"selected_pharmacy_postcode", "LS1 6DT"},
				{"selected_pharmacy_Registerflag", "true"}, {"selected_pharmacy_email", ""}};
		for (String[] value : values) {
			ApplicationPreferences.setValue(value[0], value[1], app());
		}
		// The surgery goes into UDF's preferences, not ApplicationPreferences.
		UDF.getPreference(app()).edit().putString("doctorname", "Parkside Medical Centre")
				.putString("doctor_address_1", "1 Park Square, Leeds").putString("doctorId", "S1").commit();
	}

	/** Hands the result that child finished with back to from, which started it for a result. */
	public static void result(Activity from, Activity child) {
		// Lets the child's finish run first; a child that has not finished fails the assertion.
		idle();
		assertTrue(child.isFinishing());
		// The child's own intent stands for the request that started it.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** A medicine taken when needed, kept as the add-medicine screen keeps it. */
	public static void medicine(String name) {
		MedicineHelper helper = new MedicineHelper(app()).open();
		// Stored as taken when needed, with an indefinite course.
		helper.UpdateQuery("INSERT INTO medicines (name, type, quantity, number_of_days, days_of_week, createdttm,"
				+ " indefinite_time, takenwhenneeded, times, startdate) VALUES ('" + name + "', 'Tablet', '1', '0',"
				+ " '1111111', '2024-01-01 08:00:00', 'Y', 'true', '000000', '2024-01-01')");
		helper.close();
	}

	/** The text a TextView (or button, or field) of the screen shows. */
	public static String shown(Activity screen, int id) {
		// Buttons and fields are TextViews too; any other view throws ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

}
