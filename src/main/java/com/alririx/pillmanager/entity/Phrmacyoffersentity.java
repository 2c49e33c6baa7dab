/*
 * Plain holder of one offer. Every field is a String except the int id, and this class parses
 * neither the price nor the dates.
 */
package com.alririx.pillmanager.entity;

/**
 * One offer of the selected pharmacy.
 */
public class Phrmacyoffersentity {
	private int id;
	private String Productname;
	private String Price;
	private String Url;
	private String Startdate;
	private String Enddate;

	/**
	 * The only way to write id; this class has no getter for it.
	 */
	public void setid(int id) {
		this.id = id;
	}

	public String getProductname() {
		return Productname;
	}

	public void setProductname(String Productname) {
		this.Productname = Productname;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}

	public String getStartdate() {
		return Startdate;
	}

	public void setStartdate(String Startdate) {
		this.Startdate = Startdate;
	}

	public String getEnddate() {
		return Enddate;
	}

	public void setEnddate(String Enddate) {
		this.Enddate = Enddate;
	}
}
