/*
 * Shows the INR screen: a history of the five newest INR readings, grouped into dated sections,
 * plus a form that slides open to add or edit one reading. The "+" button, or a row tapped while
 * in edit mode, opens the form through openaddview, which loads the row whose recid matches
 * idrecord. Saving writes the entry through INRReadingHelper, then a delayed task fills the result
 * panel and shows a limit dialog. Cancel or Done waits for the form animation to finish and then
 * hands over to the parent's UpdateclassforKeyboardhidden. The same inrcalculatedvalue drives the
 * result text, the limit dialog and the arrow placed on the scale in onWindowFocusChanged.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.pillactivity.INRReadingActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.util.ArrayList;

/**
 * Shared state such as Flagvisiblity, NextDrawablearr, mHandler and the graph and limit buttons
 * comes from the parent activity. The calls to setOnTouchListener(this) compile only because that
 * parent is also a touch listener, and the onTouch method below receives those events.
 */
public class INRReading extends INRReadingActivity implements
		OnClickListener {

	Button btninrdone;
	TextView txt_inrcalculated,txtbmiequal,txt_inrusername;
	/**
	 * Holds the last reading saved in this activity, rounded to two decimals. It stays 0.0 until
	 * the first save, so before that the scale arrow sits at the far left.
	 */
	Double inrcalculatedvalue=0.0;
	Button Btn_inrattheclinic,Btn_inrselftest;
	ExpandCollapseAnimation animation = null;
	LinearLayout Adblooddview;
	Button btnAddbloodpressure,btn_Deleterecord;
	Button btnDeletebloodpressure;
	EditText ed_inrreading,ed_inrdosages;
	private SectionedAdapter adapter;
	ListView lvHostory;
	/**
	 * Set to an empty list each time the history loads. onTouch gives press feedback on the Modify
	 * button only while this list holds items.
	 */
	ArrayList<INRReadingentity> arrSelectedHistory;
	/**
	 * Index 0 holds the active (selected) look and index 1 the hover look, as loaded in
	 * openaddview. ImageDisplayonbtn reads both arrays, so openaddview must fill them before
	 * either toggle is painted.
	 */
	protected Drawable[] BtnleftDrawablearr = new Drawable[2];
	protected Drawable[] BtnrightDrawablearr = new Drawable[2];
	/**
	 * Holds the localized label of the selected place, "at the clinic" or "self test". It is
	 * stored as the takenwhere column and compared against the same labels when a record is
	 * reloaded.
	 */
	String Takentype;
	Button btn_plusrecord;
	LinearLayout addbmicalucation;
	TextView txtscaler1,txtscaler2,txtscaler3,txtscaler4;
	Button btnarrow,btnscaler;
	/**
	 * duration is both the form animation length and the delay before cancel continues. dealaytime
	 * (450 ms) delays the save result so the panel appears as the form finishes closing.
	 */
	int duration = 500,dealaytime=450;
	TextView txtinrtaken;
	TextView txtinrdosages;
	/**
	 * 0 means the form adds a new reading. A nonzero value is the recid of the row being edited.
	 * It is set from a tapped row, replaced by the id addINR returns, and reset to 0 once the save
	 * result is shown.
	 */
	long idrecord = 0;
	int postionvalue = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inrreading);
		parentActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.INR_READINGS_SCREEN, this);
		registerBaseActivityReceiver();
		Flagmyhealth = true;
		mappingWidgets();
		handleBackgrounds(rb_inrreading);
		rb_inrreading.setClickable(false);
		// The sectioned list asks for a header per section; each header shows the caption passed
		// to addSection, which is a created date.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);
				return (view);
			}

		};
		lvHostory.setAdapter(adapter);
		// The caller can open the screen directly in edit mode through the "data" extra; without
		// it the parent's current flag is kept.
		Flagvisiblity=getIntent().getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The help screen opens on each resume while the "INRReadingHelp" preference is missing or
		// true; clearing that preference is left to HelpScreen or other code.
		if (UDF.getPreference(parentActivity).getBoolean("INRReadingHelp", true)) {
			Intent i = new Intent(this, HelpScreen.class);
			i.putExtra("classname", "INRReading");
			startActivity(i);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver set up in onCreate is released while
		// the activity is still intact.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	@Override
	protected void mappingWidgets(){
		super.mappingWidgets();
		// Clears the parent's date range and sets its class and graph flags before the views are
		// looked up.
		dateFrom="";
		dateto="";
		classflag=true;
		FlagGraph=true;
		lvHostory = (ListView) findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		txtscaler1 = (TextView)findViewById(R.id.txtscaler1);
		txtscaler2 = (TextView)findViewById(R.id.txtscaler2);
		txtscaler3 = (TextView)findViewById(R.id.txtscaler3);
		txtscaler4 = (TextView)findViewById(R.id.txtscaler4);
	
		btnarrow = (Button)findViewById(R.id.btnarrow);
		btnscaler = (Button)findViewById(R.id.btnscaler);
		txt_inrcalculated = (TextView)findViewById(R.id.txt_inrcalculated);
		txt_inrusername = (TextView)findViewById(R.id.txt_inrusername);
		txtbmiequal = (TextView)findViewById(R.id.txtbmiequal);
		
		btn_plusrecord = (Button)findViewById(R.id.btn_plusrecord);
		Adblooddview =  (LinearLayout)findViewById(R.id.Adblooddview);
		addbmicalucation =(LinearLayout)findViewById(R.id.addbmicalucation);
		btn_Deleterecord = (Button)findViewById(R.id.btn_Deleterecord);
		btnAddbloodpressure = (Button)findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodpressure = (Button)findViewById(R.id.btnDeletebloodpressure);
		btninrdone = (Button)findViewById(R.id.btninrdone);
		Btn_inrattheclinic = (Button)findViewById(R.id.Btn_inrattheclinic);
		Btn_inrselftest = (Button)findViewById(R.id.Btn_inrselftest);
		txtinrtaken = (TextView)findViewById(R.id.txtinrtaken);
		txtinrdosages = (TextView)findViewById(R.id.txtinrdosages);
		
		btninrdone.setOnClickListener(this);
		btninrdone.setOnTouchListener(this);
		ed_inrreading=(EditText)findViewById(R.id.ed_inrreading);
		ed_inrdosages=(EditText)findViewById(R.id.ed_inrdosages);
		Btn_inrattheclinic.setOnClickListener(this);
		Btn_inrselftest.setOnClickListener(this);
		btnAddbloodpressure.setOnClickListener(this);
		btnAddbloodpressure.setOnTouchListener(this);
		btnDeletebloodpressure.setOnClickListener(this);
	
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);
		Typeface custom_font =  UDF.getTypeface(parentActivity);
		btn_plusrecord.setTypeface(custom_font);
	
		btn_Deleterecord.setTypeface(custom_font);
		txtinrtaken.setTypeface(custom_font);
		txtinrdosages.setTypeface(custom_font);
		txt_inrcalculated.setTypeface(custom_font);
		txt_inrusername.setTypeface(custom_font);
		txtbmiequal.setTypeface(custom_font);
		
		btn_setciticallimit.setVisibility(View.VISIBLE);
		btn_Graphview.setVisibility(View.VISIBLE);
		txt_spacecheck_1.setVisibility(View.VISIBLE);
		// Must run here because displayDailyHistory, called next in onCreate, paints the Done
		// button with NextDrawablearr[0].
		SDcardTouseResource();
	}
	@Override
	public void onClick(View v) {
		// The parent handles its own buttons first; the branches below only react to this screen's
		// views.
		super.onClick(v);
		if(btn_plusrecord == v){
			openaddview();
		}
		// The Modify/Done button flips the mode: when it reads Modify the screen goes into edit
		// mode (true), otherwise it leaves it.
		if(btn_Deleterecord == v){
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=true;
			}else{
				Flagvisiblity=false;
			}
			UpdateclassforKeyboardhidden();
		}
		else if(btnAddbloodpressure == v)
		{
				// Validation only checks that both fields are non-blank. A reading that is not a
				// number is caught by the parse below, which returns before anything is stored.
				if(checkValidations())
				{
					UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.ADD_INR_READING, parentActivity);
					INRReadingentity Inrreadingclass=new INRReadingentity();
					Inrreadingclass.setreading(ed_inrreading.getText().toString());
					Inrreadingclass.setdosage(ed_inrdosages.getText().toString());
					Inrreadingclass.settakenwhere(Takentype);
					Inrreadingclass.setrecid(idrecord);
					// A new record is marked "N" and an edited one "U", so whatever reads the sync
					// column can tell inserts from updates.
					if(idrecord == 0){
						Inrreadingclass.setSync("N");	
					}else{
						Inrreadingclass.setSync("U");
					}
					
					try {
						// The entity keeps the reading text exactly as typed; only this parsed
						// copy is rounded and shown.
						inrcalculatedvalue=Double.parseDouble(ed_inrreading.getText().toString());
					} catch (NumberFormatException e) {
						UDF.showDialog(getString(R.string.error_enterinr_reading), parentActivity);
						ed_inrreading.requestFocus();
						return;
					}
					// Rounds to two decimals, e.g. 2.678 → 267.8 → 268 → 2.68.
					inrcalculatedvalue=(double)Math.round((inrcalculatedvalue * 100.0))/ 100.0;
					INRReadingHelper inrdbhelper = new INRReadingHelper(parentActivity);
					inrdbhelper.open();
					// The returned id replaces idrecord, but mLaunchTask1 resets it to 0, so the
					// next "+" starts a fresh entry.
					idrecord=inrdbhelper.addINR(Inrreadingclass);
					inrdbhelper.close();
				
					Animationfuncationdowntoup();
					mHandler.postDelayed(mLaunchTask1, dealaytime);
				}
			}
		else if(btnDeletebloodpressure == v)
		{
			
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.CANCEL_INR_READING, parentActivity);
			Animationfuncationdowntoup();
			// Cancel does not touch the database; after the form animation it runs mLaunchTask,
			// which keeps the current mode.
			mHandler.postDelayed(mLaunchTask,duration);
		}

		else if(Btn_inrattheclinic == v)
		{
			ImageDisplayonbtn(0);
		}
		else if(Btn_inrselftest == v)
		{
			ImageDisplayonbtn(1);
		}
		else if(btninrdone == v)
		{
			// Done is the reverse of the Modify/Done button: it keeps whatever mode the label
			// shows rather than flipping it.
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=false;
			}else{
				Flagvisiblity=true;
				
			}
			UpdateclassforKeyboardhidden();
		}
		
	}
	private void ImageDisplayonbtn(int number)
	{
		// Works as a two-part toggle: the chosen side gets the active drawable and white text, the
		// other side gets the hover drawable and dark gray text. Any number other than 0 or 1
		// changes nothing.
		if(number == 0)
		{
			Btn_inrattheclinic.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_inrattheclinic.setTextColor(getResources().getColor(R.color.white));
			
			Btn_inrselftest.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_inrselftest.setTextColor(getResources().getColor(R.color.dark_gray));
			Takentype=getResources().getString(R.string.label_at_the_clinic);
		}
		else if(number == 1)
		{
			Btn_inrselftest.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_inrselftest.setTextColor(getResources().getColor(R.color.white));
			
			
			Btn_inrattheclinic.setBackgroundDrawable(BtnleftDrawablearr[1]);
			Btn_inrattheclinic.setTextColor(getResources().getColor(R.color.dark_gray));
			Takentype=getResources().getString(R.string.label_self_test);
		}
		
	}
	/**
	 * Shows exactly one dialog for the latest reading. The minimum limit is tested first, and the
	 * maximum only when the minimum is absent or not breached. Both limits are stored as strings
	 * and compared as they are, as the history's critical marks do.
	 */
	private void CheckLimitOfINRReading(){
		
		
		// Example with min 2.0 and max 3.0: a reading of 1.8 shows the minimum alert, 3.4 shows
		// the maximum alert, and 2.68 shows "INR Reading 2.7" because of the %.1f format.
		if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))){
			
			if(inrcalculatedvalue<Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMINLIMIT, ""))){
				
				UDF.showDialog(getString(R.string.Alert_Text_msg_Limit_Min_INR_level_Limit), parentActivity);
				
			}else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))){
				if(inrcalculatedvalue>Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, "")))
				UDF.showDialog(getString(R.string.Alert_Text_msg_Limit_Max_INR_level_Limit), parentActivity);
				else
					UDF.showDialog("INR Reading " + String.format("%.1f", inrcalculatedvalue), parentActivity);
			}else{
				UDF.showDialog("INR Reading " + String.format("%.1f", inrcalculatedvalue), parentActivity);
			}
			
		}else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, ""))){
			if(inrcalculatedvalue>Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.INRLEVELMAXLIMIT, "")))
			UDF.showDialog(getString(R.string.Alert_Text_msg_Limit_Max_INR_level_Limit), parentActivity);
			else
				UDF.showDialog("INR Reading " + String.format("%.1f", inrcalculatedvalue), parentActivity);
		}else{
			UDF.showDialog("INR Reading " + String.format("%.1f", inrcalculatedvalue), parentActivity);
		}
	}
	@Override
	public void onBackPressed() {
		// Back always returns to MyHealth, clearing activities above it, instead of falling back
		// to the default back behaviour.
		Intent myhealth = new Intent(parentActivity, MyHealth.class);
		myhealth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myhealth);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}
	/**
	 * Runs after the cancel animation and applies the same mode rule as Done.
	 */
	private Runnable mLaunchTask = new Runnable() {
		public void run() {
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity = false;
			}else{
				Flagvisiblity=true;
			}
			UpdateclassforKeyboardhidden();
		}
	};
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			// Resetting idrecord here makes the next "+" look up recid 0, so unless a row has that
			// recid the form opens empty.
			idrecord=0;
			txtinrtaken.setText(Takentype);
			txtinrdosages.setText(ed_inrdosages.getText().toString());
			// Shows the rounded value through String.valueOf, so 2.68 shows as "2.68" and 3 shows
			// as "3.0". The dialog below uses one decimal instead.
			txt_inrcalculated.setText(String.valueOf(inrcalculatedvalue));
			addbmicalucation.setVisibility(View.VISIBLE);
			String firstname = UserPrefernces.getUserValue("firstname", "", parentActivity);
			String lastname = UserPrefernces.getUserValue("lastname", "", parentActivity);
			txt_inrusername.setText(String.format("%s %s", firstname,lastname));
			CheckLimitOfINRReading();
		}
	};
	/**
	 * open add views.
	 */
	private void openaddview(){
		
		BtnleftDrawablearr[0] = UDF.getDynamicDrawable("btnbmileftactive",parentActivity);
		BtnleftDrawablearr[1] = UDF.getDynamicDrawable("btnbmilefthover",parentActivity);
		BtnrightDrawablearr[0] = UDF.getDynamicDrawable("btnbmiactive",parentActivity);
		BtnrightDrawablearr[1] = UDF.getDynamicDrawable("btnbmihover",parentActivity);
		
		// idrecord is a long, so the concatenated query only ever contains digits inside the
		// quotes.
		String sql="SELECT * FROM inr WHERE recid='"+idrecord+"'";
		
		INRReadingHelper dbhelper = new INRReadingHelper(parentActivity);
		
		dbhelper.open();
		Cursor rs = dbhelper.executeQuery(sql);
		
		// If several rows share the recid, moveToLast picks the last one the query returns.
		if(rs != null && rs.moveToLast()){

			int recid = rs.getColumnIndex("reading");
			int createddate = rs.getColumnIndex("dosage");
			int cratedtime = rs.getColumnIndex("takenwhere");
			// Commas in the stored reading and dosage are shown as spaces in the edit fields.
			ed_inrreading.setText(rs.getString(recid).replace(",", " "));
			ed_inrdosages.setText(rs.getString(createddate).replace(",", " "));
			Takentype=rs.getString(cratedtime);
			
		}else{
			ed_inrreading.setText("");
			ed_inrdosages.setText("");
			// A new entry defaults to "at the clinic".
			Takentype=getResources().getString(R.string.label_at_the_clinic);
		}
		rs.close();
		dbhelper.close();
		
		// Any takenwhere other than the clinic label, including an old or differently localized
		// value, selects self test.
		if(Takentype.equalsIgnoreCase(getResources().getString(R.string.label_at_the_clinic))){
			ImageDisplayonbtn(0);
		}else{
			ImageDisplayonbtn(1);
		}
		// Hides the list and both header buttons while the form is open; displayDailyHistory shows
		// them again.
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		Animationfuncationdowntoup();
	}
	private void Animationfuncationdowntoup()
	{
		// The animation mode is picked from the form's current visibility. Opening, saving and
		// cancelling all call this, so the form's state decides whether mode 1 or mode 0 runs.
		if(Adblooddview.getVisibility() == View.VISIBLE)
		{
			 animation = new ExpandCollapseAnimation(Adblooddview, duration,1);
		}
		else
		{
			 animation = new ExpandCollapseAnimation(Adblooddview, duration,0);
		}
		Adblooddview.startAnimation(animation);

	}
	/**
	 * Check Validations
	 */
	private boolean checkValidations()
	{
		
		// The trimmed length rejects input that is only spaces. A reading that is not a number
		// passes this check; the save then refuses it before anything is stored.
		if(!(ed_inrreading.getText().toString().trim().length()>0) || TextUtils.isEmpty(ed_inrreading.getText().toString()))
		{
			UDF.showDialog(getString(R.string.error_enterinr_reading), parentActivity);
			 ed_inrreading.requestFocus();
			 return false; 
		}
		else if(!(ed_inrdosages.getText().toString().trim().length()>0) || TextUtils.isEmpty(ed_inrdosages.getText().toString()))
		{
			 UDF.showDialog(getString(R.string.error_enterinr_dosages), parentActivity);
			 ed_inrdosages.requestFocus();
			 return false; 
		}
		return true;
	}
	
	/**
	 * Rebuilds the whole history list and the header buttons. Flagvisible is edit mode: the button
	 * reads Done, "+" is disabled, and rows show a delete icon and open for editing when tapped.
	 */
	private void displayDailyHistory(boolean Flagvisible) {
		
		String createddate = "";
		String lastrecid = "";
		if (Flagvisible) {
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
		}else {
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(R.color.dark_gray));
		}
		adapter.clear();
		this.lvHostory.setVisibility(View.VISIBLE);
		arrSelectedHistory = new ArrayList<INRReadingentity>();
		ArrayList<INRReadingentity> arr = new ArrayList<INRReadingentity>();
		INRReadingHelper inrDbHelper = new INRReadingHelper(this);
		inrDbHelper.open();
		// Only the five highest recids are shown, newest first.
		String sql="SELECT * FROM inr ORDER BY recid DESC LIMIT 5";
		Cursor cur = inrDbHelper.executeQuery(sql);
		boolean flag=false;
		if(cur!=null && cur.moveToFirst()){
			int recid = cur.getColumnIndex("recid");
			int reading = cur.getColumnIndex("reading");
			int dosage = cur.getColumnIndex("dosage");
			int takenwhere = cur.getColumnIndex("takenwhere");
			int createdDate = cur.getColumnIndex("createddate");
			int cratedTime = cur.getColumnIndex("createdtime");

			while (!cur.isAfterLast()) {
				// Consecutive rows with the same recid share a section. When the recid changes,
				// the previous group is added under the created date of its first row. For
				// example, recids 9, 8 and 7 give three sections, one per date.
				if (!lastrecid.equals(cur.getString(recid))) {
					if(!lastrecid.equals("") && arr.size() > 0){
						
						HistoryBloodpressureAdapter historyAdapter=new HistoryBloodpressureAdapter(arr,Flagvisible);
						adapter.addSection(createddate, historyAdapter);
					}
					createddate = cur.getString(createdDate);
					lastrecid = cur.getString(recid);
					arr = new ArrayList<INRReadingentity>();	
				}
				INRReadingentity inrclass= new INRReadingentity();
				inrclass.setrecid(cur.getLong(recid));
				inrclass.setcreatedtime(cur.getString(cratedTime));
				inrclass.setcreateddate(cur.getString(createdDate));
				inrclass.setreading(cur.getString(reading));
				inrclass.setdosage(cur.getString(dosage));
				inrclass.settakenwhere(cur.getString(takenwhere));
				arr.add(inrclass);
				cur.moveToNext();
			}
			// The loop ends before the last group is added, so it is flushed here. This is also
			// where the screen learns that at least one row exists.
			if(!lastrecid.equals("") && arr.size() > 0){
				flag=true;
				btn_Deleterecord.setVisibility(View.VISIBLE);
				btn_plusrecord.setVisibility(View.VISIBLE);
				if (btn_Deleterecord.getText().toString()
						.equalsIgnoreCase(getResources().getString(R.string.label_modify))) {
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
				} else {
					btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
				}
				// With history present the add form starts hidden; the "+" button opens it.
				Adblooddview.setVisibility(View.GONE);
				HistoryBloodpressureAdapter historyAdapter=new HistoryBloodpressureAdapter(arr,Flagvisible);
				adapter.addSection(createddate, historyAdapter);
			}
		}
		// With no rows both buttons stay visible, but Modify/Done is made unclickable and greyed,
		// since there is nothing to edit.
		if(!flag){
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.disable_text));
		}
		cur.close();
		inrDbHelper.close();
		// Sections were added after clear(), so the list must be told to redraw.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Index 0 is the active look and index 1 the hover look; onTouch swaps between them on press
	 * and release.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);
		btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
		btninrdone.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Gives press feedback only: the hover drawable on ACTION_DOWN and the active one on
	 * ACTION_UP.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (v == btnAddbloodpressure) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btninrdone) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btninrdone.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btninrdone.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(v == btn_Deleterecord){
			// The Modify/Done button gets feedback only when the selected-history list has items
			// and the label reads Modify.
			if(arrSelectedHistory != null && arrSelectedHistory.size() > 0){
				if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}
			}
			
			}
		// Returning false lets the click still reach onClick.
		return false;
	}
	
	/**
	 * Runs on every focus change, gained or lost, once the scale has a measured width.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Labels sit at 10%, 15%, 80% and 85% of the scale width, nudged by 5 px. With a width of
		// 400 the bounds are 40, 60, 320 and 340, and the margins become 35, 65, 315 and 335.
		double linewidth=btnscaler.getWidth();
		double	value1=(linewidth*10)/100;
		double	value2=(linewidth*15)/100;
		double	value3=(linewidth*80)/100;
		double	value4=(linewidth*85)/100;
		MarginLayoutParams mlp = (MarginLayoutParams) txtscaler1.getLayoutParams();
		mlp.leftMargin = (int)(value1-5);
		txtscaler1.setLayoutParams(mlp);
		
		mlp = (MarginLayoutParams) txtscaler2.getLayoutParams();
		mlp.leftMargin = (int)(value2+5);
		txtscaler2.setLayoutParams(mlp);
		
		mlp = (MarginLayoutParams) txtscaler3.getLayoutParams();
		mlp.leftMargin = (int)(value3-5);
		txtscaler3.setLayoutParams(mlp);
		
		mlp = (MarginLayoutParams) txtscaler4.getLayoutParams();
		mlp.leftMargin = (int)(value4-5);
		txtscaler4.setLayoutParams(mlp);
		
		// The arrow position is a piecewise map of the reading. Each range ends exactly on its
		// bound: 1.5 → value1, 2 → value2, 3 → value3, 3.5 → value4, 5 → full width.
		if (inrcalculatedvalue <= 0) {
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin = 0;
			btnarrow.setLayoutParams(mlp);
		}else if (inrcalculatedvalue >0  && inrcalculatedvalue <= 1.5) {
			// With width 400 and a reading of 0.6: mul = 0.9, and 40 − (40/9)·0.9 = 36.
			double mul=1.5-inrcalculatedvalue;
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)( value1-((value1/9.0)*mul));
			btnarrow.setLayoutParams(mlp);
		}else if (inrcalculatedvalue > 1.5   && inrcalculatedvalue <=2) {
			// With width 400 and a reading of 1.6: mul = 0.4, and 60 − (20/5)·0.4 = 58.4, cast to
			// 58.
			double mul=2-inrcalculatedvalue;
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)( value2-(((value2-value1)/5.0)*mul));
			btnarrow.setLayoutParams(mlp);
		}else if (inrcalculatedvalue > 2 &&  inrcalculatedvalue <=3) {
			// With width 400 and a reading of 2.5: mul = 0.5, and 320 − (260/1.24)·0.5 ≈ 215.
			double mul=3-inrcalculatedvalue;
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)( value3-(((value3-value2)/1.24)*mul));
			btnarrow.setLayoutParams(mlp);
		}else if (inrcalculatedvalue > 3 &&  inrcalculatedvalue <=3.5) {
			// With width 400 and a reading of 3.2: mul = 0.3, and 340 − (20/0.4)·0.3 = 325.
			double mul=3.5-inrcalculatedvalue;
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)( value4-(((value4-value3)/0.4)*mul));
			btnarrow.setLayoutParams(mlp);
		}else if(inrcalculatedvalue>3.5 && inrcalculatedvalue <5) {
			// With width 400 and a reading of 4: mul = 1, and 400 − (60/1.5)·1 = 360.
			double mul=5-inrcalculatedvalue;
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)(linewidth-(((linewidth-value4)/1.5)*mul));
			btnarrow.setLayoutParams(mlp);
		}else if(inrcalculatedvalue>=5){
			// Readings of 5 or more pin the arrow 15 px before the right end, e.g. 385 for width
			// 400.
			mlp = (MarginLayoutParams)btnarrow.getLayoutParams();
			mlp.leftMargin =(int)(linewidth-15);
			btnarrow.setLayoutParams(mlp);
		}
	}
	
	/**
	 * Adapter for the INR history rows.
	 */

	private class HistoryBloodpressureAdapter extends BaseAdapter {

		/**
		 * Holds the rows of one dated section; the list passed in is kept, not copied.
		 */
		ArrayList<INRReadingentity> arrHistory = new ArrayList<INRReadingentity>();
		/**
		 * Edit mode as passed from displayDailyHistory; it controls the delete icon and whether a
		 * tapped row opens.
		 */
		Boolean flag;
		LayoutInflater inflater = getLayoutInflater();

		/**
		 * HistoryBloodpressureAdapter
		 * 
		 * @param arr
		 * @param flag1
		 */
		public HistoryBloodpressureAdapter(ArrayList<INRReadingentity> arr,boolean flag1) {
			this.arrHistory = arr;
			flag=flag1;
		}

		public int getCount() {
			return this.arrHistory.size();
		}

		public Object getItem(int position) {
			return arrHistory.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so no state carries over
		 * between rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final INRReadingentity Inr = arrHistory.get(position);
			View row = inflater.inflate(R.layout.inrireading_listview_row,null);
			
			TextView txt_reading= (TextView) row.findViewById(R.id.txt_inrreading);
			TextView txt_dosages = (TextView) row.findViewById(R.id.txt_inrdosages);
			TextView txt_irntaken = (TextView) row.findViewById(R.id.txt_irntaken);
			TextView txt_time = (TextView) row.findViewById(R.id.txt_inrtime);
			TextView view_critial = (TextView) row.findViewById(R.id.view_critial);
			
			TextView tv_reading = (TextView) row.findViewById(R.id.tv_inrreading);
			TextView tv_dosages = (TextView) row.findViewById(R.id.tv_inrdosages);
			TextView tv_irntaken = (TextView) row.findViewById(R.id.tv_irntaken);
			TextView tv_time = (TextView) row.findViewById(R.id.tv_inrtime);
			ImageView img_delete = (ImageView) row.findViewById(R.id.imageView1);
			
			txt_reading.setTypeface(UDF.getTypeface(parentActivity));
			tv_reading.setTypeface(UDF.getTypeface(parentActivity));
			txt_dosages.setTypeface(UDF.getTypeface(parentActivity));
			tv_dosages.setTypeface(UDF.getTypeface(parentActivity));
			txt_irntaken.setTypeface(UDF.getTypeface(parentActivity));
			tv_irntaken.setTypeface(UDF.getTypeface(parentActivity));
			txt_time.setTypeface(UDF.getTypeface(parentActivity));
			tv_time.setTypeface(UDF.getTypeface(parentActivity));
		
			tv_reading.setText(Inr.getreading());
			tv_dosages.setText(Inr.getdosage());
			tv_irntaken.setText(Inr.gettakenwhere());
			tv_time.setText(UDF.covertimehourmin(Inr.getcreatedtime()));
			
			if(flag){
				img_delete.setVisibility(View.VISIBLE);
			}else{
				img_delete.setVisibility(View.GONE);
			}
			
			// Parses the stored reading text again for the parent's limit check; a non-empty
			// result marks the row as critical.
			String str=CheckLimitOfINR(Double.valueOf(Inr.getreading()));
			
			if(!TextUtils.isEmpty(str)&& str.length()>0){
				
				view_critial.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
				// shows.
				view_critial.setVisibility(View.INVISIBLE);
			}
			
			row.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside edit mode a tap does nothing. In edit mode the row's id goes into
					// idrecord, and openaddview loads that row into the form.
					if(flag){
					idrecord=Inr.getId();
					openaddview();
					}
				}
			});

			return (row);
		}
	}
	
	
}
