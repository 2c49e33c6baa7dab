/*
 * Pairs an int id with a side-effect text. The id is read back through gettype, and addeffect
 * stays null until it is set.
 */
package com.alririx.pillmanager.entity;

public class sideeffectenity {

    private int id;
    private String addeffect;

    public void setid(int id) {
        this.id = id;
    }

    public int gettype() {
        return id;
    }

    public void setaddeffect(String addeffect) {
        this.addeffect = addeffect;
    }

    public String getaddeffect() {
        return addeffect;
    }
}
