/*
 * Describes one medicine entry for side-effect reporting: an id, name, date, batch number,
 * manufacturer and a checkbox flag. The strings start empty and the flag starts false.
 */
package com.alririx.pillmanager.entity;

public class sideeffectclassentry {
    /**
     * No initializer, so id is 0 until setid is called.
     */
    private long id;
    private String Medicinename = "";
    private String Medicinedate = "";
    private boolean Medicinecheckbox = false;
    private String MedicineBatchno = "";
    private String Manufacturer = "";

    public void setid(long id) {
        this.id = id;
    }
    public long getid() {
        return id;
    }

    /**
     * The parameter is named addeffect but is stored as the medicine name.
     */
    public void setMedicinename(String addeffect) {
        this.Medicinename = addeffect;
    }

    public String getMedicinename() {
        return Medicinename;
    }

    public void setMedicinedate(String medicinedate) {
        Medicinedate = medicinedate;
    }
    public String getMedicinedate() {
        return Medicinedate;
    }

    public void setMedicineBatchno(String batchno) {
        MedicineBatchno = batchno;
    }

    public String getMedicineBatchno() {
        return MedicineBatchno;
    }

    /**
     * Takes a boxed Boolean but stores it in a primitive boolean, so passing null throws a
     * NullPointerException on unboxing.
     */
    public void setMedicinecheckbox(Boolean checkbox) {
        Medicinecheckbox = checkbox;
    }
    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }
    public boolean getMedicinecheckbox() {
        return Medicinecheckbox;
    }

}
