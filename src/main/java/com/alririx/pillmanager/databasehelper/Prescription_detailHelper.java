/*
 * Saves prescription records in the prescription_detail table: patient, doctor and pharmacy
 * details plus the prescription text and a sync flag. After open(), addMedicine inserts one row
 * built from a Prescription. updateQuery changes the detail text of one row, and the other updates
 * change the sync flag or created time of every row. deleteAllprescription_details clears the
 * table and resets its id counter, and close() shuts both the database and its helper.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.Prescription;

public class Prescription_detailHelper {
	
	
		private static final String TAG = "PrescriptionHelper";
	    
	    public static final String Pre_RECID= "recid";
	    public static final String Pre_FirstNAME = "firstname";
	    public static final String Pre_Lastname = "lastname";
	    public static final String Pre_DOB = "dateofbirth";
	    public static final String Pre_Address= "address";
	    public static final String Pre_email= "email";
	    public static final String Pre_phone= "phone";
	    public static final String Pre_postcode= "postcode";
	    public static final String Pre_Doctorname= "doctorname";
	    public static final String Pre_Doctoraddress= "doctoraddress";
	    public static final String Pre_Doctoremail= "doctoremail";
	    
	    public static final String Pre_Pharmacyname= "pharmacyname";
	    public static final String Pre_Pharmacyaddress= "pharmacyaddress";
	    public static final String Pre_Pharmacyemail= "pharmacyemail";
	    public static final String Pre_Prescriptiondetail= "prescriptiondetail";
	    public static final String Pre_Comment= "comment";
	    public static final String Pre_Sendto= "sendto";
	    public static final String Pre_Createddatetime= "createddatetime";
	   
	    public static final String Pre_Pharmacycode= "pharmacycode";
	    public static final String Pre_PatientFirstName= "patientfirstName";
	    public static final String Pre_PatientLastName= "patientLastName";
	    
	    public static final String Pre_PatientEmail= "patientEmail";
	    public static final String Pre_PatientUserTelNo= "patientUserTelNo";
	    public static final String Pre_Patientpostcode= "patientpostcode";
	    public static final String Pre_PatientDateofBirth= "patientDateofBirth";
	    public static final String Pre_PatientAddress= "patientAddress";
	    public static final String Pre_Pharmacyid= "pharmacyid";
	    public static final String Pre_CreatedTime = "createdttm";
	    public static final String Pre_prescriptiondataid = "prescriptiondataid";
	    
	    public static final String Pre_Synchronous = "synchronous";
	    
	    

	    private DatabaseHelper mDbHelper;
	    private SQLiteDatabase mDb;

	    public static final String DATABASE_TABLE = "prescription_detail";
	    
	    /**
	     * Most columns are NOT NULL; only comment, pharmacycode and patientUserTelNo accept null.
	     * An explicit null put for any other column overrides its default and makes the insert
	     * fail.
	     */
	    public static final String CREATE_TABLE = "CREATE TABLE if not exists "+DATABASE_TABLE+" (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , firstname TEXT NOT NULL , lastname TEXT NOT NULL , dateofbirth TEXT NOT NULL , address TEXT NOT NULL , email TEXT NOT NULL , phone TEXT NOT NULL , postcode TEXT NOT NULL , doctorname TEXT NOT NULL , doctoraddress TEXT NOT NULL , doctoremail TEXT NOT NULL, pharmacyname TEXT NOT NULL , pharmacyaddress TEXT NOT NULL , pharmacyemail TEXT NOT NULL, prescriptiondetail TEXT NOT NULL, comment TEXT, sendto TEXT NOT NULL, createddatetime TEXT NOT NULL , pharmacycode TEXT, patientfirstName TEXT NOT NULL, patientLastName TEXT NOT NULL, patientEmail TEXT NOT NULL , patientUserTelNo TEXT, patientpostcode TEXT NOT NULL, patientDateofBirth TEXT NOT NULL, patientAddress TEXT NOT NULL, pharmacyid TEXT NOT NULL,createdttm TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N, prescriptiondataid INTEGER NOT NULL  DEFAULT 0 )";
		public static final String DROP_TABLE="DROP TABLE IF EXISTS "+DATABASE_TABLE;
	    private final Context mCtx;


	    public Prescription_detailHelper(Context ctx) {
	        this.mCtx = ctx;
	    }

	    public Prescription_detailHelper open() throws SQLException {
	        mDbHelper = new DatabaseHelper(mCtx);
	        mDb = mDbHelper.getWritableDatabase();
	        return this;
	    }

	    public void close() {
	    	mDb.close();
	    	mDbHelper.close();
	    }
		
		
	    /**
	     * Returns the new recid, or -1 when SQLite rejects the row, since insert returns -1 on
	     * failure instead of throwing. Exceptions from the getters, such as a null created
	     * datetime, are rethrown as a plain Exception carrying the original message.
	     */
	    public long addMedicine(Prescription prescription) throws Exception {
	    	
	    	try {
	            
	    		// createdttm keeps only the text before the first space, so "yyyy-MM-dd HH:mm:ss"
	    		// becomes "yyyy-MM-dd"; a value without a space is stored whole.
	    		String strCreateddatetime=prescription.getcreateddatetime().split(" ")[0];
	    		
	                ContentValues cv = new ContentValues();
	                
	                cv.put(Pre_Address,prescription.getaddress());
	        	    cv.put(Pre_Comment,prescription.getcomment());
	        	    cv.put(Pre_Createddatetime,prescription.getcreateddatetime());
	        	    cv.put(Pre_DOB,prescription.getdateofbirth());
	        	    cv.put(Pre_Doctoraddress,prescription.getdoctoraddress());
	        	    cv.put(Pre_Doctoremail,prescription.getdoctoremail());
	        	    cv.put(Pre_Doctorname,prescription.getdoctorname());
	        	    cv.put(Pre_email,prescription.getemail());
	        	    cv.put(Pre_FirstNAME,prescription.getfirstname());
	        	    cv.put(Pre_Lastname,prescription.getlastname());
	        	    cv.put(Pre_Pharmacyaddress,prescription.getpharmacyaddress());
	        	    cv.put(Pre_Pharmacycode,prescription.getpharmacycode());
	        	    cv.put(Pre_Pharmacyemail,prescription.getpharmacyemail());
	        	    cv.put(Pre_Pharmacyid,prescription.getpharmacyid());
	        	    cv.put(Pre_Pharmacyname,prescription.getpharmacyname());
	        	    cv.put(Pre_phone,prescription.getphone());
	        	    cv.put(Pre_postcode,prescription.getpostcode());
	        	    cv.put(Pre_Prescriptiondetail,prescription.getprescriptiondetail());
	        	    cv.put(Pre_Sendto,prescription.getsendto());
	        	    cv.put(Pre_CreatedTime,strCreateddatetime);
	        	    cv.put(Pre_PatientAddress,prescription.getpatientAddress());
	        	    
	        	    cv.put(Pre_PatientDateofBirth,prescription.getpatientDateofBirth());
	        	    cv.put(Pre_PatientEmail,prescription.getpatientEmail());
	        	    cv.put(Pre_PatientFirstName,prescription.getpatientFirstName());
	        	    cv.put(Pre_PatientLastName,prescription.getpatientLastName());
	        	    cv.put(Pre_PatientUserTelNo,prescription.getpatientUserTelNo());
	        	    cv.put(Pre_Patientpostcode,prescription.getpatientpostcode());
	        	    cv.put(Pre_prescriptiondataid,prescription.getpre_valueprescriptiondataid());
	        	    cv.put(Pre_Synchronous,prescription.getsync());
	                return mDb.insert(DATABASE_TABLE, null, cv);
	        } catch (Exception e) {
	        	throw new Exception("Error while insterting prescription...\n" + e.toString());
	        	}
		}
	    
	    /**
	     * Runs caller-supplied SQL with no bind arguments; the caller must close the returned
	     * Cursor.
	     */
	    public Cursor executeQuery(String query) {
			return mDb.rawQuery(query, null);
		}
	    
	    /**
	     * Both values are bound as strings, so a null argument becomes the text "null"; only the
	     * row whose recid equals rcid changes.
	     */
	    public void updateQuery(String prescriptiondetail,String rcid)
	    {
	    	String query="";
	    	query="UPDATE "+DATABASE_TABLE+" SET "+Pre_Prescriptiondetail+"=? Where "+Pre_RECID+"=?";
	    	mDb.execSQL(query, new Object[]{String.valueOf(prescriptiondetail), String.valueOf(rcid)});
	    	
	    }
	    
	    /**
	     * The UPDATE has no WHERE clause, so every row gets syncval.
	     */
	    public void updateQuerySync(String syncval)
	    {
	    	String query="";
	    	query="UPDATE "+DATABASE_TABLE+" SET "+Pre_Synchronous+"=?";
	    	mDb.execSQL(query, new Object[]{syncval});
	    	
	    }
	    
	    /**
	     * For every row, copies createdttm, which addMedicine stores as the date-only value, into
	     * createddatetime and sets synchronous back to 'N'.
	     */
	    public void updateQueryCreateDatetime()
	    {
	    	String query="";
	    	query="UPDATE "+DATABASE_TABLE+" SET "+Pre_Createddatetime+"="+Pre_CreatedTime+","+Pre_Synchronous+"='N'";
	    	mDb.execSQL(query);
	    }
	    
	    
	    public void deleteAllprescription_details() {
	    	// Deleting this table's SQLITE_SEQUENCE entry resets AUTOINCREMENT, so the next insert
	    	// gets recid 1 again.
	    	mDb.delete("SQLITE_SEQUENCE", "name='"+DATABASE_TABLE+"'", null);
	        mDb.delete(DATABASE_TABLE, null, null);
	    }

}
