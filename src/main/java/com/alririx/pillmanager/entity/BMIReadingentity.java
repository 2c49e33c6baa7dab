/*
 * Carries one BMI record as strings: gender, gender type, age, height, weight and the calculated
 * value, plus the date, the time and a sync flag. The class only stores what callers set, so it
 * neither calculates nor checks anything.
 */
package com.alririx.pillmanager.entity;

public class BMIReadingentity {
	/**
	 * Starts at 0 until setrecid is called; getId reads this same field back.
	 */
	private long recid=0;
	private String gender = "";
	private String gender_type = "";
	private String age = "";
	private String height = "";
	private String weight = "";
	/**
	 * Has no initializer, so unlike the other string fields it stays null until setbmi_calculation
	 * is called.
	 */
	private String bmi_calculation;
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Starts as "N" for every new record; setSync accepts any string, null included.
	 */
	private String Sync = "N";

	public long getId() {
		return this.recid;
	}

	public void setrecid(long recid) {
		this.recid = recid;
	}

	public String getgender() {
		return this.gender;
	}

	public void setgender(String gender) {
		this.gender = gender;
	}

	public String getgender_type() {
		return this.gender_type;
	}

	public void setgender_type(String gender_type) {
		this.gender_type = gender_type;
	}

	public String getage() {
		return this.age;
	}

	public void setage(String age) {
		this.age = age;
	}

	public String getheight() {
		return this.height;
	}

	public void setheight(String height) {
		this.height = height;
	}

	public void setweight(String weight) {
		this.weight = weight;
	}

	public String getweight() {
		return this.weight;
	}

	public void setbmi_calculation(String bmi_calculation) {
		this.bmi_calculation = bmi_calculation;
	}

	public String getbmi_calculation() {
		return this.bmi_calculation;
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
