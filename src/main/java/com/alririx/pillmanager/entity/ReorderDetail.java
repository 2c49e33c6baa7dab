/*
 * Holds one reorder entry: a record id, a prescription data id, a medicine name, a quantity and an
 * order date-time, all as strings that start empty.
 */
package com.alririx.pillmanager.entity;

public class ReorderDetail {

	/**
	 * Read through getId and written through setrecid.
	 */
	private String recid = "";
	public String getId() {
		return this.recid;
	}
	public void setrecid(String recid) {
		this.recid = recid;
	}
	
	/**
	 * Kept as a string here, whereas Prescription and PushNotificationDetail keep a prescription
	 * data id as an int, so callers must convert between the two.
	 */
	private String prescriptiondataid = "";
	public String getprescriptiondataid() {
		return this.prescriptiondataid;
	}

	public void setprescriptiondataid(String prescriptiondataid) {
		this.prescriptiondataid = prescriptiondataid;
	}

	private String medicinename = "";
	public String getmedicinename() {
		return this.medicinename;
	}

	public void setmedicinename(String medicinename) {
		this.medicinename = medicinename;
	}
	
	/**
	 * A string, so the quantity is never parsed or checked.
	 */
	private String quantity="";
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity){
		this.quantity = quantity;
	}

	private String order_datetime="";
	public String getorder_datetime() {
		return this.order_datetime;
	}
	public void setorder_datetime(String order_datetime) {
		this.order_datetime = order_datetime;
	}
	
}
