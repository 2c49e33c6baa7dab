/*
 * Stores vaccination reminders in the Vaccination table, one row per vaccine with its reminder
 * date, creation date and time, end-effective date and a synchronous flag. open() must run before
 * any other call because it sets up the writable database; close() closes only the DatabaseHelper.
 * addVaccination writes "0000-00-00 00:00:00" when no end-effective date is given, and
 * CheckVaccinationavoid searches for exactly that string. Reminder dates are compared as text, and
 * getPUSHVaccinationCurrentReminders expects them stored as a date followed by " 08:00:00".
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.entity.VaccinationReadingentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VaccinationReadingHelper {

	// Database table name
	public static final String DATABASE_TABLE = "Vaccination";


	public static final String KEY_RECID = "recid";
	public static final String KEY_VACCINATION = "vaccin";
	public static final String KEY_REMINDERDATE = "reminderdate";
	public static final String KEY_CREATEDATE = "createddate";
	public static final String KEY_CREATETIME = "createdtime";
	public static final String KEY_EFFECTIVEDATE = "endeffdate";
	public static final String Key_SYNCHRONOUS = "synchronous";

	private static final String TAG = "VaccinationHelper";
	/**
	 * Database creation sql statement
	 */

	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " (" + KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"+ KEY_VACCINATION +" TEXT ," + KEY_REMINDERDATE +" TEXT ," + KEY_CREATEDATE +" TEXT ," +
											KEY_EFFECTIVEDATE + " TEXT ," + KEY_CREATETIME +" TEXT ," + Key_SYNCHRONOUS +" TEXT NOT NULL DEFAULT N  )";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	


	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public VaccinationReadingHelper(Context ctx) {
		this.mCtx = ctx;
	}


	public VaccinationReadingHelper open() throws SQLException	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public void close()	{

		mDbHelper.close();
	}

	public Cursor executeQuery(String sql){
		Cursor mCursor=null;

		
			mCursor= mDb.rawQuery(sql,null);

		return mCursor;
	}
	public void updateflow(String updatequery)
	{
		mDb.execSQL(updatequery);
	}
	
	public Cursor getBloodPressure() {
		return mDb.rawQuery("SELECT *  FROM " + DATABASE_TABLE, null);
	}
	
	public String getMinDate() {
		
		// strftime cuts the earliest reminder date down to yyyy-MM-dd. On an empty table MIN
		// returns NULL, so the column value is null and the fallback to today applies.
		String selectQuery = " SELECT strftime('%Y-%m-%d', MIN(" + KEY_REMINDERDATE + ")) " + KEY_REMINDERDATE + " FROM " + DATABASE_TABLE;
		Cursor mCursor =
				mDb.rawQuery(selectQuery, null);
		
		String mindate = null;
		if (mCursor != null && mCursor.moveToFirst())
			mindate = mCursor.getString(mCursor.getColumnIndex(VaccinationReadingHelper.KEY_REMINDERDATE));
		
		// no reminders yet: fall back to today
		if (mindate == null || mindate.equals(""))
		{
			SimpleDateFormat  formatdate = new SimpleDateFormat ("yyyy-MM-dd");
			mindate = formatdate.format(new Date());
		}
		mCursor.close();
		return mindate;
	}

	public Cursor getBloodPressure(String strreminderdate) {
	    // Returns one row per distinct reminder date at or after the argument. The comparison is
	    // on text, so the argument must use the same format as the stored dates.
	    String selectQuery_reorder_notice = "SELECT "+KEY_REMINDERDATE+","+KEY_EFFECTIVEDATE+" FROM " + DATABASE_TABLE
				+ " WHERE reminderdate>=?" +" group by reminderdate";
		return mDb.rawQuery(selectQuery_reorder_notice, new String[]{String.valueOf(strreminderdate)});
	}
	public Cursor getvaccination(String strreminderdate) {
	    String selectQuery_reorder_notice = "SELECT "+KEY_VACCINATION+","+KEY_EFFECTIVEDATE+" FROM " + DATABASE_TABLE
				+ " WHERE reminderdate=?" ;
		return mDb.rawQuery(selectQuery_reorder_notice, new String[]{String.valueOf(strreminderdate)});
	}

	public Cursor getReminderDate(String recid){
		String selectQuery_reorder_notice = "SELECT "+KEY_REMINDERDATE+" FROM " + DATABASE_TABLE
				+ " WHERE recid=?" ;
		return mDb.rawQuery(selectQuery_reorder_notice, new String[]{String.valueOf(recid)});
	}

	public boolean CheckVaccinationavoid(String reminderdate)
	{
		boolean Status = false;
		// Finds rows on the given reminder date whose end-effective date is still the placeholder
		// written by addVaccination. A single such row makes the result true.
		String selectQuery_reorder_notice = "SELECT "+KEY_VACCINATION+","+KEY_EFFECTIVEDATE+" FROM " + DATABASE_TABLE
				+ " WHERE "+KEY_EFFECTIVEDATE+"='0000-00-00 00:00:00' AND reminderdate=?" ;
		Cursor mCursor = mDb.rawQuery(selectQuery_reorder_notice, new String[]{String.valueOf(reminderdate)});
		if (mCursor != null && mCursor.moveToFirst())
		{
			Status = true;
		}
		if(mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return Status;
	}
	public void deleteSelectedMedicines(ArrayList<Bloodpressureentity> readings) {

		// Deletes each reading by its id in a separate statement with no surrounding transaction,
		// so a failure partway leaves the earlier deletions in place.
		for (Bloodpressureentity reading : readings) {

			long rowid =  reading.getId();
			deleteBloodpressure(rowid);


		}


	}
	private void deleteBloodpressure(long rowId) {


		String deleteMedicines = "DELETE FROM " + VaccinationReadingHelper.DATABASE_TABLE + " WHERE " + VaccinationReadingHelper.KEY_RECID + "=" + rowId;
		mDb.execSQL(deleteMedicines);

	}
	public void updateQuerySync(String synchronous){

		// The statement has no WHERE clause, so the flag is set on every row of the table.
		String query = "UPDATE " + VaccinationReadingHelper.DATABASE_TABLE+ " SET " + VaccinationReadingHelper.Key_SYNCHRONOUS
				+ "=?" ;

		mDb.execSQL(query, new Object[]{String.valueOf(synchronous)});

	}
	public long addVaccination(VaccinationReadingentity value)
	{
		ContentValues initialValues = new ContentValues();
		// This also changes the caller's object, which afterwards carries the placeholder end
		// date.
		if(TextUtils.isEmpty(value.getEndeffective()))
			value.setEndeffective("0000-00-00 00:00:00");

		// An id of 0 means a new row: it is inserted and the new row id is returned. Any other id
		// updates that row, and the return value is then the count of rows changed.
		if(value.getId() == 0) {
			// Creation date and time are filled with the current moment only when no creation date
			// was supplied. The date uses dd-MM-yyyy, unlike the yyyy-MM-dd format that getMinDate
			// produces.
			if(TextUtils.isEmpty(value.getcreateddate())) {
				SimpleDateFormat sdf_date = new SimpleDateFormat ("dd-MM-yyyy");
				SimpleDateFormat sdf_time = new SimpleDateFormat ("HH:mm:ss");
				value.setcreateddate(sdf_date.format (new java.util.Date ()));
				value.setcreatedtime(sdf_time.format (new java.util.Date ()));
			}
			initialValues.put(VaccinationReadingHelper.KEY_VACCINATION, value.getvaccination());
			initialValues.put(VaccinationReadingHelper.KEY_CREATEDATE, value.getcreateddate());
			initialValues.put(VaccinationReadingHelper.KEY_CREATETIME, value.getcreatedtime());
			initialValues.put(VaccinationReadingHelper.KEY_REMINDERDATE, value.getReminderdate());
			initialValues.put(VaccinationReadingHelper.KEY_EFFECTIVEDATE, value.getEndeffective());
			initialValues.put(VaccinationReadingHelper.Key_SYNCHRONOUS, value.getSync());
			return mDb.insert(VaccinationReadingHelper.DATABASE_TABLE, null, initialValues);
		}
		else
		{
			// The update path leaves the creation date and time untouched.
			initialValues.put(VaccinationReadingHelper.KEY_VACCINATION, value.getvaccination());
			initialValues.put(VaccinationReadingHelper.KEY_REMINDERDATE, value.getReminderdate());
			initialValues.put(VaccinationReadingHelper.KEY_EFFECTIVEDATE, value.getEndeffective());
			initialValues.put(VaccinationReadingHelper.Key_SYNCHRONOUS, value.getSync());
			return mDb.update(VaccinationReadingHelper.DATABASE_TABLE, initialValues, KEY_RECID + "='"+value.getId() + "'", null);
		}


	}
	public void UpdateVaccination(String recid,String enddate,String sync)
	{

		ContentValues initialValues = new ContentValues();
		initialValues.put(VaccinationReadingHelper.KEY_EFFECTIVEDATE, enddate);
		initialValues.put(VaccinationReadingHelper.Key_SYNCHRONOUS, sync);
		 // The number of updated rows is discarded, so an unknown recid goes unnoticed.
		 mDb.update(VaccinationReadingHelper.DATABASE_TABLE, initialValues, KEY_RECID + "=?", new String[]{recid});

	}
	public Cursor getPUSHVaccinationCurrentReminders(String currentdate){

		String selectQuery = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_REMINDERDATE  + " = ?" + " ORDER BY " + KEY_REMINDERDATE + " ASC";
		// Appends " 08:00:00" so that a date in yyyy-MM-dd form matches reminder dates stored with
		// that fixed time. Every match has the same reminder date, so the ORDER BY does not change
		// the order.
		return mDb.rawQuery(selectQuery, new String[]{currentdate + " 08:00:00"});

	}
}
