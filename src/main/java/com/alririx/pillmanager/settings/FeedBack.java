/*
 * Collects free-text feedback and sends it to the server with the user's stored name and email.
 * Send first runs CheckFieldstatus, which requires non-empty text and a complete profile; if the
 * profile is incomplete, a dialog offers to open UserDetails. A valid send starts
 * AsyncTaskTestClass, which shows a progress dialog and calls HTTPClient.SENDFEETBACKTOSERVER off
 * the main thread. It then turns the result code into a toast with back navigation, or into an
 * error dialog. Both buttons switch between pressed and normal backgrounds in onTouch.
 */
package com.alririx.pillmanager.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

public class FeedBack extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	Button btnBack,btnsend;
	EditText etfeetback;
	TextView tvListTitle;
	FeedBack mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feetback);
		
		mActivity=this;
		
		UDF.trackScreenName(Tags.TrackScreen.FEEDBACK_SCREEN, this);
		
		registerBaseActivityReceiver();
		
		mappingWidgets();

		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity),btnBack, btnsend);
		
	}	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();

		super.onDestroy();
	}
	
	private void mappingWidgets() {
		tvListTitle=(TextView)findViewById(R.id.tvListTitle);
		btnsend=(Button)findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		etfeetback=(EditText)findViewById(R.id.etfeetback);
		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		SDcardTouseResource();
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			onBackPressed();
		}else if(btnsend==v){
			if(CheckFieldstatus()){
				UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.SEND_FEEDBACK, mActivity);
				// Despite its name, emailId holds the first and last name joined by a space; it is
				// passed as the username, and the stored email is passed as the third argument.
				String emailId=UserPrefernces.getUserValue("firstname", "", mActivity)+" "+UserPrefernces.getUserValue("lastname", "", mActivity);
				// The Integer argument 0 is never read by doInBackground.
				new AsyncTaskTestClass(etfeetback.getText().toString(),emailId,UserPrefernces.getUserValue("email", "", mActivity)).execute(0);
			}
		}
	}		
	
	private boolean CheckFieldstatus() {

		Boolean result = false;
		boolean iscompleteusetdetail=false;
		
		// If any one of email, firstname or lastname is empty or missing, the profile counts as
		// incomplete and iscompleteusetdetail becomes true.
		if(!TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, mActivity)) && !TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, mActivity))
				&& !TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, mActivity))) {

			  iscompleteusetdetail=false;
			} else {

				iscompleteusetdetail=true;
			}

		// Empty feedback is reported first; the profile check matters only once text is present.
		// Text made only of spaces passes, because it is not trimmed here.
		if (TextUtils.isEmpty(etfeetback.getText().toString())) {
			UDF.showDialog(
					getResources().getString(R.string.please_enter_Feedback),
					mActivity);
			etfeetback.requestFocus();
	}  else if (iscompleteusetdetail) {
			Intent intent = new Intent(mActivity, UserDetails.class);
			displayDialogToFillUserDetails(
					getResources().getString(R.string.please_complete_personal_detail),
					intent);
		} else {
			// True only when feedback text is present and all three profile values are set.
			result = true;
		}
		
		return result;
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}
	
	public void displayDialogToFillUserDetails(String msg, final Intent intent) {

		// A translucent full-screen dialog; its OK button dismisses it, adds flag 2 to the given
		// intent and starts that intent.
		final Dialog dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okdialogview);

		TextView tvtitle = (TextView) dialog.findViewById(R.id.dialog_title);
		tvtitle.setText(getString(R.string.app_name));
		tvtitle.setTypeface(UDF.getTypeface(mActivity));

		TextView tvMessage = (TextView) dialog
				.findViewById(R.id.dialog_message);
		tvMessage.setText(msg);
		tvMessage.setTypeface(UDF.getTypeface(mActivity));
		Button btnok = (Button) dialog.findViewById(R.id.ok);
		btnok.setTypeface(UDF.getTypeface(mActivity));
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent.putExtra("flag", 2);
				dialog.dismiss();
				UDF.setAnimation_B_T(mActivity);
				startActivity(intent);

			}
		});
		dialog.show();

	}
	
	
	
	private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
		/**
		 * Result code of the server call; doInBackground writes it and onPostExecute reads it
		 * afterwards.
		 */
		int reponse;
		ProgressDialog PD;
		String Feetback,Username,UserEmail;
		public AsyncTaskTestClass(String feetback, String username,
				String userEmail) {
			super();
			Feetback = feetback;
			Username = username;
			UserEmail = userEmail;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the request starts, and dismissed in onPostExecute
			// whatever the outcome.
			PD=ProgressDialog.show(mActivity, "", getString(R.string.progressLoading));

		}

		@Override
		protected Void doInBackground(Integer... params) {

			reponse=HTTPClient.SENDFEETBACKTOSERVER(mActivity,Feetback,Username,UserEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PD.dismiss();

			// 1 means the feedback was sent and 4 means no internet connection; any other value is
			// reported as a request that did not complete.
			if (reponse == 1) {

				Toast.makeText(mActivity,
						getResources().getString(R.string.feedback_send),Toast.LENGTH_SHORT).show();
				//navigate to setting screen
				onBackPressed();

			} else if (reponse == 4) {
				UDF.showDialog(getString(R.string.error_internetnotavailable),
						mActivity);
			} else {
				UDF.showDialog(getString(R.string.error_request_not_completed),
						mActivity);
			}
		}
	}
	 private void SDcardTouseResource()
	  {
		    // Index 0 holds each button's normal background and index 1 its pressed one; these
		    // inherited arrays are shared with onTouch.
		    NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive", this);
			NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover", this);		
		
		    backDrawablearr[0]=UDF.getDynamicDrawable("backactive", this);
			backDrawablearr[1]=UDF.getDynamicDrawable("backhover", this);
			
			btnBack.setBackgroundDrawable(backDrawablearr[0]);
			btnsend.setBackgroundDrawable(NextDrawablearr[0]);
		   
	  }
	
	 @Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v==btnsend)
		{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsend.setBackgroundDrawable(NextDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsend.setBackgroundDrawable(NextDrawablearr[0]);

			}
		}else if(v==btnBack)
		{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);

			}
		
		}

		// The touch is not consumed, so the click listeners still run after the background swap.
		return false;
	}
	
}
