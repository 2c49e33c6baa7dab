/*
 * Stores, edits and deletes BMI readings in the bmi SQLite table: gender, gender type, age,
 * height, weight, the computed BMI value and a creation timestamp. Callers construct the helper,
 * call open() to obtain the writable mDb used by every other method, and call close() when done.
 * addBloodPressure, despite its name, takes a BMIReadingentity and inserts or updates depending on
 * its id. UpdateCreatedatetime adds a seconds part to stored times that lack one, and several
 * methods run SQL text handed in by the caller.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BmiReadingHelper {
    private static final String TAG = "BloodPressureHelper";

    public static final String KEY_RECID = "recid";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_GENDERTYPE = "gender_type";
    public static final String KEY_AGE = "age";
    public static final String KEY_HEIGHT="height";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_BMICALCULATION = "bmi_calculation";
    public static final String KEY_CREATETIME = "createdtime";
    public static final String KEY_CREATEDATE = "createddate";
    public static final String Key_SYNCHRONOUS="synchronous";

    //Create table
    public static final String CREATE_TABLE ="CREATE TABLE if not exists bmi ("

            + "recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            +" gender TEXT NOT NULL ,"
            +" gender_type TEXT NOT NULL ,"
            +" age TEXT ,"
            +"height TEXT ,"
            +"weight TEXT ,"
            +"bmi_calculation TEXT ,"
            +"createddate TEXT ,"
            +"createdtime TEXT ,"
            +"synchronous TEXT NOT NULL DEFAULT N "
            +" )";


    //Drop Table
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS bmi";

    //Database Table Name
    public static final String DATABASE_TABLE = "bmi";

    private DatabaseHelper mDbHelper;

    /**
     * Only open() assigns this; reads, inserts, updates and deletes all go through it, so each
     * needs open() to have run.
     */
    private SQLiteDatabase mDb;

    private final Context mCtx;

    public BmiReadingHelper(Context ctx) {
        this.mCtx = ctx;
    }

    public BmiReadingHelper open() throws SQLException {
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

    //Get all BMI readings

    public Cursor getBloodPressure(){
        // Returns a cursor over every column of every BMI row; the caller owns it and must close
        // it.
        String SQL="SELECT *  FROM bmi";
        return mDb.rawQuery(SQL,null);
    }

    //Delete selected readings
    public void deleteSelectedMedicines(ArrayList<Bloodpressureentity> readings) {

        // Removes each reading with its own DELETE keyed by id; nothing happens for an empty list.
        for (Bloodpressureentity reading : readings) {
            deleteBloodpressure(reading.getId());
        }
    }

    //delete a BMI reading
    private void deleteBloodpressure(long id ) {
        String sql="DELETE FROM bmi "
                + "WHERE recid=" + id;
        mDb.execSQL(sql);
    }


    public void updateQuerySync(String sync){
        String sql="UPDATE bmi "
                + "SET synchronous=?";
        // No WHERE clause, so this changes the synchronous value of every BMI row together.
        mDb.execSQL(sql, new Object[]{sync});
    }

    public long addBloodPressure(BMIReadingentity bmIReadingentity){
        ContentValues initialValues = new ContentValues();
        // id 0 selects insert, returning the new row id; any other id selects an update on the
        // matching recid, returning the number of rows changed.
        if (bmIReadingentity.getId() == 0L) {
            // Only an empty date triggers the current-clock default, which sets the date as
            // day-month-year and the time as hours:minutes:seconds; a supplied date keeps its time
            // as given.
            if (TextUtils.isEmpty(bmIReadingentity.getcreateddate())) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                bmIReadingentity.setcreateddate(sdfDate.format(new Date()));
                bmIReadingentity.setcreatedtime(sdfTime.format(new Date()));
            }
            // gender and gender_type are NOT NULL columns, while age, height, weight and
            // bmi_calculation may be empty.
            initialValues.put(KEY_GENDER, bmIReadingentity.getgender());
            initialValues.put(KEY_GENDERTYPE, bmIReadingentity.getgender_type());
            initialValues.put(KEY_AGE, bmIReadingentity.getage());
            initialValues.put(KEY_HEIGHT, bmIReadingentity.getheight());
            initialValues.put(KEY_WEIGHT, bmIReadingentity.getweight());
            initialValues.put(KEY_BMICALCULATION, bmIReadingentity.getbmi_calculation());
            initialValues.put(KEY_CREATEDATE, bmIReadingentity.getcreateddate());
            initialValues.put(KEY_CREATETIME, bmIReadingentity.getcreatedtime());
            initialValues.put(Key_SYNCHRONOUS, bmIReadingentity.getSync());

            return mDb.insert(DATABASE_TABLE, null, initialValues);

        } else {
            // Every measured field and the sync flag are rewritten, but the date and time are
            // omitted so the original timestamp stays.
            initialValues.put(KEY_GENDER, bmIReadingentity.getgender());
            initialValues.put(KEY_GENDERTYPE, bmIReadingentity.getgender_type());
            initialValues.put(KEY_AGE, bmIReadingentity.getage());
            initialValues.put(KEY_HEIGHT, bmIReadingentity.getheight());
            initialValues.put(KEY_WEIGHT, bmIReadingentity.getweight());
            initialValues.put(KEY_BMICALCULATION, bmIReadingentity.getbmi_calculation());
            initialValues.put(Key_SYNCHRONOUS, bmIReadingentity.getSync());

            return mDb.update(DATABASE_TABLE, initialValues, KEY_RECID + "='" + bmIReadingentity.getId()
                    + "'", null);

        }


    }//Update Created date time for BMI readings
    public void UpdateCreatedatetime(){
        // Scans all rows and, where createdtime is exactly five characters (hours:minutes), stores
        // it again with a colon and a seconds part appended; full hours:minutes:seconds values are
        // skipped.
        Cursor res = executeQuery("SELECT createdtime,recid FROM " + DATABASE_TABLE);

        if ((res != null) && res.moveToFirst()){
            int counter=0;

            while (!res.isAfterLast()){
                // The count advances on each row whether or not it is updated and returns to 0
                // after 59, giving suffixes 1 to 59 in turn. For example, the second row holding
                // "21:40" becomes "21:40:" plus UDF.pad(2).
                counter++;
                int recid=res.getInt(res.getColumnIndex(KEY_RECID));
                String time =res.getString(res.getColumnIndex(KEY_CREATETIME)) ;
                if (time.length()==5){
                    String time1 =time+":"+ UDF.pad(counter);
                    String SQLQuery = "UPDATE " + DATABASE_TABLE+" "
                            + "SET "+KEY_CREATETIME+ "='" + time1 + "' "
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
