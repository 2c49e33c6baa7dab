/*
 * Keeps a list of countries, each with a name, code and currency symbol, in the
 * pharmacycountrylist table. Unlike helpers that wait for open(), the constructor opens the
 * database itself, so the object is ready at once; close() still has to be called to release it.
 * addCountry appends rows, getPharmacyCountry reads them all back, and deleteAllData empties the
 * table. No uniqueness is enforced, so replacing the list needs deleteAllData before addCountry,
 * or rows pile up.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.PharmacyCountryList;

import java.util.ArrayList;

public class PharmacyCountryListHelper {
		
	public static final String KEY_RECID = "recid";
    public static final String KEY_NAME = "country_name";
    public static final String KEY_CODE = "country_code";
    public static final String KEY_CURRENCY_SYMBOLE = "currency_symbole";
    
    private static final String TAG = "CountrySearchHelper";
    
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public static final String DATABASE_TABLE = "pharmacycountrylist";
    private Context mCtx;
    
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "+DATABASE_TABLE+" (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,country_name TEXT ,country_code TEXT ,currency_symbole TEXT )";
	public static final String DROP_TABLE="DROP TABLE IF EXISTS "+DATABASE_TABLE;
    
	
	public PharmacyCountryListHelper(Context ctx) {
        this.mCtx = ctx;
        // Because open() runs here, callers need not call it; a second call replaces mDbHelper
        // with a new instance.
        open();
    }
	
	// -----------database operation------open and close
	public PharmacyCountryListHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Inserts one row per entry with no duplicate check. insert reports SQLite failures by
	 * returning -1, and that result is ignored, so only runtime errors such as a null list or
	 * element escape.
	 */
	public void addCountry(ArrayList<PharmacyCountryList> countrylist) throws Exception {
		
            for (int i = 0; i < countrylist.size(); i++) {
            	ContentValues cv = new ContentValues();
        		
        		cv.put(KEY_NAME,countrylist.get(i).getName());
        		cv.put(KEY_CODE,countrylist.get(i).getCode());
        		cv.put(KEY_CURRENCY_SYMBOLE,countrylist.get(i).getCurrency_symbole());            
        		
                mDb.insert(DATABASE_TABLE, null, cv);
            }
	}
	
	/**
	 * Reads every row in table order, and recid is not copied onto the returned objects. An empty
	 * table gives an empty list.
	 */
	public ArrayList<PharmacyCountryList> getPharmacyCountry(){
		
		
		ArrayList<PharmacyCountryList> countrylist=new ArrayList<PharmacyCountryList>();
		
		String query = "SELECT * FROM " + DATABASE_TABLE;
		Cursor cur = mDb.rawQuery(query, null);
		if(cur !=null && cur.moveToFirst()){
			while (cur.isAfterLast() == false) {
				PharmacyCountryList country=new PharmacyCountryList();
				country.setName(cur.getString(cur.getColumnIndex(KEY_NAME)));
				country.setCode(cur.getString(cur.getColumnIndex(KEY_CODE)));
				country.setCurrency_symbole(cur.getString(cur.getColumnIndex(KEY_CURRENCY_SYMBOLE)));
				countrylist.add(country);
				cur.moveToNext();
			}
		}
		
		cur.close();
		
		return countrylist;
	}
	
	
	/**
	 * Removes all rows but leaves the AUTOINCREMENT counter alone, so new recids continue after
	 * the previous highest one.
	 */
	public void deleteAllData() {
        mDb.delete(DATABASE_TABLE, null, null);
    }
	
	
}
