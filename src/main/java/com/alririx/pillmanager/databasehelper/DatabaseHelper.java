/*
 * Creates and migrates the app's SQLite database MyMedication.db, whose schema version is the
 * app's own version code, so every app update passes through onUpgrade. onCreate stores that
 * version in shared preferences under dbversion and then builds the full schema through
 * createTables. onUpgrade runs independent oldVersion thresholds that add tables and columns to
 * older files, then ends with a block guarded by a column probe. checkDataBase tests from outside
 * the helper whether the file exists and opens, and dropTables removes most tables. The flow
 * table's column names come from FlowHelper's constants, so both files shape that table.
 */
package com.alririx.pillmanager.databasehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alririx.pillmanager.util.UDF;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";
    public static final String DATABASE_NAME = "MyMedication.db";
    /**
     * Unlike the constant below it, this value is not final, so any code can reassign it at run
     * time.
     */
    public static String TC_UPDATED_DATE = "2012-02-09 09:35:25";

    public static final String TC_NewUPDATED_DATE = "2012-12-19 09:35:25";
    /**
     * A minute-precision date-time pattern with no seconds field, unlike the two timestamp strings
     * above, which carry seconds.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Held so that onCreate and onUpgrade can reach shared preferences and read the app version
     * after construction.
     */
    Context context;
    /**
     * This is the folder path with a trailing slash, and the file name still has to be appended to
     * it.
     */
    String DB_PATH;

    public DatabaseHelper(Context context) {
        // The app version code is used as the schema version, so raising it in a release makes the
        // next open call onUpgrade. SQLiteOpenHelper throws IllegalArgumentException if this value
        // is below 1.
        super(context, DATABASE_NAME, null, UDF.getAppVersion(context));
        this.context = context;
        // Built from the app's data folder; checkDataBase builds the same path on its own, so the
        // two must stay in step.
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * SQLiteOpenHelper calls onConfigure each time it opens a connection, before onCreate or
     * onUpgrade, so this setting applies to every open and not only the first.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeps the database in rollback-journal mode, so the database stays a single file with no
        // -wal or -shm companions beside it.
        db.disableWriteAheadLogging();
    }


    /**
     * Accepts any name and version. onUpgrade's final block still compares oldVersion with the app
     * version, not with the version passed here, so a caller-chosen version changes when that
     * block runs.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";

    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        // The preferences file is named after the package, and dbversion records the app version
        // that was current when this database file was first built.
        SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // commit writes synchronously, so the stored version is on disk before the tables are
        // created.
        editor.putInt("dbversion", UDF.getAppVersion(context));
        editor.commit();

        // A new file gets the complete current schema in one pass, so none of the onUpgrade steps
        // apply to it until a later app version raises the schema version.
        DatabaseHelper.createTables(database);
    }

    /**
     * Opening the database is what triggers onCreate for a missing file or onUpgrade for an older
     * one. The returned handle is discarded, but the helper keeps it open until close is called.
     */
    public void CreateDatabase() {
        this.getReadableDatabase();
    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {

        // The message says old data will be destroyed, but the steps below only create tables, add
        // columns and drop banners.
        Log.w(TAG, "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // ADD Country list....

        if (oldVersion < 26) {
            // Every branch below is a separate if, not an else-if, so several can run in one
            // upgrade. A file at version 3 runs the <26, <28, <4 and <5 blocks and the final
            // block, and skips <2 and <3. The <26 and <28 blocks are checked first even for very
            // old files.
            String TABLE_COUNTRY_LIST = "pharmacycountrylist";
            database.execSQL("CREATE TABLE if not exists " + TABLE_COUNTRY_LIST
                    + " ("
                    + "recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                    + "country_name TEXT ," + "country_code TEXT ,"
                    + "currency_symbole TEXT )");

        }


        if (oldVersion < 28) {
            String TABLE_COUNTRY_LIST = "pharmacycountrylist";
            try {
                // Selecting a column that does not exist fails when SQLite compiles the statement,
                // and the resulting exception routes control to the catch block. If the table
                // already has currency_symbole, because it came from the <26 block or from
                // createTables, nothing changes.
                String query = "SELECT currency_symbole FROM " + TABLE_COUNTRY_LIST;
                database.rawQuery(query, null);
            } catch (Exception e) {
                // This is reached only when currency_symbole is missing, so the ADD COLUMN cannot
                // collide with an existing column.
                String AddReminder = " ALTER TABLE " + TABLE_COUNTRY_LIST
                        + " ADD COLUMN currency_symbole TEXT ";
                database.execSQL(AddReminder);
            }
        }

        // This block assumes medicines and medicine_dates exist without takenwhenneeded and
        // alert_time. ADD COLUMN throws if a column is already present, and that exception
        // propagates out of onUpgrade.
        if (oldVersion < 2) {
            String medTable = " ALTER TABLE "
                    + "medicines"
                    + " ADD COLUMN " + "takenwhenneeded"
                    + " TEXT NOT NULL DEFAULT 'false' ";
            database.execSQL(medTable);
            String datesTable = " ALTER TABLE "
                    + "medicine_dates"
                    + " ADD COLUMN " + "alert_time"
                    + " TEXT ";
            database.execSQL(datesTable);

            // There is no if not exists here, so this statement fails if banners is already
            // present.
            String banners = " CREATE TABLE "
                    + "banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )";
            database.execSQL(banners);
        }

        // These are plain ADD COLUMN statements with no probe, so they depend on the file being
        // older than 3 and still lacking a5, a6 and the synchronous and reorder columns.
        if (oldVersion < 3) {
            String datesTable = " ALTER TABLE "
                    + "medicine_dates"
                    + " ADD COLUMN " + "a5"
                    + " INTEGER NOT NULL DEFAULT 0 ";
            database.execSQL(datesTable);

            datesTable = " ALTER TABLE " + "medicine_dates"
                    + " ADD COLUMN " + "a6"
                    + " INTEGER NOT NULL DEFAULT 0 ";
            database.execSQL(datesTable);

            datesTable = " ALTER TABLE " + "medicine_dates"
                    + " ADD COLUMN " + "synchronous"
                    + " TEXT NOT NULL DEFAULT N ";
            database.execSQL(datesTable);

            datesTable = " ALTER TABLE " + "medicines"
                    + " ADD COLUMN " + "synchronous"
                    + " INTEGER NOT NULL DEFAULT N ";
            database.execSQL(datesTable);

            datesTable = " ALTER TABLE " + "medicines"
                    + " ADD COLUMN " + "reminder_reorder"
                    + " INTEGER NOT NULL DEFAULT N ";
            database.execSQL(datesTable);

            // This gives prescription_reminder the medicine_id column that createTables defines
            // directly for new files.
            datesTable = " ALTER TABLE "
                    + "prescription_reminder" + " ADD COLUMN "
                    + "medicine_id"
                    + " INTEGER NOT NULL DEFAULT N ";
            database.execSQL(datesTable);

            // For a file older than 2, the banners table created in the previous block is removed
            // again here in the same upgrade.
            String query = "DROP TABLE IF EXISTS " + "banners";
            database.execSQL(query);

            // Uses the same definition as in createTables, and if not exists leaves an existing
            // prescription_detail untouched.
            String med_rument_detail = "CREATE TABLE if not exists "
                    + "prescription_detail" + " (" + "recid"
                    + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "firstname" + " TEXT NOT NULL , "
                    + "lastname" + " TEXT NOT NULL , "
                    + "dateofbirth" + " TEXT NOT NULL , "
                    + "address" + " TEXT NOT NULL , "
                    + "email" + " TEXT NOT NULL , "
                    + "phone" + " TEXT NOT NULL , "
                    + "postcode" + " TEXT NOT NULL , "
                    + "doctorname" + " TEXT NOT NULL , "
                    + "doctoraddress" + " TEXT NOT NULL , "
                    + "doctoremail" + " TEXT NOT NULL, "
                    + "pharmacyname" + " TEXT NOT NULL , "
                    + "pharmacyaddress" + " TEXT NOT NULL , "
                    + "pharmacyemail" + " TEXT NOT NULL, "
                    + "prescriptiondetail" + " TEXT NOT NULL, "
                    + "comment" + " TEXT, "
                    + "sendto" + " TEXT NOT NULL, "
                    + "createddatetime" + " TEXT NOT NULL , "
                    + "pharmacycode" + " TEXT, "
                    + "patientfirstName" + " TEXT NOT NULL, "
                    + "patientLastName" + " TEXT NOT NULL, "
                    + "patientEmail" + " TEXT NOT NULL , "
                    + "patientUserTelNo" + " TEXT, "
                    + "patientpostcode" + " TEXT NOT NULL, "
                    + "patientDateofBirth" + " TEXT NOT NULL, "
                    + "patientAddress" + " TEXT NOT NULL, "
                    + "pharmacyid" + " TEXT NOT NULL,"
                    + "createdttm" + " TEXT NOT NULL, "
                    + "synchronous"
                    + " TEXT NOT NULL DEFAULT N, "
                    + "prescriptiondataid"
                    + " INTEGER NOT NULL  DEFAULT 0 )";
            database.execSQL(med_rument_detail);

            String KEY_REORDER_DETAIL = "CREATE TABLE if not exists "
                    + "reorder_detail" + " (" + "recid"
                    + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "Prescriptiondataid" + " TEXT NOT NULL , "
                    + "medicinename" + " TEXT NOT NULL , "
                    + "order_datetime" + " TEXT NOT NULL , "
                    + "quantity" + " TEXT NOT NULL "
                    + ")";
            database.execSQL(KEY_REORDER_DETAIL);

            String KEY_PUSH_DETAILS = "CREATE TABLE if not exists " + "push_details" + " (" + "recid" + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + "pushid" + " INTEGER NOT NULL , " + "message" + " TEXT NOT NULL, " + "pushdatetime" + " TEXT NOT NULL, " + "status" + " TEXT NOT NULL, " + "prescriptiondataid" + " TEXT NOT NULL" + " , " + "view" + " TEXT NOT NULL)";
            database.execSQL(KEY_PUSH_DETAILS);

            // The column names come from FlowHelper, so renaming a key there changes the table
            // built here as well as in createTables.
            String KEY_FLOW_TABLE = "CREATE TABLE if not exists " + FlowHelper.DATABASE_TABLE + " (" + FlowHelper.KEY_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT,"
                    + FlowHelper.KEY_ClassName + " TEXT NOT NULL, " + FlowHelper.KEY_ClassNext + " TEXT NOT NULL, " + FlowHelper.KEY_ClassSkip + " TEXT NOT NULL, " + FlowHelper.KEY_ClassBack + " TEXT NOT NULL, " + FlowHelper.KEY_Flowclass + " INTEGER , " + FlowHelper.KEY_Preference + " INTEGER )";
            database.execSQL(KEY_FLOW_TABLE);

            String KEY_BLOOD_PRESSURE = "CREATE TABLE if not exists "
                    + "blood_pressure" + " ( " + "recid" + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ," + "systolic" + " TEXT NOT NULL ," + "diastolic" + "  TEXT NOT NULL ," + "heart_rate" + " TEXT , " + "createddate" + " TEXT ," + "createdtime" + " TEXT ," + "synchronous" + " TEXT NOT NULL DEFAULT N " + " )";

            database.execSQL(KEY_BLOOD_PRESSURE);

            String CREATE_TABLE_SIDE_EFFECT = "CREATE TABLE if not exists "
                    + "side_effect" + " (" + "recid"
                    + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "system_medicine" + " TEXT NOT NULL , "
                    + "description" + " TEXT NOT NULL, "
                    + "report_pharmacy" + " TEXT NOT NULL, "
                    + "report_surgery" + " TEXT NOT NULL, "
                    + "createddatetime" + " TEXT NOT NULL, "
                    + "send" + " TEXT NOT NULL DEFAULT N )";

            database.execSQL(CREATE_TABLE_SIDE_EFFECT);
        }

        // blood_glucose is created here already including unit, which is why the final block
        // probes before adding unit.
        if (oldVersion < 4) {
            String KEY_BLOOD_GLUCOSE = "CREATE TABLE if not exists "
                    + "blood_glucose"
                    + " ( "
                    + "recid"
                    + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                    + "blood_glucose_leve"
                    + " TEXT NOT NULL ,"
                    + "meal_type"
                    + "  TEXT NOT NULL ,"
                    + "unit"
                    + " TEXT NOT NULL DEFAULT 'mg/dL' ,"
                    + "createddate"
                    + " TEXT ,"
                    + "createdtime"
                    + " TEXT ,"
                    + "synchronous"
                    + " TEXT NOT NULL DEFAULT N " + " )";
            database.execSQL(KEY_BLOOD_GLUCOSE);

            // Adds alarm1sync to alarm6sync to medicine_dates for files that predate those
            // columns.
            FillniewColumn(database);

        }

        // The bmi table matches the definition in createTables, so files at version 5 or higher
        // already have it.
        if (oldVersion < 5) {
            String CREATE_BMI_TABLE = "CREATE TABLE if not exists "
                    + "bmi" + " (" + "recid"
                    + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "gender" + " TEXT NOT NULL , "
                    + "gender_type" + " TEXT NOT NULL , "
                    + "age" + " TEXT ,"
                    + "height" + " TEXT ,"
                    + "weight" + " TEXT ,"
                    + "bmi_calculation" + " TEXT ,"
                    + "createddate" + " TEXT ,"
                    + "createdtime" + " TEXT ,"
                    + "synchronous" + " TEXT NOT NULL DEFAULT N  "
                    + ")";
            database.execSQL(CREATE_BMI_TABLE);
        }
        // True on every app update because the version is the app version. The probe on
        // notes.endeffectivedate makes the body run at most once per database: once that column
        // exists the catch block is skipped.
        if (oldVersion < UDF.getAppVersion(context)) {
            try {

                String query = "SELECT endeffectivedate FROM notes";
                // The probe throws only when endeffectivedate is missing, meaning a database whose
                // notes was created before that column was part of its definition.
                database.rawQuery(query, null);
            } catch (Exception e) {
                // The stack trace is printed and the migration goes on. The missing column is the
                // expected case here, not a failure.
                e.printStackTrace();

                String AddReminder = " ALTER TABLE "
                        + "blood_glucose"
                        + " ADD COLUMN " + "unit"
                        + " TEXT NOT NULL DEFAULT 'mg/dL' ";
                // unit may already exist from the <4 block or from createTables, and adding it
                // twice would throw. The inner probe runs ADD COLUMN only when the SELECT fails.
                try {
                    database.rawQuery("SELECT unit FROM blood_glucose", null);
                } catch (Exception unitMissing) {
                    database.execSQL(AddReminder);
                }

                // notes lacks endeffectivedate here, and synchronous is always added together
                // with it.
                AddReminder = " ALTER TABLE "
                        + "notes"
                        + " ADD COLUMN " + "endeffectivedate"
                        + " TEXT NOT NULL DEFAULT '0000-00-00 00:00:00' ";
                database.execSQL(AddReminder);

                AddReminder = " ALTER TABLE "
                        + "notes"
                        + " ADD COLUMN " + "synchronous"
                        + " TEXT NOT NULL DEFAULT N ";
                database.execSQL(AddReminder);

                // inr and Vaccination use if not exists, so a file that already has them keeps its
                // rows.
                String SP_INR_TABLE = "CREATE TABLE if not exists "
                        + "inr"
                        + " ("
                        + "recid"
                        + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                        + "reading"
                        + " TEXT NOT NULL , "
                        + "dosage"
                        + " TEXT NOT NULL , "
                        + "takenwhere"
                        + " TEXT NOT NULL  ,"
                        + "createddate"
                        + " TEXT ,"
                        + "createdtime"
                        + " TEXT ,"
                        + "synchronous"
                        + " TEXT NOT NULL DEFAULT N  " + ")";

                database.execSQL(SP_INR_TABLE);

                String KEY_BLOOD_GLUCOSE = "CREATE TABLE if not exists "
                        + "Vaccination"
                        + " ("
                        + "recid"
                        + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                        + "vaccin"
                        + " TEXT ,"
                        + "reminderdate"
                        + " TEXT ,"
                        + "createddate"
                        + " TEXT ,"
                        + "endeffdate"
                        + " TEXT ,"
                        + "createdtime"
                        + " TEXT ,"
                        + "synchronous"
                        + " TEXT NOT NULL DEFAULT N  " + ")";
                database.execSQL(KEY_BLOOD_GLUCOSE);

            }
        }

    }

    // Adds the per-alarm sync columns to medicine_dates
    private void FillniewColumn(SQLiteDatabase database) {
        // Each ADD COLUMN throws if the column already exists, so this must only run on a
        // medicine_dates built without the alarmNsync columns, as the oldVersion < 4 branch
        // assumes.
        String datesTable = " ALTER TABLE "
                + "medicine_dates" + " ADD COLUMN "
                + "alarm1sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);

        datesTable = " ALTER TABLE " + "medicine_dates"
                + " ADD COLUMN " + "alarm2sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);

        datesTable = " ALTER TABLE " + "medicine_dates"
                + " ADD COLUMN " + "alarm3sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);

        datesTable = " ALTER TABLE " + "medicine_dates"
                + " ADD COLUMN " + "alarm4sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);

        datesTable = " ALTER TABLE " + "medicine_dates"
                + " ADD COLUMN " + "alarm5sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);

        datesTable = " ALTER TABLE " + "medicine_dates"
                + " ADD COLUMN " + "alarm6sync"
                + " TEXT NOT NULL DEFAULT N  ";
        database.execSQL(datesTable);
    }

    // Checks whether the database file exists and can be opened
    public static boolean checkDataBase(Context context) {
        // This rebuilds the same path as DB_PATH plus DATABASE_NAME, because a static method
        // cannot reach the instance field.
        String db_path = context.getApplicationInfo().dataDir + "/databases/" + DATABASE_NAME;
        SQLiteDatabase checkDB = null;
        boolean isAvailable;
        // A missing file returns false without any open attempt.
        if (new File(db_path).exists()) {
            isAvailable = true;
            try {
                // The read-only open only proves that the file can be opened, and the handle is
                // closed at once.
                checkDB = SQLiteDatabase.openDatabase(db_path, null,
                        SQLiteDatabase.OPEN_READONLY);
                checkDB.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            // checkDB stays null only when openDatabase threw, which turns the provisional true
            // into false.
            if (checkDB == null)
                isAvailable = false;
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Builds every table in the current schema. All statements except banners use if not exists,
     * so calling this on a database that already has banners throws on that statement. After
     * dropTables it succeeds, because banners is gone.
     */
    public static void createTables(SQLiteDatabase database) {
        // Create medicines table
        String Med_TABLE = "CREATE TABLE if not exists "
                + "medicines"

                + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "name"
                + " TEXT NOT NULL , "
                + "type"
                + " TEXT NOT NULL , "
                + "quantity"
                + " TEXT NOT NULL , "
                + "number_of_days"
                + " TEXT NOT NULL , "
                + "days_of_week"
                + " TEXT NOT NULL , "
                + "createdttm"
                + " TEXT NOT NULL , "
                + "indefinite_time"
                + " TEXT , "
                + "takenwhenneeded"
                + " TEXT NOT NULL DEFAULT 'false', "
                + "endeffdt"
                + " TEXT , "
                + "times"
                + " TEXT , "
                + "parentid"
                + " INTEGER NOT NULL DEFAULT 0 , "
                + "startdate"
                + " TEXT, "
                + "reminder_reorder"
                + " INTEGER NOT NULL DEFAULT 0 ," + "synchronous"
                + " TEXT NOT NULL DEFAULT N" + ")";
        // The medicines table already holds takenwhenneeded, reminder_reorder and synchronous,
        // which older files receive through the upgrade blocks.
        database.execSQL(Med_TABLE);

        // Create medicine_dates table
        String Med_Date_TABLE = "CREATE TABLE if not exists "
                + "medicine_dates"
                + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "medicine_id"
                + " TEXT NOT NULL , "
                + "remindercount"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "a1"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm1sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "a2"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm2sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "alert_time"
                + " TEXT , "
                + "a3"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm3sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "a4"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm4sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "a5"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm5sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "a6"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "alarm6sync"
                + " TEXT NOT NULL DEFAULT N ,"
                + "date"
                + " TEXT NOT NULL, "
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N  " + ")";
        // Has six alarm slots, a1 to a6, each paired with its own alarmNsync flag. This matches
        // what the <3 block and FillniewColumn add to older files.
        database.execSQL(Med_Date_TABLE);

        String med_rument_reminder = "CREATE TABLE if not exists "
                + "prescription_reminder" + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "prescriptiontype"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "medicine_id"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "reminderdate" + " TEXT NOT NULL , "
                + "createddate" + " TEXT NOT NULL )";
        // medicine_id is defined here directly, where older files get it through ALTER TABLE in
        // the <3 block.
        database.execSQL(med_rument_reminder);

        String med_time = "CREATE TABLE if not exists "
                + "time_setting" + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "title" + " TEXT NOT NULL , "
                + "time" + " TEXT NOT NULL )";
        database.execSQL(med_time);

        String KEY_NOTES = "CREATE TABLE if not exists "
                + "notes" + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "title" + " TEXT NOT NULL , " + "note"
                + " TEXT NOT NULL , " + "modifydate"
                + " TEXT NOT NULL , " + "createddate"
                + " TEXT NOT NULL, " + "endeffectivedate"
                + " TEXT NOT NULL DEFAULT '0000-00-00 00:00:00',"
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N" + ")";
        // endeffectivedate is part of this definition, so a file built here passes the probe in
        // onUpgrade's final block and skips that block.
        database.execSQL(KEY_NOTES);

        // This is the only CREATE without if not exists, and it relies on banners being absent.
        String banners = " CREATE TABLE "
                + "banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT )";
        database.execSQL(banners);

        String med_rument_detail = "CREATE TABLE if not exists "
                + "prescription_detail" + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "firstname" + " TEXT NOT NULL , "
                + "lastname" + " TEXT NOT NULL , "
                + "dateofbirth" + " TEXT NOT NULL , "
                + "address" + " TEXT NOT NULL , "
                + "email" + " TEXT NOT NULL , "
                + "phone" + " TEXT NOT NULL , "
                + "postcode" + " TEXT NOT NULL , "
                + "doctorname" + " TEXT NOT NULL , "
                + "doctoraddress" + " TEXT NOT NULL , "
                + "doctoremail" + " TEXT NOT NULL, "
                + "pharmacyname" + " TEXT NOT NULL , "
                + "pharmacyaddress" + " TEXT NOT NULL , "
                + "pharmacyemail" + " TEXT NOT NULL, "
                + "prescriptiondetail" + " TEXT NOT NULL, "
                + "comment" + " TEXT, "
                + "sendto" + " TEXT NOT NULL, "
                + "createddatetime" + " TEXT NOT NULL , "
                + "pharmacycode" + " TEXT, "
                + "patientfirstName" + " TEXT NOT NULL, "
                + "patientLastName" + " TEXT NOT NULL, "
                + "patientEmail" + " TEXT NOT NULL , "
                + "patientUserTelNo" + " TEXT, "
                + "patientpostcode" + " TEXT NOT NULL, "
                + "patientDateofBirth" + " TEXT NOT NULL, "
                + "patientAddress" + " TEXT NOT NULL, "
                + "pharmacyid" + " TEXT NOT NULL,"
                + "createdttm" + " TEXT NOT NULL, "
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N, "
                + "prescriptiondataid"
                + " INTEGER NOT NULL  DEFAULT 0 )";
        database.execSQL(med_rument_detail);

        String KEY_REORDER_DETAIL = "CREATE TABLE if not exists "
                + "reorder_detail" + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "Prescriptiondataid"
                + " TEXT NOT NULL , "
                + "medicinename"
                + " TEXT NOT NULL , "
                + "order_datetime"
                + " TEXT NOT NULL , "
                + "quantity" + " TEXT NOT NULL " + ")";

        database.execSQL(KEY_REORDER_DETAIL);

        String KEY_PUSH_DETAILS = "CREATE TABLE if not exists "
                + "push_details"
                +

                " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "pushid"
                + " INTEGER NOT NULL , "
                + "message"
                + " TEXT NOT NULL, "
                + "pushdatetime"
                + " TEXT NOT NULL, "
                + "status"
                + " TEXT NOT NULL, "
                + "prescriptiondataid"
                + " TEXT NOT NULL" + " , "
                + "view" + " TEXT NOT NULL)";

        database.execSQL(KEY_PUSH_DETAILS);

        String KEY_FLOW_TABLE = "CREATE TABLE if not exists "
                + FlowHelper.DATABASE_TABLE + " (" + FlowHelper.KEY_RECID
                + " INTEGER PRIMARY KEY  AUTOINCREMENT,"
                + FlowHelper.KEY_ClassName + " TEXT NOT NULL, "
                + FlowHelper.KEY_ClassNext + " TEXT NOT NULL, "
                + FlowHelper.KEY_ClassSkip + " TEXT NOT NULL, "
                + FlowHelper.KEY_ClassBack + " TEXT NOT NULL, "
                + FlowHelper.KEY_Flowclass + " INTEGER , "
                + FlowHelper.KEY_Preference + " INTEGER )";
        // Column names are taken from FlowHelper. FlowHelper.CREATE_TABLE spells out the same
        // definition but is not used here.
        database.execSQL(KEY_FLOW_TABLE);

        String KEY_BLOOD_PRESSURE = "CREATE TABLE if not exists "
                + "blood_pressure" + " ( " + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                + "systolic"
                + " TEXT NOT NULL ,"
                + "diastolic"
                + "  TEXT NOT NULL ,"
                + "heart_rate" + " TEXT , "
                + "createddate" + " TEXT ,"
                + "createdtime" + " TEXT ,"
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N " + " )";

        database.execSQL(KEY_BLOOD_PRESSURE);

        String KEY_BLOOD_GLUCOSE = "CREATE TABLE if not exists "
                + "blood_glucose"
                + " ( "
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                + "blood_glucose_leve"
                + " TEXT NOT NULL ,"
                + "meal_type"
                + "  TEXT NOT NULL ,"
                + "unit"
                + " TEXT NOT NULL DEFAULT 'mg/dL' ,"
                + "createddate"
                + " TEXT ,"
                + "createdtime"
                + " TEXT ,"
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N " + " )";
        // unit defaults to 'mg/dL' when an insert omits it.
        database.execSQL(KEY_BLOOD_GLUCOSE);

        String CREATE_TABLE_SIDE_EFFECT = "CREATE TABLE if not exists "
                + "side_effect" + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "system_medicine"
                + " TEXT NOT NULL , "
                + "description"
                + " TEXT NOT NULL, "
                + "report_pharmacy"
                + " TEXT NOT NULL, "
                + "report_surgery"
                + " TEXT NOT NULL, "
                + "createddatetime"
                + " TEXT NOT NULL, "
                + "send"
                + " TEXT NOT NULL DEFAULT N )";

        // side_effect tracks sending with a send flag rather than the synchronous column the
        // health-reading tables use.
        database.execSQL(CREATE_TABLE_SIDE_EFFECT);

        String CREATE_BMI_TABLE = "CREATE TABLE if not exists "
                + "bmi" + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "gender" + " TEXT NOT NULL , "
                + "gender_type" + " TEXT NOT NULL , "
                + "age" + " TEXT ,"
                + "height" + " TEXT ,"
                + "weight" + " TEXT ,"
                + "bmi_calculation" + " TEXT ,"
                + "createddate" + " TEXT ,"
                + "createdtime" + " TEXT ,"
                + "synchronous" + " TEXT NOT NULL DEFAULT N  "
                + ")";
        database.execSQL(CREATE_BMI_TABLE);

        String SP_INR_TABLE = "CREATE TABLE if not exists "
                + "inr"
                + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "reading"
                + " TEXT NOT NULL , "
                + "dosage"
                + " TEXT NOT NULL , "
                + "takenwhere"
                + " TEXT NOT NULL  ,"
                + "createddate"
                + " TEXT ,"
                + "createdtime"
                + " TEXT ,"
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N  " + ")";

        // inr appears both here and in onUpgrade's final block with the same columns.
        database.execSQL(SP_INR_TABLE);

        KEY_BLOOD_GLUCOSE = "CREATE TABLE if not exists "
                + "Vaccination"
                + " ("
                + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                + "vaccin"
                + " TEXT ,"
                + "reminderdate"
                + " TEXT ,"
                + "createddate"
                + " TEXT ," + "endeffdate" + " TEXT ,"
                + "createdtime"
                + " TEXT ,"
                + "synchronous"
                + " TEXT NOT NULL DEFAULT N  " + ")";
        // The variable is reused, but this statement creates the Vaccination table, not
        // blood_glucose.
        database.execSQL(KEY_BLOOD_GLUCOSE);

        String TABLE_COUNTRY_LIST = "pharmacycountrylist";
        // Includes currency_symbole directly, so the probe in the <28 block finds it present.
        database.execSQL("CREATE TABLE if not exists " + TABLE_COUNTRY_LIST
                + " (" + "recid"
                + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
                + "country_name" + " TEXT ," + "country_code" + " TEXT ,"
                + "currency_symbole" + " TEXT " + ")");
    }

    /**
     * Drops fourteen tables. inr, Vaccination and pharmacycountrylist are not dropped, so calling
     * this and then createTables empties every other table while those three keep their rows.
     */
    public static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "medicines");
        db.execSQL("DROP TABLE IF EXISTS "
                + "medicine_dates");
        db.execSQL("DROP TABLE IF EXISTS "
                + "prescription_reminder");
        db.execSQL("DROP TABLE IF EXISTS " + "time_setting");
        db.execSQL("DROP TABLE IF EXISTS " + "notes");
        db.execSQL("DROP TABLE IF EXISTS " + "banners");
        db.execSQL("DROP TABLE IF EXISTS " + "prescription_detail");

        db.execSQL("DROP TABLE IF EXISTS " + "reorder_detail");

        db.execSQL("DROP TABLE IF EXISTS " + "push_details");

        db.execSQL("DROP TABLE IF EXISTS " + FlowHelper.DATABASE_TABLE);

        db.execSQL("DROP TABLE IF EXISTS "
                + "blood_pressure");

        db.execSQL("DROP TABLE IF EXISTS "
                + "blood_glucose");

        db.execSQL("DROP TABLE IF EXISTS "
                + "side_effect");

        db.execSQL("DROP TABLE IF EXISTS " + "bmi");
    }

}
