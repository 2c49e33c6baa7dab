/*
 * Rebuilds reminder state on a background AsyncTask. It first marks pending reminders "N" through
 * UDF. For each open-ended medicine it then stores medicine_dates rows from the date of the last
 * recorded shutdown through today, plus the next scheduled day. It starts NotificationService if a
 * calendar reminder was missed, reschedules medication, prescription and vaccination alarms, and
 * stops itself. An exception in any step ends the remaining steps without a log.
 */
package com.alririx.pillmanager.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.entity.MedicineDate;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This Service responsible for
 * 1). for getting all previous missed medication dates after last device shutdown.
 * 2). This service when device starts up set the pending status as N.
 * 3). This service after getting all required information insert and update to database and then update alarm settings
 */
public class StartupService extends Service {
    private final String Tag = getClass().getSimpleName();
    Context context;
    /**
     * Read from the lastShutdownTime preference as "yyyy-MM-dd HH:mm" and replaced by the current
     * time when absent. Only the date before the first space is used.
     */
    String lastShutDownTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // Work starts only for a non-null intent and runs in GetAndUpdateMissedReminders, whose
        // onPostExecute stops the service.
        super.onStart(intent, startId);
        context = this;
        if (intent != null) {
            new GetAndUpdateMissedReminders().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * insert missed dates
     */
    private void getAndUpdateMissedReminders() {
        // Collects MedicineDate rows in memory for every open-ended medicine, then inserts them
        // all in one addDate call at the end. daysOfWeek is shared across medicines and is fully
        // overwritten for a medicine only when its days_of_week has seven characters.
        boolean[] daysOfWeek = new boolean[7];
        MedicineHelper fi = null;
        DateHelper fd = null;
        Cursor dr;
        String medId;
        String date;
        int timesIndex;
        String times;
        int medId1;
        int todayIndex;

        fi = new MedicineHelper(context);
        fi.open();

        ArrayList<MedicineDate> medicineDates = new ArrayList<MedicineDate>();
        SharedPreferences setting = UDF.getPreference(context);
        lastShutDownTime = setting.getString("lastShutdownTime", null);

        SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentFullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

        if (lastShutDownTime == null) {
            lastShutDownTime = currentFullDate;
        }

        // today is the date part of now, in yyyy-MM-dd form. That form sorts in date order, so the
        // string comparisons below work as date comparisons.
        String today = currentFullDate.substring(0, currentFullDate.indexOf(' '));
        dr = fi.getInfiniteMedicines();
        if (dr != null) {
            if (dr.moveToFirst()) {
                medId1 = dr.getColumnIndex("recid");
                timesIndex = dr.getColumnIndex("times");
                // createdttm acts as the medicine's start: dates before its date part get no row.
                todayIndex = dr.getColumnIndex("createdttm");
                String tempDaysOfWeek;

                while (!dr.isAfterLast()) {
                    medId = dr.getString(medId1);
                    tempDaysOfWeek = dr.getString(dr.getColumnIndex("days_of_week"));
                    times = dr.getString(timesIndex);
                    // A medicine taken when needed has no days or times to fill in.
                    if (tempDaysOfWeek.indexOf('1') < 0) {
                        dr.moveToNext();
                        continue;
                    }

                    // Parse and store selected days of week from DB.

                    String str = dr.getString(todayIndex);
                    // createdttm must contain a space. Without one, indexOf returns -1 and
                    // substring throws.
                    String stringArray = str.substring(0, str.indexOf(' '));

                    for (int i = 0; i < tempDaysOfWeek.length(); i++) {
                        if (tempDaysOfWeek.charAt(i) == '1') {
                            daysOfWeek[i] = true;
                        } else {
                            daysOfWeek[i] = false;
                        }
                    }

                    // The walk starts on the shutdown day itself, so that day gets rows again
                    // along with every later chosen day through today.
                    date = lastShutDownTime;
                    date = date.substring(0, date.indexOf(' '));
                    // Calculate and store all missed reminder dates between last device shutdown time and current time
                    Calendar cal = Calendar.getInstance();


                    try {
                        cal.setTime(mdyFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Example: shutdown on day D, today D+2, every weekday chosen and createdttm
                    // on D+1 gives rows for D+1 and D+2. D gets none because it falls before the
                    // start.
                    while (date.compareTo(today) <= 0) {
                        MedicineDate medicineDate;
                        if (daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]) {
                            if (date.compareTo(stringArray) >= 0) {
                                medicineDate = new MedicineDate();
                                // Each '1' in times sets that slot to 0, the pending value, and
                                // other slots keep MedicineDate's default. times must hold at
                                // least six characters.
                                if (times.charAt(0) == '1') {
                                    medicineDate.setA1(0);
                                }
                                if (times.charAt(1) == '1') {
                                    medicineDate.setA2(0);
                                }
                                if (times.charAt(2) == '1') {
                                    medicineDate.setA3(0);
                                }
                                if (times.charAt(3) == '1') {
                                    medicineDate.setA4(0);
                                }
                                if (times.charAt(4) == '1') {
                                    medicineDate.setA5(0);
                                }
                                if (times.charAt(5) == '1') {
                                    medicineDate.setA6(0);
                                }
                                medicineDate.setDate(date);
                                medicineDate.setMedId(medId);
                                medicineDates.add(medicineDate);
                            }
                        }
                        cal.add(Calendar.DATE, 1);
                        date = mdyFormat.format(cal.getTime());
                    }

                    // Calculate and store earliest day of the week reminder date
                    int weeknumber = 0;
                    // Starts from tomorrow, where the loop above stopped.
                    while (weeknumber == 0) {
                        // Steps one day at a time until a chosen weekday and adds one row for it.
                        // The loop ends only because the '1' check above guarantees at least one
                        // chosen day among the first seven.
                        if (daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]) {
                            date = mdyFormat.format(cal.getTime());
                            MedicineDate medicineDate = new MedicineDate();

                            if (times.charAt(0) == '1') {
                                medicineDate.setA1(0);
                            }
                            if (times.charAt(1) == '1') {
                                medicineDate.setA2(0);
                            }
                            if (times.charAt(2) == '1') {
                                medicineDate.setA3(0);
                            }
                            if (times.charAt(3) == '1') {
                                medicineDate.setA4(0);
                            }
                            if (times.charAt(4) == '1') {
                                medicineDate.setA5(0);
                            }
                            if (times.charAt(5) == '1') {
                                medicineDate.setA6(0);
                            }
                            medicineDate.setDate(date);
                            medicineDate.setMedId(medId);
                            medicineDates.add(medicineDate);
                            weeknumber = 1;
                        }
                        cal.add(Calendar.DATE, 1);
                    }
                    dr.moveToNext();
                }
            }
        }
        dr.close();
        fi.close();

        //Storing all dates fetched from previous code in db
        fd = new DateHelper(context);
        fd.open();
        fd.addDate(medicineDates);
        fd.close();
    }

    /**
     * If any calendar reminder is past, starts NotificationService with flagCalenderEntry and
     * passedReminder set. That service then posts a reorder notification for each missed row.
     */
    private void checkForMissedCalenderEvent() {
        PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(context);
        reminderHelper.open();
        boolean hasMissedReminder = reminderHelper.checkForMissedCalendarReminder();
        if (hasMissedReminder) {
            Intent calenderService = new Intent(context, NotificationService.class);
            calenderService.putExtra("flagCalenderEntry", true);
            calenderService.putExtra("passedReminder", true);
            startService(calenderService);
        }
        reminderHelper.close();

    }


    /**
     * Runs the startup steps in order on a background thread. The three alarm refreshes come after
     * the new date rows are stored.
     */
    private class GetAndUpdateMissedReminders extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("Operations", "Starup1");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Because of the empty catch, one failing step skips all the later ones, and stopSelf
            // still runs in onPostExecute.
            try {
                UDF.updatePendingRemender(context, "N");
                getAndUpdateMissedReminders();
                checkForMissedCalenderEvent();
                UDF.updatePendingIntents(context);
                UDF.updatePendingIntentsForPrescription(context);
                UDF.updatePendingIntentsForVaccination(context);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stopSelf();
            Log.i("Operations", "Starup2");
        }

    }


}
