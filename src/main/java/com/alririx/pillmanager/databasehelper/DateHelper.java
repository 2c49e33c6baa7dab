/*
 * Stores and maintains the medicine_dates table, which holds one row per medicine per day with six
 * slot columns (a1 to a6), a sync flag for each slot and a row-level status. The inserDate methods
 * walk a calendar one day at a time and call addDate, addDate2 or addDate3 for each day. addDate
 * inserts the row, has UDF rebuild that day's notifications and schedules a reorder reminder
 * through PrescriptionReminderHelper; the other two skip parts of that work. The remaining methods
 * mark slots, delete rows or query rows, all through the mDb field. open() must run before any of
 * them, because mDb is null until then. Several methods also open their own DateHelper or
 * MedicineHelper on the same context and close it before returning.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.Medicine;
import com.alririx.pillmanager.entity.MedicineDate;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateHelper{

	/**
	 * Row-level status column. The code here writes 'N', 'U', 'D' or a caller-supplied string to
	 * it, and deleteMedicineDatesStatusD removes the rows marked 'D'.
	 */
	public static final String Key_AlarmSynchronous = "synchronous";
	private static final String TAG = "DateHelper";

	/**
	 * Both database fields are set only by open(). Until then every query method throws a
	 * NullPointerException, except beginTransaction and endTransaction, which check for null.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Stored as TEXT. Some statements bind the id as a string argument, while others concatenate
	 * it straight into the SQL.
	 */
	public static final String KEY_MEDICINE_ID = "medicine_id";
	/**
	 * Holds "yyyy-MM-dd" strings as written by the inserters. Because the format has a fixed
	 * width, the string comparisons used below (>, MIN, MAX) follow calendar order.
	 */
	public static final String KEY_DATE = "date";

	public static final String KEY_RECID = "recid";

	/**
	 * addDate sets this to 1 when an alert time is given, editDate stores the caller's count, and
	 * hasTakenWhenNeeded requires it to be non-zero.
	 */
	public static final String KEY_REMINDERCOUNT = "remindercount";

	public static final String KEY_ALERT_TIME = "alert_time";

	/**
	 * The six slot columns line up with the six times returned by UDF.getTimes. Generated rows use
	 * -1 for a slot that is off and 0 for one that is on, and setReminderFired and updateDates
	 * turn 0 into 1.
	 */
	public static final String KEY_A1 = "a1";
	public static final String KEY_ALARM1SYNC = "alarm1sync";
	public static final String KEY_A2 = "a2";
	public static final String KEY_ALARM2SYNC = "alarm2sync";
	public static final String KEY_A3 = "a3";
	public static final String KEY_ALARM3SYNC = "alarm3sync";
	public static final String KEY_A4 = "a4";
	public static final String KEY_ALARM4SYNC = "alarm4sync";
	public static final String KEY_A5 = "a5";
	public static final String KEY_ALARM5SYNC = "alarm5sync";
	public static final String KEY_A6 = "a6";
	public static final String KEY_ALARM6SYNC = "alarm6sync";

	public static final String DATABASE_TABLE = "medicine_dates";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	/**
	 * recid is AUTOINCREMENT, which is why deleteAllMedicineDates also clears its sqlite_sequence
	 * entry. Slots default to 0 and the status columns to N, and those defaults are what the batch
	 * addDate leaves in the columns it does not set.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + KEY_MEDICINE_ID + " TEXT NOT NULL , "
			+ KEY_REMINDERCOUNT + " INTEGER NOT NULL DEFAULT 0, " + KEY_A1 + " INTEGER NOT NULL DEFAULT 0, " + KEY_ALARM1SYNC
			+ " TEXT NOT NULL DEFAULT N ," + KEY_A2 + " INTEGER NOT NULL DEFAULT 0, " + KEY_ALARM2SYNC
			+ " TEXT NOT NULL DEFAULT N ," + KEY_ALERT_TIME + " TEXT , " + KEY_A3 + " INTEGER NOT NULL DEFAULT 0, "
			+ KEY_ALARM3SYNC + " TEXT NOT NULL DEFAULT N ," + KEY_A4 + " INTEGER NOT NULL DEFAULT 0, " + KEY_ALARM4SYNC
			+ " TEXT NOT NULL DEFAULT N ," + KEY_A5 + " INTEGER NOT NULL DEFAULT 0, " + KEY_ALARM5SYNC
			+ " TEXT NOT NULL DEFAULT N ," + KEY_A6 + " INTEGER NOT NULL DEFAULT 0, " + KEY_ALARM6SYNC
			+ " TEXT NOT NULL DEFAULT N ," + KEY_DATE + " TEXT NOT NULL, " + Key_AlarmSynchronous
			+ " TEXT NOT NULL DEFAULT N  )";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public DateHelper(Context ctx) {
		// Only keeps the context. No database is opened until open() is called.
		this.mCtx = ctx;
	}

	/**
	 * Opens the writable database.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DateHelper open() throws SQLException {
		// Each call builds a new DatabaseHelper. Calling open twice without close leaves the first
		// helper unreferenced.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		 
		// After this call mDb belongs to a closed helper, so open() is needed again before further
		// queries.
		mDbHelper.close();
	}

	public void deleteMedicineDatesStatusD() {
		 
		// Applies to every medicine at once. updatePatternforvession1 and deleteDatesOfMedicine
		// are the methods here that set this status to 'D'.
		mDb.delete(DATABASE_TABLE, "synchronous='D'", null);
	}

	/**
	 * Moves slot values between columns in every row: a6 takes a4, a5 takes a3 and a2 takes a1,
	 * then a1 and a4 become -1. SQLite reads all right-hand sides from the old row, so the order
	 * of assignments does not matter. For example, (0,1,0,0,-1,-1) becomes (-1,0,0,-1,0,0).
	 */
	public void updatePatternforvession(ArrayList<Integer> medicines) {
		 

		String updateStatement = " UPDATE " + DATABASE_TABLE + " Set " + KEY_A6 + "=" + KEY_A4 + "," + KEY_A5 + "="
				+ KEY_A3 + "," + KEY_A2 + "=" + KEY_A1 + "," + KEY_A4 + "=-1," + KEY_A1 + "=-1";

		// Runs over the whole table before the per-medicine status loop, so every row is reshaped
		// whether or not its medicine is in the list.
		mDb.execSQL(updateStatement);

		for (int i = 0; i < medicines.size(); i++) {
			updatePatternforvession1(medicines.get(i));
		}

	}

	/**
	 * Marks every row of one medicine, at row level and on all six slot sync flags, with 'D'. The
	 * id is concatenated as an integer literal.
	 */
	public void updatePatternforvession1(int medId) {
		 
		String statement = "UPDATE " + DATABASE_TABLE + " SET " + Key_AlarmSynchronous + " ='D', " + KEY_ALARM1SYNC
				+ " ='D', " + KEY_ALARM2SYNC + " ='D', " + KEY_ALARM3SYNC + " ='D', " + KEY_ALARM4SYNC
				+ " ='D', " + KEY_ALARM5SYNC + " ='D', " + KEY_ALARM6SYNC + " ='D' WHERE " + KEY_MEDICINE_ID + "="
				+ medId;

		mDb.execSQL(statement);
	}

	public void updatePatthera5anda6() {
		 
		// Turns slots 5 and 6 off in every row of every medicine.
		String statement = "update medicine_dates set " + KEY_A5 + " = -1 , " + KEY_A6 + " = -1";
		mDb.execSQL(statement);
	}

	/**
	 * Inserts the alarm row of a medicine for one date, rebuilds that day's
	 * notifications and schedules the reorder reminder if one is set.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long addDate(String medId, String onedate, int a1, int a2, int a3, int a4, int a5, int a6, String alertTime, String alarmSynchronous, boolean isCalendarReminder, String tempDate, int reorder) {
		// A null date returns -1 before any insert, notification or reminder work happens.
		if(onedate==null){
			return -1;
		}
		// Each slot's sync flag gets the same value as the row status, so a new row starts with
		// all seven flags equal.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEDICINE_ID, String.valueOf(medId));
		initialValues.put(KEY_DATE, onedate);

		initialValues.put(KEY_A1, a1);
		initialValues.put(KEY_ALARM1SYNC, alarmSynchronous);

		initialValues.put(KEY_A2, a2);
		initialValues.put(KEY_ALARM2SYNC, alarmSynchronous);

		initialValues.put(KEY_A3, a3);
		initialValues.put(KEY_ALARM3SYNC, alarmSynchronous);

		initialValues.put(KEY_A4, a4);
		initialValues.put(KEY_ALARM4SYNC, alarmSynchronous);

		initialValues.put(KEY_A5, a5);
		initialValues.put(KEY_ALARM5SYNC, alarmSynchronous);

		initialValues.put(KEY_A6, a6);
		initialValues.put(KEY_ALARM6SYNC, alarmSynchronous);

		initialValues.put(Key_AlarmSynchronous, alarmSynchronous);

		initialValues.put(KEY_ALERT_TIME, alertTime);
		// remindercount is written only for a non-empty alert time. Otherwise the column keeps its
		// default of 0.
		if (alertTime != null && !TextUtils.isEmpty(alertTime)) {
			initialValues.put(KEY_REMINDERCOUNT, 1);
			
		}
		// insert returns the new recid, or -1 when the insert fails. Notification and reminder
		// work below still runs in either case.
		Long retlong =  mDb.insert(DATABASE_TABLE, null, initialValues);

		// The day's notifications are rebuilt through a separately opened DateHelper, so this
		// instance's mDb stays open while UDF uses the other one.
		DateHelper datehelp = new DateHelper(mCtx);
		datehelp.open();
		UDF.CreateNotification(mCtx, onedate, isCalendarReminder, datehelp);
		datehelp.close();
		
		MedicineHelper medHelper = new MedicineHelper(mCtx);
		medHelper.open();
		// The medicine's reorder-reminder value. A value of 0 skips all reminder scheduling below.
		int reminderreorder = medHelper.getReminderOrder(medId);
		medHelper.close();
		
		if(reminderreorder != 0) {
			
			// Reminder key made of the inserted day plus the current wall-clock time, for example
			// "yyyy-MM-dd 14:07" when called at 14:07.
			String date = onedate + " " + new SimpleDateFormat("HH:mm").format(new java.util.Date());
			PrescriptionReminderHelper prhelper = new PrescriptionReminderHelper(mCtx);
			prhelper.open();
			// Only when reorder equals the stored value is the reminder built from tempDate
			// through addReminderFromDate. Both the -1 branch and the final else call addReminder
			// with the stored value. In every branch a reminder is added only if the medicine has
			// no current reminder or its current one starts with this same day.
			if(reorder == -1) {
				
				if(prhelper.getCalendarcurrentReminder(medId) == null) {
					
					prhelper.addReminder(reminderreorder, 3, medId, date );
				} else if(prhelper.getCalendarcurrentReminder(medId).startsWith(onedate)){
					
					prhelper.addReminder(reminderreorder, 3, medId, date );
				}
				
			} else if(reorder == reminderreorder) {
				
				if(prhelper.getCalendarcurrentReminder(medId) == null) {
					
					prhelper.addReminderFromDate(tempDate, 3, medId, date );
				} else if(prhelper.getCalendarcurrentReminder(medId).startsWith(onedate)){
					
					prhelper.addReminderFromDate(tempDate, 3, medId, date );
				}
				
			} else {
				
				if(prhelper.getCalendarcurrentReminder(medId) == null) {
					
					prhelper.addReminder(reminderreorder, 3, medId, date );
				} else if(prhelper.getCalendarcurrentReminder(medId).startsWith(onedate)){
					
					prhelper.addReminder(reminderreorder, 3, medId, date );
				}
			}
			
			prhelper.close();
		}
		// The Long is unboxed on return.
		return retlong ;
	}

	/**
	 * Unlike addDate, no row is inserted and no notifications are rebuilt here. Only the reorder
	 * reminder is scheduled, under the same rule: no current reminder, or one that starts on
	 * onedate.
	 */
	public void addDate2(String medId, String onedate, int a1, int a2, int a3, int a4, int a5, int a6, String alertTime, String alarmSynchronous, boolean isCalendarReminder) {
		if(onedate==null){
			return;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MEDICINE_ID, String.valueOf(medId));
		initialValues.put(KEY_DATE, onedate);


		initialValues.put(KEY_A1, a1);
		initialValues.put(KEY_ALARM1SYNC, alarmSynchronous);

		initialValues.put(KEY_A2, a2);
		initialValues.put(KEY_ALARM2SYNC, alarmSynchronous);

		initialValues.put(KEY_A3, a3);
		initialValues.put(KEY_ALARM3SYNC, alarmSynchronous);

		initialValues.put(KEY_A4, a4);
		initialValues.put(KEY_ALARM4SYNC, alarmSynchronous);

		initialValues.put(KEY_A5, a5);
		initialValues.put(KEY_ALARM5SYNC, alarmSynchronous);

		initialValues.put(KEY_A6, a6);
		initialValues.put(KEY_ALARM6SYNC, alarmSynchronous);

		initialValues.put(Key_AlarmSynchronous, alarmSynchronous);

		initialValues.put(KEY_ALERT_TIME, alertTime);
		if (alertTime != null && !TextUtils.isEmpty(alertTime)) {
			initialValues.put(KEY_REMINDERCOUNT, 1);
			
		}
		
		MedicineHelper medHelper = new MedicineHelper(mCtx);
		medHelper.open();
		int reminderreorder = medHelper.getReminderOrder(medId);
		medHelper.close();
		
		if(reminderreorder != 0) {
			
			String date = onedate + " " + new SimpleDateFormat("HH:mm").format(new java.util.Date());
			PrescriptionReminderHelper prhelper = new PrescriptionReminderHelper(mCtx);
			prhelper.open();
			if(prhelper.getCalendarcurrentReminder(medId) == null) {
				
				prhelper.addReminder(reminderreorder, 3, medId, date );
			} else if(prhelper.getCalendarcurrentReminder(medId).startsWith(onedate)){
				
				prhelper.addReminder(reminderreorder, 3, medId, date );
			} 
			
			prhelper.close();
		}
	}
	
	
	
/**
 * Inserts nothing. It rebuilds the day's notifications through UDF.CreateNotification2 on a
 * separately opened DateHelper, then schedules the reorder reminder in the same way as addDate2.
 */
public void addDate3(String medId, String onedate, int a1, int a2, int a3, int a4, int a5, int a6, String alertTime, String alarmSynchronous, boolean isCalendarReminder) {
		
		if(onedate==null){
			return;
		}
		DateHelper datehelp = new DateHelper(mCtx);
		datehelp.open();
		UDF.CreateNotification2(mCtx, onedate, isCalendarReminder, datehelp);
		datehelp.close();
		
		MedicineHelper medHelper = new MedicineHelper(mCtx);
		medHelper.open();
		int reminderreorder = medHelper.getReminderOrder(medId);
		medHelper.close();
	
		if(reminderreorder != 0) {
			
			String date = onedate + " " + new SimpleDateFormat("HH:mm").format(new java.util.Date());
			PrescriptionReminderHelper prhelper = new PrescriptionReminderHelper(mCtx);
			prhelper.open();
			if(prhelper.getCalendarcurrentReminder(medId) == null) {
				
				prhelper.addReminder(reminderreorder, 3, medId, date );
			} else if(prhelper.getCalendarcurrentReminder(medId).startsWith(onedate)){
				
				prhelper.addReminder(reminderreorder, 3, medId, date );
			} 
			
			prhelper.close();
		}
	}
	

	/**
	 * Matches the row by medicine and by the date part of alertTime, taken as the text before the
	 * first space of a "yyyy-MM-dd HH:mm" value. Returns true when at least one row changed.
	 */
	public boolean editDate(String medId, String alertTime, int remindercount) {
		String date = "";
		// With a null alertTime the date stays "", so only rows whose date column is empty can
		// match.
		if (alertTime != null) {
			date = alertTime.split(" ")[0];
		}
		ContentValues args = new ContentValues();
		// Both branches set the status to 'U'. A non-positive count stores an empty alert time
		// instead of the given one.
		if (remindercount > 0) {
			args.put(KEY_ALERT_TIME, alertTime);
			args.put(Key_AlarmSynchronous, "U");
		} else {
			args.put(KEY_ALERT_TIME, "");
			args.put(Key_AlarmSynchronous, "U");
		}
		args.put(KEY_REMINDERCOUNT, remindercount);
		String coloumn = KEY_MEDICINE_ID + " = ? " + " AND " + KEY_DATE + " = ? ";
		String[] args1 = { medId, date };

		return mDb.update(DATABASE_TABLE, args, coloumn, args1) > 0;

	}

	/**
	 * True when any row exists for this medicine on the given day. The bind order is date first,
	 * then medicine id.
	 */
	public boolean hasCheckDateHelperexit(String medId, String coloumnfordate) {
		

		String selectTimeQuery = "SELECT " + KEY_MEDICINE_ID + " FROM " + DATABASE_TABLE + " WHERE " + KEY_DATE
				+ " = ?" + " AND " + KEY_MEDICINE_ID + " = ?";

		Cursor dates = mDb.rawQuery(selectTimeQuery,
				new String[] { String.valueOf(coloumnfordate), String.valueOf(medId) });
		if (dates != null && dates.moveToFirst()) {
			dates.close();
			return true;
		}
		dates.close();
		
		return false;
	}

	/**
	 * The extra conditions also exclude rows whose alert_time is NULL, because in SQLite NULL !=
	 * '' is not true.
	 */
	public boolean hasTakenWhenNeeded(String medId, String coloumnfordate) {
		

		String selectTimeQuery = "SELECT " + KEY_MEDICINE_ID + " FROM " + DATABASE_TABLE + " WHERE " + KEY_DATE
				+ " = ?" + " AND " + KEY_MEDICINE_ID + " = ?" + " AND "
				+ KEY_ALERT_TIME + " != '' AND " + KEY_REMINDERCOUNT + " != 0";

		Cursor dates = mDb.rawQuery(selectTimeQuery,
				new String[] { String.valueOf(coloumnfordate), String.valueOf(medId) });
		if (dates != null && dates.moveToFirst()) {
			dates.close();
			return true;
		}
		dates.close();
		
		return false;
	}

	/**
	 * Returns an open cursor that the caller must close.
	 */
	public Cursor executeQuery(String query) {
		

		return mDb.rawQuery(query, null);
	}

	/**
	 * Runs a statement that has no result set.
	 */
	public void executeQuery1(String query) 
	{
		
		mDb.execSQL(query);
	}

	/**
	 * Inserts the whole list in one transaction, skipping any medicine/date pair already stored.
	 * Only the id, date and six slots are written, so the status columns stay 'N', remindercount
	 * stays 0 and alert_time stays NULL. No notifications or reminders are created.
	 */
	public void addDate(ArrayList<MedicineDate> medicineDates) {
		if(medicineDates==null){
			return;
		}
		// Because isContainsDate runs on the same connection, it sees rows inserted earlier in
		// this transaction, so duplicate pairs inside the list are also inserted only once.
		beginTransaction();
		try {
			// A single ContentValues is reused and cleared for each row, so no value carries over
			// from the previous medicine.
			ContentValues values = new ContentValues();
			for (MedicineDate medDate : medicineDates) {
				if(!isContainsDate(medDate.getMedId(),medDate.getDate())){
					values.clear();
					values.put(KEY_MEDICINE_ID, medDate.getMedId());
					values.put(KEY_DATE, medDate.getDate());
					values.put(KEY_A1, medDate.getA1());
					values.put(KEY_A2, medDate.getA2());
					values.put(KEY_A3, medDate.getA3());
					values.put(KEY_A4, medDate.getA4());
					values.put(KEY_A5, medDate.getA5());
					values.put(KEY_A6, medDate.getA6());
					mDb.insert(DATABASE_TABLE, null, values);
				}
			}
			endTransaction(true);
		} catch (Exception ex) {
			// Any exception ends the transaction without marking it successful, so the whole batch
			// is rolled back and the exception is swallowed.
			endTransaction(false);
		}
	}

	public boolean isContainsDate(String medId, String date) {
		// Returns true when at least one recid exists for this date and medicine.
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_RECID }, KEY_DATE + "=? AND "+ KEY_MEDICINE_ID + "=?", new String[] { date,medId }, null, null, null);
		if(null != cursor && cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Same behaviour as executeQuery. The caller owns the returned cursor.
	 */
	public Cursor getmedicine_name(String query) 
	{
		
		return mDb.rawQuery(query, null);
	}
	
	/**
	 * Runs a query returning a "count" column and checks whether it is above zero
	 * @param query - The count query to run
	 * @return true if the count is greater than zero
	 */
	public boolean hasReminders(String query) 
	{
		
		Cursor reminders = mDb.rawQuery(query, null);
		int Reminders = 0;
		// If the query returns no row, the count stays 0 and the result is false. The query must
		// name its column count, because the value is read by that name.
		if (reminders != null && reminders.moveToFirst()) {
			Reminders = reminders.getInt(reminders.getColumnIndex("count"));
		}
		reminders.close();
		
		return (Reminders > 0);
	}
	
	public int setReminderFired(int reminderNumber, String date){
		ContentValues values = new ContentValues();
		// The column name is built as "a" + reminderNumber, so only 1 to 6 name real columns.
		values.put("a" + String.valueOf(reminderNumber), 1);
		String clause = KEY_DATE+"=? AND " + "a" + String.valueOf(reminderNumber) + " = ?";
		// Changes only slots still at 0 on that date, across all medicines, and leaves -1 and 1
		// untouched. Returns the number of rows changed.
		return mDb.update(DATABASE_TABLE, values, clause, new String[]{date, "0"});
	}

	public void updateDates(ArrayList<String> dates) {

		String date = "";
		for (String string : dates) {
			// Builds a quoted list. For ["X","Y"] this gives "'X', 'Y', ", which trim turns into
			// "'X', 'Y',", and the substring below removes the last comma.
			date = date + "'" + string + "', ";
		}
		date = date.trim();

		// An empty list returns before any SQL runs.
		if (date.length() == 0) {
			return;
		}

		// For every medicine on the listed dates, each slot at 0 becomes 1, while -1 and 1 stay as
		// they are.
		String updateSQL = "UPDATE medicine_dates SET " + " a1 = (CASE WHEN " + KEY_A1 + " = 0 THEN 1 ELSE " + KEY_A1
				+ " END), " + " a2 = (CASE WHEN " + KEY_A2 + " = 0 THEN 1 ELSE " + KEY_A2
				+ " END)," + " a3 = (CASE WHEN " + KEY_A3 + " = 0 THEN 1 ELSE " + KEY_A3
				+ " END)," + " a4 = (CASE WHEN " + KEY_A4 + " = 0 THEN 1 ELSE " + KEY_A4
				+ " END)," + "a5 = (CASE WHEN " + KEY_A5 + " = 0 THEN 1 ELSE " + KEY_A5
				+ " END)," + "a6 = (CASE WHEN " + KEY_A6 + " = 0 THEN 1 ELSE " + KEY_A6 + " END)" + " WHERE " + KEY_DATE
				+ " IN (" + date.substring(0, date.length() - 1) + ")";

		mDb.execSQL(updateSQL);

	}

	/**
	 * Marks as 1 every slot whose configured time is strictly before the current HH:mm, on the
	 * given dates. dates is inserted into IN (...) as given, so it must already be a quoted,
	 * comma-separated list.
	 */
	public void updateCurrentDate(String dates) {
		// Indexes 0 to 5 are read below, so UDF.getTimes must return at least six HH:mm strings
		// for this method.
		String[] times = UDF.getTimes(mCtx);
		String date = new SimpleDateFormat("HH:mm").format(new Date());
		String columns = "";
		// A plain string comparison works because both values are zero-padded HH:mm. For example,
		// at 14:07 a slot at 08:00 is updated and one at 20:00 is not.
		if (times[0].compareTo(date) < 0) {
			columns = columns + "" + KEY_A1 + " = (CASE WHEN " + KEY_A1 + " = 0 THEN 1 ELSE " + KEY_A1+ " END), ";
		}
		if (times[1].compareTo(date) < 0) {
			columns = columns + "" + "a2" + " = (CASE WHEN " + KEY_A2 + " = 0 THEN 1 ELSE " + KEY_A2+ " END), ";
		}
		if (times[2].compareTo(date) < 0) {
			columns = columns + "" + "a3" + " = (CASE WHEN " + KEY_A3 + " = 0 THEN 1 ELSE " + KEY_A3+ " END), ";
		}
		if (times[3].compareTo(date) < 0) {
			columns = columns + "" + "a4" + " = (CASE WHEN " + KEY_A4 + " = 0 THEN 1 ELSE " + KEY_A4+ " END), ";
		}
		if (times[4].compareTo(date) < 0) {
			columns = columns + "" + "a5" + " = (CASE WHEN " + KEY_A5 + " = 0 THEN 1 ELSE " + KEY_A5+ " END), ";
		}
		if (times[5].compareTo(date) < 0) {
			columns = columns + "" + "a6" + " = (CASE WHEN " + KEY_A6 + " = 0 THEN 1 ELSE " + KEY_A6+ " END), ";
		}
		// Each clause ends in ", ". Trimming leaves a trailing comma, which the substring below
		// removes.
		columns = columns.trim();

		// If no slot time has passed yet, no update is run.
		if (columns.length() == 0) {
			return;
		}

		String updateSQL = "UPDATE medicine_dates SET " + columns.substring(0, columns.length() - 1) +
				" WHERE " + KEY_DATE + " IN (" + dates + ")";

		mDb.execSQL(updateSQL);

	}

	public int[] getTimesvlaue(String medid) 
	{

		// Each character of the medicine's times string is stored as its char code, so '1' becomes
		// 49 and '0' becomes 48. Positions past the string's length stay 0.
		int[] action = new int[6];
		String pattern = "";
		MedicineHelper medhelp = new MedicineHelper(mCtx);
		medhelp.open();
		pattern = medhelp.getTimesString(medid);
		medhelp.close();
		for (int i = 0; i < pattern.length(); i++) {
			action[i] = pattern.charAt(i);
		}
		 
		return action;
	}

	/**
	 * Returns the time_setting rows whose time matches a slot marked '1' in the medicine's times
	 * string, ordered by recid.
	 */
	public ArrayList<PillTime> getTimes(String medid) 
	{
		
		String[] times = UDF.getTimes(mCtx);
		String pattern = "";
		MedicineHelper medhelp = new MedicineHelper(mCtx);
		medhelp.open();
		pattern = medhelp.getTimesString(medid);
		medhelp.close();
		// A missing character leaves its slot false, so a short pattern enables only the slots it
		// covers.
		boolean[] action = { false, false, false, false, false, false };

		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.charAt(i) == '1') {
				action[i] = true;
			} else {
				action[i] = false;
			}
		}

		String where = "";
		for (int i = 0; i < times.length; i++) {
			if (action[i]) {
				where = where + "'" + times[i] + "', ";
			}
		}
		where = where.trim();
		where = where.length() > 0 ? where.substring(0, where.length() - 1) : where;
		// If no slot is enabled, an empty list is returned without querying.
		String stre = where;
		ArrayList<PillTime> times1 = new ArrayList<PillTime>();
		if (stre.equals("")) {
			return times1;
		}

		// For example, with pattern "100001" and slots at 08:00 and 22:00 in positions 1 and 6,
		// the query is time IN ('08:00', '22:00').
		String selectTimeQuery = "SELECT * FROM time_setting" + " WHERE " + "time" + " IN (" + where
				+ ") ORDER BY recid";

		Cursor dates = mDb.rawQuery(selectTimeQuery, null);
		if (dates != null && dates.moveToFirst()) {
			int idx = dates.getColumnIndex("recid");
			int idx1 = dates.getColumnIndex("title");
			int idx2 = dates.getColumnIndex("time");

			while (dates.isAfterLast() == false) {

				PillTime pilltime = new PillTime();
				pilltime.setId(dates.getString(idx));
				pilltime.setTime(dates.getString(idx2));
				pilltime.setTitle(dates.getString(idx1));

				times1.add(pilltime);
				dates.moveToNext();
			}

		}

		// Closes the cursor on both paths, including when the query found nothing.
		if (dates != null && !dates.isClosed()) {
			dates.close();
		}

		 
		return times1;
	}

	/**
	 * selectdate must be "yyyy-MM-dd HH:mm:ss" with a space between the parts. Element [1] of the
	 * split is read below, so a value without a space throws.
	 */
	public void deleteDatesOfMedicine(String medId, boolean isMedicineDeleted, String selectdate , String synchronous) {
		 
		
		 String datee = selectdate.split(" ")[0];
		 String time = selectdate.split(" ")[1];

		// Drop all later dates, then switch off the alarms of the selected day after the given time
		String deleteesql = "DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_MEDICINE_ID + " IN (" + medId
				+ ")" + "  AND " + KEY_DATE + ">'" + datee + "'";

		mDb.execSQL(deleteesql);
		
		// The time is cut to HH:mm so it compares with the HH:mm slot times.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String dateFormatted = "";
		try {
			Date date = formatter.parse(time);
			
			formatter = new SimpleDateFormat("HH:mm");
			dateFormatted = formatter.format(date);
		} catch (ParseException e) {
			
			// At this point the formatter is still the HH:mm:ss one, so the fallback is the
			// current time with seconds, for example 14:07:30.
			dateFormatted = formatter.format(new Date());
			e.printStackTrace();
		}

		ContentValues values = new ContentValues();
		String times[] = UDF.getTimes(mCtx);
		int counter = 0;
		// counter runs from 1, matching column names a1 to a6. For example, with a cutoff of 14:07
		// and slots at 08:00, 12:00 and 20:00, only a3 is set to -1. Equal times stay on.
		for (String time1 : times) {
			counter++;
			if (time1.compareTo(dateFormatted) > 0) {
				values.put("a"+counter, -1);
			}
		}
		
		if(values.size() != 0){
			
			// Status 'N' becomes 'D'. Any other status passed in is kept as it is.
			if(synchronous.equalsIgnoreCase("N")){
				synchronous = "D";
			}
			
			values.put("synchronous", synchronous);
			// Unlike the delete above, which concatenates medId into IN (...), this update binds
			// medId as one argument, so it matches a single id.
			mDb.update(DATABASE_TABLE, values, KEY_MEDICINE_ID + "=? AND " + KEY_DATE + "=?",
					new String[] { medId , datee});
		}

		if (isMedicineDeleted) {
			// Stores "<date> -1" as the alert time, but only for that day's rows that still have
			// no alert time and a count of 0.
			String alertTimeUpdation = "UPDATE " + DATABASE_TABLE + " SET " + KEY_ALERT_TIME + "='" + datee + " -1'"
					+ " WHERE " + KEY_MEDICINE_ID + " IN (" + medId + ")" + " AND " + KEY_ALERT_TIME
					+ " = '' AND " + KEY_REMINDERCOUNT + " = 0 AND " + KEY_DATE + " ='" + datee + "'";

			mDb.execSQL(alertTimeUpdation);

		}

	}

	public String getMinDate() 
	{
		
		String date = null;
		// MIN over an empty table yields one row with NULL, which the check below replaces with
		// today.
		String query = " SELECT strftime('%Y-%m-%d', MIN(date)) date FROM " + DATABASE_TABLE;
		Cursor minDate = mDb.rawQuery(query, null);
		if (minDate != null && minDate.moveToFirst()) {
			date = minDate.getString(minDate.getColumnIndex("date"));
		}

		if (date == null || date.equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			date = formatter.format(new Date());
		}
		// The cursor is closed only after the fallback, on both paths.
		minDate.close();
		 
		return date;
	}

	public void deleteSelectedMedicineDates(ArrayList<String> medicineIds, String date) 
	{
		
		// Joins the ids with commas. The trailing comma is removed by the substring below, and an
		// empty list skips the delete.
		String medIds = "";
		for (String string : medicineIds) {
			medIds += string + ",";
		}
		if (medIds.length() > 0) {
			String deleteesql = "DELETE FROM " + DATABASE_TABLE + " WHERE " + KEY_MEDICINE_ID + " IN (" + medIds.substring(0, medIds.length()-1)
					+ ")" + " AND " + KEY_DATE + ">?";
			// Deletes only days strictly after date, which is bound as an argument. Rows on date
			// itself stay.
			mDb.execSQL(deleteesql, new Object[] { date });
		}
		 
	}
	
	/**
	 * Does nothing if open() has not run, and in that case endTransaction is a no-op too.
	 */
	public void beginTransaction(){
		if (mDb != null) {
			mDb.beginTransaction();
		}
	}
	
	/**
	 * Passing false ends the transaction without marking it successful, so SQLite rolls back its
	 * changes.
	 */
	public void endTransaction(boolean isCommit){
		if (mDb != null) {
			if (isCommit) {
				mDb.setTransactionSuccessful();
			}
			mDb.endTransaction();
		}
	}
	
	/**
	 * Clears today's local notification reminders, then rebuilds them. Medicines created today,
	 * starting today and having no end date are re-added and get fresh date rows through
	 * inserDate. If there are none, today's notifications are rebuilt directly.
	 */
	public void recreateTodaysCreatedMedicines(){
		Calendar selectedcalender = Calendar.getInstance();
		UDF.DeletedLocalNotificationReminder(mCtx, selectedcalender);
		
		boolean needCalendarNotification = true;
		
		MedicineHelper medicinehelper=new MedicineHelper(mCtx);
		medicinehelper.open();

		// The join with medicine_dates keeps only medicines that already have date rows. GROUP BY
		// returns each medicine once, however many date rows it has.
		String getmedicine = "SELECT m.* FROM medicines m, medicine_dates md WHERE m.recid = md.medicine_id AND strftime('%Y-%m-%d', m.startdate) =  strftime('%Y-%m-%d',m.createdttm)  AND  strftime('%Y-%m-%d',m.startdate) = strftime('%Y-%m-%d', 'NOW') AND (m. endeffdt IS null OR m.endeffdt ='0000-00-00 00:00:00') GROUP BY m.recid";
		Cursor cursorgetdata = medicinehelper.executeQuery(getmedicine);

		if (cursorgetdata != null && cursorgetdata.moveToFirst()) {
			// Once any medicine matches, notifications come from the addDate calls inside
			// inserDate, so the direct rebuild at the end is skipped.
			needCalendarNotification = false;
			int colid = cursorgetdata.getColumnIndex("recid");
			int coldaysofweek = cursorgetdata.getColumnIndex("days_of_week");
			int colnumberofdays = cursorgetdata.getColumnIndex("number_of_days");
			int coltimes = cursorgetdata.getColumnIndex("times");
			int colname = cursorgetdata.getColumnIndex("name");
			int colquantity = cursorgetdata.getColumnIndex("quantity");
			int colstartdate = cursorgetdata.getColumnIndex("startdate");
			int coltype = cursorgetdata.getColumnIndex("type");
			int coltakenWhennNeeded = cursorgetdata.getColumnIndex("takenwhenneeded");
			int colReminder_reorder = cursorgetdata.getColumnIndex("reminder_reorder");

			while (cursorgetdata.isAfterLast() == false) {

				Medicine med = new Medicine();
				med.setDaysOfWeek(cursorgetdata.getString(coldaysofweek));
				med.setName(cursorgetdata.getString(colname));
				med.setNumberOfDays(cursorgetdata.getString(colnumberofdays));
				med.setQuantity(cursorgetdata.getString(colquantity));
				med.setStartDate(cursorgetdata.getString(colstartdate));
				med.setType(cursorgetdata.getString(coltype));
				// Boolean.parseBoolean gives true only for the text "true", ignoring case, and
				// false for anything else, including null.
				med.setTakenWhenNeeded(Boolean.parseBoolean(cursorgetdata.getString(coltakenWhennNeeded)));
				// The column must hold an integer string, because Integer.parseInt throws for null
				// or non-numeric text.
				med.setReminderOfReorder(Integer.parseInt(cursorgetdata.getString(colReminder_reorder)));
				

				long medicineid = -1;
				try {
					// Re-adds the medicine with status "N". A failure is caught and leaves
					// medicineid at -1, which skips date generation for that row.
					medicineid = medicinehelper.addMedicine(cursorgetdata.getString(colid), med, cursorgetdata.getString(coltimes),"N");
				} catch (Exception e) {
					 
					e.printStackTrace();
				}

				if (medicineid != -1) {
					// A value of "0" for the number of days is passed on to inserDate as 0, which
					// treats it as open-ended.
					if(!Boolean.parseBoolean(cursorgetdata.getString(coltakenWhennNeeded)))
						inserDate(String.valueOf(medicineid), Integer.parseInt(med.getNumberOfDays()), cursorgetdata.getString(coltimes),
								med.getDaysOfWeek(), String.valueOf(med.isTakenWhenNeeded()));
				}

				cursorgetdata.moveToNext();
			}

		}

		cursorgetdata.close();
		medicinehelper.close();
		
		if(needCalendarNotification){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = formatter.format(selectedcalender.getTime());
			DateHelper helper = new DateHelper(mCtx);
			helper.open();
			UDF.CreateNotification(mCtx, date, needCalendarNotification, helper);
			helper.close();
		}
	}


	/**
	 * time is a six-character slot string and daysOfWeek a seven-character weekday string, indexed
	 * by Calendar.DAY_OF_WEEK minus 1, so Sunday is index 0. numberofpill is the number of
	 * scheduled days to write.
	 */
	private void inserDate(String medicneId, int numberofpill,
			String time, String daysOfWeek, String takenWhenNeeded) {

		boolean isPRN = Boolean.parseBoolean(takenWhenNeeded);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		final Calendar cal = Calendar.getInstance();

		// Today's date, used only by the taken-when-needed branch at the end.
		String date2 = formatter.format(Calendar.getInstance().getTime());
		if (!isPRN) {

			boolean isNumberOfDaysSetInfinity;
			if (numberofpill == 0) {
				isNumberOfDaysSetInfinity = true;
			} else {
				isNumberOfDaysSetInfinity = false;
			}
			// 0 days is treated as a single day and flagged open-ended, so the last-day trimming
			// branch below is never taken for such medicines.
			numberofpill = numberofpill == 0 ? 1 : numberofpill;
			String date = new SimpleDateFormat("HH:mm")
					.format(new java.util.Date());
			String[] dayslist = UDF.getTimes(mCtx);
			boolean hasNoReminder = false;
			// If today is a selected weekday and any enabled slot has already passed today, one
			// extra day is added. The first day
			// then keeps only the slots still to come, and the last day keeps only the slots
			// already passed. For example, with 3 days at 14:07 and slots 08:00 and 20:00, four
			// rows are written: day 1 has 20:00 only, days 2 and 3 have both slots, and day 4 has
			// 08:00 only.
			for (int i = 0; i < dayslist.length; i++) {
				if (date.compareTo(dayslist[i]) > 0
						&& time.charAt(i) == '1'
						&& daysOfWeek.charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) == '1') {
					hasNoReminder = true;
					break;
				}
			}

			if (hasNoReminder) {
				numberofpill += 1;
			}

			// Slots marked '1' start at 0, and all other slots stay -1.
			final int[] pattern = new int[] { -1, -1, -1, -1, -1, -1 };

			for (int i = 0; i < dayslist.length; i++) {
				if (time.charAt(i) == '1') {
					pattern[i] = 0;
				}
			}

			cal.get(Calendar.DAY_OF_WEEK);

			// Only days that fall on a selected weekday count towards the number of days
			int i = 0;
			// The calendar advances on every pass, but i advances only on selected weekdays. For
			// example, with daysOfWeek "0100000", two days and a Wednesday start, rows are written
			// for the next two Mondays, and no rows are written for skipped days.
			while (i < numberofpill) {
				String day = cal.get(Calendar.DAY_OF_WEEK) + "";
				int noCharInPattern = Integer.parseInt(day);

				if (daysOfWeek.charAt(noCharInPattern - 1) == '1') {

					int a1 = pattern[0];
					int a2 = pattern[1];
					int a3 = pattern[2];
					int a4 = pattern[3];
					int a5 = pattern[4];
					int a6 = pattern[5];
					String date1 = formatter.format(cal.getTime());
					// Compares the current time with each slot. A slot at or before the current
					// time is switched off on the first day. The existing comment covers which
					// slots the first and last days keep.
					if (hasNoReminder && i == 0) {
						a1 = date.compareTo(dayslist[0]) < 0 ? a1 : -1;
						a2 = date.compareTo(dayslist[1]) < 0 ? a2 : -1;
						a3 = date.compareTo(dayslist[2]) < 0 ? a3 : -1;
						a4 = date.compareTo(dayslist[3]) < 0 ? a4 : -1;
						a5 = date.compareTo(dayslist[4]) < 0 ? a5 : -1;
						a6 = date.compareTo(dayslist[5]) < 0 ? a6 : -1;

						// Each generated day goes through addDate with status "N", the
						// calendar-reminder flag set and reorder -1, so each insert also rebuilds
						// notifications and checks the reorder reminder.
						addDate(medicneId, date1, a1, a2, a3, a4, a5, a6, "",
								"N", true, null, -1);

					} else if (!isNumberOfDaysSetInfinity && hasNoReminder
							&& i == numberofpill - 1) {
						a1 = date.compareTo(dayslist[0]) < 0 ? -1 : a1;
						a2 = date.compareTo(dayslist[1]) < 0 ? -1 : a2;
						a3 = date.compareTo(dayslist[2]) < 0 ? -1 : a3;
						a4 = date.compareTo(dayslist[3]) < 0 ? -1 : a4;
						a5 = date.compareTo(dayslist[4]) < 0 ? -1 : a5;
						a6 = date.compareTo(dayslist[5]) < 0 ? -1 : a6;
						addDate(medicneId, date1, a1, a2, a3, a4, a5, a6, "",
								"N", true, null, -1);
					} else {
						addDate(medicneId, date1, a1, a2, a3, a4, a5, a6, "",
								"N", true, null, -1);
					}
					i++;
				}
				cal.add(Calendar.DATE, 1);
			}

		} else {
			// A taken-when-needed medicine gets a single row for today with every slot off.
			addDate(medicneId, date2, -1, -1, -1, -1, -1, -1, "", "N", true,
					null, -1);
		}

		// Runs after rows are generated, so it can adjust today's rows.
		updateDateOfInfiniteTimeMedicines();
	}
	
	/**
	 * Appends rows for a medicine starting the day after its latest stored date, with one row per
	 * day and a row written for every day. Selected weekdays get 0 or -1 per slot from pattern.
	 * Other days, or a pattern shorter than six characters, get all -1.
	 */
	public void inserDate2(String medid, String pattern, String pattern1,
			String title, int number, String isedited) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dd = getMaxDate(medid);
		Date maxDateInDb = new Date();

		try {
			// If the medicine has no rows, getMaxDate returns null and the parse throws. The catch
			// leaves maxDateInDb at the current time, so the difference below is 0 and nothing is
			// added.
			maxDateInDb = formatter.parse(dd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Date currentDate = new Date();
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar cal = Calendar.getInstance();
		cal.setTime(maxDateInDb);
		cal.add(Calendar.DATE, 1);
		String dd1 = formatter.format(cal.getTime());
		// Whole days between the latest stored date, parsed as midnight, and now; the division
		// truncates. For example, with a latest date three days back and now mid-afternoon, the
		// result is 3, which becomes 5 below, covering through two days after today.
		long dayDifference = (currentDate.getTime() - maxDateInDb.getTime())
				/ (1000 * 3600 * 24);
		if (dayDifference <= 0) { // maxDate is not before currentDate
			return;
		}

		dayDifference = dayDifference + 2;

		String daypattern = cal.get(Calendar.DAY_OF_WEEK) + "";

		for (int i = 0; i < dayDifference; ++i) {

			int noCharInPattern = cal.get(Calendar.DAY_OF_WEEK);
			// Each day's local notification reminders are cleared before its row is added.
			UDF.DeletedLocalNotificationReminder(mCtx, cal);
			String date1 = formatter.format(cal.getTime());
			if (pattern1 != null && !TextUtils.isEmpty(pattern1)
					&& pattern1.charAt(noCharInPattern - 1) == '1') {

				if (pattern != null && !TextUtils.isEmpty(pattern)
						&& pattern.length() >= 6) {
					int a1 = pattern.charAt(0) == '1' ? 0 : -1;
					int a2 = pattern.charAt(1) == '1' ? 0 : -1;
					int a3 = pattern.charAt(2) == '1' ? 0 : -1;
					int a4 = pattern.charAt(3) == '1' ? 0 : -1;
					int a5 = pattern.charAt(4) == '1' ? 0 : -1;
					int a6 = pattern.charAt(5) == '1' ? 0 : -1;
					// Rows are written with isedited as their status and without the
					// calendar-reminder flag.
					addDate(medid, date1, a1, a2, a3, a4, a5, a6, "", isedited,
							false, null, -1);
				} else {
					addDate(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
							false, null, -1);
				}

			} else {
				addDate(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
						false, null, -1);
			}
			cal.add(Calendar.DATE, 1);
		}
	}
	
	/**
	 * Walks the same day range as inserDate2. For each day it clears local notification reminders
	 * and calls addDate2, which inserts no row and only schedules the reorder reminder.
	 */
	public void inserDate3(String medid, String pattern, String pattern1,
			String title, int number, String isedited) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dd = getMaxDate(medid);
		Date maxDateInDb = new Date();

		try {
			maxDateInDb = formatter.parse(dd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Date currentDate = new Date();
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar cal = Calendar.getInstance();
		cal.setTime(maxDateInDb);
		cal.add(Calendar.DATE, 1);
		String dd1 = formatter.format(cal.getTime());
		long dayDifference = (currentDate.getTime() - maxDateInDb.getTime())
				/ (1000 * 3600 * 24);
		if (dayDifference <= 0) { // maxDate is not before currentDate
			return;
		}

		dayDifference = dayDifference + 2;

		String daypattern = cal.get(Calendar.DAY_OF_WEEK) + "";

		for (int i = 0; i < dayDifference; ++i) {

			int noCharInPattern = cal.get(Calendar.DAY_OF_WEEK);
			UDF.DeletedLocalNotificationReminder(mCtx, cal);
			String date1 = formatter.format(cal.getTime());
			if (pattern1 != null && !TextUtils.isEmpty(pattern1)
					&& pattern1.charAt(noCharInPattern - 1) == '1') {

				if (pattern != null && !TextUtils.isEmpty(pattern)
						&& pattern.length() >= 6) {
					int a1 = pattern.charAt(0) == '1' ? 0 : -1;
					int a2 = pattern.charAt(1) == '1' ? 0 : -1;
					int a3 = pattern.charAt(2) == '1' ? 0 : -1;
					int a4 = pattern.charAt(3) == '1' ? 0 : -1;
					int a5 = pattern.charAt(4) == '1' ? 0 : -1;
					int a6 = pattern.charAt(5) == '1' ? 0 : -1;
					addDate2(medid, date1, a1, a2, a3, a4, a5, a6, "", isedited,
							false);
				} else {
					addDate2(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
							false);
				}

			} else {
				addDate2(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
						false);
			}
			cal.add(Calendar.DATE, 1);
		}
	}
	
	/**
	 * Starts from the current time instead of a stored date, so the day difference is always 0 and
	 * becomes 2. The loop then covers today and tomorrow, calling addDate3 for each, which
	 * rebuilds notifications through CreateNotification2 and handles the reorder reminder.
	 */
	public void inserDate4(String medid, String pattern, String pattern1,
			String title, int number, String isedited) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 
		Date maxDateInDb = new Date();

		 

		Date currentDate = new Date();
		 	final Calendar cal = Calendar.getInstance();
		cal.setTime(maxDateInDb);
		 
		 String dd1 = formatter.format(cal.getTime());
		long dayDifference = (currentDate.getTime() - maxDateInDb.getTime())
				/ (1000 * 3600 * 24);
		// The check is < 0 rather than <= 0 as in inserDate2, so a difference of 0 still proceeds.
		if (dayDifference < 0) {
			return;
		}

		dayDifference = dayDifference + 2;

		String daypattern = cal.get(Calendar.DAY_OF_WEEK) + "";

		for (int i = 0; i < dayDifference; ++i) {

			int noCharInPattern = cal.get(Calendar.DAY_OF_WEEK);
			UDF.DeletedLocalNotificationReminder(mCtx, cal);
			String date1 = formatter.format(cal.getTime());
			if (pattern1 != null && !TextUtils.isEmpty(pattern1)
					&& pattern1.charAt(noCharInPattern - 1) == '1') {

				if (pattern != null && !TextUtils.isEmpty(pattern)
						&& pattern.length() >= 6) {
					int a1 = pattern.charAt(0) == '1' ? 0 : -1;
					int a2 = pattern.charAt(1) == '1' ? 0 : -1;
					int a3 = pattern.charAt(2) == '1' ? 0 : -1;
					int a4 = pattern.charAt(3) == '1' ? 0 : -1;
					int a5 = pattern.charAt(4) == '1' ? 0 : -1;
					int a6 = pattern.charAt(5) == '1' ? 0 : -1;
					addDate3(medid, date1, a1, a2, a3, a4, a5, a6, "", isedited,
							false);
				} else {
					addDate3(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
							false);
				}

			} else {
				addDate3(medid, date1, -1, -1, -1, -1, -1, -1, "", isedited,
						false);
			}
			cal.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Finds medicines created and starting today that have an end date set. On today's row of
	 * each, every slot whose time is at or after now is set to -1.
	 */
	private void updateDateOfInfiniteTimeMedicines() {
		MedicineHelper medicinehelper=new MedicineHelper(mCtx);
		medicinehelper.open();

		String getmedicine = "SELECT " +
				"m.* FROM medicines m, medicine_dates md WHERE " +
				"m.recid = md.medicine_id AND strftime('%Y-%m-%d', m.startdate) =  strftime('%Y-%m-%d',m.createdttm)  AND " +
				" strftime('%Y-%m-%d',m.startdate) = strftime('%Y-%m-%d', 'NOW') AND " +
				"(m. endeffdt IS NOT null AND m.endeffdt !='0000-00-00 00:00:00') GROUP BY m.recid";
		Cursor cursorgetdata = medicinehelper.executeQuery(getmedicine);

		if (cursorgetdata != null && cursorgetdata.moveToFirst()) {
			int colid = cursorgetdata.getColumnIndex("recid");

			String selecteddate = new SimpleDateFormat("HH:mm")
					.format(new java.util.Date());
			String date = new SimpleDateFormat("yyyy-MM-dd")
					.format(new java.util.Date());
			String[] dayslist = UDF.getTimes(mCtx);

			ContentValues values = new ContentValues();
			
			for (int i = 0; i < dayslist.length; i++) {
				// For example, at 14:07 with slots at 08:00 and 20:00, only the 20:00 column is
				// set to -1. If no slot is at or after now, no update runs.
				if (selecteddate.compareTo(dayslist[i]) <= 0) {
					values.put("a" + (i + 1), -1);
				}
			}
			
			String medId = "";
			if(values.size() > 0){
				while (cursorgetdata.isAfterLast() == false) {
					
					 medId = cursorgetdata.getString(colid);
					 
					 // The same values are applied to each matching medicine's row for today.
					 // Medicines without a row for today are left unchanged.
					 mDb.update(DATABASE_TABLE, values, KEY_MEDICINE_ID + "=? AND " + KEY_DATE + "=?",
								new String[] { medId , date});
					cursorgetdata.moveToNext();
				}
			}
		}
		medicinehelper.close();
	}

	/**
	 * Returns null when no row exists. Otherwise only the six slot values of the first matching
	 * row are copied.
	 */
	public MedicineDate getArrayMedicnedate(String medId, String date) 
	{
		
		MedicineDate medDate = null;

		String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_MEDICINE_ID + " =? AND "
				+ KEY_DATE + "=?";
		Cursor dates = mDb.rawQuery(query, new String[] { String.valueOf(medId), String.valueOf(date) });

		if (dates != null && dates.moveToFirst()) {
			medDate = new MedicineDate();
			medDate.setA1(dates.getInt(dates.getColumnIndex(KEY_A1)));
			medDate.setA2(dates.getInt(dates.getColumnIndex(KEY_A2)));
			medDate.setA4(dates.getInt(dates.getColumnIndex(KEY_A4)));
			medDate.setA3(dates.getInt(dates.getColumnIndex(KEY_A3)));
			medDate.setA5(dates.getInt(dates.getColumnIndex(KEY_A5)));
			medDate.setA6(dates.getInt(dates.getColumnIndex(KEY_A6)));
		}

		if (dates != null && !dates.isClosed()) {
			dates.close();
		}

		 
		return medDate;
	}

	public String getMaxDate(String medId) 
	{
		
		// The latest date is found by string comparison, which works for the fixed "yyyy-MM-dd"
		// format. For a medicine with no rows, MAX yields NULL, so the method returns null.
		String dateMax = " SELECT MAX(date) date " + " FROM " + DATABASE_TABLE + " WHERE " + KEY_MEDICINE_ID + " = ?";
		Cursor dates = mDb.rawQuery(dateMax, new String[] { String.valueOf(medId) });
		String dates1 = null;

		if (dates != null && dates.moveToFirst()) {
			dates1 = dates.getString(dates.getColumnIndex("date"));
			dates.close();
		}

		 

		return dates1;

	}

	/**
	 * Applies the given values, where clause and arguments to medicine_dates and returns the
	 * number of rows changed.
	 */
	public long update(String TABLENAME, ContentValues cv1, String colms, String[] cond1) 
	{
		
		return mDb.update(DATABASE_TABLE, cv1, colms, cond1);
	}
	
	public void deleteAllMedicineDates() {
		 
		// Removes this table's entry from sqlite_sequence so AUTOINCREMENT recids restart from 1,
		// then the second call deletes every row.
		mDb.delete("SQLITE_SEQUENCE", "name='" + DATABASE_TABLE + "'", null);
		mDb.delete(DATABASE_TABLE, null, null);
		 
	}
}
