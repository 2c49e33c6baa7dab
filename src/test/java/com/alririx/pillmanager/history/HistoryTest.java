/*
 * Drives the history screens end to end under Robolectric. Medicines are added through the real
 * screens with MedSteps, doses are ticked in the reminder checklist, and the daily or reorder
 * history is then opened from the history options screen. The tests check the listed rows, date
 * validation on a cleared history screen, repeating a past order on the reorder screen, and
 * emailing a CSV report. Sending is routed through the personal details screen until those
 * preferences are filled in. Each test starts from home(1) and moves forward one screen at a time
 * with AppSteps' click and open.
 */
package com.alririx.pillmanager.history;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.reorder_medication.ReOrderPrescription;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void emailsTheTakenDosesAsCsvOnceThePersonalDetailsAreComplete() throws Exception {
		MyMedications meds = myMeds(home(1));
		// The sixth slot is set to 23:59, so Aspirin's dose there falls today at any hour the test
		// runs; the CSV later shows it as 11:59 PM.
		slotTime(6, "23:59");
		// Two days of Aspirin at slot index 5, with no reorder reminder.
		addMedicine(meds, "Aspirin", 2, 0, 5);
		addWhenNeeded(meds, "Gaviscon");
		click(meds, R.id.rbReminders);
		ReminderList reminders = open(meds, ReminderList.class);
		ListView checklist = reminders.findViewById(R.id.lvReminderList);
		// Ticking checklist rows 1 and 3 marks one dose of each medicine as taken, and the history
		// lists exactly those two doses.
		row(checklist, 1).performClick();
		row(checklist, 3).performClick();
		click(reminders, R.id.rbHistory);
		History history = dailyHistory(open(reminders, HistroyOption.class));

		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		ListView list = history.findViewById(R.id.lvHostory);
		// Three rows: today's date as a heading, then one line per taken medicine. The when-needed
		// dose is written 1.0, not 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(today, ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Aspirin 1 Dose", line(row(list, 1)));
		assertEquals("Gaviscon 1.0 Dose", line(row(list, 2)));

		// The first send is refused because the personal details are still empty, and the dialog's
		// OK opens the details screen.
		click(history, R.id.btnSend);
		assertEquals(text(R.string.please_complete_personal_detail), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent details = shadowOf(history).getNextStartedActivity();
		assertEquals(UserDetails.class.getName(), details.getComponent().getClassName());
		// The details screen is started with flag 2.
		assertEquals(2, details.getIntExtra("flag", 0));
		for (String key : new String[] {"firstname", "lastname", "email", "user_address_1", "userdateofbirth",
				"telephonenumber"}) {
			// Fills the six preferences the details screen would save; every value is Ann except
			// the email.
			UserPrefernces.setUserValue(key, key.equals("email") ? "ann@example.com" : "Ann", app);
		}
		// Handing RESULT_OK back from the details screen makes the history retry the send, which
		// now starts the chooser.
		shadowOf(history).receiveResult(details, Activity.RESULT_OK, null);

		Intent chooser = shadowOf(history).getNextStartedActivity();
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/csv", mail.getType());
		assertEquals("My Medication History Between " + today + " To " + today, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String file = "pillManager_" + today + "_" + today + ".csv";
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.alririx.pillmanager.provider", stream.toString().replaceAll("(//[^/]*)/.*", "$1"));
		assertTrue(stream.toString(), stream.toString().endsWith(file));
		// The report is written under the app's external files directory with the same name as the
		// shared stream.
		String text = new String(Files.readAllBytes(new File(history.getExternalFilesDir(null), file).toPath()));
		// Dates inside the CSV use slashes where the screen uses dashes.
		String date = today.replace('-', '/');
		assertTrue(text, text.startsWith("Name ,Ann Ann\n"));
		// The Aspirin line has six empty columns before its slot time, shown in 12-hour form.
		assertTrue(text, text.contains(date + ",,,,,,11:59 PM,\"Aspirin\",1 Dose\n"));
		// Gaviscon's line carries the time it was taken, which can be any HH:mm, so it is matched
		// by pattern.
		assertTrue(text, text.matches("(?s).*\n" + date + ",\\d\\d:\\d\\d,\"Gaviscon\",1.0 Dose\n.*"));
		// The report ends with a name-and-dose summary table, one line per medicine.
		assertTrue(text, text.endsWith("\"Medicine Name\",\"Dose(s)\"\n\"Aspirin\",1 Dose\n\"Gaviscon\",1.0 Dose\n"));
	}

	@Test
	public void checksTheDatesAndSaysWhenThereIsNoHistory() throws Exception {
		MyMedications meds = myMeds(home(1));
		click(meds, R.id.rbHistory);
		History history = dailyHistory(open(meds, HistroyOption.class));
		// With nothing taken, the no-history message appears as soon as the daily history opens.
		assertEquals(text(R.string.error_no_history_available), dialogMessage());

		// The clear button opens a fresh History with no dates chosen, and Done then checks From,
		// To and their order in that sequence.
		click(history, R.id.btnclear);
		History cleared = open(history, History.class);
		click(cleared, R.id.btnDone);
		assertEquals(text(R.string.error_select_fromdate), dialogMessage());
		// Picker months count from 0, so month 5 is the sixth month, which is how the button's
		// text shows it.
		pick(cleared, R.id.btnFrom, 2024, 5, 10);
		assertEquals("10-06-2024", ((Button) cleared.findViewById(R.id.btnFrom)).getText().toString());
		click(cleared, R.id.btnDone);
		assertEquals(text(R.string.msg_select_to_date), dialogMessage());
		// A To date one day before From is rejected.
		pick(cleared, R.id.btnTo, 2024, 5, 9);
		click(cleared, R.id.btnDone);
		assertEquals(text(R.string.error_todate_greter_than_fromdate), dialogMessage());
	}

	@Test
	public void repeatsAnOrderFromTheReorderHistory() throws Exception {
		MyMedications meds = myMeds(home(1));
		addMedicine(meds, "Aspirin", 3, 0, 1);
		addMedicine(meds, "Ibuprofen", 3, 0, 2);
		click(meds, R.id.rbHistory);
		HistroyOption options = open(meds, HistroyOption.class);
		click(options, R.id.btnhistoryreordermedicines);
		// With no reorder records the button only shows a message and opens nothing.
		assertEquals(text(R.string.msg_no_medicine_historyReoder), dialogMessage());

		// Writes an order record straight into the reorder table; its second value appears as the
		// dose count in the listing.
		ReorderdetailHelper orders = new ReorderdetailHelper(app);
		orders.open();
		orders.addMedicine("Aspirin", "2", "7");
		orders.close();
		click(options, R.id.btnhistoryreordermedicines);
		History history = open(options, History.class);
		ListView list = history.findViewById(R.id.lvHostory);
		// One heading row plus the single order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Aspirin 2 Doses", line(row(list, 1)));
		// Tapping the order asks whether to repeat it, and OK opens the reorder screen.
		row(list, 1).performClick();
		assertEquals(text(R.string.msg_recorder_repeat), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		ReOrderPrescription reorder = open(history, ReOrderPrescription.class);
		LinearLayout rows = reorder.findViewById(R.id.llReOrderPrescription);
		View aspirin = rows.getChildAt(0);
		assertEquals("Aspirin", ((TextView) aspirin.findViewById(R.id.tvMedicineName)).getText().toString());
		// The repeated order's quantity is prefilled and its medicine ticked, while the row at
		// index 2 starts unticked.
		assertEquals("2", ((EditText) aspirin.findViewById(R.id.etQty)).getText().toString());
		assertTrue(((CheckBox) aspirin.findViewById(R.id.chkMedicineName)).isChecked());
		assertFalse(((CheckBox) rows.getChildAt(2).findViewById(R.id.chkMedicineName)).isChecked());
	}

	/**
	 * Opens the daily history from the options screen.
	 */
	private static History dailyHistory(HistroyOption options) {
		click(options, R.id.btnhistorydailymedicines);
		return open(options, History.class);
	}

	/**
	 * Joins the name and quantity views with a space, for example "Aspirin 1 Dose".
	 */
	private static String line(View row) {
		return ((TextView) row.findViewById(R.id.tvMedicineName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvQty)).getText();
	}

	/** Picks a date (month from 0) in the date picker that the button opens. */
	private static void pick(History history, int button, int year, int month, int day) {
		click(history, button);
		// The latest dialog is the date picker that the button just opened.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
