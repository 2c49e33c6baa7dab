/*
 * Base screen shared by the blood pressure reading and history screens: it wires the two tab
 * buttons, the footer banner and a sliding drawer where the user sets lower and upper limits for
 * systolic, diastolic and pulse values. mappingWidgets must run first, because it finds every view
 * that the click, touch and drawer code later uses, and it seeds default limits into shared
 * preferences. Opening the drawer builds three range seek bars from those stored limits. Each bar
 * writes its values into a pair of text views, which are validated and saved. After a save or
 * cancel, a delayed task closes the drawer and restarts the screen. CheckLimitOfBloodPressure
 * later compares a reading against the saved limits.
 */
package com.alririx.pillmanager.pillactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.entity.AddBanner;
import com.alririx.pillmanager.loader.ImageLoader;
import com.alririx.pillmanager.myhealth.BloodPressure;
import com.alririx.pillmanager.myhealth.BloodPressureHistory;
import com.alririx.pillmanager.util.RangeSeekBar;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.DecimalFormat;
import java.util.Calendar;

public abstract class BloodpressureActivity extends BottomBar implements View.OnClickListener{
	
	protected Button rb_bloodpressurereading, rb_bloodpressurerhistory;
	Button btnAddbp,btnDeletebp;
	protected ListView lvHostory;
	protected LinearLayout ll_view_adview; 
	protected ImageView img_banner;
	protected TextView Text_adview_display;
	/**
	 * The field has the same name as its type, so every SlidingDrawer.x call in this class
	 * resolves to this instance, not to a static member of the class.
	 */
	SlidingDrawer SlidingDrawer;
	protected ImageLoader imageloader;
	protected String dateFrom, dateto; 
	/**
	 * classflag picks which screen UpdateclassforKeyboardhidden reopens: true, the starting value,
	 * reopens BloodPressure and false reopens BloodPressureHistory with the date range.
	 * Flagvisiblity is passed along as the "data" extra.
	 */
	protected Boolean classflag=true,Flagvisiblity=false;
	Animation showBannerclose, showBanneropen;
	/**
	 * Created with the activity, so posted tasks run on the thread that built it; onClick uses it
	 * to delay the drawer close until its closing animation has had time to play.
	 */
	protected Handler mHandler = new Handler();
	protected View activityRootView; 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// parentActivity is the Context used for every preference, drawable, typeface and intent
		// call below, so it is assigned before the base receiver is registered and before
		// mappingWidgets can run.
		parentActivity = this;
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver registered in onCreate, before the superclass tears down.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
		
	}
	
	@Override
	protected void mappingWidgets() 
	{
		super.mappingWidgets();
		// Called after the superclass has mapped its own widgets, because btnMore and
		// btn_setciticallimit, used below, are inherited fields.
		FindHeaderView(parentActivity);
		
		lvHostory=(ListView)findViewById(R.id.lvHostory);
		// The history list cannot take focus by key or by touch.
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		
		ll_view_adview=(LinearLayout)findViewById(R.id.ll_view_adview);		
		LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attached by hand on the next lines, so the footer view is
		// owned by ll_view_adview and UpdateFootervalue can drop it with removeAllViews.
		View v = inflater1.inflate(R.layout.listview_fooder, null,false);
		Text_adview_display = (TextView) v.findViewById(R.id.tvbanner);		
		img_banner = (ImageView) v.findViewById(R.id.img_banner);
		ll_view_adview.addView(v);		
		
		// On this screen the bottom bar's More button is hidden and the critical limit button
		// takes its place.
		btnMore.setVisibility(View.GONE);		
		btn_setciticallimit.setVisibility(View.VISIBLE);
		    
	    rb_bloodpressurereading=(Button)findViewById(R.id.rb_bloodpressurereading);
		rb_bloodpressurerhistory=(Button)findViewById(R.id.rb_bloodpressurerhistory);
		
		rb_bloodpressurereading.setOnClickListener(this);
		rb_bloodpressurerhistory.setOnClickListener(this);	
		btn_setciticallimit.setOnClickListener(this);
		
		 SlidingDrawer=(SlidingDrawer) findViewById(R.id.SlidingDrawer);
		btnAddbp = (Button) findViewById(R.id.btnAddbp);
		btnDeletebp = (Button) findViewById(R.id.btnDeletebp);
		btnAddbp.setOnClickListener(this);
		btnDeletebp.setOnClickListener(this);
		// Only the save button gets a touch listener; onTouch swaps its pressed and normal images.
		btnAddbp.setOnTouchListener(this);
		
	    // Must come after the tab and save buttons are found, since it sets their backgrounds.
	    SDcardTouseResource();
		
		showBanneropen = AnimationUtils.loadAnimation(parentActivity,R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,R.anim.up_bottom);		
		
		// All six limits are stored as strings; an empty string means the key has never been
		// written.
		String strPresytoliclimit=UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, "");
		String strPostsytoliclimit=UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, "");			
		String strPostdiastoliclimit=UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, "");
		String strPrediastoliclimit=UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, "");
		String strPostpulsehrealimit=UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, "");
		String strPrepulsehrealimit=UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, "");

		// If even one limit is missing, all six are rewritten with defaults, so limits that were
		// already set are replaced too: systolic and diastolic 1 to 600, pulse 40 to 200.
		if(TextUtils.isEmpty(strPresytoliclimit) || TextUtils.isEmpty(strPostsytoliclimit) ||
				TextUtils.isEmpty(strPostdiastoliclimit) || TextUtils.isEmpty(strPrediastoliclimit) ||
				TextUtils.isEmpty(strPostpulsehrealimit) || TextUtils.isEmpty(strPrepulsehrealimit))
		
		{
			SharedPreferences.Editor edt=UDF.getPreference(parentActivity).edit();
			edt.putString(Tags.PRESYNTOLICLIMIT, "1");
			edt.putString(Tags.POSTSYNTOLICLIMIT, "600");
			edt.putString(Tags.POSTDIASTOLICLIMIT, "600");
			edt.putString(Tags.PREDIASTOLICLIMIT, "1");
			
			edt.putString(Tags.POSTHEARTRATELIMIT, "200");
			edt.putString(Tags.PREHEARTRATELIMIT, "40");
			
			// commit writes at once, so the drawer and CheckLimitOfBloodPressure can read the
			// defaults right after this returns.
			edt.commit();
		}
	}

	/**
	 * Index 0 holds the active image and index 1 the disabled one; SDcardTouseResource fills both
	 * arrays.
	 */
	protected Drawable[] ReadingDrawablearr=new Drawable[2];
	protected Drawable[] historyDrawablearr=new Drawable[2];	

	/**
	 * Gives the passed tab its active image and bold black text. The other tab is not reset, and
	 * any other view is ignored.
	 */
	protected void handleBackgrounds(View view) 
	{
		if(view==rb_bloodpressurereading)
		{
			rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_bloodpressurereading.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurereading.setTextColor(getResources().getColor(
					R.color.black));
		}
		else if(view==rb_bloodpressurerhistory)
		{
			rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_bloodpressurerhistory.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bloodpressurerhistory.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	@Override
	public void onClick(View view) 
	{		
		// The superclass handles its own bottom bar buttons first, for every click.
		super.onClick(view);
		if(view==null)
		{
			// Fires only for a null view; the message points at mappingWidgets, which assigns the
			// views compared below.
			throw new NullPointerException("You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		if(view==rb_bloodpressurereading)
		{
			Intent intent =new Intent(parentActivity, BloodPressure.class);
			// CLEAR_TOP together with finish keeps this screen from staying under the reading
			// screen on the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		}
		else if(view==rb_bloodpressurerhistory)
		{
			Intent intent =new Intent(parentActivity, BloodPressureHistory.class);
			// Fills any empty dates with today before they are copied into the extras.
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		}
		else if(btn_setciticallimit==view)
		{
			// Pressing the button while the drawer is already open does nothing.
			if(!SlidingDrawer.isOpened())
			{
				btn_setciticallimit.setBackgroundDrawable(getResources().getDrawable(R.drawable.addnewhover));
				btn_setciticallimit.setTextColor(getResources().getColor(R.color.dark_gray));
				
				// The three bars are rebuilt from stored limits on every opening, so bar moves
				// made before an earlier cancel are lost.
				AddSystoliccriticallayout();
				AddDiastoliclayout();
				AddPulseRate_Limitlayout();
				
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();				
			} 
		}		
		// A separate if rather than an else-if, but the views are distinct, so at most one branch
		// of this method acts per click.
		if(btnAddbp==view)
		{			
			if(CheckConditionPrepostMeal())
			{
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.SET_CRITICAL_BLOOD_PRESSURE_LIMIT,parentActivity);
				SharedPreferences.Editor edt=UDF.getPreference(parentActivity).edit();
				// Saves the text views, which hold the values the bars last reported, not the
				// min_price and max_price fields.
				edt.putString(Tags.PRESYNTOLICLIMIT, txt_min1.getText().toString());
				edt.putString(Tags.POSTSYNTOLICLIMIT, txt_max1.getText().toString());
				edt.putString(Tags.POSTDIASTOLICLIMIT, txt_max2.getText().toString());
				edt.putString(Tags.POSTHEARTRATELIMIT, txt_max3.getText().toString());
				edt.putString(Tags.PREHEARTRATELIMIT, txt_min3.getText().toString());
				edt.putString(Tags.PREDIASTOLICLIMIT, txt_min2.getText().toString());
				edt.commit();				
				SlidingDrawer.startAnimation(showBannerclose);
				// Tags.animationspeed is the delay before mLaunchTask1 closes the drawer and
				// restarts the screen, so the closing animation runs first.
				mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
			}
		}
		if(btnDeletebp==view)
		{
			// Cancel stores nothing; the next opening reloads the bars from the stored limits.
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE, Tags.appAction.CANCEL_CRITICAL_BLOOD_PRESSURE_LIMIT,parentActivity);
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		}
	}
	
	
	//*****Start for method for Systolic LimitSet*********//
	TextView text_bp1;
	/**
	 * Fallbacks used only when a preference key is missing.
	 */
	Integer min_price1 =1 , max_price1 = 600;
	RangeSeekBar<Integer> seekBar1;
	
	private void AddSystoliccriticallayout()
	{
		// Integer.valueOf needs a whole number string. Values saved from the text views come from
		// DecimalFormat("##.##") on an Integer, which writes only digits, for example 120 becomes
		// "120".
		min_price1=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, String.valueOf(min_price1)));
		max_price1=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, String.valueOf(max_price1)));
			
		// A new seek bar is added to llRange_1 each time the drawer is opened from a closed state.
		// The bar added on the previous opening is removed first.
		LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange_1);
		txt_min1 = (TextView) findViewById(R.id.txt_min1);
		txt_max1 = (TextView) findViewById(R.id.txt_max1);
		text_bp1 = (TextView) findViewById(R.id.text_bp1);
		txt_min1.setTypeface(UDF.getTypeface(parentActivity));
		txt_max1.setTypeface(UDF.getTypeface(parentActivity));
		text_bp1.setTypeface(UDF.getTypeface(parentActivity));

		// If either stored limit is zero or below, the text views keep whatever text they already
		// had.
		if (min_price1 > 0 && max_price1 > 0) 
		{
			txt_min1.setText(new DecimalFormat("##.##").format(min_price1));
			txt_max1.setText(new DecimalFormat("##.##").format(max_price1));
		}
		// Bar bounds 1 to 600 match the range CheckConditionPrepostMeal accepts for systolic
		// limits.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(1, 600, parentActivity);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) 
			{
				txt_min1.setText(new DecimalFormat("##.##").format(minValue));
				txt_max1.setText(new DecimalFormat("##.##").format(maxValue));
				
				// These fields are reloaded from preferences at the next opening and are not read
				// by the save path, so this offset lasts only until then; for example a bar at 80
				// to 140 leaves 79 and 141 here.
				max_price1 = maxValue+1;
				min_price1 = minValue-1;
			}
		});
		seekBar.setSelectedMinValue(min_price1);
		seekBar.setSelectedMaxValue(max_price1);
		if (seekBar1 != null) llRange.removeView(seekBar1);
		seekBar1 = seekBar;
		llRange.addView(seekBar);
	}
	
	//*****Start for method for Diastolic LimitSet*********//
	TextView text_bp2;
	Integer min_price2 =1 , max_price2 = 600;
	RangeSeekBar<Integer> seekBar2;
	
	/**
	 * Same steps as the systolic layout, using the diastolic preference keys, the llRange_2
	 * container and its own text views and bar field.
	 */
	private void AddDiastoliclayout()
	{
		min_price2=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, String.valueOf(min_price2)));
		max_price2=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, String.valueOf(max_price2)));
		
		LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange_2);
		txt_min2 = (TextView) findViewById(R.id.txt_min2);
		txt_max2 = (TextView) findViewById(R.id.txt_max2);		
		text_bp2 = (TextView) findViewById(R.id.text_bp2);
		txt_min2.setTypeface(UDF.getTypeface(parentActivity));
		txt_max2.setTypeface(UDF.getTypeface(parentActivity));
		text_bp2.setTypeface(UDF.getTypeface(parentActivity));

		if (min_price2 > 0 && max_price2 > 0) 
		{
			txt_min2.setText(new DecimalFormat("##.##").format(min_price2));
			txt_max2.setText(new DecimalFormat("##.##").format(max_price2));
		}
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(1, 600, parentActivity);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) 
			{
				txt_min2.setText(new DecimalFormat("##.##").format(minValue));
				txt_max2.setText(new DecimalFormat("##.##").format(maxValue));
				
				max_price2 = maxValue+1;
				min_price2 = minValue-1;
			}
		});
		seekBar.setSelectedMinValue(min_price2);
		seekBar.setSelectedMaxValue(max_price2);
		// Removes the bar added at the previous opening so only one bar sits in the container.
		if (seekBar2 != null) llRange.removeView(seekBar2);
		seekBar2 = seekBar;
		llRange.addView(seekBar);
	}
	
	//*****Start for method for PulseRate Limit*********//
	TextView text_bp3;
	Integer min_price3 =40, max_price3 = 200;
	RangeSeekBar<Integer> seekBar3;
	
	/**
	 * Same steps as the systolic layout, but the pulse bar spans 40 to 200 and uses the heart rate
	 * keys and llRange_3.
	 */
	private void AddPulseRate_Limitlayout()
	{
		min_price3=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, String.valueOf(min_price3)));
		max_price3=Integer.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, String.valueOf(max_price3)));
			
		LinearLayout llRange = (LinearLayout) findViewById(R.id.llRange_3);
		txt_min3 = (TextView) findViewById(R.id.txt_min3);
		txt_max3 = (TextView) findViewById(R.id.txt_max3);
		text_bp3 = (TextView) findViewById(R.id.text_bp3);
		txt_min3.setTypeface(UDF.getTypeface(parentActivity));
		txt_max3.setTypeface(UDF.getTypeface(parentActivity));
		text_bp3.setTypeface(UDF.getTypeface(parentActivity));

		if (min_price3 > 0 && max_price3 > 0) 
		{
			txt_min3.setText(new DecimalFormat("##.##").format(min_price3));
			txt_max3.setText(new DecimalFormat("##.##").format(max_price3));
		}
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(40, 200, parentActivity);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) 
			{
				txt_min3.setText(new DecimalFormat("##.##").format(minValue));
				txt_max3.setText(new DecimalFormat("##.##").format(maxValue));
				
				// Offset of three instead of one; a bar at 60 to 100 leaves 57 and 103 here, until
				// the next opening reloads them.
				max_price3 = maxValue+3;
				min_price3 = minValue-3;
			}
		});
		seekBar.setSelectedMinValue(min_price3);
		seekBar.setSelectedMaxValue(max_price3);
		if (seekBar3 != null) llRange.removeView(seekBar3);
		seekBar3 = seekBar;
		llRange.addView(seekBar);
	}
	
	/**
	 * Assigned by the three Add*layout methods when the drawer opens; CheckConditionPrepostMeal
	 * and the save branch read them, so they must be assigned first.
	 */
	TextView txt_min1,txt_max1,txt_min2,txt_max2,txt_min3,txt_max3;
	
	/**
	 * Checks the three pairs in order: systolic, diastolic, pulse. The first failing rule shows
	 * its dialog and returns false; only if every rule passes does it return true. For each pair
	 * the rules are: min empty while max is set, min out of range, max empty while min is set, max
	 * out of range, and min not below max. A pair with both fields empty passes, and the save then
	 * stores empty strings.
	 */
	private boolean CheckConditionPrepostMeal()
	{
		boolean check=false;
		
		if ((TextUtils.isEmpty(txt_min1.getText().toString()) && !(TextUtils.isEmpty(txt_max1.getText().toString()))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_Systolic), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min1.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_min1.getText().toString()))) < 1 || Integer.valueOf(Math.round(Float.valueOf(txt_min1.getText().toString()))) > 600)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_Systolic_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min1.getText().toString()))	&& TextUtils.isEmpty(txt_max1.getText().toString())) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_Systolic), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_max1.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_max1.getText().toString()))) < 1 || Integer.valueOf(Math.round(Float.valueOf(txt_max1.getText().toString()))) > 600)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_Systolic_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min1.getText().toString())) && !(TextUtils.isEmpty(txt_max1.getText().toString())) && (Integer.valueOf(Math.round(Float.valueOf(txt_min1.getText().toString()))) >= (Integer.valueOf(Math.round(Float.valueOf(txt_max1.getText().toString()))))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Min_Systolic_Limit_Must_Be_Greater_Than_Max_Systolic_Limit), parentActivity);
		}
		else if ((TextUtils.isEmpty(txt_min2.getText().toString()) && !(TextUtils.isEmpty(txt_max2.getText().toString()))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_Diastolic), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min2.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_min2.getText().toString()))) < 1 || Integer.valueOf(Math.round(Float.valueOf(txt_min2.getText().toString()))) > 600)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_Diastolic_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min2.getText().toString()))	&& TextUtils.isEmpty(txt_max2.getText().toString())) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_Diastolic), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_max2.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_max2.getText().toString()))) < 1 || Integer.valueOf(Math.round(Float.valueOf(txt_max2.getText().toString()))) > 600)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_Diastolic_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min2.getText().toString())) && !(TextUtils.isEmpty(txt_max2.getText().toString())) && (Integer.valueOf(Math.round(Float.valueOf(txt_min2.getText().toString()))) >= (Integer.valueOf(Math.round(Float.valueOf(txt_max2.getText().toString()))))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Min_Diastolic_Limit_Must_Be_Greater_Than_Max_Diastolic_Limit), parentActivity);
		}else if ((TextUtils.isEmpty(txt_min3.getText().toString()) && !(TextUtils.isEmpty(txt_max3.getText().toString()))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_PulseRate), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min3.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_min3.getText().toString()))) < 40 || Integer.valueOf(Math.round(Float.valueOf(txt_min3.getText().toString()))) > 200)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Min_PulseRate_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min3.getText().toString()))	&& TextUtils.isEmpty(txt_max3.getText().toString())) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_PulseRate), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_max3.getText().toString()))	&& (Integer.valueOf(Math.round(Float.valueOf(txt_max3.getText().toString()))) < 40 || Integer.valueOf(Math.round(Float.valueOf(txt_max3.getText().toString()))) > 200)) 
		{
			UDF.showDialog(getString(R.string.Alert_Text_Please_Enter_Max_PulseRate_Limit), parentActivity);
		}
		else if (!(TextUtils.isEmpty(txt_min3.getText().toString())) && !(TextUtils.isEmpty(txt_max3.getText().toString())) && (Integer.valueOf(Math.round(Float.valueOf(txt_min3.getText().toString()))) >= (Integer.valueOf(Math.round(Float.valueOf(txt_max3.getText().toString()))))))
		{
			UDF.showDialog(getString(R.string.Alert_Text_Min_PulseRate_Limit_Must_Be_Greater_Than_Max_PulseRate_Limit), parentActivity);
		}else
		{			
			check=true;
		}
		return check;
	}	
	
	 
	/**
	 * Runs after the close animation delay: it closes the drawer without animation and reopens the
	 * screen.
	 */
	private Runnable mLaunchTask1 = new Runnable() 
	{
		public void run() 
		{		
			SlidingDrawer.close();
			UpdateclassforKeyboardhidden();		
		}
	};
	
	protected void UpdateclassforKeyboardhidden()
	{
		if(classflag)
		{
			Intent i1 = new Intent(parentActivity,BloodPressure.class);
				i1.putExtra("data", Flagvisiblity);
			// The current screen is finished before the new one starts, and
			// overridePendingTransition(0, 0) makes the swap show no transition animation.
			finish();
			startActivity(i1);
			overridePendingTransition(0, 0);
		}
		else
		{
			Intent i1 = new Intent(parentActivity,BloodPressureHistory.class);
				// The history screen needs both dates, so empty ones are filled with today first.
				ConvertSelectedDate();
				i1.putExtra("dateFrom", dateFrom);
				i1.putExtra("dateto", dateto);
			finish();
			startActivity(i1);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Fills missing dates with today as day-month-year without zero padding. Calendar.MONTH counts
	 * from zero, hence the +1: the fifth day of month index 2 gives "5-3-" followed by the year.
	 * When dateto is empty, dateFrom is set to today as well, even if it already held a value, and
	 * dateto copies it.
	 */
	void ConvertSelectedDate()
	{
		Calendar cal = Calendar.getInstance();
		try
		{
			if(dateFrom==null || TextUtils.isEmpty(dateFrom))
			{
				dateFrom = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
			}
			if(dateto==null || TextUtils.isEmpty(dateto))
			{
				dateFrom = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
				dateto=dateFrom;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
	
	//!!!!!!!!!!!!!!!---------Validation for Systolic,,Diastolic,,Pulserate limit---!!!!!!!!!!----------
	public String CheckLimitOfBloodPressure(int sytolic,int Diastolic,int Pulserate)
	{
		// Builds one line per value that is out of range, each ending in a newline, and returns an
		// empty string when all are inside. Each value is tested against its lower limit first and
		// only then against its upper one, so at most one line appears per value. A limit that is
		// stored empty is skipped. For example with systolic 1 to 600, diastolic 1 to 600 and
		// pulse 40 to 200, the reading 120, 80, 30 yields only the low pulse line.
		String systolicmessage="";
		
		// Stored limits are parsed as float and rounded; the comparisons are strict, so a value
		// equal to a limit passes.
		if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, ""))
				&& sytolic<Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, "")))))
		{
			systolicmessage=getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit)+"\n";
		}
		else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, ""))
				&& sytolic>Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, "")))))
		{
			systolicmessage=getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)+"\n";
		}
		
		if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, ""))
				&& Diastolic<Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, "")))))
		{
			systolicmessage=systolicmessage+getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit)+"\n";
		}
		else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, ""))
				&& Diastolic>Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, "")))))
		{
			systolicmessage=systolicmessage+getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit)+"\n";
		}
		
		// A pulse of 0 is not checked against the pulse limits.
		if(Pulserate!=0)
		{
			if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, ""))
					&& Pulserate<Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, "")))))
			{
				systolicmessage=systolicmessage+getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit)+"\n";
			}
			else if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, ""))
					&& Pulserate>Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, "")))))
			{
				systolicmessage=systolicmessage+getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit)+"\n";
			}
		}
		return systolicmessage;
	}
	
	/**
	 * Loads button images by name through UDF.getDynamicDrawable. NextDrawablearr is inherited;
	 * index 0 is the save button's normal image and index 1 its pressed image.
	 */
	private void SDcardTouseResource()
	{
		NextDrawablearr[0]=UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1]=UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		historyDrawablearr[0]=UDF.getDynamicDrawable("imgbloodpressurehistoryactive", parentActivity);
		historyDrawablearr[1]=UDF.getDynamicDrawable("imgbloodpressurehistorydisabled", parentActivity);
		ReadingDrawablearr[0]=UDF.getDynamicDrawable("imgbloodpressurereadingactive", parentActivity);
		ReadingDrawablearr[1]=UDF.getDynamicDrawable("imgbloodpressurereadingdisabled", parentActivity);
		
		// Both tabs start with their disabled image; handleBackgrounds later switches the chosen
		// tab to active.
		rb_bloodpressurereading.setBackgroundDrawable(ReadingDrawablearr[1]);
		rb_bloodpressurerhistory.setBackgroundDrawable(historyDrawablearr[1]);
		
		btnAddbp.setBackgroundDrawable(NextDrawablearr[0]);		
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) 
	{
		// Only the save button reacts; other views pass through with no change.
		if(view==btnAddbp)
		{	
			if (motionevent.getAction() == MotionEvent.ACTION_DOWN) 
			{
				btnAddbp.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (motionevent.getAction() == MotionEvent.ACTION_UP) 
			{
				btnAddbp.setBackgroundDrawable(NextDrawablearr[0]);
			}			
		}
		// Returning false leaves the event unconsumed, so the button still receives the click that
		// onClick handles.
		return false;
	}
	
	
	
	/**
	 * Fetches the "BP" banner on a background thread and fills the footer on the UI thread. A text
	 * banner shows its text with line breaks removed; any other type shows an image from the same
	 * field. Both views open the banner URL when tapped. When nothing comes back, the footer is
	 * removed.
	 */
	protected void UpdateFootervalue() 
	{
		// A new ImageLoader is created on every call and kept in the field.
		imageloader = new ImageLoader(parentActivity);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() 
		{
			AddBanner AddBannerData;
			
			@Override
			protected Void doInBackground(Void... param) {
				
				// Any failure leaves AddBannerData null, which onPostExecute treats as no banner.
				try {
					AddBannerData = UDF.publishAddbanner("BP",parentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				if(AddBannerData!=null)
				{
					
					// The type test ignores case, so "TEXT" also counts as a text banner; every
					// other type, including an unknown one, is shown as an image.
					if(AddBannerData.getType().equalsIgnoreCase("Text"))
					{								
						Text_adview_display.setVisibility(View.VISIBLE);						
						img_banner.setVisibility(View.GONE);
					}
					else
					{						
						img_banner.setVisibility(View.VISIBLE);
						Text_adview_display.setVisibility(View.GONE);
					}
						
					// The visibility set just above decides which view is filled.
					if(Text_adview_display.getVisibility()==View.VISIBLE)
					{
						Text_adview_display.setText(AddBannerData.getTextimage().replace("\n", "").replace("\r", ""));
					}
					else if(img_banner.getVisibility()==View.VISIBLE)
					{
						if(AddBannerData.getTextimage()!=null)
						{
							// The image loads only when the field holds a non-empty value;
							// otherwise the image view stays visible but is not filled.
							if(AddBannerData.getTextimage().length()>0)
							{
								imageloader.DisplayImage(AddBannerData.getTextimage(),img_banner);
							}
						}
					}
								
					// The listeners read the banner fetched in this run, so a later call to
					// UpdateFootervalue sets new listeners with its own banner.
					img_banner.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View view) 
						{					
							if(AddBannerData.getUrl()!=null)
							{
								// Opens the URL with ACTION_VIEW only when it is not empty;
								// otherwise the tap does nothing.
								if(AddBannerData.getUrl().length()>0)
								{
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
									intent.setData(Uri.parse(AddBannerData.getUrl()));
									startActivity(intent);
								}
							}
						}
					});
					
					Text_adview_display.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View view) 
						{					
							if(AddBannerData.getUrl()!=null)
							{
								if(AddBannerData.getUrl().length()>0)
								{
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
									intent.setData(Uri.parse(AddBannerData.getUrl()));
									startActivity(intent);
								}
							}
						}
					});
				}
				else
				{
					// With no banner, the whole footer, including the view inflated in
					// mappingWidgets, is removed.
					ll_view_adview.removeAllViews();
				}
			}
		};
		
		// executeOnExecutor exists only from API level 11. From that level on, plain execute runs
		// tasks one at a time, so the thread pool executor lets this task run alongside other
		// tasks.
		if (Build.VERSION.SDK_INT <= 10)
		{
			 task.execute();		 
		}
		else 
		{			
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}			
	}
}
