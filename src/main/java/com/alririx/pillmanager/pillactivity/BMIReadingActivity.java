/*
 * Abstract base for the two BMI screens. It wires a pair of tab buttons that switch between the
 * reading and history activities, and keeps the date range the history screen is opened with. It
 * also checks blood-pressure readings against limits stored in preferences. A subclass calls
 * mappingWidgets() to look up the tab buttons, register this class as their click listener and
 * load the drawables that handleBackgrounds swaps. onCreate registers the base receiver and
 * onDestroy unregisters it, so the two calls stay paired.
 */
package com.alririx.pillmanager.pillactivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.myhealth.BMIHistory;
import com.alririx.pillmanager.myhealth.BMIReading;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;

public abstract class BMIReadingActivity extends BottomBar implements
		View.OnClickListener {
	protected Button rb_bmireading;
	protected Button rb_bmihistory;
	/**
	 * Chooses which screen UpdateclassforKeyboardhidden reopens: true for the reading screen,
	 * false for the history screen.
	 */
	protected Boolean classflag = true;

	protected Handler mHandler = new Handler();
	/* flag for UpdateclassforKeyboardhidden method */
	protected Boolean Flagvisiblity = false;
	protected View activityRootView;
	/**
	 * Index 0 holds the active background and index 1 the hover background, for both arrays;
	 * SDcardTouseResource fills them.
	 */
	protected Drawable[] ReadingDrawablearr = new Drawable[2];
	protected Drawable[] historyDrawablearr = new Drawable[2];
	/**
	 * Day-month-year strings without zero padding; ConvertSelectedDate fills null or empty ones
	 * with today before they go to the history screen.
	 */
	protected String dateFrom;
	protected String dateto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before registering the receiver because mappingWidgets and the other methods use
		// parentActivity as their context.
		parentActivity = this;
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/*
	 * show animation
	 */
	Animation showBanneropen, showBannerclose;

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		FindHeaderView(parentActivity);

		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);

		rb_bmireading = (Button) findViewById(R.id.rb_bmireading);
		rb_bmihistory = (Button) findViewById(R.id.rb_bmihistory);

		rb_bmireading.setOnClickListener(this);
		rb_bmihistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		// Must come after the two findViewById calls, since it sets backgrounds on those buttons.
		SDcardTouseResource();

		showBanneropen = AnimationUtils.loadAnimation(parentActivity,
				R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,
				R.anim.up_bottom);
	}

	/*
	 * handle button clicked state
	 */
	protected void handleBackgrounds(View v) {
		// The chosen tab gets its active drawable and the other tab its hover drawable; only the
		// chosen tab's typeface and text color are changed.
		if (v == rb_bmireading) {
			rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_bmihistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_bmireading
					.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bmireading.setTextColor(getResources().getColor(R.color.black));
		} else if (v == rb_bmihistory) {
			rb_bmihistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_bmihistory
					.setTypeface(UDF.getTypeface(parentActivity), Typeface.BOLD);
			rb_bmihistory.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles its own buttons first; the tabs are then matched by identity.
		super.onClick(v);
		if (v != null) {
			if (v == rb_bmireading) {
				Intent i = new Intent(parentActivity, BMIReading.class);
				// CLEAR_TOP together with finish() makes a tab switch replace the current screen
				// rather than stack a new one on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				UDF.setAnimation(parentActivity);
			} else if (v == rb_bmihistory) {
				Intent i = new Intent(parentActivity, BMIHistory.class);
				// Runs before the extras are added, so the history screen always receives
				// non-empty dates.
				ConvertSelectedDate();
				i.putExtra("dateFrom", dateFrom);
				i.putExtra("dateto", dateto);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				UDF.setAnimation(parentActivity);
			}
		} else
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
	}

	/**
	 * Restarts the current screen in place, with no transition animation; classflag picks the
	 * target, and only the reading screen gets Flagvisiblity as its "data" extra.
	 */
	protected void UpdateclassforKeyboardhidden() {
		Intent i = null;
		if (classflag) {
			i = new Intent(parentActivity, BMIReading.class);
			i.putExtra("data", Flagvisiblity);
		} else {
			i = new Intent(parentActivity, BMIHistory.class);

			ConvertSelectedDate();
			i.putExtra("dateFrom", dateFrom);
			i.putExtra("dateto", dateto);
		}
		finish();
		startActivity(i);
		overridePendingTransition(0, 0);
	}

	/*
	 * Fills in today's date where no date is selected
	 */

	void ConvertSelectedDate() {
		// MONTH is zero-based, hence the +1: the 5th day of the third month becomes "5-3-"
		// followed by the year.
		Calendar c = Calendar.getInstance();
		try {
			if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
				dateFrom = c.get(Calendar.DAY_OF_MONTH) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);
			}
			if (dateto == null || TextUtils.isEmpty(dateto)) {
				dateto = c.get(Calendar.DAY_OF_MONTH) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.YEAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a newline-separated alert text, where an empty result means no limit was crossed.
	 * Each limit is stored as a string, parsed as a float and rounded, so a limit of "89.6"
	 * becomes 90 and a reading of 89 raises the minimum message. Comparisons are strict, so a
	 * reading equal to a limit passes. A limit that is empty in preferences is skipped. The
	 * maximum is checked only when the minimum did not fire.
	 */
	public String CheckLimitOfBloodPressure(int readingsystolic, int readingDildatic, int readingpulserate) {
		// The systolic check assigns the message and the later checks append to it, so the order
		// of these blocks is the order of the lines.
		String message = "";
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, ""))
				//Check min limit of systolic 
				&& readingsystolic < Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PRESYNTOLICLIMIT, ""))))) {
			message = getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit) + "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, ""))
				//Check max limit of systolic 
				&& readingsystolic > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTSYNTOLICLIMIT, ""))))) {
			message = getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit) + "\n";
		}
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, ""))
				//Check min limit of diastolic 
				&& readingDildatic < Integer.valueOf(Math.round(
					Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREDIASTOLICLIMIT, ""))))) {

			message += getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit) + "\n";
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, ""))
				//Check max limit of diastolic 
				&& readingDildatic > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTDIASTOLICLIMIT, ""))))) {
			message += getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit) + "\n";
		}

		// A pulse rate of 0 is treated as not entered, so both heart-rate limits are skipped.
		if (readingpulserate != 0) {
			if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, ""))
					//Check min limit of heartrate 
					&& readingpulserate < Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.PREHEARTRATELIMIT, ""))))) {
				message += getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit) + "\n";
			} else  if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, ""))
					//Check max limit of heartrate 
					&& readingpulserate > Integer.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.POSTHEARTRATELIMIT, ""))))) {
				message += getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit) + "\n";
			}
		}
		return message;
	}

	/*
	 * load tab button backgrounds
	 */
	private void SDcardTouseResource() {
		// Drawables are loaded by resource name through UDF.getDynamicDrawable.
		historyDrawablearr[0] = UDF.getDynamicDrawable("imgbmihistoryactive", parentActivity);
		historyDrawablearr[1] = UDF
				.getDynamicDrawable("imgbmihistoryhover", parentActivity);
		ReadingDrawablearr[0] = UDF.getDynamicDrawable("imgbmireadingactive", parentActivity);
		ReadingDrawablearr[1] = UDF
				.getDynamicDrawable("imgbmireadinghover", parentActivity);

		// The initial state shows the reading tab as selected; a history subclass can switch this
		// with handleBackgrounds.
		rb_bmireading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_bmihistory.setBackgroundDrawable(historyDrawablearr[1]);
	}
}
