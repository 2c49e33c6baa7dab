/*
 * Lets the user choose which personal details appear on a generated wallpaper; each list row is a
 * stored entry with an id from 1 to 9 and a "TRUE"/"FALSE" selected value managed by
 * GenrateimageHelper. On every resume, Createlayoutforfinalscreenshot works out which details
 * actually have data, reading user preferences, the emergency contact keys, the medicines database
 * and health preferences. updatedatabasevalue then clears selections for some details that lack
 * data, and the list is reloaded from the database. Tapping a row toggles it, allowing selection
 * only when the matching flag is true and showing an alert otherwise. The send button opens
 * GenrateWallpaper only when checkGenrateclass reports a selection.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.entity.Genrateimageenity;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Genrateimageselected extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	ListView lvgenrateimageseleced;
	ArrayList<Genrateimageenity>arrgenrateimage=new ArrayList<Genrateimageenity>();
	TextView tvListTitle;
	Genrateimageselected mActivity;
	Button btnBack,btnsend;
	GenrateImageSellectedAdapter adapter;
	/**
	 * These are Boolean objects compared with == false, so they must be assigned by
	 * Createlayoutforfinalscreenshot before updatedatabasevalue or a row click reads them, or
	 * unboxing null throws; onResume keeps that order.
	 */
	Boolean flag_name,flag_DOB,flag_NHSnumber,Flag_Mychoices,Flag_Mymedication,Flag_Mymedicationconsition,flag_MyAllergies,flag_emergency1,flag_emergency2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genrateimageselected);
		mActivity= Genrateimageselected.this;
		registerBaseActivityReceiver();
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnBack, btnsend);
	
		
		// Checked in onCreate, so the help screen opens once per creation of this activity rather
		// than on each resume.
		if(UDF.getPreference(mActivity).getBoolean("GenrateWallpaperHelp",true)){
			Intent i= new Intent(mActivity,HelpScreen.class);
			i.putExtra("classname","GenrateWallpaper");
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
	  	}
		}
		
		@Override
		protected void onResume() {
			// Order matters: flags first, then stale selections cleared, then the list read, so
			// the rows show the corrected stored values.
			Createlayoutforfinalscreenshot();
			GenrateimageHelper helper=new GenrateimageHelper(mActivity);
			helper.open();
			updatedatabasevalue(helper);
			arrgenrateimage=helper.retivegenrateimage();
			helper.close();
			adapter=new GenrateImageSellectedAdapter();
			lvgenrateimageseleced.setAdapter(adapter);	
		   super.onResume();
		}

		/**
		 * Only ids 3 and 5 to 9 are reset; ids 1, 2 and 4 keep their stored selection. Example: if
		 * the NHS number is erased after row 3 was selected, the next resume stores "FALSE" for
		 * row 3.
		 */
		private void updatedatabasevalue(GenrateimageHelper helper) {
			if(flag_NHSnumber==false){
				helper.Update_ClassSearch(3, "FALSE");
			}
			if(flag_emergency1==false){
				helper.Update_ClassSearch(5, "FALSE");
			}
			if(flag_emergency2==false){
				helper.Update_ClassSearch(6, "FALSE");
			}
			
			if(flag_MyAllergies == false){
			helper.Update_ClassSearch(7, "FALSE");
			}
			if(Flag_Mymedication ==false){
				helper.Update_ClassSearch(8, "FALSE");
			}
			if(Flag_Mymedicationconsition ==false){
				helper.Update_ClassSearch(9, "FALSE");
			}
			
		
		}
		private void Createlayoutforfinalscreenshot() {
		
			Flag_Mychoices= true;
			// First and last name are joined with a space and trimmed, so the name counts as
			// present when either part is non-empty; two empty parts give " ", which trims to
			// length 0 and yields false.
			flag_name=(UserPrefernces.getUserValue("firstname","", mActivity)+" "+UserPrefernces.getUserValue("lastname","", mActivity)).trim().length()>0? true: false;
			flag_DOB=UserPrefernces.getUserValue("userdateofbirth","", mActivity).length()>0?true:false;
			flag_NHSnumber=UserPrefernces.getUserValue("user_nhsnumber","", mActivity).length()>0? true: false;
			
			
			SharedPreferences pref = UDF.getPreference(mActivity);
			String emergencycontactname1=pref.getString(Emergency_Contact.EMERGENCYCONTACTNAME1, "");
			String emergencycontactnumber1=pref.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER1, "");
			String emergencycontactname2=pref.getString(Emergency_Contact.EMERGENCYCONTACTNAME2, "");
			String emergencycontactnumber2=pref.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER2, "");
			
			// Outcomes by case: both contacts complete gives true/true; only the first complete
			// gives true/false; first incomplete and second incomplete gives false/false through
			// the third branch; first incomplete and second complete reaches the else and gives
			// false/true. Example: name1 "A", number1 "", name2 "B", number2 "1" gives false/true.
			if (emergencycontactname1.length() > 0 && emergencycontactnumber1.length() > 0 && emergencycontactname2.length() > 0 && emergencycontactnumber2.length() > 0) {
				flag_emergency1= true;
				flag_emergency2= true;
			} else if(emergencycontactname1.length() > 0 && emergencycontactnumber1.length() > 0 && (emergencycontactname2.length() <= 0 || emergencycontactnumber2.length() <= 0)) {
				flag_emergency1= true;
				flag_emergency2= false;
			}else if ((emergencycontactname1.length() > 0 && emergencycontactnumber1.length() > 0)  || (emergencycontactname2.length() <= 0 || emergencycontactnumber2.length() <= 0)) {
				flag_emergency1= false;
				flag_emergency2= false;
			} else {
				flag_emergency1= false;
				flag_emergency2= true;
			}

			// Today's date as yyyy-MM-dd is compared as a string with md.date, so only medicines
			// with a date of today or later count.
			String date= new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			
			MedicineHelper medicineHelper = new MedicineHelper(this);
			Cursor cr;
			
			medicineHelper.open();
			
			// Medication counts as present when the query returns at least one row.
			cr = medicineHelper
					.executeQuery("select distinct m.name from medicines m ,medicine_dates md where (endeffdt IS NULL OR endeffdt ='0000-00-00 00:00:00') and m.recid= md.medicine_id and md.date >= "+"'"+date+"'"+" order by upper(name)");
			// A null cursor is treated the same as an empty result, so medication counts as
			// absent.
			if(cr != null){
				if(cr.moveToFirst()){
					Flag_Mymedication= true;
				}else{
					Flag_Mymedication=false;
				}
					}else{
						Flag_Mymedication=false;
					}
			cr.close();
			medicineHelper.close();
			// Any non-empty stored string counts as present; unlike the emergency contacts, these
			// values are not checked after trimming here.
			String allegry=pref.getString(MyHealthMenuScreen.HEALTH_MYALLERGIES, "");
			if(allegry.length()>0){
				flag_MyAllergies= true;
			}else{
				flag_MyAllergies=false;
			}
			String mymedicationcond=pref.getString(MyHealthMenuScreen.HEALTH_MYmedicalcondition, "");
			if(mymedicationcond.length()>0){
				Flag_Mymedicationconsition= true;
			}else{
				Flag_Mymedicationconsition=false;
			}
			
		}

		@Override
		protected void onDestroy() {
			unRegisterBaseActivityReceiver();
			super.onDestroy();
		}
		
		/**
		 * The adapter reads the arrgenrateimage field on each call, so reassigning that field and
		 * calling notifyDataSetChanged is enough to show the reloaded rows.
		 */
		private class GenrateImageSellectedAdapter extends BaseAdapter{
		
			@Override
			public int getCount() {
				return arrgenrateimage.size();
			}
	
			@Override
			public Object getItem(int position) {
				return arrgenrateimage.get(position);
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final Genrateimageenity entity=arrgenrateimage.get(position);
				LayoutInflater inflater=LayoutInflater.from(mActivity);
				// Row views are recycled, so the text, check state, tag and click listener are all
				// set again on each call to keep an old row's state from showing.
				if(convertView==null){
					convertView=inflater.inflate(R.layout.genrateimage_list_row, null);
				}
				final CheckBox chkMedicineName=(CheckBox)convertView.findViewById(R.id.chkimageselectname);
				TextView tvMedicineName=(TextView)convertView.findViewById(R.id.tvimageselectname);
			
				tvMedicineName.setText(entity.getName());
				convertView.setTag(entity);
			
				// Any stored value other than exactly "FALSE" shows as checked.
				if(entity.getSelected().equals("FALSE")){
					chkMedicineName.setChecked(false);
				}else{
					chkMedicineName.setChecked(true);
				}
				
				// The whole row handles the click, and the listener captures this position's
				// entity and checkbox.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GenrateimageHelper helper=new GenrateimageHelper(mActivity);
						helper.open();
						// After Updatemethod writes the change, the list is read again from the
						// database so the UI reflects what was stored.
						Updatemethod(chkMedicineName,helper);
						arrgenrateimage.clear();
						arrgenrateimage=helper.retivegenrateimage();
						helper.close();
						adapter.notifyDataSetChanged();
					}
	
					private void Updatemethod(CheckBox checkBox ,GenrateimageHelper helper) {
						// An unchecked row tries to select: "TRUE" is stored only when the flag
						// for the entity's id is true, otherwise the box stays unchecked and an
						// alert explains what is missing. A checked row is always deselected. An
						// id outside 1 to 9 matches no case and changes nothing.
						if(!checkBox.isChecked())
						{
							
							switch(entity.getId())
							{
							case 1:
								if(flag_name)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_Name),mActivity);
								}
								break;
							case 2:
								if(flag_DOB)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_dob),mActivity);
								}
								break;
							case 3:
								if(flag_NHSnumber)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.alert_text_please_fill_in_your_NHS_Number),mActivity);
								}
								break;
							
							case 4:
								// Flag_Mychoices is set to true in Createlayoutforfinalscreenshot,
								// so this row is always selectable.
								if(Flag_Mychoices)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog("",mActivity);
								}
								break;
							
							
							case 5:
								if(flag_emergency1)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_1),mActivity);
								}
								break;
								
							case 6:
								if(flag_emergency2)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Emergency_Contact_Details_2),mActivity);
								}
								break;	
								
							case 7:
								if(flag_MyAllergies)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Allergy_Details),mActivity);
								}
								break;
								
							case 8:

								if(Flag_Mymedication)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Medication_Details),mActivity);
								}

								break;
								
							case 9:
								
								if(Flag_Mymedicationconsition)
								{
									helper.Update_ClassSearch(entity.getId(), "TRUE");
									checkBox.setChecked(true);
								}else{
									checkBox.setChecked(false);
									UDF.showDialog(getString(R.string.Alert_Text_Please_Fill_In_Your_Medical_Conditions_Details),mActivity);
								}
								break;
							
							
							}
							
							
						}else{
						checkBox.setChecked(false);
						helper.Update_ClassSearch(entity.getId(), "FALSE");
						}
						
					}
				});
				
				return convertView;
			}
			
		}
	
		private void mappingWidgets() {
			tvListTitle=(TextView)findViewById(R.id.tvListTitle);
			btnsend=(Button)findViewById(R.id.btnSend);
			
			lvgenrateimageseleced=(ListView)findViewById(R.id.lvgenrateimageseleced);
			
			btnBack=(Button)findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);
			btnsend.setOnClickListener(this);
		
			btnBack.setOnTouchListener(this);
			btnsend.setOnTouchListener(this);
			SDcardTouseResource();
		}	

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				onBackPressed();
				
			} else if (btnsend == v) {
				GenrateimageHelper helper=new GenrateimageHelper(mActivity);
				helper.open();
				// checkGenrateclass decides whether the wallpaper screen can open; otherwise an
				// alert asks for at least one detail.
				if(helper.checkGenrateclass()){
				Intent i=new Intent(mActivity,GenrateWallpaper.class);
				// FLAG_ACTIVITY_CLEAR_TOP together with finish closes this screen and opens the
				// wallpaper screen with "imagemsg" set to false.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("imagemsg", false);
				finish();
				startActivity(i);
				UDF.setAnimation_R_L(mActivity);
				}else{
					UDF.showDialog(getResources().getString(R.string.msg_please_select_at_least_one_deatil_for_wallapaer), mActivity);
				}
			}
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
			UDF.setAnimation_L_R(mActivity);
		}
		@SuppressWarnings("deprecation")
		private void SDcardTouseResource(){
			// Index 0 holds the idle image and index 1 the pressed image, which onTouch swaps on
			// ACTION_DOWN and ACTION_UP.
			NextDrawablearr[0]=UDF.getDynamicDrawable("nextactive", this);
			NextDrawablearr[1]=UDF.getDynamicDrawable("nexthover", this);
			backDrawablearr[0]=UDF.getDynamicDrawable("backactive", this);
			backDrawablearr[1]=UDF.getDynamicDrawable("backhover", this);
			
			btnBack.setBackgroundDrawable(backDrawablearr[0]);
			btnsend.setBackgroundDrawable(NextDrawablearr[0]);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v == btnsend){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}else if(v == btnBack){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					btnBack.setBackgroundDrawable(backDrawablearr[1]);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					btnBack.setBackgroundDrawable(backDrawablearr[0]);
				}
			}
			
			
			// Returning false leaves the touch unconsumed, so onClick still fires for both
			// buttons.
			return false;
		}
}
