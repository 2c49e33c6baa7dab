package com.alririx.pillmanager.entity;

/**
 * A country in which pharmacies can be searched, with its code and currency symbol.
 */
public class PharmacyCountryList {
	private String Name;
	private String Code;
	private String Currency_symbole;

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String Code) {
		this.Code = Code;
	}

	public String getCurrency_symbole() {
		return Currency_symbole;
	}

	public void setCurrency_symbole(String Currency_symbole) {
		this.Currency_symbole = Currency_symbole;
	}
}
