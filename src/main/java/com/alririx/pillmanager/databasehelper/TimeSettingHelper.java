/*
 * Keeps named reminder times in the time_setting table, one title and one time string per row.
 * open() must be called first because it creates the DatabaseHelper and the writable database that
 * every other method uses; close() closes only the helper. Times are read back by record id, by
 * exact time, as a sorted string array, or as PillTime objects in recid order. They are removed
 * singly, all at once, or by a list of ids.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.PillTime;

import java.util.ArrayList;

public class TimeSettingHelper {

    // Database table name
    public static final String DATABASE_TABLE = "time_setting";


    public static final String KEY_RECID = "recid";
    public static final String KEY_NAME = "title";
    public static final String KEY_TIME = "time";

    private static final String TAG = "TimeSettingHelper";
    /**
     * Database creation sql statement
     */

    public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " (" + KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  " + "NOT NULL , "+ KEY_NAME +" TEXT NOT NULL , " + KEY_TIME +" TEXT NOT NULL )";
    
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;


    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    public TimeSettingHelper(Context ctx) {
        this.mCtx = ctx;
    }


    public TimeSettingHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }


    public void close() {

        mDbHelper.close();
    }

    /**
     * Create a new time using the title and time provided. If the time is
     * successfully created return the new rowId for that time, otherwise return
     * a -1 to indicate failure.
     *
     * @param title
     * @param atime
     *
     * @return rowId or -1 if failed
     */

    public long addTime(String title,String atime){
        // A null title or time is reported with -1, the same value insert returns on failure,
        // because both columns are NOT NULL.
        if (title == null || atime == null)
            return -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(TimeSettingHelper.KEY_NAME, title);
        initialValues.put(TimeSettingHelper.KEY_TIME, atime);
        return mDb.insert(TimeSettingHelper.DATABASE_TABLE, null, initialValues);
    }

    public Cursor getTimes(String mediid) {
        // Filters on recid, the primary key, so the cursor holds at most one row and the time
        // ordering has no effect.
        return mDb.query(TimeSettingHelper.DATABASE_TABLE, null, KEY_RECID + " = ?", new String[]{mediid}, null, null, KEY_TIME + " ASC");
    }





    /**
     *
     * Return the title stored for the given time
     *
     * @return the title, or null if there is none
     */
    public String getTimeTitleOfTime(String atime) {
    	// Matches the time string exactly. If several rows share that time, the title of the first
    	// row returned is used.
    	Cursor mCursor =
            mDb.query(TimeSettingHelper.DATABASE_TABLE, new String[] {KEY_NAME}, KEY_TIME + " =?",
                    new String[] {atime}, null, null, null);
        
        String name = null;
        if (mCursor != null && mCursor.moveToFirst())
        	name = mCursor.getString(mCursor.getColumnIndex(TimeSettingHelper.KEY_NAME));
        mCursor.close();
        
        return name;
    }
    
    /**
     *
     * Return all stored times in ascending order
     *
     * @return the times, or null if there are none
     */
    public String[] getTimesArray() {
    	// Sorting is by text, so times compare character by character: "09:30" sorts before
    	// "10:00", but an unpadded "9:30" would sort after it.
    	Cursor mCursor =
            mDb.rawQuery("SELECT " + KEY_TIME + " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_TIME + " ASC", null);

        int count;
        String[] names = null;

        if (mCursor != null && mCursor.moveToFirst()) {
            count = mCursor.getCount();
        	names = new String[count];

        	int i = 0;

            while (!mCursor.isAfterLast()) {
            	
            	String name = mCursor.getString(mCursor.getColumnIndex(TimeSettingHelper.KEY_TIME));
            	names[i] = name;
            	
                i++;
            	
            	mCursor.moveToNext();
            }
        }
        mCursor.close();

        // Returns null rather than an empty array when the table has no rows, so callers must
        // check for null.
        return names;
    }
    
    public ArrayList<PillTime> getTimes() {
    	Cursor mCursor =
            mDb.query(TimeSettingHelper.DATABASE_TABLE, null, null, null, null, null, KEY_RECID + " ASC");

        ArrayList<PillTime> times = new ArrayList<PillTime>();
        
        if (mCursor != null && mCursor.moveToFirst()) {
            

        	// Column positions are looked up once, before the loop, and reused for every row.
        	int KEY_RECID_INDEX = mCursor.getColumnIndex(TimeSettingHelper.KEY_RECID);
        	int KEY_TIME_INDEX = mCursor.getColumnIndex(TimeSettingHelper.KEY_TIME);
            int KEY_TITLE_INDEX = mCursor.getColumnIndex(TimeSettingHelper.KEY_NAME);

            while (!mCursor.isAfterLast()) {
        
	            PillTime time = new PillTime();
	            time.setId(mCursor.getString(KEY_RECID_INDEX));
	            time.setTime(mCursor.getString(KEY_TIME_INDEX));
                time.setTitle(mCursor.getString(KEY_TITLE_INDEX));
	            
	            times.add(time);
	            
	            mCursor.moveToNext();
            }
        }
        mCursor.close();

        return times;
    }

    /**
     *
     * Delete the time with the given record id
     *
     * @return true if a row was deleted
     */
    public boolean deleteTimes(String timeid) {
    	
    	// Returns true when at least one row was removed; an unknown id returns false.
    	return mDb.delete(TimeSettingHelper.DATABASE_TABLE, TimeSettingHelper.KEY_RECID + " = ?", new String[] {timeid}) > 0;
    }

    public void deleteTimesAll() {

        mDb.delete(TimeSettingHelper.DATABASE_TABLE, null, null);
    }

    public void deleteSelectedTimes(ArrayList<String> arrSelection) {

        String strSelection = "";
        // Adds one placeholder per id, so three ids give "?,?,?" once the trailing comma is cut.
        // execSQL then binds the ids in list order.
        for (String str : arrSelection) {
            strSelection += "?,";
        }

        // An empty list returns here, so no statement with an empty IN list is built.
        if (strSelection.length() == 0)
            return;

        strSelection = strSelection.substring(0, strSelection.length() - 1);
        
        String sql = "DELETE FROM " + TimeSettingHelper.DATABASE_TABLE + " WHERE " + TimeSettingHelper.KEY_RECID + " IN (" + strSelection + ")";
        
        mDb.execSQL(sql, arrSelection.toArray());
    }

    public void executeQuery(String sql) {


        mDb.execSQL(sql);

    }

    public boolean updateTime(String timeid, String atime) {

        ContentValues args = new ContentValues();
        args.put(KEY_TIME, atime);
        // Changes only the time and leaves the title as it was. Returns false when no row has that
        // id.
        return mDb.update(DATABASE_TABLE, args, KEY_RECID + " =?", new String[]{timeid}) > 0;
    }
}
