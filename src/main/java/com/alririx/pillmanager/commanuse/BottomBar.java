/*
 * Abstract base for screens with a bottom button bar and a pharmacy header. A subclass sets its
 * layout, then calls mappingWidgets to find the buttons, attach this class as click and touch
 * listener, and load the normal and pressed images, and FindHeaderView to fill the header from
 * stored preferences. The flags Flagmyhealth and FlagGraph are set by subclasses: Flagmyhealth
 * picks the back target, home button image and label, and FlagGraph picks which graph opens.
 * onClick sends each button to its screen after checks on stored user details, medicines or
 * readings, while onTouch swaps the button images.
 */
package com.alririx.pillmanager.commanuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.myhealth.Genrateimageselected;
import com.alririx.pillmanager.myhealth.GraphViewBmi;
import com.alririx.pillmanager.myhealth.GraphViewINR;
import com.alririx.pillmanager.myhealth.MyHealth;
import com.alririx.pillmanager.myhealth.Myhealthspacesend;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.sideeffect.SideEffect1;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

public abstract class BottomBar extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	protected Button btnHome, btnMore, btn_setciticallimit, btn_Graphview, Btn_genrate, Btn_send;

	protected LinearLayout layregisterHeader, layunregisterHeader;

	/**
	 * Set to this activity in onCreate and used as the Context for intents, preferences, helpers
	 * and dialogs.
	 */
	protected Activity parentActivity;

	/**
	 * Flagmyhealth must be set before mappingWidgets for the home image and label, but
	 * onBackPressed reads it at press time; FlagGraph false means the BMI graph, true the INR
	 * graph.
	 */
	protected Boolean Flagmyhealth = false, FlagGraph = false;

	protected TextView txt_spacecheck_1, text_header_name, text_header_Address, text_header_postcode;;

	/**
	 * Index 0 is the normal image and index 1 the pressed image, as for the arrays in
	 * CloseAllAcitvty.
	 */
	protected Drawable[] HomeDrawablearr = new Drawable[2];

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		/** Set the context in activty object for accessing from other classes */
		parentActivity = this;
	}

	/**
	 * Every id must exist in the subclass layout, or the listener calls below throw a
	 * NullPointerException.
	 */
	protected void mappingWidgets() {

		btnHome = (Button) findViewById(R.id.btnHome);
		btnMore = (Button) findViewById(R.id.btnMore);
		btn_setciticallimit = (Button) findViewById(R.id.btn_setciticallimit);
		txt_spacecheck_1 = (TextView) findViewById(R.id.txt_spacecheck_1);

		btn_Graphview = (Button) findViewById(R.id.btn_Graphview);
		Btn_genrate = (Button) findViewById(R.id.Btn_genrate);
		Btn_send = (Button) findViewById(R.id.Btn_send);

		btnHome.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btn_Graphview.setOnClickListener(this);

		btnHome.setOnTouchListener(this);
		Btn_genrate.setOnTouchListener(this);

		Btn_genrate.setOnClickListener(this);

		// btn_setciticallimit gets only a touch listener here, so its click handling must come
		// from the subclass.
		btn_setciticallimit.setOnTouchListener(this);
		btn_Graphview.setOnTouchListener(this);

		Btn_send.setOnClickListener(this);
		Btn_send.setOnTouchListener(this);

		// bottom bar image setting.
		SDcardTouseResource();
	}

	/**
	 * The registered header is shown only when the stored pharmacy name is non-empty and the
	 * register flag equals "true" ignoring case; for example "TRUE" with name "Central" shows it,
	 * while "false" or an empty name shows the unregistered header.
	 */
	protected void FindHeaderView(Activity parentActivity) {
		String lFlag, lname;
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);

		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", parentActivity));

		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);

		/** set typeface for all text view of header and footer */
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(parentActivity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(parentActivity));
		ApplicationPreferences.getValue("selected_pharmacy_Registerflag", parentActivity);
		lFlag = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", parentActivity);
		lname = ApplicationPreferences.getValue("selected_pharmacy_name", parentActivity);
		if (lname != null && !TextUtils.isEmpty(lname) && lFlag != null && !TextUtils.isEmpty(lFlag)
				&& lFlag.equalsIgnoreCase("true")) {

			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);
			String lPharmacyname = ApplicationPreferences.getValue("selected_pharmacy_name", parentActivity);
			String lPharmacynextLinename = ApplicationPreferences.getValue(
					"selected_pharmacy_nextline_name", parentActivity);
			// The header name is two lines: the stored name, then the stored next-line name.
			text_header_name.setText(lPharmacyname + "\n" + lPharmacynextLinename);
			text_header_Address.setText(ApplicationPreferences.getValue("selected_pharmacy_address",
					parentActivity));
			text_header_postcode.setText(ApplicationPreferences.getValue("selected_pharmacy_postcode",
					parentActivity));

		} else {
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// The home button also routes here, so it leads to MyHealth when Flagmyhealth is set and
		// to HomeScreen otherwise.
		Intent intent;
		if (Flagmyhealth) {
			intent = new Intent(parentActivity, MyHealth.class);
		} else {
			intent = new Intent(parentActivity, HomeScreen.class);
		}

		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and closes
		// the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(parentActivity);
		super.onBackPressed();
	}

	/**
	 * Views are matched by identity against the fields set in mappingWidgets, and each branch
	 * opens its screen only after its check passes.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		if (v == btnHome) {
			onBackPressed();

		} else if (v == Btn_genrate) {

			// check for required details of user before sharing details.
			boolean lIsDetailEmpty = false;
			final String lEmail = UserPrefernces.getUserValue("email", null, parentActivity);
			final String lFirstname = UserPrefernces.getUserValue("firstname", null, parentActivity);
			final String lSurname = UserPrefernces.getUserValue("lastname", null, parentActivity);
			final String lAddress = UserPrefernces.getUserValue("user_address_1", null, parentActivity);
			final String lDOB = UserPrefernces.getUserValue("userdateofbirth", null, parentActivity);
			final String lPhone = UserPrefernces.getUserValue("telephonenumber", null, parentActivity);

			// Any one of the six details being empty sends the user to fill in their details
			// instead of generating.
			lIsDetailEmpty = (TextUtils.isEmpty(lEmail) || TextUtils.isEmpty(lFirstname)
					|| TextUtils.isEmpty(lSurname) || TextUtils.isEmpty(lAddress) || TextUtils.isEmpty(lDOB) || TextUtils
						.isEmpty(lPhone));

			// This replaces the six-field result rather than adding to it: with an empty email but
			// a stored postcode, lIsDetailEmpty becomes false and generation goes ahead.
			if (SelectCountry.countryId == 240) {
				// for this country only the postcode is checked
				lIsDetailEmpty = TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, parentActivity));
			}

			if (lIsDetailEmpty) {
				Intent intent = new Intent(parentActivity, UserDetails.class);
				displayDialogToFillUserDetails(
						getResources().getString(R.string.please_complete_personal_detail), intent, 1);
			} else {
				// Stores "GenrateWallpaperHelp" as true before opening the generate screen; commit
				// writes it synchronously.
				SharedPreferences.Editor editor = UDF.getPreference(parentActivity).edit();
				editor.putBoolean("GenrateWallpaperHelp", true);
				editor.commit();
				Intent lIntent = new Intent(parentActivity, Genrateimageselected.class);
				lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lIntent);

				UDF.setAnimation_R_L(parentActivity);
			}
		} else if (v == btnMore) {
			// The side effect screen opens only when at least one medicine row is stored.
			if (loadMedicines()) {
				Intent in = new Intent(parentActivity, SideEffect1.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);

				UDF.setAnimation_R_L(parentActivity);
			} else {
				UDF.showDialog(getString(R.string.msg_no_medicine_add), parentActivity);
			}

		} else if (v == btn_Graphview) {
			if (!FlagGraph) {
				Boolean lFlagBmi = false;
				BmiReadingHelper lBmiReadingHelper = new BmiReadingHelper(parentActivity);

				lBmiReadingHelper.open();

				Cursor lBmiCursor = lBmiReadingHelper.getBloodPressure();
				// A graph needs at least two readings; with one stored reading the alert is shown
				// instead.
				if (lBmiCursor != null && lBmiCursor.moveToFirst() && lBmiCursor.getCount() >= 2) {
					lFlagBmi = true;
				}
				if (lFlagBmi) {
					Intent lIntent = new Intent(parentActivity, GraphViewBmi.class);
					lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(lIntent);

					UDF.setAnimation_B_T(parentActivity);
				} else {
					UDF.showDialog(getResources().getString(R.string.alert_text_Not_Enough_Record_For_Graph_bmi),
							parentActivity);
				}
				// Cursor and helper are closed after the decision in both the graph and alert
				// cases.
				lBmiCursor.close();
				lBmiReadingHelper.close();
			} else {
				Boolean lFlagInr = false;

				INRReadingHelper dbHelper = new INRReadingHelper(parentActivity);
				dbHelper.open();
				Cursor INRcursor = dbHelper.getINR();
				// Same two-reading rule as the BMI branch, applied to the INR cursor.
				if (INRcursor != null && INRcursor.moveToFirst() && INRcursor.getCount() >= 2) {
					lFlagInr = true;
				}
				if (lFlagInr) {
					Intent lIntent = new Intent(parentActivity, GraphViewINR.class);
					lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(lIntent);

					UDF.setAnimation_B_T(parentActivity);

				} else {
					UDF.showDialog(getResources().getString(R.string.alert_text_Not_Enough_Record_For_Graph_inr),
							parentActivity);
				}
				INRcursor.close();
				dbHelper.close();

			}
		} else if (v == Btn_send) {
			// check for required details of user before sharing details.
			boolean lIsDetailEmpty = false;
			final String lEmail = UserPrefernces.getUserValue("email", null, parentActivity);
			final String lFirstname = UserPrefernces.getUserValue("firstname", null, parentActivity);
			final String lSurname = UserPrefernces.getUserValue("lastname", null, parentActivity);
			final String lAddress = UserPrefernces.getUserValue("user_address_1", null, parentActivity);
			final String lDOB = UserPrefernces.getUserValue("userdateofbirth", null, parentActivity);
			final String lPhone = UserPrefernces.getUserValue("telephonenumber", null, parentActivity);

			lIsDetailEmpty = (TextUtils.isEmpty(lEmail) || TextUtils.isEmpty(lFirstname)
					|| TextUtils.isEmpty(lSurname) || TextUtils.isEmpty(lAddress) || TextUtils.isEmpty(lDOB) || TextUtils
						.isEmpty(lPhone));

			if (SelectCountry.countryId == 240) {
				// for this country only the postcode is checked
				lIsDetailEmpty = TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, parentActivity));
			}

			if (lIsDetailEmpty) {
				Intent intent = new Intent(parentActivity, UserDetails.class);
				displayDialogToFillUserDetails(
						getResources().getString(R.string.please_complete_personal_detail), intent, 1);
			} else {
				Intent lIntent = new Intent(parentActivity, Myhealthspacesend.class);
				lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lIntent);

				UDF.setAnimation_R_L(parentActivity);

			}
		}

	}

	/**
	 * The dialog has a single OK button; pressing it adds extra "flag" with value 2 to the given
	 * intent, dismisses the dialog and starts that intent.
	 */
	protected void displayDialogToFillUserDetails(String message, final Intent intent, final int source) {
		// The translucent no-title theme lets the r_okdialogview layout draw its own frame over
		// the current screen.
		final Dialog lDialog = new Dialog(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
		title.setText(getString(R.string.app_name));
		title.setTypeface(UDF.getTypeface(parentActivity));

		TextView msg = (TextView) lDialog.findViewById(R.id.dialog_message);
		msg.setText(message);
		msg.setTypeface(UDF.getTypeface(parentActivity));

		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(parentActivity));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("flag", 2);
				lDialog.dismiss();
				UDF.setAnimation_B_T(parentActivity);
				startActivity(intent);

			}
		});

		lDialog.show();
	}

	/**
	 * Fills the shared image arrays and sets the normal image on each bar button; it must run
	 * after the buttons are found, because it calls them directly.
	 */
	private void SDcardTouseResource() {
		// this is bottom buttons image
		NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);

		// Btn_send and btn_Graphview share the home images kept in backDrawablearr.
		backDrawablearr[0] = UDF.getDynamicDrawable("homeactive", parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("homehover", parentActivity);

		// In the MyHealth flow the home button shows back images and the back label, matching
		// onBackPressed returning to MyHealth.
		if (Flagmyhealth) {
			HomeDrawablearr[0] = UDF.getDynamicDrawable("backactive", parentActivity);
			HomeDrawablearr[1] = UDF.getDynamicDrawable("backhover", parentActivity);
			btnHome.setText(getResources().getString(R.string.label_back));
		} else {
			HomeDrawablearr[0] = UDF.getDynamicDrawable("homeactive", parentActivity);
			HomeDrawablearr[1] = UDF.getDynamicDrawable("homehover", parentActivity);
		}

		btnHome.setBackgroundDrawable(HomeDrawablearr[0]);
		Btn_send.setBackgroundDrawable(backDrawablearr[0]);
		btn_Graphview.setBackgroundDrawable(backDrawablearr[0]);

		Btn_genrate.setBackgroundDrawable(NextDrawablearr[0]);
		btn_setciticallimit.setBackgroundDrawable(NextDrawablearr[0]);

	}

	/**
	 * Shows the pressed image on ACTION_DOWN and the normal one on ACTION_UP for each button
	 * group.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btn_setciticallimit || Btn_genrate == v) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(NextDrawablearr[0]);
			}

		} else if (v == btn_Graphview || v == Btn_send) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(backDrawablearr[0]);
			}

		} else if (v == btnHome) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(HomeDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(HomeDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click listeners still receive the
		// tap.
		return false;
	}

	/**
	 * @return true if at least one medicine is stored
	 */
	private boolean loadMedicines() {
		boolean lStatus = false;
		String[] lColumns = { "recid", "name", "takenwhenneeded" };

		MedicineHelper lMedicine = new MedicineHelper(parentActivity);
		lMedicine.open();
		Cursor lSelect = lMedicine.getMedicines(lColumns);

		// moveToFirst is true only when the cursor has at least one row.
		if (lSelect != null && lSelect.moveToFirst()) {
			lStatus = true;
		}

		lSelect.close();
		lMedicine.close();

		return lStatus;
	}

}
