package com.alririx.pillmanager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Steps the notification, survey, sync and app-config tests share. */
public class JobSteps {

	/** Idles the main looper until the condition holds (background tasks run on real threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * A returning user who finished onboarding opens the app: the launcher asks for the passcode,
	 * which opens home.
	 */
	public static HomeScreen home() {
		Context context = RuntimeEnvironment.getApplication();
		UDF.getPreference(context).edit().putBoolean("TCaccepted", true).putBoolean("tc_copied", true)
				.putBoolean("flagPasswordOn", true).putString(PasscodeApp.PASSWORD, "2468").commit();
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().execSQL("UPDATE flow_table SET Preference = 0 WHERE flowclass = 0");
		helper.close();
		PasscodeApp passcode = open(terms, PasscodeApp.class);
		((TextView) passcode.findViewById(R.id.etPasscode)).setText("2468");
		return open(passcode, HomeScreen.class);
	}

	/** Lets background work that is expected to change nothing run out (idling as it goes). */
	public static void settle() throws Exception {
		for (int i = 0; i < 75; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the activity the given one started last, as the system would. */
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** The message of the dialog on screen (the app's own ok or ok/cancel dialog). */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Waits for the dialog with this message, then presses its OK (or Yes) button. */
	public static void answerDialog(String message) throws Exception {
		await(() -> message.equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
