/*
 * Shows the stored contact details of either a pharmacy or a doctor's surgery and lets the user
 * edit and save that contact's email address. The "flag" intent extra picks the contact, and it
 * defaults to the pharmacy when the extra is absent. onCreate binds the widgets, loads the button
 * drawables, sets the title and fills the views from shared preferences, in that order. Pressing
 * next validates the email, saves it under the key matching the flag, and closes the screen with
 * the same animation as going back.
 */
package com.alririx.pillmanager.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.UDF;

public class SendRegistervalue extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private Button btnback,btnnext;
	boolean Falgvarialbe=false;
	/**
	 * name, address, postcode, email, number and id are filled by get_PrefrencevaluePharmacy; only
	 * name, address, number and email reach the views.
	 */
	String Classname="RegisterPharmacy",name,address,postcode,email,number,id;
	TextView tvName,tvAddress,tvNumber,tvListTitle;
	LinearLayout ll_view015; 
	EditText etEmail;
	SendRegistervalue mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendregistervalue);
		mActivity = this;
		// mappingWidgets must run first because SDcardTouseResource, the title setup and the
		// preference loading all use the buttons and text views it looks up.
		mappingWidgets();
		SDcardTouseResource();
		// Setting title
				UDF.SetTitlePostionNEffect(tvListTitle, btnback,
						UDF.getTypeface(mActivity), btnnext, btnnext);
		get_PrefrencevaluePharmacy();
		// Registered here and unregistered in onDestroy, so each registration has a matching
		// release for this activity instance.
		registerBaseActivityReceiver();
	}
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	private void mappingWidgets() {
		btnback = (Button) findViewById(R.id.btnback);
		btnnext = (Button) findViewById(R.id.btnnext);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		ll_view015 = (LinearLayout) findViewById(R.id.ll_view015);
		etEmail=(EditText) findViewById(R.id.etchoosesEmail);

		btnback.setOnClickListener(this);
		btnnext.setOnClickListener(this);

		btnback.setTypeface(UDF.getTypeface(mActivity));
		btnnext.setTypeface(UDF.getTypeface(mActivity));
		// A missing "flag" extra reads as true, so the pharmacy title is shown by default; the
		// same default is used when saving and loading.
		if(getIntent().getBooleanExtra("flag", true))
		{
			tvListTitle.setText(getString(R.string.label_pharmacy_email));
		}
		else
		{
			tvListTitle.setText(getString(R.string.label_Surgery_email));
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		UDF.setAnimation_T_B(mActivity);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		}
		else if (btnnext == v) {
			if(CheckEdittext()){
				SaveData_pharmacy();
			}
		} 
	}
	private boolean CheckEdittext() {
		if(!UDF.checkEmailId(etEmail.getText().toString().trim()))
		{
			UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
			// Selecting the whole text and focusing the field lets the user retype the address
			// straight after dismissing the error dialog.
			etEmail.selectAll();
			etEmail.requestFocus();
			return false;
		}
		return true;    
	}
	private void SaveData_pharmacy() {
		// The key written here, "pharmacyemail" or "doctoremail", is the same key
		// get_PrefrencevaluePharmacy reads, so the saved value is shown the next time this screen
		// opens.
		if(getIntent().getBooleanExtra("flag", true))
		{
		SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
		editor.putString("pharmacyemail", etEmail.getText().toString());
		// commit() writes synchronously, so the value is stored before finish() closes the screen.
		editor.commit();
		}
		else
		{
			SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
			editor.putString("doctoremail", etEmail.getText().toString());
			editor.commit();
		
		}
		finish();
		UDF.setAnimation_T_B(mActivity);
	}
	private void get_PrefrencevaluePharmacy() {
		SharedPreferences preference = UDF.getPreference(mActivity);
		if(getIntent().getBooleanExtra("flag", true))
		{
		// The two pharmacy name parts are joined with a space, so if both are empty the name shown
		// is a single space.
		name=preference.getString("pharmacyname", "")+" "+preference.getString("pharmacy_nextline_name", "");
		address=preference.getString("pharmacy_address_1", "");
		email=preference.getString("pharmacyemail", "");
		number=preference.getString("pharmacy_Phone_1", "");
		id=preference.getString("pharmacyid", "");
		postcode=preference.getString("pharmacy_postcode_1", "");
		}
		else
		{
		name=preference.getString("doctorname", "");
		address=preference.getString("doctor_address_1", "");
		email=preference.getString("doctoremail", "");
		number=preference.getString("doctorphonenumber", "");
		id=preference.getString("doctorId", "");
		postcode=preference.getString("doctorpostcode", "");
		}
		// The postcode is appended only when the address is present: address "A" and postcode "P"
		// give "A,P", while an empty address stays empty even when there is a postcode.
		if(address!=null&&!TextUtils.isEmpty(address))
		{
			if(postcode!=null&&!TextUtils.isEmpty(postcode))
			{
				address = address+","+postcode;
			}
		}
		tvName.setText(name!=null?name:"");
		tvAddress.setText(address!=null?address:"");
		tvNumber.setText(number!=null?number:"");
		etEmail.setText(email!=null?email:"");

	}

	private void SDcardTouseResource() {
		// Index 0 holds the normal image and index 1 the pressed image, matching how onTouch swaps
		// them.
		NextDrawablearr[0]  = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);


		btnback.setBackgroundDrawable(backDrawablearr[0]); 
		btnnext.setBackgroundDrawable(NextDrawablearr[0]); 
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP;
		// returning false lets the click still reach onClick.
		if (v == btnnext) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnnext.setBackgroundDrawable(NextDrawablearr[1]); 
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnnext.setBackgroundDrawable(NextDrawablearr[0]);	

			}}
		else if (v == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnback.setBackgroundDrawable(backDrawablearr[1]); 
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}
}
