/*
 * Shows stored BMI readings for a chosen date range as a sectioned list, and can export the same
 * range as a CSV file attached to an email. The from and to buttons hold dd-MM-yyyy text set by
 * one shared date picker. onCreate, Done and Send all read that text back and reorder it to
 * year-month-day so it sorts by date. They then match it against the stored createddate column,
 * which the queries rebuild the same way. displayDailyHistory fills the list from the bmi table,
 * the static generateBMIReadingCSVFile writes the file that Send attaches, and a text or image
 * footer banner is fetched in the background when the screen opens.
 */
package com.alririx.pillmanager.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.entity.AddBanner;
import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.loader.ImageLoader;
import com.alririx.pillmanager.pillactivity.BMIReadingActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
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

public class BMIHistory extends BMIReadingActivity implements View.OnClickListener {

	ListView lvHostory;
    ArrayList<BMIReadingentity> arrSelectedHistory;
	Button btnFrom, btnTo;
	Button btnDone;
	Button btnclear, btn_send;
	LinearLayout llviewcontaner;

	/**
	 * Selects which button the date picker writes to: true for the from button, false for the to
	 * button; it is set just before the picker opens.
	 */
	boolean datepick = true;
	/**
	 * Holds one section per group of rows, each section with its own row adapter; it is cleared
	 * and refilled on every history load.
	 */
	private SectionedAdapter adapter;
	static String Tag = "BloodPressureHistory";
	protected ImageLoader imageloader;
	protected LinearLayout ll_view_adview;
	protected TextView Text_adview_display;
	protected ImageView img_banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bmihistroy);
		parentActivity = this;
		registerBaseActivityReceiver();
		Flagmyhealth = true;
		// Must run before anything below touches the buttons or the list, since it assigns them
		// and wires their listeners.
		mappingWidgets();
		handleBackgrounds(rb_bmihistory);
		rb_bmihistory.setClickable(false);

		// The range comes from the launching screen in dd-MM-yyyy form; when the extras are absent
		// the buttons show no text and the check below skips the first load.
		dateFrom = this.getIntent().getStringExtra("dateFrom");
		dateto = this.getIntent().getStringExtra("dateto");
		
		btnFrom.setText(dateFrom);
		btnTo.setText(dateto);

		// Builds a fresh header row on every call, captioned with the section name, which
		// displayDailyHistory sets to the reading's createddate.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View result = BMIHistory.this.getLayoutInflater().inflate(
						R.layout.section_listview_header, null);
				((TextView) result.findViewById(R.id.tvTitle)).setText(caption);

				return (result);
			}
		};

		lvHostory.setAdapter(adapter);
		// Loads the passed range on start; the second argument false keeps an empty result silent
		// instead of showing the no-history dialog.
		if (btnFrom.length() > 0 && btnTo.length() > 0) {
			displayDailyHistory(false, false);
		}
		UpdateFootervalue();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		classflag = false;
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
		btnDone.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		// Runs after btnDone and btn_send are found, because it sets their backgrounds.
		SDcardTouseResource();
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
		btn_setciticallimit.setVisibility(View.GONE);
		btn_Graphview.setVisibility(View.VISIBLE);
		ll_view_adview = (LinearLayout) findViewById(R.id.ll_view_adview);
		LayoutInflater inflater = (LayoutInflater) getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		// The footer's TextView and ImageView come from this inflated layout, so UpdateFootervalue
		// can only fill them after this has run.
		View v = inflater.inflate(R.layout.listview_fooder, null,false);
		Text_adview_display = (TextView)v.findViewById(R.id.tvbanner);
		img_banner = (ImageView)v.findViewById(R.id.img_banner);
		ll_view_adview.addView(v); 
	}

	@Override
	public void onClick(View v) {

		// The parent class handles its own buttons first; only the buttons below are handled here.
		super.onClick(v);

		if (btnclear == v) {
			// Restarts this screen with no date extras, which empties both buttons and the list.
			finishClassCallback();
		} else if (btn_send == v) {
			// Every one of these profile values must be present before an export is allowed; any
			// empty or missing value sets the flag.
			boolean missingUserDetails = TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, parentActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, parentActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, parentActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, parentActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, parentActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, parentActivity));
			// For country 240 only the postcode is required.
			if (SelectCountry.countryId == 240) {
				missingUserDetails = TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null,
						parentActivity));
			}

			if (!missingUserDetails) {
				// Valid user data :: do further processing.

				// Send BMI history by email.
				String dateFrom = btnFrom.getText().toString().trim();
				String dateTo = btnTo.getText().toString().trim();

				if (dateFrom.length() == 0) {
					UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
					return;
				} else if (dateTo.length() == 0) {
					UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
					return;
				}

				SimpleDateFormat sdffrom = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat sdfto = new SimpleDateFormat("dd-MM-yyyy");
				// compared year first, as dd-MM-yyyy text does not sort by date
				String sortFrom = dateFrom, sortTo = dateTo;

				try {
					// Parsing and formatting with the same pattern re-pads the text to two-digit
					// day and month.
					dateFrom = sdfto.format(sdffrom.parse(dateFrom));
					dateTo = sdfto.format(sdffrom.parse(dateTo));
					// yyyyMMdd has a fixed width, so plain string comparison orders dates
					// correctly; a to date earlier than the from date gives a negative result.
					sortFrom = new SimpleDateFormat("yyyyMMdd").format(sdffrom.parse(dateFrom));
					sortTo = new SimpleDateFormat("yyyyMMdd").format(sdffrom.parse(dateTo));
				} catch (Exception e) {
					e.printStackTrace();
				}

				int compare = sortTo.compareTo(sortFrom);
				if (compare < 0) {
					Toast.makeText(parentActivity, parentActivity.getString(R.string.error_todate_greter_than_fromdate), Toast.LENGTH_SHORT).show();
					return;
				}

				// Returns null when no readings fall in the range or the file cannot be written,
				// which leads to the no-history dialog.
				String fileCSV = generateBMIReadingCSVFile(dateFrom, dateTo,
						parentActivity);
				if (fileCSV != null && fileCSV.length() > 0) {

					String subjectforselfemail;

					subjectforselfemail = "My BMI History Between " + dateFrom.trim() + " To "
							+ dateTo.trim() ;
					// Sends with an empty recipient string, the fixed body text, and the CSV path
					// as a text/csv attachment.
					UDF
							.sendEmail(
									parentActivity,
									"",
									subjectforselfemail,
									parentActivity.getResources().getString(
											R.string.BMIHISTORY_EMAIL_BODY),
									"text/csv", fileCSV);
				} else {
					// No history available in the selected range.
					String msg = parentActivity.getString(R.string.error_no_history_available);
					UDF.showDialog(msg, parentActivity);
				}
			} else {
				// Dialog to fill user data
				displayDialogToFillUserDetails(1);
			}

		} else if (v == btnFrom) {
			// The picker target is recorded before the dialog opens, since onDateSet only reads
			// this flag.
			datepick = true;
			VisibilityMethod();
		}else if(v == btnTo){
			datepick = false;
			VisibilityMethod();
		}else if(v == btnDone){
			// Reloads with the warning enabled, so an empty range reports that no history is
			// available.
			displayDailyHistory(false, true);
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, hence +1; the padded parts build dd-MM-yyyy text,
			// the pattern every parser in this class expects.
			if (datepick)
				btnFrom.setText(new StringBuilder()
						.append(
								UDF.pad(selectedDay)).append("-").append(
								UDF.pad(selectedMonth + 1))
						.append("-").append(UDF.pad(selectedYear)));
			else
				btnTo.setText(new StringBuilder().append(
						UDF.pad(selectedDay)).append("-").append(
						UDF.pad(selectedMonth + 1))
						.append("-").append(UDF.pad(selectedYear)));
		}
	};

	// show the date picker dialog
	private void VisibilityMethod() {
		showDialog(1);
	}

	protected Dialog onCreateDialog(int id) {
		// Activity creates the dialog for id 1 once and then reuses it, so it opens on today's
		// date only the first time and afterwards on the last date picked.
		switch (id) {
		case 1: // create a new DatePickerDialog with values you want to show
			final Calendar c = Calendar.getInstance();
			int yeart = c.get(Calendar.YEAR);
			int montht = c.get(Calendar.MONTH);
			int dayt = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, datePickerListener, yeart,
					montht, dayt);
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fires after the profile screen started for request 1 returns, whatever its result code,
		// so the send checks run again with the updated values.
		if (requestCode == 1) {
			btn_send.performClick();
		} 
	}

	/**
	 * reqType becomes the request code, which ties the return from the profile screen to
	 * onActivityResult.
	 */
	private void displayDialogToFillUserDetails(final int reqType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						Intent intent = new Intent(parentActivity, UserDetails.class);
						intent.putExtra("flag", 4);
						startActivityForResult(intent, reqType);
						UDF.setAnimation_B_T(parentActivity);
					}
				});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
		
	}

	private void finishClassCallback() {
		// finish comes before startActivity, and the zero transition hides the swap, so the user
		// sees the same screen with an empty range.
		Intent i = new Intent(this, BMIHistory.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		startActivity(i);
		this.overridePendingTransition(0, 0);
	}

	/**
	 * Reads the range from the buttons, validates it and rebuilds the list sections from the bmi
	 * table; it shows the no-history dialog only when the second argument is true and nothing was
	 * found.
	 */
	private void displayDailyHistory(Boolean flagReload, boolean warninDialogShowFlag) {

		String dateFrom = btnFrom.getText().toString().trim();
		String dateTo = btnTo.getText().toString().trim();

		// These untouched copies are later turned into the yyyyMMdd integers used as the SQL
		// bounds.
		String dateFromOriginal = btnFrom.getText().toString().trim();
		String dateToOriginal = btnTo.getText().toString().trim();

		if (dateFrom.length() == 0) {
			UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
			return;
		} else if (dateTo.length() == 0) {
			UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
			return;
		}

		SimpleDateFormat sdffrom = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdftoLocal = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdftoServer = new SimpleDateFormat("yyyyMMdd");

		try {
			// yyyy-MM-dd sorts as text in date order, which the compareTo check below relies on.
			dateFrom = sdftoLocal.format(sdffrom.parse(dateFrom));
			dateTo = sdftoLocal.format(sdffrom.parse(dateTo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int compare = dateTo.compareTo(dateFrom);
		if (compare < 0) {
			UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
			return;
		}

		try {
			// A parse error here returns early, so malformed button text stops the load before the
			// list is cleared.
			dateFrom = sdffrom.format(sdftoLocal.parse(dateFrom));
			dateTo = sdffrom.format(sdftoLocal.parse(dateTo));
			
			dateFromOriginal = sdftoServer.format(sdffrom.parse(dateFromOriginal));
			dateToOriginal = sdftoServer.format(sdffrom.parse(dateToOriginal));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Clearing happens only after validation, so an invalid range leaves the previous results
		// on screen.
		this.adapter.clear();
		this.lvHostory.setVisibility(ListView.VISIBLE);
		
		arrSelectedHistory = new ArrayList<BMIReadingentity>();
		ArrayList<BMIReadingentity> arrTemp = new ArrayList<BMIReadingentity>();
		
		// Get History from sqlite.
		BmiReadingHelper helper = new BmiReadingHelper(this);
		helper.open();
		
		// The substr calls take characters 7-10 (year), 4-5 (month) and 1-2 (day) of the stored
		// dd-MM-yyyy createddate and join them into yyyyMMdd. That value is cast to an integer and
		// compared inclusively with the bounds, and rows come newest recid first.
		Cursor cursor = helper
				.executeQuery(
						"SELECT * FROM bmi "
								+ "WHERE CAST(substr(createddate,7,4) ||substr(createddate,4,2) ||substr(createddate,1,2) AS INTEGER) "
								+ "BETWEEN (" + dateFromOriginal
								+ ") AND (" + dateToOriginal + ") "
								+ "ORDER BY recid DESC ");

		boolean isHistEmpty = true;
		if (cursor != null && cursor.moveToFirst()) {
			isHistEmpty = false;
			int recidIndex = cursor.getColumnIndex("recid");
			int genderIndex = cursor.getColumnIndex("gender");
			int gender_typeIndex = cursor.getColumnIndex("gender_type");
			int heightIndex = cursor.getColumnIndex("height");
			int weightIndex = cursor.getColumnIndex("weight");
			int bmi_calculationIndex = cursor.getColumnIndex("bmi_calculation");
			int compareDateIndex = cursor.getColumnIndex("createddate");
			int timeIdex = cursor.getColumnIndex("createdtime");

			String date_1 = "";
			String date_2 = "";

			while (cursor.isAfterLast() == false) {

				// A new section starts whenever recid differs from the previous row's; the
				// finished group is added under its createddate caption before the holders move to
				// the current row.
				if (!date_2.equals(cursor.getString(recidIndex))) {

					// This guard skips the first row, when no group has been collected yet.
					if (!date_2.equals("") && arrTemp.size() > 0) {
						HistoryBloodpressureAdapter aadapter = new HistoryBloodpressureAdapter(
								arrTemp);
						this.adapter.addSection(date_1, aadapter);
					}

					date_1 = cursor.getString(compareDateIndex);
					date_2 = cursor.getString(recidIndex);

					arrTemp = new ArrayList<BMIReadingentity>();

				}

				BMIReadingentity obj = new BMIReadingentity();
				obj.setrecid(cursor.getLong(recidIndex));
				obj.setcreatedtime(cursor.getString(timeIdex));
				obj.setcreateddate(cursor.getString(compareDateIndex));
				obj.setgender(cursor.getString(genderIndex));
				obj.setgender_type(cursor.getString(gender_typeIndex));
				BMIReadingentity readingObj = new BMIReadingentity();
				
				// Age is computed per reading from the profile birth date (dd/MM/yyyy) and the
				// reading's createddate via UDF.getYear; with no birth date or a parse failure the
				// age stays unset and the row shows --.
				String firstdate=UserPrefernces.getUserValue(
						"userdateofbirth", "" ,parentActivity);
				SimpleDateFormat olddate=new SimpleDateFormat("dd/MM/yyyy");
				if(!TextUtils.isEmpty(firstdate)){
					try
					{
						int age=UDF.getYear(olddate.parse(firstdate), sdffrom.parse(obj.getcreateddate()));
							obj.setage(""+age);
							readingObj.setage(""+age);
					}
					catch(ParseException pe){
						pe.printStackTrace();
					}
				}
				
				obj.setheight(cursor.getString(heightIndex));
				obj.setweight(cursor.getString(weightIndex));
				obj.setbmi_calculation(cursor.getString(bmi_calculationIndex));

				arrTemp.add(obj);
				cursor.moveToNext();
			}

			// Adds the last group, which the in-loop check never reaches because no further recid
			// follows it.
			if (!date_2.equals("") && arrTemp.size() > 0) {
				HistoryBloodpressureAdapter aadapter = new HistoryBloodpressureAdapter(
						arrTemp);
				this.adapter.addSection(date_1, aadapter);
				isHistEmpty = false;
			} else {
				isHistEmpty = true;
			}
		} else {
			isHistEmpty = true;
		}

		// The dialog needs both conditions: Done passes true, while the load from onCreate passes
		// false.
		if (isHistEmpty & warninDialogShowFlag) {
			String msg = getString(R.string.error_no_history_available);
			UDF.showDialog(msg, parentActivity);
		}

		cursor.close();
		helper.close();
		// Tells the list its sections changed so it redraws.
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Row adapter for one section; it holds that section's readings in query order.
	 */
	private class HistoryBloodpressureAdapter extends BaseAdapter {

		ArrayList<BMIReadingentity> arrHistory;
		LayoutInflater inflater;

		public HistoryBloodpressureAdapter(ArrayList<BMIReadingentity> arr) {
			this.arrHistory = arr;
			inflater = BMIHistory.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return this.arrHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return this.arrHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
				BMIReadingentity objHistory = this.arrHistory .get(position);
				// A new row is inflated on each call rather than reusing convertView.
				View view = this.inflater.inflate(R.layout.bmireading_listview_row, null);
				TextView txt_gender = (TextView)view.findViewById(R.id.txt_bmigender);
				TextView tv_gender = (TextView)view.findViewById(R.id.tv_bmigender);
				TextView txt_age = (TextView)view.findViewById(R.id.txt_bmiage);
				TextView tv_age = (TextView)view.findViewById(R.id.tv_bmiage);
				TextView txt_value = (TextView)view.findViewById(R.id.txt_bmivalue);
				TextView tv_value = (TextView)view.findViewById(R.id.tv_bmivalue);
				TextView txt_time = (TextView)view.findViewById(R.id.txt_bmitime);
				TextView tv_time = (TextView)view.findViewById(R.id.tv_bmitime);
				ImageView imgview = (ImageView)view.findViewById(R.id.imageView1);
				
				txt_gender.setTypeface(UDF.getTypeface(parentActivity));
				tv_gender.setTypeface(UDF.getTypeface(parentActivity));
				txt_age.setTypeface(UDF.getTypeface(parentActivity));
				tv_age.setTypeface(UDF.getTypeface(parentActivity));
				txt_value.setTypeface(UDF.getTypeface(parentActivity));
				tv_value.setTypeface(UDF.getTypeface(parentActivity));
				txt_time.setTypeface(UDF.getTypeface(parentActivity));
				tv_time.setTypeface(UDF.getTypeface(parentActivity));
				
				tv_gender.setText(objHistory.getgender());
				if(objHistory.getage()!=null && !TextUtils.isEmpty(objHistory.getage())){
					tv_age.setText(objHistory.getage());
				}else{
					tv_age.setText("--");
				}
				tv_value.setText(objHistory.getbmi_calculation());
				// createdtime goes through UDF.covertimehourmin before display, and the image view
				// is hidden in every row.
				tv_time.setText(UDF.covertimehourmin(objHistory.getcreatedtime()));
				imgview.setVisibility(ImageView.GONE);
				return (view);
		}
	}

	/**
	 * Static, so it can be called with any Activity; dateFrom and dateTo are expected as
	 * dd-MM-yyyy and appear in the file name and the title line.
	 */
	public static String generateBMIReadingCSVFile(String dateFrom,
			String dateTo, Activity activity) {

		String csvFilePath = null;
		
		SimpleDateFormat sdffrom = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdfto = new SimpleDateFormat("dd-MM-yyyy");
		// the stored dd-MM-yyyy createddate and the bounds are compared year first (yyyyMMdd)
		String sortFrom = dateFrom, sortTo = dateTo;
		try {
			// The bounds are reordered to yyyyMMdd so they compare as text against the createddate
			// rebuilt the same way in the query.
			sortFrom = new SimpleDateFormat("yyyyMMdd").format(sdffrom.parse(dateFrom));
			sortTo = new SimpleDateFormat("yyyyMMdd").format(sdffrom.parse(dateTo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Comparing digit strings of equal width matches date order, and sqlEscapeString quotes
		// each bound as an SQL literal; both bounds are inclusive.
		String sql = "SELECT * FROM bmi " + "where substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2) >= "
				+ DatabaseUtils.sqlEscapeString(sortFrom)
				+ " AND substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2) <= " + DatabaseUtils.sqlEscapeString(sortTo) + " "
				+ "ORDER BY createddate DESC ";

		// A BloodPressureHelper opens the connection, but the query reads the bmi table.
		BloodPressureHelper helper = new BloodPressureHelper(activity);
		helper.open();
		Cursor cursor = helper.executeQuery(sql);

		if (cursor != null && cursor.moveToFirst()) {
			int ageindex=cursor.getColumnIndex("age");
			int heightIndex = cursor.getColumnIndex("height");
			int weightIndex = cursor.getColumnIndex("weight");
			int bmi_calculationIndex = cursor.getColumnIndex("bmi_calculation");
			int compareDateIndex = cursor.getColumnIndex("createddate");
			int timeIndex = cursor.getColumnIndex("createdtime");

			// The file sits in the app's external files directory; FileWriter truncates any
			// earlier file of the same name, so each export replaces it.
			String filename = "BMI" + "_" + dateFrom + "_" + dateTo + ".csv";
			File csvFile = null;

			try {
				csvFile = new File(activity.getExternalFilesDir(null), filename);
				if (!csvFile.exists())
					csvFile.createNewFile();
				BufferedWriter outputWriter = new BufferedWriter(new FileWriter(
						csvFile));
				StringBuffer strbuf = new StringBuffer();
				StringBuffer strbuf1 = new StringBuffer();
				StringBuffer strbuf2 = new StringBuffer();

				Boolean recordExists = false;

				String dateFromFormated = dateFrom.trim();
				String dateToFormated = dateTo.trim();

				try {
					dateFromFormated = sdfto.format(sdffrom
							.parse(dateFromFormated));
					dateToFormated = sdfto
							.format(sdffrom.parse(dateToFormated));
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				UDF.getPreference(activity);
				// The profile block comes first: the name, the address with its postcode quoted so
				// its comma stays in one cell, and the date of birth, followed by a blank line.
				strbuf2.append("Name ," + UserPrefernces.getUserValue("firstname","", activity) + " " + UserPrefernces.getUserValue("lastname","", activity));
				strbuf2.append("\n");
				strbuf2.append("Address ,\"" + UserPrefernces.getUserValue("user_address_1","", activity) + ", "
						+ UserPrefernces.getUserValue("user_postcode_1", "", activity)
						+ "\"");
				strbuf2.append("\n");
				strbuf2.append("Date Of Birth ,"
						+ UserPrefernces.getUserValue("userdateofbirth", "", activity));
				strbuf2.append("\n");
				strbuf2.append("\n");

				outputWriter.write(strbuf2.toString());

				// The title line comes from a format resource filled with the two dates, quoted so
				// any commas in it stay in one cell.
				strbuf1.append("\""
						+ String.format(activity.getResources().getString(
								R.string.format_csv_headerbmireading),
								dateFromFormated, dateToFormated) + "\"");
				strbuf1.append("\n\n");
				outputWriter.write(strbuf1.toString());

				// Writing header.
				outputWriter.write("Date , Age , Height, Weight, BMI Calculation" + " \n");

				// Each row holds the date and time together, the age, height and weight converted
				// through UDF, then the BMI with its category; a trailing comma ends every row.
				while (cursor.isAfterLast() == false) {
					recordExists = true;
					strbuf.append(cursor.getString(compareDateIndex) + " "
								+ cursor.getString(timeIndex));
						strbuf.append(",");
						strbuf.append((cursor.getString(ageindex) != null ? cursor
								.getString(ageindex) : ""));
						strbuf.append(",");
						strbuf
								.append((cursor.getString(heightIndex) != null ? UDF
										.ConvertHeightLocaltoServer(cursor
												.getString(heightIndex))
										: ""));
						strbuf.append(",");
						strbuf
								.append((cursor.getString(weightIndex) != null ? UDF
										.ConvertWeightLocaltoServer(cursor
												.getString(weightIndex))
										: ""));
						strbuf.append(",");
						// getString is used only to test for null; the value itself is read as a
						// double to build the category text.
						strbuf.append(( cursor .getString(bmi_calculationIndex) != null?Convertbmiwithstatus(cursor.getDouble(bmi_calculationIndex)) : ""));
						strbuf.append(",");
					strbuf.append("\n");
					outputWriter.write(strbuf.toString());
					strbuf.setLength(0);

					cursor.moveToNext();
				}

				// The path is returned only after at least one row was written; an exception
				// before this point leaves it null.
				if (recordExists) {
					csvFilePath = csvFile.getPath();
				}

				outputWriter.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		cursor.close();
		helper.close();

		return csvFilePath;
	}
	
	/**
	 * The thresholds are checked on the raw value before rounding: 24.96 is below 25, so it gives
	 * Normal 25.0, while 15.99 gives Severely-Underweight 16.0.
	 */
	private static String Convertbmiwithstatus(Double fltbmi){
		if (fltbmi < 16)
			return  "Severely-Underweight "+String.format("%.1f", fltbmi);
		if (fltbmi < 18.5)
			return  "Underweight "+String.format("%.1f", fltbmi);
		if (fltbmi < 25)
			return  "Normal  "+String.format("%.1f", fltbmi);
		if (fltbmi < 30)
			return  "Overweight  "+String.format("%.1f", fltbmi);
		return "Obese  "+String.format("%.1f", fltbmi);
	}

	@Override
	public void onBackPressed() {
		// Returns to MyHealth and clears the activities above it, instead of using the default
		// back behaviour.
		Intent i = new Intent(parentActivity, MyHealth.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		UDF.setAnimation_L_R(parentActivity);
	}
	
	private void SDcardTouseResource() {

		// Index 0 is the resting background and index 1 the pressed one; onTouch switches between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",
				parentActivity);

		backDrawablearr[0] = UDF
				.getDynamicDrawable("histroyviewactive", parentActivity);
		backDrawablearr[1] = UDF
				.getDynamicDrawable("histroyviewhover", parentActivity);

		btnDone.setBackgroundDrawable(backDrawablearr[0]);
		btn_send.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up change the background; the returned flag tells Android whether the
		// touch is consumed, which decides whether the click listener still fires.
		if (v == btn_send) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_send.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnDone) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnDone.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnDone.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return flag;
	}
	
	protected void UpdateFootervalue() {
		imageloader = new ImageLoader(parentActivity);
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
			AddBanner addbanner;
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The banner lookup runs off the main thread; a failure leaves addbanner null,
					// which removes the footer in onPostExecute.
					addbanner = UDF.publishAddbanner("BMI", parentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (addbanner != null) {
					
					// Type Text shows the text view and any other type shows the image view; only
					// the visible one gets content.
					if (addbanner.getType().equalsIgnoreCase("Text")) {
						Text_adview_display.setVisibility(View.VISIBLE);
						img_banner.setVisibility(View.GONE);
					} else {
						img_banner.setVisibility(View.VISIBLE);
						Text_adview_display.setVisibility(View.GONE);
					}
					if (Text_adview_display.getVisibility() == View.VISIBLE) {
						// Line breaks are stripped so the banner text stays on one line.
						Text_adview_display.setText(addbanner.getTextimage()
								.replace("\n", "").replace("\r", ""));
					} else {
						if (img_banner.getVisibility() == View.VISIBLE) {
							if (addbanner.getTextimage() != null
									&& addbanner.getTextimage().length() > 0)
								imageloader.DisplayImage(addbanner.getTextimage(), img_banner);
						}
					}
					// Both click handlers open the banner URL in a viewer app, and do nothing when
					// the URL is empty.
					img_banner.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (addbanner.getUrl() != null
									&& addbanner.getUrl().length() > 0) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(addbanner.getUrl()));
								startActivity(i);
							}

						}
					});
					Text_adview_display.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (addbanner.getUrl() != null
									&& addbanner.getUrl().length() > 0) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(addbanner.getUrl()));
								startActivity(i);
							}

						}
					});
					
				} else {
					ll_view_adview.removeAllViews();
				}
			}

		};
		// executeOnExecutor exists only from API 11, so older versions use execute.
		if (Build.VERSION.SDK_INT <= 10) {
			mTask.execute();
		} else {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
