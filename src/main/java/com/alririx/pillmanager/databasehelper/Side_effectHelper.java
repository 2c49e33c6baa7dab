/*
 * Keeps side-effect reports in the side_effect table through the writable database that open()
 * gets from DatabaseHelper, so open() has to run before any other method, and close() releases
 * both handles. AddSideeffect and UpdateSideeffect flatten a list of sideeffectclassentry objects
 * into one text column and stamp the row with the current time. Rows whose send column is 'N' are
 * read back by getSideeffectMedicinesaccingN. updaterecid then gives such a row a new recid and
 * sets send to 'Y'.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.sideeffectclassentry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Side_effectHelper {
	public static final String DATABASE_TABLE = "side_effect";

	private static final String TAG = "side_effect";

	public static final String KEY_RECID = "recid";
	public static final String KEY_SYM_MEDICINCE = "system_medicine";
	public static final String KEY_DESC = "description";
	public static final String KEY_RPT_PHARMACY = "report_pharmacy";
	public static final String KEY_RPT_SURGERY = "report_surgery";
	public static final String KEY_CREATEDATETIME = "createddatetime";
	/**
	 * Holds 'N' or 'Y'. AddSideeffect never sets it, so new rows take the column default.
	 */
	public static final String Key_Send = "send";
	

	/**
	 * Database creation sql statement
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists "
			+ DATABASE_TABLE + " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY  AUTOINCREMENT  " + "NOT NULL , "
			+ KEY_SYM_MEDICINCE + " TEXT NOT NULL , " + KEY_DESC
			+ " TEXT NOT NULL, " + KEY_RPT_PHARMACY + " TEXT NOT NULL, "
			+ KEY_RPT_SURGERY + " TEXT NOT NULL, " + KEY_CREATEDATETIME
			+ " TEXT NOT NULL, " + Key_Send
			+ " TEXT NOT NULL DEFAULT N )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public Side_effectHelper(Context ctx) {
		this.mCtx = ctx;
	}

	public Side_effectHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close return type: void
	 */
	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert. Unlike UpdateSideeffect, this
	 * method takes the description before the two report arguments.
	 */
	public long AddSideeffect(ArrayList<sideeffectclassentry> sim_nameArray,
			String effect_desc, String pharmacy_report, String surg_report) {

		SimpleDateFormat sdf_full = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		String date_full = sdf_full.format(new java.util.Date());

		ContentValues values = new ContentValues();
		// medicines are stored as "name~manufacturer~batchno~date" joined by "|"
		String sim_name = "";
		for (sideeffectclassentry se_object : sim_nameArray) {
			// CheckStringEmpty turns blank fields into a single space, so every entry still yields
			// four '~'-separated parts: name A, maker M, no batch and date D give "A~M~ ~D".
			sim_name += CheckStringEmpty(se_object.getMedicinename());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getManufacturer());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getMedicineBatchno());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getMedicinedate());
			sim_name += "|";

		}
		// Removes only the trailing '|' added after the last entry. An empty list leaves the
		// string empty, and that empty value is stored.
		if (sim_name.length() > 0)
			sim_name = sim_name.substring(0, sim_name.length() - 1);
		values.put(KEY_SYM_MEDICINCE, sim_name);
		values.put(KEY_DESC, effect_desc);
		values.put(KEY_RPT_PHARMACY, pharmacy_report);
		values.put(KEY_RPT_SURGERY, surg_report);
		values.put(KEY_CREATEDATETIME, date_full);
		return mDb.insert(DATABASE_TABLE, null, values);
	}

	String CheckStringEmpty(String str) {
		if (TextUtils.isEmpty(str))
			str = " ";

		return str;
	}

	public long UpdateSideeffect(long recid,
			ArrayList<sideeffectclassentry> sim_nameArray, String pharmacy_report,
			String surg_report, String effect_desc) {

		SimpleDateFormat sdf_full = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		String date_full = sdf_full.format(new java.util.Date());

		ContentValues values = new ContentValues();
		String sim_name = "";
		for (sideeffectclassentry se_object : sim_nameArray) {
			sim_name += CheckStringEmpty(se_object.getMedicinename());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getManufacturer());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getMedicineBatchno());
			sim_name += "~";
			sim_name += CheckStringEmpty(se_object.getMedicinedate());
			sim_name += "|";

		}
		if (sim_name.length() > 0) {
			sim_name = sim_name.substring(0, sim_name.length() - 1);
		}
		values.put(KEY_SYM_MEDICINCE, sim_name);
		values.put(KEY_DESC, effect_desc);
		values.put(KEY_RPT_PHARMACY, pharmacy_report);
		values.put(KEY_RPT_SURGERY, surg_report);
		values.put(KEY_CREATEDATETIME, date_full);
		// Returns the number of rows changed, which is 0 when no row has that recid. Every update
		// also overwrites createddatetime with the current time.
		return mDb.update(DATABASE_TABLE, values, KEY_RECID + "=" + recid, null);
	}




	public Cursor getSideeffectMedicinesaccingN() {

		// The char 'N' is concatenated into the string, which produces the clause send='N'.
		String selectQuery = "SELECT *  FROM " + Side_effectHelper.DATABASE_TABLE
				+ " WHERE send='" + 'N' + "'";
		return mDb.rawQuery(selectQuery, null);

	}

	public void updaterecid(long  recid_new,long  recid) {

		// Changes the row's primary key from recid to recid_new in the same statement that sets
		// send to 'Y'. If recid_new is already in use, the primary-key constraint makes execSQL
		// throw.
		String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_RECID + "='"
				+ recid_new + "',"+Key_Send+"='Y' WHERE " + KEY_RECID + "='" + recid
				+ "'";

		mDb.execSQL(query);

	}
	public void executeQuery(String query) {


		// Runs a statement that returns no rows. For a SELECT, use executeQueryReturn, which hands
		// back an open Cursor that the caller must close.
		mDb.execSQL(query);

	}
	public Cursor executeQueryReturn(String query) {

		return mDb.rawQuery(query, null);
	}
}
