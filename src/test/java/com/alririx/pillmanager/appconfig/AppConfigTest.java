package com.alririx.pillmanager.appconfig;

import static com.alririx.pillmanager.AppSteps.await;
import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.returningUser;
import static com.alririx.pillmanager.AppSteps.open;
import static com.alririx.pillmanager.notification.NotificationSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.services.MyService;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.dialogclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	/**
	 * The test's application. It is used for preferences and as the shadow whose started services
	 * and activities are read.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	/** Q: opening home shows the server's new info message in its text style, and only once. */
	@Test
	public void newMessageVersionShowsTheUpdateDialogOnce() throws Exception {
		returningUser("2468");
		// The dialog comes after background work, so the test waits instead of reading it at once.
		await(() -> ShadowDialog.getLatestDialog() instanceof AppConfigurationDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A WebView draws nothing here, so the message is checked through the shadow's last loaded
		// data.
		assertTrue(shadowOf((WebView) dialog.findViewById(R.id.WvMessage)).getLastLoadData().data
				.contains("Pharmacy offers and services are now shown for every branch"));
		assertEquals("OK", ((TextView) dialog.findViewById(R.id.btnUpdate)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnUpdateLater).getVisibility());
		// Closing the dialog is done after the shown message version has been stored as the
		// upgrade version.
		assertEquals("2024.1", UpdateDialog.getUpgradeVersion(context));
		dialog.findViewById(R.id.btnUpdateLater).performClick();
		assertFalse(dialog.isShowing());

		// A second home screen with the same stored version must not show a new dialog. The latest
		// shown dialog stays the one from before.
		Robolectric.buildActivity(HomeScreen.class, new Intent(context, HomeScreen.class)).setup();
		settle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	/** R: home checks the terms; newer ones on the server than those accepted are to be accepted again. */
	@Test
	public void newTermsAskToBeAcceptedAgain() throws Exception {
		// Set before returningUser so that the terms check on home compares the server's date with
		// this older one.
		UDF.getPreference(context).edit().putString("lastupdatedttm", "2023-06-01 09:00:00").commit();
		returningUser("2468");
		// Robolectric only records started services, so the test takes the intent and runs it
		// below with startId 1.
		Intent check = shadowOf(context).getNextStartedService();
		assertEquals(MyService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(MyService.class, check).create().startCommand(0, 1);
		// The service starts the dialog from the application context, which is why the
		// application's shadow is polled.
		await(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent asked = shadowOf(context).getNextStartedActivity();
		assertEquals(dialogclass.class.getName(), asked.getComponent().getClassName());
		dialogclass dialog = Robolectric.buildActivity(dialogclass.class, asked).setup().get();
		assertEquals(context.getString(R.string.msg_accept_termandcondition),
				((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// Pressing OK clears TCaccepted and replaces lastupdatedttm with the server's date. That
		// newer date is why the second run stays quiet.
		click(dialog, R.id.ok);
		assertFalse(UDF.getPreference(context).getBoolean("TCaccepted", true));
		assertEquals("2024-03-01 09:00:00", UDF.getPreference(context).getString("lastupdatedttm", ""));
		// Also asserts that the dialog went on to start the terms screen.
		open(dialog, TermsAndConditions.class);

		// Terms already accepted in their latest version ask nothing.
		Robolectric.buildService(MyService.class, check).create().startCommand(0, 2);
		// Lets the second service run finish before checking that it started no activity.
		settle();
		assertNull(shadowOf(context).getNextStartedActivity());
	}
}
