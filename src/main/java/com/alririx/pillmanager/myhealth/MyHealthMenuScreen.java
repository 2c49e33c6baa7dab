/*
 * Edits one free-text health note, either the user's allergies or their medical conditions, chosen
 * by the screen title passed in the "myhealthmenu" extra. onCreate binds the views and sets that
 * title. onResume compares the title case-insensitively with two string resources to load the
 * stored note from shared preferences, and opens HelpScreen while the matching help flag reads
 * true. Send trims the text, commits it under the same key and leaves through onBackPressed. Touch
 * handling only swaps the button images and leaves clicks to onClick.
 */
package com.alririx.pillmanager.myhealth;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

public class MyHealthMenuScreen extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {
	MyHealthMenuScreen mActivity;
	Button btnBack, btnsend;
	EditText etfeetback;
	/**
	 * Preference keys shared by onResume, which reads the note, and onClick, which writes it;
	 * changing either value leaves notes saved under the old key unread.
	 */
	public static String HEALTH_MYALLERGIES = "healthallergies";
	public static String HEALTH_MYmedicalcondition = "healthmedicalcondition";
	SharedPreferences pref;
	/**
	 * Set in onResume from the help preference of the active mode; if the title matches neither
	 * mode it keeps its previous value, which is false on the first resume.
	 */
	boolean flagvalue = false;
	TextView tvListTitle, txt_healthmenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealthmenu);

		mActivity = this;
		registerBaseActivityReceiver();

		mappingWidgets();

		// The title text is the only record of which note this screen edits, and every later
		// branch compares against it, so a null or unmatched extra leaves the screen with no mode:
		// nothing is loaded and nothing is saved.
		tvListTitle.setText(getIntent().getStringExtra("myhealthmenu"));
		Typeface font = UDF.getTypeface(mActivity);
		txt_healthmenu.setTypeface(font);

		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, font, btnBack, btnsend);

		// Must be set here because onResume reads pref right after onCreate returns.
		pref = UDF.getPreference(mActivity);

	}

	@Override
	protected void onResume() {

		// Runs on every resume, including the return from HelpScreen, so the field is refilled
		// from the saved value and any unsaved typing is replaced.
		if (tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies))) {

			etfeetback.setText(pref.getString(HEALTH_MYALLERGIES, ""));

			// The default is true, so the help screen opens on each resume until false is stored
			// under this key.
			flagvalue = UDF.getPreference(mActivity).getBoolean("MyallergiesHelp", true);
			txt_healthmenu.setText(getResources().getString(R.string.Health5_Allergies));
			UDF.trackScreenName(Tags.TrackScreen.ALLERGIES_SCREEN, this);

		} else if (tvListTitle.getText().toString()
				.equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition))) {

			etfeetback.setText(pref.getString(HEALTH_MYmedicalcondition, ""));

			flagvalue = UDF.getPreference(mActivity).getBoolean("MymedicalconditionHelp", true);
			txt_healthmenu.setText(getResources().getString(R.string.Health6_medicalcondition));
			UDF.trackScreenName(Tags.TrackScreen.MEDICAL_CONDITIONS_SCREEN, this);

		}

		if (flagvalue) {
			Intent intent = new Intent(MyHealthMenuScreen.this, HelpScreen.class);

			// Repeats the mode check so that HelpScreen receives "Myallergies" or
			// "Mymedicalcondition" as its classname.
			if (tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies))) {
				intent.putExtra("classname", "Myallergies");
			} else if (tvListTitle.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition))) {
				intent.putExtra("classname", "Mymedicalcondition");
			}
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

	/**
	 * Must run before anything touches the view fields; the button images are loaded last because
	 * they need btnBack and btnsend already found.
	 */
	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnsend = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);
		etfeetback = (EditText) findViewById(R.id.etfeetback);
		txt_healthmenu = (TextView) findViewById(R.id.txt_healthmenu);
		btnBack.setOnClickListener(this);
		btnsend.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnsend.setOnTouchListener(this);
		SDcardTouseResource();
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			MyHealthMenuScreen.this.onBackPressed();
		} else if (btnsend == view) {
			// Only the active mode's key is written; with no matching mode the empty edit is still
			// committed and nothing changes.
			SharedPreferences.Editor editPref = pref.edit();

			if (tvListTitle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Health5_Allergies))) {
				editPref.putString(HEALTH_MYALLERGIES, etfeetback.getText().toString().trim());
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.SAVE_ALLERGIES, mActivity);
			} else if (tvListTitle.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.Health6_medicalcondition))) {
				editPref.putString(HEALTH_MYmedicalcondition, etfeetback.getText().toString().trim());
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.SAVE_MEDICAL_CONDITION, mActivity);
			}
			// commit writes synchronously before the screen closes, so the next opening of either
			// mode reads the new text.
			editPref.commit();

			MyHealthMenuScreen.this.onBackPressed();

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_L_R(this);
	}

	/**
	 * Shows a full-screen translucent dialog titled with the app name and showing msg; OK adds
	 * flag 2 to the given intent, dismisses the dialog, plays the bottom-to-top animation and
	 * starts that intent.
	 */
	public void displayDialogToFillUserDetails(String msg, final Intent intent) {

		final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		TextView tvDTitile = (TextView) lDialog.findViewById(R.id.dialog_title);
		tvDTitile.setText(getString(R.string.app_name));
		tvDTitile.setTypeface(UDF.getTypeface(mActivity));

		TextView tvDMessage = (TextView) lDialog.findViewById(R.id.dialog_message);
		tvDMessage.setText(msg);
		tvDMessage.setTypeface(UDF.getTypeface(mActivity));

		Button btnOk = (Button) lDialog.findViewById(R.id.ok);
		btnOk.setTypeface(UDF.getTypeface(mActivity));

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("flag", 2);
				lDialog.dismiss();
				UDF.setAnimation_B_T(mActivity);
				MyHealthMenuScreen.this.startActivity(intent);
			}
		});
		lDialog.show();

	}

	private void SDcardTouseResource() {
		// Index 0 holds the normal image and index 1 the pressed one, the order onTouch relies on.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", MyHealthMenuScreen.this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", MyHealthMenuScreen.this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", MyHealthMenuScreen.this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", MyHealthMenuScreen.this);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsend.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnsend) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click still reaches onClick.
		return false;
	}
}
