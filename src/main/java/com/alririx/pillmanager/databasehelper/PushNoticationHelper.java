package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.util.ApplicationPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data access for the push_details table. Call open() before any other method and close() when
 * done, since every query goes through mDb, which open() sets.
 */
public class PushNoticationHelper {
	
	
	
	public static final String DATABASE_TABLE = "push_details";
	
	private static final String TAG = "push_details";
	private final Context mCtx;
	public static final String Push_Pushid = "pushid";
	public static final String Push_Message = "message";
	public static final String Push_Pushdatetime = "pushdatetime";
	public static final String Push_Status = "status";
	public static final String Push_prescriptiondataid = "prescriptiondataid";
	public static final String Push_VIEW = "view";
	public static final String Push_RECID = "recid";
	
	
	  
	/**
	 * Database creation sql statement
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " (" + Push_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  " + "NOT NULL , "+ Push_Pushid +" INTEGER NOT NULL , " + Push_Message +" TEXT NOT NULL, " + Push_Pushdatetime +" TEXT NOT NULL, " + Push_Status +" TEXT NOT NULL, " + Push_prescriptiondataid +" TEXT NOT NULL , " + Push_VIEW +" TEXT NOT NULL)";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	
		
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

		
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public PushNoticationHelper(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * Open the database for writing.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public PushNoticationHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	/**
	 * close return type: void
	 */
	public void close() {
		mDb.close();
		mDbHelper.close();
	}
	
	/**
	 * Does nothing if open() has not been called. Pair every call with endTransaction.
	 */
	public void beginTransaction() {
		if (mDb != null) {
			mDb.beginTransaction();
		}
	}
	
	/**
	 * Ends the current transaction, marking it successful first when commit is true.
	 * 
	 * @param commit
	 */
	public void endTransaction(boolean commit) {
		if (mDb != null) {
			if (commit) { 
				mDb.setTransactionSuccessful(); 
			}
			mDb.endTransaction();
		}
	}
	/**
	 * Stores a notification unless notifications of its kind are disabled in the preferences.
	 * 
	 * @param pushid
	 * @param message
	 * @param pushdatetime
	 * @param status
	 * @param prescriptiondataid
	 * @param view
	 * @return rowId, or -1 if the notification was not stored
	 * @throws Exception
	 */
	public long addPushnotification(int pushid, String message,String pushdatetime,String status,int prescriptiondataid, String view)throws Exception {
		// The status value picks which preference gates the insert. Re-order notices follow
		// enable_notification_reoder, while reminders and vaccinations follow enable_notification;
		// both default to true when unset. Any other status is always stored.
		try {
			if (status.equalsIgnoreCase("~Re-order~")) {
				if (ApplicationPreferences.getBooleanValue(
						"enable_notification_reoder",
						true, mCtx)) {
					ContentValues initialValues = new ContentValues();
					initialValues.put(PushNoticationHelper.Push_Pushid, pushid);
					initialValues.put(PushNoticationHelper.Push_Message, message);
					initialValues.put(PushNoticationHelper.Push_Pushdatetime, pushdatetime);
					initialValues.put(PushNoticationHelper.Push_Status, status);
					initialValues.put(PushNoticationHelper.Push_prescriptiondataid, prescriptiondataid);
					initialValues.put(PushNoticationHelper.Push_VIEW, view);
					return mDb.insert(PushNoticationHelper.DATABASE_TABLE, null, initialValues);
				}
			} else if (status.equalsIgnoreCase("~Reminder~")
					|| status.equalsIgnoreCase("~vaccin~")) {
				if (ApplicationPreferences.getBooleanValue(
						"enable_notification", true,
						mCtx)) {
					ContentValues initialValues = new ContentValues();
					initialValues.put(PushNoticationHelper.Push_Pushid, pushid);
					initialValues.put(PushNoticationHelper.Push_Message, message);
					initialValues.put(PushNoticationHelper.Push_Pushdatetime, pushdatetime);
					initialValues.put(PushNoticationHelper.Push_Status, status);
					initialValues.put(PushNoticationHelper.Push_prescriptiondataid, prescriptiondataid);
					initialValues.put(PushNoticationHelper.Push_VIEW, view);
					return mDb.insert(PushNoticationHelper.DATABASE_TABLE, null, initialValues);
				}
			} else {
				ContentValues initialValues = new ContentValues();
				initialValues.put(PushNoticationHelper.Push_Pushid, pushid);
				initialValues.put(PushNoticationHelper.Push_Message, message);
				initialValues.put(PushNoticationHelper.Push_Pushdatetime, pushdatetime);
				initialValues.put(PushNoticationHelper.Push_Status, status);
				initialValues.put(PushNoticationHelper.Push_prescriptiondataid,prescriptiondataid);
				initialValues.put(PushNoticationHelper.Push_VIEW, view);
				return mDb.insert(PushNoticationHelper.DATABASE_TABLE, null,initialValues);
			}
			// Reached only when the matching preference is off. The caller sees the same -1 that
			// insert returns on failure.
			return -1;
		} catch (Exception e) {
			// Every failure, including a null status, is rethrown as a plain Exception with the
			// cause's text appended.
			throw new Exception("Error while insterting Pushnotication..." + "\n" + e.toString()
					);
		}
	}

	/**
	 * Return a Cursor over all stored notifications
	 * 
	 * @return Cursor over all notifications
	 */
	public Cursor getReorderMedicines() {
		return mDb.rawQuery("SELECT *  FROM " + DATABASE_TABLE, null);
	}
	
	/**
	 * Return a Cursor over the notifications of one prescription
	 *  
	 * @param prescriptionID
	 * 
	 * @return Cursor over the matching notifications
	 */
	public Cursor getReorderMedicines(int prescriptionID) {
		// The id is written as a quoted literal because the column is TEXT. A prescription id
		// stored as 5 matches '5'.
		String selectQuery = "SELECT *  FROM " + DATABASE_TABLE + " WHERE " + Push_prescriptiondataid + "='"+prescriptionID+"'";
		
		return mDb.rawQuery(selectQuery, null);
	}
	/**
	 * Return a Cursor over the notification with the given record id
	 * 
	 * @param recid
	 */
	public Cursor getpushvaccination(int recid) {
		String selectQuery = "SELECT *  FROM " + DATABASE_TABLE + " WHERE " + PushNoticationHelper.Push_RECID + "='"+recid+"'";
		
		return mDb.rawQuery(selectQuery, null);
	}
	/**
	 * Return a Cursor over the vaccination notifications from now on, oldest first
	 */
	public Cursor getPUSHVaccinationReminders(){
		
		// This pattern sorts as text in time order, so the >= string comparison only works if
		// stored pushdatetime values use the same pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		
		String reportDate = dateFormat.format (new Date ());
		
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + PushNoticationHelper.Push_Pushdatetime  + ">='" + reportDate + "' AND " + PushNoticationHelper.Push_Status + "='~vaccin~' ORDER BY " + PushNoticationHelper.Push_Pushdatetime + " ASC";
		Cursor mCursor = null;
		
			mCursor =  mDb.rawQuery(selectQuery, null);
		
		return mCursor;		
		
	}
	public Cursor executeQuery(String sql){
		
		Cursor mCursor = null;
		
			mCursor =
				mDb.rawQuery(sql, null);
		
		return mCursor;
	}
	/**
	 * Marks the notification with the given record id as viewed
	 * 
	 * @param recid
	 */
	public void updateQuery(String recid){

		String query = "UPDATE " + DATABASE_TABLE + " SET " + PushNoticationHelper.Push_VIEW
								+ "='Y' WHERE " + PushNoticationHelper.Push_RECID + "=?";

		mDb.execSQL(query, new Object[]{recid});

	
	
	}
	/**
	 * Marks the notifications matching the given date time pattern as viewed
	 * 
	 * @param pushdatetime
	 */
	public void updateQueryForReminderTick(String pushdatetime){

		// pushdatetime is a LIKE pattern, so callers can pass a prefix with % to mark a whole day,
		// such as "2020-01-02%".
		String query = "UPDATE " + DATABASE_TABLE + " SET " + PushNoticationHelper.Push_VIEW
								+ "='Y' WHERE " + PushNoticationHelper.Push_Pushdatetime + " like ?";

		mDb.execSQL(query, new Object[]{pushdatetime});

	
	
	}
	public void updateQueryForVaccinTick(String pushdatetime){

		String query = "UPDATE " + DATABASE_TABLE + " SET " + PushNoticationHelper.Push_VIEW  + "='Y' WHERE " + PushNoticationHelper.Push_Pushdatetime + " like ? AND "+PushNoticationHelper.Push_Status+" = '~vaccin~'";

		mDb.execSQL(query, new Object[]{pushdatetime});

	
	
	}
	/**
	 * DeletedQuery
	 * @param recid
	 */
	public void DeletedQuery(String recid){

		// Despite the name, this marks the row as viewed and does not delete it.
		String query = "UPDATE " + DATABASE_TABLE + " SET " + PushNoticationHelper.Push_VIEW  + "='Y' WHERE " + PushNoticationHelper.Push_RECID + "=?";

		mDb.execSQL(query, new Object[]{recid});

	
	
	}
	/**
	 * Deletes the notifications of the given status from the given time on
	 * 
	 * @param time
	 * @param status
	 */
	public void DeletedQueryCurretntime(String time,String status){

		// The comparison is a text comparison, so time must use the same format as the stored
		// pushdatetime.
		String query = "DELETE From " + DATABASE_TABLE + " WHERE "  +  PushNoticationHelper.Push_Pushdatetime + ">=? AND "+PushNoticationHelper.Push_Status+"=?"; 

		mDb.execSQL(query, new Object[]{time, status});
	}
	public void deleteAllPushDetailsExcludeVaccin(){

		// Vaccination notices are kept. Every other status, including re-order and reminder, is
		// removed.
		String where = PushNoticationHelper.Push_Status + " NOT IN(" + "'~vaccin~')";
		
		mDb.delete(PushNoticationHelper.DATABASE_TABLE, where, null);
		

	}
}
