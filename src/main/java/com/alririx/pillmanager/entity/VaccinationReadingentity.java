/*
 * Holds one vaccination record: a numeric id, the vaccination text, creation date and time, a
 * reminder date, a sync flag and an end-effective value, all as strings except the id.
 */
package com.alririx.pillmanager.entity;

public class VaccinationReadingentity {

    private long recid = 0;
    private String vaccination = "";
    private String createddate = "";
    private String createdtime = "";
    private String Reminderdate = "";
    /**
     * Defaults to "N", so a newly built record reports as not yet synced until setSync changes it.
     */
    private String Sync = "N";
    private String endeffective ="";

    /**
     * Reads recid, although the getter is named getId and the setter is named setrecid.
     */
    public long getId() {
        return recid;
    }

    public void setrecid(long recid) {
        this.recid = recid;
    }

    public String getvaccination() {
        return vaccination;
    }

    public void setvaccination(String vaccination) {
        this.vaccination = vaccination;
    }

    public String getcreateddate() {
        return createddate;
    }

    public void setcreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getcreatedtime() {
        return createdtime;
    }


    public void setcreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getSync() {
        return Sync;
    }

    public void setSync(String sync) {
        this.Sync = sync;
    }

    public String getReminderdate() {
        return Reminderdate;
    }

    public void setReminderdate(String reminderdate) {
        this.Reminderdate = reminderdate;
    }

    public String getEndeffective() {
        return endeffective;
    }

    public void setEndeffective(String endeffective) {
        this.endeffective = endeffective;
    }
}
