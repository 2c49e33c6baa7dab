/*
 * Describes one medicine schedule as plain fields: name, type, times, quantity, number of days,
 * days of the week, start date, creation time, end date, reorder reminder, an indefinite marker
 * and a sync flag. Almost every value is a string, so callers must parse and check the numbers and
 * dates themselves. The class only stores values and performs no cross-field checks, so nothing
 * ties the start date to the end date or the number of days to the days-of-week string.
 */
package com.alririx.pillmanager.entity;

public class Medicine {

	/**
	 * The id is a string that starts empty, unlike the long record ids in the reading classes.
	 */
	private String id = "";
	private String name = "";
	private String type = "";
	private String Times = "";
	private String quantity = "";
	private String numberOfDays = "";
	/**
	 * Starts as seven '0' characters; the setter accepts a string of any length.
	 */
	private String daysOfWeek = "0000000";
	private String startDate = "";
	private String Createtime = "";
	/**
	 * A primitive boolean, so it reads as false until setTakenWhenNeeded is called.
	 */
	private boolean takenWhenNeeded;
	/**
	 * Starts as an all-zero string in date-time layout rather than empty, so code that reads it
	 * cannot tell "never set" apart from a stored value of the same text.
	 */
	private String endeffdate="0000-00-00 00:00:00";
	/**
	 * A primitive int that starts at 0.
	 */
	private int reminderofreorder=0;
	private String indefinite_time="";
	/**
	 * Starts as "N"; setsync accepts any string.
	 */
	private String sync="N";
	
	
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String times) {
		Times = times;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(String numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	/**
	 * The accessor names use mixed case, but both read and write the lowercase field
	 * reminderofreorder.
	 */
	public void setReminderOfReorder(int reminderofreorder) {
		this.reminderofreorder = reminderofreorder;
	}

	public int getReminderOfReorder() {
		return this.reminderofreorder;
	}
	
	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}
	
	public void setTakenWhenNeeded(boolean takenWhenNeeded) {
		this.takenWhenNeeded = takenWhenNeeded;
	}

	public boolean isTakenWhenNeeded() {
		return this.takenWhenNeeded;
	}
	public void setendeffdate(String endeffdate) {
		this.endeffdate = endeffdate;
	}

	public String getendeffdate() {
		return this.endeffdate;
	}
	
	public void setindefinite_time(String indefinite_time) {
		this.indefinite_time = indefinite_time;
	}

	public String getindefinite_time() {
		return this.indefinite_time;
	}
	
	public void setsync(String sync) {
		this.sync = sync;
	}

	public String getsync() {
		return this.sync;
	}
}
