/*
 * Keeps a list of sync options in sync_selection_list; each option has a name, a selected flag and
 * a first-time-sync flag, all stored as text. After open, callers read every option with
 * retivegenrateimage, change one option's flags by record id with the two update methods, and ask
 * checkGenrateclass whether any option is selected. Two pass-through methods also run arbitrary
 * SQL on the same handle, and close releases the helper.
 */
package com.alririx.pillmanager.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.Sync_Optionentity;

import java.util.ArrayList;

public class SyncselectionHelper {
	private static final String TAG ="DateHelper";
    /* private members */
    private DatabaseHelper3 mDbHelper;
    private SQLiteDatabase mDb;
   
    /* table and column names */
    public static final String DATABASE_TABLE = "sync_selection_list";
    
    public static final String KEY_RECID = "recid";
    public static final String KEY_NAME = "name";
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_FIRSTTIMESYNCPROCESS = "FirstTimeSyncProcess";
    
 
    
    /**
     * checkGenrateclass counts selected as set only when it holds exactly TRUE, so writers must
     * use that spelling.
     */
    public static final String CREATE_TABLE = 
	  	   "CREATE TABLE if not exists " + DATABASE_TABLE + " (" +
	  	    KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT," +
	  	   KEY_NAME  + " TEXT NOT NULL, " +
	  	   KEY_SELECTED  + " TEXT NOT NULL  DEFAULT FALSE," +
	  	   KEY_FIRSTTIMESYNCPROCESS+ " TEXT DEFAULT Y)" 
	  	   ;
		
    	
    	public static final String DROP_TABLE= "DROP TABLE IF EXISTS " + DATABASE_TABLE;   
    
    /* variable for holding the context */
    private final Context mCtx;
    
    /* Constructor. */
    public SyncselectionHelper(Context ctx) 
    {
        this.mCtx = ctx;
    }
  
    /* Opens the database for writing */
    public SyncselectionHelper open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper3(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /* Function that closes the database pointer. Not making a call to this 
       function would result in a leakage. */
    public void close() 
    {
        mDbHelper.close();
    }
    
    /**
     * Returns the cursor as is; the caller owns it and must close it.
     */
    public Cursor executeQuery(String query) {
		return mDb.rawQuery(query, null);
	}
	
	/**
	 * Runs a statement that returns no rows; SQL errors surface as SQLException.
	 */
	public void executeQuery1(String query){
    	mDb.execSQL(query);
    	
    }
    
    /**
     * Sets the first-time flag on the entity from the stored column value. moveToNext
     * runs before add, which works because the entity is already filled in.
     */
    public ArrayList<Sync_Optionentity> retivegenrateimage() {
		// One entity per row; an empty table or a null cursor gives an empty list.
		ArrayList<Sync_Optionentity> syncOptions = new ArrayList<Sync_Optionentity>();
		String query = "SELECT * From "+DATABASE_TABLE;
		Cursor cursor = mDb.rawQuery(query, null);
		Sync_Optionentity sync_Optionentityobj;
		if (cursor != null && cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				 sync_Optionentityobj = new Sync_Optionentity();
				sync_Optionentityobj.setId(cursor.getInt(cursor
						.getColumnIndex(KEY_RECID)));
				sync_Optionentityobj.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				sync_Optionentityobj.setSelected(cursor.getString(cursor
						.getColumnIndex(KEY_SELECTED)));
				sync_Optionentityobj.setFirstTimeSyncProcess(cursor.getString(cursor
						.getColumnIndex(KEY_FIRSTTIMESYNCPROCESS)));
				
				cursor.moveToNext();
				syncOptions.add(sync_Optionentityobj);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return syncOptions;
	}
    
    public void Update_ClassSearch(int RecId,String value) 
    {
    	// The value is bound as a parameter while the record id is concatenated into the SQL;
    	// String.valueOf turns a null value into the text null, so the NOT NULL column still
    	// accepts it.
    	String query="UPDATE "+ DATABASE_TABLE + " SET "+KEY_SELECTED+"=? WHERE "+KEY_RECID+"='"+RecId+"'";
    	mDb.execSQL(query, new Object[]{String.valueOf(value)});
    }
    
    public void Update_FirstSyncProcess(int RecId,String value) 
    {
    	// Same pattern as Update_ClassSearch but for the first-time flag; an id with no row
    	// changes nothing.
    	String query="UPDATE "+ DATABASE_TABLE + " SET "+KEY_FIRSTTIMESYNCPROCESS+"=? WHERE "+KEY_RECID+"='"+RecId+"'";
    	mDb.execSQL(query, new Object[]{String.valueOf(value)});
    }
    
    public boolean checkGenrateclass()
    {
    	Boolean imageselcted=false;
    	// SQLite's default text comparison is case-sensitive: rows holding TRUE and FALSE give
    	// true, while rows holding true and FALSE give false.
    	String query = "SELECT * From "+DATABASE_TABLE+" where "+KEY_SELECTED +"='TRUE'";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			imageselcted= true;
		}
		else
			imageselcted =false;
		if (cursor != null) {
			cursor.close();
		}
    	
    	return imageselcted;
    }
}
