/*
 * Gathers everything one prescription request needs as strings: a person's name, birth date,
 * contact and address details, pharmacy and doctor details, the prescription text, a comment, a
 * send-to value and a creation time. A second group of patient fields sits beside the first, along
 * with a prescription data id, a sync flag and two NHS number fields. Each setter replaces just
 * its own field, and no setter copies a value from one group into the other. Every string starts
 * empty rather than null, so a field that was never set reads as "".
 */
package com.alririx.pillmanager.entity;

public class Prescription {

	/**
	 * The record id is a string here, unlike the long ids in the reading classes.
	 */
	private String recid = "";

	public String getrecid() {
		return recid;
	}

	public void setrecid(String value) {
		this.recid = value;
	}

	/**
	 * firstname, lastname, dateofbirth, address, email, phone and postcode form the first set of
	 * personal fields.
	 */
	private String firstname = "";

	public String getfirstname() {
		return firstname;
	}

	public void setfirstname(String firstname) {
		this.firstname = firstname;
	}

	private String lastname = "";

	public String getlastname() {
		return lastname;
	}

	public void setlastname(String lastname) {
		this.lastname = lastname;
	}

	private String dateofbirth = "";

	public String getdateofbirth() {
		return dateofbirth;
	}

	public void setdateofbirth(String dateofbirth) {
		this.dateofbirth = dateofbirth;
	}
	
	private String address = "";

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}
	
	private String email = "";

	public String getemail() {
		return email;
	}

	public void setemail(String email) {
		this.email = email;
	}
	
	private String phone = "";

	public String getphone() {
		return phone;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}
	
	private String postcode = "";

	public String getpostcode() {
		return postcode;
	}

	public void setpostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * pharmacyaddress, pharmacyname, pharmacyemail, pharmacycode and pharmacyid describe the
	 * pharmacy. These fields are separate and are set one at a time.
	 */
	private String pharmacyaddress = "";

	public String getpharmacyaddress() {
		return pharmacyaddress;
	}

	public void setpharmacyaddress(String pharmacyaddress) {
		this.pharmacyaddress = pharmacyaddress;
	}
	
	/**
	 * doctorname, doctoraddress and doctoremail describe the doctor and start empty.
	 */
	private String doctorname = "";

	public String getdoctorname() {
		return doctorname;
	}

	public void setdoctorname(String doctorname) {
		this.doctorname = doctorname;
	}
	
	private String doctoraddress = "";

	public String getdoctoraddress() {
		return doctoraddress;
	}

	public void setdoctoraddress(String doctoraddress) {
		this.doctoraddress = doctoraddress;
	}
	
	private String doctoremail = "";

	public String getdoctoremail() {
		return doctoremail;
	}

	public void setdoctoremail(String doctoremail) {
		this.doctoremail = doctoremail;
	}
	
	private String pharmacyname = "";

	public String getpharmacyname() {
		return this.pharmacyname;
	}

	public void setpharmacyname(String pharmacyname) {
		this.pharmacyname = pharmacyname;
	}
	
	private String pharmacyemail = "";

	public String getpharmacyemail() {
		return this.pharmacyemail;
	}

	public void setpharmacyemail(String pharmacyemail) {
		this.pharmacyemail = pharmacyemail;
	}
	
	/**
	 * Holds the prescription text as one string with no set structure.
	 */
	private String prescriptiondetail = "";

	public String getprescriptiondetail() {
		return this.prescriptiondetail;
	}

	public void setprescriptiondetail(String prescriptiondetail) {
		this.prescriptiondetail = prescriptiondetail;
	}
	
	private String comment = "";

	public String getcomment() {
		return this.comment;
	}

	public void setcomment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Stored as free text; the class does not check it against any other field.
	 */
	private String sendto = "";

	public String getsendto() {
		return this.sendto;
	}

	public void setsendto(String sendto) {
		this.sendto = sendto;
	}
	
	/**
	 * The date and time are kept together in one string, while the reading classes split them into
	 * separate date and time fields.
	 */
	private String createddatetime = "";

	public String getcreateddatetime() {
		return this.createddatetime;
	}

	public void setcreateddatetime(String createddatetime) {
		this.createddatetime = createddatetime;
	}
	
	/**
	 * The pharmacy code and id are both strings, so comparing them means comparing text, not
	 * numbers.
	 */
	private String pharmacycode = "";

	public String getpharmacycode() {
		return this.pharmacycode;
	}

	public void setpharmacycode(String pharmacycode) {
		this.pharmacycode = pharmacycode;
	}

	private String pharmacyid = "";

	public String getpharmacyid() {
		return this.pharmacyid;
	}

	public void setpharmacyid(String pharmacyid) {
		this.pharmacyid = pharmacyid;
	}
	
	/**
	 * The patient fields are independent of firstname, lastname, email and the other first-set
	 * fields. Filling one set leaves the other empty.
	 */
	private String patientFirstName = "";

	public String getpatientFirstName() {
		return this.patientFirstName;
	}

	public void setpatientFirstName(String patientFirstName) {
		this.patientFirstName = patientFirstName;
	}
	
	private String patientLastName = "";

	public String getpatientLastName() {
		return this.patientLastName;
	}

	public void setpatientLastName(String patientLastName) {
		this.patientLastName = patientLastName;
	}
	
	private String patientEmail = "";

	public String getpatientEmail() {
		return this.patientEmail;
	}

	public void setpatientEmail(String patientEmail) {
		this.patientEmail = patientEmail;
	}
	
	private String patientUserTelNo = "";

	public String getpatientUserTelNo() {
		return this.patientUserTelNo;
	}

	public void setpatientUserTelNo(String patientUserTelNo) {
		this.patientUserTelNo = patientUserTelNo;
	}
	
	/**
	 * patientnhsnumber and nhsnumber are two distinct fields; setting one does not set the other.
	 */
	private String patientnhsnumber = "";

	public String getpatientnhsnumber() {
		return patientnhsnumber;
	}

	public void setpatientnhsnumber(String patientnhsnumber) {
		this.patientnhsnumber = patientnhsnumber;
	}
	
	private String patientDateofBirth = "";

	public String getpatientDateofBirth() {
		return patientDateofBirth;
	}

	public void setpatientDateofBirth(String patientDateofBirth) {
		this.patientDateofBirth = patientDateofBirth;
	}
	
	private String patientpostcode = "";

	public String getpatientpostcode() {
		return patientpostcode;
	}

	public void setpatientpostcode(String patientpostcode) {
		this.patientpostcode = patientpostcode;
	}
	
	private String patientAddress = "";

	public String getpatientAddress() {
		return patientAddress;
	}

	public void setpatientAddress(String patientAddress) {
		this.patientAddress = patientAddress;
	}
	
	
	/**
	 * The only numeric field in this class. It is an int that starts at 0, matching the int
	 * prescriptiondataid in PushNotificationDetail.
	 */
	private int pre_valueprescriptiondataid = 0;
	public int getpre_valueprescriptiondataid() {
		return this.pre_valueprescriptiondataid;
	}

	public void setpre_valueprescriptiondataid(int pre_valueprescriptiondataid) {
		this.pre_valueprescriptiondataid = pre_valueprescriptiondataid;
	}
	
	/**
	 * Starts as "N"; setsync accepts any string.
	 */
	private String sync = "N";

	public String getsync() {
		return sync;
	}

	public void setsync(String sync) {
		this.sync = sync;
	}
	
	private String nhsnumber = "";

	/**
	 * Unlike the other accessors in this class, these use a capital N: getNhsnumber and
	 * setNhsnumber.
	 */
	public String getNhsnumber() {
		return nhsnumber;
	}

	public void setNhsnumber(String nhsnumber) {
		this.nhsnumber = nhsnumber;
	}
}
