/*
 * Stores one row per survey delivery in the survey_list table and moves it through three Y/N text
 * flags: started, finished and sent. A row is inserted with CreateSurveyList. Then
 * UpdateSurveyListStartDATEID, UpdateSurveyListEndDATEID and UpdateSurveySendToServer each set one
 * flag to Y, and the first two also stamp the current time. The lookup methods select rows by
 * these flags, by push id or by row id: they find the open survey for a push, check whether a
 * survey is unstarted or unfinished, and collect finished but unsent rows for upload. open must
 * run before any other method, because every query uses the database handle it sets, and close
 * releases that helper.
 */
package com.alririx.pillmanager.databasehelper3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.Surveylistentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Survey_ListHelper {
	private static final String TAG = "survey_listHelper";
	/* private members */
	private DatabaseHelper3 mDbHelper;
	/**
	 * Null until open runs; every query and update method uses it without a check.
	 */
	private SQLiteDatabase mDb;

	/* table and column names */
	public static final String DATABASE_TABLE = "survey_list";

	/**
	 * Autoincrement primary key, which SQLite fills from 1 upward, so the 0 returned by
	 * retrivesurvetlistid never names a real row.
	 */
	public static final String KEY_RECID = "survey_list_id";
	public static final String KEY_SURVETID = "survey_id";
	public static final String KEY_PUSHID = "push_id";
	public static final String KEY_NAME = "survey_name";
	public static final String KEY_SURVEYSTART = "survey_started";
	public static final String KEY_SURVEYSTARTTIME = "survey_start_time";
	public static final String KEY_SURVEYFINSHED = "survey_finished";
	public static final String KEY_SURVEYENDTIME = "survey_end_time";
	public static final String KEY_SURVEYSEND = "survey_sent";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	/**
	 * Start and end times are nullable text and stay null until the matching update runs; the
	 * three flag columns declare N as default, and the queries compare them only against the
	 * literal texts Y and N.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ DATABASE_TABLE + " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + KEY_NAME
			+ " TEXT NOT NULL , " + KEY_PUSHID + " INTEGER NOT NULL ," +
			KEY_SURVETID + " INTEGER NOT NULL ," +  KEY_SURVEYSTART + " TEXT NOT NULL  DEFAULT " + "N ," + KEY_SURVEYSTARTTIME +
			" TEXT,"  + KEY_SURVEYFINSHED + " TEXT NOT NULL  DEFAULT " + "N ," 
			+ KEY_SURVEYENDTIME + " TEXT," 
	 + KEY_SURVEYSEND + " TEXT NOT NULL  DEFAULT " + "N " +")";

	/* variable for holding the context */
	private final Context mCtx;

	/* Constructor. */
	public Survey_ListHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/* Opens the database for writing */
	public Survey_ListHelper open() throws SQLException {
		// A new DatabaseHelper3 is built on every open, and close acts only on the most recent
		// one.
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/* Function that closes the database pointer. Not making a call to this 
     function would result in a leakage. */
	public void close() {
		// Throws NullPointerException if open was never called, since mDbHelper is only assigned
		// there.
		mDbHelper.close();



	}

	/**
	 * Inserts the entity's ids, name and three flags; the start and end times are not written, so
	 * they begin null. Returns the new row id, or -1 if the insert fails.
	 */
	public long CreateSurveyList(Surveylistentity surveylistentity) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_SURVETID, surveylistentity.getsurvey_id());
		initialValues.put(KEY_NAME, surveylistentity.getsurvey_name());
		initialValues.put(KEY_PUSHID, surveylistentity.getpush_id());
		
		initialValues.put(KEY_SURVEYSTART, surveylistentity.getsurvey_started());
		initialValues.put(KEY_SURVEYFINSHED, surveylistentity.getsurvey_finish());
		initialValues.put(KEY_SURVEYSEND, surveylistentity.getsurvey_sent());
		return mDb.insert(DATABASE_TABLE, null, initialValues);

	}
	
	public ArrayList<Integer> ReterivelistID() {
		ArrayList<Integer> surveyListIds = new ArrayList<Integer>();
		// Matches rows that were started and finished but not yet sent, i.e. ready for upload;
		// once UpdateSurveySendToServer runs on a row, it drops out of this list.
		String query = "SELECT " + KEY_RECID + " FROM " + DATABASE_TABLE+" Where "+KEY_SURVEYSTART+"='Y' AND "+KEY_SURVEYFINSHED+"='Y' AND "+KEY_SURVEYSEND+"='N'";
		Cursor cursor = mDb.rawQuery(query, null);
		// moveToFirst is false on an empty result, so an empty table yields an empty list rather
		// than an error.
		if (cursor != null && cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				
				surveyListIds.add(cursor.getInt(cursor
						.getColumnIndex(KEY_RECID)));
				cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return surveyListIds;
	}
	
	/**
	 * Returns the id of the first row the query yields for this push that is neither finished nor
	 * sent, or 0 when none matches; with no ORDER BY, which of several matches comes first is left
	 * to SQLite.
	 */
	public long retrivesurvetlistid(int pushid) {

		long row_id = 0;
		String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_PUSHID
				+ " ='" + pushid + "' AND "+KEY_SURVEYFINSHED+"='N' AND "+KEY_SURVEYSEND+"='N'";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst())
			row_id = cursor.getLong(cursor
					.getColumnIndex(KEY_RECID));
		
		if (cursor != null) {
			cursor.close();
		}
		return row_id;
	}

	public void UpdateSurveyListStartDATEID(int recid) {
		// Marks the row started and writes the current time as text to the start column; a recid
		// with no row updates nothing and raises no error.
		String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_SURVEYSTARTTIME
				+ "='" + new SimpleDateFormat("dd-MM-yyyy HH::mm").format(new Date()) + "',"
				+ KEY_SURVEYSTART + "='Y' WHERE " + KEY_RECID
				+ "='" + recid + "'";
		mDb.execSQL(query);

	}
	
	public void UpdateSurveyListEndDATEID( int recid) {
		// Sets the finish flag and end time without checking or changing the started flag, so a
		// row can be finished while still marked unstarted.
		String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_SURVEYENDTIME
				+ "='" + new SimpleDateFormat("dd-MM-yyyy HH::mm").format(new Date()) + "',"
				+ KEY_SURVEYFINSHED + "='Y' WHERE " + KEY_RECID
				+ "='" + recid + "'";
		mDb.execSQL(query);

	}
	
	/**
	 * Sets only the sent flag, which removes the row from ReterivelistID results and makes
	 * getSurveylistDeatil return an empty entity for it.
	 */
	public void UpdateSurveySendToServer(int recid) {
		String query = "UPDATE " + DATABASE_TABLE + " SET " 
				+ KEY_SURVEYSEND + "='Y' WHERE " + KEY_RECID
				+ "='" + recid + "'";
		mDb.execSQL(query);

	}
	
	/**
	 * True only when the row exists and is not started; a started row and a missing id both give
	 * false.
	 */
	public boolean Checkwecomesreensurvetlistid(int recid) {

		boolean row_id = false;
		String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_RECID
				+ " ='" + recid + "' AND "+KEY_SURVEYSTART+"='N'";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst())
			row_id = true;
		
		if (cursor != null) {
			cursor.close();
		}
		return row_id;
	}
	/**
	 * This overload ignores all flags and reports whether the table holds any row at all.
	 */
	public boolean Checkwecomesreensurvetlistid() {

		boolean row_id = false;
		String query = "SELECT * FROM " + DATABASE_TABLE ;
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst())
			row_id = true;
		
		if (cursor != null) {
			cursor.close();
		}
		
		return row_id;
	}
	
	/**
	 * True when the row exists and is not finished, whether or not it was started.
	 */
	public boolean Checksurveyavilable(int recid) {

		boolean row_id = false;
		String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE " + KEY_RECID
				+ " ='" + recid + "' AND "+KEY_SURVEYFINSHED+"='N'";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst())
			row_id = true;
		
		if (cursor != null) {
			cursor.close();
		}
		return row_id;
	}
	
	/**
	 * Falls back to the text Survey when no row has this push id; when several rows match, the
	 * first one returned supplies the name.
	 */
	public String CheckSurveyname(int pushid) {

		String surveyname="Survey";
		String query = "SELECT " + KEY_NAME + " FROM " + DATABASE_TABLE + " WHERE " + KEY_PUSHID
				+ " ='" + pushid + "'";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst())
			surveyname= cursor.getString(cursor
					.getColumnIndex(KEY_NAME));
		
		if (cursor != null) {
			cursor.close();
		}
		return surveyname;
	}
 	
	/**
	 * Fills the entity only for an existing unsent row; for a missing or sent id it returns a new
	 * Surveylistentity on which no setter was called, never null.
	 */
	public Surveylistentity getSurveylistDeatil( int recid){
		Surveylistentity surveyList = new Surveylistentity();
		// KEY_RECID is the primary key, so at most one row matches and the ORDER BY does not
		// change the result.
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE+" Where " +KEY_RECID+"='"+recid+"'"+" AND "+KEY_SURVEYSEND +"='N'"+" ORDER BY "+KEY_RECID;
 		
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        
       
        if (cursor != null && cursor.moveToFirst()) {
            int recidindex = cursor.getColumnIndex(
                    KEY_RECID);
            int surveyidindex = cursor.getColumnIndex(
                    KEY_SURVETID);
            int pushidindex = cursor.getColumnIndex(
                    KEY_PUSHID);
            int namindex = cursor.getColumnIndex(
                    KEY_NAME);
            int surveystartindex = cursor.getColumnIndex(
                    KEY_SURVEYSTART);
            int surveystarttimendex = cursor.getColumnIndex(
                    KEY_SURVEYSTARTTIME);
            
            int surveyfinishindex = cursor.getColumnIndex(
                    KEY_SURVEYFINSHED);
            int surveyendtimendex = cursor.getColumnIndex(
                    KEY_SURVEYENDTIME);
            
           
            int surveysentindex = cursor.getColumnIndex(
                    KEY_SURVEYSEND);
            
            surveyList.setSurveylistid(cursor.getInt(recidindex));
            surveyList.setsurvey_id(cursor.getInt(surveyidindex));
            surveyList.setpush_id(cursor.getInt(pushidindex));
            surveyList.setsurvey_name(cursor.getString(namindex));
            surveyList.setsurvey_started(cursor.getString(surveystartindex));
            surveyList.setsurvey_start_time(cursor.getString(surveystarttimendex));
           
            surveyList.setsurvey_finish(cursor.getString(surveyfinishindex));
            surveyList.setsurvey_end_time(cursor.getString(surveyendtimendex));
            
            surveyList.setsurvey_sent(cursor.getString(surveysentindex));
           
            
 		}
        if (cursor != null) {
            cursor.close();
        }
     
        	return surveyList;
       
    }
  
   
}
