/*
 * A serializable holder for terms-and-conditions text and its last-updated timestamp, kept as a
 * string. Both fields are null until their setters run, and the getters return whatever was last
 * stored.
 */
package com.alririx.pillmanager.entity;

import java.io.Serializable;

public class termandconidtionenitiy  implements Serializable {

    private String termsandcondition;
    private String lastupdatedttm;

    public void settermsandcondition(String termsandcondition) {
        this.termsandcondition = termsandcondition;
    }

    public String gettermsandcondition() {
        return termsandcondition;
    }

    public void setlastupdatedttm(String lastupdatedttm) {
        this.lastupdatedttm = lastupdatedttm;
    }

    public String getlastupdatedttm() {
        return lastupdatedttm;
    }
}
