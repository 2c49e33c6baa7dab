/*
 * Checks that each of five reading helpers stores one record and lists it back, under Robolectric
 * with the application context. Each helper is opened, given one entity, read through its listing
 * cursor with onlyRow, and closed before the values are compared. onlyRow insists on exactly one
 * row, so each table must start empty for the test to pass.
 */
package com.alririx.pillmanager.databasehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.entity.VaccinationReadingentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingsHelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The values of the named columns in the only row of a listing; closes the cursor. */
	private static String[] onlyRow(Cursor c, String... columns) {
		// Fails unless the listing holds exactly one row, which is why each helper below adds
		// exactly one record before its listing is read.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String[] values = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// getColumnIndexOrThrow makes a wrong column name fail at once with an exception
			// instead of reading from index -1.
			values[i] = c.getString(c.getColumnIndexOrThrow(columns[i]));
		}
		c.close();
		return values;
	}

	@Test
	public void eachReadingIsSavedWithADateAndListed() {
		BloodPressureHelper bp = new BloodPressureHelper(app).open();
		Bloodpressureentity pressure = new Bloodpressureentity();
		pressure.setsystolic("128");
		pressure.setdiastolic("82");
		pressure.setheart_rate("70");
		assertTrue(bp.addBloodPressure(pressure) > 0);
		// The entity only set the three numbers; createddate and synchronous are read back to
		// check the values the helper fills in itself.
		String[] row = onlyRow(bp.getBloodPressure(), "systolic", "diastolic", "heart_rate", "createddate", "synchronous");
		bp.close();
		assertEquals("128", row[0]);
		assertEquals("82", row[1]);
		assertEquals("70", row[2]);
		// The created date is today's, so only its shape is checked: two-digit day, two-digit
		// month and four-digit year, joined by dashes.
		assertTrue(row[3].matches("\\d\\d-\\d\\d-\\d{4}"));
		// A freshly saved reading carries the synchronous flag N.
		assertEquals("N", row[4]);

		BloodGlucoseHelper bg = new BloodGlucoseHelper(app).open();
		BloodGlucoseentity glucose = new BloodGlucoseentity();
		glucose.setGlucoselevel("6.1");
		glucose.setMeal_Type("Before meal");
		glucose.setUnit("mmol/L");
		bg.addBloodGlucose(glucose);
		// This helper lists through getBloodPressure and names its level column
		// blood_glucose_leve; the test must use those names as they stand.
		row = onlyRow(bg.getBloodPressure(), "blood_glucose_leve", "meal_type", "unit");
		bg.close();
		assertEquals("6.1", row[0]);
		assertEquals("Before meal", row[1]);
		assertEquals("mmol/L", row[2]);

		BmiReadingHelper bmi = new BmiReadingHelper(app).open();
		BMIReadingentity body = new BMIReadingentity();
		body.setgender("Female");
		body.setgender_type("Adult");
		body.setheight("1.65");
		body.setweight("60");
		body.setbmi_calculation("22.0");
		// Gender and gender type are set but not read back; only the measured values are compared.
		bmi.addBloodPressure(body);
		row = onlyRow(bmi.getBloodPressure(), "height", "weight", "bmi_calculation");
		bmi.close();
		assertEquals("1.65", row[0]);
		assertEquals("60", row[1]);
		assertEquals("22.0", row[2]);

		INRReadingHelper inr = new INRReadingHelper(app).open();
		INRReadingentity ratio = new INRReadingentity();
		ratio.setreading("2.4");
		ratio.setdosage("5mg");
		ratio.settakenwhere("Clinic");
		inr.addINR(ratio);
		row = onlyRow(inr.getINR(), "reading", "dosage", "takenwhere");
		inr.close();
		assertEquals("2.4", row[0]);
		assertEquals("5mg", row[1]);
		assertEquals("Clinic", row[2]);

		VaccinationReadingHelper vaccination = new VaccinationReadingHelper(app).open();
		VaccinationReadingentity jab = new VaccinationReadingentity();
		jab.setvaccination("Influenza");
		jab.setReminderdate("2030-10-01");
		vaccination.addVaccination(jab);
		// The row is read first, and the helper stays open for the due check below, which queries
		// the same table.
		row = onlyRow(vaccination.getBloodPressure(), "vaccin", "reminderdate", "endeffdate");
		// an open reminder is due on its date
		assertTrue(vaccination.CheckVaccinationavoid("2030-10-01"));
		vaccination.close();
		assertEquals("Influenza", row[0]);
		assertEquals("2030-10-01", row[1]);
		// A vaccination still in force carries the all-zero end date.
		assertEquals("0000-00-00 00:00:00", row[2]);
	}
}
