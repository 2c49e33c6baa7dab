/*
 * Serves as the home screen of the health section: a grid of ten tiles, each opening its own
 * screen, above a bottom bar taken from BottomBar. mappingWidgets finds the tiles and then sets up
 * the bottom bar, hiding More and the critical-limit button and showing generate and send. On each
 * resume the header is rebuilt from stored pharmacy preferences, and a help screen opens while
 * "MyHealthHelp" is true or missing. onClick passes every click to the base class first, then
 * matches the view against the tiles. Back does not finish this screen; it starts HomeScreen with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alririx.pillmanager.myhealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class MyHealth extends BottomBar implements View.OnClickListener,View.OnTouchListener  {
	String strFromDate,strToDate;
	Boolean BloodPressureflag=false,BloodGlucoseflag=false,BMIFlag=false;
	String strheader="",mymedication="",myallergies="",mymedicalcondition="",mychoices="",myemergencycontact="";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealth);
		// Set before mappingWidgets, because loading drawables and the typeface there uses
		// parentActivity.
		parentActivity=this;
		UDF.trackScreenName(Tags.TrackScreen.HEALTH_SPACE_HOME_SCREEN, this);		
		mappingWidgets();
		// The extra defaults to false, so flag changes only when the launching intent sets
		// "fromnotification" to true.
		if(getIntent().getBooleanExtra("fromnotification", false))
			flag=true;


		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	};
	LinearLayout LL_Health_Bloodpressureicon,LL_Health_BloodGlucoseicon,
	LL_Health_BMIreadingicon,LL_Health_MYmedicationicon,LL_Health_MYallergiesicon,
	LL_Health_Mymedicalcondition,LL_Health_Mychoice,LL_Health_EmergencyNo,LL_Health_INRreadingicon,LL_Health_Vaccincation;
	protected void mappingWidgets(){
		// Runs first so that btnHome, btnMore, btn_setciticallimit, Btn_genrate and Btn_send,
		// which this class does not declare, are assigned before they are used below.
		super.mappingWidgets();
		LL_Health_Bloodpressureicon=(LinearLayout) findViewById(R.id.LL_Health_Bloodpressureicon);
		LL_Health_BloodGlucoseicon=(LinearLayout) findViewById(R.id.LL_Health_BloodGlucoseicon);
		LL_Health_BMIreadingicon=(LinearLayout) findViewById(R.id.LL_Health_BMIreadingicon);
		LL_Health_MYmedicationicon=(LinearLayout) findViewById(R.id.LL_Health_MYmedicationicon);
		LL_Health_MYallergiesicon=(LinearLayout) findViewById(R.id.LL_Health_MYallergiesicon);
		LL_Health_Mymedicalcondition=(LinearLayout) findViewById(R.id.LL_Health_Mymedicalcondition);
		LL_Health_Mychoice=(LinearLayout) findViewById(R.id.LL_Health_Mychoice);
		LL_Health_EmergencyNo=(LinearLayout) findViewById(R.id.LL_Health_EmergencyNo);
		LL_Health_INRreadingicon=(LinearLayout) findViewById(R.id.LL_Health_INRreadingicon);
		LL_Health_Vaccincation=(LinearLayout)findViewById(R.id.LL_Health_Vaccincation);
		// Every tile uses this activity as its listener; onClick tells them apart by comparing
		// references.
		LL_Health_Bloodpressureicon.setOnClickListener(this);
		LL_Health_BloodGlucoseicon.setOnClickListener(this);
		LL_Health_BMIreadingicon.setOnClickListener(this);
		LL_Health_MYmedicationicon.setOnClickListener(this);
		LL_Health_MYallergiesicon.setOnClickListener(this);
		LL_Health_Mymedicalcondition.setOnClickListener(this);
		LL_Health_EmergencyNo.setOnClickListener(this);
		LL_Health_Mychoice.setOnClickListener(this);
		LL_Health_INRreadingicon.setOnClickListener(this);
		LL_Health_Vaccincation.setOnClickListener(this);
		imagemyhealth1= (ImageView) findViewById(R.id.imagemyhealth1);
		imagemyhealth2= (ImageView) findViewById(R.id.imagemyhealth2);
		imagemyhealth3= (ImageView) findViewById(R.id.imagemyhealth3);
		imagemyhealth4= (ImageView) findViewById(R.id.imagemyhealth4);
		imagemyhealth5= (ImageView) findViewById(R.id.imagemyhealth5);
		imagemyhealth6= (ImageView) findViewById(R.id.imagemyhealth6);
		imagemyhealth7= (ImageView) findViewById(R.id.imagemyhealth7);
		imagemyhealth8= (ImageView) findViewById(R.id.imagemyhealth8);
		imagemyhealth9= (ImageView) findViewById(R.id.imagemyhealth9);
		imagemyhealth10= (ImageView) findViewById(R.id.imagemyhealth10);
		txt_heath1=(TextView)findViewById(R.id.txt_heath1);
		txt_heath2=(TextView)findViewById(R.id.txt_heath2);
		txt_heath3=(TextView)findViewById(R.id.txt_heath3);
		txt_heath4=(TextView)findViewById(R.id.txt_heath4);
		txt_heath5=(TextView)findViewById(R.id.txt_heath5);
		txt_heath6=(TextView)findViewById(R.id.txt_heath6);
		txt_heath7=(TextView)findViewById(R.id.txt_heath7);
		txt_heath8=(TextView)findViewById(R.id.txt_heath8);
		txt_heath10=(TextView)findViewById(R.id.txt_heath10);
		txt_heath10=(TextView)findViewById(R.id.txt_heath10);
		txt_health=(TextView)findViewById(R.id.txt_health);
		btnHome.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnHome.setOnTouchListener(this);
		btn_setciticallimit.setOnTouchListener(this);
		// Of the bottom-bar buttons, only generate and send stay visible on this screen.
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.GONE);
		Btn_genrate.setVisibility(View.VISIBLE);
		Btn_send.setVisibility(View.VISIBLE);
		this.setfonytype(UDF.getTypeface(parentActivity));
		SDcardTouseResource();
		// setPadding takes pixels, so the padding is 10 px on each side whatever the screen
		// density.
		View v=findViewById(R.id.bottombar);
		v.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
		v.setPadding(10, 10, 10, 10);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a pharmacy chosen on another screen appears when the user comes
		// back.
		FindHeaderView(parentActivity);
		boolean diff = UDF.getPreference(parentActivity).getBoolean("MyHealthHelp", true);
		if (diff) {
			Intent intent = new Intent(this, HelpScreen.class);
			intent.putExtra("classname", "MyHealth");
			startActivity(intent);
			UDF.setAnimation_B_T(parentActivity);
		}
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		// The base class handles its own bottom-bar buttons first; a view that matches no tile
		// below does nothing more here.
		super.onClick(v);
		if (v==LL_Health_Bloodpressureicon) {
			// Only this tile starts its screen without FLAG_ACTIVITY_CLEAR_TOP; the other tiles
			// use that flag, which removes any activities above an existing instance of the target
			// in the task.
			startActivity(new Intent(parentActivity, BloodPressure.class));
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_BloodGlucoseicon){
			Intent ti = new Intent(parentActivity, BloodGlucose.class);
			ti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ti);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_BMIreadingicon){
			Intent intent=new Intent(parentActivity,BMIReading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_EmergencyNo){
			Intent intent=new Intent(parentActivity,Emergency_Contact.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_MYmedicationicon){
			Intent intent=new Intent(parentActivity,Mymedication.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_Mychoice){
			Intent intent=new Intent(parentActivity,MyChoice.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_MYallergiesicon || v==LL_Health_Mymedicalcondition){
			// allergies and medical conditions share one menu screen, told apart by the extra
			Intent intent=new Intent(parentActivity,MyHealthMenuScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extra holds the display text from string resources, so its value follows the
			// device language.
			if(v==LL_Health_MYallergiesicon)
				intent.putExtra("myhealthmenu", this.getResources().getString(R.string.Health5_Allergies));
			else if(v==LL_Health_Mymedicalcondition)
				intent.putExtra("myhealthmenu", this.getResources().getString(R.string.Health6_medicalcondition));

			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_INRreadingicon){
			Intent intent=new Intent(parentActivity,INRReading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}else if(v==LL_Health_Vaccincation){
			Intent intent=new Intent(parentActivity,VaccinationReading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(parentActivity);
		}
	}	
	@Override
	public void onBackPressed() {
		// If a HomeScreen is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes this screen and
		// any others above it.
		Intent intent = new Intent(parentActivity,HomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The transition is set after startActivity so that it applies to the switch that call
		// starts.
		UDF.setAnimation_L_R(parentActivity);		
	}	

	private void setfonytype(Typeface typeFace) {

	}
	TextView txt_heath1,txt_heath2,txt_heath3,txt_heath4,txt_heath5,txt_heath6
	,txt_heath7,txt_heath8,txt_heath9,txt_heath10,txt_health;

	ProgressDialog pd;
	
	ImageView imagemyhealth1,imagemyhealth2,imagemyhealth3,imagemyhealth4,
	imagemyhealth5,imagemyhealth6,imagemyhealth7,imagemyhealth8,imagemyhealth9,
	imagemyhealth10;
	String[] Filepathmultipe=new String[3];
	/**
	 * Each tile image is loaded by resource name through UDF.getDynamicDrawable and not set from
	 * the layout.
	 */
	private void SDcardTouseResource() {
		imagemyhealth1.setImageDrawable(UDF.getDynamicDrawable("bloodpressureicon", parentActivity));
		imagemyhealth2.setImageDrawable(UDF.getDynamicDrawable("bloodglucoseicon", parentActivity));
		imagemyhealth3.setImageDrawable(UDF.getDynamicDrawable("health_bmireading", parentActivity));
		imagemyhealth4.setImageDrawable(UDF.getDynamicDrawable("pharmacyservicesicon", parentActivity));
		imagemyhealth5.setImageDrawable(UDF.getDynamicDrawable("health_allergies", parentActivity));
		imagemyhealth6.setImageDrawable(UDF.getDynamicDrawable("health_medicalcondition", parentActivity));

		imagemyhealth8.setImageDrawable(UDF.getDynamicDrawable("imghealthmychoice", parentActivity));
		imagemyhealth7.setImageDrawable(UDF.getDynamicDrawable("imghealthemergency", parentActivity));

		imagemyhealth9.setImageDrawable(UDF.getDynamicDrawable("health_inrreading", parentActivity));

		imagemyhealth10.setImageDrawable(UDF.getDynamicDrawable("health_vaccincation", parentActivity));
		
	}

	@Override
	protected void FindHeaderView(Activity activity) {
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable("imghomemiddlebarregister", activity));
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(activity));

		ApplicationPreferences.getValue("selected_pharmacy_Registerflag", activity);
		String registerFlag=ApplicationPreferences.getValue("selected_pharmacy_Registerflag",activity);
		String pharmacyName=ApplicationPreferences.getValue("selected_pharmacy_name",activity);

		// Example: a flag of "TRUE" with name "X" shows the registered header, while a flag of
		// "yes", or an empty name, falls to the else branch.
		if(pharmacyName!=null && !TextUtils.isEmpty(pharmacyName) && registerFlag!=null && !TextUtils.isEmpty(registerFlag) && registerFlag.equalsIgnoreCase("true")){
				layregisterHeader.setVisibility(View.VISIBLE);
				layunregisterHeader.setVisibility(View.GONE);
				pharmacyName=ApplicationPreferences.getValue("selected_pharmacy_name",activity);
				String pharmacyNext=ApplicationPreferences.getValue("selected_pharmacy_nextline_name",activity);
				// The name and its second-line value go on two lines of the same view.
				text_header_name.setText(pharmacyName+"\n"+pharmacyNext);
				String text_pharmacyAddress=ApplicationPreferences.getValue("selected_pharmacy_address",activity);
				String text_Postcode=ApplicationPreferences.getValue("selected_pharmacy_postcode",activity);
				text_header_Address.setText(text_pharmacyAddress);
				text_header_postcode.setText(text_Postcode);
			
			
		}else{
			// Any stored value that fails the test above shows the unregistered header, including
			// a missing name or flag.
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}

}
