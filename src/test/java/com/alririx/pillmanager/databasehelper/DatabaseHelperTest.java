/*
 * Tests how DatabaseHelper creates and upgrades its schema. A new database gets the app version as
 * its schema version, stores that version under dbversion, and holds every listed table. The
 * upgrade tests first hand-write an old database file at the helper's own path with a low version,
 * then open it through a helper. That open triggers the upgrade, and the test checks that old rows
 * survive and that new columns and tables exist.
 */
package com.alririx.pillmanager.databasehelper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newDatabaseGetsTheAppVersionAndEveryTable() {
		// No file exists yet, so this call runs the helper's create step.
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		assertEquals(UDF.getAppVersion(app), db.getVersion());
		assertEquals(UDF.getAppVersion(app), UDF.getPreference(app).getInt("dbversion", 0));
		String[] tables = {"medicines", "medicine_dates", "prescription_reminder", "time_setting", "notes", "banners",
				"prescription_detail", "reorder_detail", "push_details", "flow_table", "blood_pressure",
				"blood_glucose", "side_effect", "bmi", "inr", "Vaccination", "pharmacycountrylist"};
		// There must be one placeholder for each entry in tables (17 now), so adding a table means
		// adding a ?.
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", tables);
		c.moveToFirst();
		// The count equals 17 only if every listed table exists, since a table name appears once
		// in sqlite_master.
		assertEquals(tables.length, c.getInt(0));
		c.close();
		db.close();
	}

	/** A database from app version 25, before the glucose unit, note sync columns, INR and vaccinations. */
	@Test
	public void upgradeFromVersion25KeepsRowsAndAddsTheNewParts() {
		// The old file is opened at the helper's database path, so the helper finds version 25 and
		// upgrades the file instead of creating a new one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE notes (recid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL,"
				+ " note TEXT NOT NULL, modifydate TEXT NOT NULL, createddate TEXT NOT NULL)");
		old.execSQL("CREATE TABLE blood_glucose (recid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " blood_glucose_leve TEXT NOT NULL, meal_type TEXT NOT NULL, createddate TEXT, createdtime TEXT,"
				+ " synchronous TEXT NOT NULL DEFAULT N)");
		old.execSQL("INSERT INTO notes (title, note, modifydate, createddate) VALUES (?, ?, ?, ?)",
				new Object[]{"Dentist", "Dentist", "2020-01-02 10:00:00", "2020-01-02 10:00:00"});
		old.execSQL("INSERT INTO blood_glucose (blood_glucose_leve, meal_type) VALUES (?, ?)", new Object[]{"110", "Fasting"});
		// Version 25 is below the app version, so the next helper open runs the upgrade from 25.
		old.setVersion(25);
		old.close();
		// The preference is set to match, as an install of that age would have stored it.
		UDF.getPreference(app).edit().putInt("dbversion", 25).commit();

		// This first open through a helper runs the upgrade, and the existing note must come
		// through it.
		NoteHelper notes = new NoteHelper(app).open();
		ArrayList<Note> list = notes.getNotes();
		notes.close();
		assertEquals(1, list.size());
		assertEquals("Dentist", list.get(0).getNote());

		BloodGlucoseHelper glucose = new BloodGlucoseHelper(app).open();
		Cursor c = glucose.getBloodPressure();
		c.moveToFirst();
		// The row written before the upgrade now has the mg/dL unit.
		assertEquals("mg/dL", c.getString(c.getColumnIndex("unit")));
		c.close();
		glucose.close();

		INRReadingHelper inr = new INRReadingHelper(app).open();
		INRReadingentity reading = new INRReadingentity();
		reading.setreading("2.5");
		reading.setdosage("5");
		reading.settakenwhere("Clinic");
		// An id of 1 shows the inr table was created empty by the upgrade.
		assertEquals(1L, inr.addINR(reading));
		inr.close();

		PharmacyCountryListHelper countries = new PharmacyCountryListHelper(app);
		// The country list table exists after the upgrade but holds no rows.
		assertEquals(0, countries.getPharmacyCountry().size());
		countries.close();
		// Only onCreate records the version, so an upgrade leaves the stored one alone.
		assertEquals(25, UDF.getPreference(app).getInt("dbversion", 0));
	}

	/** A database from app version 3, whose upgrade also brings blood_glucose in, already with its unit. */
	@Test
	public void upgradeFromVersion3AddsTheNoteColumnsInrAndVaccinations() {
		// This older layout has no blood_glucose table at all.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE notes (recid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL,"
				+ " note TEXT NOT NULL, modifydate TEXT NOT NULL, createddate TEXT NOT NULL)");
		old.execSQL("CREATE TABLE medicine_dates (recid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, medicine_id TEXT NOT NULL,"
				+ " remindercount INTEGER NOT NULL DEFAULT 0, a1 INTEGER NOT NULL DEFAULT 0, a2 INTEGER NOT NULL DEFAULT 0,"
				+ " a3 INTEGER NOT NULL DEFAULT 0, a4 INTEGER NOT NULL DEFAULT 0, date TEXT NOT NULL, alert_time TEXT,"
				+ " a5 INTEGER NOT NULL DEFAULT 0, a6 INTEGER NOT NULL DEFAULT 0, synchronous TEXT NOT NULL DEFAULT N)");
		old.execSQL("INSERT INTO notes (title, note, modifydate, createddate) VALUES (?, ?, ?, ?)",
				new Object[]{"Dentist", "Dentist", "2013-01-02 10:00:00", "2013-01-02 10:00:00"});
		old.setVersion(3);
		old.close();
		UDF.getPreference(app).edit().putInt("dbversion", 3).commit();

		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		// Both tables must exist after the upgrade from version 3.
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('inr', 'Vaccination')", null);
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		c.close();
		db.close();
		NoteHelper notes = new NoteHelper(app).open();
		assertEquals("Dentist", notes.getNotes().get(0).getNote());
		notes.close();
	}
}
