/*
 * Holds the values read for one medicine on one day and does no checking of its own: a slot
 * accepts any int and any String field may stay null. Each field has a getter and a setter, except
 * remindercount and Takenneeded, which can only be set.
 */
package com.alririx.pillmanager.entity;

/**
 * One medicine on one date: the state of each of its six time slots (a1 to a6) and the
 * fields the sync exchanges for it.
 */
public class MedicineDate {
	/**
	 * Kept as a String, like Date; this class checks no format.
	 */
	private String MedId;
	private String Date;
	/** -1 (no dose in that slot) until set; StartupService sets only the scheduled slots, to 0. */
	private int A1 = -1;
	/**
	 * A2 to A6 start at the same -1 as A1, so a slot that is never set reads as having no dose.
	 */
	private int A2 = -1;
	private int A3 = -1;
	private int A4 = -1;
	private int A5 = -1;
	private int A6 = -1;
	private String MedName;
	private String Medcreatedatetime;
	/**
	 * Only written here; this class gives it no getter.
	 */
	private String remindercount;
	/**
	 * There is one String for each of the six slots plus AlarmSync for the whole record; this
	 * class gives them no default or format.
	 */
	private String Alarm1Sync;
	private String Alarm2Sync;
	private String Alarm3Sync;
	private String Alarm4Sync;
	private String Alarm5Sync;
	private String Alarm6Sync;
	private String AlarmSync;
	private String alert_time;
	/**
	 * Starts as false and, like remindercount, can be set but not read back through this class.
	 */
	private boolean Takenneeded;

	public String getMedId() {
		return MedId;
	}

	public void setMedId(String MedId) {
		this.MedId = MedId;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String Date) {
		this.Date = Date;
	}

	/**
	 * Returns the stored slot value, which stays -1 until a setter changes it.
	 */
	public int getA1() {
		return A1;
	}

	/**
	 * Stores any int without checking it, so values other than -1 and 0 are kept as given.
	 */
	public void setA1(int A1) {
		this.A1 = A1;
	}

	public int getA2() {
		return A2;
	}

	public void setA2(int A2) {
		this.A2 = A2;
	}

	public int getA3() {
		return A3;
	}

	public void setA3(int A3) {
		this.A3 = A3;
	}

	public int getA4() {
		return A4;
	}

	public void setA4(int A4) {
		this.A4 = A4;
	}

	public int getA5() {
		return A5;
	}

	public void setA5(int A5) {
		this.A5 = A5;
	}

	public int getA6() {
		return A6;
	}

	public void setA6(int A6) {
		this.A6 = A6;
	}

	public String getMedName() {
		return MedName;
	}

	public void setMedName(String MedName) {
		this.MedName = MedName;
	}

	public String getMedcreatedatetime() {
		return Medcreatedatetime;
	}

	public void setMedcreatedatetime(String Medcreatedatetime) {
		this.Medcreatedatetime = Medcreatedatetime;
	}

	public void setremindercount(String remindercount) {
		this.remindercount = remindercount;
	}

	public String getAlarm1Sync() {
		return Alarm1Sync;
	}

	public void setAlarm1Sync(String Alarm1Sync) {
		this.Alarm1Sync = Alarm1Sync;
	}

	public String getAlarm2Sync() {
		return Alarm2Sync;
	}

	public void setAlarm2Sync(String Alarm2Sync) {
		this.Alarm2Sync = Alarm2Sync;
	}

	public String getAlarm3Sync() {
		return Alarm3Sync;
	}

	public void setAlarm3Sync(String Alarm3Sync) {
		this.Alarm3Sync = Alarm3Sync;
	}

	public String getAlarm4Sync() {
		return Alarm4Sync;
	}

	public void setAlarm4Sync(String Alarm4Sync) {
		this.Alarm4Sync = Alarm4Sync;
	}

	public String getAlarm5Sync() {
		return Alarm5Sync;
	}

	public void setAlarm5Sync(String Alarm5Sync) {
		this.Alarm5Sync = Alarm5Sync;
	}

	public String getAlarm6Sync() {
		return Alarm6Sync;
	}

	public void setAlarm6Sync(String Alarm6Sync) {
		this.Alarm6Sync = Alarm6Sync;
	}

	public String getAlarmSync() {
		return AlarmSync;
	}

	public void setAlarmSync(String AlarmSync) {
		this.AlarmSync = AlarmSync;
	}

	/**
	 * The lower-case accessor names are the ones callers must use as they stand.
	 */
	public String getalert_time() {
		return alert_time;
	}

	public void setalert_time(String alert_time) {
		this.alert_time = alert_time;
	}

	public void setTakenneeded(boolean Takenneeded) {
		this.Takenneeded = Takenneeded;
	}
}
