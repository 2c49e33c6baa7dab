/*
 * Shows the survey's introductory text and, when the start button is pressed, records the start
 * date for the survey record and opens the Survey screen for it. It reuses the surveyend layout,
 * replacing the title and button label with welcome and start text, and uses the same resting and
 * pressed button images as the closing screen. The record id arrives as the "surveylistrecid"
 * extra; when the screen is opened from a notification, the passcode screen is started on top
 * first. Back only finishes this screen.
 */
package com.alririx.pillmanager.survey;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.Surveyentity;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class SurveyWelcome extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	TextView tvListTitle;Button btnEndSurvey;Button btnBack;int surveylistrecid=0;
	WebView webView1;Boolean Flag=true; 	
	ArrayList<Surveyentity> arraysurveydetailentity=new ArrayList<Surveyentity>();
	/**
	 * Introductory HTML loaded into webView1 with an empty base URL.
	 */
	String TEXTStartSurvey ="<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +
			"Dear Research Participant"+
			"</br></br>Welcome to our experimental questionnaire! We\u0092d like you to complete it at least once during your trial period with the breast cancer medication app."+
			"</br></br>There are 21 questions in total. You will be presented with a short series of questions, in  batches, until you have completed all 21. You need to do the whole lot within two days. Because we want to run a simple check on the questionnaire, we will then send you "
			+"the same questions, but batched up in a different order. Don\u0092t worry about this \u0096 it doesn\u0092t matter if you change your answer on the second or later occasions. Just answer the questions according to how you feel at the time, following the same procedure as before."+			
			"</br></br>Once you have started the questionnaire, please try to reach the end of it within 24 hours.  If you decide to leave the questionnaire without reaching the end, you will be prompted at least three more times to complete it. Each time, the app will take you back to the question you left from."+
			"</br></br>Please respond to each question without dwelling upon it \u0096 it is your first reaction that matters. That way, the whole questionnaire should only take a few minutes.  There are no &#39right&#39 or &#39wrong&#39 answers \u0096 the purpose of the questionnaire is to measure how you feel about your medication."+
			"</br></br>Thank you."+
			"</div></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shares its layout with the closing screen; mappingWidgets changes the texts that differ.
		setContentView(R.layout.surveyend);		
		registerBaseActivityReceiver();
		mappingWidgets();
		Bundle bundle=getIntent().getExtras();
		// Falls back to 0 when the extra is absent.
		surveylistrecid=bundle.getInt("surveylistrecid", 0);
		// Same passcode step as the closing screen: request code 7 with "data" set to true.
		if(getIntent().getBooleanExtra("fromnotification",false))
	   	{	
	   		Intent intent=new Intent(SurveyWelcome.this,PasscodeApp.class);
	   		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   		intent.putExtra("data", true);
	   		startActivityForResult(intent, 7);
	   	}
    }
    
	@Override
    protected void onDestroy()
    {
		// The receiver is unregistered before the base class tears down.
		unRegisterBaseActivityReceiver();	
		super.onDestroy();
    }   
    private void mappingWidgets() 
	{ 
    	tvListTitle=(TextView)findViewById(R.id.tvListTitle);
    	btnEndSurvey=(Button)findViewById(R.id.btnEndSurvey);
    	webView1=(WebView)findViewById(R.id.webView1);
    	btnBack=(Button)findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(this);
    	btnBack.setOnTouchListener(this);
    	btnEndSurvey.setOnClickListener(this);
    	btnEndSurvey.setOnTouchListener(this);
		Typeface tf = UDF.getTypeface(this);		
		tvListTitle.setTypeface(tf);
		// Replaces the layout's title and button text so the shared layout reads as a welcome
		// screen.
		tvListTitle.setText(getResources().getString(R.string.title_welcome));
		btnEndSurvey.setText(getResources().getString(R.string.label_startsurvey));
		webView1.loadDataWithBaseURL("", TEXTStartSurvey, "text/html", "UTF-8", "");
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, tf, btnEndSurvey, null);
		SDcardTouseResource();
	}
    @Override
	public void onClick(View v) 
    {
		if (v==btnBack) 
		{
			onBackPressed();
		} 
		else if (v==btnEndSurvey) 
		{
			Survey_ListHelper helper=new Survey_ListHelper(this);
			helper.open();
			// The start date is stored before the Survey screen opens for the same record.
			helper.UpdateSurveyListStartDATEID(surveylistrecid);
			helper.close();	
			Intent intent=new Intent(SurveyWelcome.this,Survey.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing Survey instance and clears the screens
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("surveylistrecid", surveylistrecid);
			startActivity(intent);
			finish();
			// Right-to-left animation for moving forward; back uses left-to-right.
			UDF.setAnimation_R_L(this);
		}		
	 }
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	// finish() is called explicitly after the base handling, then the left-to-right transition
    	// is applied.
    	finish();
		UDF.setAnimation_L_R(this);
    }
    private void SDcardTouseResource() 
	{
		// Index 0 holds the resting image and index 1 the pressed image, as onTouch uses them.
		backDrawablearr[0]=UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1]=UDF.getDynamicDrawable("backhover", this);		
		NextDrawablearr[0]=UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", this);
		NextDrawablearr[1]=UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", this);
		btnEndSurvey.setBackgroundDrawable(NextDrawablearr[0]);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);				
	}
    @Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v==btnBack) 
		{
			if (event.getAction()==MotionEvent.ACTION_DOWN) 
			{
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		} 
		else if (v==btnEndSurvey) 
		{
			if (event.getAction()==MotionEvent.ACTION_DOWN) 
			{
				btnEndSurvey.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction()==MotionEvent.ACTION_UP) 
			{
				btnEndSurvey.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		// Returns false so the click listener still receives the tap.
		return false;
	}
}
