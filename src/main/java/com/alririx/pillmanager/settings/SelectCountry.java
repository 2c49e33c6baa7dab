/*
 * Shows a wheel of countries and stores the chosen index under the "countryname" preference. With
 * intent extra flag 0 it is a setup step with Skip and Next; otherwise it is a settings screen
 * whose Next button reads Save. onResume must run before any tap, because it loads preferences,
 * the saved country and the saved pharmacy and doctor values that onClick checks. Moving forward
 * goes through Nextset and moving back through onBackPressed, and both ask
 * TermsAndConditions.FlowData for the next screen. In setup mode Fill_data_update first rewrites
 * the FlowHelper screen rows for the new country.
 */
package com.alririx.pillmanager.settings;

import Akash.wheel.widget.OnWheelScrollListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.AbstractWheelTextAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class SelectCountry extends AppBaseActivity implements	View.OnClickListener,View.OnTouchListener{
	WheelView country;
	Button btnNext, btnback, btnskip;
	/**
	 * Static, so every instance shares it. It is the wheel index into UDF.CountyList and the
	 * fallback when no country is stored yet.
	 */
	public static int countryId=240;
	public static String pre_Countryname = "countryname";
	SelectCountry mActivity;
	/**
	 * The stored country read at resume time; Save compares against it to find out whether the
	 * country changed.
	 */
	int oldcountryid;
	/**
	 * Cached in onResume: the registered pharmacy id, the unregistered pharmacy name and the
	 * doctor name.
	 */
	String strPharmacyregister, strPharmacyunregister,strDoctor;
	SharedPreferences preferences;
	String Classname="SelectCountry";
	TextView tvselectcountryTitle,tvselectcountryname;
	String countryname="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cities_layout);
		mActivity = (SelectCountry) this;
		UDF.trackScreenName(Tags.TrackScreen.COUNTRY_SCREEN,this);
		mappingWidgets();		
		// A missing flag counts as 0, which is setup mode.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			btnskip.setText(getString(R.string.label_skip));
			btnNext.setVisibility(View.VISIBLE);
			btnback.setVisibility(View.VISIBLE);

		} else {
			btnskip.setVisibility(View.GONE);
			btnback.setVisibility(View.VISIBLE);
			btnNext.setText(getString(R.string.label_save));
		}
		UDF.SetTitlePostionNEffect(tvselectcountryTitle, btnback,UDF.getTypeface(mActivity),btnskip, btnNext);
		country.setViewAdapter(new CountryAdapter(this));

			
		country.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Picks up the wheel position only when scrolling ends, so a fling changes
				// countryId once, at its final item.
				countryId = SelectCountry.this.country
						.getCurrentItem();
				Log.d("", ""
						+ SelectCountry.this.country.getCurrentItem());
				tvselectcountryname
						.setText(UDF.CountyList[countryId]);
			}
		});
		registerBaseActivityReceiver();
		
	}
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		preferences = UDF.getPreference(SelectCountry.this);
		// Falls back to the current static value when nothing is stored, so on a first run the
		// wheel starts at the default index 240.
		countryId = preferences.getInt(pre_Countryname, countryId);
		oldcountryid=countryId;
		tvselectcountryname
				.setText(UDF.CountyList[countryId]);
		country.setCurrentItem(countryId);
		// Records this class in the flow path, then marks its flow row with status 1 while it is
		// shown.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity,Classname,getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname,1);
		strPharmacyregister = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
		strPharmacyunregister = preferences.getString("pharmacyname", "");
		strDoctor = preferences.getString("doctorname", "");
		if(getIntent().hasExtra("from"))
		{
			tvselectcountryTitle.setText(getResources().getString(R.string.label_change_country));
		}
		super.onResume();
	}
	/**
	 * Opens a FlowHelper, sets the status for class CN under the current flag, and closes it
	 * again.
	 */
	private void ChangeFlowPotion( String CN,int status)
	{
		FlowHelper fh = new FlowHelper(mActivity);
		fh.open();
		fh.Update_ClassSearch(CN,getIntent().getIntExtra("flag", 0),status);
		fh.close();
	}
	private void mappingWidgets() {
		btnNext = (Button) findViewById(R.id.btnNext);
		btnback = (Button) findViewById(R.id.btnBack);
		btnskip = (Button) findViewById(R.id.btn_skip);
		country = (WheelView) findViewById(R.id.country);
		tvselectcountryname = (TextView) findViewById(R.id.tvselectcountryname);
		btnNext.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnskip.setOnClickListener(this);
		btnNext.setOnTouchListener(this);
		btnback.setOnTouchListener(this);
		SDcardTouseResource();
		tvselectcountryTitle =(TextView) findViewById(R.id.tvselectcountryTitle);
		btnskip.setTypeface(UDF.getTypeface(mActivity));
		btnNext.setTypeface(UDF.getTypeface(mActivity));
		tvselectcountryname.setTypeface(UDF.getTypeface(mActivity));
		tvselectcountryTitle.setTypeface(UDF.getTypeface(mActivity));	
	}

	/** Adapter for countries */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Builds each row from country_layout and puts the text into its country_name view.
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The count comes from UDF.CountyList, so every stored countryId must be below its
			// length.
			return UDF.CountyList.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return UDF.CountyList[index];
		}

	}

	@Override
	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		} else if (btnskip == v) {
			UDF.trackEvent(Tags.appCatagory.COUNTRY_SELECTION, Tags.appAction.SKIP_COUNTRY_SELECTION, mActivity);
				// Skip does something only in setup mode. It stores the default index 240, rewires
				// the flow, sets this screen's row to status 0 and moves forward.
				if(getIntent().getExtras().getInt("flag", 0) == 0)
				{
					countryId=240;
					SharedPreferences.Editor e = preferences.edit();
					e.putInt(pre_Countryname, countryId);
					e.commit();
					Fill_data_update();
					ChangeFlowPotion(Classname,0);
					Nextset(TermsAndConditions.classnext);
				}
			
		} else if (btnNext == v) {
			UDF.trackEvent(Tags.appCatagory.COUNTRY_SELECTION, Tags.appAction.COUNTRY_SELECTED, mActivity);
			// Compared against the literal text "save", so the extra settings event fires only
			// when the label string is exactly that word, in any letter case.
			if(btnNext.getText().toString().equalsIgnoreCase("save"))
			{
				UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.CHANGE_COUNTRY, mActivity);
			}
				if(getIntent().getExtras().getInt("flag", 0) == 0)
				{
					SharedPreferences.Editor e = preferences.edit();
					e.putInt(pre_Countryname, countryId);
					e.commit();
					Fill_data_update();
					ChangeFlowPotion(Classname,0);
					Nextset(TermsAndConditions.classnext);
				}
				else
				{
					// In settings mode, changing the country while a pharmacy or doctor is saved
					// opens the confirm dialog and returns, so nothing is stored until the user
					// says Yes. For example, with oldcountryid 240, countryId 10 and a saved
					// doctor name, only the dialog appears.
					if(countryId!=oldcountryid)
					{
						if(getIntent().getExtras().getInt("flag", 0) != 0)
						{
							if((strPharmacyregister != null && !TextUtils.isEmpty(strPharmacyregister))){
								showDialogokandcancel(getString(R.string.msg_deteld_deatil), mActivity);
								return;
							}
							if(strPharmacyunregister != null && !TextUtils.isEmpty(strPharmacyunregister)){
								showDialogokandcancel(getString(R.string.msg_deteld_deatil), mActivity);
								return;
							}
							if(strDoctor != null && !TextUtils.isEmpty(strDoctor)){
								showDialogokandcancel(getString(R.string.msg_deteld_deatil), mActivity);
								return;
							}
						}
					}

					// The country is unchanged or no linked data exists, so the index is stored
					// directly without Fill_data_update.
					SharedPreferences.Editor e = preferences.edit();
					e.putInt(pre_Countryname, countryId);
					e.commit();
					Nextset(TermsAndConditions.classnext);
				}
		}
	}

	/**
	 * Finishes this screen before starting the one FlowData returns. If FlowData returns null, the
	 * screen just closes. The animation direction follows setup mode or settings mode.
	 */
	private void Nextset(String nextscreen) {
		Intent mIntent = TermsAndConditions.FlowData(mActivity, nextscreen,
				getIntent().getIntExtra("flag", 0));
		finish();
		if (mIntent != null) {
			startActivity(mIntent);
		}
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else
			UDF.setAnimation_T_B(mActivity);
	}
	private void Fill_data_update() {
		FlowHelper fh = new FlowHelper(mActivity);
		fh.open();
		
		// Reads back the value just committed, so the flow updates use the stored country.
		countryId =  preferences.getInt(pre_Countryname, countryId);
		// The true branch clears the saved surgery and pharmacy. It sets status 0 on the manual
		// detail screens and status 1 on the search screens.
		if(UDF.compareRegisterpharmacy(mActivity,countryId))
		{
			MySurgery.ClearMySurgery(mActivity);
			MyPharmacy.clearmypharmacydeail(mActivity);
			
			fh.Update_ClassSearch("MyPharmacyDetails", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("MySurgery", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("Searchpharmacy", getIntent().getIntExtra("flag", 0), 1);
			fh.Update_ClassSearch("SearchMySurgery", getIntent().getIntExtra("flag", 0), 1);
			
		// When a registered pharmacy id exists, the pharmacy search steps are also set to 0.
		// UserDetails is then linked onward to SearchMySurgery and on to HomeScreen.
		if( strPharmacyregister != null && !TextUtils.isEmpty(strPharmacyregister))
		{
			fh.Update_ClassSearch("Searchpharmacy", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("SelectPharmacy", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_UserDetail("UserDetails", "SearchMySurgery", "SearchMySurgery","finish",getIntent().getIntExtra("flag", 0));
			fh.Update_UserDetail("SearchMySurgery", "SelectMySurgery","HomeScreen", "UserDetails", getIntent().getIntExtra("flag", 0));
		}
		}
		else
		{
			// The false branch clears the coupon code. It sets status 0 on the search screens and
			// status 1 on the manual pharmacy and surgery screens, then links UserDetails to the
			// first of these still empty.
			UDF.clearCouponCode(mActivity, true);
			fh.Update_ClassSearch("Searchpharmacy", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("SelectPharmacy", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("SearchMySurgery", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("SelectMySurgery", getIntent().getIntExtra("flag", 0), 0);
			fh.Update_ClassSearch("MyPharmacyDetails", getIntent().getIntExtra("flag", 0), 1);
			fh.Update_ClassSearch("MySurgery", getIntent().getIntExtra("flag", 0), 1);

			// For example, with a pharmacy name but no doctor name, MyPharmacyDetails gets status
			// 0 and the chain becomes UserDetails, then MySurgery, then HomeScreen.
			if(strPharmacyunregister!= null && !TextUtils.isEmpty(strPharmacyunregister))
			{
				if( strDoctor != null && !TextUtils.isEmpty(strDoctor))
				{
					fh.Update_ClassSearch("MyPharmacyDetails", getIntent().getIntExtra("flag", 0), 0);
					fh.Update_ClassSearch("MySurgery", getIntent().getIntExtra("flag", 0), 0);
					fh.Update_UserDetail("UserDetails", "HomeScreen", "HomeScreen","finish",getIntent().getIntExtra("flag", 0));
				}
				else
				{
					fh.Update_ClassSearch("MyPharmacyDetails", getIntent().getIntExtra("flag", 0), 0);
					fh.Update_UserDetail("UserDetails", "MySurgery", "MySurgery","finish",getIntent().getIntExtra("flag", 0));
					fh.Update_UserDetail("MySurgery", "HomeScreen", "HomeScreen","UserDetails",getIntent().getIntExtra("flag", 0));
				}
			}
			else
			{
				fh.Update_UserDetail("UserDetails", "MyPharmacyDetails", "MyPharmacyDetails","finish",getIntent().getIntExtra("flag", 0));
				// Reads the doctor name fresh from preferences here rather than the strDoctor
				// cached in onResume.
				if(preferences.getString("doctorname", "").length()>0)
				{
					fh.Update_ClassSearch("MySurgery", getIntent().getIntExtra("flag", 0), 0);
					fh.Update_UserDetail("MyPharmacyDetails", "HomeScreen", "HomeScreen","UserDetails", getIntent().getIntExtra("flag", 0));
				}
				else
				{
					fh.Update_UserDetail("MyPharmacyDetails", "MySurgery", "MySurgery","UserDetails",getIntent().getIntExtra("flag", 0));
					fh.Update_UserDetail("MySurgery", "HomeScreen", "HomeScreen","MyPharmacyDetails",getIntent().getIntExtra("flag", 0));
				}
			}
		}
		fh.close();
	}

	@Override
	public void onBackPressed() {
		// Sets the previous screen's flow row back to status 1 before going to it through
		// FlowData.
		ChangeFlowPotion(TermsAndConditions.classback,1);
		Intent mIntent = TermsAndConditions.FlowData(mActivity, TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));
		finish();
		if (mIntent != null) {
			startActivity(mIntent);

		}
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(mActivity);
		} else
			UDF.setAnimation_T_B(mActivity);
		
		super.onBackPressed();
	}
	
	
	/**
	 * A Yes/No dialog. No only closes it, so the stored country stays as it was.
	 */
	public void showDialogokandcancel(String Message,final Activity a) {
		final Dialog dialog = new Dialog(a,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okcanceldialogview);
		TextView titletext = (TextView) dialog.findViewById(R.id.dialog_title);
		titletext.setText(a.getString(R.string.app_name));
		titletext.setTypeface(UDF.getTypeface(a));
		TextView messagetext = (TextView) dialog.findViewById(R.id.dialog_message);
		messagetext.setText(Message);
		messagetext.setTypeface(UDF.getTypeface(a));
		
		Button btnok = (Button) dialog.findViewById(R.id.ok);
		Button btncancel = (Button) dialog.findViewById(R.id.cancel);
		btnok.setText(getString(R.string.label_yes));
		btnok.setTypeface(UDF.getTypeface(a));
		btncancel.setTypeface(UDF.getTypeface(a));
		btncancel.setText(getString(R.string.label_No));
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes stores the new index and clears the surgery, pharmacy and coupon data tied
				// to the old country. It also calls UDF.Convertdrawabletosdcard, then moves
				// forward. Unlike Next in setup mode, it skips Fill_data_update.
				dialog.dismiss();
				SharedPreferences.Editor e = preferences.edit();
				e.putInt(pre_Countryname, countryId);
				e.commit();
				MySurgery.ClearMySurgery(mActivity);
				MyPharmacy
						.clearmypharmacydeail(mActivity);
				UDF.Convertdrawabletosdcard(mActivity);
				UDF.clearCouponCode(mActivity, true);
				Nextset(TermsAndConditions.classnext);
			}
		});
		
		
		dialog.show();
	}
	
	 
	private void SDcardTouseResource() {
		// Fills the inherited image arrays for both buttons: index 0 is normal and index 1 is
		// pressed. Each button starts on index 0.
		NextDrawablearr[0]= UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1]= UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0]= UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1]= UDF.getDynamicDrawable("backhover", mActivity);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
		btnNext.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	  
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		if (v == btnNext) 
		{ 
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					btnNext.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					btnNext.setBackgroundDrawable(NextDrawablearr[0]);
				}
		}
		else if (v == btnback) 
		{ 
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					btnback.setBackgroundDrawable(backDrawablearr[1]);
				}                                          
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					btnback.setBackgroundDrawable(backDrawablearr[0]);
				}								
		}
		// Returns false so onClick still runs after the pressed image is swapped in or out.
		return false;
	}
}
