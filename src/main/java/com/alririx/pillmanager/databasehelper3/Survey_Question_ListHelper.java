/*
 * Reads the survey_question_list table, where each row is an autoincrement id plus its question
 * text. After open sets the database handle, getSurveyQuestion turns every row into a
 * SurveyQuestionentity, and close releases the helper.
 */
package com.alririx.pillmanager.databasehelper3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.SurveyQuestionentity;

import java.util.ArrayList;

public class Survey_Question_ListHelper {
	private static final String TAG = "survey_question_listHelper";
	/* private members */
	private DatabaseHelper3 mDbHelper;
	private SQLiteDatabase mDb;
	   
	/* table and column names */
	public static final String DATABASE_TABLE = "survey_question_list";
	
	public static final String KEY_RECID = "question_id";
	public static final String KEY_NAME = "question";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
		+ DATABASE_TABLE;
	
	public static final String CREATE_TABLE = 
		"CREATE TABLE if not exists " + DATABASE_TABLE + " (" +
	    KEY_RECID  + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ," +
		KEY_NAME + " TEXT NOT NULL )";

	
	   /* variable for holding the context */
	   private final Context mCtx;

	   /* Constructor. */
	   public Survey_Question_ListHelper(Context ctx) 
	   {
	    this.mCtx = ctx;
	   }

	   /* Opens the database for writing */
	   public Survey_Question_ListHelper open() throws SQLException 
	   {
	    mDbHelper = new DatabaseHelper3(mCtx);
	    // Must run before getSurveyQuestion, which uses mDb without a null check.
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
	    * Returns all questions in whatever order SQLite yields them, since no ORDER BY is given;
	    * an empty table gives an empty list. synchronized serialises calls only on this helper
	    * instance, not on other helpers opening the same database.
	    */
	   public synchronized ArrayList<SurveyQuestionentity> getSurveyQuestion( ) {
			ArrayList<SurveyQuestionentity> surveyquestionentitylist = new ArrayList<SurveyQuestionentity>();
			String query = "SELECT * FROM " + DATABASE_TABLE ;
			Cursor cursor = mDb.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					SurveyQuestionentity surveyquestionentity = new SurveyQuestionentity();
					// Read with getLong, so the full 64-bit SQLite integer id is kept.
					surveyquestionentity.setQuestionid(cursor.getLong(cursor
							.getColumnIndex(KEY_RECID)));
					surveyquestionentity.setQuestionname(cursor.getString(cursor
							.getColumnIndex(KEY_NAME)));
					
					surveyquestionentitylist.add(surveyquestionentity);
					
					cursor.moveToNext();
				}
			}

			
			cursor.close();
			return surveyquestionentitylist;
		}
}
