/*
 * Imports XML sync responses from the server into the local SQLite tables for medicines and their
 * per-day dose rows, reorder prescriptions, blood pressure, blood glucose, BMI, INR, vaccination
 * readings and notes. Each public *SendDatatoServer method drives an XmlPullParser, reads the root
 * element's status attribute, and, only when flag is 1, opens its helpers and hands every end tag
 * plus the last captured text to a private Parsing* method. That method fills one entity object
 * reused for the whole stream and writes it to the database when a record's closing or last field
 * tag arrives. All seven entry points return 11 for flag 0 and 1 for flag 2 once the root tag is
 * seen, 12 after a completed flag 1 import, and 3 for status 0, other flags, a null stream or any
 * exception. Setting Syncprocess.Flag_Cancell makes the next Parsing* call throw, which ends the
 * import with 3. The medicine import also expands each medicine into medicine_dates rows holding
 * six alarm slots per day.
 */
package com.alririx.pillmanager.parsers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.entity.Medicine;
import com.alririx.pillmanager.entity.MedicineDate;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.entity.Prescription;
import com.alririx.pillmanager.entity.VaccinationReadingentity;
import com.alririx.pillmanager.sync.Syncprocess;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SyncProcessParsing {
    /**
     * Tag and attribute names for the prescription/reorder XML read by ParsingPrepration;
     * Key_status is read from the root tag by the medicine and reorder imports, Key_ID from the
     * record start tags of every import, and Key_medicine, Key_remindreorder and
     * Key_remindreorderdate are matched inside medicine records.
     */
    public static String Key_prescriptiondataid="pushid";
    public static String Key_pharmacyid="pharmacyid";
    public static String Key_pharmacycode="pharmacycode";
    public static String Key_createddatetime="createddatetime";
    public static String Key_comment="comment";
    public static String Key_ID="id";
    public static String Key_FirstName="firstname";
    public static String Key_LastName="lastname";
    public static String Key_dateofbirthday="dateofbirth";
    public static String Key_phone="phone";
    public static String Key_email="email";
    public static String Key_postcode="postcode";
    public static String Key_doctorname="doctorname";
    public static String Key_doctoraddress="doctoraddress";
    public static String Key_doctoremail="doctoremail";
    public static String Key_prescriptiondetail="prescriptiondetail";
    public static String Key_pharmacyname="pharmacyname";
    public static String Key_pharmacyaddress="pharmacyaddress";
    public static String Key_pharmacyemail="pharmacyemail";
    public static String Key_status="status";
    public static String Key_medicine="medicine";
    public static String Key_remindreorder="remindreorder";
    public static String Key_remindreorderdate="remindreorderdate";
    /*medicine*/
    public static String Med_medicineid="medicine id";
    public static String Med_name="name";
    public static String Med_quantity="quantity";
    public static String Med_numberofdays="numberofdays";
    public static String Med_daysofweek="daysofweek";
    public static String Med_takenwhenneeded="takenwhenneeded";
    public static String Med_createddatetime="createddatetime";
    public static String Med_startdate="startdate";
    public static String Med_endeffdt="endeffdate";
    public static String Med_infiniteflag="infiniteflag";
    public static String Med_times="times";
    public static String Med_reminderdate="reminderdate";
    public static String Med_alertcount="alertcount";
    public static String Med_A1="alarm1";
    public static String Med_A2="alarm2";
    public static String Med_A3="alarm3";
    public static String Med_A4="alarm4";
    public static String Med_A5="alarm5";
    public static String Med_A6="alarm6";
    public static String Med_alarmsync="alarmtimesync";
    public static String Med_alarm1sync="alarm1sync";
    public static String Med_alarm2sync="alarm2sync";
    public static String Med_alarm3sync="alarm3sync";
    public static String Med_alarm4sync="alarm4sync";
    public static String Med_alarm5sync="alarm5sync";
    public static String Med_alarm6sync="alarm6sync";
    public static String Med_alerttime="alerttime";
    public static String Med_MEDINCEDATENAME="medicinename";
    public static String Med_CREATEDATETIME="mdcreateddatetime";


    /**
     * Tag names for notes and the five reading types; in each group the createddatetime tag
     * (endeffdate for notes) is the one whose end tag triggers the database write, so it must be
     * the last field of its record in the XML.
     */
    public static String notes_id="id";
    public static String notes_notedetail="notedetail";
    public static String notes_createddatetime="createddatetime";
    public static String notes_updatedatetime="updatedatetime";
    public static String notes_endeffdate="endeffdate";

    public static String vaccination_id="id";
    public static String vaccination_vaccin="vaccin";
    public static String vaccination_reminderdate="reminderdate";
    public static String vaccination_reminderendtime="reminderendtime";
    public static String vaccination_createddatetime="createddatetime";

    public static String inr_id="id";
    public static String inr_reading="reading";
    public static String inr_dosage="dosage";
    public static String inr_takenwhere="takenwhere";
    public static String inr_createddatetime="createddatetime";

    public static String bmi_id="id";
    public static String bmi_bmicalculation="bmicalculation";
    public static String bmi_weight="weight";
    public static String bmi_gender="gender";
    public static String bmi_height="height";
    public static String bmi_createddatetime="createddatetime";

    public static String bloodpressure_id="id";
    public static String bloodpressure_heartrate="heartrate";
    public static String bloodpressure_systolic="systolic";
    public static String bloodpressure_diastolic="diastolic";
    public static String bloodpressure_weight="weight";
    public static String bloodpressure_createddatetime="createddatetime";

    public static String bloodglucose_id="id";
    public static String bloodglucose_bloodglucoselevel="bloodglucoselevel";
    public static String bloodglucose_bgtype="bgtype";
    public static String bloodglucose_mealtype="mealtype";
    public static String bloodglucose_createddatetime="createddatetime";

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal, e.g.
     * O'Neil becomes O''Neil; a null argument goes through String.valueOf and becomes the
     * four-character text null.
     */
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * The \A delimiter matches only at the start of input, so the single token returned is the
     * whole stream; an empty stream has no token and yields the empty string.
     */
    static  String convertStreamToString(InputStream is) {
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
    /**
     * Medicine import: unlike the other imports it buffers the whole response as a string before
     * parsing, and for flag 1 it routes every end tag through ParsingMedicine, which saves each
     * medicine and updates per-day alarm rows. Returns 11 for flag 0, 1 for flag 2, 12 after a
     * flag 1 import, and 3 (the delreclist default) for status 0, other flags or any exception.
     */
    public static int MedicineSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        Medicine values=new Medicine();
        MedicineDate value1=new MedicineDate();
        MedicineHelper db=new MedicineHelper(context);
        DateHelper databasehelper_2 = new DateHelper(context);
        int eventType=-1;
        String text="";
        try
        {
            if (input!=null) {
                // Lines are read one by one and appended with no separator, and each occurrence of
                // << or >> is replaced by an asterisk before the text reaches the XML parser.
                InputStreamReader inputreader=new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(inputreader);
                StringBuilder responseStrBuilder = new StringBuilder(512);
                String inputStr;
                try {
                    while (((inputStr = reader.readLine()) != null))
                        responseStrBuilder.append(inputStr.replace("<<", "*").replace(">>", "*"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The two helpers are opened only for flag 1 because only that mode writes rows;
                // every flag 1 exit below closes them again.
                if(flag==1) {
                    db.open();
                    databasehelper_2.open();
                }
                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                // Parsing runs over the buffered, rewritten text rather than the original stream.
                parser.setInput(new StringReader(responseStrBuilder.toString()));
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            // The root tag carries the status attribute; a missing or non-numeric
                            // value makes parseInt throw, which lands in the catch and returns 3.
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, Key_status));
                                // Flags 0 and 2 stop as soon as the root tag is read, so they only
                                // confirm that a well-formed response with a root element arrived.
                                if(flag==0){
                                    return 11;
                                }
                                if(flag==2){
                                    return 1;
                                }
                                // Status 0 means the server has nothing to import; the helpers
                                // opened above are closed before returning 3.
                                if(status==0){
                                    if(flag==1){
                                        db.close();
                                        databasehelper_2.close();
                                    }
                                    return 3;
                                }

                            } else if (starttagname.equalsIgnoreCase("medicine")) {
                                // The medicine id attribute is stored on the shared Medicine
                                // object; ParsingMedicine later passes it to the reorder reminder,
                                // so it must arrive before remindreorderdate.
                                values.setId(String.valueOf(parser.getAttributeValue(null, Key_ID)));
                            }
                            // Clearing text at every start and end tag means a tag with no text
                            // content of its own is handed an empty string rather than the
                            // previous field's text.
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                // Each end tag is dispatched with the text captured since the last
                                // start tag; values and value1 are the same two objects for the
                                // whole stream, so a field missing from a later record keeps the
                                // earlier record's value.
                                ParsingMedicine(context,name, text, db, values,databasehelper_2,value1);
                            }
                            text="";
                            break;
                        case XmlPullParser.TEXT:
                            // Only the last TEXT event before the end tag is kept, so text split
                            // into several events would keep its final piece.
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                // After END_DOCUMENT a flag 1 import closes both helpers and the stream and
                // reports 12; any other flag that reached this point reports 3.
                if(flag==1) {
                    db.close();
                    databasehelper_2.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                // A null stream is turned into an exception so it takes the same path as parse
                // failures and returns 3.
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            // Parse errors, failed number conversions and the cancellation exception from
            // ParsingMedicine all end here and fall through to the return of 3.
            e.printStackTrace();
        }
        return delreclist;
    }
    /**
     * Handles one end tag of the medicine XML: medicine-level fields accumulate in values until
     * the medicine end tag saves them, and per-day fields accumulate in valuedate until alerttime
     * updates that day's row. Within a record, createddatetime must come before startdate and
     * remindreorderdate, and the medicine id must already be set by the start tag.
     */
    private static void ParsingMedicine(Context context,String name,String value,MedicineHelper db,Medicine values,DateHelper databasehelper,MedicineDate valuedate) throws Exception{

        // Checked on every tag so a cancel request stops the import at the next end tag; the
        // thrown XmlPullParserException is caught by MedicineSendDatatoServer, which returns 3.
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(name.equalsIgnoreCase(Med_name)){
            values.setName(value);
        }else
        if(name.equalsIgnoreCase(Med_quantity)){
            values.setQuantity(value);

        }else if(name.equalsIgnoreCase(Med_numberofdays)){
            // An empty day count is stored as 0, which saveMedicineDetails treats as no fixed
            // length and derives the number of days from the end date instead.
            if(value!=null&&!TextUtils.isEmpty(value)){
                values.setNumberOfDays(value);
            }else {
                values.setNumberOfDays("0");
            }


        }else if(name.equalsIgnoreCase(Med_daysofweek) ){
            values.setDaysOfWeek(value);

        }else if(name.equalsIgnoreCase(Med_takenwhenneeded)){
            // Only N (any case) means false; every other value, including Y or an empty string,
            // marks the medicine as taken when needed.
            if(value.equalsIgnoreCase("N")){
                values.setTakenWhenNeeded(false);
            }else{
                values.setTakenWhenNeeded(true);
            }

        }else if(name.equalsIgnoreCase(Med_createddatetime)){
            values.setCreatetime(value);
        }else if (name.equalsIgnoreCase(Med_startdate)) {
            // The server start date has no time, so the HH:mm part of the created time is
            // appended: with createdatetime ending in 14:35:20, datetime[1] is 14:35:20, trimming
            // three characters gives 14:35, and the start date becomes its date plus 14:35.
            if (value != null && !TextUtils.isEmpty(value)) {
                values.setStartDate(value);
                // Requires createddatetime to have been parsed already and to contain a space
                // followed by a time; otherwise the split or substring throws and the import
                // aborts.
                String[] datetime = values.getCreatetime().split(" ");
                String t = datetime[1].substring(0, datetime[1].length()-3);
                values.setStartDate(values.getStartDate() + " " + t);
            } else {
                // With no start date the created timestamp itself is used, seconds included;
                // saveMedicineDetails parses it with a pattern that ignores the trailing seconds.
                values.setStartDate(values.getCreatetime());
            }
        }
        else if(name.equalsIgnoreCase(Med_endeffdt)){
            // An empty end date becomes the zero timestamp, which the code throughout uses to mean
            // the medicine has no end.
            if(value.length()>0){
                values.setendeffdate(value);
            }else{
                values.setendeffdate("0000-00-00 00:00:00");
            }
        }else if(name.equalsIgnoreCase(Med_infiniteflag)){
            // The boolean text true is mapped to the Y/N flag the local table uses; anything else
            // becomes N.
            if(value.equalsIgnoreCase("true")){
                values.setindefinite_time("Y");
            }else{
                values.setindefinite_time("N");
            }
        }else
        if(name.equalsIgnoreCase(Med_times)){
            // Commas are stripped so the slot list becomes one character per alarm slot, e.g.
            // 1,0,1,0,0,0 becomes 101000, which is the form indexed by charAt in the date-row
            // code.
            values.setTimes(value.replaceAll(",",""));
            values.setsync("S");
        }
        else if(name.equalsIgnoreCase(Key_remindreorder)){
            // A missing element text gives 0, but an empty string reaches parseInt and throws,
            // aborting the import.
            if(value!=null){
                values.setReminderOfReorder(Integer.parseInt(value));
            }else{
                values.setReminderOfReorder(0);
            }


        }else if(name.equalsIgnoreCase(Key_remindreorderdate)){
            // Adds a type 3 reminder keyed by the medicine id and created time, so both must
            // already be set in values.
            if(value!=null){
                Log.i("VALUE","::"+value);
                // The current time is formatted in the same fixed-width year-first pattern so a
                // plain string comparison orders the two timestamps correctly.
                SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String datetime = dateformat1.format(new Date());
                // A reorder date later than now is stored exactly as received.
                if(value.compareTo(datetime)>0){
                    PrescriptionReminderHelper del_Helper=new PrescriptionReminderHelper(context);
                    del_Helper.open();
                    del_Helper.addReminderFromDate(value,3,values.getId(),values.getCreatetime());
                    del_Helper.close();
                }else{
                    // A past date is parsed and re-formatted before storing, which normalizes it
                    // to the yyyy-MM-dd HH:mm:ss pattern; a value in another layout makes parse
                    // throw and aborts the import.
                    if(value!=null&&!value.equalsIgnoreCase("0000-00-00 00:00:00")){
                        Date date = dateformat1.parse(value);
                        Log.i("VALUE","::"+date);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        Log.i("VALUE","::"+c);

                        PrescriptionReminderHelper del_Helper=new PrescriptionReminderHelper(context);
                        del_Helper.open();
                        del_Helper.addReminderFromDate(dateformat1.format(c.getTime()),3,values.getId(),values.getCreatetime());
                        del_Helper.close();
                    }else{
                        // The zero timestamp is passed through unchanged so the reminder row still
                        // exists with no date.
                        PrescriptionReminderHelper del_Helper=new PrescriptionReminderHelper(context);
                        del_Helper.open();
                        del_Helper.addReminderFromDate("0000-00-00 00:00:00",3,values.getId(),values.getCreatetime());
                        del_Helper.close();
                    }
                }
            }


        }
        else
        if(name.equalsIgnoreCase(Key_medicine)){
            FillMedicinesvalueServertoData(context,values,db,databasehelper);
        }else
        if(name.equalsIgnoreCase(Med_MEDINCEDATENAME)){
            // The medicine name and created time identify which local medicine a per-day record
            // belongs to, because the lookup in FillMedicinesvalueServertoData matches on both.
            valuedate.setMedName(value);
        }
        else if(name.equalsIgnoreCase(Med_CREATEDATETIME)){
            valuedate.setMedcreatedatetime(value);
        }
        else if(name.equalsIgnoreCase(Med_reminderdate)){
            valuedate.setDate(value);
        }
        else if(name.equalsIgnoreCase(Med_alertcount)){
            valuedate.setremindercount(value);
        }
        else if(name.equalsIgnoreCase(Med_A1)){
            // Alarm slot values are parsed as integers; an empty or non-numeric element text
            // throws and ends the import.
            valuedate.setA1(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase(Med_A2)){
            valuedate.setA2(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase("S")){
            valuedate.setAlarm2Sync(value);
        }else if(name.equalsIgnoreCase(Med_A3)){
            valuedate.setA3(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase("S")){
            valuedate.setAlarm3Sync(value);
        }else if(name.equalsIgnoreCase(Med_A4)){
            valuedate.setA4(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase("S")){
            valuedate.setAlarm4Sync(value);
        }else if(name.equalsIgnoreCase(Med_A5)){
            valuedate.setA5(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase("S")){
            valuedate.setAlarm5Sync(value);
        }else if(name.equalsIgnoreCase(Med_A6)){
            valuedate.setA6(Integer.parseInt(value));
        }else if(name.equalsIgnoreCase(Med_alerttime)){
            // alerttime is the last field of a per-day record: the row is marked synced and
            // written to medicine_dates for the matching medicine and date.
            valuedate.setAlarmSync("S");
            valuedate.setalert_time(value);
            FillMedicinesvalueServertoData(context,db,valuedate,databasehelper);
        }
    }
    /**
     * Applies one per-day record: finds the local medicine by name and created time, fills any
     * missing date rows up to this record's date, then overwrites that day's alarms and alert
     * time. When the medicine has a real end date it is then removed through
     * MedicineHelper.deleteMedicine; with no matching medicine nothing is written.
     */
    private static void FillMedicinesvalueServertoData(Context context,MedicineHelper db,MedicineDate valuesdate,DateHelper databasehelper) {
        // The name gets its quotes doubled inline, the same escaping escapeSql applies to the
        // created time.
        Cursor cursor = db.executeQuery("SELECT recid,times,days_of_week,endeffdt,takenwhenneeded From medicines where name='" +valuesdate.getMedName().replace("'","''")+"' AND createdttm='"+escapeSql(valuesdate.getMedcreatedatetime())+"'");
        if (cursor != null && cursor.moveToFirst()) {
            int recid=cursor.getInt(cursor.getColumnIndex("recid"));
            String times=cursor.getString(cursor.getColumnIndex("times"));
            String daysofweek=cursor.getString(cursor.getColumnIndex("days_of_week"));
            String endeffdt=cursor.getString(cursor.getColumnIndex("endeffdt"));
            // Any stored takenwhenneeded text other than false (any case) is read as true.
            boolean takenwhenneeded=!cursor.getString(cursor.getColumnIndex("takenwhenneeded")) .equalsIgnoreCase("false");
            // Rows are added before the update below because the update only changes an existing
            // row for this medicine and date.
            DateHelper_inserDate3(context,databasehelper,String.valueOf(recid),times,daysofweek,valuesdate.getDate(),endeffdt);
            updateMedicnineDate(recid, valuesdate, databasehelper);
            // The zero timestamp means no end; any other value sends the medicine through
            // deleteMedicine with the S sync flag, and a failure there is only printed.
            if(!endeffdt.equalsIgnoreCase("0000-00-00 00:00:00")){
                try {
                    db.deleteMedicine(String.valueOf(recid), valuesdate.getMedcreatedatetime(), takenwhenneeded, endeffdt, "S",databasehelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        cursor.close();
    }
    /**
     * Overwrites the medicine_dates row for one medicine and date with the server's six alarm
     * values, marking the row and every alarm slot synced with S. Returns the result of
     * DateHelper.update for that row.
     */
    public static long updateMedicnineDate(int medicineid,MedicineDate values,DateHelper databasehelper){

        ContentValues c = new ContentValues();
        c.put("date", values.getDate());
        c.put("synchronous", "S");
        c.put("a1", values.getA1());
        c.put("alarm1sync",  "S");
        c.put("a2", values.getA2());
        c.put("alarm2sync", "S");
        c.put("a3", values.getA3());
        c.put("alarm3sync", "S");
        c.put("a4", values.getA4());
        c.put("alarm4sync", "S");
        c.put("a5", values.getA5());
        c.put("alarm5sync", "S");
        c.put("a6", values.getA6());
        c.put("alarm6sync", "S");
        // The alert time is stored combined with the row date, e.g. a date followed by 09:30
        // becomes that date, a space and 09:30; an alert of -1 still gets stored but its reminder
        // count is 0, any other alert gets 1.
        if(values.getalert_time()!=null&&values.getalert_time().length()>0){
            c.put("alert_time", values.getDate()+ " "+values.getalert_time());
            if(!values.getalert_time().equalsIgnoreCase("-1")){
                c.put("remindercount", "1");
            }else{
                c.put("remindercount", "0");
            }
        }else{
            // With no alert time both columns are set to empty strings instead of a count of 0.
            c.put("alert_time", "");
            c.put("remindercount", "");
        }
        return databasehelper.update("medicine_dates", c, "medicine_id = ?  AND date = ? ", new String[] {String.valueOf(medicineid),values.getDate()});

    }
    /**
     * Saves one parsed medicine: a local row with the same name and created time is reused and
     * passed to the delete routine, otherwise a new medicine is inserted with its date rows and
     * deleted at once if it already has an end date. cal is prepared from the created time and
     * handed to saveMedicineDetails, which uses it for the prescription reminder check and then
     * moves it to the start date.
     */
    private static void FillMedicinesvalueServertoData(Context context,Medicine values,MedicineHelper db,DateHelper databasehelper) throws ParseException {
        SimpleDateFormat dateFormat_1 =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        try {
            String datetime=values.getCreatetime();
            // A created time with seconds is 19 characters, so anything longer than 16 loses its
            // last three characters, e.g. 14:35:20 becomes 14:35, matching the yyyy-MM-dd HH:mm
            // pattern.
            if(values.getCreatetime().length()>16) {
                datetime= datetime.substring(0, values.getCreatetime().length() - 3);
            }
            date = dateFormat_1.parse(datetime);
            cal.setTime(date);
            String Timearray[]=datetime.split(" ");
            String temp=Timearray[1];
            // Hour and minute are split out of the HH:mm part and set explicitly, with seconds
            // zeroed; any failure here is only printed and leaves cal at the current time.
            int hour=Integer.parseInt(temp.substring(0,temp.indexOf(':')));
            int min=Integer.parseInt(temp.substring(temp.indexOf(':')+1, temp.length()));
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matches only a local row whose name and createdttm equal the incoming ones and whose
        // endeffdt also equals the incoming created time.
        Cursor cursor = db.executeQuery("SELECT name,recid,endeffdt From medicines where name='" +values.getName().replace("'","''")+"' AND createdttm='"+escapeSql(values.getCreatetime())+"' AND endeffdt='"+escapeSql(values.getCreatetime())+"'");
        if (cursor != null && cursor.moveToFirst()) {
            String id_1=cursor.getString(cursor.getColumnIndex("recid"));
            String endeffdt_31=cursor.getString(cursor.getColumnIndex("endeffdt"));
            String end_date=values.getendeffdate();


            // Missing date rows are filled only when the server supplies a real end date; the
            // delete routine runs for a matched row either way.
            if(!end_date.equalsIgnoreCase("0000-00-00 00:00:00")){
                DateHelper_inserDate3(context,databasehelper,id_1,values.getTimes(),values.getDaysOfWeek(),end_date,endeffdt_31);
            }
            DeletedFuncation(context,id_1,values.getCreatetime(),values.isTakenWhenNeeded(),end_date,"S",db,databasehelper);

        } else {
            String endeffdt_31=values.getendeffdate();
            // New medicines are saved with an empty endeffdt argument; the server end date stays
            // on values and is applied by the delete call below when it is not the zero timestamp.
            long id=saveMedicineDetails(context,values,db,databasehelper,"",dateFormat_1,cal);
            if(!endeffdt_31.equalsIgnoreCase("0000-00-00 00:00:00")){
                DeletedFuncation(context,String.valueOf(id),values.getCreatetime(),values.isTakenWhenNeeded(),endeffdt_31,"S",db,databasehelper);
            }
        }

        cursor.close();
    }
    /**
     * Extends a medicine's medicine_dates rows starting after its latest stored date, one row per
     * day with six alarm slots, but only when enddate is the zero timestamp; for any other enddate
     * it stops after clearing local reminder notifications. Scheduled weekdays get 0 for each slot
     * whose bit in times is 1 and -1 otherwise; unscheduled days get all -1, and the day matching
     * endeffdate keeps already-passed alarms from its existing row.
     */
    private static void DateHelper_inserDate3(Context ctx,DateHelper datahelper,String medicineid,String times,String daysofweek,String enddate,String endeffdate){
        SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // UDF.getTimes supplies the slot clock times as HH:mm strings; indices 0 to 5 are read
        // below, so it must return at least six.
        String time_details[]=UDF.getTimes(ctx);
        String maxdate=datahelper.getMaxDate(medicineid);
        Date dDate=new Date();
        // Without a stored date, or if it does not parse as yyyy-MM-dd, counting starts from now.
        if (maxdate != null) {
            try {
                dDate = new Date();
                dDate=dateformat.parse(maxdate);
            } catch (Exception ex) {
            }
        }
        Calendar currentcal1 = Calendar.getInstance();
        currentcal1.setTime(dDate);

        // With no end-effective date the new rows start the day after the latest stored row;
        // otherwise that latest day is included again so it can be rebuilt.
        if(endeffdate.equalsIgnoreCase("0000-00-00 00:00:00")){
            currentcal1.add(Calendar.DATE, 1);
        }

        int A1=-1,A2=-1,A3=-1,A4=-1,A5=-1,A6=-1;
        String CurrentDate=dateformat.format(currentcal1.getTime());

        Date date_3=new Date();
        Date date_2=new Date();
        // The end date may come with or without a time, so the full pattern is tried first and the
        // date-only pattern second; the zero timestamp leaves date_3 at the current time.
        if(!enddate.equalsIgnoreCase("0000-00-00 00:00:00")){

            try{
                date_3=dateformat1.parse(enddate);

            }catch (Exception e) {
                try{
                    date_3=dateformat.parse(enddate);

                }catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        }

        SimpleDateFormat dateformat_1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(!endeffdate.equalsIgnoreCase("0000-00-00 00:00:00")){
            try{
                date_2=dateformat_1.parse(endeffdate);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whole days between the latest stored date and the end, rounded down, plus two: latest
        // date three days before an afternoon now gives 3, so 5 days are processed, and 0 or less
        // means nothing to add.
        long diff = date_3.getTime() - dDate.getTime();
        long days = diff / (24 * 60 * 60 * 1000);

        if(days<=0){return;}
        days=days+2;
        UDF.DeletedLocalNotificationReminder(ctx,currentcal1);
        if(enddate.equalsIgnoreCase("0000-00-00 00:00:00")){
            for (int i = 0; i < days; i++) {
                // Calendar numbers Sunday as 1, so index 0 of daysofweek is Sunday and index 6 is
                // Saturday.
                int dayofweek = currentcal1.get(Calendar.DAY_OF_WEEK);
                CurrentDate=dateformat.format(currentcal1.getTime());
                if(daysofweek!=null&&!TextUtils.isEmpty(daysofweek)&&daysofweek.charAt(dayofweek-1)=='1'){
                    if(times!=null&&!TextUtils.isEmpty(times)){
                        if(times.length()>=6){
                            // Only the day whose date starts the end-effective timestamp is
                            // rebuilt from its existing row; other scheduled days take the plain
                            // pattern from times.
                            if(endeffdate!=null&&!endeffdate.equalsIgnoreCase("0000-00-00 00:00:00")&&endeffdate.startsWith(""+CurrentDate)){
                                MedicineDate  d=datahelper.getArrayMedicnedate(medicineid, CurrentDate);
                                if(d!=null){
                                    // The existing row is deleted before reinsertion because
                                    // addDate below writes a new row for the same medicine and
                                    // date.
                                    String whereClause1 = " medicine_id ='" + medicineid + "' AND date='" + CurrentDate + "'";
                                    String Query="DELETE FROM medicine_dates WHERE"+whereClause1+"";
                                    datahelper.executeQuery1(Query);
                                    // Compared as strings in the same year-first layout, so a slot
                                    // at or before the end-effective moment keeps the value
                                    // already recorded, while later slots are reset to 0 or -1
                                    // from times.
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[0]+":00")>=0){
                                        A1=d.getA1();
                                    }else{
                                        if(times.charAt(0)=='1')
                                            A1=0;
                                        else
                                            A1=-1;
                                    }
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[1]+":00")>=0){
                                        A2=d.getA2();
                                    }else{
                                        if(times.charAt(1)=='1')
                                            A2=0;
                                        else
                                            A2=-1;
                                    }
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[2]+":00")>=0){
                                        A3=d.getA3();
                                    }else{
                                        if(times.charAt(2)=='1')
                                            A3=0;
                                        else
                                            A3=-1;
                                    }
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[3]+":00")>=0){
                                        A4=d.getA4();
                                    }else{
                                        if(times.charAt(3)=='1')
                                            A4=0;
                                        else
                                            A4=-1;
                                    }
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[4]+":00")>=0){
                                        A5=d.getA5();
                                    }else{
                                        if(times.charAt(4)=='1')
                                            A5=0;
                                        else
                                            A5=-1;
                                    }
                                    if(endeffdate.compareTo(CurrentDate+" "+time_details[5]+":00")>=0){
                                        A6=d.getA6();
                                    }else{
                                        if(times.charAt(5)=='1')
                                            A6=0;
                                        else
                                            A6=-1;
                                    }
                                }else{
                                    // Without an existing row for the end day every slot is
                                    // disabled with -1.
                                    A1=-1;A2=-1;A3=-1;A4=-1;A5=-1;A6=-1;
                                }
                            }else{
                                // Example: times 101000 gives slot 1 = 0, slot 2 = -1, slot 3 = 0
                                // and slots 4 to 6 = -1; 0 marks a dose due and -1 a slot not
                                // used.
                                if(times.charAt(0)=='1')
                                    A1=0;
                                else A1=-1;
                                if(times.charAt(1)=='1')
                                    A2=0;
                                else A2=-1;
                                if(times.charAt(2)=='1')
                                    A3=0;
                                else A3=-1;
                                if(times.charAt(3)=='1')
                                    A4=0;
                                else A4=-1;
                                if(times.charAt(4)=='1')
                                    A5=0;
                                else A5=-1;
                                if(times.charAt(5)=='1')
                                    A6=0;
                                else A6=-1;

                            }

                        }else{
                            // A slot pattern shorter than six characters, or none at all, disables
                            // every slot for the day.
                            A1=-1;A2=-1;A3=-1;A4=-1;A5=-1;A6=-1;
                        }
                    }else{
                        A1=-1;A2=-1;A3=-1;A4=-1;A5=-1;A6=-1;
                    }

                    // Every processed day gets a row, scheduled or not, all marked with sync flag
                    // S.
                    datahelper.addDate(medicineid, CurrentDate, A1, A2, A3, A4, A5, A6, "","S",false,null,-1);
                }else{
                    datahelper.addDate(medicineid, CurrentDate, -1, -1, -1, -1, -1, -1, "","S",false,null,-1);
                }
                currentcal1.add(Calendar.DATE, 1);
            }
        }
    }
    /**
     * Clears local reminder and reorder notifications from today on, removes the medicine through
     * MedicineHelper.deleteMedicine with the given end date and sync flag, then rebuilds today's
     * notifications from what remains. A failed delete is only printed, so notifications are still
     * rebuilt.
     */
    private static void DeletedFuncation(Context context, String id, String TIME,Boolean flagmethod, String endeffdt_31, String s,MedicineHelper databasehelper_1,DateHelper databasehelper) {
        Calendar c_1 = Calendar.getInstance();
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        String reportDate = df.format(c_1.getTime());

        UDF.DeletedLocalNotificationReminder(context, c_1);
        UDF.DeletedLocalNotificationReorder(context, c_1);
        try {
            databasehelper_1.deleteMedicine(id, TIME, flagmethod, endeffdt_31,s,databasehelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UDF.CreateNotification(context,reportDate,true,databasehelper);
    }
    /**
     * Inserts a new medicine and writes its medicine_dates rows from the start date. Returns the
     * new medicine's id. The caller's calendar is moved forward as a side effect.
     */
    static long saveMedicineDetails(Context context,Medicine values,MedicineHelper databasehelper,DateHelper databasehelper1,String endeffdt_31,SimpleDateFormat dateFormat_1,Calendar cal) throws ParseException{
        ArrayList<PillTime> meds = new ArrayList<>();
        long reclst=0;
        TimeSettingHelper db=new TimeSettingHelper(context);
        db.open();
        // The user's configured pill times; they decide which alarm slots can be active and
        // whether the start time has passed one of them.
        meds = db.getTimes();
        db.close();
        String DaysWeek = "";
        boolean[] WeekValue=new boolean[7];
        boolean[] WeekValue1=new boolean[7];
        String dayweek=values.getDaysOfWeek();
        // A weekday string shorter than seven characters leaves every day false, which later makes
        // DaysWeek all zeros and skips the date loop.
        if(dayweek.length()>6) {
            for (int i = 0; i < 7; i++) {
                char t=dayweek.charAt(i);
                if(t=='1'){
                    WeekValue[i]=true;
                }else{
                    WeekValue[i]=false;
                }
            }
        }
        // Rotates the pattern one place to the right so the seventh server character lands on
        // index 0, the Sunday position used with Calendar.DAY_OF_WEEK; e.g. 1000000 becomes
        // 0100000 and 0000001 becomes 1000000.
        WeekValue1[0]=WeekValue[6];
        WeekValue1[1]=WeekValue[0];
        WeekValue1[2]=WeekValue[1];
        WeekValue1[3]=WeekValue[2];
        WeekValue1[4]=WeekValue[3];
        WeekValue1[5]=WeekValue[4];
        WeekValue1[6]=WeekValue[5];

        WeekValue[0]=WeekValue1[0];
        WeekValue[1]=WeekValue1[1];
        WeekValue[2]=WeekValue1[2];
        WeekValue[3]=WeekValue1[3];
        WeekValue[4]=WeekValue1[4];
        WeekValue[5]=WeekValue1[5];
        WeekValue[6]=WeekValue1[6];

        for (int i = 0; i < 7; i++) {
            boolean keyValue = WeekValue[i];
            if (keyValue == true) {
                DaysWeek = DaysWeek + "1";
            } else {
                DaysWeek = DaysWeek + "0";
            }

        }
        Boolean flag=values.isTakenWhenNeeded();
        // Medicines taken when needed store no weekday pattern.
        if(!flag){
            values.setDaysOfWeek(DaysWeek);
        }else{
            values.setDaysOfWeek("");
        }
        String Times=String.valueOf(values.getQuantity());
        values.setQuantity(Times);
        // Only a quantity of exactly 1 or 1/2 is labelled Dose; every other text, including an
        // empty one, is labelled Doses.
        if (Times.equals("1") || Times.equals("1/2")) {
            values.setType("Dose");
        } else {
            values.setType("Doses");
        }
        String times_stetting[] =UDF.getTimes(context);
        ArrayList<String> TIME_1=new ArrayList<>();
        for (PillTime m : meds) {
            TIME_1.add(m.getTime());
        }
        // As-needed medicines are stored with an empty slot pattern; the call returns the new
        // medicine id, used below as the medicine_id of every date row.
        if(!flag){
            reclst = databasehelper.addMedicineupdatesync(endeffdt_31, values, values.getTimes(), databasehelper1);
        }else{
            reclst = databasehelper.addMedicineupdatesync(endeffdt_31, values,"", databasehelper1);
        }
        String querychecking="SELECT * FROM prescription_reminder WHERE medicine_id='"+reclst+"'";

        PrescriptionReminderHelper reminderHelper=new PrescriptionReminderHelper(context);
        reminderHelper.open();
        Cursor  cur1=reminderHelper.executeQuery(querychecking);
        // If reminder rows already exist for the new id, the helper's DeletedPresciption is called
        // with the end-effective argument and the created-time calendar.
        if(cur1!=null&&cur1.moveToLast()){
            reminderHelper.DeletedPresciption(context,endeffdt_31,cal);
        }
        if (cur1!= null && !cur1.isClosed()) {
            cur1.close();
        }
        String PresriId= String.valueOf(reclst);
        reminderHelper.close();
        long lrows = 0;
        /** Medicine startdate**/
        String datetime=values.getStartDate();
        Date date = new Date();
        // The start date is built as date plus HH:mm; a value with seconds still parses because
        // SimpleDateFormat stops after the minutes and ignores the remaining text.
        date = dateFormat_1.parse(datetime);

        // the caller's calendar is moved to the start date and used for the date loop
        Calendar currentcal1 = cal;
        currentcal1.setTime(date);
        SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
        String CurrentDate=dateformat.format(currentcal1.getTime());

        int dayofweek = 0;

        if(!flag){
            int indefinitetimecount=0;
            long days=0;
            Date enddate=new Date();
            // A positive day count is used as-is; otherwise the span runs from the start date to
            // the end date, read as yyyy-MM-dd, or to now when the end is the zero timestamp,
            // rounded down, clamped at 0 and increased by two.
            if ((values.getNumberOfDays() != null) && (!TextUtils.isEmpty(values.getNumberOfDays()))&&Integer.valueOf(values.getNumberOfDays()) > 0) {
                long numofdays = Long.valueOf(values.getNumberOfDays());
                days=numofdays;
            }else{
                indefinitetimecount=1;
                if(values.getendeffdate().equalsIgnoreCase("0000-00-00 00:00:00")){

                }else{
                    enddate=new Date();
                    try{
                        enddate=dateformat.parse(values.getendeffdate());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                long diff = enddate.getTime() - date.getTime();
                days = diff / (24 * 60 * 60 * 1000);
                if(days<0)days=0;
                days=days+2;
            }
            // The start time as HH:mm; comparing zero-padded HH:mm strings orders them like clock
            // times.
            SimpleDateFormat df=new SimpleDateFormat("HH:mm");
            String reportDate = df.format(currentcal1.getTime());
            int rev_days=0;
            // If the start time is later than any configured pill time, the first day is missing
            // doses, so one extra day is added to keep the total.
            for (PillTime valuetime : meds) {
                String time=valuetime.getTime();
                if(reportDate.compareTo(time)>0){
                    rev_days=1;
                    break;
                }
            }
            if(rev_days!=0)
                days=days+1;
            String time_details[] = times_stetting;
            int A1_loc=-1,A2_loc=-1,A3_loc=-1,A4_loc=-1,A5_loc=-1,A6_loc=-1;
            // A slot is active (0) only when its clock time is one of the configured pill times
            // and the matching character in the slot pattern is 1; every other slot stays -1.
            for(int i=0;i<time_details.length;i++){
                CharSequence slotTime = time_details[i];
                if (TIME_1.contains(slotTime)) {
                    // Needs a slot pattern at least as long as the number of slot times returned
                    // by UDF.getTimes, otherwise charAt throws.
                    char temp1= values.getTimes().charAt(i);
                    if(temp1=='1'){
                        switch(i){
                            case 0:
                                A1_loc=0;break;
                            case 1:
                                A2_loc=0;break;
                            case 2:
                                A3_loc=0;break;
                            case 3:
                                A4_loc=0;break;
                            case 4:
                                A5_loc=0;break;
                            case 5:
                                A6_loc=0;break;
                        }
                    }
                }
            }
            UDF.DeletedLocalNotificationReminder(context, cal);
            int i = 0;
            // i counts only scheduled weekdays, so the check that DaysWeek contains a 1 keeps the
            // loop from running forever when no weekday is selected.
            while (i < days && DaysWeek.indexOf('1') >= 0) {
                dayofweek = currentcal1.get(Calendar.DAY_OF_WEEK);
                int A1_ar=A1_loc,A2_ar=A2_loc,A3_ar=A3_loc,A4_ar=A4_loc,A5_ar=A5_loc,A6_ar=A6_loc;
                if(DaysWeek.charAt(dayofweek-1)=='1'){
                    CurrentDate=dateformat.format(currentcal1.getTime());
                    // On the first scheduled day every slot at or before the start time is turned
                    // off, since those doses are already past.
                    if(rev_days!=0&&i==0){
                        if(reportDate.compareTo(time_details[0])>=0){
                            A1_ar=-1;
                        }
                        if(reportDate.compareTo(time_details[1])>=0){
                            A2_ar=-1;
                        }
                        if(reportDate.compareTo(time_details[2])>=0){
                            A3_ar=-1;
                        }
                        if(reportDate.compareTo(time_details[3])>=0){
                            A4_ar=-1;
                        }
                        if(reportDate.compareTo(time_details[4])>=0){
                            A5_ar=-1;
                        }
                        if(reportDate.compareTo(time_details[5])>=0){
                            A6_ar=-1;
                        }
                        lrows=databasehelper1.addDate(PresriId, CurrentDate, A1_ar, A2_ar, A3_ar, A4_ar, A5_ar, A6_ar, "", "S",true,null,-1);
                    }else{
                        if(indefinitetimecount==0){
                            // For a fixed count the extra day added for rev_days is trimmed: slots
                            // after the start time are turned off. Example: three days from 14:00
                            // with 08:00 and 20:00 active gives four days; day one has only 20:00,
                            // day four only 08:00, for six doses in total.
                            if(rev_days!=0&&i==(days-1)){
                                if(reportDate.compareTo(time_details[0])<0){
                                    A1_ar=-1;
                                }
                                if(reportDate.compareTo(time_details[1])<0){
                                    A2_ar=-1;
                                }
                                if(reportDate.compareTo(time_details[2])<0){
                                    A3_ar=-1;
                                }
                                if(reportDate.compareTo(time_details[3])<0){
                                    A4_ar=-1;
                                }
                                if(reportDate.compareTo(time_details[4])<0){
                                    A5_ar=-1;
                                }
                                if(reportDate.compareTo(time_details[5])<0){
                                    A6_ar=-1;
                                }
                                lrows=databasehelper1.addDate(PresriId, CurrentDate, A1_ar, A2_ar, A3_ar, A4_ar, A5_ar, A6_ar, "", "S",true,null,-1);
                            }else{
                                lrows=databasehelper1.addDate(PresriId, CurrentDate, A1_ar, A2_ar, A3_ar, A4_ar, A5_ar, A6_ar, "", "S",true,null,-1);
                            }
                        }else{
                            lrows=databasehelper1.addDate(PresriId, CurrentDate, A1_ar, A2_ar, A3_ar, A4_ar, A5_ar, A6_ar, "", "S",true,null,-1);
                        }
                    }
                    // only scheduled weekdays count towards the number of days
                    i++;
                }
                // The calendar moves one day each pass whether or not the day was scheduled;
                // unscheduled days get no row in this method.
                currentcal1.add(Calendar.DATE, 1);
            }
            return reclst;
        }else{
            // As-needed medicines get rows from the start date to two days past today, all slots
            // -1: a start five days ago gives 5 + 2 = 7 rows.
            CurrentDate=dateformat.format(currentcal1.getTime());
            long diff = new Date().getTime() - date.getTime();
            long days = diff / (24 * 60 * 60 * 1000);
            if(days<0)days=0;
            days=days+2;
            lrows=0;
            for (int i = 0; i < days; i++) {
                lrows=databasehelper1.addDate(PresriId, CurrentDate, -1, -1, -1, -1, -1, -1, "", "S",true,null,-1);
                currentcal1.add(Calendar.DATE, 1);
                CurrentDate=dateformat.format(currentcal1.getTime());
            }
            return reclst;
        }
    }
    /**
     * Reorder import: parses straight from the stream and passes each end tag to
     * ParsingPrepration, which saves one prescription and its reorder lines when the pushid tag
     * ends. Return codes follow the medicine import: 11, 1, 12, or 3 for status 0, other flags and
     * any exception.
     */
    public static int ReorderSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        Prescription values=new Prescription();
        Prescription_detailHelper db=new Prescription_detailHelper(context);
        ReorderdetailHelper dbreorder=new ReorderdetailHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                    dbreorder.open();
                }
                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                // Missing or non-numeric status throws and returns 3 from the
                                // catch.
                                status=Integer.parseInt(parser.getAttributeValue(null, Key_status));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    dbreorder.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("prescription")) {
                                // The id attribute is parsed as an integer, so a missing or
                                // non-numeric id aborts the import with 3.
                                Integer.parseInt(parser.getAttributeValue(null, Key_ID));
                                values.setrecid(Key_ID);
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                // text is reset only at start tags here, so an end tag with no
                                // text of its own receives the text captured most recently.
                                ParsingPrepration(name, text, values, db,dbreorder);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    dbreorder.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * Each check is an independent if, so every comparison runs for every tag. pushid is the save
     * point, so it must follow all other fields of a prescription in the XML; fields left out of a
     * later prescription keep the previous one's values because the same object is reused.
     */
    private static void ParsingPrepration(String startTag,String value,Prescription values,Prescription_detailHelper db,ReorderdetailHelper dbreorder) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(startTag.equalsIgnoreCase(Key_FirstName)){
            values.setfirstname(value);
        }
        if(startTag.equalsIgnoreCase(Key_LastName)){
            values.setlastname(value);
        }
        if(startTag.equalsIgnoreCase(Key_dateofbirthday)){
            values.setdateofbirth(value);
        }
        if(startTag.equalsIgnoreCase(Key_phone)){
            values.setphone(value);
        }
        if(startTag.equalsIgnoreCase(Key_email)){
            values.setemail(value);
        }
        if(startTag.equalsIgnoreCase(Key_postcode)){
            values.setpostcode(value);
        }
        if(startTag.equalsIgnoreCase(Key_doctorname)){
            values.setdoctorname(value);
        }
        if(startTag.equalsIgnoreCase(Key_doctoraddress)){
            values.setdoctoraddress(value);
        }
        if(startTag.equalsIgnoreCase(Key_doctoremail)){
            values.setdoctoremail(value);
        }
        if(startTag.equalsIgnoreCase(Key_prescriptiondetail)){
            values.setprescriptiondetail(value);
        }
        if(startTag.equalsIgnoreCase(Key_pharmacyname)){
            values.setpharmacyname(value);
        }
        if(startTag.equalsIgnoreCase(Key_pharmacyaddress)){
            values.setpharmacyaddress(value);
        }
        if(startTag.equalsIgnoreCase(Key_pharmacyemail)){
            values.setpharmacyemail(value);
        }
        if(startTag.equalsIgnoreCase(Key_createddatetime)){
            values.setcreateddatetime(value);
        }
        if(startTag.equalsIgnoreCase(Key_comment)){
            values.setcomment(value);
        }
        if(startTag.equalsIgnoreCase(Key_pharmacyid)){
            values.setpharmacyid(value);
        }
        if(startTag.equalsIgnoreCase(Key_pharmacycode)){
            values.setpharmacycode(value);
        }
        if(startTag.equalsIgnoreCase(Key_prescriptiondataid)){
            // pushid must be an integer; the prescription row is then added through
            // Prescription_detailHelper and its returned row id links the reorder lines.
            values.setpre_valueprescriptiondataid(Integer.parseInt(value));
            values.setsync("S");
            long lrows = db.addMedicine(values);


            // The detail text holds items separated by ~~, each with at least two fields separated
            // by ~: A~2~~B~1 gives the reorder lines (A, 2) and (B, 1). An item without ~ makes
            // med1[1] throw, aborting the import.
            Pattern delims = Pattern.compile("~~");
            Pattern delims1 = Pattern.compile("~");
            String[] med = delims.split(values.getprescriptiondetail());
            String[] med1;
            for (String medi : med) {
                med1 = delims1.split(medi);
                dbreorder.addReorder(med1[0], med1[1], String.valueOf(lrows), values.getcreateddatetime());
            }
        }

    }

    //BloodPressureSendDatatoServer start
    public static int BloodPressureSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        Bloodpressureentity values=new Bloodpressureentity();
        BloodPressureHelper db=new BloodPressureHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                // Reads the literal status attribute; a missing or non-numeric
                                // value returns 3 through the catch.
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                Log.d("status", "::" + status);
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("bloodpressure")) {
                                values.setrecid(Integer.parseInt(parser.getAttributeValue(null, Key_ID)));
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                // Like the reorder import, text is cleared only at start tags, so
                                // each end tag receives the most recent text.
                                ParsingBloodpressure(name, text, values, db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    Log.d("VALUE", "::" + text);
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("catch", "catch");
            return delreclist;
        }
    }
    /**
     * Fills the reused reading from diastolic, systolic and heartrate, ignores weight, and writes
     * the reading when createddatetime ends, so that tag must come last within each reading.
     */
    private static void ParsingBloodpressure(String startTag,String value,Bloodpressureentity values,BloodPressureHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null);}
        if(startTag.equalsIgnoreCase(bloodpressure_diastolic)){
            values.setdiastolic(value);
        }
        if(startTag.equalsIgnoreCase(bloodpressure_systolic)){
            values.setsystolic(value);
        }
        if(startTag.equalsIgnoreCase(bloodpressure_heartrate)){
            values.setheart_rate(value);
        }
        if(startTag.equalsIgnoreCase(bloodpressure_weight)){

        }
        if(startTag.equalsIgnoreCase(bloodpressure_createddatetime)){
            Log.d("bloodpressure", ":" + startTag);
            // UDF.formatDateFullDAYMONTHYEAR must return date and time separated by a single
            // space; index 0 becomes the created date and index 1 the created time, and a result
            // without a space makes index 1 throw.
            String date_time=UDF.formatDateFullDAYMONTHYEAR(value);
            Pattern delims = Pattern.compile(" ");
            String[] datearray=delims.split(date_time);

            String createddate=datearray[0];
            values.setcreateddate(createddate);

            delims = Pattern.compile(":");
            values.setcreatedtime(datearray[1]);

            // A local row with the same created date and time supplies its recid so the reading is
            // handed to the helper under the existing key; otherwise recid 0 is passed.
            Cursor cur = db.executeQuery("SELECT recid From blood_pressure where createddate='" + escapeSql(values.getcreateddate()) + "' AND createdtime='" + escapeSql(values.getcreatedtime()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setrecid(cur.getLong(cur.getColumnIndex("recid")));
            } else {
                values.setrecid(0L);
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            // The row is marked S before saving, the same synced marker used by every import in
            // this class.
            values.setSync("S");
            db.addBloodPressure(values);
        }
    }
    //BloodPressureSendDatatoServer end

    //BloodGlucoseSendDatatoServer start
    public static int BloodGlucoseSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        BloodGlucoseentity values=new BloodGlucoseentity();
        BloodGlucoseHelper db=new BloodGlucoseHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("bloodglucose")) {
                                values.setrecid(Integer.parseInt(parser.getAttributeValue(null, Key_ID)));
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                ParsingBloodGlucose(name, text, values, db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * Level, unit and meal type accumulate on the reused reading; bgtype is converted to the local
     * unit text through UDF before storing, and createddatetime triggers the lookup and save.
     */
    private static void ParsingBloodGlucose(String startTag,String value,BloodGlucoseentity values,BloodGlucoseHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(startTag.equalsIgnoreCase(bloodglucose_bloodglucoselevel)){
            values.setGlucoselevel(value);
        }
        if(startTag.equalsIgnoreCase(bloodglucose_bgtype)){
            values.setUnit(UDF.ConvertLevelVaccinationyunitservertolocal(value));
        }
        if(startTag.equalsIgnoreCase(bloodglucose_mealtype)){
            values.setMeal_Type(value);
        }
        if(startTag.equalsIgnoreCase(bloodglucose_createddatetime)){
            String date_time=UDF.formatDateFullDAYMONTHYEAR(value);
            Pattern delims = Pattern.compile(" ");
            String[] datearray=delims.split(date_time);

            String createddate=datearray[0];
            values.setcreateddate(createddate);
            values.setcreatedtime(datearray[1]);
            // Matching on created date and time lets a reading already stored locally keep its
            // recid; with no match recid 0 is passed to addBloodGlucose.
            Cursor cur = db.executeQuery("SELECT recid From blood_glucose where createddate='" + escapeSql(values.getcreateddate()) + "' AND createdtime='" + escapeSql(values.getcreatedtime()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setrecid(cur.getLong(cur.getColumnIndex("recid")));

            } else {
                values.setrecid(0L);
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            values.setSync("S");
            db.addBloodGlucose(values);
        }
    }
    //BloodGlucoseSendDatatoServer end

    //BMISendDatatoServer start
    public static int BMISendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        BMIReadingentity values=new BMIReadingentity();
        BmiReadingHelper db=new BmiReadingHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("bmi")) {
                                values.setrecid(Integer.parseInt(parser.getAttributeValue(null, Key_ID)));

                                    String dateofbarthStr=null;
                                    // The age is computed only when a date of birth is stored in
                                    // preferences as dd/MM/yyyy; the entity's current created date
                                    // is read as dd-MM-yyyy, and UDF.getYear gives the years
                                    // between them. A ParseException is only printed and leaves
                                    // the age unchanged.
                                    dateofbarthStr=UserPrefernces.getUserValue("userdateofbirth", "", context);
                                    if(!TextUtils.isEmpty(dateofbarthStr)){

                                        try {
                                            SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
                                            Date dateofbirth= dateFormat.parse(dateofbarthStr);
                                            SimpleDateFormat dateFormat_1=new SimpleDateFormat("dd-MM-yyyy");
                                            Date date=dateFormat_1.parse(values.getcreateddate());
                                                int year=UDF.getYear(dateofbirth,date);
                                                values.setage(""+year);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                ParsingBMI(name, text, values, db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * BMI value, gender, weight and height accumulate on the reused reading; createddatetime sets
     * the Adult type, looks up an existing local row and saves, so it must be the last field.
     */
    private static void ParsingBMI(String startTag,String value,BMIReadingentity values,BmiReadingHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(startTag.equalsIgnoreCase(bmi_bmicalculation)){
            values.setbmi_calculation(value);
        }
        if(startTag.equalsIgnoreCase(bmi_gender)){
            // Only M (any case) maps to Male; every other value, empty included, is stored as
            // Female.
            if(value.equalsIgnoreCase("M")){
                values.setgender("Male");
            }else{
                values.setgender("Female");
            }
        }
        if(startTag.equalsIgnoreCase(bmi_weight)){
            // Weight and height are converted from server units to local ones through UDF before
            // storing.
            values.setweight(UDF.ConvertWeightServerToLocal(value));
        }
        if(startTag.equalsIgnoreCase(bmi_height)){
            values.setheight(UDF.ConvertHeightServerToLocal(value));
        }
        if(startTag.equalsIgnoreCase(bmi_createddatetime)){
            values.setgender_type("Adult");
            String date_time=UDF.formatDateFullDAYMONTHYEAR(value);
            Pattern delims = Pattern.compile(" ");
            String[] datearray=delims.split(date_time);
            values.setcreateddate(datearray[0]);
            values.setcreatedtime(datearray[1]);
            Cursor cur = db.executeQuery("SELECT recid From bmi where createddate='" + escapeSql(values.getcreateddate()) + "' AND createdtime='" + escapeSql(values.getcreatedtime()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setrecid(cur.getLong(cur.getColumnIndex("recid")));

            } else {
                values.setrecid(0L);
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            values.setSync("S");
            // Saved through BmiReadingHelper.addBloodPressure with the recid found above, or 0 if
            // no local row has the same created date and time.
            db.addBloodPressure(values);

        }
    }
    //BMISendDatatoServer end

    //INRSendDatatoServer start
    public static int INRSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        INRReadingentity values=new INRReadingentity();
        INRReadingHelper db=new INRReadingHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("inr")) {
                                values.setrecid(Integer.parseInt(parser.getAttributeValue(null, Key_ID)));
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                ParsingINR(name, text, values,db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * Reading, dosage and where-taken accumulate on the reused reading; createddatetime splits the
     * formatted timestamp into date and time, finds any local row with both, and saves.
     */
    private static void ParsingINR(String startTag,String value,INRReadingentity values,INRReadingHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null);}
        if(startTag.equalsIgnoreCase(inr_reading)){
            values.setreading(value);
        }
        if(startTag.equalsIgnoreCase(inr_dosage)){
            values.setdosage(value);
        }
        if(startTag.equalsIgnoreCase(inr_takenwhere)){
            values.settakenwhere(value);
        }
        if(startTag.equalsIgnoreCase(inr_createddatetime)){
            String date_time=UDF.formatDateFullDAYMONTHYEAR(value);
            Pattern delims = Pattern.compile(" ");
            String[] datearray=delims.split(date_time);
            values.setcreateddate(datearray[0]);
            values.setcreatedtime(datearray[1]);
            Cursor cur = db.executeQuery("SELECT recid From inr where createddate='" + escapeSql(values.getcreateddate()) + "' AND createdtime='" + escapeSql(values.getcreatedtime()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setrecid(cur.getLong(cur.getColumnIndex("recid")));
            } else {
                values.setrecid(0L);
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            values.setSync("S");
            db.addINR(values);
        }
    }
    //INRSendDatatoServer end

    //VaccinationSendDatatoServer start
    public static int VaccinationSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        VaccinationReadingentity values=new VaccinationReadingentity();
        VaccinationReadingHelper db=new VaccinationReadingHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("vaccination")) {
                                values.setrecid(Integer.parseInt(parser.getAttributeValue(null, Key_ID)));
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                ParsingVaccination( context,name, text, values, db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * reminderdate must come before reminderendtime and createddatetime, since both read the
     * reminder date stored here; createddatetime saves the reading and rebuilds the push
     * notification for that date.
     */
    private static void ParsingVaccination(Context context,String startTag,String value,VaccinationReadingentity values,VaccinationReadingHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(startTag.equalsIgnoreCase(vaccination_vaccin)){
            values.setvaccination(value);
        }
        if(startTag.equalsIgnoreCase(vaccination_reminderdate)){
            if(value!=null&&!TextUtils.isEmpty(value)){
                // Reminders have no time from the server, so 08:00:00 is appended; an empty value
                // stores an empty reminder date.
                values.setReminderdate(value+" "+"08:00:00");
            }else{
                values.setReminderdate("");
            }

        }
        if(startTag.equalsIgnoreCase(vaccination_reminderendtime)){
            // The end time is joined to the reformatted reminder date with seconds added: an end
            // time of 18:30 gives the formatted date, a space and 18:30:00. An empty end time
            // leaves the previous value in place.
            if(value.length()>0){
                values.setEndeffective(UDF.formatDateDAYMONTHYEAR(values.getReminderdate())+" "+value+":00");
            }
        }
        if(startTag.equalsIgnoreCase(vaccination_createddatetime)){
            String date_time=UDF.formatDateFullDAYMONTHYEAR(value);
            Pattern delims = Pattern.compile(" ");
            String[] datearray=delims.split(date_time);
            values.setcreateddate(datearray[0]);
            values.setcreatedtime(datearray[1]);

            SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");

            // remove the previously scheduled vaccination alert for this reminder date
            PushNoticationHelper dbpush = new PushNoticationHelper(context);
            dbpush.open();
            // The existing ~vaccin~ notification for this reminder date is removed first, so the
            // one rebuilt below replaces it instead of adding a duplicate.
            dbpush.DeletedQueryCurretntime(values.getReminderdate(),"~vaccin~");
            dbpush.close();
            Cursor cur = db.executeQuery("SELECT recid From Vaccination where createddate='" + escapeSql(values.getcreateddate()) + "' AND createdtime='" + escapeSql(values.getcreatedtime()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setrecid(cur.getLong(cur.getColumnIndex("recid")));
            } else {
                values.setrecid(0L);
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            values.setSync("S");
            db.addVaccination(values);


            // VaccinationReadingHelper.getBloodPressure returns rows with a reminderdate column;
            // each date found is collected and processed in the loop below.
            Cursor cur7 = db.getBloodPressure(values.getReminderdate());
            ArrayList<String> mg_potValue = new ArrayList<String>();

            if (cur7 != null && cur7.moveToFirst()) {
                int date_1 = cur7.getColumnIndex("reminderdate");
                while (!cur7.isAfterLast()) {
                    mg_potValue.add(cur7.getString(date_1));
                    cur7.moveToNext();
                }
            }
            if (cur7 != null) {
                cur7.close();
            }
            for (int i = 0; i < mg_potValue.size(); i++) {
                String scheduler_1=mg_potValue.get(i);
                // Every vaccine for one reminder date is joined into a comma-separated list, e.g.
                // A and B give A,B, and stored as one ~vaccin~ push notification.
                cur7 =db.getvaccination(scheduler_1);

                if (cur7 != null && cur7.moveToFirst()) {
                    int date_1 = cur7.getColumnIndex("vaccin");
                    String potStr="";
                    while (!cur7.isAfterLast()) {
                        if(potStr.length()>0){
                            potStr=potStr+","+cur7.getString(date_1);
                        }else{
                            potStr=cur7.getString(date_1);
                        }
                        cur7.moveToNext();
                    }
                    try{
                        if(potStr.length()>0){
                            dbpush.open();
                            long rowAffects = dbpush.addPushnotification(0,potStr, mg_potValue.get(i), "~vaccin~", 0, "N");
                            // Pending intents are refreshed only when the notification row was
                            // inserted, i.e. the helper did not return -1; failures here are
                            // printed and do not abort the import.
                            if(rowAffects != -1){
                                UDF.updatePendingIntentsForVaccination(context);
                            }
                            dbpush.close();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            if (cur7 != null && !cur7.isClosed()) {
                cur7.close();
            }
        }



    }
    //VaccinationSendDatatoServer end

    //NotesSendDatatoServer start
    public static int NotesSendDatatoServer(Context context,InputStream input,int flag){
        int delreclist=3;
        int eventType = -1;
        String text="";
        Note values=new Note();
        NoteHelper db=new NoteHelper(context);
        try {
            if (input!=null) {
                InputStreamReader inputreader=new InputStreamReader(input);
                if(flag==1) {
                    db.open();
                }

                XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser=factory.newPullParser();
                parser.setInput(inputreader);
                eventType=parser.getEventType();
                int status=0;
                while(eventType!=XmlPullParser.END_DOCUMENT){
                    String name=null;
                    switch(eventType){
                        case XmlPullParser.START_TAG:
                            String starttagname=parser.getName();
                            if (starttagname.equalsIgnoreCase("root")) {
                                status=Integer.parseInt(parser.getAttributeValue(null, "status"));
                                if(flag==0){return 11;}
                                if(flag==2){return 1;}
                                if(status==0){
                                    db.close();
                                    return 3;
                                }
                            } else if (starttagname.equalsIgnoreCase("note")) {
                                // The id attribute is round-tripped through parseInt, so a
                                // non-numeric id aborts the import with 3.
                                values.setId(String.valueOf(Integer.parseInt(parser.getAttributeValue(null, Key_ID))));
                            }
                            text="";
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            if(flag==1) {
                                ParsingNotes( context,name, text, values, db);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            text=parser.getText();
                            break;
                    }
                    eventType=parser.next();
                }
                if(flag==1) {
                    db.close();
                    input.close();
                    return 12;
                }else{
                    return 3;
                }
            }else{
                throw new IOException("Inputstream is null from server");
            }
        }catch (Exception e) {
            return delreclist;
        }
    }
    /**
     * Text, created time and update time accumulate on the reused note; endeffdate is the save
     * point, so it must be the last field, and createddatetime must come before updatedatetime.
     */
    private static void ParsingNotes(Context context,String startTag,String value,Note values,NoteHelper db) throws Exception{
        if(Syncprocess.Flag_Cancell){throw new XmlPullParserException(value, null, null); }
        if(startTag.equalsIgnoreCase(notes_notedetail)){
            values.setNote(value);
        }
        if(startTag.equalsIgnoreCase(notes_createddatetime)){
            values.setCreatedDate(value);
        }
        if(startTag.equalsIgnoreCase(notes_updatedatetime)){
            if(!TextUtils.isEmpty(value)){
                values.setLastUpdateDate(value);
            }else{
                // An empty update time falls back to the created time already set on the note.
                values.setLastUpdateDate(values.getCreatedDate());
            }
        }
        if(startTag.equalsIgnoreCase(notes_endeffdate)){

            if(!TextUtils.isEmpty(value)){
                values.setEndeffectiveDate(value);
            }else{
                // An empty end date becomes the zero timestamp used elsewhere to mean no end.
                values.setEndeffectiveDate("0000-00-00 00:00:00");
            }

            // Notes are matched by created date alone: a local note with the same value keeps its
            // recid, otherwise id 0 is passed to addNote.
            Cursor cur = db.executeQuery("SELECT recid From notes where createddate='" + escapeSql(values.getCreatedDate()) + "'");
            if (cur != null && cur.moveToFirst()) {
                values.setId(cur.getString(cur.getColumnIndex("recid")));
            } else {
                values.setId("0");
            }
            values.setSync("S");
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            values.setSync("S");
            db.addNote(values);
        }
    }
    //NotesSendDatatoServer end
}
