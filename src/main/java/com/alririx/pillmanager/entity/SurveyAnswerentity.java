/*
 * Holds one survey answer as a long id and a name.
 */
package com.alririx.pillmanager.entity;

public class SurveyAnswerentity {
	private long Answerid=0;
	private String Answername="";
	
	public long getAnswerid() {
		return this.Answerid;
	}
	/**
	 * Despite its name, setrecid writes Answerid, which getAnswerid reads back.
	 */
	public void setrecid(long recid){
		this.Answerid=recid;
	}
	

	
	public String getAnswername() {
		return this.Answername;
	}
	public void setAnswername(String Answername) {
		this.Answername=Answername;
	}
}
