/*
 * Drives the Firebase messaging service, the notification inbox and its detail screen against
 * BackendServer. The first test registers a token and receives a survey push. It then follows the
 * posted notification into the inbox, passes its first-visit help page, and goes on to the row's
 * detail and the survey welcome screen. The second test queues one push of each kind and uses tap,
 * which starts the inbox and clicks the row with a given message, to check which screen each row
 * starts, and that a finished survey's reminder shows only a dialog. The third builds a survey
 * detail by hand to check the survey button's messages.
 */
package com.alririx.pillmanager.notification;

import static com.alririx.pillmanager.AppSteps.await;
import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.dialogMessage;
import static com.alririx.pillmanager.AppSteps.open;
import static com.alririx.pillmanager.AppSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.PushNotificationDetail;
import com.alririx.pillmanager.entity.Surveylistentity;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.survey.Survey;
import com.alririx.pillmanager.survey.SurveyWelcome;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.google.firebase.messaging.RemoteMessage;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	/**
	 * The application context used for preferences, the database helpers and system services.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Token registered, a survey push raises the notification, the inbox fetches it and its detail opens the survey. */
	@Test
	public void surveyPushOpensInboxDetailAndSurvey() throws Exception {
		// The bundled database is copied in before any push is handled.
		new DatabaseHelper3(context).copyDataBaseFromAssets(context);
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		service.onNewToken("token-j1");
		// onNewToken must both set the registration flag and leave the token in the backend's
		// profile records.
		assertTrue(ApplicationPreferences.getBooleanValue(MyFirebaseMessagingService.IS_REG_TO_APP_SERVER, false, context));
		assertTrue(BackendServer.records("profile").contains("token-j1"));

		// The backend holds the full push for this token, while the RemoteMessage given to the
		// service carries only the message text.
		BackendServer.queueNotification("token-j1", "Please tell us how you get on", "Survey", "-2,7,Medication survey,1,2,3");
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("Message", "Please tell us how you get on")));
		// Each received push raises the unread count kept in preferences, and loading the inbox
		// later brings it back to 0.
		assertEquals(1, UDF.getPreference(context).getInt(MyFirebaseMessagingService.NotificationCount, 0));
		// The first push is posted as notification id 1, and its content text is the message.
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Please tell us how you get on", shadowOf(notification).getContentText().toString());
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();

		// The first visit shows the help page; Next leaves it for good.
		ActivityController<PushNotification> shown = Robolectric.buildActivity(PushNotification.class, tapped).setup();
		PushNotification inbox = shown.get();
		click(open(inbox, HelpScreen.class), R.id.btnNext);
		// Leaving the help page is played as a pause and resume of the inbox.
		shown.pause().resume();
		ListView list = inbox.findViewById(R.id.lvpushnotificationList);
		// The inbox shows 2 entries for the one push, so its row is read at position 1.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, UDF.getPreference(context).getInt(MyFirebaseMessagingService.NotificationCount, 0));

		// A fresh view for position 1 is built from the adapter, and clicking it opens
		// NotificationDetail.
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		NotificationDetail detail = open(inbox, NotificationDetail.class);
		assertEquals("Please tell us how you get on", ((TextView) detail.findViewById(R.id.Textpushnoti_pmsg)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btntakesurvey).getVisibility());
		click(detail, R.id.btntakesurvey);
		SurveyWelcome welcome = open(detail, SurveyWelcome.class);
		// The welcome screen receives 1 as the surveylistrecid extra.
		assertEquals(1, welcome.getIntent().getIntExtra("surveylistrecid", 0));
	}

	/** Each kind of row opens its own screen; a survey reminder of a finished survey says so. */
	@Test
	public void eachKindOfRowOpensItsScreen() throws Exception {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		service.onNewToken("token-j2");
		// Each row holds a message, a status and an extra value. The rows are queued and delivered
		// in order, and the inbox then holds 6 entries for these 5 pushes.
		String[][] pushes = {{"Your order is ready", "~Re-order~", "0"}, {"Time for your tablets", "~Reminder~", "0"},
				{"Flu jab due", "~vaccin~", "0"}, {"Survey reminder", "~Surgery~", "1"},
				{"Please take our survey", "Survey", "-2,7,Medication survey,1,2,3"}};
		for (String[] push : pushes) {
			BackendServer.queueNotification("token-j2", push[0], push[1], push[2]);
			service.onMessageReceived(new RemoteMessage(Collections.singletonMap("Message", push[0])));
		}
		// Turning the inbox help flag off lets tap reach the list directly.
		UDF.getPreference(context).edit().putBoolean("NotificationHelp", false).commit();
		// The expected screens follow pushes index by index: re-order, reminder, vaccine, the
		// survey reminder, then the detail for the survey push.
		Class<?>[] screens = {ReorderMain.class, ReminderList.class, ReminderList.class, Survey.class, NotificationDetail.class};
		for (int i = 0; i < pushes.length; i++) {
			assertEquals(screens[i].getName(), tap(pushes[i][0]).getNextStartedActivity().getComponent().getClassName());
		}
		Survey_ListHelper surveys = new Survey_ListHelper(context).open();
		// Marks survey record 1 as ended, after which the same reminder row starts nothing and
		// shows a dialog instead.
		surveys.UpdateSurveyListEndDATEID(1);
		surveys.close();
		assertNull(tap("Survey reminder").getNextStartedActivity());
		assertEquals(context.getString(R.string.msg_survey_already_completed), dialogMessage());
	}

	/** Opens the inbox (from its database once fetched) and taps the row of that message. */
	private ShadowActivity tap(String message) throws Exception {
		// Each call starts a new inbox and waits until its list shows the 6 entries.
		PushNotification inbox = start(PushNotification.class, new Intent(context, PushNotification.class));
		ListView list = inbox.findViewById(R.id.lvpushnotificationList);
		await(() -> list.getAdapter().getCount() == 6);
		// Each entry is checked, and the PushNotificationDetail type check skips the entries that
		// are not pushes.
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			Object item = list.getAdapter().getItem(position);
			if (item instanceof PushNotificationDetail && ((PushNotificationDetail) item).getPush_Message().equals(message)) {
				list.getAdapter().getView(position, null, list).performClick();
			}
		}
		// The shadow lets the caller read which activity the click started, if any.
		return shadowOf(inbox);
	}

	/** The survey button of a survey notification whose survey is missing or finished. */
	@Test
	public void takeSurveyWithoutAnOpenSurvey() throws Exception {
		// A survey push is built by hand, with no matching survey stored yet.
		PushNotificationDetail push = new PushNotificationDetail();
		push.setReID("1");
		push.setPushid("5");
		push.setPush_Message("Survey");
		push.setPush_Status("Survey");
		push.setPush_prescriptiondataid(-2);
		Intent intent = new Intent(context, NotificationDetail.class).putExtra("objclass", push);
		// With no stored survey, the button reports that the survey is not available.
		click(start(NotificationDetail.class, intent), R.id.btntakesurvey);
		assertEquals(context.getString(R.string.msg_survey_can_not_available), dialogMessage());

		Survey_ListHelper surveys = new Survey_ListHelper(context).open();
		Surveylistentity survey = new Surveylistentity();
		survey.setpush_id(1);
		survey.setsurvey_name("Medication survey");
		survey.setsurvey_started("Y");
		survey.setsurvey_finish("Y");
		survey.setsurvey_sent("N");
		// A survey marked started and finished is stored, after which the same detail reports it
		// as already completed.
		surveys.CreateSurveyList(survey);
		surveys.close();
		click(start(NotificationDetail.class, intent), R.id.btntakesurvey);
		assertEquals(context.getString(R.string.msg_survey_already_completed), dialogMessage());
	}
}
