/*
 * Keeps the "medicines" SQLite table, where each row holds one version of a medicine's schedule.
 * Call open() before any other method and close() when done, because every method uses the
 * database handle that open() sets. A medicine is never changed in place: the old row gets an end
 * timestamp in endeffdt and a new row is inserted. updateParentId then points every version at the
 * newest id through parentid. Ending a row also passes the change on to DateHelper and
 * PrescriptionReminderHelper. Queries treat a row as active when endeffdt is null or all zeros,
 * and the update*Medicines methods hand each active row to DateHelper.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.Medicine;
import com.alririx.pillmanager.entity.MyPills;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MedicineHelper {

	private static final String TAG = "MedicineHelper";

	// Database fields
	public static final String DATABASE_TABLE = "medicines";

	/**
	 * Autoincrement key; deleteAllMedicines resets its sequence.
	 */
	public static final String KEY_RECID = "recid";

	public static final String KEY_NAME = "name";

	public static final String KEY_TYPE = "type";

	public static final String KEY_QUANTITY = "quantity";

	public static final String KEY_NO_OF_DAYS = "number_of_days";

	public static final String KEY_DAYS_OF_WEEK = "days_of_week";

	public static final String KEY_CRETEDTIME = "createdttm";

	/**
	 * Holds "Y" when number_of_days is "0" and "N" otherwise, as set by every insert here;
	 * getInfiniteMedicines and getFixMedicines split on it.
	 */
	public static final String KEY_INDEFINITE_TIME = "indefinite_time";
	
	/**
	 * Stored as the text "true" or "false" from String.valueOf, and queries compare against those
	 * exact strings.
	 */
	public static final String KEY_TAKENWHENNEEDED = "takenwhenneeded";
	
	/**
	 * Null or "0000-00-00 00:00:00" marks an active row; ending a row writes a real "yyyy-MM-dd
	 * HH:mm:ss" value here.
	 */
	public static final String KEY_ENDEFFDT = "endeffdt";
	
	public static final String KEY_TIMES = "times";
	public static final String KEY_STARTDATE = "startdate";
	public static final String KEY_REMINDERREORDER = "reminder_reorder";
	/**
	 * Id of the newest version of this medicine, written by updateParentId; stays 0 (the column
	 * default) until that runs.
	 */
	public static final String KEY_PARENTID = "parentid";

	public static final String KEY_SYNCHRONOUS = "synchronous";

	/**
	 * Columns left out of an insert take these defaults, so the public single-argument addMedicine
	 * leaves synchronous at N and reminder_reorder at 0.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE if not exists " + DATABASE_TABLE + " (" + KEY_RECID
					+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + KEY_NAME
					+ " TEXT NOT NULL , " + KEY_TYPE + " TEXT NOT NULL , "
					+ KEY_QUANTITY + " TEXT NOT NULL , " + KEY_NO_OF_DAYS
					+ " TEXT NOT NULL , " + KEY_DAYS_OF_WEEK
					+ " TEXT NOT NULL , " + KEY_CRETEDTIME + " TEXT NOT NULL , "
					+ KEY_INDEFINITE_TIME + " TEXT , " + KEY_TAKENWHENNEEDED
					+ " TEXT NOT NULL DEFAULT 'false', " + KEY_ENDEFFDT
					+ " TEXT , " + KEY_TIMES + " TEXT , " + KEY_PARENTID
					+ " INTEGER NOT NULL DEFAULT 0 , " + KEY_STARTDATE
					+ " TEXT, "+KEY_REMINDERREORDER+" INTEGER NOT NULL DEFAULT 0 ,"+KEY_SYNCHRONOUS+" TEXT NOT NULL DEFAULT N)";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	/**
	 * Used to open the DateHelper and PrescriptionReminderHelper instances that deleteMedicine and
	 * the update*Medicines methods create.
	 */
	private final Context mCtx;

	/**
	 * Both handles stay null until open() runs, so calling any query or update before open()
	 * throws a NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public MedicineHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Medicine database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public MedicineHelper open() throws SQLException {
		// Each call builds a fresh DatabaseHelper, so calling open() twice without close() leaves
		// the first handles unreferenced.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the database before the helper that produced it.
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Adds the medicine to the database.
	 */
	public void addMedicine(Medicine mMedicine) throws Exception {
		// Keeps the creation time carried by the medicine and does not set synchronous or
		// reminder_reorder. The row id returned by insert is discarded, and SQLiteDatabase.insert
		// reports a failed insert by returning -1 rather than throwing.
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, mMedicine.getName());
		values.put(KEY_TYPE, mMedicine.getType());
		values.put(KEY_QUANTITY, mMedicine.getQuantity());
		values.put(KEY_NO_OF_DAYS, mMedicine.getNumberOfDays());
		values.put(KEY_DAYS_OF_WEEK, mMedicine.getDaysOfWeek());
		values.put(KEY_STARTDATE, mMedicine.getStartDate());
		values.put(KEY_CRETEDTIME, mMedicine.getCreatetime());
		values.put(KEY_ENDEFFDT, mMedicine.getendeffdate());
		values.put(KEY_TIMES, mMedicine.getTimes());
		values.put(KEY_TAKENWHENNEEDED, String.valueOf(mMedicine.isTakenWhenNeeded()));
		// A null number of days throws here before anything is inserted; "0" is the value that
		// marks an indefinite schedule.
		if (mMedicine.getNumberOfDays().equals("0"))
			values.put(KEY_INDEFINITE_TIME, "Y");
		else
			values.put(KEY_INDEFINITE_TIME, "N");
		mDb.insert(DATABASE_TABLE, null, values);
	}

	private long addMedicine(Medicine mMedicine, String times) throws Exception {

		try {
			// The creation time is taken from the clock. The pattern gives a 16-character value,
			// and the current second is added as ":" plus UDF.pad(sec), giving the 19-character
			// yyyy-MM-dd HH:mm:ss form that the sync paths compare against.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar cal = Calendar.getInstance();
			int sec = cal.get(Calendar.SECOND);

			ContentValues values = new ContentValues();
			String dateStr = sdf.format(new Date());
			if (dateStr.length() == 16) {
				dateStr = dateStr + ":" + UDF.pad(sec);
			}
			values.put(KEY_NAME, mMedicine.getName());
			values.put(KEY_TYPE, mMedicine.getType());
			values.put(KEY_QUANTITY, mMedicine.getQuantity());
			values.put(KEY_NO_OF_DAYS, mMedicine.getNumberOfDays());
			values.put(KEY_DAYS_OF_WEEK, mMedicine.getDaysOfWeek());

			values.put(KEY_STARTDATE, mMedicine.getStartDate());
			values.put(KEY_CRETEDTIME, dateStr);
			values.put(KEY_ENDEFFDT, mMedicine.getendeffdate());
			// The caller's times string replaces the medicine's own getTimes() value.
			values.put(KEY_TIMES, times);
			values.put(KEY_SYNCHRONOUS, mMedicine.getsync());
			values.put(KEY_TAKENWHENNEEDED, String.valueOf(mMedicine.isTakenWhenNeeded()));
			if (mMedicine.getNumberOfDays().equals("0"))
				values.put(KEY_INDEFINITE_TIME, "Y");
			else
				values.put(KEY_INDEFINITE_TIME, "N");

			values.put(KEY_REMINDERREORDER,mMedicine.getReminderOfReorder());

			return mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception carrying only the text of the cause;
			// the public addMedicine catches it and returns -1.
			throw new Exception("Error while insterting medicine...\n" + e.toString());
		}
	}
	
	// Inserts a medicine keeping its own creation time
	private long addMedicinesync(Medicine mMedicine, String times) throws Exception {

		try {
			ContentValues values = new ContentValues();
			
			values.put(KEY_NAME, mMedicine.getName());
			values.put(KEY_TYPE, mMedicine.getType());
			values.put(KEY_QUANTITY, mMedicine.getQuantity());
			values.put(KEY_NO_OF_DAYS, mMedicine.getNumberOfDays());
			values.put(KEY_DAYS_OF_WEEK, mMedicine.getDaysOfWeek());

			values.put(KEY_STARTDATE, mMedicine.getStartDate());
			// No seconds are added here, so the creation time is stored exactly as the medicine
			// holds it; deleteMedicine's sync overload later matches rows on that value.
			values.put(KEY_CRETEDTIME, mMedicine.getCreatetime());
			values.put(KEY_ENDEFFDT, mMedicine.getendeffdate());
			values.put(KEY_SYNCHRONOUS, mMedicine.getsync());
			
			values.put(KEY_TIMES, times);
			values.put(KEY_TAKENWHENNEEDED, String.valueOf(mMedicine.isTakenWhenNeeded()));
			if (mMedicine.getNumberOfDays().equals("0"))
				values.put(KEY_INDEFINITE_TIME, "Y");
			else
				values.put(KEY_INDEFINITE_TIME, "N");

			values.put(KEY_REMINDERREORDER,mMedicine.getReminderOfReorder());

			return mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			throw new Exception("Error while insterting medicine...\n" + e.toString());
		}
	}
	
	
	public void updatePattherForvesrrion1(){
		// Rewrites times for every row not taken when needed as '0' + chars 1–2 + '0' + chars 3–6.
		// For example, "abcdef" becomes "0ab0cdef". Each run adds two more characters, so repeated
		// runs keep lengthening the value.
		mDb.execSQL("Update medicines set times='0' || SUBSTR(times,1,2) || '0' || SUBSTR(times,3,4) where takenwhenneeded ='false'");
	}
	
	
	// Sets the sync flag of a medicine; "N" is stored as "D"
	private void updatePattherForvesrrion2(String id,String synchronous) {
		// The comparison ignores case, so "n" also becomes "D"; a null flag throws a
		// NullPointerException.
		if (synchronous.equalsIgnoreCase("N")){
			synchronous="D";
		}
		
		// Uses bind arguments, so the id and flag are passed as values rather than spliced into
		// the SQL.
		String strupdate = "UPDATE medicines SET synchronous=? Where recid=?";
		mDb.execSQL(strupdate, new Object[]{synchronous, id});
	
	}

	

	/**
	 * Ends the old medicine (if any) and inserts the new one as its replacement.
	 * 
	 * @param oldId
	 * @param mMedicine
	 * @param times
	 * @return id of the new medicine, or -1 on failure
	 */
	public long addMedicine(String oldId,Medicine mMedicine, String times,String synchronous) {
		// Order matters: the old row is ended first, then the new row is inserted, and only then
		// can updateParentId link both under the new id. Any exception stops the remaining steps
		// and yields -1, so a failure while ending the old row means nothing is inserted.
		try {
			if (oldId != null && !TextUtils.isEmpty(oldId)) {
				deleteMedicine(oldId,mMedicine.isTakenWhenNeeded(),synchronous);
			}
			
			long id = addMedicine(mMedicine, times);
			updateParentId(oldId, id);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	// Insert new Medician
	public long addMedicineupdatesync(String oldId,Medicine mMedicine, String times,DateHelper datehelper) {
		// Unlike the other overload, this one uses the caller's already-open DateHelper and takes
		// the old row's creation time, end date and sync flag from the incoming medicine instead
		// of the clock.
		try {
			if (oldId != null && !TextUtils.isEmpty(oldId)) {
				
				deleteMedicine(oldId,mMedicine.getCreatetime(),mMedicine.isTakenWhenNeeded(),mMedicine.getendeffdate(),mMedicine.getsync(),datehelper);
			}
			
			long id = addMedicinesync(mMedicine, times);
			updateParentId(oldId, id);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void updateParentId(String oldId, long parentId) {
		// Worked example: oldId "5" and new id 9 give ids "5,9", so rows 5 and 9, and any row
		// whose parentid is 5 or 9, get parentid 9. Earlier versions that pointed at 5 therefore
		// now point at the newest row. With no oldId, only the new row (and rows already pointing
		// at it) are set to its own id. oldId is spliced into the IN list, so it must be a number
		// or a comma-separated list of numbers.
		String ids = "";
		if (oldId != null && !TextUtils.isEmpty(oldId)) {
			ids = oldId + ",";
		}

		
		ids = ids + parentId;
		String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_PARENTID
				+ "=" + parentId + " WHERE " + KEY_RECID + " IN (" + ids + ") "
				+ " OR " + KEY_PARENTID + " IN (" + ids + ") ";
		mDb.execSQL(query);
	}

	/**
	 * Ends the medicine with the given id by setting its end effective date
	 * 
	 * @param recId
	 *            id of Medicine to delete
	 * @return true when done
	 * @throws Exception
	 */
	public boolean deleteMedicine(String recId,boolean istakenonday,String Synchronouse) throws Exception {
		try {
			
			// The end timestamp is the current minute plus the current second, built the same way
			// as the creation time in the private addMedicine.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String endeffectivedate = sdf.format(new Date());
			ContentValues args = new ContentValues();
			
			Calendar cal = Calendar.getInstance();
			int sec = cal.get(Calendar.SECOND);
			
			if (endeffectivedate.equalsIgnoreCase("0000-00-00 00:00")) {
    			endeffectivedate = endeffectivedate + ":" + UDF.pad(0);
        	}
         	else if (endeffectivedate.length() == 16) {
    			endeffectivedate = endeffectivedate + ":" + UDF.pad(sec);
        	}
			
			args.put(KEY_ENDEFFDT, endeffectivedate);
			
			// Only endeffdt changes here; the row stays in the table as history, and getMedicines
			// stops returning it because its end date is no longer null or all zeros.
			mDb
			.update(DATABASE_TABLE, args, KEY_RECID+ " =?", new String[]{recId});
			
			// Synchronous code
			updatePattherForvesrrion2(recId, Synchronouse);
			
			// Each helper is opened and closed within this call, and they run in a fixed order:
			// the dates of this medicine are updated with the same end timestamp, then the
			// prescription reminder is updated using the Calendar read above.
			DateHelper mdatehelper = new DateHelper(mCtx);
		    mdatehelper.open();
		    mdatehelper.deleteDatesOfMedicine(recId,istakenonday,endeffectivedate,Synchronouse);
		    mdatehelper.updatePatternforvession1(Integer.valueOf(recId));
		    mdatehelper.close();
		    
		    PrescriptionReminderHelper mPrescriptionreminderhelper = new PrescriptionReminderHelper(mCtx);
		    mPrescriptionreminderhelper.open();
		    mPrescriptionreminderhelper.DeletedPresciption(mCtx,recId,cal);
		    mPrescriptionreminderhelper.close();
		    
		    return true;
		} catch (Exception e) {
			// Any failure is logged and rethrown with the cause's text, and steps already done are
			// not rolled back.
			e.printStackTrace();
			throw new Exception("Error while deleting Medicine..."
					+ e.toString());
		}
	}
	
	// Ends the old medicine record using the given dates and sync flag
		public boolean deleteMedicine(String recId,String oldctretedtm,boolean istakenonday,String oldEffectDate,String Synchronouse,DateHelper mdatehelper) throws Exception {
			try {
				
				ContentValues args = new ContentValues();
				
				Calendar cal = Calendar.getInstance();
				int sec = cal.get(Calendar.SECOND);
					
				// Only 16-character values get seconds, taken from the current clock; 19-character
				// values pass through unchanged.
				if (oldEffectDate.length() == 16) {
					oldEffectDate = oldEffectDate + ":" + UDF.pad(sec);
	        	}
					
				if (oldctretedtm.length() == 16) {
					oldctretedtm = oldctretedtm + ":" + UDF.pad(sec);
	        	}
				args.put(KEY_ENDEFFDT, oldEffectDate);
				args.put(KEY_CRETEDTIME, oldctretedtm);
				args.put(KEY_SYNCHRONOUS, Synchronouse);
				// update effective enddate
		    	String strwhere = KEY_RECID+ " = ? AND "+KEY_CRETEDTIME +" = ? ";
				String[] strargs={String.valueOf(recId),oldctretedtm};
				
				// The synchronous value written here is then overwritten by
				// updatePattherForvesrrion2, so an incoming "N" ends up stored as "D".
				mDb.update(DATABASE_TABLE, args,strwhere, strargs);
				
				// Update sync flag 
				updatePattherForvesrrion2(recId, Synchronouse);
				
				
				// The DateHelper belongs to the caller, who must have opened it and is left to
				// close it.
				mdatehelper.deleteDatesOfMedicine(recId,istakenonday,oldEffectDate,Synchronouse);
			    mdatehelper.updatePatternforvession1(Integer.valueOf(recId));
			    
			    
			    PrescriptionReminderHelper mPrescriptionreminderhelper = new PrescriptionReminderHelper(mCtx);
			    mPrescriptionreminderhelper.open();
			    mPrescriptionreminderhelper.DeletedPresciption(mCtx,recId,cal);
			    mPrescriptionreminderhelper.close();
			    
			    return true;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("Error while deleting Medicine..."
						+ e.toString());
			}
		}

	
	/**
	 * Runs the caller's SQL as given. The result must include name, quantity and type columns,
	 * because getColumnIndex returns -1 for a missing column and getString(-1) then throws. A
	 * query returning no rows gives an empty list.
	 */
	public ArrayList<MyPills> getReminders(String query){
		ArrayList<MyPills> al = new ArrayList<MyPills>();
	    Cursor c = mDb.rawQuery(query,null);
		if (c != null && c.moveToFirst()) {
			int columnNameIndex = c.getColumnIndex(KEY_NAME);
			int columnQuantityIndex = c.getColumnIndex(KEY_QUANTITY);
			int columnTypeIndex = c.getColumnIndex(KEY_TYPE);
			while (!c.isAfterLast()) {
				MyPills myPills = new MyPills();
				myPills.setName(c.getString(columnNameIndex));
				myPills.setDosageQty(c.getString(columnQuantityIndex));
				myPills.setDosageType(c.getString(columnTypeIndex));
				al.add(myPills);
				c.moveToNext();
			}
		}
		c.close();
		
		return al;
	}
	
	/**
	 * Returns 0 when no row has that id, which is the same as the column's default.
	 */
	public int getReminderOrder(String id){
		String query = "SELECT * FROM "+DATABASE_TABLE+" WHERE "+KEY_RECID+" = ?";
		int value = 0;
		Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(id)});
		if(c!=null && c.moveToFirst()){
			value = c.getInt(c.getColumnIndex(KEY_REMINDERREORDER));
		}
		c.close();
		return value;
	}

	/**
	 * Ends each medicine in list order with no transaction, so if one fails the loop stops there
	 * and earlier medicines stay ended.
	 */
	public void deleteSelectedMedicines(ArrayList<MyMedications.MyMedication> medicines,String synchronous) throws Exception {
		for (int index = 0; index < medicines.size(); index++) {
			deleteMedicine(medicines.get(index).getId(),medicines.get(index).isTakenWhenNeeded(),synchronous);
		}
	}

	/**
	 * The condition is passed as a raw WHERE clause with no bind arguments; a null condition
	 * returns every row, including ended ones.
	 */
	public Cursor getMedicines(String[] columns, String medId, String condition, String orderBy) {
		return mDb.query(DATABASE_TABLE, columns, condition, null, null, null, orderBy);
	}
	
	/**
	 * Counts only active rows, since it uses the no-argument getMedicines.
	 */
	public boolean hasMedicinesAdded(){
		int rows = 0;
		Cursor c = getMedicines();
		if(c!=null && c.moveToFirst()){ rows = c.getCount();}
		c.close();
		return rows > 0;
	}

	public Cursor getMedicines(String[] columns, String medId,
			String condition) {

		// Sorts by name as stored, so unlike the UPPER(name) queries below, case affects the
		// order.
		return mDb.query(DATABASE_TABLE, columns, condition, null, null, null, KEY_NAME + " ASC");
	}

	public Cursor getMedicines(String[] columns) {
		String strQry = "";
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = mSimpleDateFormat.format(new Date());
		// Builds the column list: columns {a, b} give "a, b, ", which trims to "a, b," and then
		// loses the last character, leaving "a, b".
		for (String column : columns) {
			strQry = strQry + column + ", ";
		}
		strQry = strQry.trim();
		if (strQry.length() > 0) {
			strQry = strQry.substring(0, strQry.length() - 1);
		}

		// The <= comparison is textual and '%' is not a wildcard here. For a creation time on
		// today's date, the character after the date is a space, which sorts before '%', so rows
		// created today or earlier are returned.
		strQry = "SELECT " + strQry + " FROM " + DATABASE_TABLE 
		+ " WHERE ("+KEY_ENDEFFDT+" IS NULL OR "+KEY_ENDEFFDT +" ='0000-00-00 00:00:00') And "
		+ KEY_CRETEDTIME +" <= '"+date+"%' ORDER BY UPPER("+KEY_NAME+") ASC";

		return mDb.rawQuery(strQry, null);
	}
	
	public Cursor getCurrentMedicines(String[] columns) {
		String strQry = "";
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = mSimpleDateFormat.format(new Date());
		for (String column : columns) {
			strQry = strQry + column + ", ";
		}
		strQry = strQry.trim();
		if (strQry.length() > 0) {
			strQry = strQry.substring(0, strQry.length() - 1);
		}
		strQry = "SELECT " + strQry + " FROM " + DATABASE_TABLE 
		+ " WHERE ("+KEY_ENDEFFDT+" IS NULL OR "+KEY_ENDEFFDT +" ='0000-00-00 00:00:00') And "
		+ KEY_CRETEDTIME +" like '"+date+"%' ORDER BY UPPER("+KEY_NAME+") ASC";
		return mDb.rawQuery(strQry, null);
	}
	

	public Cursor getMedicines() {
		// The two conditions are joined only by OR, so no parentheses are needed; the caller must
		// close the returned cursor.
		String strQry = "SELECT * " + " FROM " + DATABASE_TABLE 
				+ " WHERE "+KEY_ENDEFFDT+" IS NULL OR "+KEY_ENDEFFDT +" ='0000-00-00 00:00:00' ORDER BY UPPER("+KEY_NAME+") ASC";
		return mDb.rawQuery(strQry, null);
	}
	
	public Cursor getInfiniteMedicines() {
		
		String strQry = "SELECT * " + " FROM " + DATABASE_TABLE 
		+ " WHERE ("+KEY_ENDEFFDT+" IS NULL OR "+KEY_ENDEFFDT +" ='0000-00-00 00:00:00') AND "+KEY_INDEFINITE_TIME 
		+"='Y'"+" ORDER BY UPPER("+KEY_NAME+") ASC";
		return mDb.rawQuery(strQry, null);
	}
	

	
	public Cursor getFixMedicines() {
		
		String strQry = "SELECT * " + " FROM " + DATABASE_TABLE 
		+ " WHERE ("+KEY_ENDEFFDT+" IS NULL OR "+KEY_ENDEFFDT +" ='0000-00-00 00:00:00') AND "+KEY_INDEFINITE_TIME 
		+"='N'"+" ORDER BY UPPER("+KEY_NAME+") ASC";
		
		return mDb.rawQuery(strQry, null);
	}
	
	/**
	 * Opens and closes a separate DateHelper for each indefinite row and passes the row's id,
	 * times, days of week, taken-when-needed text, reminder order and the caller's sync flag to
	 * inserDate2.
	 */
	public void updateInfiniteMedicines(String Synchranousflag) {
		
		Cursor mCursor = getInfiniteMedicines();
		if (mCursor != null && mCursor.moveToFirst()) {
			String id, day_of_week, times,takenwhen;
			int reminderorder;
			while (!mCursor.isAfterLast()) {
				id = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_RECID));
				day_of_week = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));
				times = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TIMES));
				takenwhen = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));
				reminderorder = mCursor.getInt(mCursor.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));
				DateHelper mdatehelper = new DateHelper(mCtx);
				mdatehelper.open();
				mdatehelper.inserDate2(id, times,day_of_week,takenwhen,reminderorder,Synchranousflag);
				mdatehelper.close();
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}
	
	/**
	 * Same walk over indefinite rows as updateInfiniteMedicines, but each row goes to inserDate4.
	 */
	public void updateInfiniteMedicines2(String Synchranousflag) {
		
		Cursor mCursor = getInfiniteMedicines();
		if (mCursor != null && mCursor.moveToFirst()) {
			String id, day_of_week, times,takenwhen;
			int reminderorder;
			while (!mCursor.isAfterLast()) {
				id = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_RECID));
				day_of_week = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));
				times = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_TIMES));
				takenwhen = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));
				reminderorder = mCursor.getInt(mCursor.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));
				DateHelper mdatehelper = new DateHelper(mCtx);
				mdatehelper.open();
				mdatehelper.inserDate4(id, times,day_of_week,takenwhen,reminderorder,Synchranousflag);
				mdatehelper.close();
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}
	
	/**
	 * Walks the fixed-length rows (indefinite_time 'N') and passes each to inserDate3.
	 */
	public void updateFixMedicines(String Synchranousflag) {
		
		Cursor mCursor = getFixMedicines();
		if (mCursor != null && mCursor.moveToFirst()) {
			String id, day_of_week, times,takenwhen;
			int reminderorder;
			while (!mCursor.isAfterLast()) {
				id = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_RECID));
				day_of_week = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));
				times = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TIMES));
				takenwhen = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));
				reminderorder = mCursor.getInt(mCursor.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));
				DateHelper mdatehelper = new DateHelper(mCtx);
				mdatehelper.open();
				mdatehelper.inserDate3(id, times,day_of_week,takenwhen,reminderorder,Synchranousflag);
				mdatehelper.close();
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}
	
	
	/**
	 * Same walk over fixed-length rows as updateFixMedicines, but each row goes to inserDate4,
	 * just as updateInfiniteMedicines2 does for indefinite rows.
	 */
	public void updateFixMedicines2(String Synchranousflag) {
		
		Cursor mCursor = getFixMedicines();
		if (mCursor != null && mCursor.moveToFirst()) {
			String id, day_of_week, times,takenwhen;
			int reminderorder;
			while (!mCursor.isAfterLast()) {
				id = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_RECID));
				day_of_week = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_DAYS_OF_WEEK));
				times = mCursor.getString(mCursor
						.getColumnIndex(MedicineHelper.KEY_TIMES));
				takenwhen = mCursor.getString(mCursor.getColumnIndex(MedicineHelper.KEY_TAKENWHENNEEDED));
				reminderorder = mCursor.getInt(mCursor.getColumnIndex(MedicineHelper.KEY_REMINDERREORDER));
				DateHelper mdatehelper = new DateHelper(mCtx);
				mdatehelper.open();
				mdatehelper.inserDate4(id, times,day_of_week,takenwhen,reminderorder,Synchranousflag);
				mdatehelper.close();
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}
	

	/**
	 * Return a Cursor over the medicine with the given id
	 * 
	 * @param recId
	 *            id of medicine to retrieve
	 * @return Cursor over the matching medicine, if found
	 */
	public Cursor getMedicine(String recId) {

		// Returns every column, and returns ended rows too; when no row has the id the cursor is
		// empty, and the caller must close it.
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, KEY_RECID + " = ?",
				new String[] { recId }, null, null, null);
		return mCursor;

	}

	public Cursor executeQuery(String strQuery) {

		// Called before every raw query run through this method, including the one in
		// UpdateCreatedatetime; the caller owns and must close the returned cursor.
		mDb.setLockingEnabled(false);
		return mDb.rawQuery(strQuery, null);
	}

	public void UpdateQuery(String strQuery) {
		// Runs a statement that returns no rows; the caller's SQL is used as given.
		mDb.execSQL(strQuery);
	}

	public String getTimesString(String medicineid) {
		String times = "";
		Cursor mCursor = mDb.query(DATABASE_TABLE,
				new String[] { KEY_TIMES }, KEY_RECID + "=?", new String[] { medicineid }, null, null, null);
		// "000000" is returned only when no row has the id; an existing row with a null times
		// value returns null.
		if (mCursor != null && mCursor.moveToFirst()) { 
			times = mCursor.getString(mCursor.getColumnIndex(KEY_TIMES));
		} else {
			times = "000000";
		}
		mCursor.close();
		return times;
	}
	

	public Cursor getTakenWhenNeededMedicines(String queryDate) {
		// Joins each medicine taken when needed to its medicine_dates rows for the given date.
		// GROUP BY recid yields one row per medicine, so alert_time comes from just one of that
		// medicine's matching date rows.
		String query =" SELECT m."+KEY_RECID+" "+KEY_RECID+", m."+KEY_NAME+" "+KEY_NAME+", m."+KEY_TYPE+" "+KEY_TYPE+", m."+KEY_QUANTITY+" "+KEY_QUANTITY+""
				+ "  , md.alert_time alert_time"
				+ "   FROM "+DATABASE_TABLE+" m, medicine_dates md"
				+ "   WHERE m."+KEY_RECID+" = md.medicine_id"
				+ "   AND md.date = ?"
				+ "  AND m."+KEY_TAKENWHENNEEDED+" = 'true'"
				+ "  GROUP BY m."+KEY_RECID;
		return mDb.rawQuery(query, new String[]{String.valueOf(queryDate)});
	}
	
	public void UpdateCreatedatetime(){
		String query = "SELECT "+KEY_CRETEDTIME+","+KEY_RECID+","+KEY_ENDEFFDT+" FROM "+DATABASE_TABLE;
		Cursor mCursor = executeQuery(query);
		if(mCursor!=null && mCursor.moveToFirst()){
			
			// Adds seconds to 16-character creation and end times using a counter that rises once
			// per row and wraps after 59. Rows therefore get 1, 2, … 59, then 1 again, and never 0
			// from the counter.
			int second =0;
			while(!mCursor.isAfterLast()){
				
				second = second+1;
				
				int id = mCursor.getInt(mCursor.getColumnIndex(KEY_RECID));
				String createdtime = mCursor.getString(mCursor.getColumnIndex(KEY_CRETEDTIME));
				String enddt = mCursor.getString(mCursor.getColumnIndex(KEY_ENDEFFDT));
				if (createdtime.length() == 16) {
					String value = createdtime+ ":" + UDF.pad(second);
					String strQry="UPDATE " + DATABASE_TABLE+" SET "+KEY_CRETEDTIME+"='"+value+"' Where "+KEY_RECID+"='"+id+"'";
					mDb.execSQL(strQry);
				}
				
				if (enddt != null && enddt.length() == 16) {
					
					// An all-zero end date gets ":" plus UDF.pad(0), so it stays recognisable as
					// the active marker; a real end date gets the same counter value as the
					// creation time.
					if (enddt.equalsIgnoreCase("0000-00-00 00:00")) {
						enddt = enddt + ":" + UDF.pad(0);
		           }else{
		        	   enddt = enddt + ":" + UDF.pad(second);
		           }
					
					String strQry="UPDATE " + DATABASE_TABLE+" SET "+KEY_ENDEFFDT+"='"+enddt+"' Where "+KEY_RECID+"='"+id+"'";
					mDb.execSQL(strQry);
				}
				
				
				 if(second >= 59){
					  second =0;
				 }
				
				mCursor.moveToNext();
			}
		}
		mCursor.close();
	}

	/**
	 * Deletes all medicines and resets the id sequence of the table
	 */
	public void deleteAllMedicines() {

	    // Removing this table's sqlite_sequence entry makes AUTOINCREMENT start again from 1 once
	    // the table is empty; rows in other tables that refer to medicine ids are left as they
	    // are.
	    mDb.delete("SQLITE_SEQUENCE","name='medicines'" , null);
		mDb.delete(DATABASE_TABLE, null, null) ;
	}
}
