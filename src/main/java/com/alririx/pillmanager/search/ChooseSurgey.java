/*
 * Shows the user's saved surgery details from shared preferences, lets the user enter or clear the
 * surgery email, and then moves on in a multi-screen flow driven by TermsAndConditions. onCreate
 * maps the widgets, fills each text view from its preference key, hides the views left empty, and
 * listens for the keyboard Done action on the email field. The back and next buttons both ask
 * TermsAndConditions.FlowData for the next intent, using a direction constant and the incoming
 * "flag" extra, and then finish this screen. Before that, onResume records this class name in the
 * same flow.
 */
package com.alririx.pillmanager.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;

public class ChooseSurgey extends AppBaseActivity implements OnClickListener, OnTouchListener{

	
	private Button btnback, btn_register_here;
	ChooseSurgey mActivity;
	TextView tvNumber, tvAddress;
	TextView tvName1,tvpostcode,tvemail;
	TextView tvName;
	EditText etchoosesEmail;
	TextView tvListTitle;
	boolean Falgvarialbe=false;
	SharedPreferences preferences;
	/**
	 * Name passed to TermsAndConditions.Fill_FlowDatabasePath on each resume to identify this
	 * screen in the flow.
	 */
	String Classname = "ChooseSurgey";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesinglepharmacy);
		mActivity = this;
		mappingWidgets();
		// Loaded after mappingWidgets and before the fields below are filled from it.
		preferences = UDF.getPreference(mActivity);
		btn_register_here.setText(getString(R.string.label_Choose_surgery1));
		// Name and postcode are set only when their keys exist. The other three fields use an
		// empty default, so a missing key sets empty text, which CheckVisiblitry then hides.
		if(preferences.getString("doctorname", null) != null) {	
			tvName1.setText(preferences.getString("doctorname", ""));
		}
		if(preferences.getString("doctorpostcode", null) != null) {	
			tvpostcode.setText(preferences.getString(	"doctorpostcode", ""));	
		}
		if(preferences.getString("doctor_address_1", "") != null) {
			tvAddress.setText(preferences.getString("doctor_address_1", ""));
		}
		if(preferences.getString("doctorphonenumber", "") != null) {
			tvNumber.setText(preferences.getString("doctorphonenumber", ""));
		}
		if(preferences.getString("doctoremail", "") != null) {
			etchoosesEmail.setText(preferences.getString("doctoremail", ""));
		}
		
		// tvemail is never given text in this class, so its visibility rests on whatever text its
		// layout supplies.
		CheckVisiblitry(tvName1);
		CheckVisiblitry(tvAddress);
		CheckVisiblitry(tvpostcode);
		CheckVisiblitry(tvNumber);
		CheckVisiblitry(tvemail);
		UDF.SetTitlePostionNEffect(tvListTitle, btnback, UDF.getTypeface(mActivity), btnback, btn_register_here);
		
		preferences =UDF.getPreference(mActivity);
		registerBaseActivityReceiver();	
		
		etchoosesEmail.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the Done action is handled and consumed; any other action returns false so
				// the default behaviour still applies.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// A non-empty address that passes UDF.checkEmailId is saved under doctoremail
					// with commit, which writes synchronously, and the keyboard is then hidden.
					if(etchoosesEmail.getText().toString().length()>0 && UDF.checkEmailId(etchoosesEmail.getText().toString()))
					{
						Editor edit = UDF.getPreference(mActivity).edit();
						edit.putString("doctoremail", etchoosesEmail.getText().toString());
						edit.commit();
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);					
				        if(mActivity.getCurrentFocus()!=null )
				          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					else if(etchoosesEmail.getText().toString().length()==0){
						// An empty field is also saved, as an empty string, so the user can clear
						// a stored email.
						Editor edit = UDF.getPreference(mActivity).edit();
						edit.putString("doctoremail", etchoosesEmail.getText().toString());
						edit.commit();
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);					
				        if(mActivity.getCurrentFocus()!=null )
				          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
					    // Any other text keeps focus on the field and shows an error dialog
					    // without saving, so the stored email keeps its earlier value.
					    etchoosesEmail.requestFocus();
				    	UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
					}
					return true;
				}
			
				return false;
			}	
		});
		
	}
	/**
	 * GONE hides an empty view and also removes its space from the layout; a view with text is
	 * shown.
	 */
	private void CheckVisiblitry(TextView text) {
		if(text.getText().length()>0){
			text.setVisibility(View.VISIBLE);
		}else{
			text.setVisibility(View.GONE);
		}
	}


	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {

		
		btnback 		= (Button) findViewById(R.id.btnback);
		tvpostcode=(TextView)findViewById(R.id.tvpostcode);	
		tvName1=(TextView)findViewById(R.id.tvName1);

		tvName=(TextView)findViewById(R.id.tvName);
		// This screen shows the name in tvName1 and hides tvName.
		tvName1.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.GONE);
		
		tvAddress 		= (TextView) findViewById(R.id.tvAddress);
		tvNumber		= (TextView) findViewById(R.id.tvNumber);
		tvemail=(TextView)findViewById(R.id.tvemail);
		etchoosesEmail=(EditText)findViewById(R.id.etchoosesEmail);
		tvListTitle = (TextView)findViewById(R.id.tvListTitle);
		tvListTitle.setText(getString(R.string.my_surgery));
		etchoosesEmail.setVisibility(View.VISIBLE);
		etchoosesEmail.setHint(getResources().getString(R.string.hint_surgery_email));
		btn_register_here = (Button)findViewById(R.id.btn_register_here);
		btnback.setOnClickListener(this);
		btnback.setOnTouchListener(this);
		btn_register_here.setOnClickListener(this);
		btn_register_here.setOnTouchListener(this);
		btnback.setOnTouchListener(this);
		btn_register_here.setVisibility(View.VISIBLE);
		SDcardTouseResource();
	}
	
	
	@Override
	public void onBackPressed() {
		// Back asks the flow for the previous screen with TermsAndConditions.classback, and when
		// that returns null only this screen closes. A flag of 0, the default when the extra is
		// absent, picks UDF.setAnimation; any other value picks the top-to-bottom animation.
		Intent nextIntent = TermsAndConditions.FlowData(mActivity, TermsAndConditions.classback,getIntent().getIntExtra("flag", 0));
		if(nextIntent != null) startActivity(nextIntent);
		finish();
		if(getIntent().getIntExtra("flag", 0) == 0) {
            UDF.setAnimation(mActivity);
	     }else {
	    	UDF.setAnimation_T_B(mActivity);  
	     }
		// The base call comes after finish and the choice of animation.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		if((btnback) == v) {
			onBackPressed();
		}else if((btn_register_here) == v) {
			NextStepbeforupdate(TermsAndConditions.classnext);
		}
		
	}
  
	private void NextStepbeforupdate(String classnext) {
		
		
		// Same flow step as back but with classnext; here a non-zero flag uses the bottom-to-top
		// animation.
		Intent nextIntent = TermsAndConditions.FlowData(mActivity, classnext,getIntent().getIntExtra("flag", 0));
		
		if(nextIntent != null)startActivity(nextIntent);
    	
		finish();
         if(getIntent().getIntExtra("flag", 0) == 0) {
          UDF.setAnimation(mActivity);
	     }
	     else {
	    	UDF.setAnimation_B_T(mActivity);  
	     }
		
	}
	
	protected void onResume() {
		
		// Runs before super.onResume, so the flow records this screen under Classname with the
		// current flag.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname,getIntent().getIntExtra("flag", 0));	
		super.onResume();
	}
	/**
	 * Loads the back and next button drawables
	 * */
	private void SDcardTouseResource() {
		
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		
		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		
		// Both buttons start on their resting image (index 0); onTouch switches to index 1 while a
		// button is pressed.
		btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
		       }
		       if (event.getAction() == MotionEvent.ACTION_UP) {
		    	   btnback.setBackgroundDrawable(backDrawablearr[0]);
		       }	
		}else if(v==btn_register_here) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[1]);
		       }
		       if (event.getAction() == MotionEvent.ACTION_UP) {
		    	   btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
		       }
		}
		// Returning false lets the click listener still run after the pressed image has been set.
		return false;
		}

}
