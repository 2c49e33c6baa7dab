/*
 * Shows the closing message of a survey run and, when the end button is pressed, records the end
 * date for the survey record, cancels its pending service intents and shown notifications,
 * collects its question and answer pairs and uploads them before returning to the home screen. The
 * record id arrives as the "surveylistrecid" extra and is kept in a field that every later step
 * reads, including the background upload. The flag field links onClick and onDestroy: leaving the
 * screen any way other than the end button makes onDestroy call
 * UDF.updateforsettingsurveyAlertafter10min for the record. Without a network connection the
 * upload is skipped and the home screen opens directly.
 */
package com.alririx.pillmanager.survey;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.Surveyentity;
import com.alririx.pillmanager.entity.Surveylistentity;
import com.alririx.pillmanager.services.SurveyNotificationService;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class SurveyEnd extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * surveylistrecid stays 0 until onCreate reads the extra.
	 */
	TextView tvListTitle;Button btnEndSurvey;Button btnBack;int surveylistrecid=0;
	/**
	 * Stays true until the end button is pressed; onDestroy checks it.
	 */
	WebView webView1;Boolean flag=true;
	/**
	 * Closing text shown in webView1, loaded as UTF-8 HTML with an empty base URL in
	 * mappingWidgets.
	 */
	String TEXTStartSurvey ="<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +
			"Dear Research Participant"+
			"</br></br>Thank you for answering our experimental questionnaire!."+
			"</br></br>Don\u0092t forget to press the &#39SUBMIT&#39 button so we can download your responses. These will be kept confidential.."+			
			"</br></br>You will soon be presented with the next batch of questions. ."+
			"</br></br>Once the trial period is over, no more questions will be presented to you."+
			"</div></body></html>";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// Android requires window features to be requested before setContentView, so this order
    	// must stay.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.surveyend);
		registerBaseActivityReceiver();
		// Only wires views and images, so it can run before surveylistrecid is read.
		mappingWidgets();
		Bundle bundle=getIntent().getExtras();
		// The default is the field's starting value, 0.
		surveylistrecid=bundle.getInt("surveylistrecid", surveylistrecid);
	    // When opened from a notification, the passcode screen is started on top with request code
	    // 7 and "data" set to true.
	    if(getIntent().getBooleanExtra("fromnotification",false))
	   	{	
	   		Intent intent=new Intent(SurveyEnd.this,PasscodeApp.class);
	   		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   		intent.putExtra("data", true);
	   		startActivityForResult(intent, 7);
	   	}
    }
    
    @Override
	protected void onResume() 
    {
		super.onResume();
		// Runs on every resume, so the service intents for this record are cancelled while the
		// closing screen is visible.
		CancelAlarm1();
	}
    @Override
    protected void onDestroy()
    {
		super.onDestroy();
		unRegisterBaseActivityReceiver();	
		// Only the end button sets flag to false, so back navigation or system destruction still
		// reach this call.
		if(flag)
		{
			UDF.updateforsettingsurveyAlertafter10min(SurveyEnd.this, surveylistrecid);
		}
    }
    /**
     * Cancels the service PendingIntent with request code 3, and tries code 4 and then code 5 only
     * when a lookup returns null. PendingIntent matching ignores extras, so the component and
     * request code decide which one is found, not surveylistrecid.
     */
    private void CancelAlarm1() {
		Intent intent = new Intent(SurveyEnd.this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(SurveyEnd.this , 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (sender!=null) {
			sender.cancel();
		} else {
		    CancelAlarm2();
		}
	}
    private void CancelAlarm2() {
		Intent intent = new Intent(SurveyEnd.this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(SurveyEnd.this , 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (sender!=null) {
			sender.cancel();
		} else {
		     CancelAlarm3();
		}
	}
    private void CancelAlarm3() {
		Intent intent = new Intent(SurveyEnd.this, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid",surveylistrecid);
		PendingIntent sender = PendingIntent.getService(SurveyEnd.this , 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (sender!=null) {					
			sender.cancel();		
		} else {
		    // Reached only when all three lookups returned null.
		    Log.d("Alarm manager", "Not exit !");
		}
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
		webView1.loadDataWithBaseURL("", TEXTStartSurvey, "text/html", "UTF-8", "");
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, tf, btnEndSurvey, null);
		// Sets the resting images after the listeners are attached, so the buttons show them from
		// the start.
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
			// Cleared first so that the finish() that follows in either branch does not trigger
			// the reminder call in onDestroy.
			flag=false;
			Survey_ListHelper helper=new Survey_ListHelper(this);
			helper.open();
			// The end date is written before the record is read back, and the name and id from
			// that read are what the upload sends.
			helper.UpdateSurveyListEndDATEID(surveylistrecid);
			Surveylistentity survelistob=new Surveylistentity();
			survelistob=helper.getSurveylistDeatil(surveylistrecid);
			helper.close();
			CancelAlarm1();			
			PushNoticationHelper notihelper=new PushNoticationHelper(this);
			notihelper.open();
			ArrayList<Integer> tempNotificationIds=new ArrayList<Integer>();
			// The "recid" values of the returned rows are used as notification ids; a null or
			// empty cursor leaves the list empty, so nothing is cancelled.
			Cursor cur=notihelper.getReorderMedicines(surveylistrecid);
			if(cur != null && cur.moveToFirst()){
				tempNotificationIds.clear();
				while(!cur.isAfterLast()){					
					tempNotificationIds.add(cur.getInt(cur.getColumnIndex("recid")));					
					cur.moveToNext();
				}
			}
			notihelper.close();
			NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			for(int i=0;i<tempNotificationIds.size();i++)
			{
				notificationManager.cancel(tempNotificationIds.get(i));
			}
			ArrayList<Surveyentity> arrayquesanw=new ArrayList<Surveyentity>();
			Survey_Detail_ListHelper helper2=new Survey_Detail_ListHelper(this);
			helper2.open();
			arrayquesanw=helper2.getSurveyDeatil(surveylistrecid);			
			helper2.close();
			String questionid="";
			String answerdata="";
			// Builds "question~answer," pairs, newest pair first
			for(int i=0;i<arrayquesanw.size();i++)
			{				
				// Example: pairs (5,2) then (7,1) give "5~2," and then "7~1,5~2,", which the next
				// step turns into "7~1,5~2".
				questionid=String.valueOf(arrayquesanw.get(i).getQuestionID())
						+"~"+String.valueOf(arrayquesanw.get(i).getAnswerID())+","+questionid;				
				
			}
			int index=questionid.length();
			// Drops the trailing comma. If there are no answers, questionid is empty and
			// answerdata stays empty.
			answerdata=	index>0 ? questionid.substring(0, index-1) : "";
			 // Offline, the answers are not sent from this screen and the user goes straight home.
			 if(UDF.checkInternetConnection(this))
	    	   {
	    		   // The 0 passed to execute is never read by doInBackground.
	    		   new AsyncTaskTestClass(survelistob.getsurvey_name(), survelistob.getsurvey_id(), answerdata).execute(0);
	    	   }
	    	   else
	    	   {
	    		   finishsurvey();
	    	   } 			
			
		}
		
	}
    /**
     * Shared exit for both the online and offline paths.
     */
    private void finishsurvey()
    {
    	Intent intent=new Intent(SurveyEnd.this,HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("surveylistrecid", surveylistrecid);
		startActivity(intent);
		finish();
		// The transition animation is applied after finish() so it covers leaving this screen.
		UDF.setAnimation_L_R(this);
    }
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	// Goes back to the Survey screen for the same record, reusing an existing instance through
    	// FLAG_ACTIVITY_CLEAR_TOP.
    	Intent intent=new Intent(SurveyEnd.this,Survey.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("surveylistrecid", surveylistrecid);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(this);  
    }
    /**
     * In both arrays index 0 is the resting image and index 1 the pressed image, as onTouch swaps
     * them.
     */
    private void SDcardTouseResource() 
	{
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
		// Returning false leaves the event unconsumed, so onClick still fires after the image
		// swap.
		return false;
	}
    /**
     * Uploads the answers off the UI thread while a progress dialog blocks the screen, then
     * navigates home.
     */
    private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void>
    {
    	ProgressDialog PD;
    	String surveyname;
    	long surveyid; 
    	String surveydata;
    	public AsyncTaskTestClass(String surveyname ,long surveyid, String surveydata )
    	{
    		this.surveyname=surveyname;
    		this.surveyid=surveyid;
    		this.surveydata=surveydata;
    	}
    	@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown on the UI thread before the background send starts.
			PD = ProgressDialog.show(SurveyEnd.this, "", getString(R.string.progressLoading));
		}
    	@Override
		protected Void doInBackground(Integer... arg0) 
		{
    		// Runs on a worker thread and also reads the outer surveylistrecid field.
    		HTTPClient.SENDSURVEYTOSERVER(SurveyEnd.this, surveyname, surveyid, surveydata,surveylistrecid);
			return null;
		}
    	@Override
		protected void onPostExecute(Void result) 
		{
    		// Runs on the UI thread once the send call returns; the home screen opens whatever
    		// that call did, since doInBackground always returns null.
    		PD.dismiss();
    		finishsurvey();    		
		}				
	}
}
