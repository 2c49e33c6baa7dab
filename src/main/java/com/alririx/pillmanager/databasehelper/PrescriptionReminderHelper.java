/*
 * Schedules and looks up reminders in the prescription_reminder table; each row ties a medicine id
 * and a prescription type to a "yyyy-MM-dd HH:mm:ss" reminder date. Adding a reminder inserts the
 * row and then calls CreateLocalReorder, which queues a push notification through
 * PushNoticationHelper. That notification is queued only while the medicine's endeffdt in the
 * medicines table still equals the placeholder "0000-00-00 00:00:00". The read methods compare
 * reminder dates with the current time and with the "lastShutdownTime" preference. open() must run
 * first because mDb is assigned there.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrescriptionReminderHelper {
	private static final String TAG = "PrescriptionReminderHelper";


	public static final String KEY_RECID = "recid";
	public static final String KEY_PRESCRIPTION_TYPE = "prescriptiontype";
	public static final String KEY_REMINDER_DATE = "reminderdate";
	public static final String KEY_CREATED_DATE = "createddate";
	public static final String KEY_MEDICINEID = "medicine_id";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public static final String DATABASE_TABLE = "prescription_reminder";
	public static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ DATABASE_TABLE
			+ " (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , prescriptiontype INTEGER NOT NULL DEFAULT 0, medicine_id INTEGER NOT NULL DEFAULT 0, reminderdate TEXT NOT NULL , createddate TEXT NOT NULL )";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;
	private final Context mCtx;

	public PrescriptionReminderHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public PrescriptionReminderHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	// Reminder date = created date + days, at the current time of day
	public void addReminder(int days, int prescriptionType,
			String medicine_id, String createddate) {

		// The date part is createddate plus days, with Calendar rolling over month and year ends,
		// and the time part is the current time of day. For example, days = 7 moves the date seven
		// calendar days forward and keeps the time of this call.
		String remenderdate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date strCreatedDate = new Date();
		try {
			// If createddate cannot be parsed, the exception is printed and strCreatedDate stays
			// at now. The reminder is then counted from today, while createddate is still stored
			// exactly as given.
			strCreatedDate = sdf.parse(createddate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		cal = Calendar.getInstance();
		cal.setTime(strCreatedDate);
		cal.add(Calendar.DATE, days);
		Date resultdate = cal.getTime();

		Date date2 = new Date();
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		String strResultDate = sdf.format(resultdate);
		String strDate2 = sdf2.format(date2);
		remenderdate = strResultDate + " " + strDate2;

		// The MedicineHelper is opened and closed around the lookup, but the query itself runs on
		// this helper's own mDb.
		MedicineHelper dbMedicine=new MedicineHelper(mCtx);
		dbMedicine.open();
		Cursor cur =mDb.rawQuery("SELECT endeffdt From medicines WHERE recid=?", new String[]{medicine_id});
		if(cur!=null && cur.moveToFirst())
		{
			String strEndEffectiveDate=cur.getString(cur.getColumnIndex("endeffdt"));
			// Skips both the insert and the notification when the medicine row is missing or its
			// endeffdt is anything other than the placeholder.
			if(strEndEffectiveDate!=null && strEndEffectiveDate.equalsIgnoreCase("0000-00-00 00:00:00"))
			{
				ContentValues cv = new ContentValues();
				cv.put(KEY_PRESCRIPTION_TYPE, prescriptionType);
				cv.put(KEY_REMINDER_DATE, remenderdate);
				cv.put(KEY_CREATED_DATE, createddate);
				cv.put(KEY_MEDICINEID, medicine_id);
				mDb.insert(DATABASE_TABLE, null, cv);
				
				CreateLocalReorder(mCtx, medicine_id,	prescriptionType, remenderdate);
			}
		}
		cur.close();
		dbMedicine.close();
		
	}

	/**
	 * Stores a caller-formatted reminder date as given, without checking the medicine first;
	 * CreateLocalReorder still applies its own endeffdt check before queuing a notification.
	 */
	public void addReminderFromDate(String remenderdate, int prescriptionType,
			String medicine_id, String createddate){
		
		ContentValues cv = new ContentValues();
		cv.put(KEY_PRESCRIPTION_TYPE, prescriptionType);
		cv.put(KEY_REMINDER_DATE, remenderdate);
		cv.put(KEY_CREATED_DATE, createddate);
		cv.put(KEY_MEDICINEID, medicine_id);
		mDb.insert(DATABASE_TABLE, null, cv);
		
		CreateLocalReorder(mCtx, medicine_id,	prescriptionType, remenderdate);
	}
	
	/**
	 * Looks up the medicine name and endeffdt, then picks the message by prescriptionType: type 1,
	 * type 3 with the medicine name embedded, or any other value. A push notification at
	 * strRemenderdate is added only if endeffdt is the placeholder, and failures in
	 * addPushnotification are printed and ignored.
	 */
	private void CreateLocalReorder(Context context,String medicineID,
							int prescriptionType,String strRemenderdate)
	{
		String medName="";
		
		MedicineHelper dbMedicine=new MedicineHelper(context);
		dbMedicine.open();
		String strEndEffectiveDate="";
		Cursor cur =mDb.rawQuery("SELECT endeffdt,recid,name From medicines WHERE recid=?", new String[]{medicineID});
		if(cur!=null && cur.moveToFirst())
		{
			medName=cur.getString(cur.getColumnIndex("name"));
			strEndEffectiveDate=cur.getString(cur.getColumnIndex("endeffdt"));
		}
		cur.close();
		dbMedicine.close();
		
		String message="";
		if(prescriptionType==1)
		{
			message=context.getString(R.string.msg_reorder_notification_message);
		}else
		if(prescriptionType==3)
		{
			message=context.getString(R.string.msg_reorder_medicince_notification_message_part1)+" "+medName+" "+context.getResources().getString(R.string.msg_reorder_medicince_notification_message_part2);
		}
		else
		{
			message=context.getString(R.string.msg_repeat_prescription_notification_message);
		}
		
		if(strEndEffectiveDate!=null && strEndEffectiveDate.equalsIgnoreCase("0000-00-00 00:00:00"))
		{
			Log.i("endeffDate","::strRemenderdate / "+strEndEffectiveDate);
			PushNoticationHelper dbPushNoticationHelper = new PushNoticationHelper(context);
			dbPushNoticationHelper.open();
			try {
				dbPushNoticationHelper.addPushnotification(0,	message, strRemenderdate, "~Re-order~", 0,"N");
			} catch (Exception e) {
				e.printStackTrace();
			}
			dbPushNoticationHelper.close();	
		}
	
	}
	
	
	public void DeletedPresciption(Context context,String medicineID,Calendar calendar)
	{
		// The subquery picks one not-yet-past reminder for this medicine; with no ORDER BY, it is
		// whichever row SQLite returns first. Every reminder for the medicine dated later than
		// that row is deleted. If no upcoming row exists, the subquery yields NULL, the comparison
		// is NULL and nothing is deleted. The same medicineID fills both placeholders.
		String query = "DELETE From "+DATABASE_TABLE+" WHERE "+KEY_MEDICINEID+"=? AND DateTime("+KEY_REMINDER_DATE+") > DateTime((SELECT "+KEY_REMINDER_DATE+" FROM "+DATABASE_TABLE+" WHERE "+ ""+KEY_MEDICINEID+"=? AND DateTime('now','localtime') <= DateTime("+KEY_REMINDER_DATE+") LIMIT 1))";
        mDb.execSQL(query, new Object[]{medicineID, medicineID});
        UDF.DeletedLocalNotificationReorder(context,calendar);
        
        UDF.CreateLocalReorder(mCtx);
	}
	
	
	public Cursor getPrescriptionReminders() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = new Date();
        // The current time, formatted to minutes, is spliced into the SQL and compared as text.
        // "yyyy-MM-dd HH:mm..." strings sort in time order, and a reminder at "… 10:30:00" passes
        // at 10:30 because it sorts after "… 10:30". The caller closes the Cursor.
        String query="SELECT * FROM " + DATABASE_TABLE+" WHERE "+KEY_REMINDER_DATE +" >= '"+df.format(dt)+"' ORDER BY "+KEY_REMINDER_DATE+" ASC";
        
		 return mDb.rawQuery(query, null);

	}
	
	//-----------get Date grater than last shutdown date and time and Less than todays date
	public boolean checkForMissedCalendarReminder() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = new Date();
        String currentTime=df.format(dt);
		SharedPreferences prefs=UDF.getPreference(mCtx);
		// When no shutdown time is stored, the default equals currentTime, so the range (now, now)
		// is empty and the method returns false.
		String lastShutDownTime=prefs.getString("lastShutdownTime", currentTime);
		// Joins reminders to medicines by recid and keeps those strictly between the last shutdown
		// and now; both bounds are excluded.
		String query="SELECT m.name,pr."+KEY_MEDICINEID+",pr."+KEY_PRESCRIPTION_TYPE+",pr."+KEY_REMINDER_DATE+" FROM " +  DATABASE_TABLE+" pr,medicines m " +
				"WHERE ( pr."+KEY_REMINDER_DATE +" > ? AND pr."+KEY_REMINDER_DATE +" < ?) "+
				"AND m.recid = pr."+KEY_MEDICINEID;
        
      Cursor cur=mDb.rawQuery(query, new String[]{lastShutDownTime, currentTime});  
      boolean result=false;  
      if(cur!=null && cur.moveToFirst())
      {
    	  result=true;
      }
      cur.close();
      return result;
	}

	/**
	 * Runs the same query as checkForMissedCalendarReminder but returns the Cursor, with columns
	 * name, medicine_id, prescriptiontype and reminderdate; the caller closes it.
	 */
	public Cursor getMissedReminders() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = new Date();
        String currentTime=df.format(dt);
		SharedPreferences prefs=UDF.getPreference(mCtx);
		String lastShutDownTime=prefs.getString("lastShutdownTime", currentTime);
		String query="SELECT m.name,pr."+KEY_MEDICINEID+",pr."+KEY_PRESCRIPTION_TYPE+",pr."+KEY_REMINDER_DATE+" FROM " +  DATABASE_TABLE+" pr,medicines m " +
				"WHERE ( pr."+KEY_REMINDER_DATE +" > ? AND pr."+KEY_REMINDER_DATE +" < ?) "+
				"AND m.recid = pr."+KEY_MEDICINEID;
        
      return mDb.rawQuery(query, new String[]{lastShutDownTime, currentTime});
	}
	
	
	public Cursor getCalendarReminder(String recid) {
		String query="SELECT * FROM " + DATABASE_TABLE+" WHERE "+KEY_RECID+" = ?";
		return mDb.rawQuery(query, new String[]{recid});
		
	
	}
	
	/**
	 * Returns the reminder date of the last row the cursor yields for this medicine, or null when
	 * it has none; the query has no ORDER BY.
	 */
	public String getCalendarcurrentReminder(String medicine_id) {		
		String query="SELECT "+KEY_REMINDER_DATE+" FROM " + DATABASE_TABLE+" WHERE "+KEY_MEDICINEID+" = ?";
		String reminderdate=null;
		 Cursor cur=mDb.rawQuery(query, new String[]{medicine_id});
		
		 if(cur!=null && cur.moveToLast()){
			 reminderdate=cur.getString(cur.getColumnIndex(KEY_REMINDER_DATE));
		}
		 
		 cur.close();
		return reminderdate;	
	}
	
	public String getCalendarcurrentReminderForSync(String medicine_id)
	{
		// Takes the earliest reminder strictly after the current local time, with DateTime()
		// making the comparison and ordering by time value; returns null when there is none.
		String query="SELECT "+KEY_REMINDER_DATE+" FROM " + DATABASE_TABLE+" WHERE "+KEY_MEDICINEID+" = ? AND DateTime('now','localtime') < DateTime("+KEY_REMINDER_DATE+") order by DateTime("+KEY_REMINDER_DATE+")"+" LIMIT 1";
		String reminderdate=null;
		 Cursor cur=mDb.rawQuery(query, new String[]{medicine_id});
		
		 if(cur!=null && cur.moveToFirst()){
			 reminderdate=cur.getString(cur.getColumnIndex(KEY_REMINDER_DATE));
		}
		 
		  cur.close();
		  return reminderdate;	
	}
	
	
	
	public String getLastReminderDateOldMedForSync(String medicine_id)
	{
		// Takes the most recently inserted reminder for the medicine, by highest recid, whether or
		// not it is past; returns null when there is none.
		String query="SELECT "+KEY_REMINDER_DATE+" FROM " + DATABASE_TABLE+" WHERE "+KEY_MEDICINEID+" = ? ORDER BY "+KEY_RECID+" DESC LIMIT 1";
		String strlastreminderdate=null;
		
		Cursor cur=mDb.rawQuery(query, new String[]{medicine_id});
		
		if(cur!=null && cur.moveToFirst())
		{
			strlastreminderdate=cur.getString(cur.getColumnIndex(KEY_REMINDER_DATE));
		}
		cur.close();
		return strlastreminderdate;
	}
	
	
	public Cursor executeQuery(String query) {
		return mDb.rawQuery(query, null);
	}
	
	public void deleteAllPrescriptionsReminders() {
		// Deleting this table's SQLITE_SEQUENCE entry resets AUTOINCREMENT, so the next insert
		// gets recid 1 again.
		mDb.delete("SQLITE_SEQUENCE", "name='"+DATABASE_TABLE+"'", null);
        mDb.delete(DATABASE_TABLE, null, null);
    }
	
	
	public static class DateUtil {
		/**
		 * Returns a new Date; the argument is not changed, because the Calendar holds its own time
		 * value.
		 */
		public static Date addDays(Date date, int days) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, days); // minus number would decrement the
											// days
			return cal.getTime();
		}
	}
	
}
