/*
 * Runs one stored survey as a screen-by-screen quiz, one question per screen, and saves each
 * chosen answer and the current-question marker to the database as the user moves. The survey id
 * comes from the intent extras. onCreate checks that the survey exists, then Createsurveymethod
 * reloads the survey's detail rows and all questions and answers, finds the row flagged as
 * current, shows its question and rebuilds the answer radio buttons. Next and Prev move the flag
 * from the old row to the new one and rebuild the screen; stepping past the last row opens
 * SurveyEnd. Leaving through Home or back asks for confirmation, then returns to PushNotification.
 */
package com.alririx.pillmanager.survey;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Answer_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Question_ListHelper;
import com.alririx.pillmanager.entity.SurveyAnswerentity;
import com.alririx.pillmanager.entity.SurveyQuestionentity;
import com.alririx.pillmanager.entity.Surveyentity;
import com.alririx.pillmanager.notification.PushNotification;
import com.alririx.pillmanager.services.SurveyNotificationService;
import com.alririx.pillmanager.util.UDF;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click and touch listener for the Home, Next and Prev buttons; the radio buttons
 * get their own click listeners.
 */
public class Survey extends AppBaseActivity implements OnClickListener,
		OnTouchListener {
	Button btnsurveyNext, btnsurveyPrev, btnHome;
	TextView tvSubHeader,text_questionscreen,textcurrentpagenumber;
	RadioGroup rg_answerscreen;
	/**
	 * Survey record id read from the intent; 0 when the extra is absent.
	 */
	int surveylistrecid;
	/**
	 * One detail row per question of this survey, in list order; each row holds a question id, the
	 * chosen answer id (0 means unanswered) and a current-position flag.
	 */
	ArrayList<Surveyentity> arraysurveydetailentity = new ArrayList<Surveyentity>();
	ArrayList<SurveyQuestionentity> arraysurveyQuestionentity = new ArrayList<SurveyQuestionentity>();
	/**
	 * Every answer choice from the answer table, unfiltered; the same choices are shown for each
	 * question.
	 */
	ArrayList<SurveyAnswerentity> arrayAnswerentity = new ArrayList<SurveyAnswerentity>();
	public static String SURVEY_ALARM = "surveyalarm";
	public static Boolean SUVERY_ALARM_STATUS = false;

	/**
	 * Index 0 is the normal background, index 1 the pressed one; onTouch swaps between them.
	 */
	protected Drawable[] HomeDrawablearr = new Drawable[2];
	Survey parentActivity;
	/**
	 * Index into arraysurveydetailentity of the question on screen.
	 */
	int currentpostion = 0;
	/**
	 * When true, onBackPressed leaves at once without the confirmation dialog.
	 */
	boolean Flagback = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.survey);
		parentActivity = this;

		// the survey id must be known before the header shows the survey name
		Bundle b = getIntent().getExtras();
		surveylistrecid = b.getInt("surveylistrecid", 0);

		// Also wires the button listeners and loads the button drawables, which Createsurveymethod
		// and PrevisousResource use later.
		mappingWidgets();

		Survey_ListHelper listHelper = new Survey_ListHelper(parentActivity);
		listHelper.open();
		Boolean Surveycheckstatus = listHelper.Checksurveyavilable(surveylistrecid);
		listHelper.close();
		
		// With no survey for this id, setting Flagback first makes onBackPressed skip the dialog
		// and go straight to PushNotification.
		if (Surveycheckstatus == false) {
			Flagback = true;
			onBackPressed();

		} else {
			Flagback = false;
			Createsurveymethod();
		}

		if (getIntent().getBooleanExtra("fromnotification", false)) {
			flag = true;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// removing alarm for that surveylist

		CancelAlarm1();

	}

	/**
	 * Builds the service intent with request code 3 and cancels it when found; only a null result
	 * falls through to CancelAlarm2 (code 4) and then CancelAlarm3 (code 5).
	 */
	private void CancelAlarm1() {
		Intent intent = new Intent(parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent pendingIntent = PendingIntent.getService(parentActivity, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null) {
			pendingIntent.cancel();
		} else {
			CancelAlarm2();
		}
	}

	private void CancelAlarm2() {
		Intent intent = new Intent(parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent pendingIntent = PendingIntent.getService(parentActivity, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null) {
			pendingIntent.cancel();
		} else {

			CancelAlarm3();
		}
	}

	private void CancelAlarm3() {
		Intent intent = new Intent(parentActivity, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveylistrecid);
		PendingIntent pendingIntent = PendingIntent.getService(parentActivity, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null) {
			pendingIntent.cancel();
		} else {
			Log.d("Alarm manager", "Not exit !");

		}

		// The current time as text, for example "2024-01-31 08:05:00" in this pattern, goes to the
		// helper's delete query together with the tag string.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String currenttime = dateFormat.format(cal.getTime());

		PushNoticationHelper PushnotificationHelper = new PushNoticationHelper(this);
		PushnotificationHelper.open();
		PushnotificationHelper.DeletedQueryCurretntime(currenttime, "~Surgery~");
		PushnotificationHelper.close();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		// After unregistering, passes this survey's id to the UDF helper each time the activity is
		// destroyed.
		UDF.updateforsettingsurveyAlertafter10min(parentActivity, surveylistrecid);

	}

	/**
	 * Rebuilds the whole screen from the database so it matches what Next, Prev and the answer
	 * clicks saved. Example: flags [0,0,1,0] give currentpostion 2, that row's question text and
	 * the label "Q. 3 of 4". If no row is flagged, currentpostion keeps its previous value.
	 */
	private void Createsurveymethod() {

		arraysurveydetailentity.clear();
		arraysurveyQuestionentity.clear();
		arrayAnswerentity.clear();

		// The cleared lists are then replaced by the new lists the helpers return.
		arraysurveydetailentity = RetriveSuerveyDeatilMethod(surveylistrecid);
		arraysurveyQuestionentity = RetriveSuerveyQuestionMethod();
		arrayAnswerentity = RetriveSuerveyAnswerMethod();

		for (int p = 0; p < arraysurveydetailentity.size(); p++) {

			if (arraysurveydetailentity.get(p).getCurreentPosition() == 1) {
				currentpostion = p;
				break;

			}
		}
		// Matches the current row's question id against the question table; if nothing matches,
		// the previous question text stays on screen.
		for (int q = 0; q < arraysurveyQuestionentity.size(); q++) {
			if (arraysurveyQuestionentity.get(q).getQuestionid() == arraysurveydetailentity.get(currentpostion).getQuestionID()) {
				text_questionscreen.setText(arraysurveyQuestionentity.get(q).getQuestionname());
				break;
			}
		}

		CreateAnswermethod();
	}

	/**
	 * Refreshes the Prev button and page label, then adds one radio button per answer. Each
	 * button's view id is its index in arrayAnswerentity, so the third choice gets id 2 and its
	 * click reads arrayAnswerentity.get(2).
	 */
	private void CreateAnswermethod() {
		PrevisousResource();

		// Clears the choices left by the previous question before new ones are added.
		if (rg_answerscreen.getChildCount() > 0) {
			rg_answerscreen.removeAllViews();
			rg_answerscreen.clearCheck();
		}

		Typeface tp = UDF.getTypeface(parentActivity);

		for (int i = 0; i < arrayAnswerentity.size(); i++) {
			RadioButton rb = new RadioButton(parentActivity);
			rb.setButtonDrawable(getResources().getDrawable(R.drawable.surveyradio_style));
			rb.setText(arrayAnswerentity.get(i).getAnswername());
			rb.setTypeface(tp);
			rb.setId(i);
			rb.setTextSize(14);
			rb.setTextColor(getResources().getColor(R.color.white_bg_font_color));

			
			rb.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
				// Stores the answer in memory so Next sees a nonzero answer id without reloading,
				// and writes the same id to the row's database record.
				arraysurveydetailentity.get(currentpostion).setAnswerID((int) arrayAnswerentity.get(rb.getId()).getAnswerid());
				Survey_Detail_ListHelper detailHelper = new Survey_Detail_ListHelper(parentActivity);
				detailHelper.open();
				detailHelper.UpdateSurveyDeatilAnswerID((int) arrayAnswerentity.get(rb.getId()).getAnswerid(), arraysurveydetailentity.get(currentpostion).getId());
				detailHelper.close();
				}
			});
			
			// Pre-checks the button whose answer id equals the saved one; 0 leaves every button
			// unchecked.
			if (arraysurveydetailentity.get(currentpostion).getAnswerID() != 0) {
				if (arrayAnswerentity.get(i).getAnswerid() == arraysurveydetailentity.get(currentpostion).getAnswerID()) {
					rb.setChecked(true);
				} else {
					rb.setChecked(false);
				}
			} else {
				rb.setChecked(false);
			}
			rg_answerscreen.addView(rb);
		}
	}

	/**
	 * Opens the helper, reads the detail rows for the given survey id, and closes it before
	 * returning; the two methods below follow the same open, query, close pattern.
	 */
	private ArrayList<Surveyentity> RetriveSuerveyDeatilMethod(int listrecid) {

		Survey_Detail_ListHelper detailHelper = new Survey_Detail_ListHelper(parentActivity);
		detailHelper.open();
		ArrayList<Surveyentity> arraysurveyentity = detailHelper.getSurveyDeatil(listrecid);
		detailHelper.close();
		return arraysurveyentity;
	}

	private ArrayList<SurveyQuestionentity> RetriveSuerveyQuestionMethod() {
		Survey_Question_ListHelper questionHelper = new Survey_Question_ListHelper(parentActivity);
		questionHelper.open();
		ArrayList<SurveyQuestionentity> arraysurveyentity = questionHelper.getSurveyQuestion();
		questionHelper.close();
		return arraysurveyentity;
	}

	private ArrayList<SurveyAnswerentity> RetriveSuerveyAnswerMethod() {

		Survey_Answer_ListHelper answerHelper = new Survey_Answer_ListHelper(parentActivity);
		answerHelper.open();
		ArrayList<SurveyAnswerentity> arraysurveyentity = answerHelper.getSurveyAnswer();
		answerHelper.close();
		return arraysurveyentity;
	}

	/**
	 * Depends on surveylistrecid already being set, because it reads the survey name for the
	 * header.
	 */
	protected void mappingWidgets() {
		btnsurveyNext = (Button) findViewById(R.id.btnsurveyNext);
		btnsurveyPrev = (Button) findViewById(R.id.btnsurveyPrev);
		tvSubHeader = (TextView) findViewById(R.id.tvSubHeader);
		text_questionscreen = (TextView) findViewById(R.id.text_questionscreen);
		rg_answerscreen = (RadioGroup) findViewById(R.id.rg_answerscreen);
		btnHome = (Button) findViewById(R.id.btnHome);
		Typeface typeface = UDF.getTypeface(parentActivity);
		
		textcurrentpagenumber = (TextView)findViewById(R.id.textcurrentpagenumber);

		tvSubHeader.setTypeface(typeface);
		textcurrentpagenumber.setTypeface(typeface);
		text_questionscreen.setTypeface(typeface);

		btnsurveyNext.setOnClickListener(this);
		btnsurveyPrev.setOnClickListener(this);
		btnsurveyNext.setOnTouchListener(this);
		btnsurveyPrev.setOnTouchListener(this);
		btnHome.setOnClickListener(this);
		btnHome.setOnTouchListener(this);

		Survey_ListHelper listHelper = new Survey_ListHelper(parentActivity);
		listHelper.open();
		String surveyname = listHelper.CheckSurveyname(surveylistrecid);
		listHelper.close();
		tvSubHeader.setText(surveyname);

		SDcardTouseResource();

	}

	@Override
	public void onBackPressed() {

		// Calls the default back handling and then backfuncation, so PushNotification is started
		// with CLEAR_TOP.
		if (Flagback == true) {
			super.onBackPressed();
			backfuncation();
		} else {
			showDialogokandcancel(getResources().getString(R.string.msg_leave_the_survey), parentActivity);
		}
	}

	/**
	 * Opens PushNotification with CLEAR_TOP, finishes this screen, then applies the left-to-right
	 * transition.
	 */
	private void backfuncation() {
		Intent intent = new Intent(parentActivity, PushNotification.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}

	@Override
	public void onClick(View v) {

		if (v == btnsurveyNext) {

			// Next works only when the current question has an answer; otherwise it shows a prompt
			// to choose an answer.
			if (arraysurveydetailentity.get(currentpostion).getAnswerID() != 0) {
				if (currentpostion < 0 || currentpostion >= arraysurveydetailentity.size()) {

				} else {
					// Clears the flag on the row being left. Example with 5 rows: at index 4,
					// currentpostion becomes 5, which equals size, so row 4 is flagged again and
					// SurveyEnd opens; at index 2, row 3 gets the flag and the screen is rebuilt.
					Updatecurrentpostion(0, currentpostion);
					currentpostion++;
					if (currentpostion == arraysurveydetailentity.size()) {
						Updatecurrentpostion(1, currentpostion - 1);
						Intent intent = new Intent(parentActivity, SurveyEnd.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("surveylistrecid", surveylistrecid);
						startActivity(intent);
						finish();
						UDF.setAnimation_R_L(parentActivity);
					} else {
						Updatecurrentpostion(1, currentpostion);
						Createsurveymethod();
					}
				}
			} else {
				UDF.showDialog(getResources().getString(R.string.msg_survey_answer_choice), parentActivity);
			}

		} else if (v == btnsurveyPrev) {

			if (currentpostion < 0 || currentpostion >= arraysurveydetailentity.size()) {

			} else {
				// Clears the flag and steps back. Only index 1 and above get a new flag. Moving to
				// index 0 flags no row, so Createsurveymethod keeps currentpostion at 0. Pressing
				// Prev at index 0 goes to -1 and is reset to 0.
				Updatecurrentpostion(0, currentpostion);
				currentpostion--;
				if (currentpostion > 0) {
					Updatecurrentpostion(1, currentpostion);
				} else {
					currentpostion = 0;
				}
				Createsurveymethod();
			}

		} else if (btnHome == v) {
			showDialogokandcancel(getResources().getString(R.string.msg_leave_the_survey), parentActivity);
		}

	}

	/**
	 * i is the flag value written (1 for current, 0 for not), and post is the list index whose
	 * row's database id is updated.
	 */
	private void Updatecurrentpostion(int i, int post) {
		Survey_Detail_ListHelper detailHelper = new Survey_Detail_ListHelper(parentActivity);
		detailHelper.open();
		detailHelper.UpdateSurveyDeatilCurrentposition(i, arraysurveydetailentity.get(post).getId());
		detailHelper.close();

	}

	/**
	 * Shows a translucent yes/no dialog with the app name as title. Yes dismisses it and leaves
	 * through backfuncation; No only dismisses it.
	 */
	public void showDialogokandcancel(String Message, Activity parent) {

		final Dialog lDialog = new Dialog(parent, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView mDialog_title = (TextView) lDialog.findViewById(R.id.dialog_title);
		mDialog_title.setText(parent.getString(R.string.app_name));
		mDialog_title.setTypeface(UDF.getTypeface(parent));
		TextView mDialog_message = (TextView) lDialog.findViewById(R.id.dialog_message);
		mDialog_message.setText(Message);
		mDialog_message.setTypeface(UDF.getTypeface(parent));

		Button mYesBtn = (Button) lDialog.findViewById(R.id.ok);
		Button mNoBtn = (Button) lDialog.findViewById(R.id.cancel);

		mYesBtn.setText(getString(R.string.label_yes));
		mYesBtn.setTypeface(UDF.getTypeface(parent));
		mNoBtn.setTypeface(UDF.getTypeface(parent));
		mNoBtn.setText(getString(R.string.label_No));

		mNoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		mYesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				backfuncation();
			}
		});
		lDialog.show();
	}

	/**
	 * Same layout as HomeDrawablearr: index 0 normal, index 1 pressed. PrevisousResource refills
	 * backDrawablearr each time the question changes.
	 */
	protected Drawable[] backDrawablearr = new Drawable[2];
	protected Drawable[] NextDrawablearr = new Drawable[2];

	/**
	 * Loads the Home and Next backgrounds by name through UDF; Next uses the same two images as
	 * Home.
	 */
	private void SDcardTouseResource() {

		HomeDrawablearr[0] = UDF.getDynamicDrawable("homeactive", parentActivity);
		HomeDrawablearr[1] = UDF.getDynamicDrawable("homehover", parentActivity);

		NextDrawablearr[0] = UDF.getDynamicDrawable("homeactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("homehover", parentActivity);

		PrevisousResource();

		btnHome.setText(getResources().getString(R.string.label_home));

		btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
		btnsurveyNext.setBackgroundDrawable(NextDrawablearr[0]);
	}

	private void PrevisousResource() {
		// On the first question, Prev gets the bundled drawables and dark gray text; elsewhere it
		// gets the named drawables and white text.
		if (currentpostion <= 0) {
			backDrawablearr[0] = getResources().getDrawable(R.drawable.buttonactive);
			backDrawablearr[1] = getResources().getDrawable(R.drawable.buttonhover);
			btnsurveyPrev.setTextColor(getResources().getColor(R.color.dark_gray));
		} else {
			backDrawablearr[0] = UDF.getDynamicDrawable("homeactive", parentActivity);
			backDrawablearr[1] = UDF.getDynamicDrawable("homehover", parentActivity);
			btnsurveyPrev.setTextColor(getResources().getColor(R.color.white));
		}
		
		// The label is 1-based: index 0 of 4 rows reads "Q. 1 of 4".
		int cur = currentpostion+1;
		textcurrentpagenumber.setText("Q. " +cur+ " of "+arraysurveydetailentity.size());
		btnsurveyPrev.setBackgroundDrawable(backDrawablearr[0]);
	}

	/**
	 * Shows the pressed background on ACTION_DOWN and the normal one on ACTION_UP. Returning false
	 * leaves the event unconsumed, so the click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v == btnHome) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnHome.setBackgroundDrawable(HomeDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
			}
		} else if (btnsurveyPrev == v) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsurveyPrev.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsurveyPrev.setBackgroundDrawable(backDrawablearr[0]);
			}

		}

		if (btnsurveyNext == v) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsurveyNext.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsurveyNext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}

		return false;
	}

}
