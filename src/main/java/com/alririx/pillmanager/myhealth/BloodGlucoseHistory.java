/*
 * Shows the user's blood glucose readings for a chosen date range as a sectioned list, and can
 * export the same range to a CSV file that is then emailed. Both date buttons hold dd-MM-yyyy
 * text, which comes either from the launching intent or from one shared date picker whose target
 * button is chosen by the datepick flag. The Done button, and the first load when both dates
 * arrive through the intent, run displayDailyHistory, which reads the blood_glucose table and
 * builds one list section per run of rows with the same recid. The send button first checks that
 * the profile details are complete; if any are missing it opens the profile screen and runs itself
 * again on return. It then calls generateBloodPressureCSVFile and attaches that file. Stored
 * createddate values are dd-MM-yyyy text, so both queries rearrange them into year-month-day order
 * in SQL before comparing them with the bounds.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.pillactivity.BloodGlucoseActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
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
import java.util.Date;

/**
 * Builds on BloodGlucoseActivity, which supplies parentActivity, lvHostory, dateFrom, dateto and
 * the drawable arrays used here. onClick calls super.onClick before this screen's own button
 * handling.
 */
public class BloodGlucoseHistory extends BloodGlucoseActivity implements View.OnClickListener {

    /**
     * True while the From date is being picked and false for To. onDateSet reads it to decide
     * which button receives the chosen date, because both buttons share one dialog.
     */
    boolean datepick = true;
    static String Tag = "BloodPressureHistory";
    Button btn_send;
    Button btnFrom;
    Button btnTo;
    Button btnclear;
    Button btnDone;
    /**
     * Sectioned model behind lvHostory. displayDailyHistory clears it and refills it on each load.
     */
    private SectionedAdapter adapter;
    LinearLayout llviewcontaner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bloodglucosehistroy);
        // Set before mappingWidgets, because SDcardTouseResource and the dialogs pass
        // parentActivity as their context.
        parentActivity = this;
        registerBaseActivityReceiver();
        Flagmyhealth=true;
        mappingWidgets();
        handleBackgrounds(rb_bloodpressurerhistory);
        rb_bloodpressurerhistory.setClickable(false);
        // Dates handed over by the launcher. When both are present the history loads at once,
        // without the no-data alert. A restart through finishClassCallback carries no extras, so
        // the buttons come up empty and nothing is loaded.
        dateFrom = getIntent().getStringExtra("dateFrom");
        dateto = getIntent().getStringExtra("dateto");
        btnFrom.setText(dateFrom);
        btnTo.setText(dateto);
        adapter = new SectionedAdapter() {
            protected View getHeaderView(String caption, int index,
                                         View convertView, ViewGroup parent) {
                // Each header shows its section caption, which displayDailyHistory sets to the
                // createddate of the first row in that section.
                View view = getLayoutInflater().inflate(
                        R.layout.section_listview_header, null);
                TextView tvtitle = (TextView) view.findViewById(R.id.tvTitle);
                tvtitle.setText(caption);
                return view;
            }

        };

        lvHostory.setAdapter(this.adapter);
        if (btnFrom.length() > 0 && btnTo.length() > 0)
        {
            // Passes false for displayAlert, so an empty range opened from the intent shows an
            // empty list rather than a dialog.
            displayDailyHistory(false,false);
        }
        UpdateFootervalue();
    }
    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the activity is torn down.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }
    @Override
    protected void mappingWidgets() {
        super.mappingWidgets();
        classflag=false;
        btnFrom = (Button) findViewById(R.id.btnFrom);
        btnTo = (Button) findViewById(R.id.btnTo);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnclear = (Button) findViewById(R.id.btnclear);
        btn_send = (Button) findViewById(R.id.btnSend);
        btnclear.setOnClickListener(this);
        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Touch listeners only swap the pressed and normal backgrounds. Clicks still go to onClick
        // because onTouch returns false.
        btnDone.setOnTouchListener(this);
        btn_send.setOnTouchListener(this);
        // Must run after btnDone and btn_send are found, since it sets their backgrounds.
        SDcardTouseResource();

        llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (btnclear == v)
        {

            // Clearing is done by restarting the screen without date extras, not by emptying the
            // list in place.
            finishClassCallback();
        }
        else if (btn_send == v)
        {
            // The network is checked first, so no profile or date validation happens while
            // offline.
            if(UDF.checkInternetConnection(parentActivity))
            {
                // True when any one of the six profile values is empty.
                boolean denyEmail = TextUtils.isEmpty(UserPrefernces.getUserValue("email",null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname",null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname",null,parentActivity))
                        || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1",null,parentActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth",null,parentActivity))|| TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber",null,parentActivity));

                // For country 240 only the postcode is required; for other countries the full personal details are
                if((SelectCountry.countryId==240) ? (TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1",null,parentActivity))) : denyEmail)
                {
                    // Request code 1 is what onActivityResult treats as "try sending again".
                    displayDialogToFillUserDetails(1);
                } else {
                    String stringBtnFrom = btnFrom.getText().toString().trim();
                    String stringBtnTo = btnTo.getText().toString().trim();
                    if (stringBtnFrom.length() == 0) {
                        UDF.showDialog(getString(R.string.error_select_fromdate),
                                parentActivity);
                        return;
                    }
                    if (stringBtnTo.length() == 0) {
                        UDF.showDialog(getString(R.string.msg_select_to_date),
                                parentActivity);
                        return;
                    }
                    // Parsing and then formatting with the same pattern normalises the button
                    // text. The default lenient parse turns 32-01-2024 into 01-02-2024.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                    // year-first form so that the range check compares dates in order
                    SimpleDateFormat sortable = new SimpleDateFormat("yyyy-MM-dd");
                    // If parsing throws, these keep the raw button text and the range check
                    // compares that instead.
                    String sortFrom = stringBtnFrom;
                    String sortTo = stringBtnTo;
                    try {

                        Date date = formatter.parse(stringBtnFrom.trim());
                        stringBtnFrom = sdf1.format(date);
                        sortFrom = sortable.format(date);

                        date = formatter.parse(stringBtnTo.trim());
                        stringBtnTo = sdf1.format(date);
                        sortTo = sortable.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // From 15-03-2024 and To 01-03-2024 give "2024-03-01" < "2024-03-15", so a
                    // toast is shown and nothing is exported.
                    if (sortTo.compareTo(sortFrom) < 0) {
                        Toast.makeText(parentActivity,
                                getString(R.string.error_todate_greter_than_fromdate),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The normalised dd-MM-yyyy bounds go to the exporter, which returns null when
                    // the range has no rows.
                    String filename = BloodGlucoseHistory
                            .generateBloodPressureCSVFile(stringBtnFrom, stringBtnTo, parentActivity);
                    if (filename != null && filename.length() > 0)
                    {
                        // The subject uses the raw button text, not the normalised dates.
                        String strSubject="My Blood Glucose History Between "+btnFrom.getText().toString().trim() + " To "+btnTo.getText().toString().trim();

                        // Attaches the generated file path with a text/csv MIME type. The body
                        // comes from a string resource.
                        UDF.sendEmail(parentActivity,
                                "",
                                strSubject,
                                getResources()
                                        .getString(R.string.BloodglucoseHISTORY_EMAIL_BODY),
                                "text/csv", filename);


                    } else
                    {
                        // Alert
                        UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
                    }
                }//end if of email check
            }
            else
            {
                UDF.showDialog(getResources().getString(R.string.error_internetnotavailable),parentActivity);

            }
        }
        else if (v == btnFrom) {
            // From and To open the same dialog. Only the flag tells onDateSet where to write the
            // result.
            datepick = true;
            VisibilityMethod();
        } else if (v == btnTo) {
            datepick = false;
            VisibilityMethod();
        } else if (v == btnDone) {
            displayDailyHistory(false,true);
        }
    }
    private void VisibilityMethod() {
        // With Activity.showDialog, onCreateDialog runs only the first time for id 1. Later calls
        // reuse the same picker, so it reopens on the last date chosen, whichever button was
        // tapped.
        showDialog(1);
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                // The picker starts on today's date when it is first built.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(this, datePickerListener, mYear,
                        mMonth, mDay);

                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            if (datepick) {
                // DatePicker months are zero-based, so March arrives as 2 and is written as month
                // 3. The text is day-month-year joined by dashes, the same order that every parser
                // in this class expects.
                btnFrom.setText(new StringBuilder().append(UDF.pad(selectedDay)).append("-")
                        .append(UDF.pad(selectedMonth + 1)).append("-").append(UDF.pad(selectedYear)));
            } else {
                btnTo.setText(new StringBuilder().append(UDF.pad(selectedDay)).append("-")
                        .append(UDF.pad(selectedMonth + 1)).append("-").append(UDF.pad(selectedYear)));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code retries the send. The retry checks the profile again, so the prompt
        // comes back if details are still missing.
        if(requestCode==1){
            btn_send.performClick();

        }
    }

    /**
     * reqType becomes the request code of the profile screen, so onActivityResult can recognise
     * the return.
     */
    private void displayDialogToFillUserDetails(final int reqType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.please_complete_personal_detail);
        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent in=new Intent(parentActivity,UserDetails.class);
                // The profile screen is opened with flag 4. Cancel in this dialog only closes it.
                in.putExtra("flag", 4);
                startActivityForResult(in, reqType);
                UDF.setAnimation_B_T(parentActivity);
            }
        });
        builder.setNegativeButton(R.string.label_cancel,null);
        builder.show();
    }

    private void finishClassCallback()
    {
        // CLEAR_TOP with a fresh intent that has no extras yields a new instance with empty date
        // buttons. The zero transition makes the restart look like an in-place reset.
        Intent intClassCallBack = new Intent(this,
                BloodGlucoseHistory.class);
        intClassCallBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intClassCallBack);
        overridePendingTransition(0, 0);
    }
    /**
     * displayAlert is true only from the Done button, so the "no history" dialog appears only when
     * the user asks for a load.
     */
    private void displayDailyHistory(Boolean isShowAll,boolean displayAlert) {
        String stringBtn_from_date = btnFrom.getText().toString().trim();
        String stringBtn_to_date = btnTo.getText().toString().trim();
        String stringBtn_from_date_db = btnFrom.getText().toString().trim();
        String stringBtn_to_date_db = btnTo.getText().toString().trim();
        // Cleared first, so the inherited dateFrom and dateto stay empty if either date is
        // missing. They are set to the button text only after both checks pass.
        dateFrom="";
        dateto="";
        if (stringBtn_from_date.length() == 0)
        {
            UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
            return;
        }
        if (stringBtn_to_date.length() == 0)
        {
            UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
            return;
        }
        dateFrom=btnFrom.getText().toString();
        dateto=btnTo.getText().toString();

        // The yyyy-MM-dd strings exist only for the order check. The yyyyMMdd strings are the
        // numeric bounds for the SQL query.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        try
        {
            Date date = formatter.parse(stringBtn_from_date.trim());
            stringBtn_from_date = sdf1.format(date);
            date = formatter.parse(stringBtn_to_date.trim());
            stringBtn_to_date = sdf1.format(date);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Year-first text compares in date order, so a To date earlier than From stops the load
        // before the list is cleared.
        if (stringBtn_to_date.compareTo(stringBtn_from_date) < 0) {
            UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
            return;
        }

        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formatter1.parse(stringBtn_from_date.trim());
            stringBtn_from_date = formatter.format(date1);
            date1 = formatter1.parse(stringBtn_to_date.trim());
            stringBtn_to_date = formatter.format(date1);
            // The database bounds come from the untouched button text. For example "01-03-2024"
            // becomes 20240301.
            Date date2 = formatter.parse(stringBtn_from_date_db.trim());
            stringBtn_from_date_db = sdf2.format(date2);
            date2 = formatter.parse(stringBtn_to_date_db.trim());
            stringBtn_to_date_db = sdf2.format(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query;
        adapter.clear();
        lvHostory.setVisibility(View.VISIBLE);
        ArrayList<BloodGlucoseentity> arrHistory = new ArrayList<BloodGlucoseentity>();
        boolean hflag = true;
        BloodGlucoseentity reading = null;
        BloodGlucoseHelper glucoseHelper = new BloodGlucoseHelper(
                BloodGlucoseHistory.this);
        glucoseHelper.open();
        // The query rebuilds an integer from createddate: "15-03-2024" gives substr year 2024,
        // month 03 and day 15, so 20240315. BETWEEN is inclusive, so readings on both end days are
        // included. Rows come newest recid first.
        query = "SELECT * FROM blood_glucose WHERE CAST(substr(createddate,7,4) ||substr(createddate,4,2) ||substr(createddate,1,2) AS INTEGER) "
                + "BETWEEN (" + stringBtn_from_date_db + ") AND ("	+ stringBtn_to_date_db + ") "
                + "ORDER BY recid DESC ";
        Cursor mCursor = glucoseHelper.executeQuery(query);
        // An empty result fails moveToFirst, which leaves hflag true and the list empty.
        if (mCursor != null && mCursor.moveToFirst()) {
            int indexRecId = mCursor.getColumnIndex("recid");
            int indexGlucoseLevel = mCursor.getColumnIndex("blood_glucose_leve");
            int indexMeal_Type = mCursor.getColumnIndex("meal_type");
            int indexDate = mCursor.getColumnIndex("createddate");
            int indexTime = mCursor.getColumnIndex("createdtime");

            int indexUnit = mCursor.getColumnIndex("unit");

            String strDate1 = "", strDate2 = "";
            while (mCursor.isAfterLast() == false)
            {
                // a new record id starts a new section
                if (strDate2.equals(mCursor.getString(indexRecId)) == false) {
                    // The previous run is flushed only when a different recid appears. On the
                    // first row strDate2 is still "", so nothing is added yet.
                    if (!strDate2.equals("") && arrHistory.size() > 0) {
                        HistoryBloodGlucoseAdapter mSchedule = new HistoryBloodGlucoseAdapter(
                                arrHistory);
                        adapter.addSection(strDate1, mSchedule);
                    }
                    // The section caption is the createddate of the run's first row.
                    strDate1 = mCursor.getString(indexDate);
                    strDate2 = mCursor.getString(indexRecId);
                    arrHistory = new ArrayList<BloodGlucoseentity>();
                }
                reading = new BloodGlucoseentity();
                reading.setrecid(mCursor.getLong(indexRecId));
                reading.setcreatedtime(mCursor.getString(indexTime));
                reading.setcreateddate(mCursor.getString(indexDate));
                reading.setGlucoselevel(mCursor.getString(indexGlucoseLevel));
                reading.setMeal_Type(mCursor.getString(indexMeal_Type));
                reading.setUnit(mCursor.getString(indexUnit));
                arrHistory.add(reading);
                mCursor.moveToNext();
            }

            // The last run never meets a change of recid, so it is flushed here. This is the only
            // place hflag is cleared, which means any returned row suppresses the alert.
            if (!strDate2.equals("") && arrHistory.size() > 0) {

                HistoryBloodGlucoseAdapter mSchedule = new HistoryBloodGlucoseAdapter(arrHistory);
                adapter.addSection(strDate1, mSchedule);
                hflag = false;
            }
        }// if mycursor not null and move to first end here
        // The alert shows only for a Done press that found no rows.
        if (hflag && displayAlert) {
            UDF.showDialog(getString(R.string.error_no_history_available),
                    parentActivity);
        }
        // The cursor and helper are closed only after all rows have been copied into entities.
        mCursor.close();
        glucoseHelper.close();

        // The adapter was cleared and refilled above, so the list is told to redraw from scratch.
        this.adapter.notifyDataSetChanged();
    }


    /**
     * Takes dd-MM-yyyy bounds. It returns the path of the written CSV only when at least one row
     * was written, and null when the range is empty.
     */
    public static String generateBloodPressureCSVFile(final String stringBtnFrom, final String stringBtnTo, final Activity activity)
    {
        String fName = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        // The bounds are compared year first (yyyyMMdd) with the stored dd-MM-yyyy createddate,
        // and rows are ordered by createddate text, not by recid.
        String sortFrom = stringBtnFrom, sortTo = stringBtnTo;
        try {
            // "01-03-2024" becomes "20240301". Both sides are fixed-width eight-digit strings, so
            // text comparison in SQL matches date order. If parsing fails, the raw text is used as
            // the bound.
            sortFrom = new SimpleDateFormat("yyyyMMdd").format(formatter.parse(stringBtnFrom));
            sortTo = new SimpleDateFormat("yyyyMMdd").format(formatter.parse(stringBtnTo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String selectQuery="SELECT * FROM blood_glucose where "
                + "substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2) >= '"
                + sortFrom
                + "' AND "
                + "substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2)"
                + " <= '"
                + sortTo
                + "' ORDER BY "
                + "createddate"
                + " DESC ";
        BloodGlucoseHelper glucoseHelper = new BloodGlucoseHelper(activity);
        glucoseHelper.open();
        Cursor mCursor = glucoseHelper.executeQuery(selectQuery);

        if (mCursor != null && mCursor.moveToFirst())
        {
            int indexGlucoseLevel = mCursor.getColumnIndex("blood_glucose_leve");
            int indexMeal_Type = mCursor.getColumnIndex("meal_type");
            int indexunit = mCursor.getColumnIndex("unit");
            int indexDate = mCursor.getColumnIndex("createddate");
            int indexTime = mCursor.getColumnIndex("createdtime");
            // The name is built from the trimmed raw bounds, not the yyyyMMdd forms.
            String filename = "BloodGlucose_" + stringBtnFrom.trim()
                            + "_" + stringBtnTo.trim() + ".csv";
            FileWriter mFileWriter = null;
            BufferedWriter out = null;
            File f = null;

            try
            {
                // The file lives in the app's external files folder, named from both bounds, e.g.
                // "BloodGlucose_01-03-2024_31-03-2024.csv". An existing file of that name is
                // overwritten by the FileWriter.
                f = new File(activity.getExternalFilesDir(null), filename);
                // Creating the file first is harmless, because FileWriter creates or truncates it
                // anyway.
                if (!f.exists())
                {
                    f.createNewFile();
                }
                mFileWriter = new FileWriter(f);
                out = new BufferedWriter(mFileWriter);

                // Now write the file
                StringBuffer contents = new StringBuffer();
                StringBuffer header = new StringBuffer();
                String date1 = stringBtnFrom.trim();
                String date2 = stringBtnTo.trim();
                try
                {
                    date1 = sdf1.format(formatter.parse(date1));
                    date2 = sdf1.format(formatter.parse(date2));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Profile block written above the data. The address and postcode are quoted so the
                // comma between them stays inside one cell. Missing preferences fall back to "".
                header.append("Name ,"+UserPrefernces.getUserValue("firstname", "", activity)+" "+UserPrefernces.getUserValue("lastname", "",activity)).append("\n").
                        append("Address ,\""+UserPrefernces.getUserValue("user_address_1","",activity)+", "+UserPrefernces.getUserValue("user_postcode_1","",activity)+"\"").append("\n").
                        append("Date Of Birth ,"+UserPrefernces.getUserValue("userdateofbirth", "",activity)).append("\n\n");

                // Title line from a format resource filled with the two bounds, quoted so any
                // commas in it do not split cells.
                contents.append("\""+String.format(activity.getResources().getString(R.string.format_csv_headerbloodglucose), date1, date2)+"\"" + "\n");
                contents.append("\n");
                // Column header. Each row below writes the unit into the BG Type column and the
                // meal type into Meal Timing.
                contents.append("Date , BG level ,BG Type, Meal Timing "
                        + "\n");
                boolean blnDataAvailable = false;
                while (mCursor
                        .isAfterLast() == false)
                {
                    // Set on every pass. It is always true when the cursor has a first row,
                    // because the loop then runs at least once.
                    blnDataAvailable = true;
                    StringBuffer row = new StringBuffer();
                    // The Date cell joins createddate and createdtime with a space.
                    row.append(
                            mCursor.getString(
                                    indexDate
                            ) + " " + mCursor.getString(indexTime)
                    ).append(",");
                    // An empty level is written as 0.
                    row.append((mCursor.getString(indexGlucoseLevel).length() > 0) ? mCursor.getString(indexGlucoseLevel) : "0").append(",");
                    row.append(mCursor.getString(indexunit)+ "").append(",");
                    row.append(mCursor.getString(indexMeal_Type)+ "");
                    row.append(",");
                    // The trailing comma before the newline gives each data row an empty fifth
                    // cell.
                    row.append("\n");
                    contents.append(row.toString());
                    mCursor.moveToNext();
                }// while ends here

                // The whole file is built in memory, then written header first.
                out.write(header.toString());
                out.write(contents.toString());
                if (blnDataAvailable)
                {
                    // The path is returned only once data rows exist, so the caller treats null as
                    // "no history".
                    fName = f.getPath();
                }
                out.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }// if mycursor not null ends here
        mCursor.close();
        glucoseHelper.close();
        return fName;
    }

    @Override
    public void onBackPressed()
    {
        // Back always returns to MyHealth with CLEAR_TOP rather than popping to whichever screen
        // opened this one.
        Intent intPatientList = new Intent(parentActivity,
                MyHealth.class);
        intPatientList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intPatientList);
        finish();
        UDF.setAnimation_L_R(parentActivity);
    }
    private void SDcardTouseResource()
    {
        // In each pair, index 0 is the normal image and index 1 is the pressed image, loaded by
        // name at runtime.
        NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",
                parentActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",
                parentActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive",
                parentActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover",
                parentActivity);
        btnDone.setBackgroundDrawable(backDrawablearr[0]);
        btn_send.setBackgroundDrawable(NextDrawablearr[0]);
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {

        if (view == btn_send) {
            // Action 0 is MotionEvent.ACTION_DOWN and action 1 is ACTION_UP. The pressed image is
            // shown while the finger is down.
            if (motionevent.getAction() == 0)
                btn_send.setBackgroundDrawable(NextDrawablearr[1]);
            if (motionevent.getAction() == 1)
                btn_send.setBackgroundDrawable(NextDrawablearr[0]);
        } else if (view == btnDone) {
            if (motionevent.getAction() == 0)
                btnDone.setBackgroundDrawable(backDrawablearr[1]);
            if (motionevent.getAction() == 1)
                btnDone.setBackgroundDrawable(backDrawablearr[0]);
        }

        // Returning false lets the click event still reach onClick.
        return false;
    }



    /**
     * Row adapter for one section. It keeps the list it was given and reads it directly.
     */
    private class HistoryBloodGlucoseAdapter extends BaseAdapter
    {
        ArrayList<BloodGlucoseentity> arrHistory;
        private LayoutInflater mInflater = BloodGlucoseHistory.this.getLayoutInflater();

        public HistoryBloodGlucoseAdapter(ArrayList<BloodGlucoseentity> arrHistory2)
        {
            arrHistory=arrHistory2;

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
            // The position doubles as the item id.
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final BloodGlucoseentity object = arrHistory.get(position);
            // A fresh row is inflated on every call, and the typeface is applied to each text
            // view.
            convertView = this.mInflater.inflate(R.layout.historyglucose_listview_row, null);
            TextView txt_lvbloodglucoselevel = (TextView) convertView.findViewById(R.id.txt_lvbloodglucoselevel);
            TextView lvbloodglucoselevelqty = (TextView) convertView.findViewById(R.id.lvbloodglucoselevelqty);
            TextView text_lvbloodglucose = (TextView) convertView.findViewById(R.id.text_lvbloodglucose);
            TextView lvbloodglucoseltime = (TextView) convertView.findViewById(R.id.lvbloodglucoseltime);
            TextView txt_lvlvbloodglucosemeal = (TextView) convertView.findViewById(R.id.txt_lvlvbloodglucosemeal);
            TextView viewCritical = (TextView) convertView.findViewById(R.id.view_critial);
            ImageView imgPro=(ImageView)convertView.findViewById(R.id.imageView1);
            txt_lvbloodglucoselevel.setTypeface(UDF.getTypeface(parentActivity));
            lvbloodglucoselevelqty.setTypeface(UDF.getTypeface(parentActivity));
            text_lvbloodglucose.setTypeface(UDF.getTypeface(parentActivity));
            lvbloodglucoseltime.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvlvbloodglucosemeal.setTypeface(UDF.getTypeface(parentActivity));
            imgPro.setVisibility(View.GONE);



            // The unit match ignores case, so "mg/dl" and "mg/dL" both take the first branch. Any
            // other unit is treated as mmol/L.
            boolean isFromUnitConvertion=object.getUnit().equalsIgnoreCase("mg/dl");

            if(isFromUnitConvertion){

                Double diastolic=Double.parseDouble((object.getGlucoselevel().length()>0)?object.getGlucoselevel():"0");
                // Here the stored limits are rounded to whole numbers: a minimum of "70.4" becomes
                // 70, so 69.5 is flagged. The minimum is checked before the maximum, and an empty
                // limit skips that bound.
                if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))&&diastolic<Double.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))))){
                    viewCritical.setVisibility(View.VISIBLE);
                }
                else  if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, ""))&&diastolic>Double.valueOf(Math.round(Float.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, ""))))){
                    viewCritical.setVisibility(View.VISIBLE);
                }
                else{
                    // INVISIBLE keeps the marker's space, so the rows stay aligned whether or not
                    // they are flagged.
                    viewCritical.setVisibility(View.INVISIBLE);
                }
            }
            else{

                // mmol/L values are converted to mg/dL before comparing with the limits
                Double diastolic=Double.parseDouble((object.getGlucoselevel().length()>0)?object.getGlucoselevel():"0");
                // Dividing by 0.0555 converts mmol/L to mg/dL. For example, 5.0 becomes about
                // 90.1.
                diastolic=diastolic/0.0555;
                // In this branch the limits are compared unrounded, unlike in the mg/dl branch.
                if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))&&diastolic<Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMINLIMIT, ""))){
                    viewCritical.setVisibility(View.VISIBLE);
                }
                else  if(!TextUtils.isEmpty(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, ""))&&diastolic>Double.valueOf(UDF.getPreference(parentActivity).getString(Tags.BGLEVELMAXLIMIT, ""))){
                    viewCritical.setVisibility(View.VISIBLE);
                }
                else{
                    viewCritical.setVisibility(View.INVISIBLE);
                }
            }
            if(lvbloodglucoseltime!=null)
                lvbloodglucoseltime.setText(UDF.covertimehourmin(object.getcreatedtime().toString()));
            if(lvbloodglucoselevelqty!=null)
                lvbloodglucoselevelqty.setText((object.getGlucoselevel().length()>0)?object.getGlucoselevel().toString()+"("+object.getUnit()+")":"0"+"("+object.getUnit()+")");
            if(txt_lvlvbloodglucosemeal!=null)
                txt_lvlvbloodglucosemeal.setText(object.getMeal_Type().toString());

            return convertView;
        }
    }
}
