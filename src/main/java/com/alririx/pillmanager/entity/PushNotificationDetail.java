/*
 * Holds one push notification as strings for its id, push id, message, date, status and view
 * value, plus an int prescription data id. Because the class is Serializable, an instance can be
 * written out whole with Java serialization.
 */
package com.alririx.pillmanager.entity;

import java.io.Serializable;

public class PushNotificationDetail implements Serializable {

	/**
	 * The accessors drop the field prefix: getReID and setReID read and write push_ReID.
	 */
	private String push_ReID = "";
	public String getReID() {
		return push_ReID;
	}

	public void setReID(String pushReID) {
		this.push_ReID = pushReID;
	}

	/**
	 * getPushid and setPushid map to Push_Pushid.
	 */
	private String Push_Pushid = "";
	public String getPushid() {
		return Push_Pushid;
	}

	public void setPushid(String pushid) {
		this.Push_Pushid = pushid;
	}

	private String Push_Message = "";
	public String getPush_Message() {
		return this.Push_Message;
	}

	public void setPush_Message(String pushMessage) {
		this.Push_Message = pushMessage;
	}

	private String Push_Date = "";
	public String getPush_Date() {
		return this.Push_Date;
	}

	public void setPush_Date(String pushDate) {
		this.Push_Date = pushDate;
	}

	private String Push_Status = "";
	public String getPush_Status() {
		return this.Push_Status;
	}

	public void setPush_Status(String pushStatus) {
		this.Push_Status = pushStatus;
	}
	
	/**
	 * A primitive int that starts at 0. Its accessors add a Push_ prefix that the field name does
	 * not have.
	 */
	private int prescriptiondataid;
	public void setPush_prescriptiondataid(int value){
		this.prescriptiondataid=value;
	}
	
	public int getPush_prescriptiondataid(){
		return this.prescriptiondataid;
	}
	
	
	/**
	 * Starts empty; setPush_View stores any string.
	 */
	private String Push_View = "";
	public void setPush_View(String value){
		this.Push_View=value;
	}
	
	public String getPush_View(){
		return this.Push_View;
	}
}
