/*
 * Collects a doctor's surgery name, email, address and phone number, stores them in shared
 * preferences and moves through a step-by-step flow whose targets come from
 * TermsAndConditions.FlowData. The "flag" intent extra (0 when absent) decides whether the Skip
 * button is shown and whether FlowHelper entries are updated on leaving. onResume marks this
 * screen with 1 each time it is shown. Unlike MyPharmacy, the forward flow update is done in
 * onClick before NextStep, and Skip goes to TermsAndConditions.classskip rather than classnext.
 */
package com.alririx.pillmanager.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.UDF;

public class MySurgery extends AppBaseActivity implements OnClickListener,
		OnTouchListener {
	TextView tvTitle;
	// Static Field
	public static final String DOCTOR_ID = "doctorId";
	public static final String DOCTOR_NAME = "doctorname";
	public static final String DOCTOR_ADDRESS_1 = "doctor_address_1";
	public static final String DOCTOR_POSTCODE = "doctorpostcode";
	public static final String DOCTOR_PHONENUMBER = "doctorphonenumber";
	public static final String DOCTOR_EMAIL = "doctoremail";
	// Preference
	SharedPreferences preferences;
	// Widgets
	EditText etDoctorName, etDoctorEmail, etphoneno, etAddress1;
	Button btnBack, btnSave, btncancel;
	/**
	 * Assigned in onCreate before mappingWidgets, which passes it as the Context to UDF.
	 */
	Activity parentActivity;
	/**
	 * Name this screen uses for Fill_FlowDatabasePath and for its own flow updates.
	 */
	String Classname = "MySurgery";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mysurgery);

		parentActivity = this;

		registerBaseActivityReceiver();

		mappingWidgets();
		// Only with flag 0 does btnBack appear, relabelled as Skip; otherwise it is hidden.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setText(getString(R.string.label_skip));
			btncancel.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
			btncancel.setVisibility(View.VISIBLE);
		}
		UDF.SetTitlePostionNEffect(tvTitle, btncancel,
				UDF.getTypeface(parentActivity), btnBack, btnSave);

	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// Reloaded on each resume and set before getPreferences reads it.
		preferences = UDF.getPreference(this);
		TermsAndConditions.Fill_FlowDatabasePath(parentActivity, Classname, getIntent()
				.getIntExtra("flag", 0));
		// Marks this screen with 1 each time it is shown; onClick writes 0 for it before moving
		// forward when flag is 0.
		ChangeFlowPotion(Classname, 1);
		getPreferences();
		super.onResume();
	}

	// //////////////Change Flowpotion//////
	private void ChangeFlowPotion(String classname, int flag) {
		FlowHelper Flowhepler;
		Flowhepler = new FlowHelper(parentActivity);
		Flowhepler.open();
		Flowhepler.Update_ClassSearch(classname,
				getIntent().getIntExtra("flag", 0), flag);
		Flowhepler.close();
	}

	// //////////mapping_WidgetId//////
	private void mappingWidgets() {
		// EditText
		etDoctorName = (EditText) findViewById(R.id.etDoctorName);
		etDoctorEmail = (EditText) findViewById(R.id.etDoctorEmail);
		etAddress1 = (EditText) findViewById(R.id.etSurgeryAddress1);
		etphoneno = (EditText) findViewById(R.id.etphoneno);
		// Button
		btncancel = (Button) findViewById(R.id.btncancel);
		// btnBack acts as the Skip button and leads to classskip.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView text_mysurgery01 = (TextView) findViewById(R.id.text_mysurgery01);
		TextView text_mysurgery02 = (TextView) findViewById(R.id.text_mysurgery02);
		TextView text_mysurgery03 = (TextView) findViewById(R.id.text_mysurgery03);
		TextView text_mysurgery04 = (TextView) findViewById(R.id.text_mysurgery04);
		TextView tvWelMessageMyPrescription=(TextView)findViewById(R.id.tvMyPrescriptionWelcomeNote);
		UDF.textviewtypefont(text_mysurgery01,
				UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery02,
				UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery03,
				UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_mysurgery04,
				UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(tvWelMessageMyPrescription,
				UDF.getTypeface(parentActivity));

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btncancel.setOnClickListener(this);

		// Runs after btncancel and btnSave are assigned, since it sets their backgrounds.
		SDcardTouseResource();
		btnBack.setTypeface(UDF.getTypeface(parentActivity));
		btnSave.setTypeface(UDF.getTypeface(parentActivity));
		btncancel.setTypeface(UDF.getTypeface(parentActivity));

	}

	// ///////BackPressed//////////
	@Override
	public void onBackPressed() {
		// With flag 0, the classback entry is marked 1. The navigation below repeats NextStep for
		// classback, but with no 0 written for this screen's own entry.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			ChangeFlowPotion(TermsAndConditions.classback, 1);
		}
		Intent intent = TermsAndConditions.FlowData(parentActivity, TermsAndConditions.classback, getIntent()
				.getIntExtra("flag", 0));
		if (intent != null) {
			startActivity(intent);
		}
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(parentActivity);
		} else {
			UDF.setAnimation_T_B(parentActivity);
		}
		super.onBackPressed();
	}

	/**
	 * Performs no flow update itself; onClick does that before calling it. A null intent from
	 * FlowData still finishes the activity.
	 */
	private void NextStep(String directions) {
		Intent intent = TermsAndConditions.FlowData(parentActivity, directions, getIntent()
				.getIntExtra("flag", 0));
		if (intent != null) {
			startActivity(intent);
		}
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(parentActivity);
		} else {
			UDF.setAnimation_T_B(parentActivity);
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel uses the same back flow as the system back key.
		if (v == btncancel) {
			onBackPressed();
		}
		if (v == btnBack) {
			// With flag 0, this screen is marked 0, then the user goes to classskip without
			// saving.
			if (getIntent().getIntExtra("flag", 0) == 0) {
				ChangeFlowPotion(Classname, 0);
			}
			NextStep(TermsAndConditions.classskip);

		} else if (v == btnSave) {
			// The order is validate, save, mark the flow, navigate. If validation fails, nothing
			// is written and the screen stays open.
			if (checkValidations()) {
				saveUserDataToPreference();
				if (getIntent().getIntExtra("flag", 0) == 0) {
					ChangeFlowPotion(Classname, 0);
				}
				NextStep(TermsAndConditions.classnext);

			}
		}
	}

	/**
	 * Stores trimmed values; commit is synchronous, so they are on disk before NextStep starts the
	 * next screen. The ID and postcode keys are not written here.
	 */
	private void saveUserDataToPreference() {
		Editor editor = UDF.getPreference(MySurgery.this).edit();

		editor.putString(DOCTOR_NAME, etDoctorName.getText().toString().trim());
		editor.putString(DOCTOR_EMAIL, etDoctorEmail.getText().toString()
				.trim());
		editor.putString(DOCTOR_ADDRESS_1, etAddress1.getText().toString()
				.trim());
		editor.putString(DOCTOR_PHONENUMBER, etphoneno.getText().toString()
				.trim());
		editor.commit();

	}

	/**
	 * The first failing field gets focus and an error dialog. Name and address must be non-blank
	 * after trimming. Email is checked only when its untrimmed text is non-empty, so a single
	 * space goes to checkEmailId. Phone is not validated.
	 */
	private boolean checkValidations() {
		if (etDoctorName.getText().toString().trim().length() == 0) {
			etDoctorName.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_doctorname), parentActivity);
			return false;
		}
		if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_sugery_address_1),
					parentActivity);
			return false;
		}
		if (etDoctorEmail.getText().toString().length() > 0) {
			if (!UDF.checkEmailId(etDoctorEmail.getText()
					.toString())) {
				etDoctorEmail.requestFocus();
				UDF.showDialog(getString(R.string.error_enter_valid_email),
						parentActivity);
				return false;
			}
		}

		return true;
	}

	private void getPreferences() {
		etDoctorName.setText(preferences.getString(DOCTOR_ID, ""));
		etDoctorName.setText(preferences.getString(DOCTOR_NAME, ""));
		etDoctorEmail.setText(preferences.getString(DOCTOR_EMAIL, ""));
		etAddress1.setText(preferences.getString(DOCTOR_ADDRESS_1, ""));
		etphoneno.setText(preferences.getString(DOCTOR_PHONENUMBER, ""));
		// The title changes to the doctor-details label only when both name and email are stored
		// and non-empty.
		if (!TextUtils.isEmpty(preferences.getString(DOCTOR_NAME, null))
				&& !TextUtils.isEmpty(preferences
						.getString(DOCTOR_EMAIL, null))) {
			tvTitle.setText(getString(R.string.label_doctor_details));
		}
	}

	/**
	 * Static so it can be called without this screen. Putting null removes each key, including ID
	 * and postcode, which this screen never writes; commit applies the change synchronously.
	 */
	public static void ClearMySurgery(Context context) {
		Editor editor = UDF.getPreference(context).edit();
		editor.putString(DOCTOR_NAME, null);
		editor.putString(DOCTOR_EMAIL, null);
		editor.putString(DOCTOR_ADDRESS_1, null);
		editor.putString(DOCTOR_POSTCODE, null);
		editor.putString(DOCTOR_PHONENUMBER, null);
		editor.putString(DOCTOR_ID, null);
		editor.commit();
	}

	/**
	 * Index 0 holds each button's resting image and index 1 its pressed image, loaded by name into
	 * the inherited arrays.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", parentActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", parentActivity);
		btncancel.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btncancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btncancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btncancel.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

}
