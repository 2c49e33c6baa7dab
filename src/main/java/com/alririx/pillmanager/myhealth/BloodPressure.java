/*
 * Shows the most recent blood pressure readings as dated sections and lets the user add a reading
 * or edit an existing one in an expandable form. displayDailyHistory reads up to five rows from
 * BloodPressureHelper and builds one HistoryBloodpressureAdapter per section inside the shared
 * SectionedAdapter. Saving a reading writes it through the helper, animates the form, and after a
 * delay runs mLaunchTask1, which checks the limits and either redraws the history or hands off to
 * UpdateclassforKeyboardhidden. The Modify/Done label on btn_Deleterecord holds the edit mode, and
 * idrecord holds the record being edited, with 0 meaning a new one.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.pillactivity.BloodpressureActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class BloodPressure extends BloodpressureActivity implements
		View.OnClickListener {

	/**
	 * Container of the add/edit form; its visibility decides whether Animationfuncationdowntoup
	 * expands or collapses it.
	 */
	LinearLayout Adblooddview;

	EditText ed_bloodsytomic, ed_blooddiastomic;
	EditText ed_bloodhearrate;

	Button btnAddbloodpressure;
	Button btn_Deleterecord;
	Button btn_plusrecord;
	Button btnDeletebloodpressure;

	private SectionedAdapter adapter;

	/**
	 * Reused for each form animation; each toggle replaces it with a new instance.
	 */
	ExpandCollapseAnimation animation = null;
	/**
	 * Length in milliseconds of each form animation, also used as the delay before mLaunchTask
	 * runs after btnDeletebloodpressure is pressed.
	 */
	int duration = 500;
	/**
	 * Delay in milliseconds before mLaunchTask1 runs after a save.
	 */
	int dealaytime = 450;
	/**
	 * Record id the form loads and saves under: 0 stores the reading with sync flag "N", any other
	 * value with "U"; mLaunchTask1 resets it to 0.
	 */
	long idrecord = 0;
	/**
	 * Replaced with an empty list on each displayDailyHistory call; onTouch swaps the delete
	 * button's pressed image only while it holds entries.
	 */
	ArrayList<Bloodpressureentity> arrSelectedHistory;
	protected Drawable[] SaveDrawablearr = new Drawable[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// hide the window title
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.bloodpressure);

		// Must be set before mappingWidgets, because SDcardTouseResource and the helpers use
		// parentActivity to load drawables.
		parentActivity = BloodPressure.this;

		UDF.trackScreenName(Tags.TrackScreen.BLOOD_PRESSURE_SCREEN,
				BloodPressure.this);

		// Method to register broadcast
		registerBaseActivityReceiver();

		Flagmyhealth = true;

		mappingWidgets();

		handleBackgrounds(rb_bloodpressurereading);
		rb_bloodpressurereading.setClickable(false);

		// A fresh header row is inflated for each section, with the section's createddate as its
		// caption.
		adapter = new SectionedAdapter() {

			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {

				View row = getLayoutInflater().inflate(
						R.layout.section_listview_header, null);

				((TextView) row.findViewById(R.id.tvTitle)).setText(caption);

				return row;
			}
		};

		lvHostory.setAdapter(adapter);

		// to get the boolean data of previous activity
		Intent iint = getIntent();
		// The caller may pass "data" to open the screen already in edit mode; without it the
		// current Flagvisiblity is kept.
		Flagvisiblity = iint.getBooleanExtra("data", Flagvisiblity);
		displayDailyHistory(Flagvisiblity);

		UpdateFootervalue();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// show the help screen while its preference is still enabled
		if (UDF.getPreference(parentActivity).getBoolean("BloodPressureHelp",
				true)) {

			Intent iint = new Intent(this, HelpScreen.class);

			iint.putExtra("classname", "BloodPressure");

			startActivity(iint);
			UDF.setAnimation_B_T(parentActivity);
		}

	}

	@Override
	protected void onDestroy() {

		// Method to UnRegister broadcast
		unRegisterBaseActivityReceiver();
		super.onDestroy();

	}

	/**
	 * Clears the inherited date range and sets classflag before binding the views; only the add
	 * and delete buttons get the touch listener, so only they swap pressed images.
	 */
	protected void mappingWidgets() {

		super.mappingWidgets();
		dateFrom = "";
		dateto = "";
		classflag = true;

		lvHostory = (ListView) findViewById(R.id.lvHostory);

		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);

		btn_plusrecord = (Button) findViewById(R.id.btn_plusrecord);
		Adblooddview = (LinearLayout) findViewById(R.id.Adblooddview);
		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);
		ed_bloodsytomic = (EditText) findViewById(R.id.ed_bloodsytomic);
		ed_blooddiastomic = (EditText) findViewById(R.id.ed_blooddiastomic);

		ed_bloodhearrate = (EditText) findViewById(R.id.ed_bloodhearrate);

		btnAddbloodpressure = (Button) findViewById(R.id.btnAddbloodpressure);
		btnDeletebloodpressure = (Button) findViewById(R.id.btnDeletebloodpressure);

		btnAddbloodpressure.setOnClickListener(this);
		btnAddbloodpressure.setOnTouchListener(this);
		btnDeletebloodpressure.setOnClickListener(this);
		btn_Deleterecord.setOnTouchListener(this);
		btn_plusrecord.setOnClickListener(this);
		btn_Deleterecord.setOnClickListener(this);
		SDcardTouseResource();

	}

	public void onClick(View v) {
		// The base class handles its shared controls first; the checks below only react to this
		// screen's buttons.
		super.onClick(v);

		if (btn_plusrecord == v) {
			openaddview();
		}

		// Label "Modify" means the list is not in edit mode, so a press turns edit mode on; "Done"
		// turns it off.
		if (btn_Deleterecord == v) {

			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = true;
			} else {
				Flagvisiblity = false;
			}

			UpdateclassforKeyboardhidden();

		}

		else if (btnAddbloodpressure == v) {

			// Only systolic and diastolic are required; an empty heart rate is stored as an empty
			// string.
			if (checkValidations()) {

				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
						Tags.appAction.ADD_BLOOD_PRESSURE_READING,
						parentActivity);

				Bloodpressureentity bloodpressureentity = new Bloodpressureentity();

				bloodpressureentity
						.setsystolic(ed_bloodsytomic.getText().length() > 0 ? ed_bloodsytomic
								.getText().toString() : "");
				bloodpressureentity
						.setdiastolic(ed_blooddiastomic.getText().length() > 0 ? ed_blooddiastomic
								.getText().toString() : "");
				bloodpressureentity
						.setheart_rate(ed_bloodhearrate.getText().length() > 0 ? ed_bloodhearrate
								.getText().toString() : "");

				BloodPressureHelper bphelper = new BloodPressureHelper(
						parentActivity);
				bloodpressureentity.setrecid(idrecord);

				// A zero idrecord means no row was loaded into the form, so the reading is marked
				// new ("N"); otherwise it is marked updated ("U").
				if (idrecord == 0) {

					bloodpressureentity.setSync("N");
				} else {

					bloodpressureentity.setSync("U");
				}

				bphelper.open();
				// The id returned by the helper replaces idrecord until mLaunchTask1 resets it to
				// 0.
				idrecord = bphelper.addBloodPressure(bloodpressureentity);
				bphelper.close();

				Animationfuncationdowntoup();

				// Runs the limit check and list refresh after the form animation has started, so
				// they follow the collapse instead of interrupting it.
				mHandler.postDelayed(mLaunchTask1, dealaytime);

			}

		}

		else if (btnDeletebloodpressure == v) {

			// Leaves the form without saving: the form is animated and, after the animation
			// length, mLaunchTask restores the list in its current mode.
			Animationfuncationdowntoup();

			mHandler.postDelayed(mLaunchTask, duration);
		}

	}

	@Override
	public void onBackPressed() {

		Intent iint = new Intent(parentActivity, MyHealth.class);

		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MyHealth instance and drops the activities
		// stacked above it instead of adding a new one.
		iint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(iint);
		UDF.setAnimation_L_R(parentActivity);

		finish();

	}

	/**
	 * Loads the record whose recid equals idrecord into the form; when no row matches, for example
	 * for a new reading, the three fields are cleared. The list and both header buttons are then
	 * hidden and the form is toggled open.
	 */
	private void openaddview() {
		String query = "SELECT * FROM blood_pressure WHERE recid='" + idrecord
				+ "'";

		Cursor cs = null;
		BloodPressureHelper bphelper = new BloodPressureHelper(parentActivity);
		bphelper.open();
		cs = bphelper.executeQuery(query);
		// moveToLast reads the last matching row if the query returns more than one.
		if (cs != null && cs.moveToLast()) {

			int bs = cs.getColumnIndex("systolic");
			int bd = cs.getColumnIndex("diastolic");
			int hr = cs.getColumnIndex("heart_rate");

			ed_bloodsytomic.setText(cs.getString(bs));
			ed_blooddiastomic.setText(cs.getString(bd));
			ed_bloodhearrate.setText(cs.getString(hr));
		} else {

			ed_bloodsytomic.setText("");
			ed_blooddiastomic.setText("");
			ed_bloodhearrate.setText("");
		}

		cs.close();
		bphelper.close();

		lvHostory.setVisibility(View.GONE);
		btn_plusrecord.setVisibility(View.GONE);
		btn_Deleterecord.setVisibility(View.GONE);
		Animationfuncationdowntoup();

	}

	private void Animationfuncationdowntoup() {
		// collapse the add view when shown, expand it otherwise
		if (Adblooddview.getVisibility() == 0) {
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 1);
		} else {
			animation = new ExpandCollapseAnimation(Adblooddview, duration, 0);
		}

		Adblooddview.startAnimation(animation);
	}

	/**
	 * Checks systolic before diastolic, so only the first missing value is reported and focused.
	 * The trimmed-length test rejects input made only of spaces, for example "  ".
	 */
	private boolean checkValidations() {

		if (ed_bloodsytomic.getText().toString().trim().length() > 0
				&& !TextUtils.isEmpty(ed_bloodsytomic.getText().toString())) {
			if (ed_blooddiastomic.getText().toString().trim().length() > 0
					&& !TextUtils.isEmpty(ed_blooddiastomic.getText()
							.toString())) {
				return true;
			} else {

				UDF.showDialog(
						getString(R.string.error_enterblood_Diastolic),
						parentActivity);
				ed_blooddiastomic.requestFocus();
				return false;
			}
		} else {

			UDF.showDialog(getString(R.string.error_enterblood_Systolic),
					parentActivity);
			ed_bloodsytomic.requestFocus();
			return false;
		}

	}

	/**
	 * Rebuilds the history list for the given mode: true shows "Done", disables the plus button
	 * and enables row editing; false shows "Modify" with the plus button active.
	 */
	private void displayDailyHistory(boolean flagvisiblity) {
		boolean flag = false;

		if (flagvisiblity) {
			btn_Deleterecord.setText(getString(R.string.label_done));

			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);

			btn_plusrecord.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.addnewhover));

			btn_plusrecord.setClickable(false);
			btn_plusrecord.setTextColor(getResources().getColor(
					R.color.disable_text));
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.white));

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

		adapter.clear();
		lvHostory.setVisibility(View.VISIBLE);

		arrSelectedHistory = new ArrayList<Bloodpressureentity>();
		ArrayList<Bloodpressureentity> arrHistory = new ArrayList<Bloodpressureentity>();

		BloodPressureHelper bphelper = new BloodPressureHelper(this);
		bphelper.open();
		// Only the five rows with the highest recid are read, newest first.
		String query = "SELECT * FROM blood_pressure ORDER BY recid DESC LIMIT 5";

		Cursor cs = bphelper.executeQuery(query);
		if (cs != null && cs.moveToFirst()) {
			int rid = cs.getColumnIndex("recid");
			int bs = cs.getColumnIndex("systolic");
			int bd = cs.getColumnIndex("diastolic");
			int hr = cs.getColumnIndex("heart_rate");

			int cd = cs.getColumnIndex("createddate");
			int cm = cs.getColumnIndex("createdtime");

			String date = "";
			String recid = "";
			while (!cs.isAfterLast()) {

				// start a new section whenever the record id changes
				if (!recid.equals(cs.getString(rid))) {
					// The empty starting recid stops an empty section from being added before the
					// first row.
					if (!recid.equals("")) {
						if (arrHistory != null && arrHistory.size() > 0) {

							HistoryBloodpressureAdapter historyBloodAdapter = new HistoryBloodpressureAdapter(
									arrHistory, flagvisiblity);
							adapter.addSection(date, historyBloodAdapter);
						}
					}
					date = cs.getString(cd);
					recid = cs.getString(rid);

					arrHistory = new ArrayList<Bloodpressureentity>();
				}

				Bloodpressureentity bloodpressureentity = new Bloodpressureentity();

				bloodpressureentity.setrecid(cs.getLong(rid));
				bloodpressureentity.setcreatedtime(cs.getString(cm));
				bloodpressureentity.setcreateddate(cs.getString(cd));
				bloodpressureentity.setsystolic(cs.getString(bs));
				bloodpressureentity.setdiastolic(cs.getString(bd));
				bloodpressureentity.setheart_rate(cs.getString(hr));

				arrHistory.add(bloodpressureentity);

				cs.moveToNext();

			}

			// Adds the last open group, which the loop never closes, and hides the form because
			// there is history to show.
			if (!recid.equals("")) {
				if (arrHistory != null && arrHistory.size() > 0) {

					btn_Deleterecord.setVisibility(View.VISIBLE);
					btn_plusrecord.setVisibility(View.VISIBLE);

					if (btn_Deleterecord
							.getText()
							.toString()
							.equalsIgnoreCase(
									getResources().getString(
											R.string.label_modify))) {

						btn_Deleterecord.setTextColor(getResources()
								.getColor(R.color.dark_gray));
					} else {
						btn_Deleterecord.setTextColor(getResources()
								.getColor(R.color.white));
					}

					Adblooddview.setVisibility(View.GONE);
					HistoryBloodpressureAdapter historyBloodAdapter = new HistoryBloodpressureAdapter(
							arrHistory, flagvisiblity);
					adapter.addSection(date, historyBloodAdapter);
					flag = false;
				} else {
					flag = true;
				}
			} else {
				flag = true;
			}
		}

		else {
			flag = true;
		}

		// When there are no rows, both buttons stay visible but the modify button is made
		// unclickable and greyed out.
		if (flag) {

			btn_plusrecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setVisibility(View.VISIBLE);
			btn_Deleterecord.setClickable(false);
			btn_Deleterecord.setTextColor(getResources().getColor(
					R.color.disable_text));
		}

		cs.close();
		bphelper.close();

		// Tells the list that all sections were rebuilt.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Loads the normal (index 0) and pressed (index 1) images for this screen into the inherited
	 * NextDrawablearr, which onTouch and displayDailyHistory read later.
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"imgbtnbluebloodpressurehover", parentActivity);

		btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);

		// The modify button only gets the image while it reads "Modify"; in "Done" mode it keeps
		// the background set by displayDailyHistory.
		if (btn_Deleterecord.getText().toString()
				.equalsIgnoreCase(getString(R.string.label_modify))) {
			btn_Deleterecord.setBackgroundDrawable(NextDrawablearr[0]);
		}

	}

	/**
	 * Swaps between the normal and pressed images on press and release; returning false lets the
	 * click listeners still receive the tap.
	 */
	@Override
	public boolean onTouch(View v1, MotionEvent event) {

		if (v1 == btnAddbloodpressure) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				btnAddbloodpressure.setBackgroundDrawable(NextDrawablearr[0]);
			}

		}

		else if (v1 == btn_Deleterecord) {

			if (arrSelectedHistory != null && arrSelectedHistory.size() > 0) {

				if (btn_Deleterecord.getText().toString()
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

		return false;
	}

	/**
	 * Keeps the current mode after the form closes: the "Modify" label means edit mode is off, so
	 * it stays off.
	 */
	private Runnable mLaunchTask = new Runnable() {
		public void run() {

			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}

			// Call method to UpdateclassforKeyboardhidden
			UpdateclassforKeyboardhidden();
		}
	};

	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {

			// Resetting idrecord makes the next plus press open an empty form and save a new
			// record.
			idrecord = 0;
			if (btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify))) {
				Flagvisiblity = false;
			} else {
				Flagvisiblity = true;
			}
			// An empty heart rate is passed as 0 so that only systolic and diastolic are required.
			String err_msg = CheckLimitOfBloodPressure(
					Integer.valueOf(ed_bloodsytomic.getText().toString()),
					Integer.valueOf(ed_blooddiastomic.getText().toString()),
					Integer.valueOf(ed_bloodhearrate.getText().toString()
							.equals("") ? "0" : ed_bloodhearrate.getText()
							.toString()));

			// A non-empty message means the reading is outside the limits: the list is redrawn so
			// the new row shows up, and the message is shown; otherwise the inherited refresh
			// runs.
			if (!TextUtils.isEmpty(err_msg) && err_msg.length() > 0) {

				displayDailyHistory(Flagvisiblity);
				UDF.showDialog(err_msg, parentActivity);

			} else {

				UpdateclassforKeyboardhidden();
			}

		}
	};

	/**
	 * Adapter for one history section (rows that share a recid); flag is the edit mode the list
	 * was built in and decides whether rows are editable.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {

		ArrayList<Bloodpressureentity> arrHistory;
		LayoutInflater inflater = getLayoutInflater();
		Boolean flag;

		public HistoryBloodpressureAdapter(
				ArrayList<Bloodpressureentity> arrHistory, boolean boolean1) {
			super();
			this.arrHistory = arrHistory;
			this.flag = boolean1;
		}

		@Override
		public int getCount() {

			return arrHistory.size();
		}

		@Override
		public Object getItem(int position) {

			return arrHistory.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is the position within this section, not the database recid.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Bloodpressureentity bloodpressureentity = arrHistory
					.get(position);

			// A new row is inflated on every call instead of reusing convertView, so no view state
			// carries over between rows.
			View row = inflater.inflate(R.layout.historyblood_listview_row,
					null);

			TextView tvTitle = (TextView) row.findViewById(R.id.text_lvblood);
			TextView tvBloodMinute = (TextView) row
					.findViewById(R.id.text_tvbloodtime);
			TextView bloods = (TextView) row.findViewById(R.id.txt_lvbloodsys);

			TextView bloodsqty = (TextView) row
					.findViewById(R.id.txt_lvbloodsysqty);

			TextView bloodd = (TextView) row.findViewById(R.id.txt_lvdias);

			TextView bloodqtyd = (TextView) row
					.findViewById(R.id.txt_lvdiasqty);

			TextView bloodh = (TextView) row.findViewById(R.id.txt_lvheartrat);

			TextView bloodqtyh = (TextView) row
					.findViewById(R.id.txt_lvheartratqty);

			ImageView imageView1 = (ImageView) row
					.findViewById(R.id.imageView1);
			TextView view_critial = (TextView) row
					.findViewById(R.id.view_critial);

			tvTitle.setTypeface(UDF.getTypeface(parentActivity));
			tvBloodMinute.setTypeface(UDF.getTypeface(parentActivity));
			bloods.setTypeface(UDF.getTypeface(parentActivity));
			bloodsqty.setTypeface(UDF.getTypeface(parentActivity));
			bloodd.setTypeface(UDF.getTypeface(parentActivity));
			bloodqtyd.setTypeface(UDF.getTypeface(parentActivity));
			bloodh.setTypeface(UDF.getTypeface(parentActivity));
			bloodqtyh.setTypeface(UDF.getTypeface(parentActivity));

			int systolic = 0;
			int diastolic = 0;
			int heartRate = 0;

			// Empty stored values count as 0 so they can be parsed and checked against the limits.
			systolic = Integer.valueOf(bloodpressureentity.getsystolic()
					.length() > 0 ? bloodpressureentity.getsystolic() : "0");
			diastolic = Integer.valueOf(bloodpressureentity.getdiastolic().length() > 0 ? bloodpressureentity
					.getdiastolic() : "0");
			heartRate = Integer
					.valueOf(bloodpressureentity.getheart_rate().length() > 0 ? bloodpressureentity
							.getheart_rate() : "0");

			if (tvBloodMinute != null) {
				String time = UDF.covertimehourmin(bloodpressureentity
						.getcreatedtime().toString());

				tvBloodMinute.setText(time);
			}

			if (bloodsqty != null) {

				bloodsqty.setText(systolic + " (mm Hg)");
			}
			if (bloodqtyd != null) {
				bloodqtyd.setText(diastolic + " (mm Hg)");
			}

			if (bloodqtyh != null) {
				// A heart rate of 0, including one stored empty, is shown as " - ".
				bloodqtyh.setText(heartRate > 0 ? (heartRate + " (per min)") : " - ");
			}

			// The same limit check used after saving decides whether the row shows its critical
			// marker.
			String err_msg = CheckLimitOfBloodPressure(systolic, diastolic, heartRate);

			if (!TextUtils.isEmpty(err_msg) && err_msg.length() > 0) {
				view_critial.setVisibility(View.VISIBLE);

			} else {
				view_critial.setVisibility(View.INVISIBLE);

			}
			if (flag) {
				imageView1.setVisibility(View.VISIBLE);
			} else {
				imageView1.setVisibility(View.GONE);

			}

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Rows can only be opened in edit mode: the record's id becomes idrecord, so
					// the form is filled from it and a save updates it.
					if (flag) {
						idrecord = bloodpressureentity.getId();
						openaddview();
					}

				}
			});

			return row;
		}

	}

}
