/*
 * Shows one stored push notification handed over by the list screen, with its message, send date
 * and status. The item arrives as a serialized PushNotificationDetail under the objclass extra.
 * Its prescription id decides whether the survey button is shown, and its recid is used to look up
 * the survey list record when that button is pressed. Button backgrounds swap between active and
 * hover drawables on touch, while clicks are handled separately.
 */
package com.alririx.pillmanager.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.PushNotificationDetail;
import com.alririx.pillmanager.survey.Survey;
import com.alririx.pillmanager.survey.SurveyWelcome;
import com.alririx.pillmanager.util.UDF;

public class NotificationDetail extends BottomBar implements View.OnClickListener {
    NotificationDetail mActivity;
    Button btntakesurvey,BtnBack;
    TextView Txt_message, Txt_Senddate,Txt_Status;
    String SPharmancyMessage = "", SSenddate = "",SStatus="";
    /**
     * Replaced in setDetailView by the object taken from the intent; this initial instance only
     * exists until then.
     */
    PushNotificationDetail pushnotificationdetaildetail = new PushNotificationDetail();
    int KeyID ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDetailView();
    }

    private void setDetailView() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushnotificationdetail);
        mActivity = this;
        mappingWidgets();
        // Set by PushNotification when a generic row is tapped. It has to be read before
        // Fill_reterivedataonview, which takes every text from this field.
        pushnotificationdetaildetail = (PushNotificationDetail) getIntent()
                .getSerializableExtra("objclass");
        Fill_reterivedataonview();
        // A value of -2 marks survey-type notifications; the list screen uses the same value to
        // show the raw message as the row text.
        if(pushnotificationdetaildetail.getPush_prescriptiondataid()==-2) {
            btntakesurvey.setVisibility(View.VISIBLE);
        }else{
            btntakesurvey.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the base activity's receiver before the base teardown runs.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    private void Fill_reterivedataonview() {
        Txt_message.setText(pushnotificationdetaildetail.getPush_Message());
        Txt_Senddate.setText(pushnotificationdetaildetail.getPush_Date());
        Txt_Status.setText(pushnotificationdetaildetail.getPush_Status());
    }

    @Override
    protected void mappingWidgets() {
        // The base class maps its own widgets first. btnMore, hidden below, is declared there and
        // is not needed on this screen.
        super.mappingWidgets();
        BtnBack=(Button)findViewById(R.id.btnpushBack);
        Txt_message = (TextView) findViewById(R.id.Textpushnoti_pmsg);
        Txt_Senddate = (TextView) findViewById(R.id.Textpushnoti_senddate);
        Txt_Status = (TextView) findViewById(R.id.Textpushnoti_status);

        btntakesurvey = (Button) findViewById(R.id.btntakesurvey);
        btnMore.setVisibility(View.GONE);
        // This activity handles both touch and click. onTouch only swaps backgrounds and returns
        // false, so the click still reaches onClick.
        BtnBack.setOnTouchListener(this);
        BtnBack.setOnClickListener(this);
        btntakesurvey.setOnClickListener(this);
        btntakesurvey.setOnTouchListener(this);

        SDcardTouseResource();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; the comparisons below only match this
        // screen's two buttons.
        super.onClick(v);
        if(BtnBack==v){
            finish();
            UDF.setAnimation_T_B(mActivity);
        }else if (btntakesurvey == v) {
            Survey_ListHelper helper = new Survey_ListHelper(mActivity);
            helper.open();
            // The no-argument check gates the whole survey flow; if it fails, the survey is
            // reported as not available.
            if (helper.Checkwecomesreensurvetlistid()) {
                // ReID holds the row's recid as text, so Integer.valueOf throws
                // NumberFormatException if it is not numeric. A lookup result of 0 is treated as
                // the survey being already completed.
                int surveylistrecid = (int) helper.retrivesurvetlistid(Integer.valueOf(pushnotificationdetaildetail.getReID()));
                if(surveylistrecid!=0) {
                    Intent intent = null;
                    // The per-record check chooses between the welcome screen and going straight
                    // into the survey. Both get the same surveylistrecid extra and clear the stack
                    // above them.
                    if (helper.Checkwecomesreensurvetlistid(surveylistrecid)) {
                        intent = new Intent(mActivity, SurveyWelcome.class);
                    } else {
                        intent = new Intent(mActivity, Survey.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("surveylistrecid", surveylistrecid);
                    startActivity(intent);
                    finish();
                    UDF.setAnimation_R_L(mActivity);
                }else{
                    UDF.showDialog(getResources().getString(R.string.msg_survey_already_completed), mActivity);
                }
            } else {
                UDF.showDialog(getResources().getString(R.string.msg_survey_can_not_available), mActivity);
            }
            // Reached on every branch, after any dialog has been shown or activity started.
            helper.close();
        }
    }

    // use different button bg for hover and response from SD Card
    private void SDcardTouseResource() {

        // Index 0 holds the normal background and index 1 the pressed one; onTouch relies on this
        // order for both arrays.
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
        NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", mActivity);


        btntakesurvey.setBackgroundDrawable(NextDrawablearr[0]);
        BtnBack.setBackgroundDrawable(backDrawablearr[0]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(BtnBack==v){
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                BtnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                BtnBack.setBackgroundDrawable(backDrawablearr[0]);
            }
        }else if (btntakesurvey == v) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btntakesurvey.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btntakesurvey.setBackgroundDrawable(NextDrawablearr[0]);
            }
        }
        // The event is not consumed, so the click listener still fires after the background swap.
        return false;
    }
}
