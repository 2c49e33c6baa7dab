/*
 * Posts vaccination reminder notifications from rows stored through PushNoticationHelper. A start
 * intent flagged flagCalenderEntry either names one record by recid or, with passedReminder set,
 * asks for the pending-reminder query. Both paths read the pushdatetime and message columns of the
 * first row and pass them to createVaccintionNotification. That method checks the
 * enable_notification preference, accepted terms and a VaccinationReadingHelper date check, then
 * builds the notification with the user's sound choice. Every notification uses id 7, so a new one
 * replaces any still showing.
 */
package com.alririx.pillmanager.services;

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
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VaccineNotificationService extends Service {

    private final String Tag=getClass().getSimpleName();
    Context context;
    public static final String DEFAULT_SOUND="default_sound";
    /**
     * Key in the package-named private preferences that holds a sound name; when set, the name is
     * appended to RingtonContentProvider.CONTENT_URI to form the notification sound.
     */
    public static final String SOUND_URL="sound";
    /**
     * Key for the sound switch; when the key is absent, sound counts as on.
     */
    public static final String ENABLE_SOUND="enable_sound";

    /**
     * Set for each notification from ENABLE_SOUND, then read again when the sound is attached to
     * the builder.
     */
    private boolean isSound ;

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
    @Override
    public void onStart(Intent intent, int startId) {

        context=this;

        // Runs before any database work; without accepted terms the service stops and posts
        // nothing.
        if(!UDF.getPreference(context).getBoolean("TCaccepted", false))	//Check Terms & condition
        {
            stopSelf();
        }
        else {
            if (intent != null) {
                // Only intents flagged as calendar entries are handled; passedReminder selects the
                // missed-reminder query, otherwise a record id is required.
                if (intent.getBooleanExtra("flagCalenderEntry", false)) {
                    boolean passed_reminder = intent.getBooleanExtra("passedReminder", false); //true means this is a old reminder, so will chk for any missed alarms and will notify that.
                    if (passed_reminder) {
                        createMissedCalendarNotification();
                    } else {

                        int recid = intent.getIntExtra("recid", 0);
                        // 0 is the value returned when the recid extra is missing, so it is
                        // treated as no record and the service stops.
                        if (recid != 0) {
                            CreateVaccinationNotification(recid);

                        } else {
                            stopSelf();
                        }

                    }
                }
            }
        }
    }

    private void CreateVaccinationNotification(int recid)
    {

        PushNoticationHelper pushheloer = new PushNoticationHelper(context);
        pushheloer.open();

        // Only the first row of the result is used, even if the query returns several.
        Cursor cPUSHReminders = pushheloer.getpushvaccination(recid);
        if(cPUSHReminders!=null)
        {

            if(cPUSHReminders.moveToFirst())
            {

                int columnIndexOfdate = cPUSHReminders
                        .getColumnIndex("pushdatetime");
                String date = cPUSHReminders.getString(columnIndexOfdate);

                int columnIndexOfMessage = cPUSHReminders
                        .getColumnIndex("message");
                String vMessage = cPUSHReminders.getString(columnIndexOfMessage);
                createVaccintionNotification(date,vMessage);

            }
        }
        cPUSHReminders.close();
        pushheloer.close();
    }

    private void createMissedCalendarNotification() {

        PushNoticationHelper pushheloer = new PushNoticationHelper(context);
        pushheloer.open();
        // Even with several pending reminders, only the first row produces a notification, and the
        // shared id 7 means only one is shown.
        Cursor cPUSH = pushheloer.getPUSHVaccinationReminders();

        if(cPUSH!=null)
        {

            if(cPUSH.moveToFirst())
            {

                int columnIndexOfdate = cPUSH
                        .getColumnIndex("pushdatetime");
                String date = cPUSH.getString(columnIndexOfdate);

                int columnIndexOfMessage = cPUSH
                        .getColumnIndex("message");
                String vMessage = cPUSH.getString(columnIndexOfMessage);
                createVaccintionNotification(date,vMessage);

            }
        }

        cPUSH.close();
        pushheloer.close();


    }

    // Create Notification according to reminder at alarm time
    private void createVaccintionNotification(String date,String vMessage) {

        // Notifications are on unless the user has turned enable_notification off.
        if (ApplicationPreferences.getBooleanValue(
                "enable_notification", true, context)) //Check Preference is on for take Notification
        {
            if(!UDF.getPreference(context).getBoolean("TCaccepted", false))	//Check Terms & condition
            {
                stopSelf();
            }
            else {


                VaccinationReadingHelper vaccinationHelper = new VaccinationReadingHelper(context);
                vaccinationHelper.open();
                // When the check for this date returns false, the reminder is dropped silently and
                // the helper is closed before returning.
                boolean availablity = vaccinationHelper.CheckVaccinationavoid(date);
                if (!availablity) {
                    vaccinationHelper.close();
                    return;
                }
                vaccinationHelper.close();

                SharedPreferences pref_general = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                isSound = pref_general.getBoolean(ENABLE_SOUND, true);
                String soundUrl = null;


                if (isSound) {
                    String defaultUrl = pref_general.getString(SOUND_URL, null);
                    if (defaultUrl == null) {
                        // Since defaultUrl is null here, the fallback is always the system
                        // notification sound.
                        soundUrl = pref_general
                                .getString(
                                        SOUND_URL,
                                        String.valueOf(RingtoneManager
                                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
                    } else {
                        // The stored name is joined directly onto CONTENT_URI, with no separator
                        // added, and the provider serves the sound at that address.
                        soundUrl = Uri.parse(
                                RingtonContentProvider.CONTENT_URI
                                        + defaultUrl).toString();
                    }

                }

                // Dates are stored in yyyy-MM-dd HH:mm form, and the parsed moment becomes the
                // time shown on the notification. If parsing fails, the exception is ignored and
                // cal keeps the current time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(sdf.parse(date));
                } catch (Exception e) {

                }


                // A tap opens ReminderList with fromnotification set to true, index1 set to "0"
                // and empty date and time extras.
                Intent intent = new Intent(this, ReminderList.class);
                intent.putExtra("index1", "0");
                intent.putExtra("date", "");
                intent.putExtra("time", "");
                intent.putExtra("fromnotification", true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Request code 7 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
                // replaces its extras each time.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        7, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_01")
                        .setSmallIcon(R.drawable.transperant_icon).setLargeIcon(((BitmapDrawable) (getResources().getDrawable(R.drawable.icon))).getBitmap())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(vMessage)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setWhen(cal.getTimeInMillis()).setAutoCancel(true);



                // soundUrl is non-null whenever isSound is true, because both branches above
                // assign it a value.
                if (isSound)
                    mBuilder.setSound(Uri.parse(soundUrl));


                // From Android O a notification needs a registered channel; registering CHANNEL_01
                // again when it already exists is accepted and keeps the user's settings for that
                // channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "Notifications";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("CHANNEL_01", name, importance);

                    notificationManager.createNotificationChannel(mChannel);

                    mBuilder.setChannelId("CHANNEL_01");
                }


                if (notificationManager != null) {

                    // The fixed id 7 means each call replaces the previous vaccination
                    // notification instead of adding another one.
                    notificationManager.notify(7, mBuilder.build());

                }
                // The wake lock is released only after the notification has been posted.
                UDF.WakeLockrelease(context);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }





}
