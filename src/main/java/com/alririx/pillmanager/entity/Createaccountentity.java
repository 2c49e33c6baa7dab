/*
 * Holds the account details gathered in one flow: username, current and new password, a session
 * number, an error message, a first-time flag and a register flag. Because the class is
 * Serializable, an instance can be written out whole with Java serialization.
 */
package com.alririx.pillmanager.entity;

import java.io.Serializable;

public class Createaccountentity implements Serializable {
	private String Userpassword;

	public void SetUserpassword(String Userpassword) {
		this.Userpassword = Userpassword;
	}

	public String getUserpassword() {
		return Userpassword;
	}

	private String Username;

	public void SetUsername(String Username) {
		this.Username = Username;
	}

	public String getUsername() {
		return Username;
	}

	/**
	 * A primitive long, so it reads as 0 until setSession is called.
	 */
	private long Session;

	public long getSession() {
		return Session;
	}

	public void setSession(long session) {
		Session = session;
	}

	/**
	 * Has no default, so getErrormsg returns null until a message is set.
	 */
	private String errormsg;

	public void setErrormsg(String value) {
		errormsg = value;
	}

	public String getErrormsg() {
		return errormsg;
	}
	
	private String UserNewpassword;

	public String getUserNewpassword() {
		return UserNewpassword;
	}

	public void setUserNewpassword(String userNewpassword) {
		UserNewpassword = userNewpassword;
	}
	
	/**
	 * Starts as "N"; setFirsttime accepts any string.
	 */
	private String Firsttime="N";
	public String getFirsttime() {
		return Firsttime;
	}

	public void setFirsttime(String firsttime) {
		Firsttime=firsttime;
	}
	
	/**
	 * Starts as false. isRegisterAccount and getRegisterAccount both return this same field, so
	 * callers can use either name.
	 */
	private boolean RegisterAccount = false;

	public void setRegisterAccount(boolean value) {
		RegisterAccount = value;
	}

	public boolean isRegisterAccount() {
		return RegisterAccount;
	}
	
	public boolean getRegisterAccount() {
		return RegisterAccount;
	}
}
