/*
 * Abstract base for the INR reading and INR history screens, which switches between those two tabs
 * and edits the critical INR limits kept in shared preferences. mappingWidgets binds the tab,
 * limit, save and cancel buttons, loads their drawables and seeds limits of "2" and "3" when
 * either is missing. The limit button opens a sliding drawer holding a 1–5 range seek bar. Save
 * writes the displayed min and max text back to preferences, then after Tags.animationspeed the
 * drawer closes and the current screen relaunches, with classflag choosing reading or history.
 * CheckLimitOfINR compares a reading against the stored limits, and onClick and onTouch use views
 * that are assigned only in mappingWidgets.
 */
package com.alririx.pillmanager.pillactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.myhealth.INRHistory;
import com.alririx.pillmanager.myhealth.INRReading;
import com.alririx.pillmanager.util.RangeSeekBar;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "ParserError", "ParserError" })
public abstract class INRReadingActivity extends BottomBar implements
		OnClickListener {
	protected View activityRootView;
	protected Boolean classflag = true;
	protected Drawable[] historyDrawablearr = new Drawable[2];
	protected Drawable[] ReadingDrawablearr = new Drawable[2];
	protected Button rb_inrreading, rb_inrhistory;

	Button btnAddinr, btnDeleteinr;
	protected Boolean Flagvisiblity = false;
	SlidingDrawer SlidingDrawer;
	Animation showBanneropen, showBannerclose;
	TextView txt_min, txt_max;
	// Starting the handler
	protected Handler mHandler = new Handler();
	protected String dateFrom, dateto;
	Double min_price = 1.0, max_price = 5.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// parentActivity is assigned before anything else uses it, because mappingWidgets and all
		// the click branches pass it as the context.
		parentActivity = this;
		// Registering BroadcastReceiver
		registerBaseActivityReceiver();

	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass teardown, pairing with the
		// registration in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();

		FindHeaderView(parentActivity);
		// On these screens the header's more button is hidden and the critical limit button is
		// shown in its place.
		btnMore.setVisibility(View.GONE);
		btn_setciticallimit.setVisibility(View.VISIBLE);

		// Mapping Inrhistory
		rb_inrreading = (Button) findViewById(R.id.rb_inrreading);
		rb_inrhistory = (Button) findViewById(R.id.rb_inrhistory);
		btnAddinr = (Button) findViewById(R.id.btnAddinr);
		btnDeleteinr = (Button) findViewById(R.id.btnDeleteinr);

		// Mapping Listner
		rb_inrreading.setOnClickListener(this);
		rb_inrhistory.setOnClickListener(this);
		btn_setciticallimit.setOnClickListener(this);
		btnAddinr.setOnClickListener(this);
		btnDeleteinr.setOnClickListener(this);

		// Mapping ontouch
		btnAddinr.setOnTouchListener(this);

		// This needs the four buttons above to be bound already, because it sets their initial
		// backgrounds.
		SDcardTouseResource();
		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		showBanneropen = AnimationUtils.loadAnimation(parentActivity,
				R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(parentActivity,
				R.anim.up_bottom);

		// If either limit is empty, both are overwritten. For example, a stored min of "2.5" with
		// no max resets to min "2" and max "3".
		if (TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.INRLEVELMINLIMIT, ""))
				|| TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.INRLEVELMAXLIMIT, ""))) {
			SharedPreferences preferences = UDF.getPreference(parentActivity);
			Editor editor = preferences.edit();
			editor.putString(Tags.INRLEVELMINLIMIT, "2");
			editor.putString(Tags.INRLEVELMAXLIMIT, "3");
			editor.commit();
		}

	}

	// Method to handle background drawable states
	protected void handleBackgrounds(View v) {
		// The tapped tab gets its index 0 (active) drawable and bold black text, and the other tab
		// gets its index 1 (hover) drawable.
		if (v == rb_inrreading) {
			rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[0]);
			rb_inrhistory.setBackgroundDrawable(historyDrawablearr[1]);
			rb_inrreading.setTypeface(UDF.getTypeface(parentActivity),
					Typeface.BOLD);
			rb_inrreading.setTextColor(getResources().getColor(R.color.black));
		} else if (v == rb_inrhistory) {
			rb_inrhistory.setBackgroundDrawable(historyDrawablearr[0]);
			rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[1]);
			rb_inrhistory.setTypeface(UDF.getTypeface(parentActivity),
					Typeface.BOLD);
			rb_inrhistory.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		super.onClick(v);

		if (v == null) {
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}
		// The reading and history tabs each start their screen with FLAG_ACTIVITY_CLEAR_TOP and
		// finish this one, so a tab switch replaces the current screen instead of stacking on it.
		if (v == rb_inrreading) {
			Intent intent = new Intent(parentActivity, INRReading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} else if (v == rb_inrhistory) {
			Intent intent = new Intent(parentActivity, INRHistory.class);
			// The history screen needs a date range, so empty dates are first filled with today's
			// date.
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			UDF.setAnimation(parentActivity);
		} else if (btn_setciticallimit == v) {
			// This only acts while the drawer is closed, so a second tap on an open drawer does
			// nothing.
			if (!SlidingDrawer.isOpened()) {
				btn_setciticallimit.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.addnewhover));
				btn_setciticallimit.setTextColor(getResources().getColor(
						R.color.dark_gray));
				// The stored strings are parsed with Double.valueOf, and a non-numeric value would
				// throw NumberFormatException. The current field value is the fallback when a key
				// is absent.
				min_price = Double.valueOf(UDF.getPreference(parentActivity)
						.getString(Tags.INRLEVELMINLIMIT,
								String.valueOf(min_price)));
				max_price = Double.valueOf(UDF.getPreference(parentActivity)
						.getString(Tags.INRLEVELMAXLIMIT,
								String.valueOf(max_price)));
				LinearLayout layRange = (LinearLayout) findViewById(R.id.llRange);
				txt_min = (TextView) findViewById(R.id.txt_min);
				txt_max = (TextView) findViewById(R.id.txt_max);
				TextView text_bg1 = (TextView) findViewById(R.id.text_bg1);
				txt_min.setTypeface(UDF.getTypeface(parentActivity));
				txt_max.setTypeface(UDF.getTypeface(parentActivity));
				text_bg1.setTypeface(UDF.getTypeface(parentActivity));
				// The labels are filled only when both limits are positive. "##.##" with US
				// symbols always uses a dot and drops trailing zeros, so 2.5 shows "2.5" and 3.0
				// shows "3".
				if (min_price > 0 && max_price > 0) {
					txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
							.format(min_price));
					txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
							.format(max_price));
				}
				// The bar's absolute range is fixed at 1 to 5, whatever limits are stored.
				RangeSeekBar<Double> rangeSeekBar = new RangeSeekBar<Double>(
						1d, 5d, parentActivity);

				rangeSeekBar
						.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
							@Override
							public void rangeSeekBarValuesChanged(
									Double minValue, Double maxValue) {
								txt_min.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
										.format(minValue));
								txt_max.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
										.format(maxValue));
								max_price = maxValue + 1;
								min_price = minValue - 1;
							}
						});
				// The thumbs start at the stored limits. While they move, the listener above
				// rewrites the labels, and those labels are what Save stores.
				rangeSeekBar.setSelectedMinValue(min_price);
				rangeSeekBar.setSelectedMaxValue(max_price);
				layRange.addView(rangeSeekBar);
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}
		} else if (btnAddinr == v) {
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
					Tags.appAction.SET_CRITICAL_INR_READING_LIMIT,
					parentActivity);
			// The values saved are the label texts, not min_price or max_price, so they keep the
			// "##.##" format that Double.valueOf later parses.
			SharedPreferences preferences = UDF.getPreference(parentActivity);
			Editor editor = preferences.edit();
			editor.putString(Tags.INRLEVELMINLIMIT, txt_min.getText()
					.toString());
			editor.putString(Tags.INRLEVELMAXLIMIT, txt_max.getText()
					.toString());
			editor.commit();
			SlidingDrawer.startAnimation(showBannerclose);
			// Closing is deferred by Tags.animationspeed so the close animation can play before
			// mLaunchTask1 closes the drawer and relaunches the screen.
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		}
		// This is a separate if rather than an else-if, but only btnDeleteinr can match it. Cancel
		// plays the same close-and-relaunch sequence without saving anything.
		if (btnDeleteinr == v) {
			// Tracking
			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
					Tags.appAction.CANCEL_INR_READING, parentActivity);
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		}

	}

	// Posted through mHandler, which a no-argument Handler binds to the thread that built the
	// activity, so the drawer is closed on that thread.
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {

			SlidingDrawer.close();
			UpdateclassforKeyboardhidden();
		}
	};

	// classflag set to true reopens the reading screen with Flagvisiblity as the "data" extra, and
	// false reopens history with the date range.
	protected void UpdateclassforKeyboardhidden() {

		Intent intent = null;
		if (classflag) {
			intent = new Intent(parentActivity, INRReading.class);
			intent.putExtra("data", Flagvisiblity);
		} else {
			intent = new Intent(parentActivity, INRHistory.class);
			// Date format: day-month-year
			ConvertSelectedDate();
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
		}
		finish();
		startActivity(intent);
		// Passing zero animations makes the relaunch look like an in-place refresh.
		overridePendingTransition(0, 0);

	}

	// Returns the min or max alert text followed by a newline, or "" when the value is in range or
	// the relevant limit is unset. Comparisons are strict: with limits "2" and "3", 1.5 gives the
	// min message, 3.5 gives the max message, and 2 or 3 gives "".
	public String CheckLimitOfINR(Double mValue) {
		String minmaxinr = "";
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.INRLEVELMINLIMIT, ""))
				&& (mValue < Double.valueOf(UDF.getPreference(parentActivity)
						.getString(Tags.INRLEVELMINLIMIT, "")))) {

			minmaxinr = getString(R.string.Alert_Text_msg_Limit_Min_inr_Limit)
					+ "\n";
		}

		else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.INRLEVELMAXLIMIT, ""))
				&& (mValue > Double.valueOf(UDF.getPreference(parentActivity)
						.getString(Tags.INRLEVELMAXLIMIT, "")))) {

			minmaxinr = getString(R.string.Alert_Text_msg_Limit_Max_inr_Limit)
					+ "\n";
		}
		return minmaxinr;
	}

	// Date format: day-month-year
	void ConvertSelectedDate() {
		// Missing dates become today's date as day-month-year, unpadded, with one added because
		// Calendar.MONTH counts from zero; day 5 at month index 2 gives "5-3-" and then the year.
		// When dateto is empty, both fields are set to today.
		Calendar now = Calendar.getInstance();
		try {
			if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
				dateFrom = (now.get(Calendar.DATE)) + "-"
						+ ((now.get(Calendar.MONTH)) + 1) + "-"
						+ now.get(Calendar.YEAR);
			}
			if (dateto == null || TextUtils.isEmpty(dateto)) {
				dateFrom = (now.get(Calendar.DATE)) + "-"
						+ ((now.get(Calendar.MONTH)) + 1) + "-"
						+ now.get(Calendar.YEAR);
				dateto = dateFrom;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialisation user Interface Drawable
	 */
	private void SDcardTouseResource() {
		// Each pair holds index 0 for active and index 1 for hover, loaded by name through
		// UDF.getDynamicDrawable. The inherited NextDrawablearr pair is used for the save button.
		historyDrawablearr[0] = UDF.getDynamicDrawable("imgbmihistoryactive",
				parentActivity);
		historyDrawablearr[1] = UDF.getDynamicDrawable("imgbmihistoryhover",
				parentActivity);
		ReadingDrawablearr[0] = UDF.getDynamicDrawable("imginrreadingactive",
				parentActivity);
		ReadingDrawablearr[1] = UDF.getDynamicDrawable("imginrreadinghover",
				parentActivity);

		this.NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		this.NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);

		// The initial state shows the reading tab active, the history tab in hover, and the save
		// button with its index 1 drawable.
		rb_inrreading.setBackgroundDrawable(ReadingDrawablearr[0]);
		rb_inrhistory.setBackgroundDrawable(historyDrawablearr[1]);
		btnAddinr.setBackgroundDrawable(NextDrawablearr[1]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_DOWN shows the index 1 drawable and ACTION_UP shows index 0. Returning false
		// leaves the event unconsumed, so the click listener still fires.
		if (v == btnAddinr) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddinr.setBackgroundDrawable(this.NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddinr.setBackgroundDrawable(this.NextDrawablearr[0]);
			}
		}
		return false;
	}

}
