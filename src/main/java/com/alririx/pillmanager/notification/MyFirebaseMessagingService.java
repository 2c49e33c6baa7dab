/*
 * Receives Firebase Cloud Messaging events. A refreshed token is handed to the app server with the
 * registration flag cleared first. Each incoming data message bumps a pending-count preference and
 * posts a system notification that opens PushNotification when tapped. PushNotification reads that
 * count to decide whether to fetch new items from the server, then resets it to zero.
 */
package com.alririx.pillmanager.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.GCMHelper;
import com.alririx.pillmanager.util.UDF;

import java.util.Calendar;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Push Notification";

    public static final String NEW_REG_ID = "new_reg_id";
    public static final String OLD_REG_ID = "old_reg_id";
    /**
     * Preference key for whether the current token has been registered with the app server; it is
     * set to false on every new token.
     */
    public static final String IS_REG_TO_APP_SERVER = "is_reg_to_app_server";
    /**
     * Preference key for the number of messages received since PushNotification last synced; this
     * service increments it and PushNotification resets it to zero.
     */
    public static final String NotificationCount = "PushCount";


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("notification_token", "on New Token :" + s);
        // The flag is reset before the registration call so that no earlier registration is taken
        // to cover this new token.
        ApplicationPreferences.setBooleanValue(IS_REG_TO_APP_SERVER, false, this.getApplicationContext());
        GCMHelper.registerWithAppServer(s, this.getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null) {
            Map<String, String> data = remoteMessage.getData();
            // Only the Message entry of the data payload is used; it becomes both the collapsed
            // text and the expanded BigTextStyle text.
            String strmessage = data.get("Message");
            SharedPreferences preferences = UDF.getPreference(getApplicationContext());
            // Read, increment and write back the pending counter: a stored 2 becomes 3. apply()
            // writes it asynchronously.
            int count = preferences.getInt(NotificationCount, 0);

            SharedPreferences.Editor editor = preferences.edit();
            count++;
            editor.putInt(NotificationCount, count);
            editor.apply();

            Log.v(TAG, "Message : " + strmessage);
            Calendar cal = Calendar.getInstance();
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(this.NOTIFICATION_SERVICE);

            Intent intent = new Intent(MyFirebaseMessagingService.this, PushNotification.class);
            intent.putExtra("fromnotification", true);
            // Request code 2 with FLAG_ONE_SHOT lets this PendingIntent be sent only once. The
            // fromnotification extra marks the launch as coming from a notification.
            PendingIntent pIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 2, intent, PendingIntent.FLAG_ONE_SHOT);

            // The channel id is given to the builder here and set again below on Android O and
            // later, where the channel itself must exist.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_01")
                    .setSmallIcon(R.drawable.transperant_icon)
                    .setLargeIcon((((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap()))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(strmessage)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pIntent)
                    .setWhen(cal.getTimeInMillis())
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(strmessage))
                    .setAutoCancel(true);

            // Channels exist only from Android O on; creating one with an id that already exists
            // does not add a second channel, so this runs on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_01", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId("CHANNEL_01");
            }


            // The fixed id 1 means each new message replaces the notification already shown
            // instead of adding another.
            if (notificationManager != null) {
                // notificationID allows you to update the notification later on.
                notificationManager.notify(1, mBuilder.build());
            }

        }
    }

}
