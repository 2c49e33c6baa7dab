/*
 * An Android screen that shows, for a chosen date range, either the medication doses taken or the
 * past reorders, and can export the medication history as a CSV file to send by e-mail. The intent
 * extras "history", "dateFrom" and "dateto" pick the mode and fill the two date buttons. Those
 * button labels then act as the stored range: the date dialog writes to them, and both
 * displayDailyHistory and generateCSVFile read them back. Query rows become sections of a
 * SectionedAdapter, each backed by one of the two inner BaseAdapters. The exported file's name is
 * kept in a field so onDestroy can delete it.
 */
package com.alririx.pillmanager.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.entity.MyPills;
import com.alririx.pillmanager.entity.ReorderDetail;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class History extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener {

	private final String Tag = getClass().getName();
	Button btnFrom,btnTo,btnDone,btnCancel,btnSend,btnclear;
	
	LinearLayout llviewcontaner;
	/**
	 * Mode string from the "history" extra, compared case-insensitively against "Dailyhistory",
	 * "Reorderhistory" and "BloodPressure" to pick the title, the tracking call, the Send button's
	 * visibility and which query runs.
	 */
	String Historyvaule = "";
	
	/**
	 * Background pair for btnCancel: index 0 is the normal state and index 1 the pressed state,
	 * swapped by onTouch.
	 */
	protected Drawable[] cancelDrawablearr = new Drawable[2]; 
	
	ListView lvHostory;
	TextView tvPillMiderLbl;
	/**
	 * Dates in dd-MM-yyyy form, taken from the intent; empty strings mean no query runs when the
	 * screen opens.
	 */
	String dateFrom, dateto;
	
	/**
	 * Set each time a CSV is written and read by onDestroy to delete that file; only the most
	 * recent name is kept.
	 */
	private String fileName;
	
	/**
	 * Cleared and refilled on every displayDailyHistory call; its sections are the date or order
	 * groups built there.
	 */
	private SectionedAdapter adapter;
	
	/**
	 * Always this activity; used as the Context for dialogs, database helpers and preference
	 * lookups, including inside the inner classes.
	 */
	Activity parentActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView, so this
		// call must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);

		parentActivity = this;
		// mappingWidgets reads this value and calls equalsIgnoreCase on it, so the extra must be
		// present and must be read before that call.
		Historyvaule = getIntent().getStringExtra("history");
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");
		
		
		mappingWidgets();

		// The buttons double as the holders of the selected range; every later query parses their
		// text as dd-MM-yyyy.
		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);
		
		// Each header is inflated fresh and shows the section caption, which is the formatted date
		// passed to addSection.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.section_listview_header, null);
				TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
				tvTitle.setText(caption);
				return view;
			}
		};
		
		lvHostory.setAdapter(adapter);
		// Register broadcast
		registerBaseActivityReceiver();
		
		// Both extras must be non-null. The clear button relaunches with empty dates, so this
		// guard opens an empty list with no error dialog.
		if(dateFrom.length() > 0 && dateto.length() > 0){
			displayDailyHistory(Historyvaule);
		}
		
	}

	/**
	 * Binds the views and listeners and sets the mode-specific title. SDcardTouseResource sets
	 * backgrounds on btnCancel, btnDone and btnSend, so it must run after those three are found.
	 */
	public void mappingWidgets() {
		btnFrom = (Button)findViewById(R.id.btnFrom);
		btnTo = (Button)findViewById(R.id.btnTo);
		btnDone = (Button)findViewById(R.id.btnDone);
		btnSend = (Button)findViewById(R.id.btnSend);
		lvHostory = (ListView)findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnclear=(Button)findViewById(R.id.btnclear);
		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Only Cancel and Send receive the touch listener that swaps their pressed-state
		// backgrounds.
		btnCancel.setOnTouchListener(this);
		btnDone.setOnClickListener(this);
		btnSend.setOnTouchListener(this);
		
		SDcardTouseResource();
		tvPillMiderLbl  = (TextView)findViewById(R.id.tvPillMiderLbl);
		
		// Only the daily history mode shows Send, since the CSV export reads only medication data.
		// The BloodPressure mode sets just the title. Any other value leaves the layout's
		// defaults.
		if(Historyvaule.equalsIgnoreCase("Dailyhistory")){
			UDF.trackScreenName(Tags.TrackScreen.MEDICATION_HISTORY_SCREEN, History.this);
			tvPillMiderLbl.setText(getString(R.string.hisroty_medicine));
			btnSend.setVisibility(View.VISIBLE);
		}
		else if(Historyvaule.equalsIgnoreCase("Reorderhistory")){
			UDF.trackScreenName(Tags.TrackScreen.RE_ORDER_HISTORY_SCREEN, History.this);
			tvPillMiderLbl.setText(getString(R.string.hisroty_reorder));
			btnSend.setVisibility(View.GONE);
		}
		else if(Historyvaule.equalsIgnoreCase("BloodPressure") ){
			tvPillMiderLbl.setText(getString(R.string.hisroty_Blood));
			btnSend.setVisibility(View.GONE);
		}
		llviewcontaner = (LinearLayout)findViewById(R.id.llviewcontaner);
	}
	
	@Override
	public void onClick(View view) {
		
		// Views are matched by identity against the bound buttons.
		if( btnclear==view)
		{
		
			// Clear restarts this screen in the same mode with empty dates and finishes the
			// current one. The zero transition keeps the swap from animating, and the new instance
			// skips the first query because its dates are empty.
			Intent intenMedicationHistory=new Intent(parentActivity, History.class);
			
			intenMedicationHistory.putExtra("history", Historyvaule );
			 
			intenMedicationHistory.putExtra("dateFrom", "");
	    	intenMedicationHistory.putExtra("dateto", "");
	        startActivity(intenMedicationHistory);
	        finish();
	        overridePendingTransition(0,0);
		
		}
		else if(view == btnDone) {
			
			// Done re-runs the query with whatever dates the buttons show now.
			displayDailyHistory(Historyvaule);
		}
		else if(view == btnSend) {			
			
				// A connection is checked before any export work starts; without one, only the
				// error dialog is shown.
				if(UDF.checkInternetConnection(parentActivity))
				{
					// The CSV needs the user's personal details
					boolean flag = TextUtils.isEmpty(UserPrefernces.getUserValue("email", null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null,parentActivity)) 
							|| TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null,parentActivity));
					
					// For this one country id the postcode is also required before export.
					if(SelectCountry.countryId == 240){
						flag |=  TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null,parentActivity));
					}
						
					if(flag){
						// Request code 1 is matched in onActivityResult, which presses Send again
						// so these checks re-run once the user returns.
						displayDialogToFillUserDetails(1);
					} else {
						generateCSVFile();
					}
				}else{
					UDF.showDialog(getResources().getString(R.string.error_internetnotavailable), parentActivity);
				}
			
		}
		else if(view == btnCancel) {
			onBackPressed();
		}
		else if(view == btnFrom) {
			// datepick tells onDateSet which button receives the picked date.
			datepick = true;
			VisibilityMethod();
		}
		else if(view == btnTo) {
			datepick = false;
			VisibilityMethod();
		}
	}
	
	/**
	 * true means the picked date goes to btnFrom, false to btnTo. It is written by onClick and
	 * read by the date listener.
	 */
	boolean datepick = true;
	private void VisibilityMethod() {
		
		// With managed dialogs, onCreateDialog runs only on the first showDialog(1); later calls
		// reuse that same picker.
		showDialog(1);
		
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			case 1:
				// The picker opens at the current date the first time it is created.
				final Calendar calendar = Calendar.getInstance();
				return new DatePickerDialog(this,
										 datePickerListener, 
										 calendar.get(Calendar.YEAR), 
										 calendar.get(Calendar.MONTH), 
										 calendar.get(Calendar.DAY_OF_MONTH));	
				
		}
		
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, 
				int selectedMonth, int selectedDay) {
			
			// DatePicker months are zero-based, so selectedMonth + 1 is stored. For example, March
			// arrives as 2 and is written as the month 3 in the dd-MM-yyyy label.
			if(datepick){
				btnFrom.setText(new StringBuilder().append(UDF.pad(selectedDay))
                        .append("-").append(UDF.pad(selectedMonth + 1)).append("-")
                        .append(UDF.pad(selectedYear)));
			}
			else{
			btnTo.setText(new StringBuilder().append(UDF.pad(selectedDay))
	                  .append("-").append(UDF.pad(selectedMonth + 1)).append("-")
	                  .append(UDF.pad(selectedYear)));
			}
		}
	};
	
	/**
	 * Validates the range, converts it for SQL, then runs one of two queries and turns consecutive
	 * rows with the same key into adapter sections. The daily mode groups by date; the reorder
	 * mode groups by prescription id.
	 */
	private void displayDailyHistory(String history) {
		
		
		String strFromDt = btnFrom.getText().toString().trim();
		String strToDt = btnTo.getText().toString().trim();
		
		// Each missing date stops the query with its own message.
		if(strFromDt.length() == 0){
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
			return;
		}
		
		if(strToDt.length() == 0){
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
			return;
		}
		

		// The range is turned year-first because the SQL and the check below compare dates as
		// text. Day-first strings sort the 31st of one month after the 1st of the next; year-first
		// strings sort in calendar order.
		SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			strFromDt = myFormat.format(fromUser.parse(strFromDt));
			strToDt = myFormat.format(fromUser.parse(strToDt));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// A To date earlier than the From date is rejected before any sections are cleared.
		if(strToDt.compareTo(strFromDt) < 0){
			UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
			return;
		}
		
		
		
		// Old sections are dropped first, so a search that finds nothing leaves the list empty.
		adapter.clear();
		
		ArrayList<MyPills> arrMyPills = new ArrayList<MyPills>();
		ArrayList<ReorderDetail> arrReorderDetail = new ArrayList<ReorderDetail>();
		
		// Stays true until a section is added; if it is still true after the query, the no-history
		// dialog is shown.
		boolean flag = true;
		if(history.equalsIgnoreCase("Dailyhistory"))
		{
			MedicineHelper dbHelper = null;
			Cursor cursor = null;

			// Builds one CASE term per configured reminder time. A slot column a1, a2 and so on
			// equal to 1 counts once, and the trailing '+' is cut before the closing bracket. For
			// example, with a1 and a3 set on a date and quantity 2, taken is (1+0+1)*2 = 4.
			String []Times= UDF.getTimes(this);
			String str="SUM (";
			for(int i = 0; i < Times.length; i++){
				str+=" CASE WHEN a"+(i+1)+" = 1 THEN 1 ELSE 0 END +";
			}
			if(str.length() > 0)
				str = str.substring(0, str.length()-1);
			str+=") * m.quantity";

			// Returns one row per date and medicine, newest date first and names
			// case-insensitively A to Z within a date. The date is formatted back to dd-MM-yyyy
			// for the section captions. Because rows with the same date are adjacent, the loop
			// below can group them just by comparing each row with the previous one.
			String query = "SELECT m.recid recid, m.name name, strftime('%d-%m-%Y', md.date) date, m.type type, quantity, "+str+" taken , m.takenwhenneeded takenwhenneeded, md.remindercount remindercount FROM medicines m, medicine_dates md " +
					" WHERE md.date >= '"+strFromDt+"' AND md.date <= '"+strToDt+"'" +
					" AND m.recid = md.medicine_id " +
					"GROUP BY md.date, m.recid " +
					"ORDER BY md.date DESC,  UPPER(m.name) ASC";
			dbHelper = new MedicineHelper(History.this);
			dbHelper.open();
			cursor = dbHelper.executeQuery(query);
			// moveToFirst is false for an empty result, so flag stays true and the dialog below is
			// shown.
			if(cursor!= null && cursor.moveToFirst()){

				
				int indexName = cursor.getColumnIndex("name");
				int indexType = cursor.getColumnIndex("type");
				int indexTaken = cursor.getColumnIndex("taken");
				int indexDate = cursor.getColumnIndex("date");
				int indexQty = cursor.getColumnIndex("quantity");
				int indexTakenWhenNeeded = cursor.getColumnIndex("takenwhenneeded");
				String oldMedicineDate="";

				while (!cursor.isAfterLast()){
					String taken = cursor.getString(indexTaken); 
					String qty = cursor.getString(indexQty);
					// Boolean.parseBoolean is true only for the text "true" in any letter case;
					// every other stored value reads as false.
					boolean takenWhenNeeded = Boolean.parseBoolean(cursor.getString(indexTakenWhenNeeded));
					int remindercount = cursor.getInt(cursor.getColumnIndex("remindercount"));
					// When the date changes, the pills gathered for the previous date become one
					// section and a fresh list is started.
					if(!oldMedicineDate.equals(cursor.getString(indexDate)))
					{
						// Dates where nothing qualified get no header, because empty lists are
						// skipped.
						if(!oldMedicineDate.equals("") && arrMyPills.size() > 0)
						{
							HistoryAdapter myadapter=new HistoryAdapter(arrMyPills);
							adapter.addSection(oldMedicineDate,myadapter);

							flag = false;
						}
						oldMedicineDate=cursor.getString(indexDate);
						arrMyPills=new ArrayList<MyPills>();
					}

					// A non-zero taken sum lists that count. An as-needed medicine with no slot
					// taken but a reminder count above zero lists its dose quantity instead.
					// Anything else is left out.
					if(taken != null && !taken.equals("0")){

						MyPills myPillObj = new MyPills();
						myPillObj.setName(cursor.getString(indexName));
						myPillObj.setDosageType(cursor.getString(indexType));
						myPillObj.setCount(taken);
						
						try {
							// Half-tablet doses count as half the number taken
							if(qty.equals("1/2")){
								// For example, taken "4" becomes "2" and taken "3" becomes "1.5".
								// If taken is not an integer string, the parse throws and the
								// count set above stays.
								int value = Integer.parseInt(taken);
								
								boolean isEven = value % 2 == 0;
								if(isEven)
									taken = String.valueOf(value/2);		
								else
									taken = String.valueOf(value/2.0f);
									
								myPillObj.setCount(taken);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
						arrMyPills.add(myPillObj);
					}else if(takenWhenNeeded && remindercount > 0){
						
						try {
							// A quantity of "1/2" is shown as "0.5"; every other quantity is shown
							// as stored.
							if(qty.equals("1/2")){
								qty = String.valueOf(Float.parseFloat("0.5"));
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						MyPills myPillObj = new MyPills();
						myPillObj.setName(cursor.getString(indexName));
						myPillObj.setDosageType(cursor.getString(indexType));
						myPillObj.setCount(String.valueOf(qty));
						
						arrMyPills.add(myPillObj);
						
					}
					cursor.moveToNext();
				}

				// The loop only closes a group when the date changes, so the last date's pills are
				// added here.
				if(!oldMedicineDate.equals("") && arrMyPills.size() > 0)
				{
					HistoryAdapter myadapter=new HistoryAdapter(arrMyPills);
					adapter.addSection(oldMedicineDate,myadapter);

					flag = false;
				}
			}
			cursor.close();
			dbHelper.close();

			if(flag){
				UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
			}
		}
		else if(Historyvaule.equalsIgnoreCase("Reorderhistory"))
		{
			ReorderdetailHelper dbHelper = null;
			Cursor cursor = null;

			// Selects every reorder row in the range, newest first, comparing order_datetime as
			// text with the year-first bounds.
			String query = "SELECT * FROM reorder_detail " +
					"where order_datetime >= '"+strFromDt+"' AND order_datetime <= '"+strToDt+"' ORDER BY order_datetime DESC ";

			dbHelper = new ReorderdetailHelper(History.this);
			dbHelper.open();
			cursor = dbHelper.executeQuery(query);
			if(cursor!= null && cursor.moveToFirst()){

				int indexName = cursor.getColumnIndex("medicinename");
				int indexPid = cursor.getColumnIndex("Prescriptiondataid");
				int indexOrderDateTime = cursor.getColumnIndex("order_datetime");

				int indexQty = cursor.getColumnIndex("quantity");

				String oldDate="";
				String oldp_id="";

				while (!cursor.isAfterLast()){

					// Rows are grouped whenever the prescription id differs from the previous row.
					// Each section's caption is the order_datetime of its first row, and two runs
					// of the same id that are not adjacent become separate sections.
					if(!oldp_id.equals(cursor.getString(indexPid)))
					{
						// flag is not cleared here. The final add below always runs when the
						// cursor had any row, so that add alone decides the no-history dialog.
						if(!oldp_id.equals("") && arrReorderDetail.size() > 0)
						{
							HistoryReoderAdapter myadapter=new HistoryReoderAdapter(arrReorderDetail);
							adapter.addSection(oldDate,myadapter);
						}


						oldDate=cursor.getString(indexOrderDateTime);
						oldp_id=cursor.getString(indexPid);
						arrReorderDetail=new ArrayList<ReorderDetail>();

					}

					ReorderDetail reorderDetailobj = new ReorderDetail();
					reorderDetailobj.setmedicinename(cursor.getString(indexName));
					reorderDetailobj.setQuantity(cursor.getString(indexQty));
					reorderDetailobj.setprescriptiondataid(cursor.getString(indexPid));

					arrReorderDetail.add(reorderDetailobj);
					cursor.moveToNext();
				}

				if(!oldp_id.equals("") && arrReorderDetail.size() > 0)
				{
					HistoryReoderAdapter myadapter=new HistoryReoderAdapter(arrReorderDetail);
					adapter.addSection(oldDate,myadapter);
					flag = false;
				}

			}

			if(flag){
				UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
			}


			cursor.close();
			dbHelper.close();		
		}
		// Runs after either branch, so a cleared list also refreshes. In BloodPressure mode
		// neither branch runs and the list is simply emptied.
		adapter.notifyDataSetChanged();		
	}

	
	/**
	 * Generates a CSV file of the medication history for the selected dates and e-mails it
	 */
	private void generateCSVFile() {
		// Send can be pressed without pressing Done, so the same range checks are repeated here.
		String strFromDt = btnFrom.getText().toString().trim();
		String strToDt = btnTo.getText().toString().trim();

		if(strFromDt.length() == 0){
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
			return;
		}
		
		if(strToDt.length() == 0){
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
			return;
		}
		

		SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy");
		
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			strFromDt = myFormat.format(fromUser.parse(strFromDt));
			strToDt = myFormat.format(fromUser.parse(strToDt));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if(strToDt.compareTo(strFromDt) < 0){
			UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
			return;
		}
		
		// The same per-slot SUM as the on-screen query. Times is also indexed directly for the six
		// slot columns below, one entry per column from a1 to a6.
		String []Times= UDF.getTimes(this);
		String str="SUM (";
		for(int i = 0; i < Times.length; i++){
			str+=" CASE WHEN a"+(i+1)+" = 1 THEN 1 ELSE 0 END +";
		}
		if(str.length() > 0)
			str = str.substring(0, str.length()-1);
		str+=") * m.quantity";

		// Adds the raw slot flags a1 to a6, the reminder count and alert_time to the daily query.
		// With GROUP BY, these plain columns come from one row of each date-and-medicine group.
		// The date here uses slashes to match the CSV.
		String query = "SELECT md.a1 a1, md.a2 a2, md.a3 a3, md.a4 a4, md.a5 a5, md.a6 a6, md.remindercount remindercount, md.alert_time alert_time, m.recid recid, m.takenwhenneeded takenwhenneeded, m.name name, strftime('%d/%m/%Y', md.date) date, m.type type, quantity, "+str+" taken  FROM medicines m, medicine_dates md " +
		" WHERE md.date >= '"+strFromDt+"' AND md.date <= '"+strToDt+"'" +
		" AND m.recid = md.medicine_id " +
		"GROUP BY md.date, m.recid " +
		"ORDER BY md.date DESC,  UPPER(m.name) ASC";
		
		MedicineHelper dbHelper = new MedicineHelper(parentActivity);
		dbHelper.open();
		Cursor cursor = dbHelper.executeQuery(query);
		// With no rows, no file is written and no message is shown.
		if(cursor!= null && cursor.moveToFirst()){
			
			int indexName = cursor.getColumnIndex("name");
			int indexType = cursor.getColumnIndex("type");
			int indexDate = cursor.getColumnIndex("date");
			int indexRecID = cursor.getColumnIndex("recid");
			
			int indexA1 = cursor.getColumnIndex("a1");
			int indexA2 = cursor.getColumnIndex("a2");
			int indexA3 = cursor.getColumnIndex("a3");
			int indexA4 = cursor.getColumnIndex("a4");
			int indexA5 = cursor.getColumnIndex("a5");
			int indexA6 = cursor.getColumnIndex("a6");
		
			int indexTakenWhenNeeded = cursor.getColumnIndex("takenwhenneeded");
			
			
			// The name is built from the day-first labels, so each range gets its own file name.
			fileName = "pillManager_"+btnFrom.getText().toString().trim()+"_"+btnTo.getText().toString().trim()+".csv";
			try {
				// The file sits in the app's external files directory; FileWriter starts it empty,
				// so an earlier export with the same range is overwritten.
				File csvfile = new File(getExternalFilesDir(null), fileName);
				
				if (!csvfile.exists()) {
					csvfile.createNewFile();
				}
			
				
				BufferedWriter fbw = new BufferedWriter(new FileWriter(csvfile));
				
				// sb holds the main table rows, while sbRemider gathers the as-needed block so it
				// can be written after the whole main table.
				StringBuffer sb=new StringBuffer();
				StringBuffer sbRemider = new StringBuffer();
				StringBuffer sbHeader = new StringBuffer();
				// Slot times stored as HH:mm are written in 12-hour form with an AM/PM marker, for
				// example 14:30 becomes 02:30 PM.
				SimpleDateFormat inputFormat24 = new SimpleDateFormat("HH:mm");
				SimpleDateFormat inputFormat12 = new SimpleDateFormat("hh:mm a");
				
				SimpleDateFormat csvFormat = new SimpleDateFormat("dd/MM/yyyy");
				
				String fromDate = btnFrom.getText().toString().trim();
				String toDate = btnTo.getText().toString().trim();
				
				try {
					fromDate = csvFormat.format(fromUser.parse(fromDate));
					toDate = csvFormat.format(fromUser.parse(toDate));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				UDF.getPreference(parentActivity);
				// The address and postcode are wrapped in quotes because the joined value contains
				// a comma.
				sbHeader.append("Name ,"+UserPrefernces.getUserValue("firstname", "",parentActivity)+" "+UserPrefernces.getUserValue("lastname", "",parentActivity)).append("\n");
				sbHeader.append("Address ,"+"\""+UserPrefernces.getUserValue("user_address_1", "", parentActivity)+", "+UserPrefernces.getUserValue("user_postcode_1", "",parentActivity)+"\"").append("\n");
				sbHeader.append("Date Of Birth ,"+UserPrefernces.getUserValue("userdateofbirth", "",parentActivity)).append("\n\n");
				fbw.write(sbHeader.toString());
				
				
				sb.append("\""+String.format(getResources().getString(R.string.format_csv_header), 
								UserPrefernces.getUserValue("firstname", "",parentActivity),UserPrefernces.getUserValue("lastname", "",parentActivity), fromDate, toDate)+"\"\n\n");
				
				fbw.write(sb.toString());
				
				// There are six Time columns, one for each slot flag a1 to a6 written on every
				// row, so the columns stay aligned.
				fbw.write("Date, Time, Time, Time, Time,Time, Time, Medicine Name, Dose(s)\n");
				
				// Totals per medicine, keyed by recid, built from both the main rows and the
				// as-needed rows across every date in the range.
				HashMap<String, MyPills> medicineSummary = new HashMap<String, MyPills>();
				// Set to true by any written row of either kind; it decides whether the file is
				// e-mailed or the no-history dialog is shown.
				boolean flag = false;
				
				while(!cursor.isAfterLast()){
					
					String strTaken = cursor.getString(cursor.getColumnIndex("taken"));
					String qty = cursor.getString(cursor.getColumnIndex("quantity"));
					String alertTime = cursor.getString(cursor.getColumnIndex("alert_time"));
					int remindercount = cursor.getInt(cursor.getColumnIndex("remindercount"));
					boolean takenWhenNeeded = Boolean.parseBoolean(cursor.getString(indexTakenWhenNeeded));
					
					try {
						// Half-tablet doses count as half the number taken
						if(qty.equals("1/2")){
							int value = Integer.parseInt(strTaken);
							
							boolean isEven = value % 2 == 0;
							if(isEven)
								strTaken = String.valueOf(value/2);		
							else
								strTaken = String.valueOf(value/2.0f);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Rows with a positive count, after halving, go to the main table.
					if(Float.parseFloat(strTaken) > 0){
					
						sb=new StringBuffer();
						sb.append(cursor.getString(indexDate));
						sb.append(",");
						
						
						// Each slot column holds the formatted time only when that slot's flag is
						// set, and is otherwise left empty.
						String time_1="";
						if(cursor.getInt(indexA1) > 0){
							time_1 = inputFormat12.format(inputFormat24.parse(Times[0]));
						}
						sb.append(time_1);
						sb.append(",");
						
						String time_2="";
						if(cursor.getInt(indexA2) > 0){
							time_2 = inputFormat12.format(inputFormat24.parse(Times[1]));
						}
						sb.append(time_2);
						sb.append(",");
						
						
						String time_3="";
						if(cursor.getInt(indexA3) > 0){
							time_3 = inputFormat12.format(inputFormat24.parse(Times[2]));
						}
						sb.append(time_3);
						sb.append(",");
						
						String time_4="";
						if(cursor.getInt(indexA4) > 0){
							time_4 = inputFormat12.format(inputFormat24.parse(Times[3]));
						}
						sb.append(time_4);
						sb.append(",");
						
						String time_5="";
						if(cursor.getInt(indexA5 ) > 0){
							time_5 = inputFormat12.format(inputFormat24.parse(Times[4]));
						}
						sb.append(time_5);
						sb.append(",");
						
						String time_6="";
						if(cursor.getInt(indexA6) > 0){
							time_6 = inputFormat12.format(inputFormat24.parse(Times[5]));
						}
						sb.append(time_6);
						sb.append(",");
						sb.append("\"");
						// The name is quoted and inner quotes are doubled, following CSV
						// convention, so commas or quotes in a name do not shift the columns.
						sb.append(cursor.getString(indexName).replaceAll("\"", "\"\""));
						sb.append("\"");
						sb.append(",");
						sb.append(strTaken);
						
						// "Doses" is used only above 1, so counts of 0.5 and 1 are labelled
						// "Dose".
						if(Float.parseFloat(strTaken) > 1){
							sb.append(" Doses");
							sb.append("\n");
						}else{
							sb.append(" Dose");
							sb.append("\n");
						}
					
						fbw.write(sb.toString());
						
						flag = true;	
					} else if(takenWhenNeeded && remindercount > 0){
						// The as-needed block's title and column header are added once, on its
						// first row.
						if(sbRemider.length() == 0){
						
						sbRemider.append("\"\n\n"+String.format(getResources().getString(R.string.format_csv_header_as_taken_off), 
								UserPrefernces.getUserValue("firstname", "",parentActivity),UserPrefernces.getUserValue("lastname", "",parentActivity), fromDate, toDate)+"\"\n\n");
						
						sbRemider.append("Date, Time, Medicine Name, Dose(s)\n");	
						
						}
						// Nothing scheduled was taken, so report the dose quantity instead
						if(strTaken.equalsIgnoreCase("0")){
							try {
								if(qty.equals("1/2")){
									qty = String.valueOf(Float.parseFloat("0.5"));
								}	
							} catch (Exception e) {
								e.printStackTrace();
							}
							strTaken = qty;
						}
						
						sbRemider.append(cursor.getString(indexDate));
						sbRemider.append(",");
						// Keeps the part after the first space, which is the time portion of a
						// date-and-time value.
						if(alertTime != null && !TextUtils.isEmpty(alertTime)){
							alertTime = alertTime.split(" ")[1];
						}						
						sbRemider.append(alertTime);
						sbRemider.append(",");
						sbRemider.append("\"");
						sbRemider.append(cursor.getString(indexName).replaceAll("\"", "\"\""));
						sbRemider.append("\"");
						sbRemider.append(",");
						sbRemider.append(strTaken);
						if(Float.parseFloat(strTaken) > 1){
							sbRemider.append(" Doses");
							sbRemider.append("\n");
						}else{
							sbRemider.append(" Dose");
							sbRemider.append("\n");
						}
						
						flag |= true;	
					}
					
					// for summary
					if(medicineSummary.containsKey(cursor.getString(indexRecID))){
						MyPills summaryMedicine = medicineSummary.get(cursor.getString(indexRecID));
						float total = 0;
						try {
							total = Float.parseFloat(summaryMedicine.getCount());
							total += Float.parseFloat(strTaken);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						summaryMedicine.setCount(String.valueOf(total));
					}else{
						MyPills summaryMedicine = new MyPills();
						summaryMedicine.setCount(strTaken);
						summaryMedicine.setDosageType(cursor.getString(indexType));
						summaryMedicine.setName(cursor.getString(indexName));
						medicineSummary.put(cursor.getString(indexRecID), summaryMedicine);
					}
					
					cursor.moveToNext();
				}
				
				// The as-needed block is written after every main row, whether or not it has any
				// content.
				fbw.write(sbRemider.toString());
				
				if(medicineSummary.size() > 0){
					sb=new StringBuffer();
					sb.append("\n\"").append("Summary").append("\"\n\n");
					fbw.write(sb.toString());
					
					fbw.write("\"Medicine Name\",\"Dose(s)\"\n");
					
					
					
					// HashMap iteration order is unspecified, so summary rows come out in no set
					// order. Totals of zero, from rows where nothing was taken, are skipped.
					Iterator<String> it = medicineSummary.keySet().iterator();
					while(it.hasNext()){
						MyPills summaryMedicine = medicineSummary.get(it.next());
						
						float count = Float.parseFloat(summaryMedicine.getCount());
						
						if(count == 0){
							continue;
						}
						
						StringBuffer sbPill = new StringBuffer();
						sbPill.append("\"");
						sbPill.append(summaryMedicine.getName().replaceAll("\"", "\"\""));
						sbPill.append("\"");
						sbPill.append(",");
						sbPill.append(summaryMedicine.getCount());
						
						
						if(count > 1){
							sbPill.append(" Doses");
							sbPill.append("\n");
						}else{
							sbPill.append(" Dose");
							sbPill.append("\n");
						}
						
						
						fbw.write(sbPill.toString());
					}
				}				
				
				
				// The writer is closed before the file is handed to the e-mail step, so its
				// contents are on disk by then.
				fbw.close();
				if(flag){
					String strSubject = "My Medication History Between "+btnFrom.getText().toString().trim()+" To "+btnTo.getText().toString().trim();
					// The recipient is left empty and the CSV path is passed with the text/csv
					// type.
					UDF.sendEmail(parentActivity, "", strSubject, getResources().getString(R.string.HISTORY_EMAIL_BODY), "text/csv", csvfile.getPath());
				}else{
					// Rows existed but none were written; the file stays on disk until onDestroy
					// removes it.
					UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
				}

				
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		cursor.close();
		dbHelper.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1 comes from displayDialogToFillUserDetails. The result code is ignored, so Send
		// always re-runs its checks, and the details dialog shows again if fields are still empty.
		if(requestCode == 1){
			btnSend.performClick();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		
		// Removes the last exported CSV when the screen is destroyed.
		if(fileName != null && !fileName.equals("")){
			File csvfile = new File(getExternalFilesDir(null), fileName);
			if(csvfile.exists()){
				csvfile.delete();
			}
		}
		
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(parentActivity);
	}
	
	
	
	/**
	 * Rows for one date section of the daily history. A new row view is inflated on every call.
	 * The label is "Doses" only when the count parses to more than 1, and a count that fails to
	 * parse is labelled "Dose".
	 */
	private class HistoryAdapter extends BaseAdapter{
		
		ArrayList<MyPills> arrHistory;
		LayoutInflater inflater=getLayoutInflater();
		
		public HistoryAdapter(ArrayList<MyPills> arrHistory) {
			this.arrHistory = arrHistory;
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

		public View getView(int position, View covertview, ViewGroup arg2) {
			
			final MyPills obj = arrHistory.get(position);
			
			View view=inflater.inflate(R.layout.history_listview_row, null);
			TextView tvName = (TextView)view.findViewById(R.id.tvMedicineName);
			if(tvName != null){
				tvName.setText(obj.getName());
			}
			
			TextView tvTime=(TextView)view.findViewById(R.id.tvQty);
			if(tvTime != null){
				String dose = "Dose";
				float qty = 0;
				try {
					qty = Float.parseFloat(obj.getCount());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(qty > 1){
					dose = "Doses";
				}
				tvTime.setText(obj.getCount()+" "+dose);
			}
			
			return view;
		}

	}
	
	
	/**
	 * Rows for one prescription group in reorder mode, using the same row layout and Dose/Doses
	 * rule. Tapping a row offers to repeat the order.
	 */
	private class HistoryReoderAdapter extends BaseAdapter{
		
		ArrayList<ReorderDetail> arrHistory;
		LayoutInflater inflater=getLayoutInflater();
		
		public HistoryReoderAdapter(ArrayList<ReorderDetail> arrHistory) {
			this.arrHistory = arrHistory;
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

		public View getView(int position, View covertview, ViewGroup arg2) {
			
			final ReorderDetail myPills =arrHistory.get(position);

			
			View view=inflater.inflate(R.layout.history_listview_row, null);
			TextView tvName = (TextView)view.findViewById(R.id.tvMedicineName);
			if(tvName != null){
				tvName.setText(myPills.getmedicinename());
			}
			
			TextView tvQuantity=(TextView)view.findViewById(R.id.tvQty);
			if(tvQuantity != null){
				String dose = "Dose";
				float qty = 0;
				try {
					qty = Float.parseFloat(myPills.getQuantity());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(qty > 1){
					dose = "Doses";
				}
				tvQuantity.setText(myPills.getQuantity()+" "+dose);
			}
			
			
			
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
				// The repeat dialog is offered only when getMedicines returns at least one row;
				// otherwise the no-medicine message is shown.
				MedicineHelper MedicinedbHelper = new MedicineHelper(parentActivity);
				MedicinedbHelper.open();
				Cursor cursor = MedicinedbHelper.getMedicines();
				
				if (cursor != null && cursor.moveToFirst()) 
				 {
					
					showDialogokandcancel(getString(R.string.msg_recorder_repeat), parentActivity,myPills);
					
				}
				else
				{
							UDF.showDialog(getString(R.string.msg_no_medicine_history), parentActivity);
				}
				}
				
			});

			
			return view;
		}

	}
	
	
	
	
	/**
	 * Shows a Yes/No dialog. No only dismisses it; Yes dismisses it and opens ReOrderPrescription
	 * with the tapped row's prescription id.
	 */
	public void showDialogokandcancel(String msg, Activity activity, final ReorderDetail myPills)
		{
			
				final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.r_okcanceldialogview);
				
				TextView dialogTitle = (TextView)lDialog.findViewById(R.id.dialog_title);
				dialogTitle.setText(activity.getString(R.string.app_name));
				dialogTitle.setTypeface(UDF.getTypeface(activity));
				
				TextView dialogMessage = (TextView)lDialog.findViewById(R.id.dialog_message);
				dialogMessage.setText(msg);
				dialogMessage.setTypeface(UDF.getTypeface(activity));
				Button ok = (Button)lDialog.findViewById(R.id.ok);
				Button cancel=(Button)lDialog.findViewById(R.id.cancel);
				ok.setText(getString(R.string.label_yes));
				ok.setTypeface(UDF.getTypeface(activity));
				cancel.setTypeface(UDF.getTypeface(activity));
				cancel.setText(getString(R.string.label_No));
				cancel.setOnClickListener(new View.OnClickListener() 
				{
				
				@Override
				     public void onClick(View v) 
				     {
					 lDialog.dismiss();	
					 
				     }
				   });
				
				 ok.setOnClickListener(new View.OnClickListener() 
				 {
				
				@Override
				     public void onClick(View v) 
				     {
					 lDialog.dismiss();
				     Intent intentOrderReorder = new Intent(parentActivity, ReOrderPrescription.class);
			         intentOrderReorder.putExtra("prescriptiondataid", myPills.getprescriptiondataid());
			              
			         UDF.setAnimation_B_T(parentActivity);
				     startActivity(intentOrderReorder);
			             
				    }
				   });
				
				lDialog.show();
			}

	
	
	/**
	 * Shows a single-button prompt whose OK opens UserDetails with flag 2 for a result under
	 * reqType. onActivityResult only reacts when reqType is 1.
	 */
	public void displayDialogToFillUserDetails(final int reqType){
		
		final Dialog lDialog = new Dialog(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		
		TextView dialogTitle = (TextView)lDialog.findViewById(R.id.dialog_title);
		dialogTitle.setText(getString(R.string.app_name));
		dialogTitle.setTypeface(UDF.getTypeface(parentActivity));
		
		TextView dialogMessage = (TextView)lDialog.findViewById(R.id.dialog_message);
		dialogMessage.setText(getString(R.string.please_complete_personal_detail));
		dialogMessage.setTypeface(UDF.getTypeface(parentActivity));
		Button ok = (Button)lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(parentActivity));
		ok.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				Intent intentUserDetail = new Intent(parentActivity, UserDetails.class);
		        
		    	intentUserDetail.putExtra("flag", 2);
		    
		        lDialog.dismiss();
		        UDF.setAnimation_B_T(parentActivity);
		        startActivityForResult(intentUserDetail, reqType);
			}
		});
		
		lDialog.show();
	}
	
	/**
	 * Loads each button's two backgrounds by name, index 0 for the normal state and index 1 for
	 * the pressed state, then applies the index 0 images.
	 */
	private void SDcardTouseResource()
	{
		NextDrawablearr[0] =UDF.getDynamicDrawable("address_book_active",parentActivity);
		NextDrawablearr[1] =UDF.getDynamicDrawable("address_book_hover",parentActivity);
		
		backDrawablearr[0] =UDF.getDynamicDrawable("histroyviewactive",parentActivity);
		backDrawablearr[1] =UDF.getDynamicDrawable("histroyviewhover",parentActivity);
		
		cancelDrawablearr[0] =UDF.getDynamicDrawable("backactive",History.this);
		cancelDrawablearr[1] =UDF.getDynamicDrawable("backhover",History.this);
		
		btnCancel.setBackgroundDrawable(cancelDrawablearr[0]);
		btnDone.setBackgroundDrawable(backDrawablearr[0]);
		btnSend.setBackgroundDrawable(NextDrawablearr[0]);	
		
	}
	/**
	 * Swaps a button to its index 1 image on touch down and back to index 0 on release. Returning
	 * false lets the click still reach onClick.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) 
	{

		if (arg0 == btnCancel)
	   {
	    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
				btnCancel.setBackgroundDrawable(cancelDrawablearr[1]);
	    	}
	    	if(event.getAction() == MotionEvent.ACTION_UP) {
	    		btnCancel.setBackgroundDrawable(cancelDrawablearr[0]);
	    	}
	    } 
		
		
		else if (arg0 == btnSend)
	   {
	    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSend.setBackgroundDrawable(NextDrawablearr[1]);
	    	}
	    	if(event.getAction() == MotionEvent.ACTION_UP) {
	    		btnSend.setBackgroundDrawable(NextDrawablearr[0]);
	    	}
	    } 
		
		
	
		else if (arg0 == btnDone)
	   {
	    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
	    	}
	    	if(event.getAction() == MotionEvent.ACTION_UP) {
	    		btnDone.setBackgroundDrawable(backDrawablearr[0]);
	    	}
	    }
	    return false;
	}
	
	
}
