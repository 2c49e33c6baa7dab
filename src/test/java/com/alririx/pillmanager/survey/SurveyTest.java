/*
 * Checks the survey flow under Robolectric: answering and sending, the question asked before
 * leaving, and the reminder that brings an unfinished survey back. Before each test, a
 * three-question survey is queued on the test backend for a fresh device token and fetched as a
 * push notification. Its list row id is kept in surveylistrecid, and every test opens the survey
 * screens with that id as the intent extra.
 */
package com.alririx.pillmanager.survey;

import static com.alririx.pillmanager.AppSteps.await;
import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.dialogMessage;
import static com.alririx.pillmanager.AppSteps.open;
import static com.alririx.pillmanager.AppSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.notification.PushNotification;
import com.alririx.pillmanager.services.SurveyNotificationService;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * List row id of the survey stored by surveyArrives; every test passes it to the screens as
	 * the surveylistrecid extra.
	 */
	private int surveylistrecid;

	/** A survey of three questions arrives with a push notification, fetched as the inbox does. */
	@Before
	public void surveyArrives() throws Exception {
		new DatabaseHelper3(context).copyDataBaseFromAssets(context);
		// nanoTime gives a token that no other test has used in this run, so only the notification
		// queued just below matches it.
		String token = "token-k-" + System.nanoTime();
		ApplicationPreferences.setValue("new_reg_id", token, context);
		// The title in this payload is the text the survey screen later shows as its subheader.
		BackendServer.queueNotification(token, "Please take our survey", "Survey", "-2,7,Medication survey,1,2,3");
		// Exactly one notification is expected from the fetch: the one queued above.
		assertEquals(1, HTTPClient.GetPushNotification(context, 0));
		Survey_ListHelper surveys = new Survey_ListHelper(context).open();
		surveylistrecid = (int) surveys.retrivesurvetlistid(1);
		surveys.close();
	}

	/** Welcome page, every question answered (none chosen is refused), the end sends the answers. */
	@Test
	public void answerTheSurveyAndSendIt() throws Exception {
		Intent intent = new Intent(context, SurveyWelcome.class).putExtra("surveylistrecid", surveylistrecid);
		SurveyWelcome welcome = start(SurveyWelcome.class, intent);
		// Before the survey starts, this button carries the start label; on SurveyEnd the same id
		// is the button that sends the answers.
		assertEquals(context.getString(R.string.label_startsurvey), ((TextView) welcome.findViewById(R.id.btnEndSurvey)).getText().toString());
		click(welcome, R.id.btnEndSurvey);
		Survey survey = open(welcome, Survey.class);
		assertEquals("Medication survey", ((TextView) survey.findViewById(R.id.tvSubHeader)).getText().toString());

		// Next with nothing chosen is refused with a dialog and does not advance, which the first
		// header check in the loop confirms.
		click(survey, R.id.btnsurveyNext);
		assertEquals(context.getString(R.string.msg_survey_answer_choice), dialogMessage());
		// Answers are 1-based choice numbers; the loop clicks radio child answer - 1, so 2 picks
		// the second choice.
		int[] answers = {2, 4, 1};
		for (int i = 0; i < answers.length; i++) {
			// The header moving from "Q. 1 of 3" to "Q. 3 of 3" shows that each Next advanced
			// exactly one question.
			assertEquals("Q. " + (i + 1) + " of 3", ((TextView) survey.findViewById(R.id.textcurrentpagenumber)).getText().toString());
			((RadioGroup) survey.findViewById(R.id.rg_answerscreen)).getChildAt(answers[i] - 1).performClick();
			click(survey, R.id.btnsurveyNext);
		}
		SurveyEnd end = open(survey, SurveyEnd.class);
		click(end, R.id.btnEndSurvey);
		// SurveyEnd starts HomeScreen once the button is pressed, so the backend is read only
		// after that start.
		await(() -> shadowOf(end).peekNextStartedActivity() != null);
		assertEquals(HomeScreen.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
		String sent = BackendServer.records("survey");
		// Each pair is question~answer, newest first: question 3 got 1, question 2 got 4, question
		// 1 got 2, the answers array reversed.
		assertTrue(sent, sent.contains("3~1,2~4,1~2"));
		assertTrue(sent, sent.contains("Medication survey"));
		Survey_ListHelper surveys = new Survey_ListHelper(context).open();
		assertFalse(surveys.Checksurveyavilable(surveylistrecid));
		assertTrue("ended and sent", surveys.ReterivelistID().isEmpty());
		surveys.close();
	}

	/** Home and back both ask before leaving; No stays, Yes goes back to the inbox. */
	@Test
	public void leavingTheSurveyAsks() throws Exception {
		Survey survey = start(Survey.class, new Intent(context, Survey.class).putExtra("surveylistrecid", surveylistrecid));
		click(survey, R.id.btnHome);
		assertEquals(context.getString(R.string.msg_leave_the_survey), dialogMessage());
		// Cancel dismisses the dialog; no started activity means the user stays on the survey.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertNull(shadowOf(survey).getNextStartedActivity());
		survey.onBackPressed();
		assertEquals(context.getString(R.string.msg_leave_the_survey), dialogMessage());
		// Yes leaves, and the next screen opened must be the PushNotification inbox.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		open(survey, PushNotification.class);
	}

	/** Leaving an unfinished survey sets the reminder; its notification opens the survey behind the passcode. */
	@Test
	public void reminderNotificationReopensTheSurvey() throws Exception {
		// Terms accepted and passcode 1357 switched on, so a survey opened from the notification
		// must go through PasscodeApp.
		UDF.getPreference(context).edit().putBoolean("TCaccepted", true).putBoolean("flagPasswordOn", true)
				.putString(PasscodeApp.PASSWORD, "1357").commit();
		ActivityController<Survey> controller = Robolectric.buildActivity(Survey.class,
				new Intent(context, Survey.class).putExtra("surveylistrecid", surveylistrecid)).setup();
		click(controller.get(), R.id.btnHome);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		controller.pause().stop().destroy();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The next scheduled alarm's pending intent is unwrapped to the Intent it was built with,
		// which must target SurveyNotificationService.
		Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SurveyNotificationService.class.getName(), alarm.getComponent().getClassName());
		// The alarm is delivered by hand: the service is built with that intent and started once,
		// with start id 1.
		Robolectric.buildService(SurveyNotificationService.class, alarm).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(context.getString(R.string.msg_please_survey), shadowOf(notification).getContentText().toString());

		// A tap on the notification is imitated by starting the activity from its content intent,
		// which must carry the same survey id.
		Survey survey = start(Survey.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(surveylistrecid, survey.getIntent().getIntExtra("surveylistrecid", 0));
		PasscodeApp passcode = open(survey, PasscodeApp.class);
		((TextView) passcode.findViewById(R.id.etPasscode)).setText("1357");
		// Only the four digits are set and no button is pressed, yet the passcode screen must
		// already report RESULT_OK.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(passcode).getResultCode());

		// Once the survey is finished the reminder posts nothing.
		Survey_ListHelper surveys = new Survey_ListHelper(context).open();
		surveys.UpdateSurveyListEndDATEID(surveylistrecid);
		surveys.close();
		// Earlier notifications are cleared so that an empty list afterwards shows the second
		// delivery posted nothing.
		manager.cancelAll();
		// Start id 2 is a second delivery of the same alarm intent, now after the survey has been
		// marked finished.
		Robolectric.buildService(SurveyNotificationService.class, alarm).create().startCommand(0, 2);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
