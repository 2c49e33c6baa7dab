/*
 * An activity that lists INR readings between two chosen dates and emails the same range as a CSV
 * file. The range is held only as dd-MM-yyyy text on the From and To buttons. That text starts
 * from the "dateFrom" and "dateto" intent extras and is later set by the date picker. The list
 * load and the CSV export each rebuild yyyyMMdd keys from that text so that dates compare in
 * calendar order. Send first checks the saved profile fields. If any are missing, it opens
 * UserDetails for result 1, and onActivityResult clicks Send again so the check repeats.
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
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.pillactivity.INRReadingActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Relies on fields and helpers of INRReadingActivity, such as parentActivity, dateFrom, dateto,
 * the tab buttons, the drawable arrays, flag and CheckLimitOfINR, and both reads and writes them.
 */
public class INRHistory extends INRReadingActivity implements View.OnClickListener{

	static String Tag="INRHistory";
	LinearLayout llviewcontaner;
	Button btnFrom,btnTo;
	Button btnDone;
	Button btn_send,btnclear;
	ListView lvHostory;
	ArrayList<INRReadingentity> arrSelectedHistory ;
	/**
	 * True sends the next picked date to the From button and false sends it to the To button;
	 * onClick sets it before showDialog(1), and onDateSet reads it.
	 */
	boolean datepick=true;
	/**
	 * Cleared and refilled on every displayDailyHistory call, with one section per group of rows,
	 * each headed by that group's createddate.
	 */
	private SectionedAdapter adapter;
 @Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 setContentView(R.layout.inrhistroy);
	 // Must be set before mappingWidgets and the handlers below, because they pass parentActivity
	 // as their context.
	 parentActivity=this;
	 registerBaseActivityReceiver();
	 Flagmyhealth=true;
	mappingWidgets();
	handleBackgrounds(rb_inrhistory);
	rb_inrhistory.setClickable(false);
	
	// Without these extras the buttons get no text, so the length check below skips the first
	// load.
	dateFrom=getIntent().getStringExtra("dateFrom");
	dateto=getIntent().getStringExtra("dateto");

	btnFrom.setText(dateFrom);
	btnTo.setText(dateto);
	
    adapter = new SectionedAdapter() {
    // Each header is inflated fresh and captioned with the section's date string.
    protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
    View result = getLayoutInflater().inflate(R.layout.section_listview_header, null);
    ((TextView) result.findViewById(R.id.tvTitle)).setText(caption);
    return(result);
	}
	};
    lvHostory.setAdapter(adapter);
    // Passes showErrorMessage false, so opening the screen on an empty range shows no dialog.
    if( btnFrom.length() > 0 && btnTo.length() > 0 ){
    	displayDailyHistory(false,false);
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
	classflag=false;
	FlagGraph=true;

		btnFrom = (Button)findViewById(R.id.btnFrom);
		btnTo=(Button)findViewById(R.id.btnTo);
		btnDone = (Button)findViewById(R.id.btnDone);
		
		lvHostory = (ListView)findViewById(R.id.lvHostory);
		lvHostory.setFocusable(false);
		lvHostory.setFocusableInTouchMode(false);
		
		btnclear=(Button)findViewById(R.id.btnclear);
		   btn_send=(Button)findViewById(R.id.btnSend);
		   
		   btnclear.setOnClickListener(this);
		   btnFrom.setOnClickListener(this);
		   btnTo.setOnClickListener(this);
		   btn_send.setOnClickListener(this);
		   btnDone.setOnClickListener(this);
		   // The touch listeners only swap background drawables; the clicks are still handled by
		   // onClick.
		   btnDone.setOnTouchListener(this);
		   btn_send.setOnTouchListener(this);
	// Must run after btnDone and btn_send are found, because it sets their backgrounds.
	SDcardTouseResource();
	    llviewcontaner=(LinearLayout)findViewById(R.id.llviewcontaner);
		btn_setciticallimit.setVisibility(View.VISIBLE);
		btn_Graphview.setVisibility(View.VISIBLE);
		txt_spacecheck_1.setVisibility(View.VISIBLE);
	}



@Override
public void onClick(View v) {
	// The superclass handles its own shared views first; the branches below only match this
	// screen's buttons.
	super.onClick(v);
	if(btnclear==v)
	{
		finishClassCallback();
	}
	
	else if(btn_send==v)
	{
		// In country 240 only the postcode is required, elsewhere the other personal details
		if (SelectCountry.countryId == 240
				? TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, parentActivity))
				: (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, parentActivity))
				|| TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, parentActivity))
				|| TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, parentActivity))
				|| TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, parentActivity))
				|| TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, parentActivity))
				|| TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, parentActivity)))) {
			
			// Request code 1 is returned to onActivityResult, which presses Send again once
			// UserDetails closes.
			displayDialogToFillUserDetails(1);
		} else {

			// The dates are checked here rather than in displayDailyHistory, so Send works even if
			// the list was never loaded.
			String dateFromDisplay = btnFrom.getText().toString().trim();
			String dateToDisplay = btnTo.getText().toString().trim();
			if (dateFromDisplay.length() == 0) {
				UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
				return;
			}
			if (dateToDisplay.length() == 0) {
				UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
				return;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormatPersonal = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat sortableFormat = new SimpleDateFormat("yyyyMMdd");
			String dateFromSortable = dateFromDisplay;
			String dateToSortable = dateToDisplay;
			try {
				// Parsing and formatting again with the same pattern normalises the text; a
				// lenient parse of "5-3-2024" comes back as "05-03-2024".
				dateFromDisplay = dateFormatPersonal.format(dateFormat.parse(dateFromDisplay));
				dateToDisplay = dateFormatPersonal.format(dateFormat.parse(dateToDisplay));
				// Builds compare keys; for example 05-03-2024 becomes 20240305. If parsing fails,
				// the catch leaves the raw button text in the key variables.
				dateFromSortable = sortableFormat.format(dateFormat.parse(dateFromDisplay));
				dateToSortable = sortableFormat.format(dateFormat.parse(dateToDisplay));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A plain string compare works on the yyyyMMdd keys: from 28-02-2024 to 01-03-2024
			// gives 20240301 against 20240228, which is allowed, whereas comparing the dd-MM text
			// would reject it.
			if (dateToSortable.compareTo(dateFromSortable) < 0) {
				Toast.makeText(parentActivity,
						parentActivity.getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();
				return;
			}

			// Receives the dd-MM-yyyy strings and does its own conversion. A null or empty path
			// means no rows were written.
			String attachment = generateBMIReadingCSVFile(dateFromDisplay, dateToDisplay, parentActivity);
			if (attachment != null && attachment.length() > 0) {

				String subject = "My INR History Between " + dateFromDisplay.trim() + " To " + dateToDisplay.trim();
				// The recipient is left empty so the user picks one in the mail app; the CSV path
				// goes as the text/csv attachment.
				UDF.sendEmail(parentActivity, "", subject,
						parentActivity.getResources().getString(R.string.INRHISTORY_EMAIL_BODY), "text/csv", attachment);
			} else {

				UDF.showDialog(parentActivity.getString(R.string.error_no_history_available), parentActivity);
			}
		}
		
	}
	
	else if(v==btnFrom)
	{
		datepick=true;
		VisibilityMethod();
	}
	
	else if(v==btnTo)
	{
		datepick=false;
		VisibilityMethod();
	}
	else if(v==btnDone)
	{
		// Unlike the first load, an explicit Done tap reports an empty range with a dialog.
		displayDailyHistory(false,true);
	}

}


private void VisibilityMethod() {
	
	// A managed dialog: onCreateDialog runs only the first time id 1 is shown and the same dialog
	// is reused afterwards, so it opens on today's date only once.
	showDialog(1);
}

@Override
protected Dialog onCreateDialog(int id) {
	switch (id) {
	case 1:
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, which is what DatePickerDialog expects.
		return new DatePickerDialog(this,datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}
	
	return null;
}
//the callback received when the user "sets" the date in the dialog
private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		if (datepick) {
			// selectedMonth is zero-based, so 1 is added; the text is written day-month-year to
			// match the dd-MM-yyyy pattern the other methods parse.
			btnFrom.setText(UDF.pad(selectedDay) + "-" +UDF.pad(selectedMonth+1) + "-" + UDF.pad(selectedYear));
			
		}else {
			btnTo.setText(UDF.pad(selectedDay) + "-" + UDF.pad(selectedMonth+1) + "-" + UDF.pad(selectedYear));
		}
		
	
}
};

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
		case 1:
			// Every result for request 1, including a cancel, repeats the Send path; if details
			// are still missing, the prompt appears again.
			btn_send.performClick();
			break;
	}
}

private void displayDialogToFillUserDetails(final int reqType) {

	AlertDialog.Builder dialog = new AlertDialog.Builder(parentActivity);
	dialog.setTitle(R.string.app_name);
	dialog.setMessage(R.string.please_complete_personal_detail);
	dialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(parentActivity, UserDetails.class);
			intent.putExtra("flag", 4);
			// reqType becomes the request code that onActivityResult switches on.
			startActivityForResult(intent, reqType);
			UDF.setAnimation_B_T(parentActivity);
		}
	});
	dialog.setNegativeButton(R.string.label_cancel, null);
	dialog.show();
}


private void finishClassCallback()
{
	// The new intent carries no date extras, so the restarted screen opens with blank dates and an
	// empty list.
	Intent intent = new Intent(this, INRHistory.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Finishing before starting the copy, together with CLEAR_TOP and a zero transition, swaps in
    // a fresh instance without a visible animation.
    finish();
	startActivity(intent);
    overridePendingTransition( 0,0);

}



/**
 * Validates the two button dates, runs a range query on the inr table, and turns the rows into
 * adapter sections. It first checks order using yyyy-MM-dd text, then uses yyyyMMdd numbers for
 * the SQL.
 */
private void displayDailyHistory( Boolean showNextDays ,boolean showErrorMessage) {

	String dateFromDisplay = btnFrom.getText().toString().trim();
	String dateToDisplay = btnTo.getText().toString().trim();
	String dateFromConvert = btnFrom.getText().toString().trim();
	String dateToConvert = btnTo.getText().toString().trim();
	
	if (dateFromDisplay.length() == 0) {
		UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
		return;
	}
	if (dateToDisplay.length() == 0) {
		UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
		return;
	}
	
	SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat dateFormatPersonal=new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat compactdateFormatPersonal=new SimpleDateFormat("yyyyMMdd");
	
	try
	{
		// yyyy-MM-dd strings sort in the same order as the dates they hold, so the compareTo below
		// tests chronological order.
		dateFromDisplay=dateFormatPersonal.format(dateFormat.parse(dateFromDisplay));
		dateToDisplay=dateFormatPersonal.format(dateFormat.parse(dateToDisplay));
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	if (dateToDisplay.compareTo(dateFromDisplay) < 0) {
		UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
		return;
	}
	
	try{
	   // Converting back gives dd-MM-yyyy again, so the display variables end up normalised; the
	   // Convert variables still hold the raw button text until the next two lines.
	   dateFromDisplay=dateFormat.format(dateFormatPersonal.parse(dateFromDisplay));
	   dateToDisplay=dateFormat.format(dateFormatPersonal.parse(dateToDisplay));
	   
	   // Produces bare 8-digit numbers such as 20240305, which are placed unquoted in the SQL and
	   // compared as integers.
	   dateFromConvert=compactdateFormatPersonal.format(dateFormat.parse(dateFromConvert));
	   dateToConvert=compactdateFormatPersonal.format(dateFormat.parse(dateToConvert));
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	
	adapter.clear();
	lvHostory.setVisibility(View.VISIBLE);
	arrSelectedHistory=new ArrayList<INRReadingentity>();
	
	ArrayList<INRReadingentity> arrHistory = new ArrayList<INRReadingentity>();
	
	INRReadingHelper helper=new INRReadingHelper(this);
	helper.open();
	// Rebuilds yyyyMMdd from createddate with substr, taking year from 7-10, month from 4-5 and
	// day from 1-2. For example, "05-03-2024" gives 20240305. BETWEEN includes both end dates.
	Cursor c = helper.executeQuery("SELECT * FROM inr WHERE CAST(substr(createddate,7,4)"+"||"+"substr(createddate,4,2)"+"||"+"substr(createddate,1,2) AS INTEGER) " +
			"BETWEEN ("+ dateFromConvert + ") AND ("+dateToConvert + ") ORDER BY recid DESC ");
	boolean isEmpty = true;
	if (c != null) {
		if (c.moveToFirst()) {
			int indexID = c.getColumnIndex("recid");
			int indexReading=c.getColumnIndex("reading");
			int indexDosage=c.getColumnIndex("dosage");
			int indexWhere=c.getColumnIndex("takenwhere");
			int indexDate=c.getColumnIndex("createddate");
			int indexTime=c.getColumnIndex("createdtime");

			String prevDate = "";
			String prevID = "";
			INRReadingentity inrReading = null;

			do {
				String id = c.getString(indexID);
				
				// A new group starts whenever recid differs from the previous row's. Rows that
				// share a recid stay together under the createddate of the first of them.
				if( !prevID.equals(id)){

					// Flushes the finished group as a section before starting the next; the empty
					// prevID guard skips this on the first row.
					if(!prevID.equals("") && arrHistory.size() > 0){
						HistoryBloodpressureAdapter adapter1 = new HistoryBloodpressureAdapter(arrHistory);
						adapter.addSection(prevDate, adapter1);
					}
					
					prevDate = c.getString(indexDate);
					prevID = c.getString(indexID);
				
					arrHistory = new ArrayList<INRReadingentity>();
				}
				
				 inrReading=new INRReadingentity();
				
				inrReading.setrecid(c.getLong(indexID));
				inrReading.setcreatedtime(c.getString(indexTime));
				inrReading.setcreateddate(c.getString(indexDate));
				inrReading.setreading(c.getString(indexReading));
				inrReading.setdosage(c.getString(indexDosage));
				inrReading.settakenwhere(c.getString(indexWhere));
				arrHistory.add(inrReading);

			} while (c.moveToNext());

			// The last group is only added after the loop; this is also the only place isEmpty
			// becomes false, so any returned row counts as history.
			if(!prevID.equals("") && arrHistory.size() > 0){
				isEmpty = false;
				HistoryBloodpressureAdapter adapter1 = new HistoryBloodpressureAdapter(arrHistory);
				adapter.addSection(prevDate, adapter1);
			}
			
		}
	}
	
	if(isEmpty & showErrorMessage){
	    UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
	}
	
	c.close();
	helper.close();
	
	// The sections were added to the adapter directly, so the list is told to redraw here.
	adapter.notifyDataSetChanged();
}

/**
 * The per-section adapter that SectionedAdapter delegates to: one row per reading in its list,
 * with the position used as the item id.
 */
private class HistoryBloodpressureAdapter extends BaseAdapter {

	ArrayList<INRReadingentity> arrHistory;
	LayoutInflater inflater;

	public HistoryBloodpressureAdapter(ArrayList<INRReadingentity> arrHistory) {

		inflater = getLayoutInflater();
		this.arrHistory = arrHistory;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		INRReadingentity obj = arrHistory.get(position);

		// A new row is inflated on every call; convertView is not used.
		View view = inflater.inflate(R.layout.inrireading_listview_row, null);

		TextView txtreading = (TextView) view.findViewById(R.id.txt_inrreading);
		TextView txtdosage = (TextView) view.findViewById(R.id.txt_inrdosages);
		TextView txttaken = (TextView) view.findViewById(R.id.txt_irntaken);
		TextView txttime = (TextView) view.findViewById(R.id.txt_inrtime);
		TextView view_critial=(TextView)view.findViewById(R.id.view_critial);
		
		TextView valreading = (TextView) view.findViewById(R.id.tv_inrreading);
		TextView valdosage = (TextView) view.findViewById(R.id.tv_inrdosages);
		TextView valtaken = (TextView) view.findViewById(R.id.tv_irntaken);
		TextView valtime = (TextView) view.findViewById(R.id.tv_inrtime);
		ImageView toprightArrow = (ImageView) view.findViewById(R.id.imageView1);
		
		txtreading.setTypeface(UDF.getTypeface(parentActivity));
		valreading.setTypeface(UDF.getTypeface(parentActivity));
		
		txtdosage.setTypeface(UDF.getTypeface(parentActivity));
		valdosage.setTypeface(UDF.getTypeface(parentActivity));
		
		txttaken.setTypeface(UDF.getTypeface(parentActivity));
		valtaken.setTypeface(UDF.getTypeface(parentActivity));
		
		txttime.setTypeface(UDF.getTypeface(parentActivity));
		valtime.setTypeface(UDF.getTypeface(parentActivity));
		
	
		valreading.setText(obj.getreading());
		valdosage.setText(obj.getdosage());
		valtaken.setText(obj.gettakenwhere());
		valtime.setText(UDF.covertimehourmin(obj.getcreatedtime()));
		
		// The reading text must parse as a double here. A non-empty result from CheckLimitOfINR
		// shows the critical marker.
		String limitcheck=CheckLimitOfINR(Double.valueOf(obj.getreading()));
		if(!TextUtils.isEmpty(limitcheck) && limitcheck.length()> 0)
		{
		view_critial.setVisibility(View.VISIBLE);
		}else
		{
			// INVISIBLE rather than GONE keeps the marker's space, so rows with and without it
			// line up.
			view_critial.setVisibility(View.INVISIBLE);
		}
		// The arrow in the shared row layout is always hidden on this screen.
		toprightArrow.setVisibility(View.GONE);

		return view;
	}
}

/**
 * Writes the matching INR rows as CSV to the app's external files folder. It returns the file
 * path only if at least one row was written; otherwise it returns null, and the caller then shows
 * the no-history dialog.
 */
public static String generateBMIReadingCSVFile(String dateFrom, String dateTo, Activity activity) {
	
	String filename=null;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat dateFormatPersonal = new SimpleDateFormat("dd-MM-yyyy");
	
	// Stored dates are dd-MM-yyyy, so the range is compared as yyyyMMdd
	SimpleDateFormat sortableFormat = new SimpleDateFormat("yyyyMMdd");
	String dateFromSortable = dateFrom;
	String dateToSortable = dateTo;
	try {
		dateFromSortable = sortableFormat.format(dateFormat.parse(dateFrom));
		dateToSortable = sortableFormat.format(dateFormat.parse(dateTo));
	} catch (Exception e) {
		e.printStackTrace();
	}
	String sortableDate = "substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2)";
	String query = "SELECT * FROM inr where " + sortableDate + " >= '" + dateFromSortable + "' AND " + sortableDate + " <= '" + dateToSortable + "' ORDER BY createddate DESC ";
	INRReadingHelper helper=new INRReadingHelper(activity);
	helper.open();
	Cursor c = helper.executeQuery(query);
	boolean hasData = false;
	if (c != null) {
		if (c.moveToFirst()) {
			int indexReading=c.getColumnIndex("reading");
			int indexDosage=c.getColumnIndex("dosage");
			int indexWhere=c.getColumnIndex("takenwhere");
			int indexDate=c.getColumnIndex("createddate");
			int indexTime=c.getColumnIndex("createdtime");
			
			// Named after the requested range, for example INR_01-03-2024_31-03-2024.csv, so
			// exporting the same range reuses the file.
			String csvName = "INR_" + dateFrom + "_" + dateTo+".csv";
			BufferedWriter bw;
			try {
			    // getExternalFilesDir(null) is the app's own external folder. FileWriter then
			    // truncates any existing file, so an earlier export of the same range is
			    // overwritten.
			    File file = new File(activity.getExternalFilesDir(null), csvName);
			    if (!file.exists()) {
			        file.createNewFile();
			    }
				bw = new BufferedWriter(new FileWriter(file));
				StringBuffer oneChunk = new StringBuffer();
				StringBuffer header = new StringBuffer();
				StringBuffer body = new StringBuffer();

				String dateFromDisplay = dateFrom.trim();
				String dateToDisplay = dateTo.trim();
				try {
					dateFromDisplay = dateFormatPersonal.format(dateFormat.parse(dateFromDisplay));
					dateToDisplay = dateFormatPersonal.format(dateFormat.parse(dateToDisplay));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// USER DETAIL
				oneChunk.append("Name ," + UserPrefernces.getUserValue("firstname", "", activity) + " " + UserPrefernces.getUserValue("lastname", "", activity));
				oneChunk.append("\n");
				// The address and postcode are joined with a comma, so the cell is quoted to keep
				// them in one CSV column.
				oneChunk.append("Address ," + "\"" + UserPrefernces.getUserValue("user_address_1", "", activity) + ", "
						+ UserPrefernces.getUserValue("user_postcode_1", "", activity) + "\"");
				oneChunk.append("\n");
				oneChunk.append("Date Of Birth ," + UserPrefernces.getUserValue("userdateofbirth", "", activity));
				oneChunk.append("\n");
				oneChunk.append("\n");
				bw.write(oneChunk.toString());
				oneChunk = null;
				
				// The resource string is formatted with the from and to dates as its two
				// arguments, and the whole line is quoted as a single cell.
				String CSVHeader = String.format(activity.getResources().getString(R.string.format_csv_headerinrreading), dateFromDisplay, dateToDisplay);
				header.append("\"" + CSVHeader + "\"");
				header.append("\n");
				header.append("\n");
				
				bw.write(header.toString());
				header = null;
				
				// The column order here must match the four cells appended per row below.
				bw.write("Date , Reading , Dosage (mg) , Taken where " + "\n");
				
				// moveToFirst already placed the cursor on the first row, so this loop starts
				// there and ends when the cursor passes the last row.
				while (!c.isAfterLast()) {
					hasData = true;
					// Date and time share one cell, separated by a space. Each row ends with a
					// trailing comma, so it carries an empty fifth cell.
					body.append(c.getString(indexDate)+" "+c.getString(indexTime)).append(",");
					body.append(c.getString(indexReading) != null ? c.getString(indexReading) : "").append(",");
					body.append(c.getString(indexDosage) != null ? c.getString(indexDosage) : "").append(",");
					// Commas are removed from the taken-where text so it cannot split into extra
					// columns; null values become empty cells.
					body.append(c.getString(indexWhere) != null ? c.getString(indexWhere).replace(",", "") : "").append(",");
					body.append("\n");
					
					bw.write(body.toString());
					body = null;
					body = new StringBuffer();
					
					c.moveToNext();
				}
				// hasData is set only inside the loop, so the path is returned only after at least
				// one data row is written.
				if (hasData) {
					filename = file.getPath();
				} else {
					filename = null;
				}
				bw.close();

			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	}
	c.close();
	helper.close();
	return filename;
}



@Override
public void onBackPressed() {
	
	// Back always returns to MyHealth; CLEAR_TOP removes any screens stacked above it.
	Intent intent = new Intent(parentActivity, MyHealth.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	finish();
	UDF.setAnimation_L_R(parentActivity);
}


private void SDcardTouseResource()
{
	// In both arrays, index 0 is the normal image and index 1 the pressed image; onTouch switches
	// between them on down and up.
	NextDrawablearr[0]=UDF.getDynamicDrawable("address_book_active", parentActivity);
	NextDrawablearr[1]=UDF.getDynamicDrawable("address_book_hover", parentActivity);
	
	backDrawablearr[0]= UDF.getDynamicDrawable("histroyviewactive", parentActivity);
	backDrawablearr[1]= UDF.getDynamicDrawable("histroyviewhover", parentActivity);

   btnDone.setBackgroundDrawable(backDrawablearr[0]);
   btn_send.setBackgroundDrawable(NextDrawablearr[0]);

	
}

@Override
public boolean onTouch(View v, MotionEvent event) {
	if(v==btn_send)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		}
	}
	
	else if(v==btnDone)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 btnDone.setBackgroundDrawable(backDrawablearr[1]);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			 btnDone.setBackgroundDrawable(backDrawablearr[0]);
		}
	}

	// Returns the inherited flag; when it is false the event continues to the button's default
	// handling, so onClick still fires.
	return flag;
}

}
