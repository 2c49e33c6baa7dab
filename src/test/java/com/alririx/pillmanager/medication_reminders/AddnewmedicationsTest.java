/*
 * Exercises the add-medication screen under Robolectric. Each test enters a name, picks time
 * slots, days, the number of days, the dose and the reorder weeks, saves, and waits for the screen
 * to finish. The saved state is then checked with SQL on the medicines, medicine_dates and
 * prescription_reminder tables and through the alarms set for NotificationService and
 * CalendarNotificationService. Other tests cover weekly schedules, editing a saved medicine,
 * picking a registered name, and the order of validation messages.
 */
package com.alririx.pillmanager.medication_reminders;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.services.CalendarNotificationService;
import com.alririx.pillmanager.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddnewmedicationsTest {

	@Test
	public void savesATypedMedicineWithItsDaysReorderReminderAndAlarms() throws Exception {
		MyMedications meds = myMeds(home(1));
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		// For country 1 the name is typed into etpostcodesearch and the registered-name button is
		// hidden; country 240 below reverses this.
		assertEquals(View.GONE, add.findViewById(R.id.btnMedicineName).getVisibility());
		((EditText) add.findViewById(R.id.etpostcodesearch)).setText("Aspirin");
		LinearLayout slots = add.findViewById(R.id.ll_containtimesofday);
		// Slots 0 and 5 give the times string 100001.
		slots.getChildAt(0).performClick();
		slots.getChildAt(5).performClick();
		// Select-all gives days_of_week 1111111.
		click(add, R.id.cbaddSelectAll);
		click(add, R.id.btnplus_NumberOfDays);
		click(add, R.id.btnplus_NumberOfDays);
		// One press raises the dose quantity to the 1.5 stored below.
		click(add, R.id.btnlpus_noofdosage);
		// One reorder week gives reminder_reorder 1.
		click(add, R.id.btnplus_noofweek);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());

		// Traced: name Aspirin, times 100001, every day, 2 days, 1.5 Doses, reorder 1, not taken
		// when needed.
		assertEquals("Aspirin|100001|1111111|2|1.5|Doses|1|false", value("SELECT name||'|'||times||'|'||days_of_week||'|'"
				+ "||number_of_days||'|'||quantity||'|'||type||'|'||reminder_reorder||'|'||takenwhenneeded FROM medicines"));
		// Two days of two doses, the ones already past today made up on a third day.
		assertEquals("4", value("SELECT SUM((a1 = 0) + (a2 = 0) + (a3 = 0) + (a4 = 0) + (a5 = 0) + (a6 = 0)) FROM medicine_dates"));
		// The reorder reminder is type 3, dated the day after the first medicine date.
		assertEquals("3", value("SELECT prescriptiontype FROM prescription_reminder WHERE substr(reminderdate, 1, 10) ="
				+ " (SELECT date(MIN(date), '+1 day') FROM medicine_dates)"));
		// The next dose alarm is at one of the two default slot times, depending on whether the
		// morning one has already passed today.
		String next = clock(alarm(NotificationService.class).getTriggerAtMs());
		assertTrue(next, next.equals("06:00") || next.equals("20:00"));
		ScheduledAlarm reorder = alarm(CalendarNotificationService.class);
		// The reorder alarm's intent carries the recid of the first prescription_reminder row.
		assertEquals(value("SELECT MIN(recid) FROM prescription_reminder"),
				shadowOf(reorder.operation).getSavedIntent().getStringExtra("recid"));
	}

	@Test
	public void aWeeklyMedicineSavedOnAnotherDayAfterItsTimeKeepsItsFirstDoseAndItsDays() throws Exception {
		MyMedications meds = myMeds(home(1));
		// Slot 1 at 00:00 has always passed by the time the test runs.
		slotTime(1, "00:00");
		Calendar day = Calendar.getInstance();
		// Sunday only, or Saturday only when the test runs on a Sunday: never today
		int weekday = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? Calendar.SATURDAY : Calendar.SUNDAY;
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		type(add, R.id.etpostcodesearch, "Omeprazole");
		((LinearLayout) add.findViewById(R.id.ll_containtimesofday)).getChildAt(0).performClick();
		click(add, weekday == Calendar.SUNDAY ? R.id.cbaddSunday : R.id.cbaddSaturday);
		// Two presses give two weekly doses.
		click(add, R.id.btnplus_NumberOfDays);
		click(add, R.id.btnplus_NumberOfDays);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());

		// Advances to the first chosen weekday after today; today itself is never that weekday.
		do {
			day.add(Calendar.DATE, 1);
		} while (day.get(Calendar.DAY_OF_WEEK) != weekday);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String first = format.format(day.getTime());
		day.add(Calendar.DATE, 7);
		// Each row is the date followed by the six slot flags: 0 for a dose due in slot 1 and -1
		// for the empty slots. rows joins the rows with a comma after each one.
		assertEquals(first + " 0-1-1-1-1-1," + format.format(day.getTime()) + " 0-1-1-1-1-1,",
				rows("SELECT date||' '||a1||a2||a3||a4||a5||a6 FROM medicine_dates ORDER BY date", ","));
	}

	@Test
	public void editingAWeeklyMedicineOnAnotherDayKeepsItsReorderReminderDate() throws Exception {
		HomeScreen home = home(1);
		MyMedications meds = myMeds(home);
		int[] days = {R.id.cbaddSunday, R.id.cbaddMonday, R.id.cbaddTuesday, R.id.cbaddWednesday, R.id.cbaddThursday,
				R.id.cbaddFriday, R.id.cbaddSaturday};
		// 0 for Sunday through 6 for Saturday, matching the days array.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		type(add, R.id.etpostcodesearch, "Omeprazole");
		((LinearLayout) add.findViewById(R.id.ll_containtimesofday)).getChildAt(0).performClick();
		click(add, days[(today + 6) % 7]); // yesterday's weekday: first dose in six days
		click(add, R.id.btnplus_NumberOfDays);
		click(add, R.id.btnplus_noofweek);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
		// Keeps the reminder date set when the medicine was first saved.
		String reminder = value("SELECT reminderdate FROM prescription_reminder");

		meds = myMeds(home);
		// Tapping the medicine's row opens it on the add screen for editing.
		row(meds.findViewById(R.id.lvMyMedications), 0).performClick();
		Addnewmedications edit = open(meds, Addnewmedications.class);
		click(edit, days[(today + 1) % 7]); // and tomorrow's: the first dose moves to tomorrow
		click(edit, R.id.btnSaveMediaction);
		await(() -> edit.isFinishing());
		// The edit ends the old record; the reminder linked to the new record (the one still
		// carrying the zero end date) must keep the first date.
		assertEquals(reminder, value("SELECT reminderdate FROM prescription_reminder WHERE medicine_id ="
				+ " (SELECT recid FROM medicines WHERE endeffdt = '0000-00-00 00:00:00')"));
	}

	@Test
	public void picksARegisteredNameTakenWhenNeededThenEditsIt() throws Exception {
		// For country 240 the name must be picked from the registered list.
		HomeScreen home = home(240);
		MyMedications meds = myMeds(home);
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		assertEquals(View.GONE, add.findViewById(R.id.etpostcodesearch).getVisibility());
		click(add, R.id.btnMedicineName);
		SelectMedicineName names = open(add, SelectMedicineName.class);
		click(names, R.id.btnSave);
		assertEquals(text(R.string.error_enter_medicine_name), dialogMessage());
		((EditText) names.findViewById(R.id.etpostcodesearch)).setText("Para");
		ListView list = names.findViewById(R.id.lvMedicines);
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).performClick();
		assertTrue(names.isFinishing());
		// Hands the picker's result back to the add screen by hand, the way the system returns it.
		shadowOf(add).receiveResult(new Intent(add, SelectMedicineName.class), shadowOf(names).getResultCode(),
				shadowOf(names).getResultIntent());
		assertEquals("Paracetamol", ((Button) add.findViewById(R.id.btnMedicineName)).getText().toString());
		click(add, R.id.cbTakenWhenNeeded);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
		// A when-needed medicine keeps empty times and days.
		assertEquals("true||", value("SELECT takenwhenneeded||'|'||times||'|'||days_of_week FROM medicines"));
		// Today's row has -1 in all six slots.
		assertEquals("-1-1-1-1-1-1", value("SELECT a1||a2||a3||a4||a5||a6 FROM medicine_dates WHERE date = date('now', 'localtime')"));

		// Opening it and saving unchanged closes without a new record.
		meds = myMeds(home);
		ListView rows = meds.findViewById(R.id.lvMyMedications);
		row(rows, 0).performClick();
		Addnewmedications same = open(meds, Addnewmedications.class);
		assertTrue(((CheckBox) same.findViewById(R.id.cbTakenWhenNeeded)).isChecked());
		click(same, R.id.btnSaveMediaction);
		// Nothing changed, so the screen finishes at once and the record count stays 1.
		assertTrue(same.isFinishing());
		assertEquals("1", value("SELECT COUNT(*) FROM medicines"));

		// Edited to a daily morning dose: the old record ends and the new one replaces it.
		row(rows, 0).performClick();
		Addnewmedications edit = open(meds, Addnewmedications.class);
		click(edit, R.id.cbTakenWhenNeeded);
		((LinearLayout) edit.findViewById(R.id.ll_containtimesofday)).getChildAt(1).performClick();
		click(edit, R.id.cbaddSelectAll);
		click(edit, R.id.btnSaveMediaction);
		await(() -> edit.isFinishing());
		// The original record, recid 1, gets an end date.
		assertNotEquals("0000-00-00 00:00:00", value("SELECT endeffdt FROM medicines WHERE recid = 1"));
		// The replacement is a daily morning dose at slot 1 (times 010000), no longer taken when
		// needed, with parentid 2.
		assertEquals("Paracetamol|false|010000|2", value("SELECT name||'|'||takenwhenneeded||'|'||times||'|'||parentid"
				+ " FROM medicines WHERE endeffdt = '0000-00-00 00:00:00'"));
	}

	@Test
	public void asksForTheNameATimeAndADay() throws Exception {
		MyMedications meds = myMeds(home(1));
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		// Validation runs in order: name, then a time, then a day.
		click(add, R.id.btnSaveMediaction);
		assertEquals(text(R.string.error_enter_medicine_name), dialogMessage());
		((EditText) add.findViewById(R.id.etpostcodesearch)).setText("Aspirin");
		click(add, R.id.btnSaveMediaction);
		assertEquals(text(R.string.error_select_medicine_time), dialogMessage());
		((LinearLayout) add.findViewById(R.id.ll_containtimesofday)).getChildAt(2).performClick();
		click(add, R.id.btnSaveMediaction);
		assertEquals(text(R.string.error_select_days), dialogMessage());
		click(add, R.id.cbaddWednesday);
		click(add, R.id.btnSaveMediaction);
		await(() -> add.isFinishing());
		// Days are stored Sunday first, so Wednesday alone is 0001000.
		assertEquals("0001000", value("SELECT days_of_week FROM medicines"));
	}
}
