/*
 * Drives a screen for entering, editing and reviewing blood glucose readings on top of the
 * BloodGlucoseActivity base class. onCreate maps the widgets, builds the meal-type labels and
 * fills a sectioned history list from the five highest recids in the blood_glucose table. The plus
 * button, or a tapped row in edit mode, opens an animated add panel pre-filled from the stored
 * record. Saving writes through BloodGlucoseHelper, then after a delay checks the value against
 * min/max limits kept in preferences. Methods share idrecord (0 for a new reading, else the record
 * being edited), MealType, and Flagvisiblity, which selects view mode (false) or edit mode (true).
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.ExpandCollapseAnimation;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.pillactivity.BloodGlucoseActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class BloodGlucose extends BloodGlucoseActivity implements
		OnClickListener {

	/**
	 * Meal type sent with the next save; set by the radio buttons and by openaddview, and also
	 * overwritten with each reading's meal type as history rows are drawn in getView.
	 */
	String MealType = "";
	LinearLayout Adblooddview;
	ExpandCollapseAnimation animation = null;
	/**
	 * duration is the panel animation length and the delay before mLaunchTask runs after cancel;
	 * dealaytime is the delay before mLaunchTask1 runs after a save. Both are passed to
	 * postDelayed, so they are milliseconds.
	 */
	int duration = 500, dealaytime = 450;
	Button btnAddbloodGlucose, btnDeletebloodGlucose, btn_Deleterecord,
			btn_plusrecord;
	/**
	 * Zero makes the next save a new reading with sync flag "N"; nonzero edits that record with
	 * flag "U". After a save it holds the id returned by addBloodGlucose until mLaunchTask1 resets
	 * it.
	 */
	long idrecord = 0;
	EditText ed_glucoselevel;
	LinearLayout LinearLayout05, ll_listviewaddgluose;
	TextView Txt_unit;
	PopupWindow pw;
	/**
	 * Units offered in the popup, mg/dl first and mmol/l second; these exact strings are compared
	 * against Txt_unit when converting values and checking limits.
	 */
	private ArrayList<String> mListunit = new ArrayList<String>();
	Button btnunit;
	/**
	 * Ten slots, of which AddMealtype fills only the first nine, so the last slot stays null.
	 */
	String[] MealTypeArr;
	ArrayList<BloodGlucose> arrSelectedHistory;

	/**
	 * Runs after a cancel once the collapse animation has had time to finish. It keeps the current
	 * mode: a button reading "modify" means view mode, anything else means edit mode.
	 */
	private Runnable mLaunchTask = new Runnable() {
		@Override
		public void run() {
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			UpdateclassforKeyboardhidden();
		}
	};

	/**
	 * Runs after a successful save. It clears idrecord so the next opened panel starts a new
	 * reading, restores the mode from the button label, and then checks the saved value against
	 * the limits.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		@Override
		public void run() {
			idrecord = 0;
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			CheckLimitOfBloodGlucose();
		}
	};

	private SectionedAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bloodglucose);
		// Later helper, dialog and preference calls use parentActivity as their context, so it is
		// set before mappingWidgets and any database access.
		parentActivity = this;

		UDF.trackScreenName(Tags.TrackScreen.BLOOD_GLUCOSE_SCREEN,
				BloodGlucose.this);
		AddMealtype();
		Flagmyhealth = true;
		registerBaseActivityReceiver();
		// Cleared before adding so the popup lists each unit once.
		mListunit.clear();
		mListunit.add("mg/dl");
		mListunit.add("mmol/l");

		mappingWidgets();

		// Set default background drawable
		handleBackgrounds(rb_bloodpressurereading);
		rb_bloodpressurereading.setClickable(false);

		// Set Adapter with sectioned list view format
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				TextView tv = (TextView) v.findViewById(R.id.tvTitle);
				tv.setText(caption);
				return v;

			}
		};
		lvHostory.setAdapter(adapter);

		// An intent extra "data" of true opens the screen already in edit mode; when it is absent
		// the current Flagvisiblity is kept.
		Flagvisiblity = getIntent().getBooleanExtra("data", Flagvisiblity);

		displayDailyHistory(Flagvisiblity);
		UpdateFootervalue();
	}

	/** Create MealType Options array */
	private void AddMealtype() {
		// The loop covers indices 0 to 8. CreateCustomtableforMealtype reads the array in pairs,
		// 10/2 = 5 rows, so the fifth row pairs the ninth label with the null slot. setText(null)
		// leaves that button's text empty, which then hides it.
		MealTypeArr = new String[10];
		for (int i = 0; i < 9; i++) {
			if (i == 0) {
				MealTypeArr[i] = getString(R.string.label_Meattype1);
			} else if (i == 1) {
				MealTypeArr[i] = getString(R.string.label_Meattype2);
			} else if (i == 2) {
				MealTypeArr[i] = getString(R.string.label_Meattype3);
			} else if (i == 3) {
				MealTypeArr[i] = getString(R.string.label_Meattype4);
			} else if (i == 4) {
				MealTypeArr[i] = getString(R.string.label_Meattype5);
			} else if (i == 5) {
				MealTypeArr[i] = getString(R.string.label_Meattype6);
			} else if (i == 6) {
				MealTypeArr[i] = getString(R.string.label_Meattype7);
			} else if (i == 7) {
				MealTypeArr[i] = getString(R.string.label_Meattype8);
			} else if (i == 8) {
				MealTypeArr[i] = getString(R.string.label_Meattype9);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = UDF.getPreference(parentActivity);
		// The help screen opens on every resume while the "BloodGlucoseHelp" preference is true or
		// missing.
		if (prefs.getBoolean("BloodGlucoseHelp", true)) {
			Intent intent = new Intent(BloodGlucose.this, HelpScreen.class);
			intent.putExtra("classname", "BloodGlucose");
			startActivity(intent);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with registerBaseActivityReceiver in onCreate; it is released before the base
		// class is torn down.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();

		// Clears the date-range fields inherited from the base class.
		dateFrom = "";
		dateto = "";
		/** mapping main widgets */
		btn_plusrecord = (Button) findViewById(R.id.btn_plusrecord);
		Adblooddview = (LinearLayout) findViewById(R.id.Adblooddview);

		btnunit = (Button) findViewById(R.id.btnunit);
		Txt_unit = (TextView) findViewById(R.id.Txt_unit);
		LinearLayout05 = (LinearLayout) findViewById(R.id.LinearLayout05);
		ll_listviewaddgluose = (LinearLayout) findViewById(R.id.ll_listviewaddgluose);

		/** mapping Add panel widgets */
		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);
		ed_glucoselevel = (EditText) findViewById(R.id.ed_glucoselevel);
		btnAddbloodGlucose = (Button) findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodGlucose = (Button) findViewById(R.id.btnDeletebloodpressure);

		// btnAddbloodGlucose and btn_Deleterecord get both click and touch listeners. onTouch
		// returns false, so a tap swaps the pressed drawable and still reaches onClick.
		btnAddbloodGlucose.setOnClickListener(this);
		btnDeletebloodGlucose.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);

		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		btnAddbloodGlucose.setOnTouchListener(this);
		btnunit.setOnClickListener(this);
		LinearLayout05.setOnClickListener(this);

		// Must run after the buttons are found, because it sets their backgrounds. It also fills
		// NextDrawablearr, which displayDailyHistory and onTouch read.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own widgets first; the checks below only react to this
		// screen's buttons.
		super.onClick(v);

		// This check stands apart from the else-if chain below, so the plus button is tested on
		// every click in addition to the chain.
		if (btn_plusrecord == v) {
			openaddview();
		}
		if (btn_Deleterecord == v) {
			// Toggles the mode: a label of "modify" switches to edit mode and "done" switches back
			// to view mode. UpdateclassforKeyboardhidden then applies the new flag.
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = true;
			} else {
				Flagvisiblity = false;
			}
			UpdateclassforKeyboardhidden();
		} else if (btnAddbloodGlucose == v) {

			// checkValidations rules out an empty level and an empty meal type. The parse then
			// rejects non-numeric text such as "12a" before anything is stored.
			if (checkValidations()) {
				try {
					Double.parseDouble(ed_glucoselevel.getText().toString());
				} catch (NumberFormatException e) {
					UDF.showDialog(getString(R.string.error_enterblood_glucose_level), parentActivity);
					ed_glucoselevel.requestFocus();
					return;
				}
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
						Tags.appAction.ADD_BLOOD_GLUCOSE_READING, parentActivity);

				BloodGlucoseentity blood_glucose = new BloodGlucoseentity();
				blood_glucose
						.setGlucoselevel(ed_glucoselevel.getText().length() > 0 ? ed_glucoselevel
								.getText().toString() : "");
				blood_glucose.setMeal_Type(MealType);
				blood_glucose.setUnit(Txt_unit.getText().toString());
				blood_glucose.setrecid(idrecord);

				if (idrecord == 0) {
					blood_glucose.setSync("N");
				} else {
					blood_glucose.setSync("U");
				}

				BloodGlucoseHelper objBloodGlucose = new BloodGlucoseHelper(
						parentActivity);
				objBloodGlucose.open();
				// addBloodGlucose returns the record id. Only a positive id collapses the panel
				// and schedules the limit check; otherwise the panel stays open with the entered
				// values.
				idrecord = objBloodGlucose.addBloodGlucose(blood_glucose);
				objBloodGlucose.close();

				if (idrecord > 0) {
					Animationfuncationdowntoup();
					mHandler.postDelayed(mLaunchTask1, dealaytime);
				}
			}

		} else if (btnDeletebloodGlucose == v) {

			UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
					Tags.appAction.CANCEL_BLOOD_GLUCOSE_READING, parentActivity);

			// A cancel stores nothing; it collapses the panel and waits the full animation length
			// before restoring the list.
			Animationfuncationdowntoup();
			mHandler.postDelayed(mLaunchTask, duration);

		} else if (LinearLayout05 == v) {
			// Tapping the unit row opens the unit popup; the btnunit branch does nothing.
			initiatePopUp();
		} else if (btnunit == v) {
		}
	}

	// open PopUp for glucose unit selection.
	private void initiatePopUp() {

		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pop_up_window,
				(ViewGroup) findViewById(R.id.PopUpView));

		pw = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		pw = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Matches the popup's width to the unit row so the drop-down lines up under it.
		pw.setWidth(LinearLayout05.getWidth());

		// PopupWindow dismisses on outside touches only when it has a background drawable, so an
		// empty BitmapDrawable is set.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Outside touches close the popup and are consumed; all other events pass through to the
		// list rows.
		pw.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		pw.setContentView(layout);
		pw.showAsDropDown(Txt_unit);

		// The list adapter is attached after the popup is shown; its rows come from mListunit.
		ListView popupListView = (ListView) layout
				.findViewById(R.id.dropDownList);
		DropDownListAdapter adapter = new DropDownListAdapter();
		popupListView.setAdapter(adapter);
	}

	/**
	 * CheckLimitOfBloodGlucose function.
	 * 
	 * Validate glucose reading with respect min and max limit. if it is lesser
	 * then min limit, than message will display, or it's greater then max limit
	 * ,than message will display.
	 */

	private void CheckLimitOfBloodGlucose() {
		// Normalises the value to mg/dl before comparing it. An mmol/l value is divided by 0.0555,
		// so 5.5 mmol/l becomes about 99.1. An empty field counts as 0.
		Double GlucosemgLel = Double.valueOf(0);
		if (Txt_unit.getText().toString()
				.equalsIgnoreCase("mg/dl")) {
			GlucosemgLel = Double
					.parseDouble(ed_glucoselevel.getText().toString().length() > 0 ? ed_glucoselevel
							.getText().toString() : "0");
		} else {

			GlucosemgLel = Double
					.parseDouble(ed_glucoselevel.getText().toString().length() > 0 ? ed_glucoselevel
							.getText().toString() : "0")
					/ 0.0555;
		}

		// Limits are stored as strings and compared as mg/dl. An empty string skips that check.
		// Otherwise the string is parsed as a float and rounded to a whole number, so "69.6"
		// becomes 70 and 69.8 mg/dl counts as low. The min check runs first, so at most one dialog
		// appears. Both out-of-range branches refresh the list before alerting; the in-range
		// branch calls UpdateclassforKeyboardhidden instead.
		if (!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(
				Tags.BGLEVELMINLIMIT, ""))
				&& GlucosemgLel < Double.valueOf(Math.round(Float
						.valueOf(UDF
								.getPreference(parentActivity)
								.getString(Tags.BGLEVELMINLIMIT, ""))
						.floatValue()))) {

			displayDailyHistory(Flagvisiblity);
			UDF.showDialog(
					getString(R.string.Alert_Text_msg_Limit_Min_GL_level_Limit),
					parentActivity);
		} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
				.getString(Tags.BGLEVELMAXLIMIT, ""))
				&& GlucosemgLel > Double.valueOf(Math.round(Float
						.valueOf(UDF
								.getPreference(parentActivity)
								.getString(Tags.BGLEVELMAXLIMIT, ""))
						.floatValue()))) {

			displayDailyHistory(Flagvisiblity);
			UDF.showDialog(
					getString(R.string.Alert_Text_msg_Limit_Max_GL_level_Limit),
					parentActivity);
		} else {
			UpdateclassforKeyboardhidden();
		}
	}

	@Override
	public void onBackPressed() {
		// Returns to MyHealth with CLEAR_TOP and finishes this screen instead of the default back
		// behaviour.
		Intent in = new Intent(BloodGlucose.this, MyHealth.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}

	/** Open blood glucose view. */
	private void openaddview() {

		// Loads the record for idrecord. When idrecord is 0 no row matches, so the else branch
		// clears the level and selects the first meal label, while keeping the last chosen unit.
		// BloodPressureHelper is used here only to run the raw query, and moveToLast takes the
		// last matching row.
		String sql = "SELECT * FROM blood_glucose WHERE recid='" + idrecord
				+ "'";
		BloodPressureHelper obj = new BloodPressureHelper(parentActivity);

		Cursor cur = null;
		obj.open();

		cur = obj.executeQuery(sql);
		if (cur != null && cur.moveToLast()) {

			int idx_bloodglucose_level = cur
					.getColumnIndex("blood_glucose_leve");
			int idx_bloodglucosetype = cur.getColumnIndex("meal_type");
			int idx_bloodglucoseunit = cur.getColumnIndex("unit");

			ed_glucoselevel.setText(cur.getString(idx_bloodglucose_level));
			Txt_unit.setText(cur.getString(idx_bloodglucoseunit));
			MealType = cur.getString(idx_bloodglucosetype);
		} else {
			ed_glucoselevel.setText("");
			MealType = getString(R.string.label_Meattype1);
		}
		cur.close();
		obj.close();
		cur = null;

		// The list and both buttons are hidden while the panel is open; displayDailyHistory makes
		// them visible again.
		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);

		Animationfuncationdowntoup();
		// Rebuilds the radio table so the button matching the loaded or default MealType shows as
		// checked.
		CreateCustomtableforMealtype();
	}

	/**
	 * This method create dynamic array of radio button table.
	 * 
	 * In which 2 radio button in row comes, and on select impact on main view.
	 */
	private void CreateCustomtableforMealtype() {
		// i steps two labels per row, so row j shows MealTypeArr[2j] and MealTypeArr[2j+1].
		int i = 0;
		// Old rows are removed because this method runs again after every selection.
		if (ll_listviewaddgluose.getChildCount() > 0)
			ll_listviewaddgluose.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(parentActivity);
		for (int j = 0; j < (MealTypeArr.length / 2); j++) {
			final LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.listaddglucose, null);

			final RadioButton RD_AddGlucose1 = (RadioButton) layout
					.findViewById(R.id.RD_AddGlucose1);
			final RadioButton RD_AddGlucose2 = (RadioButton) layout
					.findViewById(R.id.RD_AddGlucose2);
			RD_AddGlucose1.setPadding(25, 0, 0, 0);
			RD_AddGlucose2.setPadding(25, 0, 0, 0);

			RD_AddGlucose1.setText(MealTypeArr[i]);
			RD_AddGlucose2.setText(MealTypeArr[i + 1]);

			// Checked states are set before the listeners are attached, so these setChecked calls
			// do not trigger a rebuild.
			if (RD_AddGlucose1.getText().equals(MealType)) {
				RD_AddGlucose1.setChecked(true);
			} else {
				RD_AddGlucose1.setChecked(false);
			}

			if (RD_AddGlucose2.getText().equals(MealType)) {
				RD_AddGlucose2.setChecked(true);
			} else {
				RD_AddGlucose2.setChecked(false);
			}

			// A button whose label is empty is hidden; this applies to the second button of the
			// last row.
			if (RD_AddGlucose1.getText().toString().length() <= 0) {
				RD_AddGlucose1.setVisibility(View.GONE);
			}

			if (RD_AddGlucose2.getText().toString().length() <= 0) {
				RD_AddGlucose2.setVisibility(View.GONE);
			}

			i = i + 2;
			ll_listviewaddgluose.addView(layout);

			// Any check change stores that button's label and rebuilds every row, so across all
			// rows only the button matching MealType ends up checked.
			RD_AddGlucose1
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean isChecked) {

							MealType = RD_AddGlucose1.getText().toString();
							CreateCustomtableforMealtype();
						}
					});

			RD_AddGlucose2
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean isChecked) {

							MealType = RD_AddGlucose2.getText().toString();
							CreateCustomtableforMealtype();

						}
					});

		}

	}

	/** Expand or collapse the add panel. */
	private void Animationfuncationdowntoup() {

		// Passes mode 1 when the panel is visible and 0 when it is hidden, creating a new
		// animation for each call.
		if (Adblooddview.getVisibility() == View.VISIBLE) {
			animation = new ExpandCollapseAnimation(Adblooddview, duration,
					1);
		} else {
			animation = new ExpandCollapseAnimation(Adblooddview, duration,
					0);
		}
		Adblooddview.startAnimation(animation);
	}

	/** Validate user entered data. */
	private boolean checkValidations() {
		// Whitespace-only input fails the trimmed-length test. The level is checked before the
		// meal type, so only one dialog shows, and focus moves to the field only for a level
		// error.
		if (ed_glucoselevel.getText().toString().trim().length() > 0
				&& !TextUtils.isEmpty(ed_glucoselevel.getText().toString())) {

			if (MealType.trim().length() > 0 && !TextUtils.isEmpty(MealType)) {
				return true;
			}
			UDF.showDialog(
					getString(R.string.error_enterblood_glucose_meal_type),
					parentActivity);
			return false;
		}
		UDF.showDialog(getString(R.string.error_enterblood_glucose_level),
				parentActivity);
		ed_glucoselevel.requestFocus();
		return false;
	}

	/**
	 * Display daily history data against each date wise.
	 * 
	 * @param flag
	 *            this flag is use with modify/done toggle button, if true than
	 *            done button will display else modify button.
	 */

	private void displayDailyHistory(boolean flag) {
		// True is edit mode: the toggle reads "done" and the plus button is greyed and made
		// unclickable. False is view mode, with "modify" and an active plus button.
		if (flag) {
			btn_Deleterecord.setText(getString(R.string.label_done));
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewhover));
			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_Deleterecord.setText(getString(R.string.label_modify));
			btn_Deleterecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnew));
			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewactive));
			btn_plusrecord.setClickable(true);
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.dark_gray));
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.dark_gray));
		}

		// The sectioned adapter is emptied and fully rebuilt on every call.
		adapter.clear();
		lvHostory.setVisibility(android.view.View.VISIBLE);

		arrSelectedHistory = new ArrayList<BloodGlucose>();

		ArrayList<BloodGlucoseentity> arrHistory = new ArrayList<BloodGlucoseentity>();

		BloodPressureHelper objBloodPressureHelper = new BloodPressureHelper(
				this);
		objBloodPressureHelper.open();

		// Only the five highest recids are listed, newest first.
		Cursor cur = objBloodPressureHelper
				.executeQuery("SELECT * FROM blood_glucose ORDER BY recid DESC LIMIT 5");

		boolean isLast = true;
		if (cur != null && cur.moveToFirst()) {

			int idx_recid = cur.getColumnIndex("recid");
			int idx_glucoselevel = cur.getColumnIndex("blood_glucose_leve");
			int idx_mealtype = cur.getColumnIndex("meal_type");
			int idx_bloodglucoseunit = cur.getColumnIndex("unit");
			int idx_createddate = cur.getColumnIndex("createddate");
			int idx_createdtime = cur.getColumnIndex("createdtime");

			String lastRecId = "";
			String lastCreatedDate = "";

			while (cur.isAfterLast() == false) {

				// Starts a new section whenever recid differs from the previous row and flushes
				// the finished group under its date. For recids 9 then 8, the group for 9 is added
				// when row 8 arrives, and the group for 8 is added after the loop.
				if (!lastRecId.equals(cur.getString(idx_recid))) {
					if (!lastRecId.equals("") && arrHistory.size() > 0) {
						HistoryBloodGlucoseAdapter adapter = new HistoryBloodGlucoseAdapter(
								arrHistory, flag);
						this.adapter.addSection(lastCreatedDate, adapter);
					}
					lastCreatedDate = cur.getString(idx_createddate);
					lastRecId = cur.getString(idx_recid);
					arrHistory = new ArrayList<BloodGlucoseentity>();
				}

				BloodGlucoseentity history = new BloodGlucoseentity();
				history.setrecid(cur.getLong(idx_recid));
				history.setcreatedtime(cur.getString(idx_createdtime));
				history.setcreateddate(cur.getString(idx_createddate));

				history.setGlucoselevel(cur.getString(idx_glucoselevel));
				history.setMeal_Type(cur.getString(idx_mealtype));
				history.setUnit(cur.getString(idx_bloodglucoseunit));

				arrHistory.add(history);

				cur.moveToNext();
			}
			// Adds the last open group. Because history exists, the add panel is hidden and both
			// buttons are shown.
			if (!lastRecId.equals("") && arrHistory.size() > 0) {

				btn_Deleterecord.setVisibility(View.VISIBLE);
				btn_plusrecord.setVisibility(View.VISIBLE);

				if (btn_Deleterecord.getText().toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.label_modify))) {
					btn_Deleterecord.setTextColor(getResources().getColor(
							R.color.dark_gray));
				} else {
					btn_Deleterecord.setTextColor(getResources().getColor(
							R.color.white));
				}

				Adblooddview.setVisibility(View.GONE);
				HistoryBloodGlucoseAdapter adapter = new HistoryBloodGlucoseAdapter(
						arrHistory, flag);
				this.adapter.addSection(lastCreatedDate, adapter);

				isLast = false;
			}
		}

		// With no rows, both buttons stay visible, but the modify button is greyed and made
		// unclickable.
		if (isLast) {
			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);

			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.disable_text));
		}

		cur.close();
		objBloodPressureHelper.close();

		adapter.notifyDataSetChanged();
	}

	/** Set dynamic row for list view */
	private class HistoryBloodGlucoseAdapter extends BaseAdapter {

		/**
		 * Holds one section's readings and the mode flag that controls the delete icon and row
		 * taps.
		 */
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<BloodGlucoseentity> arrHistory;
		Boolean flag;

		public HistoryBloodGlucoseAdapter(
				ArrayList<BloodGlucoseentity> arrHistory, boolean flag) {
			this.arrHistory = arrHistory;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return arrHistory.size();
		}

		@Override
		public Object getItem(int index) {
			return arrHistory.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			final BloodGlucoseentity reading = arrHistory.get(index);

			// A new row is inflated on every call; convertView is not reused.
			convertView = inflater.inflate(R.layout.historyglucose_listview_row,
					null);
			TextView TV_LevelUnit = (TextView) convertView
					.findViewById(R.id.txt_lvbloodglucoselevel);
			TextView TV_LevelQty = (TextView) convertView
					.findViewById(R.id.lvbloodglucoselevelqty);
			TextView TV_Glucoselevel = (TextView) convertView
					.findViewById(R.id.text_lvbloodglucose);
			TextView TV_Time = (TextView) convertView
					.findViewById(R.id.lvbloodglucoseltime);
				TextView TV_mealType = (TextView) convertView
					.findViewById(R.id.txt_lvlvbloodglucosemeal);
			final ImageView IMG_Delete = (ImageView) convertView
					.findViewById(R.id.imageView1);
		
			TextView view_critial = (TextView) convertView
					.findViewById(R.id.view_critial);

			TV_LevelUnit.setTypeface(UDF.getTypeface(parentActivity));
			TV_LevelQty.setTypeface(UDF.getTypeface(parentActivity));
			TV_Glucoselevel.setTypeface(UDF.getTypeface(parentActivity));
		
			TV_Time.setTypeface(UDF.getTypeface(parentActivity));
			TV_mealType.setTypeface(UDF.getTypeface(parentActivity));
			IMG_Delete.setVisibility(View.GONE);

			if (TV_Time != null) {
				reading.getcreatedtime().split(":");
				TV_Time.setText(UDF.covertimehourmin(reading
						.getcreatedtime().toString()));

			}

			// Shows the level with its unit in parentheses, e.g. "110(mg/dl)"; an empty level
			// shows as "0(mg/dl)".
			if (TV_LevelQty != null) {
				TV_LevelQty.setText((reading.getGlucoselevel().length() > 0 ? reading
						.getGlucoselevel().toString() + "(" : "0(")
						+ reading.getUnit() + ")");

			}

			if (TV_mealType != null) {
				TV_mealType.setText(reading.getMeal_Type());
			}
			MealType = reading.getMeal_Type().toString();

			// Sets view_critial visible when a reading is out of range. mg/dl readings are
			// compared to the rounded limits. mmol/l readings are divided by 0.0555 and compared
			// to limits parsed as doubles without rounding, so 3.5 mmol/l becomes about 63.1 and
			// is flagged against a min of 70. INVISIBLE keeps the row layout's space.
			if (reading.getUnit().equalsIgnoreCase("mg/dl")) {

				Double GlucosemgdlRed = Double
						.parseDouble(reading.getGlucoselevel().length() > 0 ? reading
								.getGlucoselevel().toString() : "0");

				if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMINLIMIT, ""))
						&& GlucosemgdlRed < Double.valueOf(Math
								.round(Float.valueOf(
										UDF.getPreference(parentActivity)
												.getString(
														Tags.BGLEVELMINLIMIT, ""))
										.floatValue()))) {

					view_critial.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMAXLIMIT, ""))
						&& GlucosemgdlRed > Double.valueOf(Math
								.round(Float.valueOf(
										UDF.getPreference(parentActivity)
												.getString(
														Tags.BGLEVELMAXLIMIT, ""))
										.floatValue()))) {
					view_critial.setVisibility(View.VISIBLE);
				} else {
					view_critial.setVisibility(View.INVISIBLE);
				}

			} else {

				Double Glucosemmol = Double.parseDouble(reading
						.getGlucoselevel().length() > 0 ? reading
						.getGlucoselevel().toString() : "0")
						/ 0.0555;

				if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMINLIMIT, ""))
						&& Glucosemmol < Double.valueOf(UDF.getPreference(
								parentActivity).getString(
								Tags.BGLEVELMINLIMIT, ""))) {

					view_critial.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(UDF.getPreference(parentActivity)
						.getString(Tags.BGLEVELMAXLIMIT, ""))
						&& Glucosemmol > Double.valueOf(UDF.getPreference(
								parentActivity).getString(
								Tags.BGLEVELMAXLIMIT, ""))) {

					view_critial.setVisibility(View.VISIBLE);
				} else {
					view_critial.setVisibility(View.INVISIBLE);
				}

			}

			// The delete icon appears only in edit mode.
			if (flag) {
				IMG_Delete.setVisibility(View.VISIBLE);
			} else {
				IMG_Delete.setVisibility(View.GONE);
			}

			/**
			 * On list view row select.
			 */
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flag) {
						idrecord = reading.getId();
						openaddview();
					}
				}
			});

			return convertView;
		}
	}

	/** Setting images drawable. */
	private void SDcardTouseResource() {

		// Slot 0 holds the normal drawable and slot 1 the pressed one; both are loaded by name
		// through UDF.
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);

		btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[0]);
		if (btn_Deleterecord.getText().toString()
				.equalsIgnoreCase(getString(R.string.label_modify))) {
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
		}
	}

	/**
	 * For OnTouchListener Event.
	 * 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnAddbloodGlucose) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAddbloodGlucose.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btn_Deleterecord) {

			// The modify button's pressed look applies only while arrSelectedHistory has entries
			// and the button reads "modify".
			if (arrSelectedHistory != null && arrSelectedHistory.size() > 0) {
				if (btn_Deleterecord
						.getText()
						.toString()
						.equalsIgnoreCase(getString(R.string.label_modify))) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btn_Deleterecord
								.setBackgroundDrawable(NextDrawablearr[1]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btn_Deleterecord
								.setBackgroundDrawable(NextDrawablearr[0]);
					}
				}
			}
		}

		// Returning false leaves the event unconsumed, so the click listeners still fire.
		return false;
	}

	/**
	 * Call when show selection PopUp. element click. so perform respective work
	 * on element click.
	 * 
	 */
	public class DropDownListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder holder;

		public DropDownListAdapter() {
			mInflater = LayoutInflater.from(parentActivity);
		}

		@Override
		public int getCount() {
			return mListunit.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder tag; each row shows one entry of mListunit.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.drop_down_list_row, null);
				
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.SelectOption);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			holder.tv.setText(mListunit.get(position));

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View choosView) {
					// Replaces the unit text and converts the entered value only when the field is
					// non-empty and the unit actually changed, then closes the popup.
					String Lasttxt_unit = Txt_unit.getText().toString();
					Txt_unit.setText(mListunit.get(position));
					if (ed_glucoselevel.getText().length() > 0) {
						if (!Lasttxt_unit.equalsIgnoreCase(Txt_unit.getText()
								.toString())) {
							convertglucosevalue();
						}
					}
					pw.dismiss();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}

		protected void convertglucosevalue() {

			// Runs after Txt_unit already holds the new unit. Switching to mg/dl multiplies by
			// 18.0182, so 5.5 becomes 99.1001, shown as "99.1". Switching to mmol/l multiplies by
			// 0.0555, so 100 becomes "5.55". US symbols keep the decimal point a dot, which
			// Double.parseDouble can read back.
			if (Txt_unit.getText().toString()
					.equalsIgnoreCase("mg/dl")) {
				ed_glucoselevel.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
						.format((Double.parseDouble(ed_glucoselevel.getText()
								.toString()) * 18.0182)));
			} else {
				ed_glucoselevel.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
						.format((Double.parseDouble(ed_glucoselevel.getText()
								.toString()) * 0.0555)));
			}
		}

	}
}
