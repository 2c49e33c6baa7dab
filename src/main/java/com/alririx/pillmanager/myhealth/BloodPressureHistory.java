/*
 * Shows the user's stored blood pressure readings for a chosen date range, and can email the same
 * range as a CSV file. Two buttons hold the From and To dates as dd-MM-yyyy text. They are filled
 * from the launching intent or from one shared date picker, and the datepick flag decides which
 * button the picker writes to. onCreate and the Done button both run displayDailyHistory, which
 * queries the blood_pressure table and fills a sectioned list with one HistoryBloodpressureAdapter
 * per group of rows. The Send button needs internet and a complete profile, then calls
 * generateBloodPressureCSVFile and passes the file path to the mail helper; with an incomplete
 * profile it opens UserDetails and retries the send when that activity returns.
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
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.pillactivity.BloodpressureActivity;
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
 * Relies on fields and helpers of BloodpressureActivity (parentActivity, lvHostory, the drawable
 * arrays, CheckLimitOfBloodPressure), so onCreate must set parentActivity before any of them are
 * used.
 */
public class BloodPressureHistory extends BloodpressureActivity
        implements View.OnClickListener {

    static String Tag = BloodPressureHistory.class.getSimpleName();
    Button btnFrom, btnTo, btnDone, btn_send, btnclear;
    LinearLayout llviewcontaner;
    ArrayList<Bloodpressureentity> arrSelectedHistory;
    /**
     * Chooses which button the shared date picker writes to: true for From, false for To. onClick
     * sets it just before the picker is shown.
     */
    boolean datepick = true;
    private SectionedAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bloodpressurehistroy);
        // parentActivity must be set before mappingWidgets, because SDcardTouseResource uses it as
        // the context for loading drawables.
        parentActivity = BloodPressureHistory.this;
        Flagmyhealth = true;
        registerBaseActivityReceiver();
        mappingWidgets();
        handleBackgrounds(rb_bloodpressurerhistory);
        rb_bloodpressurerhistory.setClickable(false);
        // A missing extra gives null, which leaves the button text empty and so skips the initial
        // load below.
        dateFrom = getIntent().getStringExtra("dateFrom");
        dateto = getIntent().getStringExtra("dateto");
        btnFrom.setText(dateFrom);
        btnTo.setText(dateto);

        // Each header is inflated fresh and shows the caption given to addSection, which
        // displayDailyHistory sets to a group's createddate.
        adapter = new SectionedAdapter() {
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                convertView = getLayoutInflater().inflate(R.layout.section_listview_header, null);
                // set static header text
                ((TextView) convertView.findViewById(R.id.tvTitle)).setText(caption);
                return (convertView);
            }
        };

        // The adapter must exist before displayDailyHistory runs, since that method clears and
        // refills it.
        lvHostory.setAdapter(adapter);
        // Loads the range passed in without a no-history message, because isdonebutton is false
        // here.
        if (btnFrom.length() > 0 && btnTo.length() > 0) {
            displayDailyHistory(false, false);
        }

        UpdateFootervalue();

    }


    @Override
    protected void onDestroy() {
        // Pairs with registerBaseActivityReceiver in onCreate.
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
        // The touch listeners only swap the pressed backgrounds; clicks are still handled by
        // onClick.
        btnDone.setOnTouchListener(this);
        btn_send.setOnTouchListener(this);
        // Needs btnDone and btn_send already looked up, since it sets their backgrounds.
        SDcardTouseResource();
        llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

    }

    @Override
    public void onBackPressed() {
        // Returns to MyHealth instead of the previous screen; CLEAR_TOP drops any activities above
        // an existing MyHealth instance.
        Intent intent = new Intent(parentActivity, MyHealth.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        UDF.setAnimation_L_R(parentActivity);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (btnclear == v) {
            // The restart carries no extras, so both date buttons come back empty and the list
            // stays blank.
            finishClassCallback();
        } else if (btn_send == v) {

            // Sending is refused without a network connection, before the profile or the dates are
            // checked.
            if (UDF.checkInternetConnection(parentActivity)) {
                String strUserEmail = UserPrefernces.getUserValue("email", null, parentActivity);
                String strUserFname = UserPrefernces.getUserValue("firstname", null, parentActivity);
                String strUserLname = UserPrefernces.getUserValue("lastname", null, parentActivity);
                String strUserAddress1 = UserPrefernces.getUserValue("user_address_1", null, parentActivity);
                String strUserDateOfBirth = UserPrefernces.getUserValue("userdateofbirth", null, parentActivity);
                String strUserPhoneNo = UserPrefernces.getUserValue("telephonenumber", null, parentActivity);

                // Any empty profile field, including one read back as null, sends the user to the
                // profile dialog before anything is sent.
                boolean profileDialog = TextUtils.isEmpty(strUserEmail)
                        || (TextUtils.isEmpty(strUserFname)) || (TextUtils.isEmpty(strUserLname))
                        || (TextUtils.isEmpty(strUserAddress1)) || (TextUtils.isEmpty(strUserDateOfBirth))
                        || (TextUtils.isEmpty(strUserPhoneNo));

                // for country 240 only the postcode decides
                if (SelectCountry.countryId == 240) {
                    profileDialog = TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1",
                            null, parentActivity));
                }

                if (profileDialog) {
                    displayDialogToFillUserDetails(1);
                } else {
                    String fromDate = btnFrom.getText().toString().trim();
                    String toDate = btnTo.getText().toString().trim();

                    if (fromDate.length() == 0) {
                        UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
                        return;
                    }
                    if (toDate.length() == 0) {
                        UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
                        return;
                    }

                    // Both patterns are dd-MM-yyyy, so format(parse()) only normalises the text;
                    // for example, the lenient parse reads 32-01-2024 as 01-02-2024.
                    SimpleDateFormat Original = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat Desired = new SimpleDateFormat("dd-MM-yyyy");
                    // compared year first, as dd-MM-yyyy text does not sort by date
                    String sortFrom = fromDate, sortTo = toDate;

                    // If parsing fails, the sort keys keep the raw dd-MM-yyyy text, and the
                    // comparison below falls back to plain text order.
                    try {
                        fromDate = Desired.format(Original.parse(fromDate));
                        toDate = Desired.format(Original.parse(toDate));
                        sortFrom = new SimpleDateFormat("yyyyMMdd").format(Original.parse(fromDate));
                        sortTo = new SimpleDateFormat("yyyyMMdd").format(Original.parse(toDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example: From 31-12-2023 and To 01-01-2024 become 20231231 and 20240101, so
                    // the range is accepted, although the raw text would compare To as earlier.
                    if (sortTo.compareTo(sortFrom) < 0) {
                        Toast.makeText(parentActivity, getString(R.string.error_todate_greter_than_fromdate),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The From/To text is passed through in dd-MM-yyyy form, because that is the
                    // form the file query parses.
                    String strFilePath = generateBloodPressureCSVFile(fromDate, toDate, parentActivity);
                    // A null or empty path means no rows matched or the file could not be written;
                    // both end in the no-history message.
                    if (strFilePath != null && strFilePath.length() > 0) {
                        // The subject uses the button text as shown, not the normalised dates.
                        String subject = "My Blood Pressure History" + " Between " + btnFrom.getText().toString().trim() + " To " + btnTo.getText().toString().trim();
                        UDF.sendEmail(parentActivity, "", subject, getResources().getString(R.string.BloodpressureHISTORY_EMAIL_BODY), "text/csv", strFilePath);
                    } else {
                        UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
                    }

                }
            } else {
                UDF.showDialog(getResources().getString(R.string.error_internetnotavailable),
                        parentActivity
                );
            }

        } else if (v == btnFrom) {
            // datePickerListener reads datepick later, so it must be set before the dialog
            // appears.
            datepick = true;
            VisibilityMethod();
        } else if (v == btnTo) {
            datepick = false;
            VisibilityMethod();
        } else if (v == btnDone) {
            displayDailyHistory(false, true);
        }

    }

    private void VisibilityMethod() {
        // Goes through the managed-dialog mechanism, which calls onCreateDialog only the first
        // time id 1 is shown and reuses that picker afterwards.
        showDialog(1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker starts on today's date; because the dialog is reused, later openings show the
        // last date picked instead.
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case 1:
                return new DatePickerDialog(this, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
        }
        // Any other id yields no dialog.
        return null;
    }

    private android.app.DatePickerDialog.OnDateSetListener datePickerListener = new android.app.DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (datepick) {
                // selectedMonth is 0-based as in Calendar, hence the +1. The parts are joined
                // day-month-year with hyphens, to match the dd-MM-yyyy parsers in onClick and
                // displayDailyHistory.
                btnFrom.setText(new StringBuilder().append(UDF.pad(selectedDay)).append("-").append(UDF.pad(selectedMonth + 1)).append("-")
                        .append(UDF.pad(selectedYear)));
            } else {
                btnTo.setText(new StringBuilder().append(UDF.pad(selectedDay)).append("-").append(UDF.pad(selectedMonth + 1)).append("-")
                        .append(UDF.pad(selectedYear)));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one displayDialogToFillUserDetails uses. The send is retried
        // whatever resultCode says, so a profile that is still incomplete brings the dialog back.
        if (requestCode == 1) {
            btn_send.performClick();
        }
    }

    /**
     * Cancel only closes the dialog; OK opens UserDetails with flag 4 and waits for its result
     * under REQUEST_CODE.
     */
    private void displayDialogToFillUserDetails(final int REQUEST_CODE) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(R.string.please_complete_personal_detail);
        alertDialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(parentActivity, UserDetails.class);
                intent.putExtra("flag", 4);
                startActivityForResult(intent, REQUEST_CODE);
                UDF.setAnimation_B_T(parentActivity);
            }
        });
        alertDialog.setNegativeButton(R.string.label_cancel, null);
        alertDialog.show();
    }

    private void finishClassCallback() {
        // finish() runs before startActivity and transitions are turned off, so the screen appears
        // to reset in place.
        Intent intent = new Intent(this, BloodPressureHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Checks the two button dates, turns them into yyyyMMdd numbers and rebuilds the sectioned
     * list from matching rows. Messages about missing or reversed dates always show; the
     * no-history message shows only when isdonebutton is true.
     */
    private void displayDailyHistory(Boolean clickflag, boolean isdonebutton) {
        String fromDate = btnFrom.getText().toString().trim();
        String toDate = btnTo.getText().toString().trim();

        String fromDateForCSV = btnFrom.getText().toString().trim();
        String toDateForCSV = btnTo.getText().toString().trim();

        if (fromDate.length() == 0) {
            UDF.showDialog(getString(R.string.error_select_fromdate), parentActivity);
            return;
        }
        if (toDate.length() == 0) {
            UDF.showDialog(getString(R.string.msg_select_to_date), parentActivity);
            return;
        }

        SimpleDateFormat Original = new SimpleDateFormat("dd-MM-yyyy");
        // yyyy-MM-dd text sorts in date order, so the string comparison below works; for example,
        // 05-03-2024 becomes 2024-03-05.
        SimpleDateFormat Desired = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat DesiredForCSV = new SimpleDateFormat("yyyyMMdd");

        try {
            fromDate = Desired.format(Original.parse(fromDate));
            toDate = Desired.format(Original.parse(toDate));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (toDate.compareTo(fromDate) < 0) {
            UDF.showDialog(getString(R.string.error_todate_greter_than_fromdate), parentActivity);
            return;
        }

        // fromDateForCSV and toDateForCSV become 8-digit bounds for the SQL below; for example,
        // 05-03-2024 becomes 20240305.
        try {
            fromDate = Original.format(Desired.parse(fromDate));
            toDate = Original.format(Desired.parse(toDate));
            fromDateForCSV = DesiredForCSV.format(Original.parse(fromDateForCSV));
            toDateForCSV = DesiredForCSV.format(Original.parse(toDateForCSV));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed parse leaves hyphens in the text. This check also keeps anything but digits out
        // of the query string built below.
        if (!TextUtils.isDigitsOnly(fromDateForCSV) || !TextUtils.isDigitsOnly(toDateForCSV)) {
            if (isdonebutton) {
                UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
            }
            return;
        }

        // The list is cleared only after validation passes, so an invalid range leaves the
        // previous list on screen.
        adapter.clear();
        lvHostory.setVisibility(View.VISIBLE);

        arrSelectedHistory = new ArrayList<Bloodpressureentity>();
        ArrayList<Bloodpressureentity> arr = new ArrayList<Bloodpressureentity>();

        boolean showDialog = true;
        BloodPressureHelper hdb = new BloodPressureHelper(this);
        hdb.open();

        // createddate is stored as dd-MM-yyyy; rebuild it as yyyyMMdd for the range check
        final String strquery = "SELECT * FROM " + "blood_pressure" + " WHERE CAST(substr("
                + "createddate" + ",7,4) ||" + "substr(" + "createddate" + ",4,2) ||"
                + "substr(" + "createddate" + ",1,2) AS INTEGER) BETWEEN ("
                + fromDateForCSV + ") AND (" + toDateForCSV + ") ORDER BY " + "recid"
                + " DESC ";

        // Example: createddate 05-03-2024 becomes 2024||03||05 = 20240305, which BETWEEN 20240301
        // AND 20240331 includes; both ends are inclusive.
        Cursor cur_lableid = hdb.executeQuery(strquery);

        if (cur_lableid != null && cur_lableid.moveToFirst()) {
            int recid_index = cur_lableid.getColumnIndex("recid");
            int systolic_index = cur_lableid.getColumnIndex("systolic");
            int diastolic_index = cur_lableid.getColumnIndex("diastolic");
            int heartrate_index = cur_lableid.getColumnIndex("heart_rate");
            int cerateddate = cur_lableid.getColumnIndex("createddate");
            int cerated_time = cur_lableid.getColumnIndex("createdtime");

            String strRecId = "";
            String strDate = "";

            // Rows are grouped into consecutive runs that share a recid. A change of recid closes
            // the current group as a section captioned with its first createddate, and starts a
            // new list.
            while (!cur_lableid.isAfterLast()) {

                String strTempRecId = cur_lableid.getString(recid_index);

                if (!strRecId.equals(strTempRecId)) {

                    // strRecId is empty only before the first row, so nothing is added for the
                    // empty starting list.
                    if (!strRecId.equals("") && arr.size() > 0) {
                        HistoryBloodpressureAdapter sectionAdapter = new HistoryBloodpressureAdapter(arr);
                        adapter.addSection(strDate, sectionAdapter);
                    }

                    strDate = cur_lableid.getString(cerateddate);
                    strRecId = cur_lableid.getString(recid_index);

                    // A fresh list is needed because the previous one now belongs to its section
                    // adapter.
                    arr = new ArrayList<>();

                }

                Bloodpressureentity entity = new Bloodpressureentity();
                entity.setrecid(cur_lableid.getLong(recid_index));
                entity.setcreatedtime(cur_lableid.getString(cerated_time));
                entity.setcreateddate(cur_lableid.getString(cerateddate));
                entity.setsystolic(cur_lableid.getString(systolic_index));
                entity.setdiastolic(cur_lableid.getString(diastolic_index));
                entity.setheart_rate(cur_lableid.getString(heartrate_index));
                arr.add(entity);
                cur_lableid.moveToNext();
            }

            // The last group is never closed inside the loop, so it is added here, and that clears
            // showDialog.
            if (!strRecId.equals("") && arr.size() > 0) {
                HistoryBloodpressureAdapter sectionAdapter = new HistoryBloodpressureAdapter(arr);
                adapter.addSection(strDate, sectionAdapter);
                showDialog = false;
            } else {
                showDialog = true;
            }

        } else {
            showDialog = true;
        }

        // The non-short-circuit & evaluates both flags; the message shows only for an empty result
        // reached from the Done button.
        if (showDialog & isdonebutton) {
            UDF.showDialog(getString(R.string.error_no_history_available), parentActivity);
        }

        cur_lableid.close();
        hdb.close();

        // Tells the list to redraw with the sections added above.
        adapter.notifyDataSetChanged();
    }


    /**
     * Backs one section of the list with the readings of one group; getItemId is just the position
     * within that section.
     */
    private class HistoryBloodpressureAdapter extends BaseAdapter {

        ArrayList<Bloodpressureentity> arrHistory;
        LayoutInflater inflater = getLayoutInflater();

        public HistoryBloodpressureAdapter(ArrayList<Bloodpressureentity> arr) {
            arrHistory = arr;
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
            Bloodpressureentity entity = arrHistory.get(position);
            // A new row is inflated on every call and convertView is not reused, so no view state
            // carries over between rows.
            convertView = inflater.inflate(R.layout.historyblood_listview_row, null);
            TextView text_lvblood = (TextView) convertView.findViewById(R.id.text_lvblood);
            TextView text_tvbloodtime = (TextView) convertView.findViewById(R.id.text_tvbloodtime);
            TextView txt_lvbloodsys = (TextView) convertView.findViewById(R.id.txt_lvbloodsys);
            TextView txt_lvbloodsysqty = (TextView) convertView.findViewById(R.id.txt_lvbloodsysqty);
            TextView txt_lvdias = (TextView) convertView.findViewById(R.id.txt_lvdias);
            TextView txt_lvdiasqty = (TextView) convertView.findViewById(R.id.txt_lvdiasqty);
            TextView txt_lvheartrat = (TextView) convertView.findViewById(R.id.txt_lvheartrat);
            TextView txt_lvheartratqty = (TextView) convertView.findViewById(R.id.txt_lvheartratqty);

            TextView view_critial = (TextView) convertView.findViewById(R.id.view_critial);

            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

            text_lvblood.setTypeface(UDF.getTypeface(parentActivity));
            text_tvbloodtime.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvbloodsys.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvbloodsysqty.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvdias.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvdiasqty.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvheartrat.setTypeface(UDF.getTypeface(parentActivity));
            txt_lvheartratqty.setTypeface(UDF.getTypeface(parentActivity));

            int strsystrole, strdiastrole, strheartTag;

            // An empty stored value counts as 0; any other value is parsed as a whole number.
            if (entity.getsystolic().length() > 0)
                strsystrole = Integer.valueOf(entity.getsystolic());
            else
                strsystrole = 0;

            if (entity.getdiastolic().length() > 0)
                strdiastrole = Integer.valueOf(entity.getdiastolic());
            else
                strdiastrole = 0;

            if (entity.getheart_rate().length() > 0)
                strheartTag = Integer.valueOf(entity.getheart_rate());
            else
                strheartTag = 0;

            if (text_tvbloodtime != null) {
                String bloodtime = UDF.covertimehourmin(entity.getcreatedtime().toString());
                text_tvbloodtime.setText(bloodtime);
            }

            if (txt_lvbloodsysqty != null) {

                txt_lvbloodsysqty.setText(strsystrole + " (mm Hg)");
            }
            if (txt_lvdiasqty != null) {
                txt_lvdiasqty.setText(strdiastrole + " (mm Hg)");
            }
            if (txt_lvheartratqty != null) {
                // A heart rate of 0, which includes an empty value, shows " - ", while systolic
                // and diastolic show 0 with their unit.
                txt_lvheartratqty.setText(strheartTag > 0 ? strheartTag + " (per min)" : " - ");
            }

            // A non-empty result from CheckLimitOfBloodPressure shows the marker. INVISIBLE rather
            // than GONE keeps the marker's space, so rows line up.
            String pressure = CheckLimitOfBloodPressure(strsystrole, strdiastrole, strheartTag);
            if (!TextUtils.isEmpty(pressure) && pressure.length() > 0) {

                view_critial.setVisibility(View.VISIBLE);
            } else {
                view_critial.setVisibility(View.INVISIBLE);
            }

            imageView1.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * Writes the readings between dtFrom and dtTo (dd-MM-yyyy, inclusive) to a CSV file in the
     * app's external files directory and returns its path. It returns null when no row matches or
     * writing fails. It is static and uses the activity only for the database, preferences,
     * resources and storage.
     */
    public static String generateBloodPressureCSVFile(String dtFrom, String dtTo, Activity activity) {

        // Both patterns are dd-MM-yyyy, so the Desired.format(Original.parse()) steps below only
        // normalise the dates shown in the CSV heading.
        String strOriginalFormat = "dd-MM-yyyy";
        String strDesiredFormat = "dd-MM-yyyy";

        SimpleDateFormat Original = new SimpleDateFormat(strOriginalFormat);
        SimpleDateFormat Desired = new SimpleDateFormat(strDesiredFormat);

        String filePath = null;
        // The stored dd-MM-yyyy createddate and the bounds are compared year first (yyyyMMdd).
        // Single quotes are doubled so they cannot end the SQL literal.
        String sortFrom = dtFrom, sortTo = dtTo;
        try {
            sortFrom = new SimpleDateFormat("yyyyMMdd").format(Original.parse(dtFrom));
            sortTo = new SimpleDateFormat("yyyyMMdd").format(Original.parse(dtTo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both sides are 8-digit text, so text comparison gives date order; for example, 20240305
        // >= 20240301 holds.
        String strquery = "SELECT * FROM " + "blood_pressure" + " where " + "substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2)" + " >= '"
                + String.valueOf(sortFrom).replace("'", "''") + "' AND " +
                "substr(createddate,7,4)||substr(createddate,4,2)||substr(createddate,1,2)" + " <= '" + String.valueOf(sortTo).replace("'", "''") + "' ORDER BY " + "createddate" + " DESC ";

        BloodPressureHelper hdb = new BloodPressureHelper(activity);
        hdb.open();
        Cursor theCursor = hdb.executeQuery(strquery);

        if (theCursor != null && theCursor.moveToFirst()) {

            int systolic_index = theCursor.getColumnIndex("systolic");
            int diastolic_index = theCursor.getColumnIndex("diastolic");
            int heartrate_index = theCursor.getColumnIndex("heart_rate");
            int cerateddate = theCursor.getColumnIndex("createddate");
            int cerated_time = theCursor.getColumnIndex("createdtime");

            // The file name uses the dates as given, so the same range rewrites the same file;
            // FileWriter truncates an existing file before writing.
            final String strFileName = "BloodPressure_" + dtFrom.trim() + "_" + dtTo.trim() + ".csv";

            try {

                File newFile = new File(activity.getExternalFilesDir(null), strFileName);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                BufferedWriter fw = new BufferedWriter(new FileWriter(newFile));


                StringBuffer csvHeader = new StringBuffer();
                StringBuffer csvBody = new StringBuffer();
                StringBuffer csvName = new StringBuffer();

                Boolean flag_select = false;

                String fdate = dtFrom.trim();
                String tdate = dtTo.trim();

                try {
                    fdate = Desired.format(Original.parse(fdate));
                    tdate = Desired.format(Original.parse(tdate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The address and postcode are wrapped in double quotes, so the comma between them
                // stays in one CSV cell. Missing profile values default to empty text.
                csvName.append("Name ," + UserPrefernces.getUserValue("firstname", "", activity) + " " + UserPrefernces.getUserValue("lastname", "", activity)).append("\n")
                        .append("Address ," + "\"" + UserPrefernces.getUserValue("user_address_1", "",
                                activity) + ", " + UserPrefernces.getUserValue("user_postcode_1", "",
                                activity) + "\"").append("\n")
                        .append("Date Of Birth ," + UserPrefernces.getUserValue("userdateofbirth", "",
                                activity)).append("\n\n");
                fw.write(csvName.toString());

                // The format_csv_headerbloodpressure string takes the two dates as its format
                // arguments; the quotes keep any commas in it inside one cell.
                csvHeader.append("\"" + String.format(activity.getResources().getString(R.string.format_csv_headerbloodpressure), fdate, tdate) + "\"" + "\n\n");
                fw.write(csvHeader.toString());
                fw.write("Date " + "," + " Systolic (mm Hg)" + "," + " Diastolic (mm Hg)" + "," + " Pulse Rate (per min)" + " " + "\n");

                while (!theCursor.isAfterLast()) {
                    flag_select = true;
                    csvBody = new StringBuffer();
                    // Each row is "date time" followed by systolic, diastolic and pulse. A value
                    // of 0 or less is written as an empty cell, and the trailing comma leaves an
                    // empty last column.
                    csvBody.append(theCursor.getString(cerateddate) + " " + theCursor.getString(cerated_time)).append(",")
                            .append(theCursor.getInt(systolic_index) > 0 ? theCursor.getInt(systolic_index) : "").append(",")
                            .append(theCursor.getInt(diastolic_index) > 0 ? theCursor.getInt(diastolic_index) : "").append(",")
                            .append(theCursor.getInt(heartrate_index) > 0 ? theCursor.getInt(heartrate_index) : "").append(",")
                            .append("\n");
                    fw.write(csvBody.toString());
                    theCursor.moveToNext();
                }

                // flag_select turns true once a row is written; since moveToFirst succeeded, that
                // is the normal case here.
                if (flag_select) {
                    filePath = newFile.getPath();
                } else {
                    filePath = null;
                }

                // close() flushes the BufferedWriter, so the file is complete before the path goes
                // back to the caller.
                fw.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            filePath = null;
        }

        theCursor.close();
        hdb.close();

        return filePath;
    }

    private void SDcardTouseResource() {
        // Index 0 holds each button's normal image and index 1 its pressed image; onTouch swaps
        // between them.
        NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active", parentActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover", parentActivity);

        backDrawablearr[0] = UDF.getDynamicDrawable("histroyviewactive", parentActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("histroyviewhover", parentActivity);

        btnDone.setBackgroundDrawable(backDrawablearr[0]);
        btn_send.setBackgroundDrawable(NextDrawablearr[0]);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btn_send) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btn_send.setBackgroundDrawable(NextDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btn_send.setBackgroundDrawable(NextDrawablearr[0]);
        } else if (v == btnDone) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btnDone.setBackgroundDrawable(backDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btnDone.setBackgroundDrawable(backDrawablearr[0]);
        }

        // Returning false leaves the event unconsumed, so onClick still runs for the same tap.
        return false;
    }
}
