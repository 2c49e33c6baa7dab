package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.INRReadingentity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("ALL")
public class INRReadingHelper {

    // Database fields
    public static final String DATABASE_TABLE = "inr";
    public static final String KEY_RECID = "recid";
    public static final String KEY_READING = "reading";
    public static final String KEY_DOSAGE = "dosage";
    public static final String KEY_TAKENWHERE = "takenwhere";
    public static final String KEY_CREATEDATE = "createddate";
    public static final String KEY_CREATETIME = "createdtime";
    public static final String Key_SYNCHRONOUS = "synchronous";
    private static final String TAG = "inrPressureHelper";
    /**
     * Database creation sql statement
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE if not exists inr (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
            + "reading TEXT NOT NULL , dosage TEXT NOT NULL , takenwhere TEXT NOT NULL  "
            + ",createddate TEXT "
            + ",createdtime TEXT "
            + ",synchronous TEXT NOT NULL DEFAULT N  )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS inr";

    private final Context mCtx;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public INRReadingHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the INR database. If it cannot be opened, try to create a
     * new instance of the database. If it cannot be created, throw an exception to
     * signal the failure.
     *
     * @return this (to allow chaining)
     * @throws SQLException if the database could be neither opened or created
     */
    public INRReadingHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // Opening for writing is required because every change in this class goes through mDb;
        // calling any other method before open() leaves mDb null.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public Cursor executeQuery(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public void updateflow(String sql) {
        mDb.execSQL(sql);
    }

    /**
     * Return a Cursor over the list of all INR records in the database
     *
     * @return Cursor over all INR records
     */
    public Cursor getINR() {
        String strsql = "SELECT *  FROM inr";
        return mDb.rawQuery(strsql, null);
    }

    /**
     * Deletes the INR readings selected from the list
     *
     * @param readings - contains the INR readings to be deleted
     */
    public void deleteSelectedMedicines(ArrayList<INRReadingentity> readings) {
        // Rows are deleted one statement each; an id with no matching row is passed over without
        // error.
        for (INRReadingentity selecteditem : readings) {
            deleteINR(selecteditem.getId());
        }
    }

    /**
     * Deletes the inr Record
     *
     * @param rowId id of inr to delete
     */
    private void deleteINR(long rowId) {
        // The id is a long, so it can only be a number when placed into the statement.
        String where = ("DELETE FROM inr WHERE recid=" + rowId);
        mDb.execSQL(where);
    }

    /**
     * Sets the synchronous flag of all INR records
     *
     * @param syncValue value to store in the synchronous column
     */
    public void updateQuerySync(String syncValue) {
        // Sets the flag on every row, with no WHERE clause.
        mDb.execSQL("UPDATE inr SET synchronous=?", new Object[]{String.valueOf(syncValue)});
    }

    public long addINR(INRReadingentity row) {
        // An id of 0 marks a row not yet stored, so it is inserted and returns the new recid, or
        // -1 if the insert fails; any other id updates that recid and returns the count of rows
        // changed, 0 if none matched.
        if (row.getId() == 0) {
            // Date and time are stamped only when the date is empty, so an imported row keeps its
            // own timestamps; each is formatted from a separate new Date(), so the two can
            // straddle a second or midnight.
            if (TextUtils.isEmpty(row.getcreateddate())) {
                // Dates are stored as text like "05-03-2024", so ordering by createddate as a
                // string sorts by day before month.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

                row.setcreateddate(dateFormat.format(new Date()));
                row.setcreatedtime(timeFormat.format(new Date()));
            }

            ContentValues args = new ContentValues();
            args.put(INRReadingHelper.KEY_READING, row.getreading());
            args.put(INRReadingHelper.KEY_DOSAGE, row.getdosage());
            args.put(INRReadingHelper.KEY_TAKENWHERE, row.gettakenwhere());
            args.put(INRReadingHelper.KEY_CREATEDATE, row.getcreateddate());
            args.put(INRReadingHelper.KEY_CREATETIME, row.getcreatedtime());
            // The synchronous column is NOT NULL; putting a null value here makes the insert fail
            // rather than use the default.
            args.put(INRReadingHelper.Key_SYNCHRONOUS, row.getSync());
            return mDb.insert(INRReadingHelper.DATABASE_TABLE, null, args);

        } else {
            // Create date and time are left out here, so an update never changes when a reading
            // was first stored.
            ContentValues args = new ContentValues();
            args.put(INRReadingHelper.KEY_READING, row.getreading());
            args.put(INRReadingHelper.KEY_DOSAGE, row.getdosage());
            args.put(INRReadingHelper.KEY_TAKENWHERE, row.gettakenwhere());
            args.put(INRReadingHelper.Key_SYNCHRONOUS, row.getSync());
            return mDb.update(INRReadingHelper.DATABASE_TABLE, args, INRReadingHelper.KEY_RECID + "='" + row.getId() + "'", null);

        }
    }
}
