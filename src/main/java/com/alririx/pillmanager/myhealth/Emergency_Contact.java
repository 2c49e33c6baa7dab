/*
 * Lets the user view and edit two emergency contacts, each a name and a number, kept as strings in
 * the app's shared preferences under four public keys that other screens read. onCreate binds the
 * widgets and fills the four text fields from the stored values. The send button trims and commits
 * all four fields and then leaves through onBackPressed. Each resume launches a help screen while
 * its preference flag is true, and the back and send buttons swap between an idle and a pressed
 * image on touch.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class Emergency_Contact extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {


	TextView tvListTitle;
	Button btnsend, btnBack;
	EditText et_emergcontactname1, et_emergcontactnumber1,
			et_emergcontactname2, et_emergcontactnumber2;

	SharedPreferences pref;
	Emergency_Contact mActivity;

	/**
	 * Genrateimageselected reads these keys to decide whether each contact is filled in, so
	 * changing a value leaves data saved under the old key unreadable.
	 */
	public static String EMERGENCYCONTACTNAME1 = "emergencycontactname1";
	public static String EMERGENCYCONTACTNUMBER1 = "emergencycontactnumber1";
	public static String EMERGENCYCONTACTNAME2 = "emergencycontactname2";
	public static String EMERGENCYCONTACTNUMBER2 = "emergencycontactnumber2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emergencycontact);
		mActivity = Emergency_Contact.this;
		UDF.trackScreenName(Tags.TrackScreen.EMERGENCY_CONTACT_SCREEN,
				Emergency_Contact.this);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		
		// Must run before SetTitlePostionNEffect and the setText calls below, because those use
		// the widget fields it assigns.
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity),
				btnBack, btnsend);
		pref = UDF.getPreference(mActivity);

		// A key that was never saved loads as an empty string, so a first visit shows blank
		// fields.
		et_emergcontactname1
				.setText(pref.getString(EMERGENCYCONTACTNAME1, ""));
		et_emergcontactnumber1.setText(pref.getString(EMERGENCYCONTACTNUMBER1,
				""));
		et_emergcontactname2
				.setText(pref.getString(EMERGENCYCONTACTNAME2, ""));
		et_emergcontactnumber2.setText(pref.getString(EMERGENCYCONTACTNUMBER2,
				""));

	}

	@Override
	protected void onResume() {

		// The flag defaults to true, so the help screen opens on every resume while the stored
		// value is absent or true.
		if (UDF.getPreference(mActivity).getBoolean("EmergencyContactHelp",true)) {
			Intent i = new Intent(Emergency_Contact.this, HelpScreen.class);
			i.putExtra("classname", "EmergencyContact");
			startActivity(i);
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
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);

		btnsend = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);
		et_emergcontactname1 = (EditText) findViewById(R.id.et_emergcontactname1);
		et_emergcontactnumber1 = (EditText) findViewById(R.id.et_emergcontactnumber1);
		et_emergcontactname2 = (EditText) findViewById(R.id.et_emergcontactname2);
		et_emergcontactnumber2 = (EditText) findViewById(R.id.et_emergcontactnumber2);

		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (btnsend == v) {
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
					Tags.appAction.SAVE_EMERGENCY_CONTACTS, mActivity);

			// Each value is trimmed, so a field holding only spaces is saved as empty; commit
			// writes synchronously before the screen closes.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(EMERGENCYCONTACTNAME1, et_emergcontactname1
					.getText().toString().trim());
			editor.putString(EMERGENCYCONTACTNUMBER1,
					et_emergcontactnumber1.getText().toString().trim());
			editor.putString(EMERGENCYCONTACTNAME2, et_emergcontactname2
					.getText().toString().trim());
			editor.putString(EMERGENCYCONTACTNUMBER2,
					et_emergcontactnumber2.getText().toString().trim());
			editor.commit();
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_L_R(this);
	}
	@SuppressWarnings("deprecation")
	private void SDcardTouseResource(){
		// Index 0 holds the idle image and index 1 the pressed image; onTouch relies on this
		// layout of the inherited arrays.
		NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0]=UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1]=UDF.getDynamicDrawable("backhover", this);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnsend){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(v == btnBack){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		
		
		// Returning false leaves the event unconsumed, so the click listener still receives
		// onClick after the image swap.
		return false;
	}

}
