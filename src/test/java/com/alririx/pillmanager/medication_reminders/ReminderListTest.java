/*
 * Checks the reminder checklist against the database. A medicine with a 23:59 dose, a when-needed
 * medicine and two vaccinations are set up; each kind of row is ticked and unticked, and the
 * matching columns are read back by SQL after each click. It also pages between days with the prev
 * and next buttons, whose enabled state marks the first and last dates on offer. The private
 * helpers read the medicine name of a row and store a vaccination directly through
 * VaccinationReadingHelper.
 */
package com.alririx.pillmanager.medication_reminders;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.entity.VaccinationReadingentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {

	/**
	 * This WHERE fragment picks today's medicine_dates row by SQLite's local date, so it matches
	 * the day the checklist shows as today.
	 */
	private static final String TODAY = "date = date('now', 'localtime')";

	@Test
	public void ticksAndUnticksTodaysDosesAndPagesWithinTheDates() throws Exception {
		MyMedications meds = myMeds(home(1));
		// Slot 6 at 23:59 ties the dose to column a6, to alarm6sync and to the push_details row
		// timed 23:59, which the queries below read.
		slotTime(6, "23:59");
		addMedicine(meds, "Aspirin", 2, 0, 5);
		addWhenNeeded(meds, "Gaviscon");
		// Tetanus is due today and Flu yesterday. The Flu entry is the only one before today, so
		// it gives prev a date to go back to.
		vaccination("Tetanus", 0);
		vaccination("Flu", -1);
		click(meds, R.id.rbReminders);
		ReminderList reminders = open(meds, ReminderList.class);
		Button prev = reminders.findViewById(R.id.btnPrev);
		Button next = reminders.findViewById(R.id.btnNext);
		TextView day = reminders.findViewById(R.id.tvSubHeader);
		// Today is the last date offered, so next is disabled and prev is enabled.
		assertEquals(text(R.string.label_today), day.getText().toString());
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());

		// Sections: the vaccination, the medicine taken when needed, then the bedtime doses.
		ListView list = reminders.findViewById(R.id.lvReminderList);
		// The names sit at positions 1, 3 and 5, so each of the three sections takes two rows of
		// the six.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Tetanus", name(list, 1));
		assertEquals("Gaviscon", name(list, 3));
		assertEquals("Aspirin", name(list, 5));

		// Ticking the dose sets a6 to 1 and alarm6sync to U, checks the box, and marks the 23:59
		// push_details row with view Y. A second click puts a6 back to 0.
		row(list, 5).performClick();
		assertEquals("1|U", value("SELECT a6||'|'||alarm6sync FROM medicine_dates WHERE " + TODAY));
		assertTrue(((CheckBox) row(list, 5).findViewById(R.id.cbMedicine)).isChecked());
		assertEquals("Y", value("SELECT view FROM push_details WHERE pushdatetime LIKE '% 23:59%'"));
		row(list, 5).performClick();
		assertEquals("0", value("SELECT a6 FROM medicine_dates WHERE " + TODAY));

		// A when-needed tick raises remindercount to 1 and stamps alert_time with today's local
		// date. Unticking returns the count to 0 and empties alert_time, so the concatenation
		// reads "0|".
		row(list, 3).performClick();
		assertEquals("1", value("SELECT remindercount FROM medicine_dates md, medicines m WHERE md.medicine_id = m.recid"
				+ " AND m.name = 'Gaviscon' AND alert_time LIKE date('now', 'localtime') || ' %'"));
		row(list, 3).performClick();
		assertEquals("0|", value("SELECT remindercount||'|'||alert_time FROM medicine_dates md, medicines m"
				+ " WHERE md.medicine_id = m.recid AND m.name = 'Gaviscon'"));

		// Ticking a vaccination replaces the all-zero endeffdate marker with another value, and
		// unticking writes the marker back.
		row(list, 1).performClick();
		assertNotEquals("0000-00-00 00:00:00", value("SELECT endeffdate FROM Vaccination WHERE vaccin = 'Tetanus'"));
		row(list, 1).performClick();
		assertEquals("0000-00-00 00:00:00", value("SELECT endeffdate FROM Vaccination WHERE vaccin = 'Tetanus'"));

		// Back to the earliest date, yesterday's vaccination, and forward again to today.
		click(reminders, R.id.btnPrev);
		assertEquals(text(R.string.label_yesterday), day.getText().toString());
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
		assertEquals("Flu", name(list, 1));
		click(reminders, R.id.btnNext);
		assertFalse(next.isEnabled());
		assertEquals("Tetanus", name(list, 1));
	}

	/**
	 * Reads the tvMedicineName text of the row built at that list position.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tvMedicineName)).getText().toString();
	}

	/** A vaccination due that many days from today, as the vaccination screen stores it. */
	private static void vaccination(String name, int days) {
		// A negative day count moves the date back, so -1 turns the 10th into the 9th. The time
		// part is fixed at 08:00:00.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		VaccinationReadingentity entry = new VaccinationReadingentity();
		entry.setvaccination(name);
		entry.setReminderdate(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()) + " 08:00:00");
		VaccinationReadingHelper helper = new VaccinationReadingHelper(RuntimeEnvironment.getApplication());
		// The helper is opened before the add and closed right after it, so each call uses its own
		// connection.
		helper.open();
		helper.addVaccination(entry);
		helper.close();
	}
}
