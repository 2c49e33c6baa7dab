/*
 * Keeps the SQL text and column names for the banners table and opens a writable database through
 * DatabaseHelper. open() must run before close(), because close() uses the helper that open()
 * creates.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class AddBannerssHelper {

    public static final String TAG = "AddBannerssHelper";
    public static final String KEY_ID = "id";

    public static final String KEY_IMAGE_URL = "imageurl";
    public static final String KEY_BANNER_LINK = "bannerlink";

    //Creation table
    public static final String CREATE_TABLE = " CREATE TABLE banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )";

    //Drop Table
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS banners";

    //Database Table Name
    public static final String DATABASE_TABLE = "banners";

    private DatabaseHelper dbHelper;

    private SQLiteDatabase db;

    private final Context context;


    public AddBannerssHelper(Context ctx) {
        this.context = ctx;
    }
    /**
     * Returns this so a caller can construct and open in one expression; each call builds a fresh
     * DatabaseHelper and stores the writable database it returns.
     */
    public AddBannerssHelper open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        // Closing goes through the helper, not the stored database reference.
        dbHelper.close();
    }

}
