/*
 * Tracks a single survey entry: a record id, a survey list id, a question id, an answer id, a
 * survey name, a status and a current position. The getters and setters read and write these
 * fields in pairs, and nothing links one field to another.
 */
package com.alririx.pillmanager.entity;

public class Surveyentity {
	private long Recid=0;
	private long Surveylistid=0;
	
	/**
	 * These are ints, while the question and answer classes use long ids, so values above the int
	 * range would not fit here.
	 */
	private int QuestionID =0;
	private int AnswerID =0;
	
	
	/**
	 * Starts as "Test1" instead of empty.
	 */
	private String survayname="Test1";
	/**
	 * Has package access, so code in the same package can change it without setstatus. It starts
	 * as "N".
	 */
	String status="N";
	
	/**
	 * Starts at 0; the class never moves or bounds it, so callers manage the position.
	 */
	private int CurreentPosition = 0;
	
	
	
	public long getId() {
		return this.Recid;
	}
	
	public void setrecid(long recid) {
		this.Recid = recid;
	}
	

	public long getSurveylistid() {
		return this.Surveylistid;
	}
	
	public void setSurveylistid(long Surveylistid) {
		this.Surveylistid = Surveylistid;
	}
	
	public int getQuestionID() {
		return this.QuestionID;
	}
	
	public void setQuestionID(int QuestionID) {
		this.QuestionID = QuestionID;
	}
	
	
	public int getAnswerID() {
		return this.AnswerID;
	}
	
	public void setAnswerID(int AnswerID) {
		this.AnswerID = AnswerID;
	}
	
	
	public String getsurvayname() {
		return this.survayname;
	}
	public void setsurvayname(String survayname) {
		this.survayname=survayname;
	}
	
	public int getCurreentPosition() {
		return this.CurreentPosition;
	}
	public void setCurreentPosition(int CurreentPosition) {
		this.CurreentPosition=CurreentPosition;
	}
	
	public String getstatus() {
		return this.status;
	}
	public void setstatus(String status) {
		this.status=status;
	}
	
}
