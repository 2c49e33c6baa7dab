/*
 * Records vaccinations with a reminder day, keeps their reminder alerts in step, and lists the
 * latest entries. The date picker fills strReminderdate. saveVaccination checks the form, writes
 * the row through VaccinationReadingHelper, rebuilds the alerts from the earliest day affected,
 * then clears the form and redraws the list. displayVaccinations groups rows into SectionedAdapter
 * sections by created date. In edit mode a row tap copies that row into the form state, so the
 * next save carries its id with sync U.
 */
package com.alririx.pillmanager.myhealth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.entity.VaccinationReadingentity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.pillactivity.VaccinationActivity;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Records a vaccination with the day it is due. Each reminder day gets one "~vaccin~" alert
 * naming its vaccinations; the reminder list ticks it off on that day, which moves it to the
 * history tab.
 */
public class VaccinationReading extends VaccinationActivity implements View.OnClickListener {

	/**
	 * Created in onCreate; displayVaccinations clears it and fills it again on every redraw.
	 */
	private SectionedAdapter adapter;
	ListView lvHostory;
	EditText et_vaccination;
	Button btn_vaccinationdate, btnAddvaccination, btn_Deleterecord;
	/** The chosen reminder day as yyyy-MM-dd, stored with the 08:00:00 alert time. */
	String strReminderdate = "";
	/** 0 for a new vaccination, else the row opened in edit mode, with its stored values. */
	long idrecord = 0;
	/**
	 * The stored reminder time and end-effective value of the row being edited. Save uses the
	 * first to clear that row's old alert and carries the second over. Both are empty for a new
	 * row.
	 */
	String strOldReminderdate = "", strEndeffective = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccinationreading);
		parentActivity = this;
		// Set before mappingWidgets so the bottom bar shows Back, which returns to MyHealth.
		Flagmyhealth = true;
		mappingWidgets();
		handleBackgrounds(rb_vaccinationreading);
		rb_vaccinationreading.setClickable(false);
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				// A header view is inflated on every call and convertView is not reused.
				View result = getLayoutInflater().inflate(R.layout.section_listview_header, null);
				((TextView) result.findViewById(R.id.tvTitle)).setText(caption);
				return result;
			}
		};
		lvHostory.setAdapter(adapter);
		// "data" is the list mode handed over by UpdateclassforKeyboardhidden: true is edit mode.
		Flagvisiblity = getIntent().getBooleanExtra("data", Flagvisiblity);
		// The default is the current Flagvisiblity, so without the extra the inherited mode stays
		// as it is.
		displayVaccinations(Flagvisiblity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The help screen opens on every resume while the vaccinationReadingHelp preference is
		// true or missing. This code never changes that preference.
		if (UDF.getPreference(parentActivity).getBoolean("vaccinationReadingHelp", true)) {
			Intent intent = new Intent(parentActivity, HelpScreen.class);
			intent.putExtra("classname", "vaccinationReading");
			startActivity(intent);
			UDF.setAnimation_B_T(parentActivity);
		}
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		classflag = true;
		lvHostory = (ListView) findViewById(R.id.lvHostory);
		et_vaccination = (EditText) findViewById(R.id.et_vaccination);
		btn_vaccinationdate = (Button) findViewById(R.id.btn_vaccinationdate);
		btnAddvaccination = (Button) findViewById(R.id.btnAddvaccination);
		btn_Deleterecord = (Button) findViewById(R.id.btn_Deleterecord);
		btn_vaccinationdate.setOnClickListener(this);
		btnAddvaccination.setOnClickListener(this);
		btnAddvaccination.setOnTouchListener(this);
		btn_Deleterecord.setOnClickListener(this);
		Typeface font = UDF.getTypeface(parentActivity);
		UDF.textviewtypefont(et_vaccination, font);
		UDF.textviewtypefont(btn_vaccinationdate, font);
		UDF.textviewtypefont(btnAddvaccination, font);
		UDF.textviewtypefont(btn_Deleterecord, font);
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.GONE);
		NextDrawablearr[0] = UDF.getDynamicDrawable("imgbtnbluebloodpressureactive", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("imgbtnbluebloodpressurehover", parentActivity);
		btnAddvaccination.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public void onClick(View v) {
		// The superclass sees every click first; the branches below act only on this screen's own
		// buttons.
		super.onClick(v);
		if (v == btn_vaccinationdate) {
			Calendar c = Calendar.getInstance();
			// The picker opens on today's date. The listener below receives a 0-based month.
			new DatePickerDialog(parentActivity, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v == btnAddvaccination) {
			saveVaccination();
		} else if (v == btn_Deleterecord) {
			// The caption is the mode: Modify opens edit mode, Done leaves it.
			Flagvisiblity = btn_Deleterecord.getText().toString()
					.equalsIgnoreCase(getString(R.string.label_modify));
			UpdateclassforKeyboardhidden();
		}
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month arrives 0-based, so 1 is added. For example, month 2 with day 5 in year Y
			// is stored as Y-03-05 and shown as 05-03-Y.
			strReminderdate = year + "-" + UDF.pad(month + 1) + "-" + UDF.pad(day);
			btn_vaccinationdate.setText(UDF.pad(day) + "-" + UDF.pad(month + 1) + "-" + year);
		}
	};

	private void saveVaccination() {
		String lName = et_vaccination.getText().toString().trim();
		// The name is trimmed, so a blank or all-space name is rejected before any database work.
		if (lName.length() == 0) {
			UDF.showDialog(getString(R.string.error_enter_vaccination), parentActivity);
			return;
		}
		if (strReminderdate.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_vaccination_date), parentActivity);
			return;
		}
		VaccinationReadingentity lVaccination = new VaccinationReadingentity();
		lVaccination.setrecid(idrecord);
		lVaccination.setvaccination(lName);
		// Every reminder is stored at the fixed time 08:00:00, which makes one alert per day
		// enough.
		lVaccination.setReminderdate(strReminderdate + " 08:00:00");
		// Empty for a new row, which addVaccination stores as not yet given.
		lVaccination.setEndeffective(strEndeffective);
		lVaccination.setSync(idrecord == 0 ? "N" : "U");
		VaccinationReadingHelper lHelper = new VaccinationReadingHelper(parentActivity);
		lHelper.open();
		lHelper.addVaccination(lVaccination);
		// A changed row may leave an earlier day, whose alert must go too.
		String lFrom = lVaccination.getReminderdate();
		// Stored times are yyyy-MM-dd HH:mm:ss, so string order matches time order and the earlier
		// of the old and new times becomes the start. Example: a row moved from day 10 to day 20
		// of a month rebuilds from day 10, so day 10's alert is dropped or rewritten without it.
		if (strOldReminderdate.length() > 0 && strOldReminderdate.compareTo(lFrom) < 0) {
			lFrom = strOldReminderdate;
		}
		updateVaccinationAlerts(lHelper, lFrom);
		lHelper.close();
		// This runs only after the alert rows have been rewritten and both helpers closed.
		UDF.updatePendingIntentsForVaccination(parentActivity);

		// Resetting the form state makes the next save a new row, so edit state cannot carry over
		// into it.
		idrecord = 0;
		strReminderdate = strOldReminderdate = strEndeffective = "";
		et_vaccination.setText("");
		btn_vaccinationdate.setText(getString(R.string.label_vaccination_date));
		displayVaccinations(Flagvisiblity);
	}

	/**
	 * Rebuilds the "~vaccin~" alerts from the given reminder time on: one alert per reminder day,
	 * naming that day's vaccinations, as the sync does for downloaded ones.
	 */
	private void updateVaccinationAlerts(VaccinationReadingHelper helper, String from) {
		PushNoticationHelper lPush = new PushNoticationHelper(parentActivity);
		lPush.open();
		// Clears the stored ~vaccin~ alerts from that time on before they are written again below.
		lPush.DeletedQueryCurretntime(from, "~vaccin~");
		// All days are collected and the cursor is closed before the per-day queries, so only one
		// cursor is open at a time.
		ArrayList<String> lDays = new ArrayList<String>();
		Cursor lCursor = helper.getBloodPressure(from);
		if (lCursor != null && lCursor.moveToFirst()) {
			while (!lCursor.isAfterLast()) {
				lDays.add(lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_REMINDERDATE)));
				lCursor.moveToNext();
			}
		}
		if (lCursor != null) {
			lCursor.close();
		}
		for (String lDay : lDays) {
			String lNames = "";
			lCursor = helper.getvaccination(lDay);
			if (lCursor != null && lCursor.moveToFirst()) {
				while (!lCursor.isAfterLast()) {
					String lName = lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_VACCINATION));
					// Names are joined with commas. For example, rows Polio and Tetanus on the
					// same day give Polio,Tetanus.
					lNames = lNames.length() > 0 ? lNames + "," + lName : lName;
					lCursor.moveToNext();
				}
			}
			if (lCursor != null) {
				lCursor.close();
			}
			try {
				// A day with no names gets no alert.
				if (lNames.length() > 0) {
					lPush.addPushnotification(0, lNames, lDay, "~vaccin~", 0, "N");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		lPush.close();
	}

	/**
	 * Lists the five latest vaccinations under their created date. In edit mode (flag) a row
	 * tap opens it in the form.
	 */
	private void displayVaccinations(boolean flag) {
		// The caption names the action that leaves the current mode, and onClick reads it back to
		// decide the new mode. The two strings must therefore match.
		btn_Deleterecord.setText(getString(flag ? R.string.label_done : R.string.label_modify));
		adapter.clear();
		VaccinationReadingHelper lHelper = new VaccinationReadingHelper(parentActivity);
		lHelper.open();
		// Only the five newest rows by record id are read, newest first.
		Cursor lCursor = lHelper.executeQuery("SELECT * FROM " + VaccinationReadingHelper.DATABASE_TABLE
				+ " ORDER BY " + VaccinationReadingHelper.KEY_RECID + " DESC LIMIT 5");
		ArrayList<VaccinationReadingentity> lRows = null;
		String lCaption = null;
		if (lCursor != null && lCursor.moveToFirst()) {
			while (!lCursor.isAfterLast()) {
				VaccinationReadingentity lRow = new VaccinationReadingentity();
				lRow.setrecid(lCursor.getLong(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_RECID)));
				lRow.setvaccination(lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_VACCINATION)));
				lRow.setcreateddate(lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_CREATEDATE)));
				lRow.setReminderdate(lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_REMINDERDATE)));
				lRow.setEndeffective(lCursor.getString(lCursor.getColumnIndex(VaccinationReadingHelper.KEY_EFFECTIVEDATE)));
				// A new section starts whenever a row's created date differs from the previous
				// row's. Only adjacent rows with equal dates share a header, and a date that
				// returns after another one starts a second section.
				if (!lRow.getcreateddate().equals(lCaption)) {
					// The first row has no earlier group to add.
					if (lRows != null) {
						adapter.addSection(lCaption, new VaccinationAdapter(lRows, flag));
					}
					lCaption = lRow.getcreateddate();
					lRows = new ArrayList<VaccinationReadingentity>();
				}
				lRows.add(lRow);
				lCursor.moveToNext();
			}
			// The last group is added after the loop. This happens only when at least one row was
			// read, so an empty table leaves the list empty.
			adapter.addSection(lCaption, new VaccinationAdapter(lRows, flag));
		}
		if (lCursor != null) {
			lCursor.close();
		}
		lHelper.close();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds one section's rows. Its flag is the edit mode, which shows the row icon and turns on
	 * row taps.
	 */
	private class VaccinationAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<VaccinationReadingentity> arrRows;
		boolean flag;

		VaccinationAdapter(ArrayList<VaccinationReadingentity> rows, boolean flag) {
			this.arrRows = rows;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return arrRows.size();
		}

		@Override
		public Object getItem(int position) {
			return arrRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VaccinationReadingentity lRow = arrRows.get(position);
			// A new row view is inflated on every call and convertView is not reused.
			View v = inflater.inflate(R.layout.vaccinationreading_listview_row, null);
			TextView txt_vaccination = (TextView) v.findViewById(R.id.txt_vaccination);
			TextView txt_vaccinationtime = (TextView) v.findViewById(R.id.txt_vaccinationtime);
			ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			txt_vaccination.setTypeface(UDF.getTypeface(parentActivity));
			txt_vaccinationtime.setTypeface(UDF.getTypeface(parentActivity));
			txt_vaccination.setText(getString(R.string.label_myvaccine) + " : " + lRow.getvaccination());
			txt_vaccinationtime.setText("Reminder Date :- " + displayDate(lRow.getReminderdate()));
			imageView1.setVisibility(flag ? View.VISIBLE : View.GONE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flag) {
						// Copies the row into the form state. idrecord makes the next save carry
						// this row's id, and strOldReminderdate lets the save clear its old alert.
						// strReminderdate keeps only the day before the space, so save can append
						// 08:00:00 again.
						idrecord = lRow.getId();
						strOldReminderdate = lRow.getReminderdate();
						strEndeffective = lRow.getEndeffective();
						strReminderdate = lRow.getReminderdate().split(" ")[0];
						et_vaccination.setText(lRow.getvaccination());
						btn_vaccinationdate.setText(displayDate(lRow.getReminderdate()));
					}
				}
			});
			return v;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" shown as dd-MM-yyyy; anything else as stored. */
	private static String displayDate(String reminderdate) {
		// Only the part before the first space is parsed. A value without a space is parsed whole.
		String lDay = reminderdate.split(" ")[0];
		try {
			return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(lDay));
		} catch (ParseException e) {
			return lDay;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnAddvaccination) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(NextDrawablearr[0]);
			}
			// Returning false keeps the click, so saveVaccination still runs. Touches on other
			// views go to the superclass.
			return false;
		}
		return super.onTouch(v, event);
	}
}
