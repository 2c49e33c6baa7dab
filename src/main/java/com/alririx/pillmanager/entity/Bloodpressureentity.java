/*
 * Carries one blood pressure reading as strings: systolic, diastolic and heart rate, plus the
 * date, the time and a sync flag. The numeric values stay strings here, so any parsing or range
 * checks have to happen in the code that reads them.
 */
package com.alririx.pillmanager.entity;

public class Bloodpressureentity {
	/**
	 * Starts at 0; setrecid writes it and getId reads it back.
	 */
	private long recid=0;
	private String systolic = "";
	private String diastolic = "";
	/**
	 * Starts empty like the other readings, so a record can exist without a heart rate.
	 */
	private String heart_rate = "";
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Starts as "N"; setSync replaces it with any string, null included.
	 */
	private String Sync = "N";

	public long getId() {
		return this.recid;
	}

	public void setrecid(long recid) {
		this.recid = recid;
	}

	public String getsystolic() {
		return this.systolic;
	}

	public void setsystolic(String systolic) {
		this.systolic = systolic;
	}

	public String getdiastolic() {
		return this.diastolic;
	}

	public void setdiastolic(String diastolic) {

		this.diastolic = diastolic;
	}

	public String getheart_rate() {
		return this.heart_rate;
	}

	public void setheart_rate(String heart_rate) {
		this.heart_rate = heart_rate;
	}

	public String getcreateddate() {
		return this.createddate;
	}

	public void setcreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getcreatedtime() {
		return this.createdtime;
	}

	public void setcreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
	
	public String getSync() {
		return Sync;
	}

	public void setSync(String sync) {
		Sync = sync;
	}
}
