package com.alririx.pillmanager.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.Genrateimageenity;

import java.util.ArrayList;

/**
 * Reads and updates the selected flag of each row in generate_image_selection_list.
 */
public class GenrateimageHelper {

	private static final String TAG = "DateHelper";

	private DatabaseHelper3 mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */

	public static final String DATABASE_TABLE = "generate_image_selection_list";
	public static final String KEY_RECID = "recid";
	public static final String KEY_NAME = "name";
	public static final String KEY_SELECTED = "selected";

	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE
			+ " (" +
			KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT," +
			KEY_NAME + " TEXT NOT NULL, " +
			KEY_SELECTED + " TEXT NOT NULL  DEFAULT FALSE)";

	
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
	public GenrateimageHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the generate image DB Helper. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public GenrateimageHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * The SQL is run as given; the caller owns the returned Cursor and must close it.
	 */
	public Cursor executeQuery(String SQL)
	{
		return mDb.rawQuery(SQL,null);
	}
	public void executeQuery1(String SQL) {
		mDb.execSQL(SQL);
	}
	
	public  ArrayList<Genrateimageenity> retivegenrateimage()
	{
		ArrayList<Genrateimageenity> GenrateimageList = new ArrayList<Genrateimageenity>();
	
		 String SQLRetrive = "SELECT * From "+DATABASE_TABLE;
		Cursor c1 =this.executeQuery(SQLRetrive);
		// An empty table returns an empty list.
		if (c1 != null&&c1.moveToFirst()) {
			while(!c1.isAfterLast()){
				 Genrateimageenity image = new Genrateimageenity();
			
				int recid = c1.getInt((c1.getColumnIndex(KEY_RECID)));
				image.setId(recid);
				String name = c1.getString((c1.getColumnIndex(KEY_NAME)));
				image.setName(name);
				String selected = c1.getString((c1.getColumnIndex(KEY_SELECTED)));
				image.setSelected(selected);
				c1.moveToNext();
				GenrateimageList.add(image);
			}
		}
		if(c1 !=null)
		{
			c1.close();
		}
		return GenrateimageList;
		
	}
	public void Update_ClassSearch(int id,String type){
		 String SQLUpdate = "UPDATE "+DATABASE_TABLE+" SET "+KEY_SELECTED+"=? WHERE "+KEY_RECID+"=?";
		 // Bound parameters are used, so the type text needs no quote escaping.
		 mDb.execSQL(SQLUpdate, new Object[]{type, String.valueOf(id)});
	}
	 public boolean checkGenrateclass()
	 {
		 Boolean classvalue = false;
	// Only rows whose selected value equals the string TRUE count. The comparison is
	// case-sensitive, so 'true' does not match.
	String Sqlfetch= "SELECT * From "+DATABASE_TABLE+" where "+KEY_SELECTED+"='TRUE'";
					Cursor c1 = mDb.rawQuery(Sqlfetch,null);
		
					if (c1 != null && c1.moveToFirst()) {
						classvalue= true;
					}else{
						classvalue = false;
					}
					if(c1 !=null)
					{
						c1.close();
					}
					return classvalue;
	 }
}
