/*
 * Lets the user turn the app's passcode screen on or off and open passcode changing. onResume
 * reads the stored "passcodescreen" flag (default true) into the toggle and greys out or restores
 * the change-passcode label to match. Taps hand off to the Passcode or PasscodeApp screens, and
 * this screen shows the result the next time it resumes.
 */
package com.alririx.pillmanager.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.Passcode;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class Passcodesetting extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * Stays checked after every tap handled here, so only another screen's stored flag can leave
	 * it unchecked when onResume runs.
	 */
	private ToggleButton btnPasswordOnOff;
	Button btnBack;
	TextView Txt_changepasscode;
	RelativeLayout rlsenpasscode;
	String Passwordonoff;
	Passcodesetting mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcodesetting);
		mActivity=this;
		// Initialises the widgets once; their checked state is set later in onResume.
		UDF.trackScreenName(Tags.TrackScreen.PASSCODE_SETTING_SCREEN,this);
		mappingWidgets();

	}

	private void mappingWidgets() 
	{
		btnBack = (Button)findViewById(R.id.btnBack);
		rlsenpasscode = (RelativeLayout)findViewById(R.id.rlchangepasscode);
		
		Txt_changepasscode = (TextView)findViewById(R.id.Txt_changepasscode);
		btnPasswordOnOff = (ToggleButton) findViewById(R.id.btnpasscodeOnOff);
		 
		btnPasswordOnOff.setOnClickListener(this);
		rlsenpasscode.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		SDcardTouseResource();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reads the stored flag on each resume, so a change made on the Passcode or PasscodeApp
		// screen shows here on return.
		btnPasswordOnOff.setChecked(ApplicationPreferences.getBooleanValue("passcodescreen", true, this));
		Changecoloreffect(btnPasswordOnOff.isChecked());
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}

	/**
	 * Sets the change-passcode label to the normal colour when the passcode is on and to the
	 * disabled colour when it is off.
	 */
	void Changecoloreffect(boolean TVgreen)
	{ 
		if(TVgreen)
		{
			Txt_changepasscode.setTextColor(getResources().getColor(R.color.white_bg_font_color));
		}
		else
		{
			Txt_changepasscode.setTextColor(getResources().getColor(R.color.disable_text));
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Falls through to the next if; that check cannot match the toggle, so only one branch
		// runs.
		if(v==btnPasswordOnOff) 
		{
			if(btnPasswordOnOff.isChecked())
			{
				// Turning the toggle on opens Passcode with the "flagPasswordOn" extra.
				Intent intp = new Intent(this,Passcode.class);
				intp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intp.putExtra("flag1", 1);
				intp.putExtra("flag", "flagPasswordOn");
				intp.putExtra("from", "setting");
				startActivity(intp);
				UDF.setAnimation_B_T(mActivity);
			}
			else
			{
				// Turning the toggle off is undone here at once, and PasscodeApp opens with
				// ONOFF=true to handle the switch-off.
				btnPasswordOnOff.setChecked(true);
				Passcodesetting activity = ((Passcodesetting) this);
				Intent i = new Intent(activity,PasscodeApp.class);
				i.putExtra("ONOFF", true);
				startActivity(i);
				UDF.setAnimation_B_T(mActivity);
			}
		}
		if(v==btnBack)
		{
			onBackPressed();
		}
		else if(v==rlsenpasscode)
		{
			// Changing the passcode is only allowed while the passcode is on.
			if(btnPasswordOnOff.isChecked())
			{
				Intent inti = new Intent(this,Passcode.class);
				inti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				inti.putExtra("flag1", 1);
				inti.putExtra("flag", "change");
				startActivity(inti);
				UDF.setAnimation_B_T(mActivity);
			}
		}
	}
	
	 
	private void SDcardTouseResource() 
	{
		// Fills the inherited backDrawablearr: index 0 is the normal image, index 1 the pressed
		// one.
		backDrawablearr[0]= UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1]= UDF.getDynamicDrawable("backhover", this);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}
	  
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		if (v == btnBack) 
		{ 
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					btnBack.setBackgroundDrawable(backDrawablearr[1]);
				}                                          
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					btnBack.setBackgroundDrawable(backDrawablearr[0]);
				}
		}
		// Returning false lets the click listener still get the tap after the image swap.
		return false;
	}
	
}
