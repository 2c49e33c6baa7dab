/*
 * Holds a pill's name, dosage type, dosage quantity and count, all as strings.
 */
package com.alririx.pillmanager.entity;

public class MyPills {

	/**
	 * These fields have package access and no initializer, so they start as null, and code in the
	 * same package can read or write them without the accessors.
	 */
	String name;
	String dosageType;
	String dosageQty;
	String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDosageType() {
		return dosageType;
	}

	public void setDosageType(String dosageType) {
		this.dosageType = dosageType;
	}

	public String getDosageQty() {
		return dosageQty;
	}

	public void setDosageQty(String dosageQty) {
		this.dosageQty = dosageQty;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
