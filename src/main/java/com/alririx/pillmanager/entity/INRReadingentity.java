/*
 * Carries one INR reading as strings: the reading, the dosage and where it was taken, plus the
 * date, the time and a sync flag. All of the text fields start empty except the flag.
 */
package com.alririx.pillmanager.entity;

public class INRReadingentity {

	/**
	 * Starts at 0; setrecid writes it and getId reads it back.
	 */
	private long recid=0;
	/**
	 * Kept as a string, so the reading is never parsed or range-checked here.
	 */
	private String reading = "";
	private String dosage = "";
	private String takenwhere = "";
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Starts as "N"; setSync replaces it with any string.
	 */
	private String Sync = "N";

	public long getId() {
		return this.recid;
	}

	public void setrecid(long recid) {
		this.recid = recid;
	}

	public String getreading() {
		return this.reading;
	}

	public void setreading(String reading) {
		this.reading = reading;
	}

	public String getdosage() {
		return this.dosage;
	}

	public void setdosage(String dosage) {
		this.dosage = dosage;
	}

	public String gettakenwhere() {
		return this.takenwhere;
	}

	public void settakenwhere(String takenwhere) {
		this.takenwhere = takenwhere;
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
