/*
 * Carries one pharmacy-related record: an int type tag, coordinates, a postcode, name, id, logo
 * and web link. It implements Serializable, so standard Java serialization can write and read it.
 * The strings start empty and the coordinates start at 0.0.
 */
package com.alririx.pillmanager.entity;

import java.io.Serializable;

public class Typeclass implements Serializable {
    /**
     * No initializer, so type is 0 until settype is called.
     */
    private int type;
    /**
     * Boxed Double rather than double, so a setter can store null and the getter will then return
     * null.
     */
    private Double latitude=0.0;
    private Double longitude=0.0;
    private String postcode = "";
    private String pharmacyname = "";
    private String pharmacyid = "";
    /**
     * The field is named setImagelogo; its setter is setImagelogo and its getter getsetImagelogo.
     */
    private String setImagelogo = "";
    private String Weblink = "";

    public void settype(int type) {
        this.type = type;
    }

    public int gettype() {
        return type;
    }

    public void setlatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getlatitude() {
        return latitude;
    }
    public void setlongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getlongitude() {
        return longitude;
    }

    /**
     * The setter is spelled setlpostcode while the getter is getpostcode.
     */
    public void setlpostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getpostcode() {
        return postcode;
    }

    public void setpharmacyname(String pharmacyname) {
        this.pharmacyname = pharmacyname;
    }

    public String getpharmacyname() {
        return pharmacyname;
    }

    public void setpharmacyid(String pharmacyid) {
        this.pharmacyid = pharmacyid;
    }

    public String getpharmacyid() {
        return pharmacyid;
    }

    public void setImagelogo(String imagelogo) {
        this.setImagelogo = imagelogo;
    }

    public String getsetImagelogo() {
        return setImagelogo;
    }

    public void setWeblink(String weblink) {
        Weblink = weblink;
    }

    public String getWeblink() {
        return Weblink;
    }
}
