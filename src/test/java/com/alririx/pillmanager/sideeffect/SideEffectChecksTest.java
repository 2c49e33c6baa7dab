/*
 * Robolectric tests of the checks along the three-step side-effect report: step 1 picks medicines,
 * step 2 a date, and step 3 a description plus two boxes that decide whether the report is sent.
 * Each test starts from the state SideEffectReportTest's reset leaves. Tests add a medicine,
 * profile and pharmacy through ReorderSteps as needed, move between steps with next, and check
 * dialog messages, the side_effect table and the backend's sideeffect records.
 */
package com.alririx.pillmanager.sideeffect;

import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.dialogMessage;
import static com.alririx.pillmanager.AppSteps.dialogOk;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.shown;
import static com.alririx.pillmanager.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.search.SendRegistervalue;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.UDF;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideEffectChecksTest {

	@Before
	public void newProcess() {
		// This reuses SideEffectReportTest's reset, so tests here start from the same state as
		// that class.
		new SideEffectReportTest().newProcess();
	}

	private static CheckBox firstMedicine(SideEffect1 step1) {
		// The first child of the content list is the first medicine's row; its check box is what
		// step 1 treats as ticked.
		return ((ViewGroup) step1.findViewById(R.id.ll_contentsideeffect)).getChildAt(0).findViewById(R.id.chkMedicineName);
	}

	/** Steps 1 and 2 with what is ticked or restored on step 1, nothing typed; returns step 3. */
	private static SideEffect3 toStep3(boolean tick) {
		// With tick false, the box is left as step 1 restores it, which the kept-report test
		// relies on.
		SideEffect1 step1 = ReorderSteps.open(SideEffect1.class, null);
		if (tick) {
			firstMedicine(step1).performClick();
		}
		click(step1, R.id.btnSave);
		SideEffect2 step2 = next(step1, SideEffect2.class);
		click(step2, R.id.btnSave);
		return next(step2, SideEffect3.class);
	}

	private static void save(SideEffect3 step3, String description, int box) {
		AppSteps.type(step3, R.id.etComment, description);
		// A box of 0 means no box is ticked.
		if (box != 0) {
			((CheckBox) step3.findViewById(box)).setChecked(true);
		}
		click(step3, R.id.btnSave);
	}

	/** A medicine to report on, a ticked one, a real date and a description are each asked for. */
	@Test
	public void eachStepChecksItsInput() {
		UDF.getPreference(AppSteps.app()).edit().putBoolean("ReorderHelp", false).commit();
		// With no medicine added, More on the reorder screen is refused.
		click(ReorderSteps.open(ReorderMain.class, null), R.id.btnMore);
		assertEquals(text(R.string.msg_no_medicine_add), dialogMessage());
		SideEffect1 step1 = ReorderSteps.open(SideEffect1.class, null);
		click(step1, R.id.btnSave);
		assertEquals(text(R.string.msg_no_medicine_history), dialogMessage());
		dialogOk();
		// With no medicine history, step 1 closes once the dialog is dismissed.
		assertTrue(step1.isFinishing());

		ReorderSteps.medicine("Aspirin 75mg");
		step1 = ReorderSteps.open(SideEffect1.class, null);
		click(step1, R.id.btnSave);
		assertEquals(text(R.string.msg_no_slect_medicine), dialogMessage());
		dialogOk();
		((ViewGroup) step1.findViewById(R.id.ll_contentsideeffect)).getChildAt(0).performClick();
		click(step1, R.id.btnSave);
		// 31 February is not a real date, so step 2 refuses it.
		SideEffectReportTest.date(next(step1, SideEffect2.class), 31, 2, 2024);
		assertEquals(text(R.string.msg_invalid_date), dialogMessage());

		// A description of spaces only counts as none.
		save(ReorderSteps.open(SideEffect3.class, null), "  ", 0);
		assertEquals(text(R.string.error_enter_description), dialogMessage());
	}

	/** With neither box ticked the report stays on the device, and is there again on the next visit. */
	@Test
	public void unsentReportIsKeptOnTheDevice() throws Exception {
		ReorderSteps.medicine("Aspirin 75mg");
		SideEffect3 step3 = toStep3(true);
		AppSteps.type(step3, R.id.etComment, "Rash on both arms");
		assertEquals(text(R.string.label_save), shown(step3, R.id.btnSave));
		click(step3, R.id.btnSave);
		assertEquals(text(R.string.msg_youy_sideeffect_data_temporarily), dialogMessage());
		dialogOk();
		assertTrue(step3.isFinishing());
		// The kept row holds the medicine name as stored, the description and send N, which marks
		// it unsent; nothing reached the backend.
		assertEquals("Aspirin 75mg~ ~ ~ |Rash on both arms|N;", AppSteps.rows("SELECT system_medicine, description, send FROM side_effect", ";"));
		assertFalse(BackendServer.records("sideeffect").contains("Rash on both arms"));

		// After a new process, step 1 restores the unsent report's tick and step 3 its text.
		newProcess();
		assertTrue(firstMedicine(ReorderSteps.open(SideEffect1.class, null)).isChecked());
		assertEquals("Rash on both arms", shown(toStep3(false), R.id.etComment));
	}

	/** A ticked box first needs the personal details, then the surgery's e-mail, typed on its own screen. */
	@Test
	public void missingDetailsAreAskedForBeforeSending() throws Exception {
		ReorderSteps.medicine("Aspirin 75mg");
		SideEffect3 step3 = toStep3(true);
		save(step3, "Headache every evening", R.id.checkBoxeffect2);
		assertEquals(text(R.string.please_complete_personal_detail), dialogMessage());
		dialogOk();
		// The details screen is started with flag 2, as it is from feedback.
		assertEquals(2, AppSteps.started(step3, UserDetails.class).getIntExtra("flag", 0));

		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		// With profile and pharmacy set, saving still lacks the surgery's e-mail.
		click(step3, R.id.btnSave);
		assertEquals(text(R.string.please_complete_doctors_detail), dialogMessage());
		dialogOk();
		SendRegistervalue email = next(step3, SendRegistervalue.class);
		assertEquals(text(R.string.label_Surgery_email), shown(email, R.id.tvListTitle));
		AppSteps.type(email, R.id.etchoosesEmail, "reception@parkside");
		click(email, R.id.btnnext);
		// The first address fails the e-mail check; the second one passes and closes the screen.
		assertEquals(text(R.string.error_enter_valid_email), dialogMessage());
		dialogOk();
		AppSteps.type(email, R.id.etchoosesEmail, "reception@parkside-medical.example");
		click(email, R.id.btnnext);
		assertTrue(email.isFinishing());

		// The surgery e-mail is now known, so this save sends the report to the surgery.
		click(step3, R.id.btnSave);
		AppSteps.await(step3::isFinishing);
		String sent = BackendServer.records("sideeffect");
		assertTrue(sent, sent.contains("\"surgeryemail\":\"reception@parkside-medical.example\"") && sent.contains("\"reporttosurgery\":\"Y\""));
	}

	/** After a report has been sent, the next one is kept and sent in full too. */
	@Test
	public void nextReportAfterASentOneIsSentWhole() throws Exception {
		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		ReorderSteps.medicine("Aspirin 75mg");
		SideEffect3 first = toStep3(true);
		save(first, "Stomach ache", R.id.checkBoxeffect1);
		AppSteps.await(first::isFinishing);
		SideEffect3 second = toStep3(true);
		save(second, "Ringing in the ears", R.id.checkBoxeffect1);
		AppSteps.await(second::isFinishing);
		String sent = BackendServer.records("sideeffect");
		// The second report carries the full medicine name and its own description, with the extra
		// name empty.
		assertTrue(sent, sent.contains("\"systemmedicinename\":\"Aspirin 75mg~ ~ ~\",\"extramedicinename\":\"\","
				+ "\"description\":\"Ringing in the ears\""));
		// Both stored rows are marked as sent.
		assertEquals("Y;Y;", AppSteps.rows("SELECT send FROM side_effect", ";"));
	}
}
