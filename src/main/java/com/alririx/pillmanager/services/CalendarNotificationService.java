/*
 * Posts reminder notifications for prescriptions when started with the "flagCalenderEntry" extra,
 * but only after the "TCaccepted" preference is set. A "passedReminder" extra makes it post one
 * notification for each missed reminder row. Otherwise it posts a single notification for the
 * reminder whose id is in "recid". Each reminder row supplies a medicine id, a prescription type
 * and a reminder date. createCalendarNotification looks up the medicine name, chooses the target
 * screen and message text by type, optionally adds a sound, and timestamps the notification with
 * the reminder date, all while holding a lock obtained through UDF.
 */
package com.alririx.pillmanager.services;

import android.app.Notification;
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
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.reorder_medication.RepeatPrescription;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarNotificationService extends Service {
	private final String Tag = getClass().getSimpleName();
	Context context;
	/**
	 * Keys read from the shared preferences named after the package, which control whether a sound
	 * is played and which sound is used.
	 */
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String SOUND_URL = "sound";
	public static final String DEFAULT_SOUND = "default_sound";
	private boolean isSound;
	@Override
	public void onStart(Intent intent, int startId) {
		context  = this;
		SharedPreferences preference = UDF.getPreference(context);
		boolean TCaccepted = preference.getBoolean("TCaccepted", false);
		// Without accepted terms the service stops itself and posts nothing.
		if(TCaccepted == false){
			this.stopSelf();
		}else{

			if(intent != null)
			{
				if(intent.getBooleanExtra("flagCalenderEntry", false))
				{
					if(intent.getBooleanExtra("passedReminder", false)){
						createMissedCalendarNotification();
					}else{
						String recID = intent.getStringExtra("recid");
						if(recID != null){
							CreateCalenderNotification(recID);
						}
						else{
							// With no reminder id there is nothing to look up, so the service
							// stops.
							stopSelf();
						}
					}

				}
			}
		}
	}


	private void CreateCalenderNotification(String recID)
	{
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();

		Cursor cursor = helper.getCalendarReminder(recID);

		if(cursor != null && cursor.moveToFirst())
		{
			int medID = cursor.getColumnIndex("medicine_id");
			int presType = cursor.getColumnIndex("prescriptiontype");
			int remDate = cursor.getColumnIndex("reminderdate");

			// Only the first matching row is used, and a null tag means this notification shares
			// the null-tag, id-3 slot, replacing any earlier one posted that way.
			createCalendarNotification(cursor.getInt(presType),cursor.getString(remDate),cursor.getInt(medID), null);

		}

		cursor.close();
		helper.close();
	}

	private void createMissedCalendarNotification()
	{
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();
		Cursor cursor = helper.getMissedReminders();

		if(cursor != null && cursor.moveToFirst())
		{
			int medID = cursor.getColumnIndex("medicine_id");
			int presType = cursor.getColumnIndex("prescriptiontype");
			int remDate = cursor.getColumnIndex("reminderdate");

			// Posts one notification per missed row. Each is tagged by its row values, so the
			// rows are shown side by side.
			do{
				createCalendarNotification(cursor.getInt(presType),cursor.getString(remDate),cursor.getInt(medID),
						medID + "_" + presType + "_" + remDate);
				cursor.moveToNext();
			}while(!cursor.isAfterLast());

		}
		cursor.close();
		helper.close();
	}

	private void createCalendarNotification(int presType, String remDate,int medID, String tag)
	{
		// Obtained before the database and notification work and released at the end of this
		// method, on both the enabled and disabled paths.
		UDF.getLock(context);
		SharedPreferences preference = UDF.getPreference(context);
		boolean TCaccepted = preference.getBoolean("TCaccepted", false);
		if(TCaccepted == false){
			this.stopSelf();
		}

		MedicineHelper helper = new MedicineHelper(context);
		helper.open();

		// medName stays empty when no medicine row matches, so a type-3 message then has only its
		// fixed parts.
		Cursor cursor = helper.executeQuery("SELECT recid,name From medicines WHERE recid='"+medID+"'");
		String medName = "";
		if(cursor != null && cursor.moveToFirst())
		{
			int med = cursor.getColumnIndex("name");
			medName = cursor.getString(med);
		}
		cursor.close();
		helper.close();



		// When "enable_notification_reoder" is false nothing is posted, but the lock is still
		// released below.
		boolean flag=ApplicationPreferences.getBooleanValue("enable_notification_reoder", true, context);
		if(flag)
		{
			SharedPreferences prefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			isSound = prefs.getBoolean(ENABLE_SOUND, true);
			String strsound = null;
			if(isSound){
				String path = prefs.getString(SOUND_URL, null);
				// With no stored sound path, the device's default notification ringtone URI is
				// used. Otherwise the stored path is appended to the content provider's base URI.
				if(path == null){
					strsound = prefs.getString(SOUND_URL, String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
				}else{
					Uri uri =  Uri.parse(RingtonContentProvider.CONTENT_URI+path);
					strsound = uri.toString();
				}
			}

			Intent notificationIntent = null;

			// Type 1 opens ReOrderPrescription, type 3 opens ReorderMain, and any other value
			// opens RepeatPrescription; the message text below is chosen by the same split.
			if(presType == 1){
				notificationIntent = new Intent(this, ReOrderPrescription.class);
			}else if(presType == 3){
				notificationIntent = new Intent(this, ReorderMain.class);
			}else{
				notificationIntent = new Intent(this, RepeatPrescription.class);
			}

			notificationIntent.putExtra("fromnotification", true);
			String time = null;
			Date date = null;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendarNotification = Calendar.getInstance();

			// If the date does not match "yyyy-MM-dd HH:mm", the error is only printed and the
			// calendar keeps the current time, so the notification shows the moment it was posted.
			try{
				time = remDate;
				date = sdf.parse(time);
				calendarNotification.setTime(date);
			}catch (ParseException e){
				e.printStackTrace();
			}

			String strMsg = "";

			if(presType == 1){
				strMsg = getString(R.string.msg_reorder_notification_message);
			}else if(presType == 3){
				strMsg = getString(R.string.msg_reorder_medicince_notification_message_part1)+" "+medName+" "+getString(R.string.msg_reorder_medicince_notification_message_part2);
			}else{
				strMsg = getString(R.string.msg_repeat_prescription_notification_message);
			}

			// The pending intent can be used only once because of FLAG_ONE_SHOT, and every
			// notification uses request code 3.
			PendingIntent intent = PendingIntent.getActivity(CalendarNotificationService.this, 3 /* Request code */, notificationIntent,PendingIntent.FLAG_ONE_SHOT);



			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_01")
					.setSmallIcon(R.drawable.transperant_icon)
					.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap())
					.setContentTitle("MyPharmacy")
					.setContentText(strMsg)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(intent)
					.setWhen(calendarNotification.getTimeInMillis())
					.setAutoCancel(true);




			if(isSound){
				mBuilder.setSound(Uri.parse(strsound));
			}


			// Android O and later require a channel. Creating a channel with an existing id does
			// not add a second one, so repeating this call on each notification is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel( "CHANNEL_01", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
				mBuilder.setChannelId("CHANNEL_01");
			}

			if(notificationManager != null){
				Notification myNE = mBuilder.build();
				// A notification is identified by its tag and id 3, so posting again with the same
				// tag replaces the one already shown.
				notificationManager.notify(tag, 3, myNE);
			}

		}

		UDF.WakeLockrelease(context);

	}




	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
