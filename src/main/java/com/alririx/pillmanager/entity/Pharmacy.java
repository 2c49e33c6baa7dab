/*
 * Stores the fields of one search result. Each field has a getter and a setter, except Distance,
 * which can only be set. Serialization copies the whole object graph, including the Times list, so
 * every field type must be serializable; here all are Strings, an int and an ArrayList of Strings.
 */
package com.alririx.pillmanager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pharmacy or GP surgery as read from the search replies. Serializable, so it can be passed
 * in an Intent extra. A new instance has an empty, modifiable list of opening times.
 */
public class Pharmacy implements Serializable {
	private String themeurl;
	private String versionnumber;
	private String Id;
	/**
	 * The only numeric field; it is 0 until set.
	 */
	private int GroupCount;
	private String Name;
	private String Nextline_name;
	private String Address;
	private String Phone;
	private String PostCode;
	/**
	 * Starts empty, so callers can add opening times through getTimes without a null check;
	 * setTimes replaces the list and can leave it null.
	 */
	private ArrayList<String> Times = new ArrayList<String>();
	private String RegisteredFlag;
	private String Imagepath;
	private String Weblink;
	private String Welcomemsg;
	private String Resetchange;
	/**
	 * Can be set but not read back through this class.
	 */
	private String Distance;
	private String Email;

	public String getthemeurl() {
		return themeurl;
	}

	public void setthemeurl(String themeurl) {
		this.themeurl = themeurl;
	}

	public String getversionnumber() {
		return versionnumber;
	}

	public void setversionnumber(String versionnumber) {
		this.versionnumber = versionnumber;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public int getGroupCount() {
		return GroupCount;
	}

	public void setGroupCount(int GroupCount) {
		this.GroupCount = GroupCount;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getNextline_name() {
		return Nextline_name;
	}

	public void setNextline_name(String Nextline_name) {
		this.Nextline_name = Nextline_name;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getPostCode() {
		return PostCode;
	}

	public void setPostCode(String PostCode) {
		this.PostCode = PostCode;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it change this pharmacy.
	 */
	public ArrayList<String> getTimes() {
		return Times;
	}

	/**
	 * Keeps the list that is passed in, so later changes the caller makes to it show up here.
	 */
	public void setTimes(ArrayList<String> Times) {
		this.Times = Times;
	}

	public String getRegisteredFlag() {
		return RegisteredFlag;
	}

	public void setRegisteredFlag(String RegisteredFlag) {
		this.RegisteredFlag = RegisteredFlag;
	}

	public String getImagepath() {
		return Imagepath;
	}

	public void setImagepath(String Imagepath) {
		this.Imagepath = Imagepath;
	}

	public String getWeblink() {
		return Weblink;
	}

	public void setWeblink(String Weblink) {
		this.Weblink = Weblink;
	}

	public String getWelcomemsg() {
		return Welcomemsg;
	}

	public void setWelcomemsg(String Welcomemsg) {
		this.Welcomemsg = Welcomemsg;
	}

	public String getResetchange() {
		return Resetchange;
	}

	public void setResetchange(String Resetchange) {
		this.Resetchange = Resetchange;
	}

	public void setDistance(String Distance) {
		this.Distance = Distance;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}
}
