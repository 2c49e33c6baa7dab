/*
 * Shows one on/off setting and keeps it as a boolean in the preferences returned by
 * UDF.getPreference, under the key MYCHOICECHECK. onCreate loads the stored value into the toggle,
 * with false when nothing is stored. Only the send button writes the toggle back, logs an event
 * and then leaves; the back button leaves without saving. onTouch swaps each button's background
 * between its resting image (index 0) and its pressed image (index 1). On every resume a help
 * screen opens while the "MychoiceHelp" preference is true or missing.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class MyChoice extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	Button btnsend,btnBack;
	TextView tvListTitle;
	ToggleButton btnOnOff;
	MyChoice mActivity;
	SharedPreferences pref;
	/**
	 * Public and static, so code outside this activity can read or write the same preference with
	 * this key.
	 */
	public static String MYCHOICECHECK="mychoicecheck";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mychoice);
		mActivity=this;
		UDF.trackScreenName(Tags.TrackScreen.MY_CHOICE_SCREEN, this);
		registerBaseActivityReceiver();
		// Must run before the next two steps, because they use the buttons, title and toggle that
		// it assigns.
		mappingWidgets();
         UDF.SetTitlePostionNEffect(tvListTitle,btnBack, UDF.getTypeface(mActivity), btnBack,btnsend);
		pref=UDF.getPreference(mActivity);
		// A missing key reads as false, so the toggle starts unchecked.
		btnOnOff.setChecked(pref.getBoolean(MYCHOICECHECK, false));
	}
	@Override
	protected void onResume() {
		// The default is true, and this class never writes this key, so the help screen opens on
		// every resume while the stored value is true or missing.
		boolean diff = UDF.getPreference(mActivity).getBoolean("MychoiceHelp", true);
		if (diff) {
			Intent intent = new Intent(this, HelpScreen.class);
			intent.putExtra("classname", "Mychoice");
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	private void mappingWidgets() {
		tvListTitle=(TextView) findViewById(R.id.tvListTitle);
		btnOnOff=(ToggleButton) findViewById(R.id.btnOnOff);
		btnsend=(Button) findViewById(R.id.btnSend);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		// Runs after the buttons are found, because it sets their backgrounds.
		SDcardTouseResource();
	}
	public void onClick(View v) {
		if (v==btnBack) {
			onBackPressed();
		}else if(btnsend==v){
			// The toggle state is joined to the action name as text, so the event name ends in
			// "true" or "false".
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.OFFICIAL_ORGAN_DONOR_PROGRAM_+btnOnOff.isChecked(), mActivity);
			SharedPreferences.Editor e=pref.edit();
			e.putBoolean(MYCHOICECHECK, btnOnOff.isChecked());
			// commit() writes to storage before returning, so the value is saved before the screen
			// closes.
			e.commit();
			onBackPressed();
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        UDF.setAnimation_L_R(this);
	}
	/**
	 * Loads the resting (index 0) and pressed (index 1) images for both buttons into the arrays
	 * from the base class, then shows the resting ones.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0]= UDF.getDynamicDrawable("nextactive", MyChoice.this);
		NextDrawablearr[1]= UDF.getDynamicDrawable("nexthover", MyChoice.this);
		backDrawablearr[0]= UDF.getDynamicDrawable("backactive", MyChoice.this);
		backDrawablearr[1]= UDF.getDynamicDrawable("backhover", MyChoice.this);

		btnBack.setBackgroundDrawable(backDrawablearr[0])	;
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	}
	/**
	 * Returns false so the event is not consumed and onClick still fires after the image swap.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnsend) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(NextDrawablearr[1]);
					
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
			
		} 
		
		return false;
	}
	
}
