/*
 * A whole reorder, end to end. A profile, pharmacy, doctor and two medicines are stored, and the
 * second medicine is given a quantity of "028". The reorder is sent to the pharmacy, and the test
 * checks the order summary, the request that BackendServer recorded, and the rows kept in the
 * local database.
 */
package com.alririx.pillmanager.reorder_medication;

import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReorderFlowTest {

	/** Medicines chosen on the reorder screens reach the pharmacy and are kept. */
	@Test
	public void reorderIsSentToThePharmacyAndKept() throws Exception {
		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		ReorderSteps.medicine("Aspirin 75mg");
		ReorderSteps.medicine("Ramipril 5mg");
		ReorderMain main = ReorderSteps.reorderTab();
		AppSteps.click(main, R.id.btnReOrder);
		ReOrderPrescription list = next(main, ReOrderPrescription.class);
		ViewGroup rows = list.findViewById(R.id.llReOrderPrescription);
		// the second medicine's row (a divider lies between the rows)
		((EditText) rows.getChildAt(2).findViewById(R.id.etQty)).setText("028");
		AppSteps.click(list, R.id.btnNext);
		MyPharmacyOptions options = next(list, MyPharmacyOptions.class);
		assertEquals("Ramipril 5mg x 28", ReorderSteps.shown(options, R.id.tvOrderDetail));
		// send presses Send, picks the pharmacy option, hands SendOrderTo's result back and
		// returns the thank-you text.
		assertTrue(ReorderSteps.send(options, R.id.btnMyPharmacy).contains("Your reorder has been sent to your pharmacy."));

		// records returns what the server received as text, so the JSON fields are matched with
		// contains. The text is also the failure message.
		String sent = BackendServer.records("prescription");
		assertTrue(sent, sent.contains("\"prescriptiondetail\":\"Ramipril 5mg~28\"") && sent.contains("\"pharmacyid\":\"P101\"")
				&& sent.contains("\"sendto\":\"pharmacy\"") && sent.contains("\"patientfirstname\":\"Ann\""));
		// kept with the stand-in's number of the order, its medicines pointing at it
		assertTrue(AppSteps.rows("SELECT p.prescriptiondataid > 0, p.sendto, r.medicinename, r.quantity FROM prescription_detail p"
				+ " JOIN reorder_detail r ON r.Prescriptiondataid = p.recid", ";").equals("1|pharmacy|Ramipril 5mg|28;"));
	}
}
