/*
 * Drives one side-effect report under Robolectric, from the More button of a reminder tab through
 * three report screens, then checks what reached the backend and the local side_effect table. The
 * screens pass the report between them in static fields of SideEffect1, so each test first resets
 * those. row() and date() both work on the first row of step 2's list, the medicine ticked in step
 * 1.
 */
package com.alririx.pillmanager.sideeffect;

import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.reorder_medication.ReorderMain;

import Akash.wheel.widget.WheelView;
import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideEffectReportTest {

	/** The report in progress lives in statics, which a new start of the app begins without. */
	@Before
	public void newProcess() {
		// Statics outlive a single test in the same run, so without these lines one test's report
		// state would carry into the next.
		SideEffect1.arrsideeffectTimes.clear();
		SideEffect1.RecordID = 0;
		SideEffect1.report_pharmacy = "N";
		SideEffect1.report_Surgery = "N";
		SideEffect1.strcomment = "";
	}

	static ViewGroup row(SideEffect2 step2) {
		return (ViewGroup) ((ViewGroup) step2.findViewById(R.id.ll_contentsideeffect)).getChildAt(0);
	}

	/** Step 2: the date of the first row picked on the wheels; returns the screen that shows it (or the same one). */
	static SideEffect2 date(SideEffect2 step2, int day, int month, int year) {
		WheelView wheel = step2.findViewById(R.id.wheelview);
		// The day button opens the wheel, which then takes day, month and year in turn, each Next
		// moving to the next unit; indexes start at 0, so day 5 is item 4.
		row(step2).findViewById(R.id.btnday).performClick();
		wheel.setCurrentItem(day - 1);
		click(step2, R.id.btn_next);
		wheel.setCurrentItem(month - 1);
		click(step2, R.id.btn_next);
		// The year itself is passed as the index; WheelView clamps any index into the range of its
		// items.
		wheel.setCurrentItem(year);
		click(step2, R.id.Btn_done);
		// A dialog after Done means the screen stayed where it was, so that screen is returned
		// instead of the one it started.
		return AppSteps.dialogMessage() != null ? step2 : next(step2, SideEffect2.class);
	}

	/** From the More button of a reminder tab, through the three steps, to the pharmacy. */
	@Test
	public void reportReachesThePharmacy() throws Exception {
		// The profile, the pharmacy and doctor, and the two medicines must exist before the tab
		// opens; the sent record later carries the pharmacy id and patient name from them.
		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		ReorderSteps.medicine("Aspirin 75mg");
		ReorderSteps.medicine("Ramipril 5mg");
		ReorderMain tab = ReorderSteps.reorderTab();
		click(tab, R.id.btnMore);
		SideEffect1 step1 = next(tab, SideEffect1.class);
		ViewGroup medicines = step1.findViewById(R.id.ll_contentsideeffect);
		// Child 1 is the second row, which the sent record expects to be Ramipril 5mg rather than
		// the first medicine added.
		medicines.getChildAt(1).findViewById(R.id.chkMedicineName).performClick();
		click(step1, R.id.btnSave);

		SideEffect2 step2 = date(next(step1, SideEffect2.class), 5, 3, 2024);
		assertEquals("05", shown(step2, R.id.Txt_day));
		((EditText) row(step2).findViewById(R.id.ed_sdeff)).setText("RB2231");
		((EditText) row(step2).findViewById(R.id.ed_sdeffmanu)).setText("Acme Generics");
		click(step2, R.id.btnSave);
		SideEffect3 step3 = next(step2, SideEffect3.class);
		AppSteps.type(step3, R.id.etComment, "Dizzy an hour after the morning dose");
		((CheckBox) step3.findViewById(R.id.checkBoxeffect1)).setChecked(true);
		assertEquals(AppSteps.text(R.string.label_send), shown(step3, R.id.btnSave));
		click(step3, R.id.btnSave);
		AppSteps.await(step3::isFinishing);

		String sent = BackendServer.records("sideeffect");
		// The medicine field joins name, manufacturer, batch and the dashed day-month-year with ~,
		// so the batch typed first still comes third.
		assertTrue(sent, sent.contains("\"systemmedicinename\":\"Ramipril 5mg~Acme Generics~RB2231~05-03-2024\"")
				&& sent.contains("\"description\":\"Dizzy an hour after the morning dose\"") && sent.contains("\"reporttopharmacy\":\"Y\"")
				&& sent.contains("\"pharmacyid\":\"P101\"") && sent.contains("\"patientname\":\"Ann Lee\""));
		// the stand-in numbers what it keeps in turn: the report had the number before the next one
		int serverId = BackendServer.queueNotification("sideeffect-probe", "-", "0", "") - 1;
		// One row only, holding the server's record id and send flag Y, rows joined by ";".
		assertEquals(serverId + "|Y;", AppSteps.rows("SELECT recid, send FROM side_effect", ";"));
	}
}
