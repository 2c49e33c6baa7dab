package com.alririx.pillmanager.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.SurveyAnswerentity;

import java.util.ArrayList;

/**
 * Reads the survey_answer_list table, which DatabaseHelper3 creates.
 */
public class Survey_Answer_ListHelper {

	private static final String TAG = "survey_answer_listHelper";

	private DatabaseHelper3 mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */

	public static final String DATABASE_TABLE = "survey_answer_list";
	/**
	 * The answer primary key column is named answer_id, the same name Survey_Detail_ListHelper
	 * uses for its answer reference.
	 */
	public static final String KEY_RECID = "answer_id";

	public static final String KEY_NAME = "answer";

	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE
			+ " (" + KEY_RECID
			+ " INTEGER PRIMARY KEY " + " AUTOINCREMENT " + " NOT NULL ," + KEY_NAME
			+ " TEXT NOT NULL )";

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
	public Survey_Answer_ListHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Survey DB Helper. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public Survey_Answer_ListHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns every answer, unordered; the list is empty when the table is empty.
	 */
	public synchronized ArrayList<SurveyAnswerentity> getSurveyAnswer() {
		ArrayList<SurveyAnswerentity> QuestionArray= new ArrayList<SurveyAnswerentity>();
		String Sql = "SELECT * FROM "+DATABASE_TABLE;
		Cursor c1 = mDb.rawQuery(Sql, null);
		if (c1 != null && c1.moveToFirst()) {
			while(!c1.isAfterLast()){
				SurveyAnswerentity Sde = new SurveyAnswerentity();
				Sde.setrecid(c1.getLong((c1.getColumnIndex(KEY_RECID))));
				Sde.setAnswername(c1.getString((c1.getColumnIndex(KEY_NAME))));
				QuestionArray.add(Sde);
				c1.moveToNext();
			}
		}
		
		// Would throw if rawQuery returned null, unlike the guarded check above.
		c1.close();
		return QuestionArray;
		
	}
}
