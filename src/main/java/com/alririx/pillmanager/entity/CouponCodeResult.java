/*
 * Holds the outcome of a coupon code check: a validity flag, an error code and message, a group
 * code, a welcome message and an image URL. Callers fill it in through the setters and read it
 * back through the getters.
 */
package com.alririx.pillmanager.entity;

public class CouponCodeResult {
	/**
	 * None of these string fields has an initializer, so each one reads as null until its setter
	 * runs.
	 */
	private String strErrorCode;
	private String strGroupCode;
	private String strErrorMsg;
	private String strWelcomeMsg;
	private String strImageUrl;
	/**
	 * Defaults to false, so an object whose flag was never set reads as invalid.
	 */
	private boolean isValidCouponCode = false;

	public boolean isValidCouponCode() {
		return isValidCouponCode;
	}

	public void setValidCouponCode(boolean isValidCouponCode) {
		this.isValidCouponCode = isValidCouponCode;
	}

	public String getStrWelcomeMsg() {
		return strWelcomeMsg;
	}

	public void setStrWelcomeMsg(String strWelcomeMsg) {
		this.strWelcomeMsg = strWelcomeMsg;
	}

	public String getStrGroupCode() {
		return strGroupCode;
	}

	public void setStrGroupCode(String strGroupCode) {
		this.strGroupCode = strGroupCode;
	}

	public String getStrErrorCode() {
		return strErrorCode;
	}

	public void setStrErrorCode(String strErrorCode) {
		this.strErrorCode = strErrorCode;
	}

	public String getStrErrorMsg() {
		return strErrorMsg;
	}

	public void setStrErrorMsg(String strErrorMsg) {
		this.strErrorMsg = strErrorMsg;
	}

	public String getStrImageUrl() {
		return strImageUrl;
	}

	public void setStrImageUrl(String strImageUrl) {
		this.strImageUrl = strImageUrl;
	}

}
