/*
 * Stores one row per survey question in survey_detail_list inside the DatabaseHelper3 database. It
 * records which answer was picked and a current position for each row. open() must run first,
 * because it sets mDb, which every other method uses. CreateSurveyList writes the rows for a
 * survey, getSurveyDeatil reads them back in insertion order, and the two update methods change
 * one row found by its own survey_detail_id. DatabaseHelper3 uses CREATE_TABLE and DROP_TABLE when
 * it builds or clears the schema.
 */
package com.alririx.pillmanager.databasehelper3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.Surveyentity;

import java.util.ArrayList;

public class Survey_Detail_ListHelper {

	private static final String TAG = "survey_detail_listHelper";

	/**
	 * Both fields are set only by open(), and close() releases the helper held here.
	 */
	private DatabaseHelper3 mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */

	public static final String DATABASE_TABLE = "survey_detail_list";

	public static final String KEY_RECID = "survey_detail_id";

	public static final String KEY_SURVEYLIST_ID = "survey_list_id";

	public static final String KEY_QUESTION_ID = "question_id";

	public static final String KEY_ANSWER_ID = "answer_id";

	public static final String KEY_CURRENT_POSITION = "current_position";
	
	/**
	 * Every column except current_position is NOT NULL with no default, so an insert must supply
	 * survey_list_id, question_id and answer_id; current_position defaults to 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE if not exists " + DATABASE_TABLE
			+ " (" + 
			KEY_RECID + " INTEGER PRIMARY KEY " + " AUTOINCREMENT " + " NOT NULL , " + 
			KEY_SURVEYLIST_ID + "  INTEGER NOT NULL, " +
			KEY_QUESTION_ID + "  INTEGER NOT NULL, " +
			KEY_ANSWER_ID + "  INTEGER NOT NULL, " +
			KEY_CURRENT_POSITION + " INTEGER NOT NULL  DEFAULT 0 )";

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
	public Survey_Detail_ListHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Survey_Detail_List DB Helper. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public Survey_Detail_ListHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper3(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Makes one insert per entity, each committed on its own with no enclosing transaction; an
	 * empty list writes nothing. For example, three entities give three rows with new, increasing
	 * survey_detail_id values.
	 */
	public void CreateSurveyList(ArrayList<Surveyentity> SurveyList)
	{
		for(int i=0;i<SurveyList.size();i++)
		{
			Surveyentity SE = SurveyList.get(i);
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_SURVEYLIST_ID, SE.getSurveylistid());
			initialValues.put(KEY_QUESTION_ID, SE.getQuestionID());
			initialValues.put(KEY_ANSWER_ID, SE.getAnswerID());
			initialValues.put(KEY_CURRENT_POSITION, SE.getCurreentPosition());
			mDb.insert(DATABASE_TABLE, null, initialValues);
		}
	}
	
	/**
	 * Returns the raw cursor from mDb; the caller owns it and has to close it.
	 */
	public  Cursor executeQuery(String SQL)
	{
		return mDb.rawQuery(SQL,null);
	}
	
	public  ArrayList<Surveyentity> getSurveyDeatil(int surveylistID)
	{
		ArrayList<Surveyentity> SurveyDeatilList = new ArrayList<Surveyentity>();
		// survey_list_id has INTEGER affinity, so the quoted value, e.g. '7', is compared as the
		// number 7; ordering by the autoincrement key returns rows in insertion order.
		String SQl= "SELECT * FROM "+DATABASE_TABLE+" Where "+KEY_SURVEYLIST_ID+"='"+surveylistID+"'"+" ORDER BY "+KEY_RECID;
		
		Cursor c1 = mDb.rawQuery(SQl, null);
		if (c1 != null && c1.moveToFirst()) {
			SurveyDeatilList.clear();
			
			// Column positions are looked up once, before the loop, and reused for every row.
			int RECID = c1.getColumnIndex(KEY_RECID);
			int SurveyList_ID = c1.getColumnIndex(KEY_SURVEYLIST_ID);
			int Questionsid = c1.getColumnIndex(KEY_QUESTION_ID);
			int AnswerID = c1.getColumnIndex(KEY_ANSWER_ID);
			int currentPosition = c1.getColumnIndex(KEY_CURRENT_POSITION);
			while(!c1.isAfterLast()){
				Surveyentity Sde = new Surveyentity();
				Sde.setrecid(c1.getLong((RECID)));
				Sde.setQuestionID(c1.getInt((Questionsid)));
				Sde.setSurveylistid(c1.getInt((SurveyList_ID)));
				Sde.setAnswerID(c1.getInt((AnswerID)));
				Sde.setCurreentPosition(c1.getInt(currentPosition));

				// The cursor is advanced before the entity is added; the entity was already filled
				// from the current row, so no row is skipped.
				c1.moveToNext();
				SurveyDeatilList.add(Sde);
			}
		}
		if(c1 !=null)
		{
			c1.close();
		}
		// Empty when no row matches the given survey_list_id.
		return SurveyDeatilList;
		
	}
	
	/**
	 * Surveyid is matched against survey_detail_id, the row's own key, not survey_list_id. For
	 * example, (4, 12) sets answer_id to 4 on row 12, and the quoted '4' is stored as an integer
	 * through column affinity.
	 */
	public void UpdateSurveyDeatilAnswerID(int ansid, long Surveyid)
	{
		 String SQLUpdate = "UPDATE "+DATABASE_TABLE+" SET "+KEY_ANSWER_ID+"='"+ansid+"' WHERE "+KEY_RECID+"='"+Surveyid+"'";
		 
		 mDb.execSQL(SQLUpdate);
	}
	/**
	 * Works like the answer update and targets one row by survey_detail_id; a key that matches no
	 * row changes nothing.
	 */
	public void UpdateSurveyDeatilCurrentposition(int position, long Surveyid)
	{
		 String SQLUpdate = "UPDATE "+DATABASE_TABLE+" SET "+KEY_CURRENT_POSITION+"='"+position+"' WHERE "+KEY_RECID+"='"+Surveyid+"'";
		 mDb.execSQL(SQLUpdate);
	}
}
