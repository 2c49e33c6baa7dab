/*
 * Shows a history menu with two buttons that open the History screen, for daily or reorder
 * history. onCreate inflates the layout, registers the base receiver and maps the widgets; mapping
 * also fills dateFrom and dateto with today's date when they are empty. Each tap passes a
 * "history" mode string and both dates as extras. The reorder button first queries
 * ReorderdetailHelper and shows a dialog instead when no reorder medicine exists. Back returns to
 * HomeScreen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alririx.pillmanager.history;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;

public class HistroyOption extends PillMinderActivity implements View.OnClickListener {

	Button btnhistorydailymedicines, btnhistoryreordermedicines;
	private Activity mActivity;

	/**
	 * Both dates are set to the same day, so by default the History screen gets a one-day range.
	 */
	protected String dateFrom;
	protected String dateto;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_main_activity);
		mActivity = this;
		// Paired with unRegisterBaseActivityReceiver in onDestroy; removing either side unbalances
		// the registration.
		registerBaseActivityReceiver();

		// mapping the header view
		mappingWidgets();
		// handling backgrounds and foreground of the header
		handleBackgrounds(rbHistory);
		rbHistory.setClickable(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		FindHeaderView(mActivity);


		// The preference defaults to true, so the help screen for "MyMedications" opens on every
		// resume until something stores false under this key.
		boolean selectedPreferenceValue = UDF.getPreference(mActivity)
                .getBoolean("MedicationHelp", true);
		if (selectedPreferenceValue) {
			Intent mintent = new Intent(this, HelpScreen.class);
			mintent.putExtra("classname", "MyMedications");
			startActivity(mintent);
			UDF.setAnimation_B_T(mActivity);
		}

	}

	/**
	 * Fills each date only when it is null or empty, so a value already set is kept. Each part is
	 * passed through UDF.pad and joined as day-month-year; Calendar months start at zero, so
	 * March, with MONTH equal to 2, is written as pad(3).
	 */
	void GetCurrentdateSelectedDate() {

		Calendar c = Calendar.getInstance();
		try {
			if (dateFrom == null || TextUtils.isEmpty(dateFrom)) {
				dateFrom = UDF.pad(c.get(Calendar.DAY_OF_MONTH)) + "-"
						+ UDF.pad(c.get(Calendar.MONTH) + 1) + "-"
						+ UDF.pad(c.get(Calendar.YEAR));
			}

			if (dateto == null || TextUtils.isEmpty(dateto)) {
				dateto = UDF.pad(c.get(Calendar.DAY_OF_MONTH)) + "-"
						+ UDF.pad(c.get(Calendar.MONTH) + 1) + "-"
						+ UDF.pad(c.get(Calendar.YEAR));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		// mapping buttons
		btnhistorydailymedicines = (Button) findViewById(R.id.btnhistorydailymedicines);
		btnhistoryreordermedicines = (Button) findViewById(R.id.btnhistoryreordermedicines);

		// adding on click events to buttons
		btnhistorydailymedicines.setOnClickListener(this);
		btnhistoryreordermedicines.setOnClickListener(this);
		// Called at the end of mapping, so the dates are set before any button can be tapped.
		GetCurrentdateSelectedDate();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == btnhistorydailymedicines) {
			Intent intent = new Intent(mActivity, History.class);
			intent.putExtra("history", "Dailyhistory");
			intent.putExtra("dateFrom", dateFrom);
			intent.putExtra("dateto", dateto);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnhistoryreordermedicines) {
			// The reorder history opens only when at least one reorder medicine exists; otherwise
			// the user sees a message instead.
			if (checkForReorderMedicineAvailable()) {
				Intent intent = new Intent(mActivity, History.class);
				intent.putExtra("history", "Reorderhistory");
				intent.putExtra("dateFrom", dateFrom);
				intent.putExtra("dateto", dateto);
				startActivity(intent);
				UDF.setAnimation_B_T(mActivity);
			} else {
				UDF.showDialog(
						getString(R.string.msg_no_medicine_historyReoder),
						mActivity);
			}
		}
	}

	/**
	 * Opens the reorder table and returns true only if getReorderMedicines yields a cursor whose
	 * first row exists. The cursor and the helper are both closed before returning.
	 */
	private boolean checkForReorderMedicineAvailable() {
		boolean bln = false;
		Cursor cursorReminder = null;
		ReorderdetailHelper db = new ReorderdetailHelper(this);

		db.open();
		cursorReminder = db.getReorderMedicines();
		if (cursorReminder != null && cursorReminder.moveToFirst()) {
			bln = true;
		}
		cursorReminder.close();
		db.close();
		return bln;
	}
	@Override
	public void onBackPressed() {
		// Back always goes to HomeScreen. CLEAR_TOP removes activities above an existing
		// HomeScreen instead of stacking a new one on top.
		Intent mIntent = new Intent(mActivity, HomeScreen.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
		UDF.setAnimation_L_R(mActivity);
		super.onBackPressed();
	}
}
