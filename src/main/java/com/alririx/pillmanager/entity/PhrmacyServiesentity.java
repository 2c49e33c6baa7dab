/*
 * Describes one pharmacy service: a numeric id, a name and description, active and paid-service
 * flags kept as strings, a message, and image and link fields. Every field except id starts as
 * null.
 */
package com.alririx.pillmanager.entity;

public class PhrmacyServiesentity {

	/**
	 * A primitive int, so it reads as 0 until setid is called.
	 */
	private int id;

	public void setid(int value) {
		id = value;
	}

	public int getid() {
		return id;
	}

	private String name;

	public void setname(String value) {
		name = value;
	}

	public String getname() {
		return name;
	}

	private String description;

	public void setdescription(String value) {
		description = value;
	}

	public String getdescription() {
		return description;
	}

	private String active;

	/**
	 * The setter for active is named setlactive while the getter is getactive, so callers must use
	 * these exact names.
	 */
	public void setlactive(String value) {
		active = value;
	}

	public String getactive() {
		return active;
	}

	/**
	 * Stored as free text; the class does not check or interpret the value.
	 */
	private String paidservice;

	public void setpaidservice(String value) {
		paidservice = value;
	}

	public String getpaidservice() {
		return paidservice;
	}

	private String Message;

	public void setmessage(String value) {
		Message = value;
	}

	public String getmessage() {
		return Message;
	}
	
	/**
	 * serviceImage, serviceLargeImage and serviceImageUrl are three separate fields, and setting
	 * one leaves the other two unchanged.
	 */
	private String serviceImage;
	public String getServiceImage() {
		return this.serviceImage;
	}
	public void setServiceImage(String serviceImage) {
		this.serviceImage=serviceImage;
	}

	private String serviceLargeImage;
	public String getServiceLargeImage() {
		return this.serviceLargeImage;
	}
	public void setServiceLargeImage(String serviceLargeImage) {
		this.serviceLargeImage=serviceLargeImage;
	}
	
	
	private String serviceImageUrl;
	public String getServiceImageUrl() {
		return this.serviceImageUrl;
	}
	public void setServiceImageUrl(String serviceImageUrl) {
		this.serviceImageUrl=serviceImageUrl;
	}
	
	
	/**
	 * Starts as null like the other image and link fields, so readers should expect null when no
	 * value was set.
	 */
	private String serviceUrlText;
	public String getServiceUrlText() {
		return serviceUrlText;
	}
	public void setServiceUrlText(String serviceUrlText) {
		this.serviceUrlText=serviceUrlText;
	}
	

}
