/*
 * Screen for adding a medicine or editing an existing one. It collects a name, a dose count, the
 * days of the week, a number of days, a reorder-reminder count and which of the configured daily
 * times apply, then writes the medicine and one reminder row per scheduled day to the database.
 * onCreate wires the widgets and loads all configured times; when a "recid" is supplied it fills
 * the form from the stored medicine and keeps a BU_ snapshot of what was loaded. Clicks change the
 * shared fields (arrDaysOfWeek, arrPillTimes and the counters) and repaint the buttons. Save
 * validates, compares the form against the snapshot through checkChanges, and only then runs
 * saveMedicineDetails on an AsyncTask, which closes the screen on success.
 */
package com.alririx.pillmanager.medication_reminders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.entity.Medicine;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the single click and touch listener for most of its buttons; onClick and onTouch
 * dispatch by comparing the view against each field.
 */
public class Addnewmedications extends AppBaseActivity implements OnClickListener
,OnTouchListener{
    Button btnMedicineName,btnCancelMedication,btnSaveMediaction,btnplus_NumberOfDays,btnminus_NumberOfDays,btnplus_noofdosage,btnminus_noofdosage,btnminus_noofweek,btnplus_noofweek ,cbaddMonday,cbaddTuesday,cbaddWednesday,cbaddThursday,cbaddFriday,cbaddSaturday,cbaddSunday,cbaddSelectAll;
	EditText etMedicineName;
	TextView  txt_NumberOfDays,txt_noofdosage,txt_noofweek,Tv_01,Tv_011,TV_02,txt_02,TV_03,TV_04,TV_021;
	private CheckBox cbTakenWhenNeeded;
	/**
	 * Dose count shown in txt_noofdosage; the plus and minus buttons keep it in half steps between
	 * 0.5 and 10.
	 */
	private Double noofdosage =1.0;
	/**
	 * Times the user has ticked for this medicine; rows are matched against it by PillTime id,
	 * never by object identity.
	 */
	public ArrayList<PillTime> arrPillTimes = new ArrayList<PillTime>();
	/**
	 * Every configured time of day, loaded in onCreate; populateList draws one row per entry.
	 */
	public ArrayList<PillTime> arrPillTimestotal = new ArrayList<PillTime>();
	String Tag = "Addnewmedications";
	/**
	 * Number of days to schedule. A value of 0 is stored as-is but still produces at least one day
	 * of reminder rows.
	 */
	private int noOfDays =0;
	/**
	 * Reorder-reminder count, shown in txt_noofweek and stored as the medicine's reminder_reorder.
	 */
	private int noofweek=0;
	/**
	 * Selected weekdays in screen order, index 0 Monday to 6 Sunday, matching the button tags;
	 * arrDaysOfTemp is scratch space for rotating between this order and the stored Sunday-first
	 * order.
	 */
	boolean[] arrDaysOfWeek,arrDaysOfTemp;
	LinearLayout ll_containtimesofday,ll_enableview01,ll_enableview03,ll_enableview04;
	String medicineId;
	Addnewmedications mActivity;
	
	TextView tvEnterDosesLabel;
	
	protected Drawable[] AddSelectedDrawablearr = new Drawable[2];
	protected Drawable[] AddDailyDrawablearr = new Drawable[12];
	/**
	 * BU_ fields snapshot the values loaded in edit mode so checkChanges can tell whether anything
	 * was edited; in add mode they keep their defaults (null, false, empty, all false).
	 */
	String BU_MedName,BU_NumDay,BU_NumWeek,BU_NumDos;
	boolean BU_TakenWhenNeeded;
	ArrayList<PillTime> BU_arrPillTimes = new ArrayList<PillTime>();
	boolean BU_arrDaysOfWeek[] = new boolean[7];
	boolean isEditMode =false;
	/**
	 * Reorder count loaded in edit mode; it goes with the first reminder row written and is then
	 * reset to -1 so later rows don't carry it.
	 */
	int noofReorderDaysTemp = -1;
	/**
	 * Date of the next future prescription reminder for this medicine; it is looked up before
	 * saving and handed only to the first reminder row.
	 */
	String oldReminderDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//no title bar
		setContentView(R.layout.newaddpilminder);
		mActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.ADD_MEDICINE_SCREEN, mActivity);
		mappingWidgets();
		// Both arrays must exist before displayDataFromDB or selectAllDaysOfWeek runs, since both
		// write into them.
		arrDaysOfWeek = new boolean[7];
		arrDaysOfTemp = new boolean[7];
		// A saved instance state is checked before the launching Intent for the id; a non-null id
		// means edit mode.
		if(savedInstanceState!=null&&savedInstanceState.containsKey("recid")){
			medicineId = savedInstanceState.getString("recid");
		}else{
			medicineId = getIntent().getStringExtra("recid");
		}
		if(medicineId != null)
		{
			isEditMode =true;
			Log.i("isEditMode", "::"+isEditMode);
			TimeSettingHelper dbHelper = new TimeSettingHelper(mActivity);
			dbHelper.open();
			// The full list of times is loaded before displayDataFromDB, which draws its rows from
			// it.
			arrPillTimestotal = dbHelper.getTimes();
			dbHelper.close();
			displayDataFromDB();
		}else{
			isEditMode =false;
			Log.i("isEditMode", "::"+isEditMode);
			// Add mode shows the default counters, clears all days and draws every time unticked,
			// because arrPillTimes is still empty.
			txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
			txt_noofweek.setText(String.valueOf(noofweek));
			txt_NumberOfDays.setText(String.valueOf(noOfDays));
			selectAllDaysOfWeek(false);
			TimeSettingHelper dbHelper = new TimeSettingHelper(mActivity);
			dbHelper.open();
			arrPillTimestotal = dbHelper.getTimes();
			dbHelper.close();
			populateList(arrPillTimestotal, true);
			
		}
        // Registered last in onCreate and released in onDestroy before super.onDestroy.
        registerBaseActivityReceiver();
	}
    
    @Override 
    protected void
    onDestroy()
    {
            unRegisterBaseActivityReceiver();
            super.onDestroy();
    }

	//============================================= Mapping Widgets .. ============================================//
	private void mappingWidgets()
	{
		txt_NumberOfDays = (TextView) findViewById(R.id.txt_NumberOfDays);
		txt_noofdosage= (TextView) findViewById(R.id.txt_noofdosage);
		txt_noofweek = (TextView) findViewById(R.id.txt_noofweek);
		
		btnSaveMediaction =(Button) findViewById(R.id.btnSaveMediaction);
		btnCancelMedication =(Button) findViewById(R.id.btnCancelMediaction);

		btnminus_NumberOfDays =(Button) findViewById(R.id.btnminus_NumberOfDays);
		btnminus_noofdosage =(Button) findViewById(R.id.btnminus_noofdosage);
		btnminus_noofweek =(Button) findViewById(R.id.btnminus_noofweek);

		btnplus_NumberOfDays =(Button) findViewById(R.id.btnplus_NumberOfDays);
		btnplus_noofdosage =(Button) findViewById(R.id.btnlpus_noofdosage);
		btnplus_noofweek =(Button) findViewById(R.id.btnplus_noofweek);
		
		tvEnterDosesLabel = (TextView) findViewById(R.id.tvEnterDosesLabel);
		Tv_01 = (TextView) findViewById(R.id.Tv_01);
		TV_02 = (TextView) findViewById(R.id.TV_02);
		TV_03 = (TextView) findViewById(R.id.Tv_03);
		TV_04 = (TextView) findViewById(R.id.tv_04);
		TV_021 = (TextView) findViewById(R.id.TV_021);
		Tv_011 = (TextView) findViewById(R.id.Tv_011);
		txt_02 =(TextView) findViewById(R.id.txt_02);
		txt_02.setOnClickListener(this);
		cbTakenWhenNeeded = (CheckBox) findViewById(R.id.cbTakenWhenNeeded);
		btnMedicineName = (Button) findViewById(R.id.btnMedicineName);
		
		etMedicineName = (EditText) findViewById(R.id.etpostcodesearch);
		
		// The stored country decides how the name is entered. When UDF.compareRegisterpharmacy
		// returns true, a button opens SelectMedicineName; otherwise a free-text field is shown,
		// and its watcher copies each edit into btnMedicineName. Either way, validation, saving
		// and checkChanges read only the button's text.
		SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
		if(UDF.compareRegisterpharmacy(mActivity, SelectCountry.countryId)){
			btnMedicineName.setVisibility(View.VISIBLE);
			etMedicineName.setVisibility(View.GONE);
		}else{
			etMedicineName.setVisibility(View.VISIBLE);
			btnMedicineName.setVisibility(View.GONE);
			etMedicineName.addTextChangedListener(new CostomTextWatcher());
		}
		
		cbaddMonday  =(Button) findViewById(R.id.cbaddMonday);
		cbaddTuesday = (Button) findViewById(R.id.cbaddTuesday);
		cbaddWednesday = (Button) findViewById(R.id.cbaddWednesday);
		cbaddThursday = (Button) findViewById(R.id.cbaddThursday);
		cbaddFriday = (Button) findViewById(R.id.cbaddFriday);
		cbaddSaturday = (Button) findViewById(R.id.cbaddSaturday);
		cbaddSunday = (Button) findViewById(R.id.cbaddSunday);
		
		cbaddSelectAll = (Button) findViewById(R.id.cbaddSelectAll);
		
		ll_enableview01 = (LinearLayout) findViewById(R.id.ll_enableview01);
		ll_enableview03 = (LinearLayout) findViewById(R.id.ll_enableview03);
		ll_enableview04 = (LinearLayout) findViewById(R.id.ll_enableview04);
		
		// Tags are the indexes into arrDaysOfWeek read by onDaysOfWeekClickListener, so screen
		// order runs from Monday 0 through Sunday 6.
		cbaddMonday.setTag(0);
		cbaddTuesday.setTag(1);
		cbaddWednesday.setTag(2);
		cbaddThursday.setTag(3);
		cbaddFriday.setTag(4);
		cbaddSaturday.setTag(5);
		cbaddSunday.setTag(6);
		
		cbaddMonday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddTuesday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddWednesday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddThursday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddFriday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddSaturday.setOnClickListener(onDaysOfWeekClickListener);
		cbaddSunday.setOnClickListener(onDaysOfWeekClickListener);
		
		cbaddSelectAll.setOnClickListener(onSelectAllDaysOfWeekClickListener);
		
		cbTakenWhenNeeded.setOnClickListener(mActivity);
		ll_containtimesofday = (LinearLayout) findViewById(R.id.ll_containtimesofday);
		btnMedicineName.setOnClickListener(this);
		btnminus_NumberOfDays.setOnClickListener(this);
		btnplus_NumberOfDays.setOnClickListener(this);
		btnminus_noofdosage.setOnClickListener(this);
		btnplus_noofdosage.setOnClickListener(this);
		btnminus_noofweek.setOnClickListener(this);
		btnplus_noofweek.setOnClickListener(this);
		btnSaveMediaction.setOnClickListener(this);
		btnCancelMedication.setOnClickListener(this);
		// Touch listeners only swap the pressed background; clicks on the same buttons still reach
		// onClick because onTouch returns false.
		btnSaveMediaction.setOnTouchListener(this);
		btnCancelMedication.setOnTouchListener(this);
		// Loads the drawables that SlelectedColorImage and onTouch use; it must run before any day
		// button is painted.
		SDcardTouseResource();
		Typeface tf =  UDF.getTypeface(mActivity);
		cbaddMonday.setTypeface(tf);
		cbaddMonday.setTypeface(tf);
		cbaddTuesday.setTypeface(tf);
		cbaddWednesday.setTypeface(tf);
		cbaddThursday.setTypeface(tf);
		cbaddFriday.setTypeface(tf);
		cbaddSaturday.setTypeface(tf);
		cbaddSunday.setTypeface(tf);
		cbaddSelectAll.setTypeface(tf);
		btnSaveMediaction.setTypeface(tf);
		tvEnterDosesLabel.setTypeface(tf);
		Tv_01.setTypeface(tf);
		TV_02.setTypeface(tf);;
		Tv_011.setTypeface(tf);;
		TV_03.setTypeface(tf);
		TV_04.setTypeface(tf);
		TV_021.setTypeface(tf);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Disables the minus buttons whose counter already sits at its lower bound when the screen
		// comes back.
		if(noofweek == 0)
			enableDisableView(btnminus_noofweek, false);
		if(noOfDays == 0)
			enableDisableView(btnminus_NumberOfDays, false);
		if(noofdosage == 0)
			enableDisableView(btnminus_noofweek, false);
	}
	
	/**
	 * Toggles the whole week: if all seven days are on it clears them all, otherwise it turns all
	 * seven on, including days already selected.
	 */
	OnClickListener onSelectAllDaysOfWeekClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int count =0;
			for(int i=0;i<7;i++){
				if(arrDaysOfWeek[i]){
					count++;
				}
			}
			if(count==7){
				cbaddSelectAll.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				cbaddSelectAll.setTextColor(getResources().getColor(R.color.dark_gray));
				selectAllDaysOfWeek(false);
			}else{
				cbaddSelectAll.setBackgroundDrawable(AddDailyDrawablearr[0]);
				cbaddSelectAll.setTextColor(getResources().getColor(R.color.white));
				selectAllDaysOfWeek(true);
			}
		}
	};
	
	OnClickListener onDaysOfWeekClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the tapped day, then lets FillCheckForinbetween repaint that button and the
			// select-all button.
			int iTagIndex =  (Integer)((Button) v).getTag();
			if(arrDaysOfWeek[iTagIndex]){
				arrDaysOfWeek[iTagIndex]= false;
			}else{
				arrDaysOfWeek[iTagIndex]= true;
			}
			FillCheckForinbetween(iTagIndex);
		}
	};
	
	
	/**
	 * Rebuilds the time rows from scratch, so repeated calls (for example when taken-when-needed
	 * is toggled) never stack duplicate rows. isEnable only changes the text colour here; whether
	 * a row is ticked comes from arrPillTimes.
	 */
	private void populateList(ArrayList<PillTime> arrtemp,boolean isEnable)
	{
		if(ll_containtimesofday.getChildCount()>0){
			ll_containtimesofday.removeAllViews();
		}
		
		LayoutInflater inflater=LayoutInflater.from(mActivity);
		for(final PillTime pillTime:arrtemp)
		{	
			LinearLayout view=(LinearLayout) inflater.inflate(R.layout.addselect_time_row, null);
			TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
			TextView tvTime=(TextView)view.findViewById(R.id.tvTime);
			tvTitle.setText(pillTime.getTitle());
			tvTime.setText(pillTime.getTime());
			
			UDF.textviewtypefont(tvTitle, UDF.getTypeface(mActivity));
			UDF.textviewtypefont(tvTime, UDF.getTypeface(mActivity));
			
			if(isEnable){
				tvTitle.setTextColor(getResources().getColor(R.color.dark_gray));
				tvTime.setTextColor(getResources().getColor(R.color.dark_gray));
			}else{
				tvTitle.setTextColor(getResources().getColor(R.color.disable_text));
				tvTime.setTextColor(getResources().getColor(R.color.disable_text));
			}
			final CheckBox cbtime = (CheckBox) view.findViewById(R.id.cbtime);
			cbtime.setChecked(false);
			// Pre-ticks the row if a time with the same id is already chosen.
			for(PillTime pillTime1:arrPillTimes) {
				if(pillTime1.getId().equals(pillTime.getId())){
					cbtime.setChecked(true);
					break;
				}
			}
			
			// Keeps arrPillTimes in step with the box: ticking adds the time once (duplicate ids
			// are skipped), and unticking removes the matching entry.
			cbtime.setOnClickListener(new OnClickListener() {
	              public void onClick(View view) {
	               if(cbtime.isChecked()) {
	            	   boolean isExistItem =false;
						for(PillTime pillTime1:arrPillTimes) {
							if(pillTime1.getId().equals(pillTime.getId())){
								isExistItem =true;
								break;
							}
						}
						if(!isExistItem){
							arrPillTimes.add(pillTime);
						}
	              } else {
	            	  for(PillTime pillTime1:arrPillTimes) {
							if(pillTime1.getId().equals(pillTime.getId())){
								// Breaking right after remove stops the for-each from advancing
								// over the changed list, which would throw
								// ConcurrentModificationException.
								arrPillTimes.remove(pillTime1);
								break;
							}
						}
	            }
	          }

	        });
			
			// Tapping anywhere on the row flips the box in code, then applies the same add/remove
			// rule as the box's own listener.
			view.setOnClickListener(new OnClickListener() {
	              public void onClick(View view) {
	            	  
	            	   if(cbtime.isChecked()) {
	            		   cbtime.setChecked(false);
                       } else {
                    	   cbtime.setChecked(true);
                    }
	            	   
	               if(cbtime.isChecked()) {
	            	   boolean isExistItem =false;
						for(PillTime pillTime1:arrPillTimes) {
							if(pillTime1.getId().equals(pillTime.getId())){
								isExistItem =true;
								break;
							}
						}
						if(!isExistItem){
							arrPillTimes.add(pillTime);
						}
	              } else {
	            	  for(PillTime pillTime1:arrPillTimes) {
							if(pillTime1.getId().equals(pillTime.getId())){
								arrPillTimes.remove(pillTime1);
								break;
							}
						}
	            }
	          }

	        });
			
			ll_containtimesofday.addView(view);
			
		}
	}
	
	
	
	/**
	 * Fills the form from the stored medicine row and records the BU_ snapshot as each field is
	 * shown.
	 */
	private void displayDataFromDB()
	{
		Cursor cur=null;
		MedicineHelper dbHelper=new MedicineHelper(this);
		dbHelper.open();
		cur=dbHelper.getMedicine(medicineId);
		if(cur!=null && cur.moveToFirst())
		{
			btnMedicineName.setText((cur.getString(cur.getColumnIndex("name"))));
			etMedicineName.setText((cur.getString(cur.getColumnIndex("name"))));
			BU_MedName = btnMedicineName.getText().toString();
			
			// A missing, non-numeric or non-positive number_of_days is shown as 0. noOfDays is
			// then read back from that text, so it always parses.
			String stemp =cur.getString(cur.getColumnIndex("number_of_days"));
			noofweek=cur.getInt(cur.getColumnIndex("reminder_reorder"));
			noofReorderDaysTemp = noofweek;
			Log.i("noofReorderDaysTemp","::"+ noofReorderDaysTemp);
			
			int iDays =0;
			try{
				iDays =Integer.parseInt(stemp);
			}catch (Exception e) {
				
			}
			if(TextUtils.isEmpty(stemp)|| iDays<=0){
				txt_NumberOfDays.setText("0");
			}else{
				txt_NumberOfDays.setText(cur.getString(cur.getColumnIndex("number_of_days")));
			}
			
			BU_NumDay = txt_NumberOfDays.getText().toString();
			txt_noofweek.setText(String.valueOf(noofweek));
			BU_NumWeek = txt_noofweek.getText().toString();
			noOfDays = Integer.valueOf(txt_NumberOfDays.getText().toString());
			// takenwhenneeded is stored as text and read with Boolean.parseBoolean, so only
			// "true", in any letter case, counts as true.
			boolean takenWhenNeeded=Boolean.parseBoolean(cur.getString(cur.getColumnIndex("takenwhenneeded")));
			BU_TakenWhenNeeded = takenWhenNeeded;

			// Quantity may be the literal "1/2"; any other value must parse as a double.
			stemp =cur.getString(cur.getColumnIndex("quantity"));
			if(stemp.equalsIgnoreCase("1/2")){
				noofdosage = 0.5;
			}else{
				noofdosage = Double.valueOf(stemp);
			}
			txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
			BU_NumDos = txt_noofdosage.getText().toString();
			
			if(!takenWhenNeeded)
			{
				String daysOfWeek=cur.getString(cur.getColumnIndex("days_of_week"));
				// days_of_week is stored Sunday first, with one '1' or '0' per day; a shorter
				// string leaves every day unselected.
				if(daysOfWeek.length()>6){
					for(int i=0;i<7;i++ ){
						if(daysOfWeek.charAt(i)=='1'){
							arrDaysOfWeek[i]=true;
						}else{
							arrDaysOfWeek[i]=false;
						}
					}
				}
				// Rotates the stored Sunday-first order into screen order by moving each value one
				// place left and Sunday to the end. Example: stored "0101000" (Monday, Wednesday)
				// becomes [T,F,T,F,F,F,F], which lights Monday and Wednesday.
				arrDaysOfTemp[0] =arrDaysOfWeek[1];
				arrDaysOfTemp[1] =arrDaysOfWeek[2];
				arrDaysOfTemp[2] =arrDaysOfWeek[3];
				arrDaysOfTemp[3] =arrDaysOfWeek[4];
				arrDaysOfTemp[4] =arrDaysOfWeek[5];
				arrDaysOfTemp[5] =arrDaysOfWeek[6];
				arrDaysOfTemp[6] =arrDaysOfWeek[0];
				arrDaysOfWeek[0] =arrDaysOfTemp[0];
				arrDaysOfWeek[1] =arrDaysOfTemp[1];
				arrDaysOfWeek[2] =arrDaysOfTemp[2];
				arrDaysOfWeek[3] =arrDaysOfTemp[3];
				arrDaysOfWeek[4] =arrDaysOfTemp[4];
				arrDaysOfWeek[5] =arrDaysOfTemp[5];
				arrDaysOfWeek[6] =arrDaysOfTemp[6];
				// The snapshot is taken after the rotation, so checkChanges compares like with
				// like in screen order.
				for(int index = 0; index < arrDaysOfWeek.length; index++)
					BU_arrDaysOfWeek[index] = arrDaysOfWeek[index];
				
				// Repaints every day button; if all seven are set, this also lights select-all.
				for(int i=0;i<7;i++){
					FillCheckForinbetween(i);
				}
				
				DateHelper dateHelper = new DateHelper(this);
				dateHelper.open();
				arrPillTimes =dateHelper.getTimes(medicineId);
				dateHelper.close();
				
				// Copies the elements rather than the list, so later edits to arrPillTimes leave
				// the snapshot intact.
				for(PillTime pillTime :arrPillTimes){
					BU_arrPillTimes.add(pillTime);
				}
				
				populateList(arrPillTimestotal,true);
			}
			else
			{
				// Taken-when-needed medicines have no days or times. performClick toggles the
				// checkbox and runs the same onClick branch a user tap would, which greys out the
				// schedule controls.
				for(int i=0;i<7;i++){
					arrDaysOfWeek[i]=false;
				}
				arrPillTimes.clear();
				cbTakenWhenNeeded.performClick();
			}

		}
		cur.close();
		dbHelper.close();

	}	
		
	/**
	 * Repaints button i from arrDaysOfWeek, then recounts the week to sync select-all: all seven
	 * on lights it, none clears everything, and anything in between just unlights it.
	 */
	private void FillCheckForinbetween(int i){
		switch (i) {
		case 0:
			SlelectedColorImage(cbaddMonday,arrDaysOfWeek[0]);
			break;
		case 1:
			SlelectedColorImage(cbaddTuesday,arrDaysOfWeek[1]);
			break;
		case 2:
			SlelectedColorImage(cbaddWednesday,arrDaysOfWeek[2]);
			break;
		case 3:
			SlelectedColorImage(cbaddThursday,arrDaysOfWeek[3]);
			break;
		case 4:
			SlelectedColorImage(cbaddFriday,arrDaysOfWeek[4]);
			break;
		case 5:
			SlelectedColorImage(cbaddSaturday,arrDaysOfWeek[5]);
			break;
		case 6:
			SlelectedColorImage(cbaddSunday,arrDaysOfWeek[6]);
			break;

		default:
			break;
		}
		int count =0;
		for(int j=0;j<7;j++){
			if(arrDaysOfWeek[j]){
				count++;
			}
		}
		if(count==7){
			cbaddSelectAll.setBackgroundDrawable(AddDailyDrawablearr[0]);
			cbaddSelectAll.setTextColor(getResources().getColor(R.color.white));
			selectAllDaysOfWeek(true);
		}else if (count==0){
			SlelectedColorImage(cbaddSelectAll,false);
			selectAllDaysOfWeek(false);
		}else{
			SlelectedColorImage(cbaddSelectAll,false);
		}
	}
	
	
	//===================================== Slelected color Image.. =================================//
  private void SlelectedColorImage(Button Bselctedval,boolean isval){
  			if(isval){
  				Bselctedval.setBackgroundDrawable(AddSelectedDrawablearr[0]);
  				SetButtonTextColor(Bselctedval, getResources().getColor(R.color.white));
  			}
  			else{
  				Bselctedval.setBackgroundDrawable(AddSelectedDrawablearr[1]);
  				SetButtonTextColor(Bselctedval, getResources().getColor(R.color.dark_gray));
  			}
	}


  /**
   * Sets every day to the same value and repaints the seven day buttons; the caller paints
   * select-all.
   */
  private void selectAllDaysOfWeek(boolean isChecked){
	  for(int iIndex =0; iIndex<7;iIndex++){
			arrDaysOfWeek[iIndex] = isChecked;
	  }
	  
	  SlelectedColorImage(cbaddMonday,isChecked);
	  SlelectedColorImage(cbaddTuesday,isChecked);
	  SlelectedColorImage(cbaddWednesday,isChecked);
	  SlelectedColorImage(cbaddThursday,isChecked);
	  SlelectedColorImage(cbaddFriday,isChecked);
	  SlelectedColorImage(cbaddSaturday,isChecked);
	  SlelectedColorImage(cbaddSunday,isChecked);
  }

	/**
	 * Closes the screen with the top-to-bottom animation; Cancel routes here too.
	 */
	@Override 
	public void onBackPressed() { 
		super.onBackPressed(); 
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	public void onClick(View v) {
		// Save goes ahead only past validation; if nothing differs from what was loaded, the
		// screen just closes without writing.
		if (v == btnSaveMediaction)
		{
			if (checkValidations())
			{
				UDF.trackEvent(Tags.appCatagory.MEDICINE,Tags.appAction.ADD_MEDICINE, mActivity);
				if(checkChanges()){
					new SaveMedicineBack().execute();
				}else{
					finish();
				}
			}
		}else if (v == cbTakenWhenNeeded){
			// Checking taken-when-needed drops the chosen times and days, zeroes the day count and
			// greys out the schedule. Unchecking re-enables the controls with no times ticked.
			if(cbTakenWhenNeeded.isChecked()){
				arrPillTimes.clear();

				populateList(arrPillTimestotal,false);
				enableDisableView(ll_enableview01, false);
				enableDisableView(ll_enableview03, false);
				enableDisableView(ll_enableview04, false);
				Tv_01.setTextColor(getResources().getColor(R.color.disable_text));
				TV_03.setTextColor(getResources().getColor(R.color.disable_text));
				TV_04.setTextColor(getResources().getColor(R.color.disable_text));
				Tv_011.setTextColor(getResources().getColor(R.color.disable_text));
				selectAllDaysOfWeek(false);
				
				noOfDays = 0;
				txt_NumberOfDays.setText(String.valueOf(noOfDays));
				txt_NumberOfDays.setTextColor(getResources().getColor(R.color.disable_text));
				
				cbaddSelectAll.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				cbaddSelectAll.setTextColor(getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddMonday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddTuesday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddWednesday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddThursday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddFriday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddSaturday, getResources().getColor(R.color.disable_text));
				SetButtonTextColor(cbaddSunday, getResources().getColor(R.color.disable_text));
			}else{
				populateList(arrPillTimestotal,true);
				enableDisableView(ll_enableview01, true);
				enableDisableView(ll_enableview03, true);
				enableDisableView(ll_enableview04, true);
				Tv_01.setTextColor(getResources().getColor(R.color.dark_gray));
				TV_03.setTextColor(getResources().getColor(R.color.dark_gray));
				TV_04.setTextColor(getResources().getColor(R.color.dark_gray));
				Tv_011.setTextColor(getResources().getColor(R.color.dark_gray));
				arrPillTimes.clear();
				cbaddSelectAll.setBackgroundDrawable(AddSelectedDrawablearr[1]);
				txt_NumberOfDays.setTextColor(getResources().getColor(R.color.silver_text));
				cbaddSelectAll.setTextColor(getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddMonday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddTuesday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddWednesday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddThursday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddFriday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddSaturday, getResources().getColor(R.color.dark_gray));
				SetButtonTextColor(cbaddSunday, getResources().getColor(R.color.dark_gray));
			}
		}else if (v == btnCancelMedication){
			onBackPressed();
		}else if(v == btnMedicineName){
			
			Intent locationlist = new Intent(this,SelectMedicineName.class);
			locationlist.putExtra("medName", btnMedicineName.getText().toString().trim());
			startActivityForResult(locationlist, 1);
			/* Animate the screen for smooth appearance of activity */
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else if (v == txt_02){
			// Tapping the label beside the checkbox acts as a tap on the checkbox.
			cbTakenWhenNeeded.performClick();
		}else if (btnplus_noofdosage == v){
			// The dose steps by 0.5 up to 10; for example, from 9.5 a tap gives 10 and disables
			// plus. Halves are exact in binary, so the == checks hold.
			if(noofdosage < 10){
				noofdosage += 0.5;
				enableDisableView(btnminus_noofdosage, true);
				txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
				if(noofdosage == 10){
					enableDisableView(btnplus_noofdosage, false);
				}
			}else{
				enableDisableView(btnplus_noofdosage, false);
			}
		}else if (btnminus_noofdosage == v){
			// The dose never goes below 0.5; reaching it disables minus.
			if(noofdosage > 0.5){
				noofdosage -= 0.5;
				enableDisableView(btnplus_noofdosage, true);
				txt_noofdosage.setText(UDF.DoubleToStringonehalf(noofdosage));
				if(noofdosage == 0.5){
					enableDisableView(btnminus_noofdosage, false);
				}
				
			}else{
				enableDisableView(btnminus_noofdosage, false);
			}
		}else if (btnplus_NumberOfDays == v){
			// The day count has no upper bound; only the minus side is clamped at 0.
			noOfDays++;
			enableDisableView(btnminus_NumberOfDays, true);
			txt_NumberOfDays.setText(String.valueOf(noOfDays));
		}else if (btnminus_NumberOfDays == v){
			if(noOfDays > 0){
				noOfDays--;
				enableDisableView(btnplus_NumberOfDays, true);
				txt_NumberOfDays.setText(String.valueOf(noOfDays));
				if(noOfDays == 0){
					enableDisableView(btnminus_NumberOfDays, false);
				}
				
			}else{
				enableDisableView(btnminus_NumberOfDays, false);
			}
		}else if (btnplus_noofweek == v){
			// Same pattern for the reorder count: unbounded upward, clamped at 0.
			noofweek++;
			enableDisableView(btnminus_noofweek, true);
			txt_noofweek.setText(String.valueOf(noofweek));
		}else if (btnminus_noofweek == v){
			if(noofweek > 0){
				noofweek--;
				enableDisableView(btnplus_noofweek, true);
				txt_noofweek.setText(String.valueOf(noofweek));
				if(noofweek == 0){
					enableDisableView(btnminus_noofweek, false);
				}
			}else{
				enableDisableView(btnminus_noofweek, false);
			}
		}
	}
	
	/**
	 * Returns true as soon as any field differs from the BU_ snapshot. In add mode the name and
	 * counter snapshots are null and skipped. After checkValidations, though, either a non-empty
	 * time list or a checked taken-when-needed box always differs from the empty defaults, so a
	 * new medicine is always saved.
	 */
	public boolean checkChanges()
	{
		if(BU_MedName != null && !BU_MedName.equalsIgnoreCase(btnMedicineName.getText().toString()))
			return true;
		if(BU_NumDay != null && !BU_NumDay.equalsIgnoreCase(txt_NumberOfDays.getText().toString()))
			return true;
		if(BU_NumWeek != null && !BU_NumWeek.equalsIgnoreCase(txt_noofweek.getText().toString()))
			return true;
		if(BU_NumDos != null && !BU_NumDos.equalsIgnoreCase(txt_noofdosage.getText().toString()))
			return true;
		if(BU_TakenWhenNeeded != cbTakenWhenNeeded.isChecked())
			return true;
		if(!equalLists(BU_arrPillTimes, arrPillTimes))
			return true;
		if(!Arrays.equals(arrDaysOfWeek, BU_arrDaysOfWeek))
			return true;
		
		return false;
	}
	
	/**
	 * Null lists are equal only to each other, and sizes must match. Sorted copies are then
	 * compared element by element with PillTime.equals.
	 */
	public boolean equalLists(List<PillTime> one, List<PillTime> two){     
	    if (one == null && two == null){
	        return true;
	    }

	    if((one == null && two != null) 
	      || one != null && two == null
	      || one.size() != two.size()){
	        return false;
	    }

	    //to avoid messing the order of the lists we will use a copy
	    one = new ArrayList<PillTime>(one); 
	    two = new ArrayList<PillTime>(two);   

	    Collections.sort(one, new Comparator<PillTime>() {
			@Override
			public int compare(PillTime lhs, PillTime rhs) {
				// Ordering by id makes the comparison ignore the order in which times were ticked.
				return lhs.getId().compareTo(rhs.getId());
			}
		});
	    
	    Collections.sort(two, new Comparator<PillTime>() {
			@Override
			public int compare(PillTime lhs, PillTime rhs) {
				return lhs.getId().compareTo(rhs.getId());
			}
		});
	    
	    return one.equals(two);
	}
	
	private void SetButtonTextColor(Button btn, int color) {
		btn.setTextColor(color);
	}

	/**
	 * Builds a Medicine from the form, writes it, then writes one reminder row per scheduled day.
	 * Returns false only when the medicine write fails; on success arrDaysOfWeek is left in stored
	 * order.
	 */
	private boolean saveMedicineDetails()
	{
		Medicine medicine=new Medicine();
		medicine.setName(btnMedicineName.getText().toString().trim());

		// Quantity is saved as the double's text, so 1.5 becomes "1.5".
		String qty = String.valueOf(noofdosage);
		medicine.setQuantity(qty);

		String mType = "Doses";
		if(qty.equals("1") || qty.equals("1/2"))
		{
			mType = "Dose";
		}	
		medicine.setType(mType);
		medicine.setReminderOfReorder(noofweek);
		boolean takenWhenNeeded=cbTakenWhenNeeded.isChecked();
		medicine.setTakenWhenNeeded(takenWhenNeeded);
		// The screen-order copy is kept so a failed save can restore it.
		boolean[] arrDaysOfWeekUi = arrDaysOfWeek.clone();
		// Rotates screen order (Monday first) into stored order (Sunday first) so that index
		// Calendar.DAY_OF_WEEK - 1 addresses the right day. Example: Monday and Wednesday,
		// [T,F,T,F,F,F,F], become [F,T,F,T,F,F,F] and the string "0101000".
		arrDaysOfTemp[0] =arrDaysOfWeek[6];
		arrDaysOfTemp[1] =arrDaysOfWeek[0];
		arrDaysOfTemp[2] =arrDaysOfWeek[1];
		arrDaysOfTemp[3] =arrDaysOfWeek[2];
		arrDaysOfTemp[4] =arrDaysOfWeek[3];
		arrDaysOfTemp[5] =arrDaysOfWeek[4];
		arrDaysOfTemp[6] =arrDaysOfWeek[5];

		arrDaysOfWeek[0] =arrDaysOfTemp[0];
		arrDaysOfWeek[1] =arrDaysOfTemp[1];
		arrDaysOfWeek[2] =arrDaysOfTemp[2];
		arrDaysOfWeek[3] =arrDaysOfTemp[3];
		arrDaysOfWeek[4] =arrDaysOfTemp[4];
		arrDaysOfWeek[5] =arrDaysOfTemp[5];
		arrDaysOfWeek[6] =arrDaysOfTemp[6];

		String daysOfWeek="";
		for(int i=0;i<7;i++)
		{
			if(arrDaysOfWeek[i])
			{
				daysOfWeek+="1";
			}else{
				daysOfWeek+="0";
			}
		}
		
		SimpleDateFormat sdfShort = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		if(!takenWhenNeeded)
		{
			medicine.setDaysOfWeek(daysOfWeek);
		}
		else
		{
			medicine.setDaysOfWeek("");	
		}
		
		if(!takenWhenNeeded) 
		{
			medicine.setNumberOfDays(String.valueOf(noOfDays));
		}
		else
		{
			medicine.setNumberOfDays(String.valueOf(0));
		}
		// c1 starts at now; for taken-when-needed it is never advanced, so the start date is the
		// current minute.
		Calendar c1 = Calendar.getInstance(); 
		int dayOfWeek = c1.get(Calendar.DAY_OF_WEEK);
		String sDate = sdfShort.format(c1.getTime());
		if(!takenWhenNeeded) 
		{
			String dateS = ""+sDate;
			//Find first true day from currente date
			boolean blnDateFound =false;
			// Walks forward from today to the first selected weekday. This loop needs at least one
			// day set, which checkValidations requires whenever taken-when-needed is off.
			while(!blnDateFound){
				dayOfWeek = c1.get(Calendar.DAY_OF_WEEK);
				if(arrDaysOfWeek[dayOfWeek-1]){
					dateS =sdfShort.format(c1.getTime());
					blnDateFound =true;
				}
				c1.add(Calendar.DAY_OF_MONTH, 1);
			}
			sDate = dateS;
		}
		if(!takenWhenNeeded) 
		{
			medicine.setStartDate(sDate);
		}
		else
		{
			medicine.setStartDate(sdfShort.format(c1.getTime()));	
		}
		
		// reminderTime holds one character per configured slot from UDF.getTimes: '1' where some
		// chosen PillTime has exactly that time string. Example: chosen times matching the first
		// and fourth of six slots give "100100".
		String times[] =UDF.getTimes(mActivity);
		ArrayList<String> arrPillTimeTemp =new ArrayList<String>();
		for(PillTime pillTime:arrPillTimes)
		{
			arrPillTimeTemp.add(pillTime.getTime());
		}
		
		String reminderTime="";
		for (String time : times) 
		{
			if(arrPillTimeTemp.contains(time))
			{
				reminderTime+="1";
			}
			else
			{
				reminderTime+="0";
			}
		}
		
		oldReminderDate = null;
		PrescriptionReminderHelper prescriptionReminderHelper = new PrescriptionReminderHelper(mActivity);
		prescriptionReminderHelper.open();
		// Finds the earliest reminder for this medicine that is not yet past; results are sorted
		// ascending and limited to one row, so moveToLast lands on it.
		Cursor prescriptionReminderCur = prescriptionReminderHelper.executeQuery("SELECT * FROM prescription_reminder WHERE "+
				  															"medicine_id="+DatabaseUtils.sqlEscapeString(String.valueOf(medicineId))+" "+
				  															"AND DateTime('now','localtime') <= DateTime(reminderdate) "+
				  															"order by DateTime(reminderdate) "+
				  															"LIMIT 1");
		
		if (prescriptionReminderCur != null && prescriptionReminderCur.moveToLast()) 
		{
			oldReminderDate = prescriptionReminderCur.getString(prescriptionReminderCur.getColumnIndex("reminderdate"));
			Log.i("oldReminderDate", "::"+oldReminderDate);
		}
		prescriptionReminderCur.close();
		prescriptionReminderHelper.close();
		
		long medicineInsertId=-1;
		MedicineHelper medicineDBHelper=new MedicineHelper(this);
		medicineDBHelper.open();
		
		if(!takenWhenNeeded) 
		{
			// A return of -1 is treated as failure; any other value becomes medicineId for the
			// reminder rows below.
			medicineInsertId=medicineDBHelper.addMedicine(medicineId, medicine, reminderTime, "N");
		}
		else
		{
			medicineInsertId=medicineDBHelper.addMedicine(medicineId, medicine, "", "N");	
		}
		medicineDBHelper.close();
		if(medicineInsertId==-1)
		{
			//Failed
			UDF.showToast(mActivity, getString(R.string.error_medicine_add));
			arrDaysOfWeek = arrDaysOfWeekUi;
			return false;
		}
		else
		{
			medicineId=String.valueOf(medicineInsertId);
		}

		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		DateHelper dbDateHelper=new DateHelper(this);
		dbDateHelper.open();
		
		String sCurrentDateonly = df.format(Calendar.getInstance().getTime());

		if(!takenWhenNeeded){
			boolean blnHasNoDays =false;
			// Zero days still schedules one day; blnHasNoDays remembers this so the make-up
			// trimming on the last day is skipped.
			if(noOfDays==0){
				noOfDays=1;
				blnHasNoDays =true;
			}
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			String sCurrentTime = sdfTime.format(new Date());
			
			// a selected time already passed today: one more day is needed
			boolean blncheckobsolete = false;
			// Times compare as "HH:mm" strings, which sort the same as clock times. If today is a
			// chosen day and any chosen time is already past, one extra day is added so today's
			// missed slots are made up at the end.
			boolean blnTodayChosen = arrDaysOfWeek[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1];
			for (PillTime pillTime :arrPillTimes){
				if(blnTodayChosen && sCurrentTime.compareTo(pillTime.getTime())>0){
					blncheckobsolete = true;
					break;
				}
			}
			if(blncheckobsolete){
				noOfDays++;
			}
			// Per-slot template: 0 for a chosen slot, -1 for an unchosen one. The code assumes six
			// slots.
			int alreadyselct[] =new  int[]{-1,-1,-1,-1,-1,-1};
			for (int i = 0; i < times.length; i++) {
				if(arrPillTimeTemp.contains(times[i])){
					alreadyselct[i] =0;
				}
			}	
			Calendar cc = Calendar.getInstance(); 
			UDF.DeletedLocalNotificationReminder(mActivity,cc);
			
			// Steps cc one day at a time from today, writing a row only on selected weekdays until
			// noOfDays rows exist. Example: 3 days, daily, now 14:00, with slots 09:00 and 20:00
			// chosen. 09:00 has passed, so noOfDays becomes 4: today keeps only 20:00, the next
			// two days keep both slots, and the fourth day keeps only 09:00, giving three of each.
			int iTotalDaystoFill =0;
			while(iTotalDaystoFill < noOfDays){
				
				dayOfWeek = cc.get(Calendar.DAY_OF_WEEK);
				if(arrDaysOfWeek[dayOfWeek-1]){
					
					int iSelectall[] =new  int[]{alreadyselct[0],alreadyselct[1],alreadyselct[2],alreadyselct[3],alreadyselct[4],alreadyselct[5]};
					String sReminderDate = df.format(cc.getTime());
					
					
					// When times have already passed, the first row is today; slots at or before
					// the current time are cleared.
					if(blncheckobsolete && iTotalDaystoFill==0){
						if(sCurrentTime.compareTo(times[0])>=0){
							iSelectall[0] =-1;
						}
						if(sCurrentTime.compareTo(times[1])>=0){
							iSelectall[1] =-1;
						}
						if(sCurrentTime.compareTo(times[2])>=0){
							iSelectall[2] =-1;
						}
						
						if(sCurrentTime.compareTo(times[3])>=0){
							iSelectall[3] =-1;
						}
						if(sCurrentTime.compareTo(times[4])>=0){
							iSelectall[4] =-1;
						}
						if(sCurrentTime.compareTo(times[5])>=0){
							iSelectall[5] =-1;
						}
						
						dbDateHelper.addDate(medicineId,sReminderDate, iSelectall[0], iSelectall[1], iSelectall[2], iSelectall[3], iSelectall[4], iSelectall[5],"","N",true, oldReminderDate, noofReorderDaysTemp);
					
					}else if(!blnHasNoDays && blncheckobsolete && iTotalDaystoFill == noOfDays-1){
						if(sCurrentTime.compareTo(times[0])<0){
							iSelectall[0] =-1;
						}
						if(sCurrentTime.compareTo(times[1])<0){
							iSelectall[1] =-1;
						}
						if(sCurrentTime.compareTo(times[2])<0){
							iSelectall[2] =-1;
						}
						
						if(sCurrentTime.compareTo(times[3])<0){
							iSelectall[3] =-1;
						}
						if(sCurrentTime.compareTo(times[4])<0){
							iSelectall[4] =-1;
						}
						if(sCurrentTime.compareTo(times[5])<0){
							iSelectall[5] =-1;
						}
						dbDateHelper.addDate(medicineId,sReminderDate, iSelectall[0], iSelectall[1], iSelectall[2], iSelectall[3], iSelectall[4], iSelectall[5],"","N",true, oldReminderDate, noofReorderDaysTemp);
					
					}else{
						dbDateHelper.addDate(medicineId,sReminderDate, iSelectall[0], iSelectall[1], iSelectall[2], iSelectall[3], iSelectall[4], iSelectall[5],"","N",true, oldReminderDate, noofReorderDaysTemp);
					}
					iTotalDaystoFill++;
					// Only the first row written carries the pending prescription date and the
					// reorder count.
					oldReminderDate = null;
					noofReorderDaysTemp = -1;
				}
				cc.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else{
			// Taken-when-needed stores a single row for today with every slot off.
			dbDateHelper.addDate(medicineId, sCurrentDateonly, -1, -1, -1, -1, -1, -1,"","N",true, oldReminderDate, noofReorderDaysTemp);
		}
		dbDateHelper.close();
		return true;
	}
	
	/**
	 * Checks in order: a name is required; unless taken-when-needed is set, at least one time and
	 * then at least one day are required. The first failure shows its dialog and stops.
	 */
	private boolean checkValidations()
	{
		if(btnMedicineName.getText().toString().trim().length()==0)
		{
			//Message => Select Medicine Name.
			UDF.showDialog(getString(R.string.error_enter_medicine_name), mActivity);
			return false;
		}else{
			if(!cbTakenWhenNeeded.isChecked()){
				if(arrPillTimes.size()==0){
					UDF.showDialog(getString(R.string.error_select_medicine_time), mActivity);
					return false;
				}else{
					int count =0;
					for(int i=0;i<7;i++){
						if(arrDaysOfWeek[i]){
							count++;
						}
					}
					if(count==0){
						//Iff Daily & week not select then show Validation.
						UDF.showDialog(getString(R.string.error_select_days), mActivity);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	//================= enable or Disable View =================//
	
    private void enableDisableView(View view, boolean enabled) {
	    // Recurses into ViewGroups, so disabling a section disables every child, and enabling
	    // restores them all.
	    view.setEnabled(enabled);
	    view.setFocusable(enabled);
	    if (view instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup)view;
	        for (int idx = 0; idx < group.getChildCount(); idx++) {
	            enableDisableView(group.getChildAt(idx), enabled);
	        }
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Check which request we're responding to
		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) 
			{
				// Request code 1 comes from the name picker opened in onClick; the chosen name
				// arrives in the "medName" extra and replaces the button text only on RESULT_OK.
				if (intent != null)
				{
					String medName = intent.getStringExtra("medName");
					
					if (medName != null)
					{
						btnMedicineName.setText(medName);
					}
				}
			}
		}
	}
	
    
    //===================================== Add Select Drawable ===========================================================//
	private void SDcardTouseResource() {

		// Loads named drawables through UDF: index 0 of each pair is the normal look and index 1
		// the pressed look used by onTouch. Only the first slot of AddDailyDrawablearr is filled,
		// and it is the only one read.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		AddSelectedDrawablearr[0] = UDF.getDynamicDrawable("addselectedbtn", mActivity);
		AddSelectedDrawablearr[1] = UDF.getDynamicDrawable("addunselectedbtn", mActivity);
		
		AddDailyDrawablearr[0] =   UDF.getDynamicDrawable("adddailybtn", mActivity);
		
		btnCancelMedication.setBackgroundDrawable(backDrawablearr[0]);
		btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows the pressed background on ACTION_DOWN and restores the normal one on ACTION_UP.
		if (v == btnSaveMediaction)  {

			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == android.view.MotionEvent.ACTION_UP)  {
				btnSaveMediaction.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnCancelMedication) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)  {
				btnCancelMedication.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				btnCancelMedication.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}
	
	/**
	 * Shows a non-cancellable progress dialog while saveMedicineDetails runs in doInBackground. On
	 * success it refreshes the pending intents for medicines and prescriptions and closes the
	 * screen; on failure the screen stays open after the error toast.
	 */
	private class SaveMedicineBack extends AsyncTask<Void, Void, Boolean>
	{

		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage("Saving...");
			mDialog.show();
			mDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return saveMedicineDetails();
		}


		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();

			if(result){
				UDF.updatePendingIntents(mActivity);
				UDF.updatePendingIntentsForPrescription(mActivity);
				finish();
			}


		}
	}
	
	/**
	 * Only afterTextChanged acts, copying the typed name into btnMedicineName.
	 */
	private class CostomTextWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			btnMedicineName.setText(s);
		}
	}
}
