/*
 * Opens the app's medicine_names.sqlite database through SQLiteOpenHelper and can overwrite its
 * file with the copy bundled in the app's assets. When the framework creates the database it
 * builds the single medicine_name table from MedicationNamesHelper's statement, and an upgrade
 * drops and rebuilds that table. copyDataBaseFromAssets opens and closes the database first so the
 * file exists at DB_PATH, then replaces it byte for byte.
 */
package com.alririx.pillmanager.databasehelper2;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper2 extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	public static final String DATABASE_NAME = "medicine_names.sqlite";

	/**
	 * Static, so it is reassigned by every constructor call; copyDataBaseFromAssets reads it as
	 * the target file.
	 */
	private static String DB_PATH ;

	// Log cat tag
	private static final String TAG = "NewEcommerse DatabaseHelper Class";

	public DatabaseHelper2(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// dataDir plus /databases/ is where SQLiteOpenHelper keeps its files by default, so this
		// names the same file the helper opens.
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/"
				+ DATABASE_NAME;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE TABLE's
		createTables(db);
		

	}
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// Keeps SQLite out of write-ahead mode, so committed data lives in the main database file
		// rather than in a separate -wal file.
		db.disableWriteAheadLogging();
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs only when DATABASE_VERSION is raised; all rows in medicine_name are lost.
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// Drop Tables
		dropTables(db);

		// CREATE TABLE's
		onCreate(db);
	}

	public void createTables(SQLiteDatabase db) {

		db.execSQL(MedicationNamesHelper.CREATE_TABLE);
	

	}

	public void dropTables(SQLiteDatabase db) {

		// DB-TABLE
		db.execSQL(MedicationNamesHelper.DROP_TABLE);
	
	}
	
	public boolean copyDataBaseFromAssets(Context context) throws IOException {
		String fullPath = DB_PATH;
		// open the database so that it is created if it doesn't exist
		getReadableDatabase();
		// Releases the helper's connection before the file underneath it is replaced; the next
		// open reads the copied file.
		close();
		
		AssetManager assets = context.getResources().getAssets();
		OutputStream output;
		int length;
		InputStream input;
		
		try {

			 input = assets.open(DATABASE_NAME);
		
		} catch (IOException e1) {
		
			e1.printStackTrace();
			return false;
		}
        if(input!=null)
        {
            output = new FileOutputStream(fullPath);
        byte[] buffer = new byte[8000];

        // read returns -1 at end of stream; each pass writes only the bytes read, e.g. a
        // 19000-byte asset is written as 8000, 8000, then 3000.
        while ((length = input.read(buffer)) > 0)
            output.write(buffer, 0, length);

        //close streams
        output.flush();
        output.close();
        input.close();
        return true;
        }
        else
        {
        	return false;
        }
	
	}

}
