/*
 * Shows a notification asking the user to take a survey. onStart requires the TCaccepted
 * preference and a nonzero surveylistrecid extra that Survey_ListHelper reports as available, and
 * stops the service otherwise. The notification opens Survey with that id and is posted under the
 * pushlistrecid extra cast to int. Sound follows the same ENABLE_SOUND and SOUND_URL preference
 * keys that NotificationService uses.
 */
package com.alririx.pillmanager.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.contentproviders.RingtonContentProvider;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.survey.Survey;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;

public class SurveyNotificationService extends Service {
    /**
     * Preference keys for the notification sound, read from the preferences file named after the
     * package.
     */
    public final static String SOUND_URL = "sound";
    public final static String DEFAULT_SOUND = "default_sound";
    public static final String ENABLE_SOUND = "enable_sound";
    private final String Tag = getClass().getSimpleName();
    Context context;
    /**
     * Set from ENABLE_SOUND on each build and read again when the sound is attached.
     */
    private boolean isSound;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Runs on the main thread, including the database check below.
        context = this;
       //TCcheck
        boolean hasTCbeenAccepted = UDF.getPreference(context).getBoolean("TCaccepted", false);
        if (!hasTCbeenAccepted) {
            stopSelf();
        } else {
            if (intent != null) {
                // 0 is the default for a missing extra and means there is no survey to show.
                int survey = intent.getIntExtra("surveylistrecid", 0);
                // Also defaults to 0 and ends up as the notification id.
                long pushrecid = intent.getLongExtra("pushlistrecid", 0);

                if (survey != 0) {
                    Survey_ListHelper surveyListHelper = new Survey_ListHelper(context);
                    surveyListHelper.open();
                    Boolean isSurveyAvailable = surveyListHelper.Checksurveyavilable(survey);
                    surveyListHelper.close();
                    if (isSurveyAvailable) {
                        createCalendarNotification(survey, pushrecid);
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        }
    }


    /**
     * Builds and posts the survey notification while holding the UDF wake lock. surveylistrecid
     * selects the pending intent and pushrecid the notification slot.
     */
    private void createCalendarNotification(int surveylistrecid, long pushrecid) {
//WakeLockacquire
        UDF.getLock(context);
        Intent repeatPrescriptionintent;
        context.getResources().getString(R.string.Notificationdetail_remenderto_label);

        //TCcheck
        boolean hasTCbeenAccepted = UDF.getPreference(context).getBoolean("TCaccepted", false);
        // stopSelf only requests a stop, so the notification below is still built and posted.
        if (!hasTCbeenAccepted) {
            stopSelf();
        }
        SharedPreferences settings = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        isSound = settings.getBoolean(ENABLE_SOUND, true);
        String alarmUri = null;
        // With no SOUND_URL stored, getString returns the system default notification sound.
        // Otherwise the stored value is appended to the ringtone provider's CONTENT_URI.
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
        repeatPrescriptionintent = new Intent(this, Survey.class);
        repeatPrescriptionintent.putExtra("surveylistrecid", surveylistrecid);
        repeatPrescriptionintent.putExtra("fromnotification", true);
        // The time shown on this notification is simply the moment it is built.
        Calendar calndar = Calendar.getInstance();
        String surveymsg = getString(R.string.msg_please_survey);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent intent;
        // The survey id is used as the request code, so each survey keeps its own pending intent
        // and every survey notification opens its own surveylistrecid.
        intent = PendingIntent.getActivity(this, surveylistrecid, repeatPrescriptionintent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_01")
                .setSmallIcon(R.drawable.transperant_icon)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(surveymsg)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(intent).setWhen(calndar.getTimeInMillis())
                .setAutoCancel(true);
                if (isSound) {
                    mBuilder.setSound(Uri.parse(alarmUri));
                }
                // The channel must exist on Android O and later before notify. Creating it again
                // with the same id is allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("CHANNEL_01", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                    mBuilder.setChannelId("CHANNEL_01");
                }
        if (mNotificationManager != null) {
            // The long push id is cast to int, so only its low 32 bits count. Two pushes that
            // match in those bits share one notification slot, and the later one replaces the
            // earlier.
            mNotificationManager.notify((int) pushrecid, mBuilder.build());
        }
        // Releases the wake lock taken at the top of this method.
        UDF.WakeLockrelease(context);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }




}
