/*
 * Posts medication and prescription reorder notifications, but only once the "TCaccepted"
 * preference is true. onStart picks a path from the intent extras. With flagCalenderEntry set, it
 * reads prescription reminder rows and posts a reorder notification for each, under id 2. Without
 * it, an AsyncTask finds today's medicine_dates rows that are still pending for the current dose
 * slot and posts one medication notification under id 1. The task then adds tomorrow's row for
 * each medicine from getInfiniteMedicines, refreshes alarms through UDF and stops the service. The
 * medicine names it finds stay in the public static MedicineName list after the service stops.
 */
package com.alririx.pillmanager.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p/>
 * This Service is responsible to create reminder alert notification to notify user about their medication time.
 * For this it check for today date in medicine_dates table and pick medication details to frame the alert message.
 */
public class NotificationService extends Service {
    /**
     * Names from the latest reminder query. The list is cleared and refilled only when that query
     * returns at least one row, so an empty result leaves the previous names in place.
     */
    public final static ArrayList<String> MedicineName = new ArrayList<String>();
    private final String Tag = getClass().getSimpleName();
    /**
     * Preference keys. ENABLE_NOTIFICATION and DEFAULT_PRIVACY shape the medication notification,
     * ENABLE_NOTIFICATION_REORDER gates the reorder notification, and ENABLE_SOUND and SOUND_URL
     * choose its sound.
     */
    public final static String ENABLE_NOTIFICATION = "enable_notification";
    public final static String ENABLE_NOTIFICATION_REORDER = "enable_notification_reoder";
    public final static String SOUND_URL = "sound";
    public final static String DEFAULT_SOUND = "default_sound";
    public final static String DEFAULT_PRIVACY = "medicine_privacy";
    public final static String ENABLE_PASSCODE = "passcodescreen";
    public static final String ENABLE_SOUND = "enable_sound";
    Context context;
    /**
     * Set from ENABLE_SOUND just before each notification is built and read again when the sound
     * is attached, so it is only meaningful within one build.
     */
    private boolean isSound;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    /**
     * Runs on the main thread. The calendar paths query the database and post inline, while the
     * medication path hands its work to CreateNotification. A null intent, which the framework can
     * pass when it restarts a service, leads to no work at all.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // context must be set before any helper call below, because every one of them reads it.
        context = this;
//        TCcheck
        boolean hasTCbeenAccepted = UDF.getPreference(context).getBoolean("TCaccepted", false);
        // Without the terms flag the service stops at once and posts nothing.
        if (!hasTCbeenAccepted) {
            stopSelf();
        } else {
            if (intent != null) {
                // flagCalenderEntry selects the prescription reorder path. passedReminder then
                // chooses between every missed reminder and the single reminder named by the recid
                // extra.
                boolean fromCalenderEntry = intent.getBooleanExtra("flagCalenderEntry", false);
                if (fromCalenderEntry) {
                    boolean haspassedRemender = intent.getBooleanExtra("passedReminder", false);
                    if (haspassedRemender) {
                        createMissedCalendarNotification();
                    } else {
                        String remenderrecid = intent.getStringExtra("recid");
                        if (remenderrecid != null) {
                            CreateCalenderNotification(remenderrecid);
                        } else {
                            // A calendar entry without recid has nothing to look up, so the
                            // service stops.
                            stopSelf();
                        }
                    }
                } else {
                    // Medication path: CreateNotification stops the service in onPostExecute once
                    // checkRemindersAndCreateNotification has returned.
                    new CreateNotification().execute();
                }
            }
        }
    }

    /**
     * Looks up one prescription reminder by recid and posts a reorder notification for the
     * cursor's first row only. Any further rows are ignored.
     */
    private void CreateCalenderNotification(String remenderrecid) {

        PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(context);
        reminderHelper.open();
        Cursor c = reminderHelper.getCalendarReminder(remenderrecid);
        if (c != null) {
            if (c.moveToFirst()) {
                // prescriptiontype chooses the screen the notification opens. reminderdate is
                // handed on as the date-time text for that notification.
                int PrescriptionType_sIndex = c.getColumnIndex("prescriptiontype");
                int TimeIndex = c.getColumnIndex("reminderdate");
                createCalendarNotification(c.getInt(PrescriptionType_sIndex), c.getString(TimeIndex));
            }
        }
        c.close();
        reminderHelper.close();

    }

    /**
     * Posts one reorder notification per row from getMissedReminders. Each uses notification id 2,
     * so each replaces the one before and only the last row's notification stays on screen.
     */
    private void createMissedCalendarNotification() {
        PrescriptionReminderHelper reminderHelper = new PrescriptionReminderHelper(context);
        reminderHelper.open();
        Cursor c = reminderHelper.getMissedReminders();
        if (c != null) {
            if (c.moveToFirst()) {
                int PrescriptionType_sIndex = c.getColumnIndex("prescriptiontype");
                int TimeIndex = c.getColumnIndex("reminderdate");

                while (!c.isAfterLast()) {
                    createCalendarNotification(c.getInt(PrescriptionType_sIndex), c.getString(TimeIndex));
                    c.moveToNext();
                }
            }
        }
        c.close();
        reminderHelper.close();
    }


    /**
     * Builds the reorder notification for one prescription reminder while holding the UDF wake
     * lock. When ENABLE_NOTIFICATION_REORDER is false nothing is shown, but the lock is still
     * released at the end.
     */
    private void createCalendarNotification(int prescriptionType, String dateTimeStr) {
        UDF.getLock(context);//WakeLockacquire

        boolean isReminderEnabled = ApplicationPreferences.getBooleanValue(ENABLE_NOTIFICATION_REORDER, true, context);
        Intent repeatPrescriptionintent;
        String alarmUri = null;
        if (isReminderEnabled) {

            // Building and showing calender notification

            SharedPreferences settings = UDF.getPreference(context);
            // Sound choice: a stored SOUND_URL is appended to the ringtone provider's CONTENT_URI.
            // With none stored, getString falls back to the system default notification sound,
            // because the key is already known to be absent.
            isSound = settings.getBoolean(ENABLE_SOUND, true);
            if (isSound) {
                String soundUrl = settings.getString(SOUND_URL, null);
                if (soundUrl == null) {
                    Uri defaultAlaram = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    alarmUri = settings.getString(SOUND_URL, String.valueOf(defaultAlaram));
                } else {
                    Uri uri = Uri.parse(RingtonContentProvider.CONTENT_URI + soundUrl);
                    alarmUri = uri.toString();
                }
            }

            // Type 1 opens ReOrderPrescription. Every other value, including an unexpected one,
            // opens RepeatPrescription.
            if (prescriptionType == 1) {
                repeatPrescriptionintent = new Intent(this, ReOrderPrescription.class);
            } else {
                repeatPrescriptionintent = new Intent(this, RepeatPrescription.class);
            }
            repeatPrescriptionintent.putExtra("fromnotification", true);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(df.parse(dateTimeStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            PendingIntent intent;
            // The id is fixed, so a new reorder notification replaces the one on screen. It
            // differs from the medication notification's id 1, so the two never replace each
            // other.
            int NOTIFICATION_ID = 2;


            // Request code 3 is used only by reorder notifications. FLAG_CANCEL_CURRENT drops any
            // earlier pending intent with that code, so only the newest notification's target
            // stays valid.
            intent = PendingIntent.getActivity(this, 3, repeatPrescriptionintent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The channel id is given to the builder up front. On Android O and later the channel
            // is also created before notify, because notifications on a channel that does not
            // exist are not shown there. Creating a channel again with the same id is allowed.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_01")
                    .setSmallIcon(R.drawable.transperant_icon).setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_reorder_notification_message))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(intent).setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(getString(R.string.msg_reorder_notification_message))
                    ).setAutoCancel(true);


            // alarmUri is only set when isSound is true, so these two checks have to stay in step.
            if (isSound) {
                mBuilder.setSound(Uri.parse(alarmUri));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("CHANNEL_01", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
                mBuilder.setChannelId("CHANNEL_01");
            }
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }

        // Releases the lock taken at the top on every path, including when the reorder setting is
        // off.
        UDF.WakeLockrelease(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Retrieving data from database and frame alter message for all avialable medication dates for current time.
     */
    private void checkRemindersAndCreateNotification() {
        // Works out the current dose slot and gathers the names of today's medicines still pending
        // in that slot. If there are any, it posts one notification. It then extends open-ended
        // medicines by one day and reschedules alarms. Runs on CreateNotification's background
        // thread.
        String medicineNames = "";
        String medicine_reminderWiseWhereCluase;
        boolean isNotificationPresent;

        DateHelper fd = null;
        Cursor dr = null;
        int counter = 0;

        SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = mdyFormat.format(new Date());

        SimpleDateFormat mdyFormat2 = new SimpleDateFormat("HH:mm");
        String now = mdyFormat2.format(new Date());

        // The loop walks the dose times from UDF.getTimes in the order returned and counts how
        // many have been reached. counter becomes the 1-based slot of the latest reached time and
        // reminderTime its text. Example: with times 08:00, 13:00, 20:00 at 14:30, counter is 2
        // and reminderTime is 13:00. now is zero-padded HH:mm, so string order matches clock order
        // for times in the same form.
        String[] strUserTimesArray = UDF.getTimes(context);
        String reminderTime = strUserTimesArray[0];
        for (String strTime : strUserTimesArray) {
            if (now.compareTo(strTime) < 0) {
                break;
            } else {
                counter++;
                reminderTime = strTime;
            }
        }

        // Before the first dose time the loop breaks at once, leaving counter at 0 and
        // reminderTime at the first time. Slot 1 is then used, so the first dose is the one
        // checked.
        counter = (counter != 0) ? counter : 1;
        // Create WHERE clause which will be used for to filtered the selection based on date and time.
        medicine_reminderWiseWhereCluase = "SELECT COUNT(md.recid) count FROM medicine_dates md, medicines m WHERE md.date = '" + today + "' AND md.medicine_id = m.recid AND (md.a" + counter + " = 0 ) AND (m.endeffdt IS NULL OR m.endeffdt ='0000-00-00 00:00:00')";
        Log.d(Tag, medicine_reminderWiseWhereCluase);
        // Both queries take today's rows for medicines with no end date (NULL or the zero
        // datetime) whose column a<counter> is 0, the pending value. The first query counts those
        // rows and the second returns their names. Example: counter 2 tests md.a2 = 0.
        String medicine_getname = "SELECT md.recid ,m.name " + " FROM medicine_dates md, medicines m WHERE md.date = '" + today + "' AND md.medicine_id = m.recid AND (md.a" + counter + " = 0 ) AND (m.endeffdt IS NULL OR m.endeffdt ='0000-00-00 00:00:00')";

        int columnIndex;
        fd = new DateHelper(context);
        fd.open();
        // The count decides isNotificationPresent. A non-empty name list below can also trigger
        // the notification on its own.
        isNotificationPresent = fd.hasReminders(medicine_reminderWiseWhereCluase);

        Log.d(Tag, medicine_getname);
        dr = fd.getmedicine_name(medicine_getname);

        if (dr != null) {
            if (dr.moveToFirst()) {
                MedicineName.clear();
                columnIndex = dr.getColumnIndex("name");
                while (!dr.isAfterLast()) {
                    MedicineName.add(dr.getString(columnIndex));
                    // Names are joined with ", " for the message, so rows A then B give "A, B".
                    if (medicineNames.length() > 0) {
                        medicineNames = medicineNames + ", " + dr.getString(columnIndex);
                    } else {
                        medicineNames = dr.getString(columnIndex);
                    }

                    dr.moveToNext();
                }
            }
        }
        dr.close();
        fd.close();
        // A notification is posted when the count found rows or when any name was read.
        if (isNotificationPresent || medicineNames.length() > 0) {
            createNotification(counter, medicineNames, reminderTime, today);
        }
        // These two steps run every time, whether or not a notification was posted. Alarms are
        // refreshed only after tomorrow's rows are inserted.
        insertTomorrowDateForIndefiniteMedicine();
        UDF.updatePendingIntents(context);
    }

    /**
     * This method create reminder alert notification  to notify user about their medication time.
     *
     * @param counter metication time index
     * @param name    medicine name
     * @param time    medication time
     * @param date    current data which expired medication
     */
    private void createNotification(int counter, String name, String time, String date) {

        // The id is fixed, so each new medication reminder replaces the previous one on screen.
        int NOTIFICATION_ID = 1;
        boolean isNotification = ApplicationPreferences.getBooleanValue(ENABLE_NOTIFICATION, true, context);

        String medicineDetail;

        // Prepare message based on privacy setting. If privacy set then message dose not contain medicine name.
        boolean isPrivacy = ApplicationPreferences.getBooleanValue(DEFAULT_PRIVACY, false, context);
        // With privacy on, a generic message hides the names. Otherwise the text is the joined
        // names, the label_at string and the slot time, for example "A, B", the label, then
        // "13:00".
        if (isPrivacy) {
            medicineDetail = getString(R.string.msg_notification_message);
        } else {
            medicineDetail = name + " " + getString(R.string.label_at) + " " + time;
        }

        // With ENABLE_NOTIFICATION off, nothing is built and the method simply returns.
        if (isNotification) {
            // creating and showing notification based on setting.

            //TCcheck
            boolean hasTCbeenAccepted = UDF.getPreference(context).getBoolean("TCaccepted", false);
            // stopSelf only requests a stop. checkRemindersAndCreateNotification still carries on
            // with its later steps afterwards.
            if (!hasTCbeenAccepted) {
                stopSelf();
            } else {
                // These sound settings come from the preferences file named after the package. The
                // calendar path reads the same keys through UDF.getPreference instead.
                SharedPreferences settings = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                isSound = settings.getBoolean(ENABLE_SOUND, true);
                String alarmUri = null;
                if (isSound) {
                    String soundUrl = settings.getString(SOUND_URL, null);
                    if (soundUrl == null) {
                        Uri defaultAlaram = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        alarmUri = settings.getString(SOUND_URL, String.valueOf(defaultAlaram));
                    } else {
                        Uri uri = Uri.parse(RingtonContentProvider.CONTENT_URI + soundUrl);
                        alarmUri = uri.toString();
                    }
                }

                // The time shown on the notification is the slot time today, not the moment it
                // fires. Example: "13:05" gives hour 13 and minute 5. If parsing throws
                // NumberFormatException, the current hour and minute are kept.
                Calendar calndar = Calendar.getInstance();
                int currentHour = calndar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calndar.get(Calendar.MINUTE);
                int hour = currentHour;
                int min = currentMinute;
                try {
                    hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
                    min = Integer.parseInt(time.substring(time.indexOf(':') + 1, time.length()));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                calndar.set(Calendar.HOUR_OF_DAY, hour);
                calndar.set(Calendar.MINUTE, min);
                calndar.set(Calendar.SECOND, 0);

                Intent repeatPrescriptionintent = new Intent(this, ReminderList.class);
                // ReminderList receives the 1-based slot as a string in index1, along with today's
                // date and the slot time.
                repeatPrescriptionintent.putExtra("index1", String.valueOf(counter));
                repeatPrescriptionintent.putExtra("date", date);
                repeatPrescriptionintent.putExtra("time", time);
                repeatPrescriptionintent.putExtra("fromnotification", true);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // FLAG_ACTIVITY_SINGLE_TOP hands the new intent to a ReminderList already at the
                // top of the stack instead of starting a second copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    repeatPrescriptionintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                PendingIntent intent;

                // Request code 2 with FLAG_CANCEL_CURRENT replaces any earlier medication pending
                // intent, so the tapped notification carries the latest slot extras. It is kept
                // apart from the reorder code 3.
                intent = PendingIntent.getActivity(this, 2, repeatPrescriptionintent, PendingIntent.FLAG_CANCEL_CURRENT);

                // The large-icon cast holds only while R.drawable.icon is a BitmapDrawable. Any
                // other drawable type throws ClassCastException here.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_01")
                        .setSmallIcon(R.drawable.transperant_icon)
                        .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(medicineDetail)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(intent).setWhen(calndar.getTimeInMillis())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(medicineDetail))
                        .setAutoCancel(true);

                if (isSound) {
                    mBuilder.setSound(Uri.parse(alarmUri));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("CHANNEL_01", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                    mBuilder.setChannelId("CHANNEL_01");
                }
                if (mNotificationManager != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                }
                UDF.WakeLockrelease(context);
            }
        }
    }

    /**
     * For each medicine from getInfiniteMedicines that has no medicine_dates row for tomorrow,
     * inserts one, so tomorrow's date-filtered reminder queries find it. days_of_week holds seven
     * '0'/'1' flags indexed by Calendar.DAY_OF_WEEK minus 1, with Sunday first. times holds flags
     * for slots a1 to a6.
     */
    private void insertTomorrowDateForIndefiniteMedicine() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        MedicineHelper medicines = new MedicineHelper(context);
        medicines.open();
        DateHelper dates = new DateHelper(context);
        dates.open();
        Cursor c = medicines.getInfiniteMedicines();
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("recid"));
            String days = c.getString(c.getColumnIndex("days_of_week"));
            String times = c.getString(c.getColumnIndex("times"));
            // This check keeps repeated runs on the same day from adding a second row for the same
            // date.
            if (!dates.isContainsDate(id, date)) {
                // As DateHelper.inserDate2: the chosen slots of a chosen day are pending (0), the rest -1.
                boolean onDay = days.length() == 7 && days.charAt(tomorrow.get(Calendar.DAY_OF_WEEK) - 1) == '1';
                // Example: tomorrow is Monday, DAY_OF_WEEK 2, so index 1 is read. With days
                // "0111110" and times "101000", a becomes 0, -1, 0, -1, -1, -1. On a day that is
                // not chosen, or when times is null or shorter than six characters, all six values
                // are -1.
                int[] a = new int[6];
                for (int i = 0; i < 6; i++) {
                    a[i] = onDay && times != null && times.length() >= 6 && times.charAt(i) == '1' ? 0 : -1;
                }
                dates.addDate(id, date, a[0], a[1], a[2], a[3], a[4], a[5], "", "N", false, null, -1);
            }
        }
        c.close();
        dates.close();
        medicines.close();
    }

    /**
     * Runs the medication check off the main thread and stops the service when it finishes. The
     * inner class keeps a reference to the service, which is what StaticFieldLeak lint flags and
     * the annotation suppresses.
     */
    @SuppressLint("StaticFieldLeak")
    private class CreateNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            checkRemindersAndCreateNotification();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread after doInBackground returns.
            stopSelf();
        }
    }
}
