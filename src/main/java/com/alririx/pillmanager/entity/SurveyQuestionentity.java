/*
 * Holds one survey question as a long id that starts at 0 and a name that starts empty.
 */
package com.alririx.pillmanager.entity;

public class SurveyQuestionentity {
	private long Questionid=0;
	private String Questionname="";
	
	public long getQuestionid() {
		return this.Questionid;
	}
	public void setQuestionid(long Questionid){
		this.Questionid=Questionid;
	}
	

	
	public String getQuestionname() {
		return this.Questionname;
	}
	public void setQuestionname(String Questionname) {
		this.Questionname=Questionname;
	}
}
