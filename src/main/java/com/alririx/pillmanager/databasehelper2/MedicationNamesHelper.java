package com.alririx.pillmanager.databasehelper2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MedicationNamesHelper {

	private static final String TAG = "MedicineNameHelper";

	private DatabaseHelper2 mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */

	public static final String DATABASE_TABLE = "medicine_name";
	public static final String KEY_RECID = "recid";
	public static final String KEY_ENDEFFDT = "endeffdt";
	public static final String KEY_NAME = "name";

	/**
	 * The recid column is AUTOINCREMENT, so ids of deleted rows are never reused.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + DATABASE_TABLE
			+ " (" + KEY_RECID + " INTEGER PRIMARY KEY " + " AUTOINCREMENT "
			+ " NOT NULL , " + KEY_ENDEFFDT + " TEXT NOT NULL, " + KEY_NAME
			+ " TEXT NOT NULL " + ")";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	private final Context mCtx;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public MedicationNamesHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Medicine Name Helper. If it cannot be opened, try to create a
	 * new instance of the database. If it cannot be created, throw an exception
	 * to signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public MedicationNamesHelper open() throws SQLException {
		// Each open() makes a new DatabaseHelper2, so close() must be called on this same object
		// to release its connection.
		mDbHelper = new DatabaseHelper2(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	
	// fetch data from sqlite
	public synchronized ArrayList<String> getMedicineNames(String inputText) {
		ArrayList<String> retArray = new ArrayList<String>();
		// Doubling single quotes keeps the input inside the SQL literal, for example O'Neil
		// becomes O''Neil. The trailing % makes this a prefix match.
		String sql = "SELECT "+KEY_NAME+" FROM " + DATABASE_TABLE
				+ " WHERE "+KEY_NAME+" LIKE '" + inputText.replace("'", "''") + "%' order by "+KEY_NAME;
		// moveToFirst returns false on an empty result, so an empty list is returned.
		Cursor c = mDb.rawQuery(sql, null);
		if (c != null && c.moveToFirst()) {
			
			int index = c.getColumnIndex(KEY_NAME);
			
			while (!c.isAfterLast()) {
				String keyword = c.getString(index);
				retArray.add(keyword);
				c.moveToNext();
			}
		}
		// If rawQuery returned null this call would throw, unlike the null check above.
		c.close();
		return retArray;
	}
	
	public void addMedicine(String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		// endeffdt is NOT NULL with no default, so it gets the open-ended value
		// '0000-00-00 00:00:00' that every bundled name holds.
		initialValues.put(KEY_ENDEFFDT, "0000-00-00 00:00:00");
		mDb.insert(
				DATABASE_TABLE, null, initialValues);
	}


}
