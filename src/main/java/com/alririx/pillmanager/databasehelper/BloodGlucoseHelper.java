/*
 * Stores, edits and deletes blood glucose readings in the blood_glucose SQLite table. A caller
 * constructs the helper, calls open() to get a writable database, runs its reads and writes
 * through the shared mDb, then calls close(). addBloodGlucose inserts or updates depending on the
 * entity id, and UpdateCreatedatetime fills in seconds on stored times that lack them.
 * executeQuery, updateflow and UpdateQuery run whatever SQL text the caller passes.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BloodGlucoseHelper {
    private static final String TAG = "Blood_glucoseHelper";

    public static final String KEY_RECID = "recid";
    public static final String KEY_glucose_leve = "blood_glucose_leve";
    public static final String KEY_meal_type = "meal_type";
    public static final String KEY_createddate = "createddate";
    public static final String KEY_createdtime = "createdtime";
    public static final String KEY_Unit="unit";
    public static final String Key_Synchronous="synchronous";

    //Create table
    public static final String CREATE_TABLE ="CREATE TABLE if not exists blood_glucose ( "

            + "recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            +"blood_glucose_leve TEXT NOT NULL ,"
            +"meal_type  TEXT NOT NULL ,"
            +"unit TEXT NOT NULL DEFAULT 'mg/dL' ,"
            +"createddate TEXT ,"
            +"createdtime TEXT ,"
            +"synchronous TEXT NOT NULL DEFAULT N "
            +" )";


    //Drop Table
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS blood_glucose";

    //Database Table Name
    public static final String DATABASE_TABLE = "blood_glucose";

    private DatabaseHelper mDbHelper;

    /**
     * Set only by open(); every query method reads it, so none of them may run before open().
     */
    private SQLiteDatabase mDb;

    private final Context mCtx;

    public BloodGlucoseHelper(Context ctx) {
        this.mCtx = ctx;
    }

    public BloodGlucoseHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        mDbHelper.close();
    }

    public Cursor executeQuery(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public void updateflow(String sql) {
        mDb.execSQL(sql);
    }

    //Get all blood glucose readings

    public Cursor getBloodPressure(){
        String SQL="SELECT *  FROM blood_glucose";
        return mDb.rawQuery(SQL,null);
    }

    //Delete selected readings
    public void deleteSelectedMedicines(ArrayList<Bloodpressureentity> readings) {

        // Issues one DELETE per entity, keyed by its id; an empty list deletes nothing.
        for (Bloodpressureentity reading : readings) {
            deleteBloodpressure(reading.getId());
        }
    }

    //delete a blood glucose reading
    private void deleteBloodpressure(long id ) {
        String sql="DELETE FROM blood_glucose "
                + "WHERE recid=" + id;
        mDb.execSQL(sql);
    }


    public void updateQuerySync(String sync){
        String sql="UPDATE blood_glucose "
                + "SET synchronous=?";
        // The statement has no WHERE clause, so the given value is written to the synchronous
        // column of every row.
        mDb.execSQL(sql, new Object[]{sync});
    }

    public long addBloodGlucose(BloodGlucoseentity bloodGlucoseentity) {
        ContentValues initialValues = new ContentValues();
        // An id of 0 marks a reading not yet stored: it is inserted and the new row id from insert
        // is returned. Any other id updates the row whose recid matches and returns the count of
        // rows changed.
        if (bloodGlucoseentity.getId() == 0L) {
            // Date and time come from the clock only when the date is empty, as day-month-year and
            // hours:minutes:seconds; if a date is supplied, the time is kept as given.
            if (TextUtils.isEmpty(bloodGlucoseentity.getcreateddate())) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                bloodGlucoseentity.setcreateddate(sdfDate.format(new Date()));
                bloodGlucoseentity.setcreatedtime(sdfTime.format(new Date()));
            }
            initialValues.put(KEY_glucose_leve, bloodGlucoseentity.getGlucoselevel());
            initialValues.put(KEY_meal_type, bloodGlucoseentity.getMeal_Type());
            initialValues.put(KEY_createddate, bloodGlucoseentity.getcreateddate());
            initialValues.put(KEY_createdtime, bloodGlucoseentity.getcreatedtime());
            // Unit is always put here, so the column default 'mg/dL' applies only to inserts that
            // leave the column out.
            initialValues.put(KEY_Unit, bloodGlucoseentity.getUnit());
            initialValues.put(Key_Synchronous, bloodGlucoseentity.getSync());
            return mDb.insert(DATABASE_TABLE, null, initialValues);

        } else {
            // The update leaves createddate and createdtime out, so an edited reading keeps its
            // original timestamp.
            initialValues.put(KEY_glucose_leve, bloodGlucoseentity.getGlucoselevel());
            initialValues.put(KEY_meal_type, bloodGlucoseentity.getMeal_Type());
            initialValues.put(KEY_Unit, bloodGlucoseentity.getUnit());
            initialValues.put(Key_Synchronous, bloodGlucoseentity.getSync());

            return mDb.update(DATABASE_TABLE, initialValues, KEY_RECID + "='" + bloodGlucoseentity.getId()
                    + "'", null);

        }


    }	//Update Queries
    public void UpdateQuery(String sql) {
        mDb.execSQL(sql);
    }

    //Update Created date time for blood glucose
    public void UpdateCreatedatetime(){
        // Walks every row and appends a seconds part to each createdtime exactly five characters
        // long, the hours:minutes form. Eight-character times written by addBloodGlucose are
        // skipped.
        Cursor res = executeQuery("SELECT createdtime,recid FROM " + DATABASE_TABLE);

        if ((res != null) && res.moveToFirst()){
            int counter=0;

            while (!res.isAfterLast()){
                // counter rises before use and every row counts, updated or not, so suffixes run 1
                // to 59 and the 60th row gets 1 again. For example, the third row holding "08:30"
                // becomes "08:30:" followed by UDF.pad(3).
                counter++;
                int recid=res.getInt(res.getColumnIndex(KEY_RECID));
                String time =res.getString(res.getColumnIndex(KEY_createdtime)) ;
                if (time.length()==5){
                    String time1 =time+":"+ UDF.pad(counter);
                    String SQLQuery = "UPDATE " + DATABASE_TABLE+" "
                            + "SET "+KEY_createdtime+ "='" + time1 + "' "
                            + "Where "+KEY_RECID+"='" + recid + "'";
                    mDb.execSQL(SQLQuery);
                }
                if (counter>=59){
                    counter=0;
                }
                res.moveToNext();
            }

        }
        res.close();

    }
}
