/*
 * Runs a four-digit passcode screen in which the length of the text in etPasscode drives four
 * indicator images, and the CustomWatcher acts once the fourth character arrives. The "flag" extra
 * picks the mode: FLAG_PASSWORD_ON either sets a new passcode (enter, then confirm) or turns the
 * stored one off by matching it, while PasswordChange walks through old, new and confirm steps
 * counted by countSteps. Results are written to SharedPreferences under PASSWORD and
 * FLAG_PASSWORD_ON. Without a "from" extra the screen is part of a setup flow, records its
 * position through FlowHelper, and moves forward or back through TermsAndConditions.
 */
package com.alririx.pillmanager.commanuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class Passcode extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Intent "flag" value for the set-or-disable mode, also used as the preferences key that
	 * records whether a passcode is active.
	 */
	public static final String	FLAG_PASSWORD_ON	= "flagPasswordOn";
	/**
	 * Intent "flag" value for the three-step change mode.
	 */
	public static final String	PasswordChange		= "change";

	public static final String	PASSWORD			= "password";
	LinearLayout				layPasscodeImage;
	EditText					etPasscode;
	ImageView					imgpassword1, imgpassword2, imgpassword3,imgpassword4;
	Button						btnCancel;
	/**
	 * flag holds the mode read in onCreate; oldPassword holds the first entry of a new passcode
	 * until the confirming entry is compared with it.
	 */
	String						flag, confirmPassword, oldPassword;
	TextView					tvTitle, tvHeader;
	SharedPreferences			preferences;
	/**
	 * Stored passcode loaded in onCreate; null means none is stored, which makes FLAG_PASSWORD_ON
	 * mode set a new one instead of disabling.
	 */
	private String				password;
	/**
	 * Step of the change mode: 0 checks the old passcode, 1 captures the new one, 2 confirms it.
	 */
	private int					countSteps	= 0;

	String						Classname	= "Passcode";
	/**
	 * Index 0 is the filled-digit image and index 1 the empty one, as DisplayviewItem uses them.
	 */
	Drawable[]					ONOFFDrawablearr	= new Drawable[2];
	
	Activity activity;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passcode);
		activity = this;
		mappingWidgets();

		preferences = UDF.getPreference(this);
		password = preferences.getString(PASSWORD, null);

		flag = getIntent().getStringExtra("flag");
		if (flag != null && flag.equals(FLAG_PASSWORD_ON)) {
			// A "from" extra discards the stored passcode, so this path always asks for a new one.
			if (getIntent().hasExtra("from")) {
				password = null;
			}
			if (password != null) {
				tvTitle.setText(getString(R.string.label_enter_passcode));
			} else {
				tvTitle.setText(getString(R.string.label_enter_new_passcode));
			}
			// Flow bookkeeping runs only outside the "from" path; value 1 marks this screen as
			// current, and the success path later writes 0.
			if (!getIntent().hasExtra("from")) {
				TermsAndConditions.Fill_FlowDatabasePath(this, Classname,getIntent().getIntExtra("flag1", 0));
				ChangeFlowPotion(Classname,1);
			}
			((TextView) findViewById(R.id.tvHeader)).setText(R.string.label_set_passcode);
			
		} else if (flag != null && flag.equals(PasswordChange)) {
			tvTitle.setText(getString(R.string.label_enter_old_passcode));
		}
		
		
		
		UDF.SetTitlePostionNEffect(tvHeader, btnCancel, UDF.getTypeface(this), btnCancel, btnCancel);
	}


	/**
	 * Opens a FlowHelper, updates the entry for the given class name and the "flag1" extra
	 * (default 0) with value, then closes it.
	 */
	private void ChangeFlowPotion(String Class ,int value) {
		
		FlowHelper     helper = new FlowHelper(Passcode.this);
		helper.open();
		helper.Update_ClassSearch(Class, getIntent().getIntExtra("flag1", 0),value);
		helper.close();
    	
	}


	private void mappingWidgets() {
		imgpassword1 = (ImageView) findViewById(R.id.imgpassword1);
		imgpassword2 = (ImageView) findViewById(R.id.imgpassword2);
		imgpassword3 = (ImageView) findViewById(R.id.imgpassword3);
		imgpassword4 = (ImageView) findViewById(R.id.imgpassword4);

		btnCancel = (Button) findViewById(R.id.btnCancel);

		layPasscodeImage = (LinearLayout) findViewById(R.id.layPasscodeImage);

		etPasscode = (EditText) findViewById(R.id.etPasscode);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvHeader = (TextView) findViewById(R.id.tvHeader);

		etPasscode.requestFocus();

		// The 200 ms delay lets the requested focus settle before the soft keyboard is asked for.
		etPasscode.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(etPasscode, 0);
				}
			}
		}, 200);

		btnCancel.setOnClickListener(this);
		btnCancel.setOnTouchListener(this);

		// Must run before the watcher is attached, because DisplayviewItem reads ONOFFDrawablearr
		// on the first text change.
		SDcardTouseResource();

		etPasscode.addTextChangedListener(new CustomWatcher());
	}

	private class CustomWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Lengths 0 to 3 only update the indicators; verification happens only at exactly 4,
			// and longer text falls to default.
			int txtLength = s.toString().length();
			switch (txtLength) {
			case 0:
				DisplayviewItem(0);
				break;
			case 1:
				DisplayviewItem(1);

				break;
			case 2:
				DisplayviewItem(2);
				break;
			case 3:
				DisplayviewItem(3);
				break;
			case 4:
				DisplayviewItem(4);
				
				if (flag != null && flag.equals(FLAG_PASSWORD_ON)) {
					if (password == null) {
						// The first four digits are kept in oldPassword and the field is cleared,
						// which fires this watcher again with length 0 and resets the indicators.
						if (oldPassword == null) {
							oldPassword = etPasscode.getText().toString();
							etPasscode.setText("");
							tvTitle.setText(getString(R.string.label_confirm_new_passcode));
						} else if (oldPassword.equals(etPasscode.getText().toString())) {
							
							UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.PASSCODE_STATUS_ON, activity);
							
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(PASSWORD, oldPassword);
							editor.putBoolean(FLAG_PASSWORD_ON, true);
							editor.commit();

							if (getIntent().hasExtra("from")) {
								ApplicationPreferences.setBooleanValue("passcodescreen", true, Passcode.this);
							}

							SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname,SelectCountry.countryId);
							Nextset(TermsAndConditions.classnext);
							ChangeFlowPotion(Classname,0);
						} else {
							// A mismatched confirmation discards the first entry and restarts from
							// entering a new passcode.
							oldPassword = null;
							etPasscode.setText("");
							tvTitle.setText(getString(R.string.label_enter_new_passcode));
						}
					} else {

						// Matching the stored passcode writes the active flag as false and closes
						// the screen; a wrong entry only clears the field for another try.
						if (password.equals(etPasscode.getText().toString())) {
							
							UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.PASSCODE_STATUS_OFF, activity);
							SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
							editor.putString(PASSWORD, oldPassword);
							editor.putBoolean(FLAG_PASSWORD_ON, false);
							editor.commit();
							finish();
						} else {
							etPasscode.setText("");
						}
					}
				} else if (flag != null && flag.equals(PasswordChange)) {
					
					UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.CHANGE_PASSCODE, activity);
					// Example with "1234" stored: typing 1234 advances to step 1; typing 5678
					// keeps it and moves to step 2; typing 5678 again saves it and finishes, while
					// typing 5679 resets to step 0 and shows a toast.
					if (countSteps == 0) {
						// A wrong old passcode clears the field without advancing and without a
						// message.
						if (password != null && password.equals(etPasscode.getText().toString())) {
							tvTitle.setText(getString(R.string.label_enter_new_passcode));
							countSteps++;
						}
						etPasscode.setText("");
					} else if (countSteps == 1) {
						oldPassword = etPasscode.getText().toString();

						tvTitle.setText(getString(R.string.label_confirm_new_passcode));
						etPasscode.setText("");
						countSteps++;
					} else if (countSteps == 2) {
						if (oldPassword != null && oldPassword.equals(etPasscode.getText().toString())) {
							SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
							editor.putString(PASSWORD, oldPassword);
							editor.putBoolean(FLAG_PASSWORD_ON, true);
							editor.commit();
							finish();
						} else {
							oldPassword = null;
							etPasscode.setText("");
							tvTitle.setText(getString(R.string.label_enter_old_passcode));
							countSteps = 0;
							Toast.makeText(Passcode.this, getString(R.string.msg_incorrect_passcode),Toast.LENGTH_LONG).show();
						}
					}

				}
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	/**
	 * Builds the next screen's intent through TermsAndConditions.FlowData only when there is no
	 * "from" extra, finishes this activity, then starts that intent if one was built; a "flag1" of
	 * 0 picks setAnimation, any other value setAnimation_T_B.
	 */
	private void Nextset(String CLASSNAME) { 
		 Intent sharecountry = null;
		
		 if (!getIntent().hasExtra("from")) { 
			 sharecountry	= TermsAndConditions.FlowData(this, CLASSNAME, getIntent().getIntExtra("flag1", 0));
		 }
		
		 this.finish();
		 if (sharecountry != null)
			 startActivity(sharecountry);

		 if (getIntent().getIntExtra("flag1", 0) == 0)
			 UDF.setAnimation(this);
		 else
			 UDF.setAnimation_T_B(this);
	} 
	
	@Override
	public void onBackPressed() {
		// A non-zero "flag1" just closes the screen; otherwise the flow entry for the previous
		// class is marked and Nextset navigates to it. super.onBackPressed runs in both branches.
		if (getIntent().getIntExtra("flag1", 0) != 0) {
			this.finish();
			UDF.setAnimation_T_B(this);
		}else{
			ChangeFlowPotion(TermsAndConditions.classback,1);
			Nextset(TermsAndConditions.classback);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Cancel goes through the same back handling as the hardware back key.
		if (v == btnCancel) {
			onBackPressed();
		}
	}

	private void SDcardTouseResource() {
		// backDrawablearr is an inherited field; index 0 is the normal cancel image and index 1
		// the pressed one, as onTouch switches them.
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		
		ONOFFDrawablearr[0] = UDF.getDynamicDrawable("passcode_on",this);
		ONOFFDrawablearr[1] = UDF.getDynamicDrawable("passcode_off",this);
		
		btnCancel.setBackgroundDrawable(backDrawablearr[0]);

	}

	/**
	 * Fills the first i indicators and empties the rest, so 2 gives two filled and two empty;
	 * values outside 0 to 4 change nothing.
	 */
	public void DisplayviewItem(int i) {

		if (i == 0) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
			
		} else if (i == 1) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);

		} else if (i == 2) {

			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (i == 3) {

			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (i == 4) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[0]);
		}

	}

	/**
	 * Swaps the cancel background on press and release; returning false lets the click listener
	 * still receive the tap.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (v == btnCancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnCancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnCancel.setBackgroundDrawable(backDrawablearr[0]);
			}

		}

		return false;
	}

}
