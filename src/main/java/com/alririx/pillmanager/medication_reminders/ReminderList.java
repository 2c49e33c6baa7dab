/*
 * Shows one day's scheduled medicine doses, "taken when needed" medicines and vaccination
 * reminders as a sectioned list, and lets the user tick each entry as taken, writing the change
 * straight back to the database. On each resume the page date is settled, the earliest date with
 * data is found, and then updateScreen reloads the eight lists and rebuilds the section adapter
 * before setDate updates the header and the day buttons. The prev/next buttons move the shared
 * calendar by one day and repeat the same refresh. The inner adapters and their click listeners
 * read the activity's calendar, strTodayDate and adapter fields, so those must be current before
 * any row is drawn or clicked.
 */
package com.alririx.pillmanager.medication_reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The activity is also its own click listener, so the day buttons are handled in onClick below
 * after the base class has seen the click.
 */
public class ReminderList extends PillMinderActivity implements View.OnClickListener {
    private final String Tag = getClass().getSimpleName();
    ListView lvReminderList;
    Activity activity;

    Button btnNext, btnPrev;

    TextView tvSubHeader;

    /**
     * One list per daily time slot, filled from columns a1 to a6 in that order and paired with
     * arrTimes[0] to arrTimes[5] in updateScreen.
     */
    ArrayList<MedicineStatus> arrAfternoon;
    ArrayList<MedicineStatus> arrBedTime;
    ArrayList<MedicineStatus> arrEarly;
    ArrayList<MedicineStatus> arrEvening;
    ArrayList<MedicineStatus> arrMidday;
    ArrayList<MedicineStatus> arrMorning;
    private ArrayList<MedicineStatus> arrTakenWhenNeededStatus;
    private ArrayList<VaccinationStatus> arrvaccine;
    /**
     * Earliest yyyy-MM-dd date that has medicine or vaccination data; setDate disables the
     * previous-day button at or before it.
     */
    String strMinDate;
    /**
     * All page dates are kept as yyyy-MM-dd strings, so a plain string compareTo orders them by
     * date because every field is zero-padded.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Format used only for the sub-header when the page is neither today nor yesterday.
     */
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Both are recomputed at the end of every updateScreen call and read by setDate and by
     * ReminderAdapter rows.
     */
    String strTodayDate, strYesterdayDate;

    /**
     * The page date shared by the loaders, both adapters and every click listener; changing it has
     * no visible effect until updateScreen runs again.
     */
    Calendar calendar = Calendar.getInstance();

    String strDate, strTime;

    String index;

    /**
     * Rebuilt on every refresh; the row listeners call notifyDataSetChanged on whichever instance
     * is current.
     */
    SectionedAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reminder_list);
        activity = this;
        UDF.trackScreenName(Tags.TrackScreen.REMINDER_SCREEN, ReminderList.this);
        // Optional extras: a yyyy-MM-dd date that opens the list on that day.
        if (getIntent().hasExtra("index1")) {
            index = getIntent().getStringExtra("index1");
        }
        if (getIntent().hasExtra("date")) {

            strDate = getIntent().getStringExtra("date");

            if (strDate != null) {
                try {
                    // If the date extra cannot be parsed the exception is printed and calendar
                    // keeps the current time, so the page falls back to today.
                    calendar.setTime(dateFormat.parse(strDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Widgets must be looked up before the inherited button is styled and disabled below.
        mappingWidgets();

        handleBackgrounds(rbReminders);

        // Clicks on the reminders button are turned off while this screen is showing.
        rbReminders.setClickable(false);

        // The lists are created once here so that updateScreen can clear them on every refresh
        // without a null check.
        arrTakenWhenNeededStatus = new ArrayList<>();
        arrEarly = new ArrayList<>();
        arrMorning = new ArrayList<>();
        arrMidday = new ArrayList<>();
        arrAfternoon = new ArrayList<>();
        arrEvening = new ArrayList<>();
        arrBedTime = new ArrayList<>();

        if (getIntent().getBooleanExtra("fromnotification", false)) {
            flag = true;
        }
        // Paired with the unregister call in onDestroy.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void mappingWidgets() {

        super.mappingWidgets();

        lvReminderList = (ListView) findViewById(R.id.lvReminderList);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrev = (Button) findViewById(R.id.btnPrev);
        tvSubHeader = (TextView) findViewById(R.id.tvSubHeader);

        // Both day buttons route to this activity's onClick.
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

    }

    /**
     * logic to update screen!
     */
    private void updateScreen() {
        // The captions are captured as final locals so the anonymous header adapter below can
        // compare section titles against them.
        final String strTakenWhenNeededCaption = getResources().getString(R.string.medicine_taken_when_needed);

        final String strvaccinationReminder = getResources().getString(R.string.label_vaccinationreminder);

        // Clearing keeps repeated refreshes from appending duplicates; the taken-when-needed and
        // vaccine loaders also replace their lists outright.
        arrTakenWhenNeededStatus.clear();
        arrEarly.clear();
        arrMorning.clear();
        arrMidday.clear();
        arrAfternoon.clear();
        arrEvening.clear();
        arrBedTime.clear();

        // The loaders must run before the adapters are built, because the adapters keep the list
        // references they are handed.
        loadStatus();
        loadStatusTakenWhenNeededMedicines();
        loadStatusVaccine();

        // Header captions are either one of the two fixed labels or a time string from arrTimes; a
        // time caption is turned into its slot title through TimeSettingHelper, which opens the
        // database once for each header drawn.
        adapter = new SectionedAdapter() {
            @Override
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                View result = getLayoutInflater().inflate(R.layout.status_listview_header, null);
                TextView tv = (TextView) result.findViewById(R.id.tvTitle);
                if (caption.equalsIgnoreCase(strvaccinationReminder)) {
                    tv.setText(strvaccinationReminder);
                    result.findViewById(R.id.tvTime).setVisibility(View.GONE);

                } else if (caption.equalsIgnoreCase(strTakenWhenNeededCaption)) {
                    tv.setText(strTakenWhenNeededCaption);
                    result.findViewById(R.id.tvTime).setVisibility(View.GONE);

                } else {
                    TimeSettingHelper timeSettingHelper = new TimeSettingHelper(activity);
                    timeSettingHelper.open();
                    String strTitle = timeSettingHelper.getTimeTitleOfTime(caption);
                    timeSettingHelper.close();

                    tv.setText(strTitle);

                    result.findViewById(R.id.tvTime).setVisibility(View.VISIBLE);
                }
                return result;
            }
        };

        // Indexes 0 to 5 are read below, so the times array must hold at least six entries.
        String[] arrTimes = UDF.getTimes(activity);

        boolean[] isTimePassed = new boolean[arrTimes.length];
        // HH:mm strings compare correctly as text because they are zero-padded 24-hour values: at
        // 14:05 a slot at 08:00 gives a positive result and is marked passed, while a slot at
        // 15:30 gives a negative result and is not.
        String strCurrentTime = new SimpleDateFormat("HH:mm").format(new Date());

        for (int i = 0; i < arrTimes.length; i++) {

            if (strCurrentTime.compareTo(arrTimes[i]) >= 0) {
                isTimePassed[i] = true;
            } else {
                isTimePassed[i] = false;
            }
        }

        // Every adapter is built, but only those whose list is non-empty are added as sections, so
        // empty slots get no header.
        VaccineAdapter vaccineAdapter = new VaccineAdapter(arrvaccine);

        // Taken-when-needed rows are never treated as passed, so they get neither the overdue
        // colour nor the alternate checkbox drawable.
        ReminderAdapter takenWhenNeededAdapter = new ReminderAdapter(arrTakenWhenNeededStatus, false, true);

        ReminderAdapter earlyAdapter = new ReminderAdapter(arrEarly, isTimePassed[0], false);

        ReminderAdapter morningAdapter = new ReminderAdapter(arrMorning, isTimePassed[1], false);

        ReminderAdapter middayAdapter = new ReminderAdapter(arrMidday, isTimePassed[2], false);

        ReminderAdapter afternoonAdapter = new ReminderAdapter(arrAfternoon, isTimePassed[3], false);

        ReminderAdapter eveningAdapter = new ReminderAdapter(arrEvening, isTimePassed[4], false);

        ReminderAdapter bedTimeAdapter = new ReminderAdapter(arrBedTime, isTimePassed[5], false);

        // Section order on screen is vaccinations, then taken-when-needed medicines, then the six
        // slots from early to bedtime.
        if (arrvaccine != null && arrvaccine.size() > 0) {
            adapter.addSection(strvaccinationReminder, vaccineAdapter);
        }

        if (arrTakenWhenNeededStatus != null && arrTakenWhenNeededStatus.size() > 0) {
            adapter.addSection(strTakenWhenNeededCaption, takenWhenNeededAdapter);
        }

        if (arrEarly != null && arrEarly.size() > 0) {
            adapter.addSection(arrTimes[0], earlyAdapter);

        }
        if (arrMorning != null && arrMorning.size() > 0) {
            adapter.addSection(arrTimes[1], morningAdapter);
        }
        if (arrMidday != null && arrMidday.size() > 0) {
            adapter.addSection(arrTimes[2], middayAdapter);
        }
        if (arrAfternoon != null && arrAfternoon.size() > 0) {
            adapter.addSection(arrTimes[3], afternoonAdapter);
        }
        if (arrEvening != null && arrEvening.size() > 0) {
            adapter.addSection(arrTimes[4], eveningAdapter);
        }
        if (arrBedTime != null && arrBedTime.size() > 0) {
            adapter.addSection(arrTimes[5], bedTimeAdapter);
        }

        // Setting a fresh adapter redraws the whole list for the current calendar date.
        lvReminderList.setAdapter(adapter);

        Calendar cal = Calendar.getInstance();
        // Today and yesterday are taken from the clock, not from the page date, so the rows and
        // setDate can tell past pages from today.
        strTodayDate = dateFormat.format(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, -1);
        strYesterdayDate = dateFormat.format(cal.getTime());
    }

    /**
     * Copies the given database file into a debug folder on external storage in debuggable builds.
     */
    public static void copyDatabase(Context c, String DATABASE_NAME) {
        // The check below copies only when the database file exists and the app carries the
        // debuggable flag; otherwise nothing happens.
        String databasePath = c.getDatabasePath(DATABASE_NAME).getPath();
        File f = new File(databasePath);
        OutputStream myOutput = null;
        InputStream myInput = null;
        if (f.exists() && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                File directory = new File("/mnt/sdcard/DB_DEBUG");
                // mkdir creates just one directory level, so the parent must already exist for the
                // copy to go ahead.
                if (!directory.exists())
                    directory.mkdir();

                myOutput = new FileOutputStream(directory.getAbsolutePath() + "/" + DATABASE_NAME);
                myInput = new FileInputStream(databasePath);

                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                // Any exception during the copy is caught and ignored, so the method always
                // returns normally even if the copy is partial or missing.
                myOutput.flush();
            } catch (Exception e) {

            } finally {
                // Each stream is closed only if it was opened, because either constructor may have
                // thrown before the other stream existed.
                try {
                    if (myOutput != null) {
                        myOutput.close();
                        myOutput = null;
                    }
                    if (myInput != null) {
                        myInput.close();
                        myInput = null;
                    }
                } catch (Exception e2) {

                }
            }
        }
    }

    public static void deleteBackUpDatabase() {
        // Removes the copy of the same database file name that onResume passes to copyDatabase,
        // and prints whether the delete succeeded.
        File f = new File("/mnt/sdcard/DB_DEBUG/MyMedication.db");
        if (f.exists()) {
            try {
                boolean deleted = f.delete();
                if (deleted) {
                    System.out.println("file Deleted :");
                } else {
                    System.out.println("file not Deleted :");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending-reminder update runs on a background thread, so the screen below is loaded
        // without waiting for it to finish.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                Log.i("Operations", "Reminder1");
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... param) {
                UDF.updatePendingRemender(activity, "N");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Log.i("Operations", "Reminder2");
                super.onPostExecute(result);
            }

        }.execute();
        // ---------------------------------------copy the databse----------------------------------
        copyDatabase(activity, "MyMedication.db");

        FindHeaderView(mActivity);

        // With no date extra the page resets to today on every resume; with one, a date later than
        // today is pulled back to today, and otherwise the calendar keeps its value, including any
        // days already moved through with the buttons.
        if (strDate == null)
            calendar = Calendar.getInstance();
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String todate = sdf.format(new Date());
            if (todate.compareTo(strDate) < 0)
                calendar = Calendar.getInstance();
        }

        // The earliest navigable date starts from the medicine date table and is lowered to the
        // vaccination table's earliest date when that one is earlier.
        DateHelper dh = new DateHelper(activity);
        dh.open();
        strMinDate = dh.getMinDate();
        dh.close();

        VaccinationReadingHelper vh = new VaccinationReadingHelper(activity);
        vh.open();
        try {
            if (dateFormat.parse(vh.getMinDate()).compareTo(dateFormat.parse(strMinDate)) < 0) {
                strMinDate = vh.getMinDate();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        vh.close();
        // updateScreen must run before setDate, because setDate compares against strTodayDate and
        // strYesterdayDate, which updateScreen sets.
        updateScreen();

        setDate();

        // The help screen opens on every resume while the MedicationHelp preference is true, and
        // true is the default when the key is absent.
        if (UDF.getPreference(mActivity).getBoolean("MedicationHelp", true)) {
            Intent intent = new Intent(ReminderList.this, HelpScreen.class);
            intent.putExtra("classname", "MyMedications");
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }
    }

    /**
     * Fetches medicine reminder statuses from DB!
     */
    private void loadStatus() {
        // Joins each medicine to its medicine_dates row for the page date; md.recid, not the
        // medicine id, becomes MedicineStatus.id, and a1 to a6 hold the state of each of the six
        // slots.
        String strQry = "SELECT m.name name, m.type type, m.quantity quantity, md.recid recid, " +
                "md.a1 a1, md.a2 a2, md.a3 a3, md.a4 a4, md.a5 a5, md.a6 a6 " +
                "FROM medicines m, medicine_dates md WHERE m.recid = md.medicine_id AND date = '"
                + dateFormat.format(calendar.getTime()) + "'";

        MedicineHelper mh = new MedicineHelper(activity);
        mh.open();
        Cursor c = mh.executeQuery(strQry);

        // No rows, or a null cursor, leaves all six slot lists empty.
        if (c != null && c.moveToFirst()) {
            int recIdIndex = c.getColumnIndex("recid");
            int medNameIndex = c.getColumnIndex("name");
            int medTypeIndex = c.getColumnIndex("type");
            int medQuantityIndex = c.getColumnIndex("quantity");
            int a1Index = c.getColumnIndex("a1");
            int a2Index = c.getColumnIndex("a2");
            int a3Index = c.getColumnIndex("a3");
            int a4Index = c.getColumnIndex("a4");
            int a5Index = c.getColumnIndex("a5");
            int a6Index = c.getColumnIndex("a6");

            while (c.isAfterLast() == false) {
                String recId = c.getString(recIdIndex);
                String medName = c.getString(medNameIndex);
                String medType = c.getString(medTypeIndex);
                String medQuantity = c.getString(medQuantityIndex);

                // Only the values 0 and 1 put the medicine in a slot, and 1 starts it ticked; any
                // other value leaves it out. For example a1 = 1, a2 = 0, a3 = 2 gives a ticked
                // early entry, an unticked morning entry and no midday entry.
                int a1 = c.getInt(a1Index);
                if (a1 == 1 || a1 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    // The slot number 1 to 6 is kept so the tick listener can build the a<index>
                    // and alarm<index>sync column names.
                    arr.index = 1;
                    arr.id = recId;
                    if (a1 == 1) {
                        arr.status = true;
                    }
                    arrEarly.add(arr);
                }

                int a2 = c.getInt(a2Index);
                if (a2 == 1 || a2 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    arr.index = 2;
                    arr.id = recId;
                    if (a2 == 1) {
                        arr.status = true;
                    }
                    arrMorning.add(arr);
                }

                int a3 = c.getInt(a3Index);
                if (a3 == 1 || a3 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    arr.index = 3;
                    arr.id = recId;
                    if (a3 == 1) {
                        arr.status = true;
                    }
                    arrMidday.add(arr);
                }

                int a4 = c.getInt(a4Index);
                if (a4 == 1 || a4 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    arr.index = 4;
                    arr.id = recId;
                    if (a4 == 1) {
                        arr.status = true;
                    }
                    arrAfternoon.add(arr);
                }

                int a5 = c.getInt(a5Index);
                if (a5 == 1 || a5 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    arr.index = 5;
                    arr.id = recId;
                    if (a5 == 1) {
                        arr.status = true;
                    }
                    arrEvening.add(arr);
                }

                int a6 = c.getInt(a6Index);
                if (a6 == 1 || a6 == 0) {
                    MedicineStatus arr = new MedicineStatus();
                    arr.medName = medName;
                    arr.medType = medType;
                    arr.qty = medQuantity;
                    arr.index = 6;
                    arr.id = recId;
                    if (a6 == 1) {
                        arr.status = true;
                    }
                    arrBedTime.add(arr);
                }

                // One medicine_dates row can add up to six entries, one in each slot list.
                c.moveToNext();
            }
        }

        c.close();
        mh.close();

        // Each slot is shown in name order, ignoring case.
        sortArray(arrEarly);
        sortArray(arrMorning);
        sortArray(arrMidday);
        sortArray(arrAfternoon);
        sortArray(arrBedTime);
        sortArray(arrEvening);
    }

    private void sortArray(ArrayList<MedicineStatus> array) {
        Collections.sort(array, new Comparator<MedicineStatus>() {

            // Returns 0 when either name is null, so such entries compare equal to any other
            // entry.
            public int compare(MedicineStatus o1, MedicineStatus o2) {

                if (o1.medName != null && o2.medName != null)
                    return o1.medName.compareToIgnoreCase(o2.medName);
                else
                    return 0;
            }
        });
    }

    /**
     * Fetches 'taken when needed' medicine statuses for current page date from DB
     */
    private void loadStatusTakenWhenNeededMedicines() {

        // A new list replaces the one cleared in updateScreen; this is safe only because
        // updateScreen reads the field again after this call returns.
        arrTakenWhenNeededStatus = new ArrayList<MedicineStatus>();

        MedicineHelper medicinesHelper = new MedicineHelper(mActivity);
        medicinesHelper.open();
        Cursor curTakenWhenNeededMedicinesStatus = medicinesHelper
                .getTakenWhenNeededMedicines(dateFormat.format(calendar.getTime()));

        DateHelper dateHelper = new DateHelper(mActivity);
        dateHelper.open();

        if (curTakenWhenNeededMedicinesStatus != null && curTakenWhenNeededMedicinesStatus.moveToFirst()) {

            while (curTakenWhenNeededMedicinesStatus.isAfterLast() == false) {
                MedicineStatus medicineStatus = new MedicineStatus();
                medicineStatus.id = curTakenWhenNeededMedicinesStatus.getString(curTakenWhenNeededMedicinesStatus
                        .getColumnIndex("recid"));
                medicineStatus.medName = curTakenWhenNeededMedicinesStatus.getString(curTakenWhenNeededMedicinesStatus
                        .getColumnIndex("name"));
                medicineStatus.medType = curTakenWhenNeededMedicinesStatus.getString(curTakenWhenNeededMedicinesStatus
                        .getColumnIndex("type"));
                medicineStatus.qty = curTakenWhenNeededMedicinesStatus.getString(curTakenWhenNeededMedicinesStatus
                        .getColumnIndex("quantity"));
                medicineStatus.alertTime = curTakenWhenNeededMedicinesStatus
                        .getString((curTakenWhenNeededMedicinesStatus).getColumnIndex("alert_time"));
                // The ticked state comes from whether a taken-when-needed record exists for this
                // medicine on the page date.
                medicineStatus.status = dateHelper.hasTakenWhenNeeded(medicineStatus.id,
                        dateFormat.format(calendar.getTime()));

                boolean boolAddtoList = false;
                // A non-empty alert time must hold at least two space-separated parts, or the
                // index below fails. The medicine is listed unless the second part is -1: an alert
                // time whose second part is 3 is listed, one whose second part is -1 is hidden,
                // and a null or empty alert time is always listed.
                if (medicineStatus.alertTime != null && !medicineStatus.alertTime.equalsIgnoreCase("")) {

                    String arrMedicinePushData[] = medicineStatus.alertTime.split(" ");

                    String date = arrMedicinePushData[0];
                    String daysCount = arrMedicinePushData[1];

                    if (!daysCount.equalsIgnoreCase("-1")) {
                        boolAddtoList = true;
                    }

                } else {
                    boolAddtoList = true;
                }

                if (boolAddtoList) {

                    arrTakenWhenNeededStatus.add(medicineStatus);
                }

                curTakenWhenNeededMedicinesStatus.moveToNext();
            }
        }

        curTakenWhenNeededMedicinesStatus.close();
        dateHelper.close();
        medicinesHelper.close();
    }

    private void loadStatusVaccine() {
        arrvaccine = new ArrayList<>();

        VaccinationReadingHelper vh = new VaccinationReadingHelper(mActivity);
        vh.open();
        // Loads the vaccination reminders that fall on the page date.
        Cursor v = vh.getPUSHVaccinationCurrentReminders(dateFormat.format(calendar.getTime()));

        if (v != null && v.moveToFirst()) {

            while (v.isAfterLast() == false) {

                VaccinationStatus vaccstatus = new VaccinationStatus();
                int recId = v.getColumnIndex("recid");
                int Vaccname = v.getColumnIndex("vaccin");
                int endeffdate = v.getColumnIndex("endeffdate");
                int Synchronous = v.getColumnIndex("synchronous");
                vaccstatus.vaccinationName = v.getString(Vaccname);
                vaccstatus.id = v.getString(recId);
                vaccstatus.Sync = v.getString(Synchronous);
                // A vaccine counts as taken when its end date is anything other than the all-zero
                // timestamp that the untick listener writes back.
                if (!v.getString(endeffdate).equals("0000-00-00 00:00:00")) {

                    vaccstatus.status = (true);
                } else {
                    vaccstatus.status = (false);
                }

                arrvaccine.add(vaccstatus);

                v.moveToNext();
            }
        }
        // The cursor is closed only when it exists and is still open.
        if (v != null && !v.isClosed())
            v.close();

        vh.close();
    }

    /**
     * One entry for one medicine in one slot on the page date. index stays 0 for taken-when-needed
     * entries, and the click listeners flip status in place, so redrawing shows the new state
     * without reloading.
     */
    public class MedicineStatus {

        public String id;

        public String medName;

        public String medType;

        public String qty;

        public int index;

        public String alertTime;

        public boolean status = false;
    }

    /**
     * Sync starts as N through the instance initializer, is then overwritten from the synchronous
     * column, and is passed back unchanged on every vaccination update.
     */
    public class VaccinationStatus {

        public String id;

        public String vaccinationName;

        public boolean status = false;

        public String Sync;

        {
            Sync = "N";
        }
    }

    private class VaccineAdapter extends BaseAdapter {

        /**
         * Builds the rows of the vaccination section from arrvaccine.
         */
        LayoutInflater inflater = getLayoutInflater();

        ArrayList<VaccinationStatus> arrVaccines;

        public VaccineAdapter(ArrayList<VaccinationStatus> arrVaccines) {
            this.arrVaccines = arrVaccines;
        }

        @Override
        public int getCount() {
            return arrVaccines.size();
        }

        @Override
        public Object getItem(int position) {
            return arrVaccines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VaccinationStatus vaccine = arrVaccines.get(position);

            // Recycled rows are reused, so every field below is set again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.status_listview_row, null);
            }

            TextView tvMedicineName = (TextView) convertView.findViewById(R.id.tvMedicineName);

            TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);

            CheckBox cbMedicine = (CheckBox) convertView.findViewById(R.id.cbMedicine);

            // Vaccines have no quantity, so the quantity text is hidden while it still takes up
            // its space.
            tvQty.setVisibility(View.INVISIBLE);

            if (cbMedicine != null) {
                if (vaccine.status) {
                    cbMedicine.setChecked(true);
                } else {
                    cbMedicine.setChecked(false);
                }
            }

            if (tvMedicineName != null) {
                tvMedicineName.setText(vaccine.vaccinationName);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    // The in-memory state flips first, and the database write below then follows
                    // the new value.
                    vaccine.status = !vaccine.status;
                    String Reminderdate = null;
                    VaccinationReadingHelper vaccinationHelper = new VaccinationReadingHelper(mActivity);
                    vaccinationHelper.open();
                    // Ticking saves the current time as dd-MM-yyyy HH:mm:ss and, when the vaccine
                    // has a reminder date, marks the matching notifications through a LIKE pattern
                    // that wraps that date in % signs. Unticking writes the all-zero timestamp
                    // back.
                    if (vaccine.status) {
                        Cursor rd = vaccinationHelper.getReminderDate(vaccine.id);
                        if (rd != null && rd.moveToFirst()) {
                            Reminderdate = rd.getString(rd.getColumnIndex("reminderdate"));
                        }
                        vaccinationHelper.UpdateVaccination(vaccine.id, dateFormat2.format(new Date()), vaccine.Sync);
                        if (Reminderdate != null) {
                            PushNoticationHelper pn = new PushNoticationHelper(activity);
                            pn.open();
                            String Date = "%" + Reminderdate + "%";
                            pn.updateQueryForVaccinTick(Date);
                            pn.close();
                        }
                    } else {
                        vaccinationHelper.UpdateVaccination(vaccine.id, "0000-00-00 00:00:00", vaccine.Sync);
                    }
                    // Redraws from the flipped in-memory state; the database is not read again
                    // until the next updateScreen.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            };

            // The checkbox and the whole row share one listener, so a tap on either one toggles
            // the vaccine.
            cbMedicine.setOnClickListener(onClickListener);

            convertView.setOnClickListener(onClickListener);

            return convertView;
        }

    }

    /**
     * Builds the rows of one medicine section; the same class serves the six slots and the
     * taken-when-needed section.
     */
    private class ReminderAdapter extends BaseAdapter {

        LayoutInflater inflater = getLayoutInflater();

        ArrayList<MedicineStatus> arrReminders;

        /**
         * isPassed is true when the slot time has passed on today's clock; isTakenWhenNeeded
         * chooses the listener and turns off the overdue styling.
         */
        boolean isPassed, isTakenWhenNeeded;

        /**
         * The page date is fixed when the adapter is built, which matches the calendar because
         * updateScreen builds new adapters after every date change.
         */
        String strPageDate = dateFormat.format(calendar.getTime());

        public ReminderAdapter(ArrayList<MedicineStatus> arrReminders, boolean isPassed, boolean isTakenWhenNeeded) {
            this.arrReminders = arrReminders;
            this.isPassed = isPassed;
            this.isTakenWhenNeeded = isTakenWhenNeeded;
        }

        @Override
        public int getCount() {
            return arrReminders.size();
        }

        @Override
        public Object getItem(int position) {
            return arrReminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final MedicineStatus status = arrReminders.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.status_listview_row, null);
            }

            TextView tvMedicineName = (TextView) convertView.findViewById(R.id.tvMedicineName);

            TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);

            CheckBox cbMedicine = (CheckBox) convertView.findViewById(R.id.cbMedicine);

            // A row is drawn as overdue when its slot time has passed or the page date is before
            // today; viewing yesterday therefore colours every slot row, even one whose time is
            // still ahead on today's clock.
            if (isPassed || strTodayDate.compareTo(strPageDate) > 0) {
                try {

                    if (!isTakenWhenNeeded) {
                        convertView.setBackgroundColor(Color.parseColor("#e69c9c"));
                    }
                } catch (Exception e) {
                }
            }

            if (cbMedicine != null) {

                // The same overdue test swaps the checkbox drawable for the passed-slot style.
                if ((isPassed || strTodayDate.compareTo(strPageDate) > 0) && !isTakenWhenNeeded) {
                    cbMedicine.setButtonDrawable(R.drawable.radiobutton_style);
                }

                if (status.status) {
                    cbMedicine.setChecked(true);
                } else {
                    cbMedicine.setChecked(false);
                }
            }

            if (tvMedicineName != null) {
                tvMedicineName.setText(status.medName);
            }
            if (tvQty != null) {
                Double qty = null;

                // The quantity must be 1/2 or a number that Double.valueOf accepts; any other text
                // throws here.
                if (status.qty.equals("1/2"))
                    qty = 0.5;
                else
                    qty = Double.valueOf(status.qty);

                tvQty.setText(status.qty + " " + status.medType);
                // The parsed quantity is formatted by UDF.DoubleToStringonehalf and followed by
                // the medicine type.
                tvQty.setText(UDF.DoubleToStringonehalf(qty) + " " + status.medType);
            }

            View.OnClickListener onTakenClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the tick in memory first; the SQL below then goes the same way.
                    status.status = !status.status;
                    DateHelper dh = new DateHelper(activity);
                    dh.open();

                    // Builds the sync column name from the slot, for example index 3 gives
                    // alarm3sync; any index outside 1 to 5 falls through to alarm6sync.
                    String strColumnName = "alarm";
                    if (status.index == 1)
                        strColumnName += "1sync";
                    else if (status.index == 2)
                        strColumnName += "2sync";
                    else if (status.index == 3)
                        strColumnName += "3sync";
                    else if (status.index == 4)
                        strColumnName += "4sync";
                    else if (status.index == 5)
                        strColumnName += "5sync";
                    else
                        strColumnName += "6sync";

                    String strQry = "";
                    // Ticking changes a<index> only when it is 0 and always sets the sync column
                    // to U. For index 2 and recid 17 this gives UPDATE medicine_dates SET a2 =
                    // CASE WHEN a2 = 0 THEN 1 ELSE a2 END ,alarm2sync='U' WHERE recid = 17.
                    if (status.status) {
                        strQry = "UPDATE medicine_dates SET a" + status.index + " = CASE WHEN a" + status.index
                                + " = 0  THEN 1 ELSE a" + status.index + " END ," + strColumnName + "='U'" +
                                " WHERE recid = " + status.id;

                        String medicineDate, medicineTime;
                        medicineDate = null;
                        medicineTime = null;

                        // The row's date and the slot's configured time are combined into a LIKE
                        // pattern of the form %date time% to find the matching notification; if
                        // either lookup finds nothing, that notification update is skipped.
                        Cursor c = dh.executeQuery("SELECT date FROM medicine_dates WHERE recid = " + status.id);
                        if (c != null && c.moveToFirst()) {
                            medicineDate = c.getString(c.getColumnIndex("date"));
                        }

                        TimeSettingHelper timeSettingHelper = new TimeSettingHelper(activity);
                        timeSettingHelper.open();
                        c = timeSettingHelper.getTimes(String.valueOf(status.index));
                        if (c != null && c.moveToFirst()) {
                            medicineTime = c.getString(c.getColumnIndex("time"));
                        }
                        timeSettingHelper.close();

                        if (medicineDate != null && medicineTime != null) {

                            // marks the pending notification for this date and time as ticked
                            PushNoticationHelper pushDBHelper = new PushNoticationHelper(activity);
                            pushDBHelper.open();
                            pushDBHelper.updateQueryForReminderTick("%" + medicineDate + " " + medicineTime + "%");
                            pushDBHelper.close();
                        }

                    } else {
                        // Unticking is the reverse and changes a<index> only when it is 1, so slot
                        // values other than 0 and 1 are never touched.
                        strQry = "UPDATE medicine_dates SET a" + status.index + " = CASE WHEN a" + status.index
                                + " = 1 THEN 0 ELSE a" + status.index + " END ," + strColumnName + "='U'" +
                                " WHERE recid = " + status.id;
                    }

                    // The medicine_dates update runs after any notification update, while the
                    // DateHelper connection is still open.
                    dh.executeQuery1(strQry);
                    dh.close();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            };

            View.OnClickListener onTakenWhenNeededClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    status.status = !status.status;
                    DateHelper dateHelper = new DateHelper(activity);
                    dateHelper.open();
                    if (status.status) {
                        // Ticking records the page date with the current hour and minute as
                        // yyyy-MM-dd HH:mm and flag 1; at 14:20 on the page for yesterday this
                        // gives yesterday's date followed by 14:20. Unticking passes only the page
                        // date with flag 0.
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Calendar now = Calendar.getInstance();
                        now.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        dateHelper.editDate(status.id, dateFormat2.format(now.getTime()), 1);
                    } else {
                        dateHelper.editDate(status.id, dateFormat.format(calendar.getTime()), 0);
                    }
                    dateHelper.close();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            };

            // Each row gets one of the two listeners, on both the checkbox and the row view.
            if (!isTakenWhenNeeded) {
                cbMedicine.setOnClickListener(onTakenClickListener);
                convertView.setOnClickListener(onTakenClickListener);
            } else {
                cbMedicine.setOnClickListener(onTakenWhenNeededClickListener);
                convertView.setOnClickListener(onTakenWhenNeededClickListener);
            }

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {

        // The base class handles the click first; only the two day buttons are handled here.
        super.onClick(v);

        if (v == btnNext) {

            // The next button is disabled on today's page, so this never moves the page past
            // today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            // setDate runs before updateScreen and so compares against the today and yesterday
            // strings from the previous refresh, which are the same unless the day changed in
            // between.
            setDate();

            updateScreen();

        } else if (v == btnPrev) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            setDate();

            updateScreen();
        }
    }

    private void setDate() {
        // Needs strMinDate and strTodayDate to be set already; onResume sets both before the first
        // call.
        String strRequiredDate = dateFormat.format(calendar.getTime());
        // Both buttons are enabled first and then disabled by the bounds, so a button disabled on
        // an earlier page is enabled again.
        btnNext.setEnabled(true);
        btnPrev.setEnabled(true);
        // Prev is disabled once the page is at or before the earliest date with data.
        if (strRequiredDate.compareTo(strMinDate) <= 0)
            btnPrev.setEnabled(false);


        // Today, or any later date, is labelled as today and disables next, which keeps navigation
        // from going past today.
        if (strRequiredDate.compareTo(strTodayDate) >= 0) {
            tvSubHeader.setText(getString(R.string.label_today));
            btnNext.setEnabled(false);
        } else {

            if (strRequiredDate.equals(strYesterdayDate)) {
                tvSubHeader.setText(getString(R.string.label_yesterday));
            } else {
                // Pages older than yesterday show the date as dd-MM-yyyy.
                tvSubHeader.setText(dateFormat2.format(calendar.getTime()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For request code 3 any result other than RESULT_OK closes this screen.
        if (requestCode == 3) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to HomeScreen with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task
        // the activities above it are cleared, and this activity finishes.
        Intent intent = new Intent(mActivity, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        UDF.setAnimation_L_R(mActivity);
    }
}
