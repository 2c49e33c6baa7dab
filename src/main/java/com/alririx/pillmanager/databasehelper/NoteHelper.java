/*
 * Stores notes in the SQLite "notes" table through a writable database that open() obtains from a
 * new DatabaseHelper, so open() must run before any other call and close() releases it. On the
 * usual path, notes stay in the table when deleted: deleteSelectedNotes stamps endeffectivedate
 * with the current time and sets synchronous to "D". getNotes returns only rows whose
 * endeffectivedate still equals the placeholder "0000-00-00 00:00:00". addNote sends notes with a
 * positive id to updateNote and inserts the rest, and updateQuerySync rewrites the sync flag of
 * every row at once.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alririx.pillmanager.entity.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteHelper {
	

    private static final String TAG = "NoteHelper";
    
    public static final String KEY_RECID = "recid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_NOTE = "note";
    public static final String KEY_MODIFYDATE = "modifydate";
    public static final String KEY_CREATEDDATE = "createddate";
    public static final String KEY_ENDEFFECTIVEDATE = "endeffectivedate";
    public static final String KEY_SYNCHRONOUS = "synchronous";

  
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public static final String DATABASE_TABLE = "notes";
    /**
     * recid auto-increments, endeffectivedate defaults to the placeholder that getNotes reads as
     * still active, and synchronous defaults to N.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "+DATABASE_TABLE+" (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , title TEXT NOT NULL , note TEXT NOT NULL , modifydate TEXT NOT NULL , createddate TEXT NOT NULL, endeffectivedate TEXT NOT NULL DEFAULT '0000-00-00 00:00:00',synchronous TEXT NOT NULL DEFAULT N)";
	public static final String DROP_TABLE="DROP TABLE IF EXISTS "+DATABASE_TABLE;
    private final Context mCtx;


    public NoteHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Each call builds a new DatabaseHelper; if the database cannot be opened, getWritableDatabase
     * throws SQLException to the caller.
     */
    public NoteHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
    	mDbHelper.close();
    }
    
	/**
	 * For a new note this returns the row id from insert, or -1 if SQLite rejects the row. For an
	 * existing note it returns the number of rows updateNote changed, which is 0 or 1 because
	 * recid is the primary key.
	 */
	public long addNote(Note note) {
		long id =0;
		
		// A note counts as existing only when its id is non-empty and parses to a value above 0,
		// so "0" or an empty id takes the insert branch; a non-numeric id makes Long.valueOf throw
		// NumberFormatException.
		if(!TextUtils.isEmpty(note.getId()) && Long.valueOf(note.getId())>0){
			id = updateNote(note, note.getId());
		}else{
			// A blank end date is replaced with the placeholder because getNotes matches on that
			// exact string, so the new row shows up there.
			if(TextUtils.isEmpty(note.getEndeffectiveDate()))
			{
				note.setEndeffectiveDate("0000-00-00 00:00:00");
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_TITLE, note.getNote());
			initialValues.put(KEY_NOTE, note.getNote());
			initialValues.put(KEY_MODIFYDATE, note.getLastUpdateDate());
			initialValues.put(KEY_CREATEDDATE, note.getCreatedDate());
			initialValues.put(KEY_ENDEFFECTIVEDATE, note.getEndeffectiveDate());
			initialValues.put(KEY_SYNCHRONOUS, note.getSync());
			id = mDb.insert(DATABASE_TABLE, null, initialValues);
		}
		return id;		
    }

	
	/**
	 * Overwrites the title, note text, modify date, end date and sync flag of the row whose recid
	 * equals id, and leaves createddate as it is. A null note returns 0 without touching the
	 * table.
	 */
	public long updateNote(Note note,String id) {
		String[] args={id};
		if(note == null)
			return 0;
		
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, note.getNote());
		values.put(KEY_NOTE, note.getNote());
		values.put(KEY_MODIFYDATE, note.getLastUpdateDate());
		values.put(KEY_ENDEFFECTIVEDATE, note.getEndeffectiveDate());
		values.put(KEY_SYNCHRONOUS,note.getSync());
		
        return mDb.update(DATABASE_TABLE, values, KEY_RECID+"=?", args);	
        
	}
	
    
    /**
     * Removes the row from the table, unlike deleteSelectedNotes; returns true only when at least
     * one row matched.
     */
    public boolean deleteNote(String recid) {
        return mDb.delete(DATABASE_TABLE, KEY_RECID + "=?", new String[]{recid}) > 0;
    }
    
    // we are not deleting records from tables,instead we updating endeffectivedate and sync value.
 	public void deleteSelectedNotes(ArrayList<String> whereIds) {
 		// Any exception in this block is printed and swallowed, so the method returns normally
 		// whether or not rows changed.
 		try {
			// Builds one "?" per id: three ids give "?,?,?,", and the trailing comma is trimmed
			// below to "?,?,?".
			String strIds = "";
			for (int i = 0; i < whereIds.size(); i++) {
				strIds += "?,";
			}
			// An empty list produces no placeholders, and returning here avoids running a query
			// with an empty "IN ()".
			if (strIds.length() <= 0) {
				return;
			}
			strIds = strIds.substring(0, strIds.length() - 1);

			String query = "";
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String endEffDate = df.format(date);
			
			query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_ENDEFFECTIVEDATE
					+ "=?," + KEY_SYNCHRONOUS + "=?"
					+ " WHERE " + KEY_RECID + " IN (" + strIds + ")";

			// The first two slots bind the end date and "D" in the order their "?" appear in SET,
			// and the ids follow from index 2; three ids need five arguments.
			Object[] bindArgs = new Object[whereIds.size() + 2];
			bindArgs[0] = endEffDate;
			bindArgs[1] = "D";
			for (int i = 0; i < whereIds.size(); i++) {
				bindArgs[i + 2] = whereIds.get(i);
			}

			mDb.execSQL(query, bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
     }
 	
 	/**
 	 * Returns only rows whose end date is the placeholder, newest modifydate first, and an empty
 	 * list when none match. Column indexes are looked up once before the loop, and the sync flag
 	 * is not copied into the Note objects.
 	 */
 	public ArrayList<Note> getNotes() {
 		ArrayList<Note> notelist = new ArrayList<Note>();
 		
 		String[] args={"0000-00-00 00:00:00"};
         Cursor c = mDb.query(DATABASE_TABLE, null, KEY_ENDEFFECTIVEDATE+" = ?", args, null, null, KEY_MODIFYDATE + " DESC");
         if (c != null && c.moveToFirst()) {
         	
        	int indexRecid = c.getColumnIndex(KEY_RECID);
     		int indexTitle = c.getColumnIndex(KEY_TITLE);
     		int indexNote = c.getColumnIndex(KEY_NOTE);
     		int indexModifydate = c.getColumnIndex(KEY_MODIFYDATE);
     		int indexCreatedDate = c.getColumnIndex(KEY_CREATEDDATE);
     		int indexEndeffectiveDate = c.getColumnIndex(KEY_ENDEFFECTIVEDATE);
             
          // Loop through all Results
             while (!c.isAfterLast()) {
            	 Note note = new Note();
            		note.setId(c.getString(indexRecid));
            		note.setTitle(c.getString(indexTitle));
            		note.setLastUpdateDate(c.getString(indexModifydate));
            		note.setNote(c.getString(indexNote));
            		note.setCreatedDate(c.getString(indexCreatedDate));
            		note.setEndeffectiveDate(c.getString(indexEndeffectiveDate));
            		notelist.add(note);
                 
                 c.moveToNext();
             }
         }
         c.close();
         return notelist;
 		
 	}
    
    /**
     * The UPDATE has no WHERE clause, so every note row gets syncval.
     */
    public void updateQuerySync(String syncval) {
    	String query = "";
		query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_SYNCHRONOUS
				+ "=?";
        mDb.execSQL(query, new Object[]{syncval});
    }
	
	/**
	 * Runs caller-supplied SQL with no bind arguments; the caller must close the returned Cursor.
	 */
	public Cursor executeQuery(String query) {
		return mDb.rawQuery(query, null);
	}
	
}
