/*
 * Form for patient contact details kept in shared preferences. onCreate looks up the fields and
 * then fills them from saved values. Save checks the fields in a fixed order, writes every field
 * back, and returns RESULT_OK to the caller. The date of birth is chosen in dialog 1 and stored as
 * the button's own day/month/year text. The number field is shown, and the postcode required, only
 * when SelectCountry.countryId is 240, and a text watcher puts dashes into the number as it is
 * typed.
 */
package com.alririx.pillmanager.reorder_medication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PatientDetails extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	Button btnBack, btnSave;
	LinearLayout llviewcontaner;
	Button btnDateOfBirth;
	EditText etFirstName,etnhsnumber, etLastName, etTelNo, etEmail, etAddress1,
			etpostcode1;
	Activity parentActivity;
	TextView tvTitle;
	/**
	 * Holds only the saved value loaded by getPreferences; saving reads the button text instead.
	 */
	String dateOfBirth;
	/**
	 * Preference keys shared by saveUserDataToPreference and getPreferences; renaming one orphans
	 * any value already saved under it.
	 */
	public static final String PATIENT_FIRST_NAME = "patient_firstname";
	public static final String PATIENT_LAST_NAME = "patient_lastname";
	public static final String PATIENT_TEL_NO = "patient_telephonenumber";
	public static final String PATIENT_EMAIL = "patient_email";
	public static final String PATIENT_DATE_OF_BIRTH = "patient_userdateofbirth";
	public static final String PATIENT_ADDRESS = "patient_user_address_1";
	public static final String PATIENT_POSTCODE = "patient_postcode";
	public static final String PATIENT_NHSNUMBER = "patient_nhsnumber";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.patientdetails);
		parentActivity = this;
		registerBaseActivityReceiver();
		mappingWidgets();
		// Runs after mappingWidgets because it writes into the views found there.
		getPreferences();
	};

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etEmail = (EditText) findViewById(R.id.etchoosesEmail);
		etTelNo = (EditText) findViewById(R.id.etTelNo);
		etAddress1 = (EditText) findViewById(R.id.etUserAddress1);
		etpostcode1 = (EditText) findViewById(R.id.etpostcode);
		btnDateOfBirth = (Button) findViewById(R.id.btnUserDateOfBirth);
		etnhsnumber= (EditText) findViewById(R.id.etnhsnumber);
		btnDateOfBirth.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Called after btnBack and btnSave are found, since it sets their backgrounds.
		SDcardTouseResource();
		
		
		// This changes visibility only; a hidden field that still holds saved text is still saved
		// and validated.
		if(SelectCountry.countryId==240){
			etnhsnumber.setVisibility(View.VISIBLE);
		}else{
			etnhsnumber.setVisibility(View.GONE);
		}
		llviewcontaner=(LinearLayout)findViewById(R.id.llviewcontaner);
		// Inserts the dashes of the NHS number while it is typed
		etnhsnumber.addTextChangedListener(new TextWatcher() {
			// Only an exact length of 4 or 8 triggers formatting: typing "1234" becomes "123-4",
			// and "123-4567" becomes "123-456-7". The nested setText calls this method again with
			// length 5 or 9, which matches neither branch, so it does not loop. The cursor is then
			// moved to the end.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 4 && s.charAt(3) != '-') {
				   CharSequence mFlterString =  s.subSequence(0, 3) + "-" + s.charAt(3);
				   etnhsnumber.setText(mFlterString);
				   etnhsnumber.setSelection(mFlterString.length());
				} else if (s.length() == 8 && s.charAt(7) != '-') {
				   CharSequence mFlterString =  s.subSequence(0, 7) + "-" + s.charAt(7);
				   etnhsnumber.setText(mFlterString);
				   etnhsnumber.setSelection(mFlterString.length());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
			    });
	}

	public void onClick(View v) {
		if (v == btnBack) {
			finish();
			UDF.setAnimation_T_B(parentActivity);
		} else if (v == btnSave) {
			// Invalid input shows a dialog and leaves the screen open; the caller gets RESULT_OK
			// only after a successful save.
			if (checkValidations()) {
				saveUserDataToPreference();
				setResult(RESULT_OK);
				finish();
				UDF.setAnimation_T_B(parentActivity);
			}
		} else if (v == btnDateOfBirth) {
			VisibilityMethod();

		}
	}

	private void VisibilityMethod() {

		showDialog(1);
	}

	/**
	 * Dialog 1 opens on today's date; any other id returns null. Activity-managed dialogs are
	 * created once per id and reused, so the starting date is taken when the dialog is first
	 * built.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case 1:
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker a, int year, int month_of_year,
				int day_of_month) {

			// The picker's zero-based month is shifted by one, so day 5 of month index 2 gives
			// "5/3/" followed by the year, with no zero padding. A date later than now is refused
			// with a dialog and the button text is kept.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date dates;
			try {
				dates = sdf.parse(day_of_month + "/" + (month_of_year + 1)
						+ "/" + year);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(dates);
				if (System.currentTimeMillis() < c2.getTimeInMillis()) {
					UDF.showDialog(
							getString(R.string.error_date_of_birth_infuture),
							parentActivity);
				} else {
					btnDateOfBirth.setText(new StringBuilder().append(day_of_month)
							.append("/").append((month_of_year + 1)).append("/")
							.append(year));
				}
				// Shows the picker again after every selection, whether or not the date was
				// accepted.
				VisibilityMethod();
			} catch (ParseException e) {
				// If parsing fails, the unchecked date text is used anyway.
				btnDateOfBirth.setText(new StringBuilder().append(day_of_month)
						.append("/").append((month_of_year + 1)).append("/")
						.append(year));
				e.printStackTrace();
			}
		}
	};

	/**
	 * It saves the patient details to shared prefs.
	 */
	private void saveUserDataToPreference() {
		// saving in the preferences
		SharedPreferences pref = UDF.getPreference(this);
		// Every value is trimmed, and the date of birth is taken from the button text. commit()
		// writes synchronously before the screen finishes.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PATIENT_FIRST_NAME, etFirstName.getText().toString()
				.trim());
		edit.putString(PATIENT_LAST_NAME, etLastName.getText().toString()
				.trim());
		edit.putString(PATIENT_TEL_NO, etTelNo.getText().toString().trim());
		edit.putString(PATIENT_EMAIL, etEmail.getText().toString().trim());
		edit.putString(PATIENT_ADDRESS, etAddress1.getText().toString().trim());
		edit.putString(PATIENT_POSTCODE, etpostcode1.getText().toString().trim());
		edit.putString(PATIENT_DATE_OF_BIRTH, btnDateOfBirth.getText()
				.toString().trim());
		edit.putString(PATIENT_NHSNUMBER, etnhsnumber.getText()
				.toString().trim());
		edit.commit();
	}

	/**
	 * Checks run in order: first name, last name, address, date of birth, empty email, email
	 * format, phone, postcode (only for country id 240), then the number. The first failure shows
	 * one dialog and returns false. An empty number passes. A number of 8 or fewer characters
	 * fails, and a longer one fails only when neither position 3 nor position 7 is a dash, so
	 * "123-456-7890" passes and "1234567890" fails.
	 */
	private boolean checkValidations() {
		boolean isOk = false;
		if (etFirstName.getText().toString().trim().length() <= 0) {
			etFirstName.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_firstname),
					parentActivity);
		} else if (etLastName.getText().toString().trim()
				.length() <= 0) {
			UDF.showDialog(getString(R.string.error_enter_lastname),
					parentActivity);
			etLastName.requestFocus();
		} else if (etAddress1.getText().toString().trim().length() <= 0) {
			etAddress1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_user_address_1),
					parentActivity);
		} else if (btnDateOfBirth.getText().toString().trim().length() <= 0) {
			btnDateOfBirth.requestFocus();
			UDF.showDialog(getString(R.string.error_date_of_birth),
					parentActivity);
		} else if (etEmail.getText().toString().trim().length() <= 0) {
			etEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_email),
					parentActivity);
		} else if (!UDF.checkEmailId(etEmail.getText().toString().trim())) {
			etEmail.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_valid_email),
					parentActivity);

		} else if (etTelNo.getText().toString().trim().length() <= 0) {
			etTelNo.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_telephone),
					parentActivity);
		} else if (etpostcode1.getText().toString().trim().length() <= 0 && SelectCountry.countryId==240) {
			etpostcode1.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_postcode),
					parentActivity);
		} else if (etnhsnumber.getText().toString().trim().length() >0) {
			if(etnhsnumber.getText().toString().trim().length() > 8 && 
					etnhsnumber.getText().toString().charAt(3) != '-' && etnhsnumber.getText().toString().charAt(7) != '-'){
				etnhsnumber.requestFocus();
				UDF.showDialog(getString(R.string.error_enter_nhsnumber),
					parentActivity);
			}
			else if(etnhsnumber.getText().toString().trim().length() <= 8 ){
				UDF.showDialog(getString(R.string.error_enter_nhsnumber),
					parentActivity);
			}else{
				isOk = true;
			}

		}
		else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Missing keys read as empty text.
	 */
	private void getPreferences() {

		SharedPreferences pref = UDF.getPreference(parentActivity);

		etFirstName.setText(pref.getString(PATIENT_FIRST_NAME, ""));
		etLastName.setText(pref.getString(PATIENT_LAST_NAME, ""));
		etTelNo.setText(pref.getString(PATIENT_TEL_NO, ""));
		etEmail.setText(pref.getString(PATIENT_EMAIL, ""));
		etAddress1.setText(pref.getString(PATIENT_ADDRESS, ""));
		etpostcode1.setText(pref.getString(PATIENT_POSTCODE, ""));
		etnhsnumber.setText(pref.getString(PATIENT_NHSNUMBER, ""));
		dateOfBirth = pref.getString(PATIENT_DATE_OF_BIRTH, "");
		btnDateOfBirth.setText(dateOfBirth);

		// A null default tells a key that was never saved apart from an empty name, so the title
		// changes only once details have been saved.
		if (pref.getString(
				PATIENT_FIRST_NAME, null) != null) {
			tvTitle.setText(this
					.getString(R.string.label_please_enter_patient_details));
		}
	}

	/**
	 * Index 0 is the normal look and index 1 the pressed look in the inherited drawable arrays.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"nextactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"nexthover", parentActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",
				parentActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP. Returning false lets the
	 * click still reach onClick.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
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
