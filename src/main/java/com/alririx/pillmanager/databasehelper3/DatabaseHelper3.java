/*
 * Manages the Survey.sqlite database at version 2, which the survey and image-selection helpers
 * each open through their own instance. A new install gets all six tables from createTables, while
 * an install at version 1 only gains sync_selection_list through onUpgrade, keeping its existing
 * rows. copyDataBaseFromAssets replaces the database file with the bundled asset of the same name,
 * after opening and closing the database so the file exists.
 */
package com.alririx.pillmanager.databasehelper3;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper3 extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	public static final String DATABASE_NAME = "Survey.sqlite";

	/**
	 * Static and reset by every constructor; copyDataBaseFromAssets writes to this path.
	 */
	private static String DB_PATH ;

	// Log cat tag
	private static final String TAG = "NewEcommerse DatabaseHelper Class";
	Context context;
	public DatabaseHelper3(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/"
				+ DATABASE_NAME;
		this.context = context;

	}
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// Without write-ahead logging the data is kept in the single main file rather than split
		// into a -wal file.
		db.disableWriteAheadLogging();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE TABLE's
		createTables(db);
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// version 2 added the sync selection table
		if(oldVersion<2){
			// For an upgrade from 1 to 2, oldVersion 1 is below 2, so this table is added; IF NOT
			// EXISTS leaves an existing table untouched.
			db.execSQL("CREATE TABLE if not exists sync_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE,FirstTimeSyncProcess TEXT DEFAULT Y)");
		}
	}

	public void createTables(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE if not exists survey_question_list (question_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,question TEXT NOT NULL )");
		db.execSQL(Survey_Answer_ListHelper.CREATE_TABLE);
		db.execSQL(Survey_Detail_ListHelper.CREATE_TABLE);
		// The three status flags start as 'N' and the time columns may stay null until set.
		db.execSQL("CREATE TABLE if not exists survey_list (survey_list_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , survey_name TEXT NOT NULL , push_id INTEGER NOT NULL ,survey_id INTEGER NOT NULL ,survey_started TEXT NOT NULL  DEFAULT N ,survey_start_time TEXT,survey_finished TEXT NOT NULL  DEFAULT N ,survey_end_time TEXT,survey_sent TEXT NOT NULL  DEFAULT N )");
		db.execSQL(GenrateimageHelper.CREATE_TABLE);
		// The same statement as in onUpgrade, so fresh and upgraded installs end with the same
		// sync_selection_list schema.
		db.execSQL("CREATE TABLE if not exists sync_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE,FirstTimeSyncProcess TEXT DEFAULT Y)");

	

	}

	public void dropTables(SQLiteDatabase db) {

		// DB-TABLE
		db.execSQL("DROP TABLE IF EXISTS survey_question_list");
		db.execSQL(Survey_Answer_ListHelper.DROP_TABLE);
		db.execSQL(Survey_Detail_ListHelper.DROP_TABLE);
		db.execSQL("DROP TABLE IF EXISTS survey_list");
		db.execSQL(GenrateimageHelper.CREATE_TABLE);
	}
	
	public boolean copyDataBaseFromAssets(Context context) throws IOException {
		String fullPath = DB_PATH;
		// open the database so that it is created if it doesn't exist
		getReadableDatabase();
		// Closing first keeps this helper from holding a connection on the file that is about to
		// be overwritten.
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
            // FileOutputStream truncates the existing database file, so the asset fully replaces
            // it.
            output = new FileOutputStream(fullPath);
        byte[] buffer = new byte[8000];

        // Stops when read returns -1; only the bytes read in each pass are written, so a short
        // last chunk adds no padding.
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
