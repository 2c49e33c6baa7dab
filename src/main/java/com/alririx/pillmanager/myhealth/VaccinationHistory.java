/*
 * Shows the user's vaccination records whose reminder date falls in a chosen from/to range, and
 * emails the records in a range as a CSV file. Both range buttons hold dd-MM-yyyy text set by a
 * shared date picker, and the datepick field decides which button the picked date goes to. The
 * Done button reloads the list through displayDailyHistory, which groups cursor rows into one
 * section per record id. The Send button first makes the user complete their personal details,
 * then writes the file with generatevaccinationReadingCSVFile and hands its path to UDF.sendEmail.
 */
package com.alririx.pillmanager.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.entity.VaccinationReadingentity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.pillactivity.VaccinationActivity;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccinationHistory extends VaccinationActivity implements
		View.OnClickListener {

	Button btnFrom, btnTo,btnDone;
	ListView lvHostory;
	ArrayList<VaccinationReadingentity> arrSelectedHistory;

	private SectionedAdapter adapter;
	static String Tag = "BloodPressureHistory";
	Button btnclear,btn_send;
	/**
	 * When true, the next date picked in the shared picker is written to the From button; when
	 * false, it goes to the To button.
	 */
	boolean datepick = true;
	/**
	 * Dialog id passed to showDialog; onCreateDialog only builds a dialog for this id.
	 */
	private static final int  DATE_PICKER_ID = 1;
	LinearLayout llviewcontaner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vaccinationhistroy);		
		
		// parentActivity must be set before mappingWidgets, because SDcardTouseResource and the
		// touch handlers load drawables through it.
		parentActivity = this;
		
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		registerBaseActivityReceiver();
		Flagmyhealth=true;
		mappingWidgets();
		handleBackgrounds(rb_vaccinationhistory);
		
		rb_vaccinationhistory.setClickable(false);
		
		// The range comes from intent extras; when the activity is restarted without them, both
		// buttons end up empty and no list is loaded.
		dateFrom = getIntent().getStringExtra("dateFrom");
		dateto = getIntent().getStringExtra("dateto");
		
		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);
		// Each section header is inflated fresh and shows the caption passed to addSection, which
		// is the createddate of the section's first row.
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {

				View result = getLayoutInflater().inflate(R.layout.section_listview_header, null);
				TextView tv = (TextView) result.findViewById(R.id.tvTitle);
				tv.setText(caption);
				return result;
			}
		};
		

		lvHostory.setAdapter(adapter);
		// The list is filled at start only when both bounds arrived; show_empty_message is false,
		// so an empty result stays silent here.
		if (btnFrom.length() > 0 && btnTo.length() > 0) {

			displayDailyHistory(false, false);
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	@Override
	protected void mappingWidgets() {
	
		// The superclass maps the inherited widgets first; btn_setciticallimit and btn_Graphview
		// are only usable after that call.
		super.mappingWidgets();
		classflag=false;
		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnTo = (Button) findViewById(R.id.btnTo);
		btnDone = (Button) findViewById(R.id.btnDone);
		lvHostory = (ListView) findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		btnclear = (Button) findViewById(R.id.btnclear);
		btn_send = (Button) findViewById(R.id.btnSend);
		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
	
		
		btn_send.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		// Touch listeners only swap button backgrounds between the idle and pressed drawables; the
		// click listeners set above do the work.
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		

		// Must run after btnDone and btn_send are found, because it sets their idle backgrounds.
		SDcardTouseResource();
		llviewcontaner = (LinearLayout)findViewById(R.id.llviewcontaner);
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		 if (btnclear == v) {
			 finishClassCallback();
		 }
		 else if( btn_send == v){
			 // Each of the six profile values counts as missing when it is null or empty.
			 boolean isDetailMissing = TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, parentActivity))
					 || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, parentActivity))
					 || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, parentActivity))
					 || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, parentActivity))
					 || TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, parentActivity))
					 || TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, parentActivity));
			 // for country 240 only the postcode is required
			 if (SelectCountry.countryId == 240
					 ? TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, parentActivity))
					 : isDetailMissing) {
				 // Request code 1 brings control back through onActivityResult, which clicks Send
				 // again so the export resumes after the details are saved.
				 displayDialogToFillUserDetails(1);
					
				}else{
					String fromDate = btnFrom.getText().toString().trim();
					String toDate = btnTo.getText().toString().trim();
					
					if (fromDate.length() == 0) {
						UDF.showDialog(getString(R.string.error_select_fromdate),
								parentActivity);
					} else if (toDate.length() == 0) {
						UDF.showDialog(getString(R.string.msg_select_to_date),
								parentActivity);
					} else {
						// Both patterns are dd-MM-yyyy, so this pass re-formats the bounds in the
						// same shape; a yyyy-MM-dd copy is then made just for the order check.
						SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
						SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

						String fromSortable = fromDate;
						String toSortable = toDate;
						try {
							fromDate = outputFormat.format(inputFormat.parse(fromDate));
							toDate = outputFormat.format(inputFormat.parse(toDate));
							SimpleDateFormat sortableFormat = new SimpleDateFormat("yyyy-MM-dd");
							fromSortable = sortableFormat.format(inputFormat.parse(fromDate));
							toSortable = sortableFormat.format(inputFormat.parse(toDate));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// the end date must not lie before the start date
						if (toSortable.compareTo(fromSortable) < 0) {								
							Toast.makeText(parentActivity, parentActivity.getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();								
							return;
						}
						// A null or empty path means no file was written or no row passed the row
						// filters, which leads to the no-history dialog below.
						String path_ = generatevaccinationReadingCSVFile(fromDate, toDate, parentActivity);
						if (path_ != null && path_.length() > 0) {
		 					// The subject names both bounds in dd-MM-yyyy form; the recipient
		 					// argument is an empty string.
		 					String sub = "My vaccination History Between " + fromDate.trim() + " To "
									+ toDate.trim();
							
		 					UDF.sendEmail(parentActivity, "", sub,parentActivity.getResources().getString(R.string.VaccinationHISTORY_EMAIL_BODY), "text/csv", path_);
		 					
						} else {
							UDF.showDialog(parentActivity.getString(R.string.error_no_history_available),
									parentActivity);
						}
					}
		 					
		 			}					
		 }
		else if (v == btnFrom) {
			datepick = true;
			VisibilityMethod();

		} else if (v == btnTo) {
			datepick = false;
			VisibilityMethod();

		}
			else if(v==btnDone){
			
				displayDailyHistory(false, true);				
			}

	}



	private void VisibilityMethod() {

		// Activity.showDialog builds the dialog once per id and reuses it, so later openings show
		// the last date picked instead of today.
		showDialog(DATE_PICKER_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID: {
			// open a date picker set to the current date
			final Calendar c = Calendar.getInstance();
			return new DatePickerDialog(this, datePickerListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}

		default:
			break;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// set selected date into the from or to button
			if (datepick) {
				// Month from the picker is zero-based, hence the plus one; the text is built as
				// day-month-year so it matches the dd-MM-yyyy pattern parsed elsewhere.
				btnFrom.setText(new StringBuilder().append(UDF.pad(selectedDay))
						.append("-").append(UDF.pad(selectedMonth + 1)).append("-")
						.append(UDF.pad(selectedYear)));
			} else {
				btnTo.setText(new StringBuilder().append(UDF.pad(selectedDay))
						.append("-").append(UDF.pad(selectedMonth + 1)).append("-")
						.append(UDF.pad(selectedYear)));

			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled and the result code is not checked, so even cancelling
		// the details screen makes Send run its checks again.
		if (requestCode == 1) {
			btn_send.performClick();
		}

	}
	
	private void displayDialogToFillUserDetails(final int reqType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(parentActivity,
								UserDetails.class);
						// The value 4 is passed as the flag extra to UserDetails; its meaning is
						// decided by that screen.
						intent.putExtra("flag", 4);
						startActivityForResult(intent, reqType);
						UDF.setAnimation_B_T(parentActivity);
					}
				});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}
	
	
	  /**
	   * Restarts this activity with no date extras, so both buttons come back empty and the list
	   * is blank.
	   */
	  private void finishClassCallback() {
	        Intent intent = new Intent(this, VaccinationHistory.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        finish();
	        // FLAG_ACTIVITY_CLEAR_TOP is set on the new intent, and overridePendingTransition(0,
	        // 0) below suppresses the switch animation.
	        startActivity(intent);
	  
	        overridePendingTransition(0, 0);
		}

	/**
	 * The refresh argument is not read; show_empty_message is true only from the Done button, so a
	 * no-data dialog appears just after an explicit reload.
	 */
	private void displayDailyHistory(Boolean refresh, boolean show_empty_message) {
		
		String fromDate = btnFrom.getText().toString().trim();
		String toDate = btnTo.getText().toString().trim();
		
		
		String fnlfromDate = btnFrom.getText().toString().trim();
		String fnltoDate = btnTo.getText().toString().trim();
		
		String fnlfromDate_2 = btnFrom.getText().toString().trim();
		String fnltoDate_2 = btnTo.getText().toString().trim();

		
		
		
		// Empty bounds stop the method before the adapter is cleared, so the list on screen keeps
		// its previous contents.
		if (fromDate.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_fromdate),
					parentActivity);
			return;

		} else if (toDate.length() == 0) {
			UDF.showDialog(getString(R.string.msg_select_to_date),
					parentActivity);
			return;
		}

		SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

		SimpleDateFormat outputFormat_2 = new SimpleDateFormat("yyyyMMdd");
		
		SimpleDateFormat outputFormat_3 = new SimpleDateFormat("yyyy-MM-dd");

		
		// Converting dd-MM-yyyy to yyyy-MM-dd makes string order follow time order: as dd-MM text
		// the 31st of one month sorts after the 1st of the next, but with year and month first it
		// does not.
		try {
			fromDate = outputFormat.format(inputFormat.parse(fromDate));
			toDate = outputFormat.format(inputFormat.parse(toDate));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// the end date must not lie before the start date
		if (toDate.compareTo(fromDate) < 0) {
			
			UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate),
					parentActivity);
			return;
		}
		// Converts the bounds back to dd-MM-yyyy and builds the yyyy-MM-dd forms that the query
		// below compares against reminderdate.
		try {
			fromDate = inputFormat.format(outputFormat.parse(fromDate));
			toDate = inputFormat.format(outputFormat.parse(toDate));
			
			 fnlfromDate = outputFormat_2.format(inputFormat.parse(fnlfromDate));
			 fnltoDate = outputFormat_2.format(inputFormat.parse(fnltoDate));
			 
			 
			 fnlfromDate_2 = outputFormat_3.format(inputFormat.parse(fnlfromDate_2));
			 fnltoDate_2 = outputFormat_3.format(inputFormat.parse(fnltoDate_2));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clearing first keeps the list from holding stale sections, including when the query
		// returns nothing.
		adapter.clear();

		lvHostory.setVisibility(View.VISIBLE);
		arrSelectedHistory = new ArrayList<VaccinationReadingentity>();
		ArrayList<VaccinationReadingentity> arrDailyImportedHistory = new ArrayList<VaccinationReadingentity>();
		
		HistoryBloodpressureAdapter dailyHistoryAdapter;
		boolean isNoData = true;
		String strDateToCompare = "";
		
		VaccinationReadingHelper vaccinationHelper = new VaccinationReadingHelper(this);
		vaccinationHelper.open();
		
		
		Cursor cur = null;

		// Bounds are compared as text. The lower bound also lets in a bare date equal to the start
		// day. The upper bound with 23:59:59 lets in values such as start-of-range date plus a
		// time on the last day, which sort after the bare date but before that bound. Rows whose
		// endeffdate is empty, null or the all-zero datetime are left out.
		cur = vaccinationHelper
				.executeQuery("SELECT * FROM Vaccination where ((reminderdate >= '"
						+ fnlfromDate_2 + "' OR reminderdate >= '" + fnlfromDate_2+" 00:00:00" +"')AND (reminderdate <= '"
						+ fnltoDate_2 + "' OR reminderdate <= '" +fnltoDate_2+" 23:59:59" + "')AND (endeffdate NOT IN ('0000-00-00 00:00:00','') AND endeffdate IS NOT NULL))ORDER BY recid DESC");
		
		int colrecid = -1;
		int colvaccin = -1;
		int colcreateddate = -1;
		int colcreatedtime = -1;
		
		int colendefectdate = -1;
		int colreminderdate = -1;
		
		String previous_recid = "";
		
		// On an empty or null cursor the loop is skipped and isNoData stays true.
		if (cur != null && cur.moveToFirst()) {
			colrecid = cur.getColumnIndex("recid");
			colvaccin = cur.getColumnIndex("vaccin");
			colcreateddate = cur.getColumnIndex("createddate");
			colcreatedtime = cur.getColumnIndex("createdtime");
			colendefectdate = cur.getColumnIndex("endeffdate");
			colreminderdate = cur.getColumnIndex("reminderdate");
			
			// rows are grouped into one section per record id
			while(cur.isAfterLast() == false ){
				
				String recid = cur.getString(colrecid);
				String createddate = cur.getString(colcreateddate);
				
				
				VaccinationReadingentity entity = new VaccinationReadingentity();
				
				// Rows arrive in recid descending order, so equal ids are adjacent. A change of id
				// closes the previous group as one section. Example: ids 7, 7, 5 give a section of
				// two rows captioned with the first row's createddate, then a section of one row.
				if(!previous_recid.equals(recid)){
					
					// The first row has no earlier group to close, so this branch does nothing.
					if (previous_recid.equals("")) {
						
						
					}else{
						
						if (arrDailyImportedHistory != null && arrDailyImportedHistory.size() > 0) {
							
							dailyHistoryAdapter = new HistoryBloodpressureAdapter(
									arrDailyImportedHistory);
							adapter.addSection(strDateToCompare,dailyHistoryAdapter);
							arrDailyImportedHistory = new ArrayList<VaccinationReadingentity>();
						}
					}
					
					strDateToCompare = createddate;
					
					previous_recid = recid;
					
					arrDailyImportedHistory = new ArrayList<VaccinationReadingentity>();
				}
				entity.setrecid(cur.getLong(colrecid));
				entity.setcreatedtime(cur.getString(colcreatedtime));
				entity.setcreateddate(cur.getString(colcreateddate));
				entity.setvaccination(cur.getString(colvaccin));
				entity.setReminderdate(cur.getString(colreminderdate));
				entity.setEndeffective(cur.getString(colendefectdate));
				arrDailyImportedHistory.add(entity);
					
				cur.moveToNext();
						
			}
			// The last group is never closed inside the loop, so it is added here; isNoData
			// becomes false only when this final section is added.
			if(previous_recid.equals("")){
				isNoData = true;
			}else{
				if (arrDailyImportedHistory != null && arrDailyImportedHistory.size() > 0) {
					
					dailyHistoryAdapter = new HistoryBloodpressureAdapter(
							arrDailyImportedHistory);
					adapter.addSection(strDateToCompare,dailyHistoryAdapter);
					isNoData = false;
				}
			}
		}
		
		if (show_empty_message && isNoData) {
			UDF.showDialog(getString(R.string.error_no_history_available),
					parentActivity);

		}
		// The cursor and helper are closed before notifyDataSetChanged redraws the list from the
		// sections already built.
		cur.close();
		vaccinationHelper.close();

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adapts one section's list of vaccination rows; a new instance is made for each record-id
	 * group.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<VaccinationReadingentity> arrHistory;

		public HistoryBloodpressureAdapter(ArrayList<VaccinationReadingentity> arr) {
			this.arrHistory = arr;
			inflater = getLayoutInflater();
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
			return position;
		}

		@Override
		public View getView(int position, View convenview, ViewGroup parent) {

			// A fresh row view is inflated for every position, and convenview is not reused.
			VaccinationReadingentity objEntity = arrHistory.get(position);
		
			View v; 
				v = inflater.inflate(R.layout.vaccinationreading_listview_row, null);
			
			TextView txt_vaccination = (TextView) v.findViewById(R.id.txt_vaccination);
			TextView txt_vaccinationtime = (TextView) v.findViewById(R.id.txt_vaccinationtime);
			
			ImageView img_archive = (ImageView) v
					.findViewById(R.id.imageView1);
			
			txt_vaccination.setTypeface(UDF.getTypeface(parentActivity));
			txt_vaccinationtime.setTypeface(UDF.getTypeface(parentActivity));
			
			// Only the text before the first space is parsed as yyyy-MM-dd and shown as
			// dd-MM-yyyy, so any time part is dropped; if parsing fails, that date part is shown
			// as stored.
			if(objEntity.getReminderdate().length() >0){
	            
	                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
	            
	                try {
						Date date = format2.parse(objEntity.getReminderdate().split(" ")[0] );
	                	SimpleDateFormat formatReq = new SimpleDateFormat("dd-MM-yyyy");
	                	String strreminderdate = formatReq.format(date.getTime());
	                	
	                	txt_vaccinationtime.setText("Reminder Date :- "+strreminderdate);
	                	
	                
					} catch (ParseException e) {
						txt_vaccinationtime.setText("Reminder Date :- "+objEntity.getReminderdate().split(" ")[0]);
						e.printStackTrace();
					}
                	
	        
			}else{
				
				txt_vaccinationtime.setText("Reminder Date :- "+"");
			}
		
			

			txt_vaccination.setText(getString(R.string.label_myvaccine) + " : "	+ objEntity.getvaccination());

			// The archive icon in the shared row layout is always hidden here.
			img_archive.setVisibility(View.GONE);
			return v;
		}

	}



	private void SDcardTouseResource(){
		
		
 		
        // Index 0 holds the idle drawable and index 1 the pressed one; onTouch relies on that
        // order for both arrays.
        NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active", parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover", parentActivity);
		
		backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive", parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover", parentActivity);
		btnDone.setBackgroundDrawable(backDrawablearr[0]);
		btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
			// ACTION_DOWN shows the pressed drawable and ACTION_UP restores the idle one.
			if (view == btn_send) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 btn_send.setBackgroundDrawable(NextDrawablearr[1]);
				 }
				 if (event.getAction() == MotionEvent.ACTION_UP) {
					 btn_send.setBackgroundDrawable(NextDrawablearr[0]);
				 }
		}
		else if(view==btnDone){
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {
				 btnDone.setBackgroundDrawable(backDrawablearr[1]);
			 }
			 if (event.getAction() == MotionEvent.ACTION_UP) {
				 btnDone.setBackgroundDrawable(backDrawablearr[0]);
			 }
		}
		
		// The inherited flag is returned; when it is true the touch is consumed and the framework
		// does not deliver the matching click.
		return flag;
	}
	
	public static String generatevaccinationReadingCSVFile(String fromDate,
			String toDate, Activity activity) {

		// The bounds, passed in dd-MM-yyyy form, are compared year first (yyyyMMdd) with the
		// stored createddate. Rows come newest first.
		String sortFrom = fromDate, sortTo = toDate;
		try {
			sortFrom = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("dd-MM-yyyy").parse(fromDate));
			sortTo = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("dd-MM-yyyy").parse(toDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For a createddate stored as dd-MM-yyyy, characters 7 to 10 are the year, 4 to 5 the
		// month and 1 to 2 the day, so the concatenation yields yyyyMMdd for comparison with the
		// converted bounds.
		String strquery = "SELECT * FROM Vaccination where substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2) >= '"
				+ sortFrom + "' AND substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2) <= '" + sortTo
				+ "' ORDER BY createddate DESC ";

		// The query runs through the blood-pressure helper's executeQuery against the Vaccination
		// table, and both helper and cursor are closed at the end.
		BloodPressureHelper mHistoryHelper = new BloodPressureHelper(activity);
		mHistoryHelper.open();
		String strFileName;
		Cursor c = mHistoryHelper.executeQuery(strquery);

		int createddate = -1;
		int createdtime = -1;
		int vaccin = -1;
		int endeffdate = -1;
		int reminderdate = -1;
		String path = null;
		// Column indexes are looked up once; the cursor is moved to the first row again below
		// before the rows are written.
		if (c != null && c.moveToFirst()) {
			vaccin = c.getColumnIndex("vaccin");
			createddate = c.getColumnIndex("createddate");
			createdtime = c.getColumnIndex("createdtime");
			endeffdate = c.getColumnIndex("endeffdate");
			reminderdate = c.getColumnIndex("reminderdate");
		}
		
		
		// The file is written to the app's own external files folder. It is named after both
		// bounds, so exporting the same range again truncates and overwrites the earlier file.
		if (c != null && c.moveToFirst()) {
			File dir = null;
			strFileName = "Vaccination_" + fromDate + "_" + toDate + ".csv";

			try {
				dir = new File(activity.getExternalFilesDir(null), strFileName);

				if (!dir.exists()) {
					dir.createNewFile();
				}
				BufferedWriter br = new BufferedWriter(new FileWriter(dir));
				StringBuffer sbfforSpace = new StringBuffer();
				StringBuffer sbf = new StringBuffer();
				StringBuffer sbf2 = new StringBuffer();
				java.text.SimpleDateFormat input = new SimpleDateFormat(
						"dd-MM-yyyy");
				java.text.SimpleDateFormat output = new SimpleDateFormat(
						"dd-MM-yyyy");
				String strReformattedStartDate = fromDate.trim();
				String strReformattedEndDate = toDate.trim();
				try {
					strReformattedStartDate = output.format(input
							.parse(strReformattedStartDate));
					strReformattedEndDate = output.format(input
							.parse(strReformattedEndDate));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The header holds the user's name, their address and postcode quoted as one CSV
				// field, date of birth, a blank line, then the quoted range heading built from the
				// resource format.
				sbf2.append("Name ,"
								+ UserPrefernces.getUserValue("firstname", "",
										activity)
								+ " "
								+ UserPrefernces.getUserValue("lastname", "",
										activity)).append("\n");
				sbf2.append("Address ,\""
						+ UserPrefernces.getUserValue("user_address_1", "",
								activity)
						+ ", "
						+ UserPrefernces.getUserValue("user_postcode_1", "",
								activity) + "\"").append("\n");
				sbf2.append("Date Of Birth ,"
						+ UserPrefernces
								.getUserValue("userdateofbirth", "", activity))
						.append("\n").append("\n");

				sbf2.append("\""
						+ String.format(activity.getResources().getString(
								R.string.format_csv_headervaccinationreading),
								strReformattedStartDate, strReformattedEndDate)
						+ "\"\n\n");
				

				// Column header; each data row below ends with an extra trailing comma before its
				// newline.
				sbf2.append("CreateDate , Vaccine,ReminderDate,ReminderEndTime ")
						.append("\n");

				br.write(sbf2.toString());
				Boolean csvFlag = false;

				while (c.isAfterLast() == false) {
						
						// Rows with no reminder date are written with an empty reminder field, and
						// the all-zero endeffdate value is written as an empty field.
						if (c.getString(reminderdate) == null || c.getString(reminderdate).equalsIgnoreCase("")) {
							csvFlag = true;
							sbf.setLength(0);
							sbf.append(c.getString(createddate)+ " "					
								+ c.getString(createdtime)).append(",");
							sbf.append(c.getString(vaccin) != null ? c
									.getString(vaccin) : "");
							sbf.append(",");
							sbf.append(c.getString(reminderdate) != null ? c
									.getString(reminderdate) : "");
							sbf.append(",");
							sbf.append(c.getString(endeffdate).equalsIgnoreCase(
									"0000-00-00 00:00:00") ? "" : c
									.getString(endeffdate));
							sbf.append(",");
							sbf.append("\n");
							br.write(sbf.toString());
							sbf.setLength(0);

						} else if (!c.getString(reminderdate).equalsIgnoreCase(
								"")
								&& c.getString(endeffdate) != null
								&& !c.getString(endeffdate).equalsIgnoreCase(
										"0000-00-00 00:00:00")) {
							csvFlag = true;
							sbf.setLength(0);
							
							// keeps the stored value if it cannot be reformatted
							String strReminderdate = c.getString(reminderdate);
							
			                String input_date=c.getString(reminderdate);
			                SimpleDateFormat  format1=new SimpleDateFormat("yyyy-MM-dd");
			                Date dt1=null;
			                try {
			                	
			                	// DateFormat.parse reads from the start of the text and ignores
			                	// what follows, so a stored date with a time part still gives its
			                	// date, written as dd-MM-yyyy.
			                	dt1 = format1.parse(input_date);
			                	SimpleDateFormat format2=new SimpleDateFormat("dd-MM-yyyy");
			                	strReminderdate= ""+format2.format(dt1);
			                	
			                } catch (ParseException e) {

								
								e.printStackTrace();
							} 
			              

							sbf.append(c.getString(createddate)+ " "	+ c.getString(createdtime)).append(",");
							sbf.append(c.getString(vaccin) != null ? c.getString(vaccin) : "");
							sbf.append(",");
							sbf.append(strReminderdate != null ? strReminderdate : "");
							sbf.append(",");
							sbf.append(c.getString(endeffdate).equalsIgnoreCase("0000-00-00 00:00:00") ? "" : c.getString(endeffdate) );
							sbf.append(",");
							sbf.append("\n");
							br.write(sbf.toString());
							sbf.setLength(0);

						}
						
					c.moveToNext();
				}

				// csvFlag is set only when at least one data row was written, so a file holding
				// just the header yields a null path.
				if (csvFlag) {
					path = dir.getPath();
				}

				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		c.close();
		mHistoryHelper.close();

		return path;
	}
	
	@Override
	public void onBackPressed() {
		 // Going back returns to MyHealth with FLAG_ACTIVITY_CLEAR_TOP and plays the right-to-left
		 // transition.
		 Intent i = new Intent(parentActivity, MyHealth.class);
		 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(i);	
		 finish();
		UDF.setAnimation_R_L(parentActivity);
		super.onBackPressed();
	}
}
