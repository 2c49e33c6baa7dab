package com.alririx.pillmanager.settings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;

public class AboutUs extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	TextView tvAboutus;
	TextView tvInfo;
	Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
		
		UDF.trackScreenName(Tags.TrackScreen.ABOUT_US_SCREEN, this);
		
		// Paired with unRegisterBaseActivityReceiver in onDestroy; removing either call leaves the
		// registration unbalanced.
		registerBaseActivityReceiver();
		
		mappingWidgets();
		
		String infoFormat = getString(R.string.format_aboutus_info);
		String appVersionName = UDF.getAppVersionName(this);
		// The format string takes one placeholder, which is filled with the version name.
		String aboutUsInfo = String.format(infoFormat, appVersionName);
		
		tvAboutus.setText(aboutUsInfo);
		
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year is read from the device clock when the screen is created, so the line always
		// shows the current year.
		String copyRightStr = String.format(getString(R.string.copyright), currentYear);
		tvInfo.setText(copyRightStr);
	}

	@Override
	protected void onDestroy() {

		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		
		tvAboutus = (TextView) findViewById(R.id.tvAboutus);
		
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		
		// Must run after btnBack is found, because it sets that button's background.
		SDcardTouseResource();
	}

	
	@Override
	public void onClick(View v) {

		if (v == btnBack) 
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}
	
	private void SDcardTouseResource()
	  {
		    // Fills the inherited two-slot array: slot 0 is the normal background and slot 1 the
		    // pressed one, which is how onTouch uses them.
		    backDrawablearr[0]=UDF.getDynamicDrawable("backactive", this);
			backDrawablearr[1]=UDF.getDynamicDrawable("backhover", this);
			btnBack.setBackgroundDrawable(backDrawablearr[0]);
		   
	  }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v==btnBack)
		{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);

			}
		}
		// Returning false leaves the touch unconsumed, so the click listener still fires and calls
		// onBackPressed.
		return false;
	}
}
