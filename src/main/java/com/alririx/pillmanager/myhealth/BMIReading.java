/*
 * Records body-mass-index readings: the user picks height and weight on a two-wheel picker in
 * metric or imperial units, chooses a gender, and saves. The reading is stored through
 * BmiReadingHelper as metric strings, the BMI is computed as kg divided by metres squared, and the
 * result is shown with a category and an arrow on a coloured scale. The latest five stored rows
 * are listed in sections through SectionedAdapter, and in edit mode a row reopens the entry panel
 * prefilled. Picker state is shared with BMIPickerclass: curpostion1/curpostion2 index the unit
 * arrays, postionvalue names the active unit pair, Scale selects height or weight, and Scaletype
 * selects metric or imperial. An advert banner is fetched in the background into a footer.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.entity.AddBanner;
import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.loader.ImageLoader;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Extends BMIPickerclass, which supplies the unit arrays, wheel positions, scale flags,
 * NextDrawablearr and several shared widgets. Clicks reach onClick, which forwards each one to the
 * base class before handling this screen's own buttons.
 */
public class BMIReading extends BMIPickerclass implements View.OnClickListener {

	
	/**
	 * One section per stored record, headed by its created date; rebuilt from scratch by
	 * displayDailyHistory.
	 */
	private SectionedAdapter adapter;
	ListView lvHostory;
	Button btnAddbloodpressure,btnDeletebloodpressure,Btn_bmigendermale,Btn_bmigenderfemale;
	Button btnbmidone;
	/**
	 * Holds the male or female label string from resources; set by ImageDisplayonbtn and
	 * openaddview, saved with each reading and into the "user_gender" preference.
	 */
	String gender;
	
	LinearLayout Adblooddview,ll_custumscalevalue;
	LinearLayout ll_custumscale;
	Button ed_bmiheight,ed_bmiweight;
	TextView txtbmheight,txtbmweight,txt_bmisignvalue,txt_bmicalculated,txt_bmiusername,txtbmiequal,txtscaler1,txtscaler2,txtscaler3,txtscaler4;
	Button btnarrow,btnscaler;
	
	Button btn_Deleterecord,btn_plusrecord;
	/**
	 * llviewcontaner wraps the scroll picker that VisibilityMethod shows and hides; its visibility
	 * decides whether the picker Save copies wheel values into the height or weight button.
	 */
	LinearLayout llviewcontaner,ll_checkbmipicker;
	/**
	 * Replaced with an empty list by displayDailyHistory; onTouch changes the delete button's
	 * pressed look only while this list has entries.
	 */
	ArrayList<BMIReadingentity> arrSelectedHistory;
	ExpandCollapseAnimation animation=null;
	LinearLayout addbmicalucation;
	

	/** The for add ad banner initilized here variables **/
	protected LinearLayout ll_view_adview;
	protected  ImageLoader imageloader;
	protected ImageView img_banner;
	protected TextView Text_adview_display;
	
	/**
	 * Two-slot drawable pairs for the gender buttons, index 0 for the selected look and 1 for the
	 * unselected look, loaded in openaddview and applied by ImageDisplayonbtn.
	 */
	protected Drawable[] BtnleftDrawablearr=new Drawable[2];
	protected Drawable[] BtnrightDrawablearr=new Drawable[2];
	/**
	 * duration is the expand/collapse time in milliseconds and also the delay before mLaunchTask
	 * runs; dealaytime is the shorter delay before mLaunchTask1 shows the saved result.
	 */
	int duration=500;
	int dealaytime=450;
	/**
	 * recid of the record being edited, 0 for a new one; openaddview queries by it, save passes it
	 * to setrecid and then stores the helper's return value, and mLaunchTask1 resets it to 0.
	 */
	long idrecord=0;
	/**
	 * Active unit pair on the picker: 1 m/cm, 2 ft/in, 3 kg/gm, 4 st/lbs. It drives
	 * Convertereffectonbtn, the picker Save branch, the conversion on save and checkValidations.
	 */
	int postionvalue=0;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title bar
		  setContentView(R.layout.bmireading);
			// parentActivity must be set before the UDF calls and mappingWidgets, which use it as
			// their context.
			parentActivity = this;
			UDF.trackScreenName(Tags.TrackScreen.BMI_READINGS_SCREEN,  BMIReading.this);
			registerBaseActivityReceiver();
			Flagmyhealth=true;
			// Must come before the adapter is attached, because lvHostory and the buttons used by
			// displayDailyHistory are looked up there.
			mappingWidgets();
			handleBackgrounds(rb_bmireading);
			rb_bmireading.setClickable(false);
				// create our list and custom adapter
			adapter = new SectionedAdapter() {
					// A new header row is inflated on every call, so convertView is never reused;
					// caption is the section's created date.
					protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
						convertView = getLayoutInflater().inflate(R.layout.section_listview_header, null);
						((TextView) convertView.findViewById(R.id.tvTitle)).setText(caption);
						return convertView;
					}
			};
			lvHostory.setAdapter(adapter);
			// The "data" extra chooses whether the list opens in edit mode; when it is absent the
			// inherited value is kept.
			Flagvisiblity=getIntent().getBooleanExtra("data", Flagvisiblity);
			displayDailyHistory(Flagvisiblity);
			UpdateFootervalue();
	}


	@Override
	protected void onResume() {
		   super.onResume();
		   // The help screen opens on every resume while "BMIReadingHelp" is true, with true as
		   // the default; this class only reads the preference and never clears it.
		   boolean Help = UDF.getPreference(parentActivity).getBoolean("BMIReadingHelp", true);
			if(Help){
				Intent iHome = new Intent(BMIReading.this, HelpScreen.class);
	    		iHome.putExtra("classname", "BMIReading");
	    		startActivity(iHome);
	    		UDF.setAnimation_B_T(parentActivity);
				}
		  
	}
	
	@Override
	protected void onDestroy() {
	// Pairs with registerBaseActivityReceiver in onCreate and runs before super.onDestroy.
	unRegisterBaseActivityReceiver();//UnRegister the Base Activity Receiver
	super.onDestroy();
	}
	
	/**
	 * This method is used for Mapping the layout widgets
	 */
	protected void mappingWidgets(){
		 // Must run first: this method uses btn_setciticallimit and btn_Graphview, which are not
		 // looked up here.
		 super.mappingWidgets();
					// Inherited fields from BMIPickerclass are reset each time the widgets are
					// mapped.
					dateFrom="";
					dateto="";
					FlagGraph=false;
					classflag=true;
					lvHostory=(ListView)findViewById(R.id.lvHostory);
					lvHostory.setFocusable(false);
					lvHostory.setFocusableInTouchMode(false);
					txtscaler1=(TextView)findViewById(R.id.txtscaler1);
					txtscaler2=(TextView)findViewById(R.id.txtscaler2);
					txtscaler3=(TextView)findViewById(R.id.txtscaler3);
					txtscaler4=(TextView)findViewById(R.id.txtscaler4);
					btnarrow=(Button)findViewById(R.id.btnarrow);
					btnscaler=(Button)findViewById(R.id.btnscaler);
					txt_bmisignvalue=(TextView)findViewById(R.id.txt_bmisignvalue);
					txt_bmicalculated=(TextView)findViewById(R.id.txt_bmicalculated);
					txt_bmiusername=(TextView)findViewById(R.id.txt_bmiusername);
					txtbmiequal=(TextView)findViewById(R.id.txtbmiequal);
					btn_plusrecord=(Button)findViewById(R.id.btn_plusrecord);
					Adblooddview=(LinearLayout)findViewById(R.id.Adblooddview);
					llviewcontaner=(LinearLayout)findViewById(R.id.llviewcontaner);
					ll_checkbmipicker=(LinearLayout)findViewById(R.id.ll_checkbmipicker);
					btnbmisavedate=(Button)findViewById(R.id.btnbmisavedate);
					btnbmicanceldate=(Button)findViewById(R.id.btnbmicanceldate);
					btn_imperical=(Button)findViewById(R.id.btn_imperical);
					btn_mertic=(Button)findViewById(R.id.btn_mertic);
					addbmicalucation=(LinearLayout)findViewById(R.id.addbmicalucation);
					btn_Deleterecord=(Button)findViewById(R.id.btn_Deleterecord);
					ed_bmiheight=(Button)findViewById(R.id.ed_bmiheight);
					ed_bmiweight=(Button)findViewById(R.id.ed_bmiweight);
					btnAddbloodpressure=(Button)findViewById(R.id.btnAddbloodpressure);
					btnDeletebloodpressure=(Button)findViewById(R.id.btnDeletebloodpressure);
					
					Btn_bmigendermale=(Button)findViewById(R.id.Btn_bmigendermale);
					Btn_bmigenderfemale=(Button)findViewById(R.id.Btn_bmigenderfemale);
					
					txtbmheight=(TextView)findViewById(R.id.txtbmheight);
					txtbmweight=(TextView)findViewById(R.id.txtbmweight);
					btnbmidone=(Button)findViewById(R.id.btnbmidone);
					
					Btn_bmigendermale.setOnClickListener(this);
					Btn_bmigenderfemale.setOnClickListener(this);
					btnbmidone.setOnClickListener(this);
					ed_bmiheight.setOnClickListener(this);
					ed_bmiweight.setOnClickListener(this);
					btnAddbloodpressure.setOnClickListener(this);
					// The touch listeners only swap pressed and normal drawables in onTouch;
					// because onTouch returns false, the click is still delivered to onClick.
					btnAddbloodpressure.setOnTouchListener(this);
					btnDeletebloodpressure.setOnClickListener(this);
					btnbmidone.setOnTouchListener(this);
					btn_plusrecord.setOnClickListener(this);
					btn_Deleterecord.setOnClickListener(this);
					btn_Deleterecord.setOnTouchListener(this);
					btnbmisavedate.setOnClickListener(this);
					btnbmicanceldate.setOnClickListener(this);
					btn_imperical.setOnClickListener(this);
					btn_mertic.setOnClickListener(this);
					Typeface font = UDF.getTypeface(parentActivity);
					btnbmisavedate.setTypeface(font);
					btnbmicanceldate.setTypeface(font);
					btn_mertic.setTypeface(font);
					btn_imperical.setTypeface(font);
					btn_plusrecord.setTypeface(font);
					btn_Deleterecord.setTypeface(font);
					txt_bmisignvalue.setTypeface(font);
					txtbmheight.setTypeface(font);
					txtbmweight.setTypeface(font);
					txt_bmicalculated.setTypeface(font);
					txt_bmiusername.setTypeface(font);
					txtbmiequal.setTypeface(font);
					btn_setciticallimit.setVisibility(View.GONE);
					btn_Graphview.setVisibility(View.VISIBLE);
					ll_view_adview=(LinearLayout)findViewById(R.id.ll_view_adview);
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The footer row holds both banner views; UpdateFootervalue later shows one of
					// them or removes the footer entirely.
					View footerview = layoutInflater.inflate(R.layout.listview_fooder, null, false);
					Text_adview_display=(TextView)footerview.findViewById(R.id.tvbanner);
					img_banner=(ImageView)footerview.findViewById(R.id.img_banner);
					ll_view_adview.addView(footerview);
					// Loads NextDrawablearr and applies it, so it has to follow the lookup of
					// btnAddbloodpressure and btnbmidone.
					SDcardTouseResource();
	}
	
	

	@Override
	public void onClick(View v) {
		// The base class sees the click first. The two if-chains that follow test different views,
		// so at most one branch of this class runs for a click.
		super.onClick(v);
		// The height button, weight button and picker Cancel all toggle the picker; Cancel while
		// the picker is hidden reopens it on the last unit pair.
		if(ed_bmiheight==v||ed_bmiweight==v||btnbmicanceldate==v){
			VisibilityMethod(v);
		}else if(btn_mertic==v){
			ConvertercommanMethod(true);
		}else if(btn_imperical==v){
			ConvertercommanMethod(false);
		}else if(btnbmisavedate==v){
			if(llviewcontaner.getVisibility()==View.VISIBLE){
				switch (postionvalue) {
				case 1:
					ed_bmiheight.setText(arrMete[curpostion1]+" "+arrCms[curpostion2]);
					break;
				case 2:
					ed_bmiheight.setText(arrFeet[curpostion1]+" "+arrInch[curpostion2]);
					break;
				case 3:
					ed_bmiweight.setText(arrKg[curpostion1]+" "+arrGram[curpostion2]);
					break;
				case 4:
					ed_bmiweight.setText(arrStone[curpostion1]+" "+arrPound[curpostion2]);
					break;

				}
			}
			llviewcontaner.setVisibility(View.GONE);
		}else if(btn_plusrecord==v){
			openaddview();
		}
		
		// The Modify/Done button switches edit mode: the Modify label turns edit mode on, and any
		// other label turns it off.
		if(btn_Deleterecord==v){
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=true;
			}else{
				Flagvisiblity=false;
			}
			UpdateclassforKeyboardhidden();

		}else if(btnAddbloodpressure==v){
			if(checkValidations()){
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.ADD_BMI_READING, parentActivity);
				BMIReadingentity bmiReading=new BMIReadingentity();
				// Age is counted from the stored birth date in dd/MM/yyyy up to today; an empty or
				// unparsable date leaves the age unset.
				String userdob = UserPrefernces.getUserValue("userdateofbirth", "", parentActivity);
				SimpleDateFormat format=new SimpleDateFormat("dd/MM/yyyy");
				if(!TextUtils.isEmpty(userdob)){
					try {
						Date birthdate2 = format.parse(userdob);
						Date systemdate=new Date();
						int age = UDF.getYear(birthdate2, systemdate);
						bmiReading.setage(""+age);
						bmiReading.setage(""+age);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				
				// The height text is parsed back into wheel indexes. The lines after it read
				// arrMete and arrCms with those indexes, so the stored height is always in metres
				// and centimetres, and imperial input is converted first.
				CaclucatedHeighttopostion();
					 if(postionvalue==2){
						convertfeettometer(arrFeet[curpostion1], arrInch[curpostion2]);			 
				 }
				bmiReading.setheight(arrMete[curpostion1]+","+arrCms[curpostion2]);
				// The unit suffixes are stripped and the two parts joined with a dot, so "1 m" and
				// "75 cm" give 1.75, and "00 cm" gives a whole number of metres.
				Double height_meter=Double.valueOf(arrMete[curpostion1].replace(" m", "")+"."+arrCms[curpostion2].replace(" cm", ""));
				Caclucatedweighttopostion();
				 if(postionvalue==4){
					 convertstonetokilogam(arrStone[curpostion1], arrPound[curpostion2]);
				 }
				// Built the same way, so "70 kg" and "5 gm" give 70.5; the gram entry becomes the
				// digits after the decimal point.
				Double weightvalue=Double.valueOf(arrKg[curpostion1].replace(" kg", "")+"."+arrGram[curpostion2].replace(" gm", ""));
				bmiReading.setweight(arrKg[curpostion1]+","+arrGram[curpostion2]);
				 // For example 70.5 / 1.75² = 70.5 / 3.0625 ≈ 23.02, and rounding through *100 and
				 // /100 keeps two decimals. The stored string has one decimal, "23.0", formatted
				 // in the US locale so the separator is always a dot.
				 bmicalculatedvalue = weightvalue/ Math.pow(height_meter, 2.0d);
				 bmicalculatedvalue = (double) Math.round(bmicalculatedvalue * 100); 
				 bmicalculatedvalue = bmicalculatedvalue / 100;
				bmiReading.setbmi_calculation(String.format(Locale.US, "%.1f", bmicalculatedvalue));
				// The chosen gender becomes the default that openaddview applies when no record
				// row is found.
				UDF.getPreference(parentActivity).edit().putString("user_gender",gender).commit();
				bmiReading.setrecid(idrecord);
				bmiReading.setgender(gender);
				bmiReading.setgender_type("Adult");
				 
				BmiReadingHelper bmiHelper = new BmiReadingHelper(parentActivity);
				bmiHelper.open();
				// The helper's return value replaces idrecord; 0 is read as not inserted when the
				// sync flag is set.
				idrecord=bmiHelper.addBloodPressure(bmiReading);
				if(idrecord==0){//If data is not Inserted in Local Sqlite Database
				 bmiReading.setSync("N");	
				}else{//If data is Inserted in Local Sqlite Database
				 bmiReading.setSync("U");
				}
				bmiHelper.close();
				
				// The panel starts collapsing, and the result is shown after 450 ms, shortly
				// before the 500 ms animation ends.
				Animationfuncationdowntoup();
					 mHandler.postDelayed(mLaunchTask1, dealaytime);
			}
		}else if(btnDeletebloodpressure==v){
			// Cancel collapses the panel and rebuilds the list after the full animation time.
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.CANCEL_BMI_READING, parentActivity);
			Animationfuncationdowntoup();
			mHandler.postDelayed(mLaunchTask, duration);
		}else if(Btn_bmigendermale==v){
			ImageDisplayonbtn(0);
		}else if(Btn_bmigenderfemale==v){
			ImageDisplayonbtn(1);
		}else if(btnbmidone==v){
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=false;
			}else{
				Flagvisiblity=true;
			}
			UpdateclassforKeyboardhidden();
		}
	}
	/**
	 * The last computed BMI, read by mLaunchTask1 for the result card and by onWindowFocusChanged
	 * to place the arrow; while it is 0 the arrow sits at the left edge.
	 */
	Double bmicalculatedvalue=0.0;
	
	/**
	 * This method is called from onClick() For converting the ImPerical to Metric or Metric to ImPerical 
	 * @param flag true converts to metric, false converts to imperial
	 */
	private void ConvertercommanMethod(Boolean flag){
		if(flag){ 
			 if(Scale&&!Scaletype){
				 Scaletype=true;
				 postionvalue=1;
				 ConvertFromImperialMetricTOForHeight(arrFeet[curpostion1], arrInch[curpostion2]);
				 Convertereffectonbtn(postionvalue);
			 }else if(!Scale&&!Scaletype){
				 Scaletype=true;
				 postionvalue=3;
				 ConvertFromImperialMetricTOForHeight(arrStone[curpostion1], arrPound[curpostion2]);
				 Convertereffectonbtn(postionvalue);
			 }
		 }else {
			if(Scale&&Scaletype){
				Scaletype=false;
				postionvalue=2;
				 ConvertFromMetricToImperialForHeight(arrMete[curpostion1], arrCms[curpostion2]);
				 Convertereffectonbtn(postionvalue);
				 
			}else if(!Scale&&Scaletype){
				Scaletype=false;
				postionvalue=4;
				 ConvertFromMetricToImperialForHeight(arrKg[curpostion1], arrGram[curpostion2]);
				 Convertereffectonbtn(postionvalue);
			} 
		}
	}
	/**
	 * This method is call from ConvertercommanMethod For the effect on btn whe Converting
	 */
	private void Convertereffectonbtn(int calucatedposition){
		switch (calucatedposition) {
		case 1:
			btn_mertic.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextdisable));
			btn_imperical.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextactive));
			DataPikecommanmethod(arrMete, arrCms);
			break;
		case 2:
			btn_mertic.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextactive));
			btn_imperical.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextdisable));
			DataPikecommanmethod(arrFeet, arrInch);
			break;
		case 3:
			btn_mertic.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextdisable));
			btn_imperical.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextactive));
			DataPikecommanmethod(arrKg, arrGram);
			break;
		case 4:
			btn_mertic.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextactive));
			btn_imperical.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk_nextdisable));
			DataPikecommanmethod(arrStone, arrPound);
			
			break;

		default:
			break;
		}
	}
	/**
	 * This method is call for Visible or Gone the Visibility of Scrolldate Picker
	 * @param v: the clicked view
	 */
	private void VisibilityMethod(View v){
		 if(llviewcontaner.getVisibility()==View.VISIBLE){
			 llviewcontaner.setVisibility(View.GONE);
		 }else{
			 llviewcontaner.setVisibility(View.VISIBLE);
			
			 if(v==ed_bmiheight){
				 Scale=true;
				 if(!TextUtils.isEmpty(ed_bmiheight.getText())){
					 CaclucatedHeighttopostion();
				 }else{
					 if(Scaletype){
						 curpostion1=Arrays.asList(arrMete).indexOf("1 m");
						 curpostion2=Arrays.asList(arrCms).indexOf("00 cm");
						 postionvalue=1;
					 }else  if(!Scaletype){
						 curpostion1=Arrays.asList(arrFeet).indexOf("3 ft");
						 curpostion2=Arrays.asList(arrInch).indexOf("03 in");
						 postionvalue=2;
					 }
				 }
				
			 }else if(v==ed_bmiweight){
				 Scale=false;
				 if(!TextUtils.isEmpty(ed_bmiweight.getText())){
					 
					 Caclucatedweighttopostion();
					 
				 }else{
					 if(Scaletype){
						 curpostion1=Arrays.asList(arrKg).indexOf("5 kg");
						 curpostion2=Arrays.asList(arrGram).indexOf("0 gm");
						 postionvalue=3;
					 }else  if(!Scaletype){
						 curpostion1=Arrays.asList(arrStone).indexOf("0 st");
						 curpostion2=Arrays.asList(arrPound).indexOf("11 lbs");
						 postionvalue=4;
					 }
				 }
				 
				
			 }
			 Convertereffectonbtn(postionvalue);
		 }
	}
	
	/**
	 * Expects text such as "70 kg 5 gm", split into four tokens. Metric arrays are tried first; if
	 * either token pair is missing from them, the stone and pound arrays are searched and the
	 * imperial pair is selected.
	 */
	private void Caclucatedweighttopostion(){
		String[] weight=ed_bmiweight.getText().toString().split(" ");
		if(weight.length>0){
			curpostion1=Arrays.asList(arrKg).indexOf(weight[0]+" "+weight[1]);
			curpostion2=Arrays.asList(arrGram).indexOf(weight[2]+" "+weight[3]);
			if(curpostion1>=0&&curpostion2>=0){
				Scaletype=true;
				postionvalue=3;
			 }else{
				 Scaletype=false;
				 curpostion1=Arrays.asList(arrStone).indexOf(weight[0]+" "+weight[1]);
				 curpostion2=Arrays.asList(arrPound).indexOf(weight[2]+" "+weight[3]);
				 postionvalue=4;
			 }
		}
	}
	/**
	 * Same scheme for height: "1 m 75 cm" matches the metre arrays, while "5 ft 07 in" falls
	 * through to the feet and inch arrays.
	 */
	private void CaclucatedHeighttopostion(){
		String[] height=ed_bmiheight.getText().toString().split(" ");
		if(height.length>0){
			 curpostion1=Arrays.asList(arrMete).indexOf(height[0]+" "+height[1]);
			 curpostion2=Arrays.asList(arrCms).indexOf(height[2]+" "+height[3]);
			 if(curpostion1>=0&&curpostion2>=0){
				 Scaletype=true;
				 postionvalue=1;
			 }else{
				 Scaletype=false;
				 curpostion1=Arrays.asList(arrFeet).indexOf(height[0]+" "+height[1]);
				 curpostion2=Arrays.asList(arrInch).indexOf(height[2]+" "+height[3]);
				 postionvalue=2;
			 }
		}
	}
	
	
	
	
	/**
	 * Runs after a save. Resetting idrecord to 0 makes the next add start a new record. The result
	 * card shows the values, and the dialog names the category: below 16, below 18.5, below 25,
	 * below 30, otherwise obese, so 23.02 gives Normal. The display uses the default locale, while
	 * the stored value uses the US locale.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			idrecord=0;
			txtbmheight.setText(ed_bmiheight.getText().toString());
			txtbmweight.setText(ed_bmiweight.getText().toString());
			txt_bmicalculated.setText(String.format("%.1f", bmicalculatedvalue));
			String firstname=UserPrefernces.getUserValue("firstname", "", parentActivity);
			String lastname=UserPrefernces.getUserValue("lastname", "", parentActivity);
			txt_bmiusername.setText(String.format("%s %s",firstname,lastname));
			llviewcontaner.setVisibility(View.GONE);
			addbmicalucation.setVisibility(View.VISIBLE);
			
			if(bmicalculatedvalue<16){
				txt_bmisignvalue.setText("Severely-Underweight");
				UDF.showDialog("Severely-Underweight "+String.format("%.1f", bmicalculatedvalue), parentActivity);
			}else if(bmicalculatedvalue<18.5){
				txt_bmisignvalue.setText("Underweight");
				UDF.showDialog("Underweight "+String.format("%.1f", bmicalculatedvalue), parentActivity);
			}else if(bmicalculatedvalue<25){
				 txt_bmisignvalue.setText("Normal");
				 UDF.showDialog("Normal "+String.format("%.1f", bmicalculatedvalue), parentActivity);
			}else if(bmicalculatedvalue<30){
				 txt_bmisignvalue.setText("Overweight");
				 UDF.showDialog("Overweight "+String.format("%.1f", bmicalculatedvalue), parentActivity);
			}else{
				txt_bmisignvalue.setText("Obese");
				UDF.showDialog("Obese "+String.format("%.1f", bmicalculatedvalue), parentActivity);
			
			}
		}
	};
	/**
	 * Runs after Cancel and derives edit mode from the delete button's label before handing off to
	 * UpdateclassforKeyboardhidden.
	 */
	private Runnable mLaunchTask = new Runnable() {
		public void run() {
			if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))){
				Flagvisiblity=false;
			}else{
				Flagvisiblity=true;
			}
			UpdateclassforKeyboardhidden();
		}
	};
	

	@Override
	public void onBackPressed() {
		Intent iStartScreen = new Intent(parentActivity, MyHealth.class);
		iStartScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(iStartScreen);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}
	
	/**
	 * The gender drawables are loaded before ImageDisplayonbtn uses them. The form is prefilled
	 * from the last row whose recid equals idrecord, with "1 m,75 cm" turned into "1 m 75 cm" for
	 * the parsers. When no row matches, the fields are cleared and gender comes from
	 * "user_gender", defaulting to the male label.
	 */
	private void openaddview(){
		
		BtnleftDrawablearr[0]=UDF.getDynamicDrawable("btnbmileftactive", parentActivity);
		BtnleftDrawablearr[1]=UDF.getDynamicDrawable("btnbmilefthover", parentActivity);
		BtnrightDrawablearr[0]=UDF.getDynamicDrawable("btnbmiactive", parentActivity);
		BtnrightDrawablearr[1]=UDF.getDynamicDrawable("btnbmihover", parentActivity);
		String History = "SELECT * FROM bmi WHERE recid='" + idrecord + "'";
		BmiReadingHelper bmiHelper = new BmiReadingHelper(parentActivity);
		bmiHelper.open();
		Cursor mCursor = bmiHelper.executeQuery(History);
		if (mCursor != null && mCursor.moveToLast()) {
			int gendercolumn = mCursor.getColumnIndex("gender");
			int heightcolumn = mCursor.getColumnIndex("height");
			int weightcolumn = mCursor.getColumnIndex("weight");
			ed_bmiheight.setText(mCursor.getString(heightcolumn).replace(",", " "));
			ed_bmiweight.setText(mCursor.getString(weightcolumn).replace(",", " "));
			gender=mCursor.getString(gendercolumn);
		} else {
			ed_bmiheight.setText("");
			ed_bmiweight.setText("");
			gender=UDF.getPreference(parentActivity).getString("user_gender", getResources().getString(R.string.label_male));
		}
		mCursor.close();
		bmiHelper.close();
		if(gender.equalsIgnoreCase(getResources().getString(R.string.label_male))){
			ImageDisplayonbtn(0);
		}else{
			ImageDisplayonbtn(1);
		}
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		Animationfuncationdowntoup();
	}
	/**
	 * 0 selects male and 1 selects female: the chosen button gets the active drawable and white
	 * text, the other gets the unselected drawable and dark grey text, and gender is set to match.
	 */
	private void ImageDisplayonbtn(int flagvalue){
		if(flagvalue==0){
			Btn_bmigendermale.setBackgroundDrawable(BtnleftDrawablearr[0]);
			Btn_bmigendermale.setTextColor(getResources().getColor(R.color.white));
			
			Btn_bmigenderfemale.setBackgroundDrawable(BtnrightDrawablearr[1]);
			Btn_bmigenderfemale.setTextColor(getResources().getColor(R.color.dark_gray));
			gender=getResources().getString(R.string.label_male);
		}else if(flagvalue==1){
			Btn_bmigenderfemale.setBackgroundDrawable(BtnrightDrawablearr[0]);
			Btn_bmigenderfemale.setTextColor(getResources().getColor(R.color.white));
			
			Btn_bmigendermale.setBackgroundDrawable(BtnleftDrawablearr[1]);
			Btn_bmigendermale.setTextColor(getResources().getColor(R.color.dark_gray));
			gender=getResources().getString(R.string.label_Female);
		}
	}
	
	/**
	 * The mode argument of ExpandCollapseAnimation is chosen from the panel's current visibility:
	 * 1 when it is visible and 0 when it is not.
	 */
	private void Animationfuncationdowntoup(){
		if(Adblooddview.getVisibility()==View.VISIBLE){
			animation = new ExpandCollapseAnimation(Adblooddview,duration, 1);
		}else{
			animation = new ExpandCollapseAnimation(Adblooddview,duration, 0);
		}
		Adblooddview.startAnimation(animation);
		
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing a dialog: empty height,
	 * non-positive height, empty weight, non-positive weight. Because postionvalue holds one unit
	 * pair, only the value check for the picker last shown applies.
	 */
	private boolean checkValidations() {
		boolean ret = true;
		if(ed_bmiheight.getText().toString().trim().length() <= 0||TextUtils.isEmpty(ed_bmiheight.getText().toString())){
			ret=false;	
			UDF.showDialog(getString(R.string.error_enterbmi_Height), parentActivity);
			ed_bmiheight.requestFocus();
		}else if(((postionvalue==1)&&(Float.valueOf(UDF.convertmetetonumberspace(ed_bmiheight.getText().toString()))<=0))||((postionvalue==2)&&(Float.valueOf(UDF.convertfeettonumberspace(ed_bmiheight.getText().toString()))<=0))){
			ret=false;
			UDF.showDialog(getString(R.string.error_validbmi_Height), parentActivity);
			ed_bmiheight.requestFocus();
		}else if(ed_bmiweight.getText().toString().trim().length() <= 0||TextUtils.isEmpty(ed_bmiweight.getText().toString())){
			ret=false;
			UDF.showDialog(getString(R.string.error_enterbmi_Weight), parentActivity);
			ed_bmiweight.requestFocus();
		}else if(((postionvalue==3)&&(Float.valueOf(UDF.convertkgtonumberspace(ed_bmiweight.getText().toString()))<=0))||((postionvalue==4)&&(Float.valueOf(UDF.convertstonetonumberspace(ed_bmiweight.getText().toString()))<=0))){
			ret=false;
			UDF.showDialog(getString(R.string.error_validbmi_Weight), parentActivity);
			ed_bmiheight.requestFocus();
		}
		return ret;
	}
	/**
	 * When flag is true (edit mode) the button reads Done and Add is disabled; when false it reads
	 * Modify and Add is enabled. The newest five rows by recid are read, and each run of equal
	 * recid becomes one section headed by its createddate.
	 */
	private void displayDailyHistory(boolean flag) {
		if(flag){
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn_Deleterecord.setText(getString(R.string.label_modify));									
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(R.color.dark_gray));
		}

		adapter.clear();
		lvHostory.setVisibility(View.VISIBLE);
		arrSelectedHistory = new ArrayList<BMIReadingentity>();
		ArrayList<BMIReadingentity> arrHistory = new ArrayList<BMIReadingentity>();
		String History = "SELECT * FROM bmi ORDER BY recid DESC LIMIT "+5;
		BmiReadingHelper bmiHelper = new BmiReadingHelper(this);
		bmiHelper.open();
		Cursor mCursor = bmiHelper.executeQuery(History);
		boolean historyflag=true;
			 
		if (mCursor != null && mCursor.moveToFirst()) {
			int idcolumn = mCursor.getColumnIndex("recid");
			int gendercolumn = mCursor.getColumnIndex("gender");
			int gendertypecolumn = mCursor.getColumnIndex("gender_type");
			int heightcolumn = mCursor.getColumnIndex("height");
			int weightcolumn = mCursor.getColumnIndex("weight");
			int bmicalculationcolumn = mCursor.getColumnIndex("bmi_calculation");
			int createddatecolumn = mCursor.getColumnIndex("createddate");
			int createdtimecolumn = mCursor.getColumnIndex("createdtime");
			String currentDate = "";
			String recordId = "";
			while (!mCursor.isAfterLast()) {
				// A group is flushed when the recid changes, so for recids 9, 8, 7 the sections
				// for 9 and 8 are added inside the loop and the one for 7 after it.
				if (!recordId.equals(mCursor.getString(idcolumn))) {
					if (!recordId.equals("")) {
						if (arrHistory.size() > 0) {
							HistoryBloodpressureAdapter bloodpressureAdapter = new HistoryBloodpressureAdapter(
									arrHistory, flag);
							adapter.addSection(currentDate, bloodpressureAdapter);
					       }
					}
					currentDate = mCursor.getString(createddatecolumn);
					recordId = mCursor.getString(idcolumn);
					arrHistory = new ArrayList<BMIReadingentity>();
				}
				BMIReadingentity bmiReading = new BMIReadingentity();
				bmiReading.setrecid(mCursor.getLong(idcolumn));
				bmiReading.setcreatedtime(mCursor.getString(createdtimecolumn));
				bmiReading.setcreateddate(mCursor.getString(createddatecolumn));
				bmiReading.setgender(mCursor.getString(gendercolumn));
				bmiReading.setgender_type(mCursor.getString(gendertypecolumn));
				BMIReadingentity GetBloodpressure=new BMIReadingentity();
				String userdob = UserPrefernces.getUserValue("userdateofbirth", "", parentActivity);
				SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yyyy");
				if(!TextUtils.isEmpty(userdob)){
					try {
						Date birthdate2 = spf.parse(userdob);
						// The created date is stored as dd-MM-yyyy, unlike the dd/MM/yyyy birth
						// date, and the age is computed as of the reading's own date.
						Date systemdate=new SimpleDateFormat("dd-MM-yyyy").parse(bmiReading.getcreateddate());
						int age = UDF.getYear(birthdate2, systemdate);
						bmiReading.setage(""+age);
						GetBloodpressure.setage(""+age);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				bmiReading.setheight(mCursor.getString(heightcolumn));
				bmiReading.setweight(mCursor.getString(weightcolumn));
				bmiReading.setbmi_calculation(mCursor.getString(bmicalculationcolumn));
				arrHistory.add(bmiReading);
				mCursor.moveToNext();
			}
			// Adding the last group also shows the list buttons, hides the entry panel and marks
			// that history exists.
			if (!recordId.equals("")) {
				if (arrHistory.size() > 0) {
					btn_Deleterecord.setVisibility(View.VISIBLE);
					btn_plusrecord.setVisibility(View.VISIBLE);
					if(btn_Deleterecord.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_modify))){
						btn_Deleterecord.setTextColor(getResources().getColor(R.color.dark_gray));
					}else{
						btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
					}
					Adblooddview.setVisibility(View.GONE);
					HistoryBloodpressureAdapter addBloodpressureAdapter = new HistoryBloodpressureAdapter(arrHistory, flag);
					adapter.addSection(currentDate, addBloodpressureAdapter);
					historyflag=false;
				}
			}
			
		}
		// With no rows, both buttons are shown, but delete is made unclickable and greyed.
		if(historyflag){
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.disable_text));
		}
		mCursor.close();
		bmiHelper.close();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * One adapter per section, holding that section's readings. In edit mode each row shows an
	 * edit icon, and tapping a row opens the editor for that reading.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<BMIReadingentity> arrHistory;
		Boolean flag;

		public HistoryBloodpressureAdapter(ArrayList<BMIReadingentity> arrHistory,
				boolean flag) {
			this.inflater = getLayoutInflater();
			this.arrHistory = arrHistory;
			this.flag = flag;
		}

		public int getCount() {
			return arrHistory.size();
		}

		public Object getItem(int position) {
			return arrHistory.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final BMIReadingentity Bmi = arrHistory.get(position);
			// A new row is inflated on every call, so the recycled view argument is ignored.
			View vi = inflater.inflate(R.layout.bmireading_listview_row, null);
			TextView txtgender = (TextView) vi.findViewById(R.id.txt_bmigender);
			TextView tvgender = (TextView) vi.findViewById(R.id.tv_bmigender);
			TextView txtage=  (TextView) vi.findViewById(R.id.txt_bmiage);
			TextView tvage= (TextView) vi.findViewById(R.id.tv_bmiage);
			TextView txtbmi=  (TextView) vi.findViewById(R.id.txt_bmivalue);
			TextView tvbmi= (TextView) vi.findViewById(R.id.tv_bmivalue);
			TextView txttime = (TextView) vi.findViewById(R.id.txt_bmitime);
			TextView tvtime=  (TextView) vi.findViewById(R.id.tv_bmitime);
			ImageView imageView1 = (ImageView) vi.findViewById(R.id.imageView1);
			
			Typeface font = UDF.getTypeface(parentActivity);
			txtgender.setTypeface(font);
			tvgender.setTypeface(font);
			txtage.setTypeface(font);
			tvage.setTypeface(font);
			txtbmi.setTypeface(font);
			tvbmi.setTypeface(font);
			txttime.setTypeface(font);
			tvtime.setTypeface(font);
			tvgender.setText(Bmi.getgender());
			if(Bmi.getage()!=null&&!TextUtils.isEmpty(Bmi.getage()))
			{
				tvage.setText(Bmi.getage());
			}else {
				// "--" appears when no age could be computed for the reading.
				tvage.setText("--");
			}
			tvbmi.setText(Bmi.getbmi_calculation());
			tvtime.setText(UDF.covertimehourmin(Bmi.getcreatedtime()));
			if (flag) {
				imageView1.setVisibility(View.VISIBLE);
			} else {
				imageView1.setVisibility(View.GONE);
			}
			vi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (flag) {
						 // Edit mode only: the row's id becomes idrecord, so openaddview prefills
						 // the form from that record.
						 idrecord = Bmi.getId();
						 openaddview();
						
					} 
				}
			});
			return vi;
		}

	}
	/**
	 * Loads by name the normal (index 0) and pressed (index 1) drawables into the inherited
	 * NextDrawablearr, which displayDailyHistory and onTouch also use.
	 */
	private void SDcardTouseResource(){
		
		NextDrawablearr[0]=UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		
		btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
		btnbmidone.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	
	/**
	 * Shows the pressed look on ACTION_DOWN and restores it on ACTION_UP; returning false leaves
	 * click handling unchanged.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(v==btnAddbloodpressure){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(v==btnbmidone){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnbmidone.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnbmidone.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
			else if (v == btn_Deleterecord) {
			// The delete button changes its look only when arrSelectedHistory has entries and the
			// label reads Modify.
			if (arrSelectedHistory != null && arrSelectedHistory.size() > 0 && btn_Deleterecord.getText().toString().equalsIgnoreCase(getString(R.string.label_modify))) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[1]);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
				}
			}
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int widthpx=btnscaler.getWidth();
		double width5=(double)widthpx*5/100;
		double width10=(double)widthpx*15/100;
		double width64=(double)widthpx*66/100;
		double width90=(double)widthpx*90/100;
		MarginLayoutParams itemlayoutdate1=(MarginLayoutParams)txtscaler1.getLayoutParams();
		itemlayoutdate1.leftMargin=(int)(width5-5);
		txtscaler1.setLayoutParams(itemlayoutdate1);	
		  
		MarginLayoutParams itemlayoutdate2=(MarginLayoutParams)txtscaler2.getLayoutParams();
		itemlayoutdate2.leftMargin=(int)(width10-5);
		txtscaler2.setLayoutParams(itemlayoutdate2);	
		  
		MarginLayoutParams itemlayoutdate3=(MarginLayoutParams)txtscaler3.getLayoutParams();
		itemlayoutdate3.leftMargin=(int)(width64-5);
		txtscaler3.setLayoutParams(itemlayoutdate3);
		  
		MarginLayoutParams itemlayoutdate4=(MarginLayoutParams)txtscaler4.getLayoutParams();
		itemlayoutdate4.leftMargin=(int)width90;
		txtscaler4.setLayoutParams(itemlayoutdate4);
	
		// A BMI of zero or less puts the arrow at the left edge; values above 45 place it 15 px
		// before the right edge.
		if(bmicalculatedvalue<=0){
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=0;
			 btnarrow.setLayoutParams(itemlayoutdate5);							 
		 }else if((bmicalculatedvalue>0)&&(bmicalculatedvalue<=16)){
			 double mvalue1=Double.valueOf(16)-bmicalculatedvalue;
			 double newmargin=width5-mvalue1*(width5/14);
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)newmargin;
			 btnarrow.setLayoutParams(itemlayoutdate5);								 
		 }else if((bmicalculatedvalue>16)&&(bmicalculatedvalue<=18.5)){
			 double mvalue1=Double.valueOf(18.5)-bmicalculatedvalue;
			 double newmargin=width10-mvalue1*((width10-width5)/6);
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)newmargin;
			 btnarrow.setLayoutParams(itemlayoutdate5);
		 }else if((bmicalculatedvalue>18.5)&&(bmicalculatedvalue<25)){
			 double mvalue1=Double.valueOf(25)-bmicalculatedvalue;
			 double newmargin=width64-mvalue1*((width64-width10)/6);
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)newmargin;
			 btnarrow.setLayoutParams(itemlayoutdate5);
		 }else if((bmicalculatedvalue>=25)&&(bmicalculatedvalue<=30)){
			 double mvalue1=Double.valueOf(30)-bmicalculatedvalue;
			 double newmargin=width90-mvalue1*((width90-width64)/5);
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)newmargin;
			 btnarrow.setLayoutParams(itemlayoutdate5);
		 }else if((bmicalculatedvalue>30)&&(bmicalculatedvalue<=45)){
			 double mvalue1=Double.valueOf(45)-bmicalculatedvalue;
			 double newmargin=widthpx-mvalue1*((widthpx-width90)/15);
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)newmargin;
			 btnarrow.setLayoutParams(itemlayoutdate5);
		 }else{
			 MarginLayoutParams itemlayoutdate5=(MarginLayoutParams)btnarrow.getLayoutParams();
			 itemlayoutdate5.leftMargin=(int)(widthpx-15);
			 btnarrow.setLayoutParams(itemlayoutdate5);	
		 }
	}
	
	/**
	 * The banner named "BMI" is fetched off the main thread, and any exception leaves it null,
	 * which removes the footer. A "Text" type shows the text with line breaks stripped; any other
	 * type loads getTextimage into the image view. Either view opens getUrl with ACTION_VIEW when
	 * the URL is non-empty.
	 */
	protected void UpdateFootervalue(){
		
		imageloader = new ImageLoader(parentActivity);
		AsyncTask<Void, Void, Void>fetchbanner = new AsyncTask<Void, Void, Void>(){
			AddBanner addBanner=null;
				@Override
				protected Void doInBackground(Void... params) {
					try {
						addBanner=UDF.publishAddbanner("BMI", parentActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					
					if(addBanner!=null){
						if (addBanner.getType().equalsIgnoreCase("Text")){
							 Text_adview_display.setVisibility(View.VISIBLE);
							 img_banner.setVisibility(View.GONE);
						 }else{
							 img_banner.setVisibility(View.VISIBLE);
							 Text_adview_display.setVisibility(View.GONE);
						 }
						if(Text_adview_display.getVisibility()==View.VISIBLE){
							Text_adview_display.setText(addBanner.getTextimage().replace("\n","").replace("\r",""));
						}else if(img_banner.getVisibility()==View.VISIBLE){
							if(addBanner.getTextimage()!=null&&addBanner.getTextimage().length()>0){
						     imageloader.DisplayImage(addBanner.getTextimage(), img_banner);
							}
						}
						img_banner.setOnClickListener(new View.OnClickListener(){
							 @Override
							 public void onClick(View arg0) {
								 if(addBanner.getUrl()!=null&&addBanner.getUrl().length()>0){
									  Intent i = new Intent(Intent.ACTION_VIEW);
									  i.setData(Uri.parse(addBanner.getUrl()));
									  startActivity(i);
								 }
							 }
						 });
						Text_adview_display.setOnClickListener(new View.OnClickListener(){
							 @Override
							 public void onClick(View arg0) {
								 if(addBanner.getUrl()!=null&&addBanner.getUrl().length()>0){
									  Intent i = new Intent(Intent.ACTION_VIEW);
									  i.setData(Uri.parse(addBanner.getUrl()));
									  startActivity(i);  
								 }
						     }
						 });
					}else{
						ll_view_adview.removeAllViews();
					}
					
				}
			
		};
		// executeOnExecutor exists only from API 11, so API 10 and lower fall back to execute.
		if(Build.VERSION.SDK_INT<=10){
			fetchbanner.execute();
	    }else{
		fetchbanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    }
		
	}
	
}
