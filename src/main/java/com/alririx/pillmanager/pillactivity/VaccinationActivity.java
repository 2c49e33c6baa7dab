/*
 * Shared base for the vaccination reading and history screens: it wires the two tab buttons and
 * the header limit button, paints the tabs from dynamically loaded drawables, and switches screens
 * by starting the other activity and finishing this one. Subclasses must call mappingWidgets()
 * before any click arrives, because it looks up the tab buttons, fills the drawable arrays and
 * loads the banner animations. dateFrom and dateto are completed by ConvertSelectedDate() just
 * before they go out as extras to the history screen. classflag and Flagvisiblity pick the target
 * when UpdateclassforKeyboardhidden() relaunches a screen.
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
import com.alririx.pillmanager.myhealth.VaccinationHistory;
import com.alririx.pillmanager.myhealth.VaccinationReading;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;

/**
 * Base activity for the vaccination screens, handling the header and the
 * reading/history tab buttons.
 */
public abstract class VaccinationActivity extends BottomBar implements
		View.OnClickListener {
	/**
	 * Compared by identity in onClick and handleBackgrounds, so they must be the exact views found
	 * in mappingWidgets.
	 */
	protected Button rb_vaccinationreading, rb_vaccinationhistory;
	/**
	 * True makes UpdateclassforKeyboardhidden relaunch the reading screen; false relaunches the
	 * history screen.
	 */
	protected Boolean classflag = true;
	/**
	 * Sent as the "data" extra, and only when the reading screen is relaunched.
	 */
	protected Boolean Flagvisiblity = false;
	protected Handler mHandler = new Handler();
	protected View activityRootView;
	Animation showBannerclose, showBanneropen;
/**
 * Day-month-year text with no zero padding; ConvertSelectedDate fills whichever one is null or
 * empty.
 */
protected	String dateFrom,dateto;
	/**
	 * Index 0 holds the selected ("active") look and index 1 the unselected ("hover") look;
	 * SDcardTouseResource fills both arrays.
	 */
	protected Drawable[] ReadingDrawablearr = new Drawable[2],
			historyDrawablearr = new Drawable[2];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because every later lookup, intent and preference read uses it
		// as the context.
		parentActivity = this;
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration done in onCreate, before the superclass tears down.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		FindHeaderView(parentActivity);
		// The header views are looked up first so they exist when their visibility and listeners
		// are set.
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		rb_vaccinationreading = (Button) findViewById(R.id.rb_vaccinationreading);
		rb_vaccinationhistory = (Button) findViewById(R.id.rb_vaccinationhistory);
		rb_vaccinationreading.setOnClickListener(this);
		rb_vaccinationhistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		// Has to run after the two tab buttons are found, since it sets their starting
		// backgrounds.
		SDcardTouseResource();
		 showBanneropen = AnimationUtils.loadAnimation(parentActivity,
			  	 R.anim.bottom_up);
			    showBannerclose = AnimationUtils.loadAnimation(parentActivity,
			      R.anim.up_bottom);
	}

	/**
	 * The tapped tab gets drawable 0, bold typeface and black text, and the other tab gets
	 * drawable 1; only the other tab's background is reset, not its typeface or colour.
	 */
	protected void handleBackgrounds(View view) {
		if (view == rb_vaccinationreading) {
			rb_vaccinationreading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_vaccinationhistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_vaccinationreading.setTypeface(
					UDF.getTypeface(parentActivity),
					Typeface.BOLD);
			rb_vaccinationreading.setTextColor(getResources().getColor(
					R.color.black));
		} else if (view == rb_vaccinationhistory) {
			rb_vaccinationhistory
					.setBackgroundDrawable(historyDrawablearr[0]);
			rb_vaccinationreading
					.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_vaccinationhistory.setTypeface(
					UDF.getTypeface(parentActivity),
					Typeface.BOLD);
			rb_vaccinationhistory.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A null view here means the tabs were never mapped, so the message points at the missing
		// mappingWidgets() call.
		if (v == null) {
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		if (v == rb_vaccinationreading) {
			// CLEAR_TOP plus finish() keeps one vaccination screen on the stack while switching
			// tabs.
			Intent bloodpressure = new Intent(parentActivity,
					VaccinationReading.class);
			bloodpressure.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(bloodpressure);
			finish();
			UDF.setAnimation(parentActivity);
		} else if (v == rb_vaccinationhistory) {
			Intent bloodpressurehistory = new Intent(parentActivity,
					VaccinationHistory
					.class);
			// Fills the dates first so the history screen always gets non-empty date extras.
			ConvertSelectedDate();
			bloodpressurehistory.putExtra("dateFrom", dateFrom);
			bloodpressurehistory.putExtra("dateto", dateto);
			bloodpressurehistory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(bloodpressurehistory);
			finish();
			UDF.setAnimation(parentActivity);
		}
	}

	/**
	 * Relaunches the current screen type: finish() comes before startActivity, and
	 * overridePendingTransition(0, 0) turns off the switch animation.
	 */
	protected void UpdateclassforKeyboardhidden() {
		Intent mIntent = null;
		if (classflag) {
			mIntent = new Intent(parentActivity,
					VaccinationReading.class);
			mIntent.putExtra("data", Flagvisiblity);
		} else {
			mIntent = new Intent(parentActivity,
					VaccinationHistory.class);
			ConvertSelectedDate();
			mIntent.putExtra("dateFrom", dateFrom);
			mIntent.putExtra("dateto", dateto);
		}
		finish();
		startActivity(mIntent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Uses today's date; Calendar.MONTH is zero-based, hence the +1, so the ninth day of the third
	 * month gives "9-3-" followed by the year. When dateto is empty both fields are set to today,
	 * replacing any dateFrom; when only dateFrom is empty, dateto is left alone.
	 */
	void ConvertSelectedDate() {

		Calendar nCalendar = Calendar.getInstance();
		try {
			if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
				dateFrom = nCalendar.get(Calendar.DAY_OF_MONTH) + "-"
						+ (nCalendar.get(Calendar.MONTH) + 1) + "-"
						+ nCalendar.get(Calendar.YEAR);
			}
			if (dateto == null || TextUtils.isEmpty(dateto)) {
				dateFrom = dateto = nCalendar.get(Calendar.DAY_OF_MONTH)
						+ "-" + (nCalendar.get(Calendar.MONTH) + 1) + "-"
						+ nCalendar.get(Calendar.YEAR);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Each value is compared with limits saved as text in preferences, rounded to the nearest int,
	 * so a stored "89.6" becomes 90 and a value of 88 adds the minimum-systolic message. An empty
	 * stored limit skips that check. For each measure the minimum is tested before the maximum, so
	 * at most one message per measure is added. Each message ends in a newline, and an empty
	 * result means every value is within its limits. Stored text that is not a number makes
	 * Float.valueOf throw NumberFormatException.
	 */
	public String CheckLimitOfBloodPressure(int presyntoliclimit,
			int prediastoliclimit, int prehearratelimit) {
		String errormsg = "";
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PRESYNTOLICLIMIT, ""))
				&& presyntoliclimit < Integer.valueOf(Math.round(Float
						.valueOf(UDF.getPreference(parentActivity).getString(
								Tags.PRESYNTOLICLIMIT, "")))))
			errormsg = getString(R.string.Alert_Text_msg_Limit_Min_Systolic_Limit)
					+ "\n";
		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTSYNTOLICLIMIT, ""))
				&& presyntoliclimit > Integer.valueOf(Math.round(Float
						.valueOf(UDF.getPreference(parentActivity).getString(
								Tags.POSTSYNTOLICLIMIT, "")))))
			errormsg = getString(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit)
					+ "\n";
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.PREDIASTOLICLIMIT, ""))
				&& prediastoliclimit < Integer.valueOf(Math.round(Float
						.valueOf(UDF.getPreference(parentActivity).getString(
								Tags.PREDIASTOLICLIMIT, "")))))
			errormsg = errormsg
					+ getString(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit)
					+ "\n";
		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.POSTDIASTOLICLIMIT, ""))
				&& prediastoliclimit > Integer.valueOf(Math.round(Float
						.valueOf(UDF.getPreference(parentActivity).getString(
								Tags.POSTDIASTOLICLIMIT, "")))))
			errormsg = errormsg
					+ getString(R.string.Alert_Text_msg_Limit_Max_Diastolic_Limit)
					+ "\n";
		// A heart rate of 0 means no value was given, so both pulse checks are skipped.
		if (prehearratelimit != 0) {
			if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
					.getString(Tags.PREHEARTRATELIMIT, ""))
					&& prehearratelimit < Integer.valueOf(Math.round(Float
							.valueOf(UDF.getPreference(parentActivity)
									.getString(Tags.PREHEARTRATELIMIT, "")))))
				errormsg = errormsg
						+ getString(R.string.Alert_Text_msg_Limit_Min_PulseRate_Limit)
						+ "\n";
			else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
					.getString(Tags.POSTHEARTRATELIMIT, ""))
					&& prehearratelimit > Integer.valueOf(Math.round(Float
							.valueOf(UDF.getPreference(parentActivity)
									.getString(Tags.POSTHEARTRATELIMIT, "")))))
				errormsg = errormsg
						+ getString(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit)
						+ "\n";
		}
		return errormsg;
	}
	/**
	 * Loads the four named drawables and starts with the reading tab shown as selected and the
	 * history tab as unselected.
	 */
	private void SDcardTouseResource() {
		historyDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbmihistoryactive", parentActivity);
		historyDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbmihistoryhover", parentActivity);
		ReadingDrawablearr[0] = UDF.getDynamicDrawable(
				"imgvaccinationactive", parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable(
				"imgvaccinationhover", parentActivity);
		
		rb_vaccinationreading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_vaccinationhistory.setBackgroundDrawable(historyDrawablearr[1]);
		
	}

}
