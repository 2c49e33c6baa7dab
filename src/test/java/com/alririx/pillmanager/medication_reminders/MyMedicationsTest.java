/*
 * Tests deleting medicines from the medication list under Robolectric. One test ends a selected
 * medicine and checks that its future dates, pushes and alarm go while another medicine's remain.
 * The other test leaves and returns to the screen with a tick set and checks that the tick no
 * longer deletes anything.
 */
package com.alririx.pillmanager.medication_reminders;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.medication_reminders.MedSteps.*;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.cover;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.uncover;
import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMedicationsTest {

	@Test
	public void deletesTheSelectedMedicineWithItsRemindersAndAlarm() throws Exception {
		HomeScreen home = home(1);
		MyMedications meds = myMeds(home);
		// Aspirin at slots 0 and 5; Ibuprofen at slot 1 only.
		addMedicine(meds, "Aspirin", 3, 0, 0, 5);
		addMedicine(meds, "Ibuprofen", 3, 0, 1);
		// Reopens the list so that both saved medicines are shown.
		meds = myMeds(home);
		ListView list = meds.findViewById(R.id.lvMyMedications);
		assertEquals("Aspirin", ((TextView) row(list, 0).findViewById(R.id.tvMedicationName)).getText().toString());

		click(meds, R.id.btnDeleteMediaction);
		click(meds, R.id.btnDoneDeletion);
		// Done with nothing ticked only shows a prompt.
		assertEquals(text(R.string.msg_select_medicine_to_delete), dialogMessage());

		((CheckBox) row(list, 0).findViewById(R.id.cbMedicationName)).performClick();
		click(meds, R.id.btnDoneDeletion);
		assertEquals(text(R.string.msg_medicine_deleted), dialogMessage());
		// The list count includes the add footer.
		assertEquals(2, list.getAdapter().getCount()); // Ibuprofen and the add footer
		assertEquals("Ibuprofen", ((TextView) row(list, 0).findViewById(R.id.tvMedicationName)).getText().toString());

		// Aspirin is ended, not removed, and loses its future dates and its pushes.
		assertNotEquals("0000-00-00 00:00:00", value("SELECT endeffdt FROM medicines WHERE name = 'Aspirin'"));
		assertEquals("0", value("SELECT COUNT(*) FROM medicine_dates md, medicines m WHERE md.medicine_id = m.recid"
				+ " AND m.name = 'Aspirin' AND md.date > date('now', 'localtime')"));
		assertEquals("0", value("SELECT COUNT(*) FROM push_details WHERE message LIKE 'Aspirin%'"));
		// The only doses left are Ibuprofen's, at the morning slot.
		assertEquals("08:00", clock(alarm(NotificationService.class).getTriggerAtMs()));
	}

	@Test
	public void aTickLeftWhenTheScreenWasLeftDeletesNothingOnReturn() throws Exception {
		HomeScreen home = home(1);
		addMedicine(myMeds(home), "Aspirin", 3, 0, 0);
		click(home, R.id.btnHomeReminders);
		MyMedications meds = next(home, MyMedications.class);
		ListView list = meds.findViewById(R.id.lvMyMedications);
		click(meds, R.id.btnDeleteMediaction);
		((CheckBox) row(list, 0).findViewById(R.id.cbMedicationName)).performClick();
		// The user leaves the screen (another app comes over it) and comes back.
		cover(meds);
		// On return the list again has its one footer, and the earlier tick is gone.
		uncover(meds);
		assertEquals(1, list.getFooterViewsCount());

		click(meds, R.id.btnDeleteMediaction);
		click(meds, R.id.btnDoneDeletion);
		assertEquals(text(R.string.msg_select_medicine_to_delete), dialogMessage());
		// Aspirin stays in force with the zero end date.
		assertEquals("0000-00-00 00:00:00", value("SELECT endeffdt FROM medicines WHERE name = 'Aspirin'"));
	}
}
