/*
 * Reads and writes rows of flow_table, each linking a Classname to next, skip and back entries
 * plus a flowclass and a Preference integer. open must be called first: it builds a DatabaseHelper
 * and takes its writable database, which every other method uses through mDb, and close releases
 * it. The table itself is created by DatabaseHelper from this class's column constants.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class FlowHelper {

    private static final String TAG = "DateHelper";

    public static final String KEY_RECID = "recid";
    public static final String KEY_ClassName = "Classname";
    public static final String KEY_ClassNext = "Classnext";
    public static final String KEY_ClassSkip = "Classskip";
    public static final String KEY_ClassBack = "Classback";
    public static final String KEY_Flowclass = "flowclass";
    public static final String KEY_Preference = "Preference";
    public static final String DATABASE_TABLE = "flow_table";
    /**
     * Spells out the same definition DatabaseHelper assembles from the keys above, so changes must
     * be kept in step by hand.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE if not exists flow_table (recid INTEGER PRIMARY KEY  AUTOINCREMENT," +
                    "Classname TEXT NOT NULL, " +
                    "Classnext TEXT NOT NULL, " +
                    "Classskip TEXT NOT NULL, " +
                    "Classback TEXT NOT NULL, " +
                    "flowclass INTEGER , " +
                    "Preference INTEGER )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    public FlowHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Opening the writable database may run DatabaseHelper's onCreate or onUpgrade first. Until
     * this is called, mDb is null and every query method throws NullPointerException.
     */
    public FlowHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper, which closes the database that mDb refers to.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Runs the SQL text as given, with no bound arguments, and the caller is left to close the
     * returned Cursor.
     */
    public Cursor executeQuery(String str_query) {
        return mDb.rawQuery(str_query, null);
    }

    public void executeQuery1(String str_query) {
        mDb.execSQL(str_query);
    }

    public void updateflow(String str_query) {
        mDb.execSQL(str_query);
    }

    /**
     * extra is stored in flowclass and Store in Preference, so the argument order is not the
     * column order.
     */
    public void addFlow(String ClassName, String ClassNext, String ClassSkip, String ClassBack, int extra, int Store) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ClassName, ClassName);
        initialValues.put(KEY_ClassNext, ClassNext);
        initialValues.put(KEY_ClassSkip, ClassSkip);
        initialValues.put(KEY_ClassBack, ClassBack);
        initialValues.put(KEY_Preference, Store);
        initialValues.put(KEY_Flowclass, extra);
        mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * When txt2 is 0, Preference becomes i. For any other txt2, it becomes 1 whatever i is. For
     * example, ("Main", 2, 5) sets Preference to 1 on rows whose Classname is Main and whose
     * flowclass is 2. Only cname is bound as an argument, and the integers are concatenated into
     * the SQL.
     */
    public void Update_ClassSearch(String cname, int txt2, int i) {
        String query = null;

        if (txt2 == 0) {
            query = "UPDATE " + FlowHelper.DATABASE_TABLE + " SET "
                    + KEY_Preference + "='" + i + "' WHERE " + KEY_ClassName + "=?"
                    + " AND " + KEY_Flowclass + "=" + txt2;
        } else {
            query = "UPDATE " + FlowHelper.DATABASE_TABLE + " SET "
                    + KEY_Preference + "='" + 1 + "' WHERE " + KEY_ClassName + "=?"
                    + " AND " + KEY_Flowclass + "=" + txt2;
        }

        mDb.execSQL(query, new Object[]{cname});
    }

    /**
     * The bound values follow the placeholder order: back, next, skip, then the class name in
     * WHERE. Flow is concatenated into the SQL instead of being bound.
     */
    public void Update_UserDetail(String classname, String classnext, String classskip, String classback, int Flow) {

        String query = "UPDATE " + FlowHelper.DATABASE_TABLE + " SET "
                + KEY_ClassBack + "=?," + KEY_ClassNext + "=?,"
                + KEY_ClassSkip + "=?"
                + " WHERE " + KEY_ClassName + "=? AND " + KEY_Flowclass
                + "=" + Flow;

        mDb.execSQL(query, new Object[]{classback, classnext, classskip, classname});
    }
}
