package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data access for the reorder_detail table. open() must be called before use.
 */
public class ReorderdetailHelper {
	
	
	
	public static final String DATABASE_TABLE = "reorder_detail";
	
	private static final String TAG = "Reorder_detailHelper";
	private final Context mCtx;
	public static final String Re_Prescriptiondataid = "Prescriptiondataid";
	public static final String Re_medicinename = "medicinename";
	public static final String Re_order_datetime = "order_datetime";
	public static final String Re_quantity = "quantity";
	public static final String Re_RECID = "recid";
	
	
	  
	/**
	 * Database creation sql statement
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE + " (" + Re_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT  " + "NOT NULL , "+ Re_Prescriptiondataid +" TEXT NOT NULL , " + Re_medicinename +" TEXT NOT NULL , " + Re_order_datetime +" TEXT NOT NULL , " + Re_quantity +" TEXT NOT NULL )";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	
		
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

		
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx the Context within which to work
	 */
	public ReorderdetailHelper(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * Open the database for writing.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public ReorderdetailHelper open() throws SQLException {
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
	 * Create a new reorder entry dated today. If the entry is
	 * successfully created return the new rowId for it, otherwise return
	 * a -1 to indicate failure.
	 * 
	 * @param medicinename
	 * @param quantity
	 * @param prescriptiondataid
	 * 
	 * @return rowId or -1 if failed
	 */
	public long addMedicine(String medicinename,String quantity,String prescriptiondataid)throws Exception {
		try {
			// Only the date part is stored, so order_datetime holds values like "2020-01-02" with
			// no time.
			SimpleDateFormat  format = new SimpleDateFormat ("yyyy-MM-dd");
			String date = format.format(new Date());
			ContentValues initialValues = new ContentValues();
			initialValues.put(ReorderdetailHelper.Re_medicinename, medicinename);
			initialValues.put(ReorderdetailHelper.Re_order_datetime, date);
			initialValues.put(ReorderdetailHelper.Re_Prescriptiondataid, prescriptiondataid);
			initialValues.put(ReorderdetailHelper.Re_quantity, quantity);
			return mDb.insert(ReorderdetailHelper.DATABASE_TABLE, null, initialValues);
		} catch (Exception e) {
			throw new Exception("Error while insterting prescription..." + "\n" + e.toString()
					);
		}
	}
	/**
	 * Create a new reorder entry dated with the date part of auditdate.
	 * 
	 * @param medicinename
	 * @param quantity
	 * @param prescriptiondataid
	 * @param auditdate
	 */
	public void addReorder(String medicinename,String quantity,String prescriptiondataid,String auditdate) {
		
			// Keeps the text before the first space. "2020-01-02 10:00:00" gives "2020-01-02", and
			// a value with no space is stored whole. A null auditdate throws.
			String audit[] = auditdate.split(" ");
			
			String date = audit[0];
			ContentValues initialValues = new ContentValues();
			initialValues.put(ReorderdetailHelper.Re_medicinename, medicinename);
			initialValues.put(ReorderdetailHelper.Re_order_datetime, date);
			initialValues.put(ReorderdetailHelper.Re_Prescriptiondataid, prescriptiondataid);
			initialValues.put(ReorderdetailHelper.Re_quantity, quantity);
			 mDb.insert(ReorderdetailHelper.DATABASE_TABLE, null, initialValues);
		
	}


	/**
	 * Return a Cursor over all reorder entries
	 * 
	 * @return Cursor over all reorder entries
	 */
	public Cursor getReorderMedicines() {
		return mDb.rawQuery("SELECT *  FROM " + DATABASE_TABLE, null);
	}
	
	
	public Cursor executeQuery(String sql){
		
		Cursor mCursor = null;
		
			mCursor =
				mDb.rawQuery(sql, null);
		
		return mCursor;
	}
	
	/**
	 * Deletes all reorder entries and resets the table's autoincrement counter.
	 */
	public void deleteAllreorderdetail(){

		// Removing this table's SQLITE_SEQUENCE row makes AUTOINCREMENT start recid again at 1
		// after the rows are deleted.
		String where1 = "name" + "=" + "'" +ReorderdetailHelper.DATABASE_TABLE+ "'";


		mDb.delete("SQLITE_SEQUENCE", where1, null);
		mDb.delete(ReorderdetailHelper.DATABASE_TABLE, null, null);
		

	}
}
