/*
 * Carries one blood glucose reading as strings: the level, the meal type and the unit, plus the
 * date, the time and a sync flag. Every string field starts empty except the flag, which starts as
 * "N".
 */
package com.alririx.pillmanager.entity;

public class BloodGlucoseentity {
	/**
	 * Starts at 0; setrecid writes it and getId reads it back.
	 */
	private long recid=0;
	private String Glucoselevel = "";
	private String Meal_Type = "";
	private String unit = "";
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Starts as "N"; setSync stores whatever string it is given, with no check.
	 */
	private String Sync = "N";

	public long getId() {
		return this.recid;
	}

	public void setrecid(long recid) {
		this.recid = recid;
	}

	public String getGlucoselevel() {
		return this.Glucoselevel;
	}

	/**
	 * The parameter names differ from the field names, but each setter simply replaces its field.
	 */
	public void setGlucoselevel(String grglucoselevel) {
		this.Glucoselevel = grglucoselevel;
	}

	
	public String getMeal_Type() {
		return this.Meal_Type;
	}

	public void setMeal_Type(String gr_mealtype) {
		this.Meal_Type = gr_mealtype;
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

	public String getUnit() {
		return this.unit;
	}

	public void setUnit(String grunit) {
		this.unit = grunit;
	}
	
	public String getSync() {
		return Sync;
	}

	public void setSync(String sync) {
		Sync = sync;
	}
}
