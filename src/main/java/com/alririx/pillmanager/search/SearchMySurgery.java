/*
 * Lets the user find a surgery by a typed postcode or county, by current location, or skip the
 * step, inside a screen flow kept in a local database. The intent's "flag" extra picks which
 * buttons show, which flow rows are updated and which transition animation plays. A postcode
 * search stores the text in a Typeclass with type 1. A location search asks for fine location on a
 * worker thread, fills the Typeclass there, and then posts back to a main-thread handler that sets
 * type 2. Both searches pass the Typeclass to the next screen named by TermsAndConditions.
 */
package com.alririx.pillmanager.search;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.entity.Typeclass;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class SearchMySurgery extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	Button BtnSkip, BtnNext, btnback, BtnSearchpostcode;

	LinearLayout BtnmapSearchmap;
	SearchMySurgery mActivity;
	Typeclass typeclass;
	protected EditText etsearchpostcode;
	/**
	 * Key under which this screen's position is written to and read from the flow database.
	 */
	String Classname = "SearchMySurgery";
	/**
	 * Index 0 holds the normal background of the map button and index 1 the pressed one, swapped
	 * in onTouch.
	 */
	Drawable[] MapDrawablearr = new Drawable[2];
	/**
	 * Only filled when the flag extra is 2.
	 */
	String reOrderPrescription;
	ProgressDialog PD;
	SharedPreferences preferences;
	TextView text_postcode_01, text_search_01, tvtitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchpharmacy);
		mActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.SEARCH_SURGERY_SCREEN, this);
		mappingWidgets();
		typeclass = new Typeclass();
		// A missing flag reads as 0, which is the mode that offers Skip and Back but hides Next.
		if (getIntent().getIntExtra("flag", 0) == 2) {
			reOrderPrescription = getIntent().getStringExtra(
					"reOrderPrescription");
		}

		if (getIntent().getIntExtra("flag", 0) != 0) {
			BtnSkip.setVisibility(View.GONE);
		} else {
			BtnNext.setVisibility(View.GONE);
			btnback.setVisibility(View.VISIBLE);
		}
		UDF.SetTitlePostionNEffect(tvtitle, btnback, UDF.getTypeface(mActivity),
				BtnSkip, BtnNext);
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Each time the screen becomes visible, it records its flow path and marks both this class and
	 * "SelectMySurgery" with status 1. The Skip button later overwrites these rows with 0.
	 */
	protected void onResume() {
		preferences = UDF.getPreference(SearchMySurgery.this);
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname,
				getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname, 1);
		ChangeFlowPotion("SelectMySurgery", 1);
		super.onResume();
	}

	/**
	 * Opens a FlowHelper, updates the row for the class under the current flag, and closes it
	 * again, so no connection is held between calls.
	 */
	private void ChangeFlowPotion(String classname, int status) {
		FlowHelper Fob = new FlowHelper(mActivity);
		Fob.open();
		Fob.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0),
				status);
		Fob.close();
	}

	protected void mappingWidgets() {
		BtnSkip = (Button) findViewById(R.id.btnskip);
		BtnNext = (Button) findViewById(R.id.btnnext);
		btnback = (Button) findViewById(R.id.btnback);
		BtnSearchpostcode = (Button) findViewById(R.id.btnsearchpostcode);
		BtnmapSearchmap = (LinearLayout) findViewById(R.id.btnsearchmapcode);
		etsearchpostcode = (EditText) findViewById(R.id.etsearchpostcode);

		((LinearLayout) findViewById(R.id.LL_PharmacyVisibily))
				.setVisibility(View.GONE);
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText(getString(R.string.surgery_Search));
		text_postcode_01 = (TextView) findViewById(R.id.text_postcode_01);
		text_search_01 = (TextView) findViewById(R.id.text_search_01);

		// Refreshes the shared country id from preferences, keeping the current value as the
		// default when none is saved. This decides whether the label and hint ask for a county or
		// a postcode.
		SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
				SelectCountry.pre_Countryname, SelectCountry.countryId);
		if (UDF.compareIcrelandForCountyDisplay(mActivity,
				SelectCountry.countryId)) {
			text_postcode_01.setText(getString(R.string.Search_enter_County));
			etsearchpostcode.setHint(getString(R.string.hint_county));
		} else {
			text_postcode_01.setText(getString(R.string.Search_enter_postcode));
			etsearchpostcode.setHint(getString(R.string.hint_Postcode));
		}

		BtnSkip.setOnClickListener(this);
		BtnNext.setOnClickListener(this);
		BtnSearchpostcode.setOnClickListener(this);
		BtnmapSearchmap.setOnClickListener(this);
		btnback.setOnClickListener(this);

		BtnSearchpostcode.setOnTouchListener(this);
		BtnmapSearchmap.setOnTouchListener(this);
		btnback.setOnTouchListener(this);

		BtnSkip.setTypeface(UDF.getTypeface(mActivity));
		btnback.setTypeface(UDF.getTypeface(mActivity));
		BtnSearchpostcode.setTypeface(UDF.getTypeface(mActivity));

		SDcardTouseResource();
		UDF.textviewtypefont(text_postcode_01, UDF.getTypeface(mActivity));

		UDF.textviewtypefont(text_search_01, UDF.getTypeface(mActivity));
	}

	/* Background thread Data back */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					PD.dismiss();
					// Both coordinates must be nonzero. For example, latitude 51.5 with longitude
					// 0.0 is treated as no location found, and an error dialog is shown instead of
					// moving on.
					if (typeclass.getlatitude().doubleValue() != 0.0
							&& typeclass.getlongitude().doubleValue() != 0.0) {
						typeclass.settype(2);
						NextStep(TermsAndConditions.classnext);
					} else {
						UDF.showDialog(getString(R.string.no_location_find), mActivity);
					}
					break;
			}
		}

	};


	/**
	 * Marks this screen and the previous flow screen with status 1 and starts the previous screen
	 * when FlowData returns an intent. This activity always finishes. Flag 0 uses the default
	 * animation and any other flag uses the top-to-bottom one.
	 */
	public void onBackPressed() {
		ChangeFlowPotion(Classname, 1);
		ChangeFlowPotion(TermsAndConditions.classback, 1);

		Intent intet = TermsAndConditions.FlowData(this, TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));
		if (intet != null) {
			startActivity(intet);
		}
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_T_B(mActivity);
		}
		super.onBackPressed();
	}

	/**
	 * Moves forward to the named flow screen and attaches the Typeclass as "classobj". If FlowData
	 * yields null, the activity still finishes. Nonzero flags use the bottom-to-top animation.
	 */
	private void NextStep(String classname) {
		Intent intet = TermsAndConditions.FlowData(this, classname, getIntent()
				.getIntExtra("flag", 0));
		if (intet != null) {
			intet.putExtra("classobj", typeclass);
			startActivity(intet);
		}
		finish();

		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_B_T(mActivity);
		}
	}

	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		} else if (BtnmapSearchmap == v) {
			UDF.trackEvent(Tags.appCatagory.SEARCH_SURGERY,
					Tags.appAction.SEARCH_AROUND_NEAR_SURGERY, mActivity);
			// The progress dialog stays up until message 0 arrives or the permission request is
			// denied or needs a rationale.
			PD = ProgressDialog.show(mActivity, "",
					getString(R.string.loading_please_wait));
			new Thread(new Runnable() {
				public void run() {
					// Gives the worker thread a Looper before the permission request runs on it.
					Looper.prepare();
					Dexter.withActivity(mActivity)
							.withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse response) {
							// Runs on the worker thread and fills the Typeclass's coordinates
							// before the handler reads them.
							HTTPClient.find_Location(mActivity, typeclass);
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse response) {
							if (PD != null && PD.isShowing())
								PD.dismiss();
							// After a permanent denial, the dialog offers the system settings
							// because the prompt will not appear again.
							if (response.isPermanentlyDenied()) {
								UDF.showSettingsDialog(mActivity);
							}
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
							if (PD != null && PD.isShowing())
								PD.dismiss();
							// Dismisses the progress dialog and continues the request without
							// showing a custom rationale.
							token.continuePermissionRequest();
						}
					}).check();

				}
			}).start();
		} else if (BtnSearchpostcode == v) {
			UDF.trackEvent(Tags.appCatagory.SEARCH_SURGERY,
					Tags.appAction.SEARCH_SURGERY_BY_POST_CODE, mActivity);
			typeclass.settype(1);
			if (checkValidationspostcode()) {
				typeclass.setlpostcode(etsearchpostcode.getText().toString());
				NextStep(TermsAndConditions.classnext);
			}
		} else if (BtnSkip == v) {
			UDF.trackEvent(Tags.appCatagory.SEARCH_SURGERY,
					Tags.appAction.SKIP_SEARCH_SURGERY_SCREEN, mActivity);
			// Skipping resets this screen and "SelectMySurgery" to status 0, then jumps to the
			// flow's skip target, not the next one.
			ChangeFlowPotion(Classname, 0);
			ChangeFlowPotion("SelectMySurgery", 0);
			NextStep(TermsAndConditions.classskip);

		} else if (BtnNext == v) {
			// Next searches by the typed postcode, as the search button does.
			typeclass.settype(1);
			if (checkValidationspostcode()) {
				typeclass.setlpostcode(etsearchpostcode.getText().toString());
				NextStep(TermsAndConditions.classnext);
			}
		}
	}

	/**
	 * Returns true only when the field holds non-blank text and the device is online. For example,
	 * "   " trims to length 0, so focus moves to the field, the county or postcode error is shown
	 * depending on the stored country, and the method returns false.
	 */
	@SuppressWarnings("deprecation")
	protected boolean checkValidationspostcode() {
		if (etsearchpostcode.getText().toString().trim().length() == 0) {
			etsearchpostcode.requestFocus();
			SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
					SelectCountry.pre_Countryname, SelectCountry.countryId);
			if (UDF.compareIcrelandForCountyDisplay(getApplicationContext(),
					SelectCountry.countryId)) {
				UDF.showDialog(getResources().getString(
						R.string.error_enter_County), mActivity);
			} else {
				UDF.showDialog(getResources().getString(
						R.string.error_enter_postcode), mActivity);
			}
			return false;
		} else {
			if (!UDF.checkInternetConnection(mActivity)) {
				UDF.showDialog(getString(R.string.error_internetnotavailable),
						mActivity);
				return false;
			}
		}

		return true;
	}

	/**
	 * Loads the normal and pressed backgrounds for the verify, back and map buttons into their
	 * two-slot arrays, then applies each normal background.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("verfiyactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("verfiyhover", mActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		MapDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		MapDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
		BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
		BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[0]);
	}

	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent events) {
		if (v == BtnSearchpostcode) {
			if (events.getAction() == MotionEvent.ACTION_DOWN) {//button pressed
				BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (events.getAction() == MotionEvent.ACTION_UP) {//button released
				BtnSearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == BtnmapSearchmap) {
			if (events.getAction() == MotionEvent.ACTION_DOWN) {//button pressed
				BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[1]);
			}
			if (events.getAction() == MotionEvent.ACTION_UP) {//button released
				BtnmapSearchmap.setBackgroundDrawable(MapDrawablearr[0]);
			}

		} else if (v == btnback) {
			if (events.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (events.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}

		}
		return false;
	}
}
