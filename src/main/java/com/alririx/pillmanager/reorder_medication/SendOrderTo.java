/*
 * Lets the user choose where a medication reorder goes and returns that choice to the calling
 * activity as an int extra under SEND_ORDER_TO: the doctor button's paths end with PHARMACY (1)
 * and the pharmacy button's paths end with 0. On each click, UDF.compareRegisterpharmacy and the
 * stored country id pick one of four check methods. Each method reads the saved doctor and
 * pharmacy details from shared preferences. It then either finishes at once with a result or shows
 * a dialog that starts a details screen for result, and onActivityResult finishes when that screen
 * returns OK under request code 0 or 1. The preferences field is loaded in onResume and must be
 * set before any click handler runs.
 */
package com.alririx.pillmanager.reorder_medication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

public class SendOrderTo extends AppBaseActivity implements OnClickListener, OnTouchListener {

	
	Button btnBack, btnMyPharmacy, btnMyDoctor;
	Activity mActivity;
	
	/**
	 * Key of the int extra that every setResult call in this activity attaches.
	 */
	public static final String SEND_ORDER_TO = "sendorderto";
	/**
	 * PHARMACY (1) is sent from the doctor button's paths and for request code 1, while the
	 * pharmacy button's paths send 0.
	 */
	public static final int PHARMACY = 1;
	public static final int DOCTOR = 2;
	String reOrderPrescription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, because window features cannot be changed once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_order_to);
		mActivity=this;
		mappingWidgets();
		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();
	
	}
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	protected void onResume() {
	
		super.onResume();
		// Reloaded on every resume, so the click handlers below always read a freshly fetched
		// preferences object; they depend on this having run before any click.
		preferences = UDF.getPreference(mActivity);
	}
	SharedPreferences preferences;
	public void mappingWidgets() {
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnMyPharmacy = (Button)findViewById(R.id.btnMyPharmacy);
		btnMyDoctor = (Button)findViewById(R.id.btnMyDoctor);
		btnBack.setOnClickListener(this);
		btnMyPharmacy.setOnClickListener(this);
		btnMyDoctor.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		// Must follow the findViewById calls above, because it sets btnBack's background.
		SDcardTouseResource();
		TextView tvInfo = (TextView)findViewById(R.id.tvInfo);
		UDF.textviewtypefont(tvInfo, UDF.getTypeface(mActivity));
		btnMyPharmacy.setTypeface(UDF.getTypeface(mActivity));
		btnBack.setTypeface(UDF.getTypeface(mActivity));
		btnMyDoctor.setTypeface(UDF.getTypeface(mActivity));
		
	}
	public void onClick(View v) {
		if(v == btnBack) {
			 onBackPressed();
		}else if(v==btnMyDoctor){
			// Refreshes the shared static country id from the saved preference, keeping the
			// current static value when none is stored; the pharmacy methods later compare this
			// same static against 240 and 113.
			SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
			// A false flag leads to the NonUk method and a true one to the Uk method; the pharmacy
			// button below makes the same choice.
			boolean flagMydoctor = UDF.compareRegisterpharmacy(mActivity,SelectCountry.countryId);
			  if(!flagMydoctor)
			  {
				  FillvalueforNonUkMyDoctor();
			  }
			  else
			  {
				  	FillvalueforUkMyDoctor();
			  }
			
		}else if(v == btnMyPharmacy) {
			
			SelectCountry.countryId = preferences.getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
			 boolean flagMyPhar = UDF.compareRegisterpharmacy(mActivity,SelectCountry.countryId);
			  if(!flagMyPhar)
			  {
				  FillvalueforNonUkMyPharmacy();
			  }
			  else
			  {
				 
				 FillvalueforUkMyPharmacy();
			  }
			  
		}
	}
	
	//For UK when clicked on DOCTOR button
	private void FillvalueforUkMyDoctor() {
		
		//for Doctor
		boolean isDocDetailsAvailable = preferences.getString("doctorname", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctorname", null))
				&& preferences.getString("doctor_address_1", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctor_address_1", null));

		// Inverted so the variable now means the doctor's name or first address line is missing;
		// for example, a saved name with an empty address makes it true.
		isDocDetailsAvailable = !isDocDetailsAvailable;
		// The pharmacy counts as chosen if either the id in ApplicationPreferences or the
		// pharmacyid preference is non-empty, so flag stays true only when both are null or empty.
		String selected_id = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
		String pre_pharmid = UDF.getPreference(mActivity).getString("pharmacyid", "");
	
		 boolean flag = true;
		 if ((selected_id != null && !TextUtils.isEmpty(selected_id))
				 || (pre_pharmid != null && !TextUtils.isEmpty(pre_pharmid))) {
			 flag = false;
		 }
		 // Doctor details are checked first: if they are missing the user is sent to search for a
		 // surgery, and the pharmacy check is reached only once the doctor details are complete.
		 if (isDocDetailsAvailable) {
				Intent intent = new Intent(mActivity, SearchMySurgery.class);
		    	String strForMoredetail = getResources().getString(R.string.please_complete_doctors_detail);
		    	displayDialogDetails(strForMoredetail, intent, 1);
		} else {
				if (flag) {
					
					Intent intent = new Intent(mActivity, Searchpharmacy.class);
					String strForMoredetail = getResources().getString(R.string.please_complete_pharmacy_detail);
					// Request code 1 makes onActivityResult return PHARMACY, as for the rest of
					// the doctor button.
					displayDialogDetails(strForMoredetail, intent, 1);
				}
				else {
					// Doctor and pharmacy are both known, so the caller gets PHARMACY straight
					// away with no dialog.
					setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,PHARMACY));
					finish();
					UDF.setAnimation(mActivity);
				}
				
		}
		
		
	}
	
	//For non-UK when clicked on DOCTOR button
	private void FillvalueforNonUkMyDoctor() {
	
		
		//for Doctor
		boolean isDocDetailsAvailable = preferences.getString("doctorname", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctorname", null))
				&& preferences.getString("doctor_address_1", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctor_address_1", null));

		// As above, true now means a value is missing; the pharmacy flag below is inverted the
		// same way.
		isDocDetailsAvailable = !isDocDetailsAvailable;

		//for pharmacy
		boolean isPharmacyDetailsAvailable = preferences.getString("pharmacyname", null) != null 
											&& !TextUtils.isEmpty(preferences.getString("pharmacyname", null))
											&& preferences.getString("pharmacy_address_1", null) != null 
											&& !TextUtils.isEmpty(preferences.getString("pharmacy_address_1", null));

		isPharmacyDetailsAvailable = !isPharmacyDetailsAvailable;
		// Unlike the Uk variant, the pharmacy is judged complete by its saved name and first
		// address line rather than by an id, and the edit screens are MySurgery and MyPharmacy
		// instead of the search screens.
		if (isDocDetailsAvailable) {
			Intent intent = new Intent(mActivity, MySurgery.class);
	    	String strForMoredetail = getResources().getString(R.string.please_complete_doctors_detail);
	    	displayDialogDetails(strForMoredetail, intent, 1);
			
		}
		else {
			
			if (isPharmacyDetailsAvailable) {
				Intent intent = new Intent(mActivity, MyPharmacy.class);
				String strForMoredetail = getResources().getString(R.string.please_complete_pharmacy_detail);
				displayDialogDetails(strForMoredetail, intent, 1);
			}
			else {
				setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,PHARMACY));
				finish();
				// This path closes with the bottom-to-top animation, whereas the Uk doctor path
				// closes with UDF.setAnimation.
				UDF.setAnimation_B_T(mActivity);
			}
			
		}
		
		
	}

	//For UK when clicked on PHARMACY
	private void FillvalueforUkMyPharmacy() {
		//for doctor
		boolean isDocDetailsAvailable = preferences.getString("doctorname", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctorname", null))
				&& preferences.getString("doctor_address_1", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctor_address_1", null));

		isDocDetailsAvailable = !isDocDetailsAvailable;
		String selected_id = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
		String pre_pharmid = UDF.getPreference(mActivity).getString("pharmacyid", "");
		 boolean flag = true;
		 if ((selected_id != null && !TextUtils.isEmpty(selected_id))
				 || (pre_pharmid != null && !TextUtils.isEmpty(pre_pharmid))) {
			 flag = false;
		 }
		// For the pharmacy button the pharmacy is checked first. onActivityResult does not match
		// request codes 9 and 10, so when that details screen returns, this activity stays open
		// for another choice.
		if (flag) {
			Intent intent = new Intent(mActivity, Searchpharmacy.class);
			String strForMoredetail = getResources().getString(R.string.please_complete_pharmacy_detail);
			displayDialogDetails(strForMoredetail, intent, 9);
		} else {
			// A complete doctor is also required only for country ids 240 and 113; for any other
			// id, 0 is sent as soon as a pharmacy is known.
			if(SelectCountry.countryId == 240 || SelectCountry.countryId == 113) {
				
				if (isDocDetailsAvailable) {
					Intent intent = new Intent(mActivity, SearchMySurgery.class);
			    	String strForMoredetail = getResources().getString(R.string.please_complete_doctors_detail);
			    	displayDialogDetails(strForMoredetail, intent, 10);
				}
				else {
					setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,0));
					finish();
					UDF.setAnimation_B_T(mActivity);
				}
			}
			else {
				setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,0));
				finish();
				UDF.setAnimation_B_T(mActivity);	
			}
			
		}
		
		
	}
	/**
	 * Non-Uk counterpart of the pharmacy check, with the same order and request codes. Here the
	 * pharmacy is judged complete by its saved name and first address line, and the edit screens
	 * are MyPharmacy and MySurgery.
	 */
	private void FillvalueforNonUkMyPharmacy() {
		//for doctor
		boolean isDocDetailsAvailable = preferences.getString("doctorname", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctorname", null))
				&& preferences.getString("doctor_address_1", null) != null 
				&& !TextUtils.isEmpty(preferences.getString("doctor_address_1", null));

		isDocDetailsAvailable = !isDocDetailsAvailable;

		//for pharmacy
		boolean isPharmacyDetailsAvailable = preferences.getString("pharmacyname", null) != null 
											&& !TextUtils.isEmpty(preferences.getString("pharmacyname", null))
											&& preferences.getString("pharmacy_address_1", null) != null 
											&& !TextUtils.isEmpty(preferences.getString("pharmacy_address_1", null));

		isPharmacyDetailsAvailable = !isPharmacyDetailsAvailable;

		if (isPharmacyDetailsAvailable) {
			Intent intent = new Intent(mActivity, MyPharmacy.class);
	    	String strForMoredetail = getResources().getString(R.string.please_complete_pharmacy_detail);
	    	displayDialogDetails(strForMoredetail, intent, 9);
		}
		else {
			if(SelectCountry.countryId == 240 || SelectCountry.countryId == 113) {
				if (isDocDetailsAvailable) {
					Intent intent = new Intent(mActivity, MySurgery.class);
			    	String strForMoredetail = getResources().getString(R.string.please_complete_doctors_detail);
			    	displayDialogDetails(strForMoredetail, intent, 10);
				}
				else {
					setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,0));
					finish();
					UDF.setAnimation_B_T(mActivity);
				}
			}else {
				setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,0));
				finish();
				UDF.setAnimation_B_T(mActivity);
			}
			
		}
		
	}
	
	/**
	 * Calls the base handler, then finishes with a top-to-bottom animation. No result is set here,
	 * so the caller receives RESULT_CANCELED with no SEND_ORDER_TO extra.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
     	UDF.setAnimation_T_B(mActivity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A details screen that returns anything other than RESULT_OK leaves this activity open,
		// so the user can choose again.
		if (resultCode == Activity.RESULT_OK) {
			
			// Request code 0 maps to result 0 and request code 1 to PHARMACY; codes 9 and 10 from
			// the pharmacy button fall through without finishing.
			if (requestCode == 0){
				setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,0));
				finish();
				UDF.setAnimation_B_T(mActivity);
			}else if(requestCode == 1){
				setResult(Activity.RESULT_OK, new Intent().putExtra(SEND_ORDER_TO,PHARMACY));
				finish();
				UDF.setAnimation_B_T(mActivity);
			}
		}
	}

	/** Showing dialog for details for my pharmacy and My Surgery */
	public void displayDialogDetails(String strForMoredetail,final Intent intent,final int reqCode) {
		
		// The dialog shows the app name as its title and the passed message. The OK listener below
		// captures the intent and request code, so nothing is started until the user taps OK.
		final Dialog dialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okdialogview);
		
		TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		txtTitle.setText(getString(R.string.app_name));
		txtTitle.setTypeface(UDF.getTypeface(mActivity));
		TextView txtDescription = (TextView) dialog.findViewById(R.id.dialog_message);
		txtDescription.setText(strForMoredetail);
		txtDescription.setTypeface(UDF.getTypeface(mActivity));
		Button buttonOk = (Button) dialog.findViewById(R.id.ok);
		buttonOk.setTypeface(UDF.getTypeface(mActivity));
		buttonOk.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
			
					// Marks the launched screen with flag 2 before starting it; the request code
					// passed in decides how onActivityResult treats the screen's return.
					intent.putExtra("flag", 2);
					dialog.dismiss();
					UDF.setAnimation_B_T(mActivity);
					startActivityForResult(intent, reqCode);
			}
		});
		
		dialog.show();
	}

	/**
	 * Index 0 of backDrawablearr holds the resting image and index 1 the pressed image, and
	 * onTouch swaps between them.
	 */
	private void SDcardTouseResource() {
		
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		
	}
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
		       }
		       if (event.getAction() == MotionEvent.ACTION_UP) {
		    	   btnBack.setBackgroundDrawable(backDrawablearr[0]);
		       }
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap after the background swap.
		return false;
	}
	
	
}
