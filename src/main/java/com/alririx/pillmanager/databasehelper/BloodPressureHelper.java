/*
 * Stores, edits and deletes blood pressure readings (systolic, diastolic, optional heart rate) in
 * the blood_pressure SQLite table. The helper is constructed, then open() creates the
 * DatabaseHelper and the writable mDb that all query methods share, and close() releases it.
 * addBloodPressure chooses insert or update from the entity id, and UpdateCreatedatetime adds a
 * seconds part to stored times that have none. executeQuery, updateflow and UpdateQuery pass
 * caller-built SQL straight to the database.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BloodPressureHelper {
    private static final String TAG = "BloodPressureHelper";

    public static final String KEY_RECID = "recid";
    public static final String KEY_systolic = "systolic";
    public static final String KEY_diastolic = "diastolic";
    public static final String KEY_heart_rate = "heart_rate";
    public static final String KEY_createddate = "createddate";
    public static final String KEY_createdtime = "createdtime";
    public static final String Key_Synchronous="synchronous";

    //Create table
    public static final String CREATE_TABLE ="CREATE TABLE if not exists blood_pressure ( "

            + "recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            +"systolic TEXT NOT NULL ,"
            +"diastolic  TEXT NOT NULL ,"
            +"heart_rate TEXT , "
            +"createddate TEXT ,"
            +"createdtime TEXT ,"
            +"synchronous TEXT NOT NULL DEFAULT N "
            +" )";


    //Drop Table
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS blood_pressure";

    //Database Table Name
    public static final String DATABASE_TABLE = "blood_pressure";

    private DatabaseHelper mDbHelper;

    /**
     * Assigned only in open(); every method that touches the table reads it, so open() has to come
     * first.
     */
    private SQLiteDatabase mDb;

    private final Context mCtx;

    public BloodPressureHelper(Context ctx) {
        this.mCtx = ctx;
    }

    public BloodPressureHelper open() throws SQLException {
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

    //Update Queries
    public void UpdateQuery(String sql) {
        mDb.execSQL(sql);
    }

    //Get All Blood Pressure

    public Cursor getBloodPressure(){
        String SQL="SELECT *  FROM blood_pressure";
        return mDb.rawQuery(SQL,null);
    }

    //Delete selected readings
    public void deleteSelectedMedicines(ArrayList<Bloodpressureentity> medicineID) {

        // Deletes row by row, one statement per entity id; an empty list leaves the table
        // unchanged.
        for (Bloodpressureentity an : medicineID) {
            deleteBloodpressure(an.getId());
        }
    }

    //delete a blood pressure reading
    private void deleteBloodpressure(long id ) {
        String sql="DELETE FROM blood_pressure "
                + "WHERE recid=" + id;
        mDb.execSQL(sql);
    }


    public void updateQuerySync(String sync){
        String sql="UPDATE blood_pressure "
                + "SET synchronous=?";
        // With no WHERE clause this sets the synchronous flag on all rows at once.
        mDb.execSQL(sql, new Object[]{sync});
    }

    public long addBloodPressure(Bloodpressureentity bloodpressureentity){
        // id 0 means the reading is new: it is inserted and insert's row id is returned. A
        // non-zero id updates the matching recid and returns how many rows changed.
        if (bloodpressureentity.getId() == 0L) {
            // The timestamp defaults to now only when the date is empty; a caller-supplied date
            // keeps whatever time came with it.
            if (TextUtils.isEmpty(bloodpressureentity.getcreateddate())) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                bloodpressureentity.setcreateddate(sdfDate.format(new Date()));
                bloodpressureentity.setcreatedtime(sdfTime.format(new Date()));
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_systolic, bloodpressureentity.getsystolic());
            initialValues.put(KEY_diastolic, bloodpressureentity.getdiastolic());
            // heart_rate is the only reading column without NOT NULL, so it may be stored empty.
            initialValues.put(KEY_heart_rate, bloodpressureentity.getheart_rate());
            initialValues.put(KEY_createddate, bloodpressureentity.getcreateddate());
            initialValues.put(KEY_createdtime, bloodpressureentity.getcreatedtime());
            initialValues.put(Key_Synchronous, bloodpressureentity.getSync());
            return mDb.insert(DATABASE_TABLE, null, initialValues);
        } else {
            // The update sends the readings and sync flag but not the date or time, so edits keep
            // the recorded timestamp.
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_systolic, bloodpressureentity.getsystolic());
            initialValues.put(KEY_diastolic, bloodpressureentity.getdiastolic());
            initialValues.put(KEY_heart_rate, bloodpressureentity.getheart_rate());
            initialValues.put(Key_Synchronous, bloodpressureentity.getSync());
            return mDb.update(DATABASE_TABLE, initialValues, KEY_RECID + "='" + bloodpressureentity.getId()
                    + "'", null);
        }



    }//Update Created date time for blood pressure
    public void UpdateCreatedatetime(){
        // Rewrites createdtime on rows holding exactly five characters (hours:minutes), appending
        // a colon and a seconds part; times already in hours:minutes:seconds form are not touched.
        Cursor res = executeQuery("SELECT createdtime,recid FROM " + DATABASE_TABLE);

        if ((res != null) && res.moveToFirst()){
            int counter=0;

            while (!res.isAfterLast()){
                // counter goes up for every row before it is used and resets after reaching 59, so
                // seconds suffixes cycle 1 to 59. The row at position 60 gets 1 again; "14:05" on
                // the fifth row becomes "14:05:" plus UDF.pad(5).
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
