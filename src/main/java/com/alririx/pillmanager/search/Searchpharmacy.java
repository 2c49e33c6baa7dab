/*
 * Lets the user search for pharmacies by postcode (or county), by pharmacy name or by current
 * location, and hands a Typeclass holding the search mode and value to the next screen that
 * TermsAndConditions.FlowData resolves. The "flag" intent extra, 0 when absent, separates the
 * first-run flow from a later visit. It decides whether Skip or back is shown, which flow entries
 * get rewritten and which transition animation plays. Each resume records this screen and
 * SelectPharmacy in the flow database. Each click validates its input, sets the Typeclass type (0
 * name, 1 postcode, 2 location) and calls NextStep. A location search checks the permission on a
 * worker thread, and the handler then picks up the result on the main thread.
 */
package com.alririx.pillmanager.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.alririx.pillmanager.util.Tags.TrackScreen;
import com.alririx.pillmanager.util.Tags.appAction;
import com.alririx.pillmanager.util.Tags.appCatagory;
import com.alririx.pillmanager.util.UDF;

public class Searchpharmacy extends AppBaseActivity implements OnClickListener ,OnTouchListener{

	/**
	 * Holds this activity so the UDF helpers and the anonymous listener and thread classes can use
	 * it as their Context.
	 */
	Searchpharmacy mActivity;
	/**
	 * Its type and search value are set in onClick or handleMessage, and it is sent on as the
	 * "classobj" extra.
	 */
	Typeclass typeclass;
	/**
	 * Key under which this screen is written to and read from the flow database.
	 */
	String Classname = "Searchpharmacy";

	Button BtnSkip, btnback, btnsearchpostcode, btnsearchpharmacyname;
	LinearLayout btnsearchmapcode ;
	EditText etsearchpostcode, etsearchpharmacyname;
	TextView tvtitle;

	TextView text_postcode_01, text_search_01,
			text_pharmacyname_01;

	SharedPreferences preferences;

	ProgressDialog PD;

	/**
	 * Index 0 is the normal background of the location search layout and index 1 is its pressed
	 * background; onTouch switches between them.
	 */
	protected Drawable[] MapDrawablearr = new Drawable[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchpharmacy);
		mActivity = this;
		UDF.trackScreenName(TrackScreen.SEARCHPHARMACY_SCREEN,mActivity);
		mappingWidgets();

		// A missing extra counts as 0, so a plain launch shows Skip, while any other value hides
		// Skip and shows back.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			BtnSkip.setVisibility(View.VISIBLE);
		} else {
			BtnSkip.setVisibility(View.INVISIBLE);
			btnback.setVisibility(View.VISIBLE);
		}
		UDF.SetTitlePostionNEffect(tvtitle, btnback, UDF.getTypeface(mActivity), BtnSkip, BtnSkip);
	}

	@Override
	protected void onResume() {
		preferences = UDF.getPreference(this);

		int flag = getIntent().getIntExtra("flag", 0);
		// The flow path is filled for this class and flag before the two entries below are
		// updated.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, flag);

		// Each resume writes action 1 for this screen and SelectPharmacy, undoing a 0 an earlier
		// Skip may have written.
		ChangeFlowPotion(Classname, 1);
		ChangeFlowPotion("SelectPharmacy", 1);
		// The Typeclass is created once and kept across resumes, so search mode and values set
		// before the activity was paused are preserved.
		if (typeclass == null) typeclass = new Typeclass();

		super.onResume();
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Opens a new FlowHelper for every call, updates the entry for classname with the current flag
	 * and the given action, then closes it.
	 */
	private void ChangeFlowPotion(String classname, int action) {
		FlowHelper helper = new FlowHelper(mActivity);
		helper.open();
		helper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0),action);
		helper.close();
	}

	/**
	 * If FlowData returns null, no activity is started, but this one still finishes and its exit
	 * animation still plays.
	 */
	private void NextStep(String classpath) {

		Intent intent = TermsAndConditions.FlowData(mActivity, classpath,getIntent().getIntExtra("flag", 0));
		if (intent != null) {
			intent.putExtra("classobj", typeclass);
			startActivity(intent);
		}

		finish();
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_B_T(mActivity);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state rather than only hiding it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

	}

	protected void mappingWidgets() {
		BtnSkip = (Button) findViewById(R.id.btnskip);
		btnback = (Button) findViewById(R.id.btnback);

		btnsearchmapcode = (LinearLayout) findViewById(R.id.btnsearchmapcode);

		btnsearchpostcode = (Button) findViewById(R.id.btnsearchpostcode);
		btnsearchpharmacyname = (Button) findViewById(R.id.btnsearchpharmacyname);

		etsearchpostcode = (EditText) findViewById(R.id.etsearchpostcode);
		etsearchpharmacyname = (EditText) findViewById(R.id.etsearchpharmacyname);
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		tvtitle.setText(getString(R.string.pharmacy_Search1));

		((LinearLayout) findViewById(R.id.LL_PharmacyVisibily)).setVisibility(View.VISIBLE);

		text_postcode_01 = (TextView) findViewById(R.id.text_postcode_01);
		text_search_01 = (TextView) findViewById(R.id.text_search_01);
		text_pharmacyname_01 = (TextView) findViewById(R.id.text_pharmacyname_01);

		// Reads the saved country with the current static value as the default and stores it back
		// in SelectCountry.countryId, which checkValidationspostcode reads later.
		SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
		// The same check picks the label, the hint and later the empty-field error, so county
		// countries see "county" wording throughout.
		if(UDF.compareIcrelandForCountyDisplay(mActivity,SelectCountry.countryId))
		{
			text_postcode_01.setText(getString(R.string.Search_enter_County));
			((EditText)findViewById(R.id.etsearchpostcode)).setHint(getString(R.string.hint_county));			
		}else{
			text_postcode_01.setText(getString(R.string.Search_enter_postcode));
			((EditText)findViewById(R.id.etsearchpostcode)).setHint(getString(R.string.hint_Postcode));
		}
		
		
		// click event on button
		BtnSkip.setOnClickListener(this);
		btnback.setOnClickListener(this);

		btnsearchpostcode.setOnClickListener(this);
		btnsearchmapcode.setOnClickListener(this);
		btnsearchpharmacyname.setOnClickListener(this);

		// Touch Event for Drawable
		btnback.setOnTouchListener(this);

		btnsearchpostcode.setOnTouchListener(this);
		btnsearchmapcode.setOnTouchListener(this);
		btnsearchpharmacyname.setOnTouchListener(this);

		// set Button Type face
		BtnSkip.setTypeface(UDF.getTypeface(mActivity));
		btnback.setTypeface(UDF.getTypeface(mActivity));

		// Must run after the buttons are looked up, because it sets their backgrounds.
		SDcardTouseResource();
		
		UDF.textviewtypefont(text_pharmacyname_01, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(text_postcode_01, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(text_search_01, UDF.getTypeface(mActivity));
	}

	@Override
	public void onBackPressed() {
		// In the first-run flow the previous screen's entry is set back to 1 before navigating to
		// it; other flags leave the flow table unchanged.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			ChangeFlowPotion(TermsAndConditions.classback, 1);
		}

		Intent intent = TermsAndConditions.FlowData(mActivity,
				TermsAndConditions.classback, getIntent().getIntExtra("flag",
						0));
		if (intent != null) {
			startActivity(intent);
		}

		finish();
		if (flag == 0) {
			UDF.setAnimation(mActivity);
		} else {
			UDF.setAnimation_T_B(mActivity);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		} else if (btnsearchmapcode == v) {
			UDF.trackEvent(appCatagory.SEARCH_PHARMACY, appAction.SEARCH_AROUND_NEAR_PHARMACY,mActivity);
			// The dialog is shown on the UI thread before the worker thread starts. It is
			// dismissed by the handler on success or by the denial and rationale callbacks.
			PD = ProgressDialog.show(mActivity,"",getString(R.string.loading_please_wait));
			new Thread(new Runnable(){
				@Override
				public void run() { 
					// Prepares a Looper on the worker thread that runs the Dexter check.
					Looper.prepare();
					Dexter.withActivity(mActivity)
					.withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
					.withListener(new PermissionListener()  
					{
						@Override public void onPermissionGranted(PermissionGrantedResponse response){
							// After the lookup, message 0 passes control to handler. Handler was
							// created on the main thread, so handleMessage reads typeclass's
							// coordinates there.
							HTTPClient.find_Location(mActivity, typeclass);
							handler.sendEmptyMessage(0);
						}

						@Override public void onPermissionDenied(PermissionDeniedResponse response)
						{
							// The progress dialog is dismissed on any denial.
							if (PD != null && PD.isShowing()) PD.dismiss();
							if (response.isPermanentlyDenied())
							{
								UDF.showSettingsDialog(mActivity);
							}
						}

						@Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,PermissionToken token)
						{
							// Continues the request straight away without showing any explanation,
							// after clearing the loading dialog.
							if (PD != null && PD.isShowing()) PD.dismiss();
							token.continuePermissionRequest();
						} 
					}).check();
				}
			}).start();
			
		} else if (btnsearchpostcode == v) {
			// Validation trims only for the empty check, so the stored postcode keeps the raw
			// text. For example, " AB1 " passes and is saved with its spaces.
			if (checkValidationspostcode()) {
				UDF.trackEvent(appCatagory.SEARCH_PHARMACY, appAction.SEARCH_PHARMACY_BY_POST_CODE,mActivity);
				typeclass.settype(1);
				typeclass.setlpostcode(etsearchpostcode.getText().toString());
				NextStep(TermsAndConditions.classnext);
			}

		} else if (btnsearchpharmacyname == v) {
			if (checkValidationspharmacyname()) {
				UDF.trackEvent(appCatagory.SEARCH_PHARMACY, appAction.SEARCH_PHARMACY_BY_NAME,mActivity);
				// Type 0 marks a name search. The next screen receives the untrimmed text as the
				// pharmacy name.
				typeclass.settype(0);
				typeclass.setpharmacyname(etsearchpharmacyname.getText().toString());
				NextStep(TermsAndConditions.classnext);
			}
		} else if (BtnSkip == v) {
			UDF.trackEvent(appCatagory.SEARCH_PHARMACY, appAction.SKIP_SEARCH_PHARMACY_SCREEN,mActivity);
			// A skip in the first-run flow writes 0 for this screen, SelectPharmacy and
			// RegisterPharmacy before moving on to the skip target. With any other flag the flow
			// table is left as it is.
			int flag = getIntent().getIntExtra("flag", 0);
			if (flag == 0) {
				ChangeFlowPotion(Classname, 0);
				ChangeFlowPotion("SelectPharmacy", 0);
				ChangeFlowPotion("RegisterPharmacy", 0);
			}
			NextStep(TermsAndConditions.classskip);
		}
	}

	/**
	 * An empty field is reported before connectivity, so a blank postcode while offline shows only
	 * the postcode or county error.
	 */
	private boolean checkValidationspostcode() {
		if (etsearchpostcode.getText().toString().trim().length() == 0) {
			etsearchpostcode.requestFocus();
			if(UDF.compareIcrelandForCountyDisplay(getApplicationContext(),SelectCountry.countryId))
			{
				UDF.showDialog(getResources().getString(R.string.error_enter_County),mActivity);
			}else{
				UDF.showDialog(getResources().getString(R.string.error_enter_postcode),mActivity);	
			}
			return false;
		}  
		else if (!UDF.checkInternetConnection(mActivity)) {
			UDF.showDialog(getString(R.string.error_internetnotavailable),mActivity);
			return false;
		}
		return true;
	}

	/**
	 * Same order as the postcode check: the empty name first, then the internet connection, each
	 * with its own dialog.
	 */
	private boolean checkValidationspharmacyname() {
		if (etsearchpharmacyname.getText().toString().trim().length() == 0) {
			etsearchpharmacyname.requestFocus();
			UDF.showDialog(getString(R.string.error_enter_pharmacy_name),mActivity);
			return false;
		}
		else if (!UDF.checkInternetConnection(mActivity)) {
			UDF.showDialog(getString(R.string.error_internetnotavailable),mActivity);
			return false;
		}
		return true;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though the message is sent from the worker thread.
	 */
	Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// Relies on PD having been set by the location click that started the worker
				// thread.
				PD.dismiss();
				// A coordinate of exactly 0 counts as no location. Latitude 53.3 with longitude
				// 0.0 shows the error dialog, while 53.3 and -6.2 set type 2 and continue.
				if (typeclass.getlatitude() == 0 || typeclass.getlongitude() == 0){UDF.showDialog(getString(R.string.no_location_find),mActivity);}
				else{ typeclass.settype(2); NextStep(TermsAndConditions.classnext);}
			}
		}
	};

	/**
	 * Fills the inherited next and back arrays and MapDrawablearr with a normal drawable at index
	 * 0 and a pressed one at index 1, then applies the normal ones.
	 */
	private void SDcardTouseResource() {
			NextDrawablearr[0] = UDF.getDynamicDrawable("verfiyactive", mActivity);
			NextDrawablearr[1] = UDF.getDynamicDrawable("verfiyhover", mActivity);	
			
			backDrawablearr[0]=  UDF.getDynamicDrawable("backactive", mActivity);
			backDrawablearr[1]= UDF.getDynamicDrawable("backhover", mActivity);
			
			MapDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
			MapDrawablearr[1] = UDF.getDynamicDrawable("signinhover",mActivity);
		
		btnback.setBackgroundDrawable(backDrawablearr[0]);		
		btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[0]);
		btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
		btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[0]);
	}

	/**
	 * Shows the pressed drawable on ACTION_DOWN and restores the normal one on ACTION_UP. It
	 * returns false so the click listeners still get the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnsearchpharmacyname) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsearchpharmacyname.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnsearchpostcode) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsearchpostcode.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if (v == btnsearchmapcode) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsearchmapcode.setBackgroundDrawable(MapDrawablearr[0]);
			}
		} else if (v == btnback) {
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
