/*
 * The guards on the reorder screens are checked here: missing personal details, no medicine to
 * reorder, unticked rows or rows without a quantity, a missing pharmacy or doctor, and camera
 * failures. Each test opens its screen directly with ReorderSteps.open and reads the dialog, toast
 * or started intent that the guard produces, then supplies what was missing to reach the next
 * guard.
 */
package com.alririx.pillmanager.reorder_medication;

import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.dialogMessage;
import static com.alririx.pillmanager.AppSteps.dialogOk;
import static com.alririx.pillmanager.AppSteps.started;
import static com.alririx.pillmanager.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReorderChecksTest {

	/** Both paths first ask for the personal details; a reorder then needs a medicine. */
	@Test
	public void hubAsksForDetailsAndMedicines() {
		// Turning the help flag off keeps the help page from starting over ReorderMain, so the
		// first started intent belongs to the details check.
		UDF.getPreference(AppSteps.app()).edit().putBoolean("ReorderHelp", false).commit();
		ReorderMain main = ReorderSteps.open(ReorderMain.class, null);
		click(main, R.id.btnRepeatPrescription);
		assertEquals(text(R.string.please_complete_personal_detail), dialogMessage());
		dialogOk();
		Intent details = started(main, UserDetails.class);
		// UserDetails is started with flag 2, and the test checks that value. The default of 0
		// makes a missing extra fail.
		assertEquals(2, details.getIntExtra("flag", 0));
		// The profile is filled before the OK result comes back, so ReorderMain goes on to
		// RepeatPrescription instead of asking again.
		ReorderSteps.profile();
		shadowOf(main).receiveResult(details, Activity.RESULT_OK, null);
		started(main, RepeatPrescription.class);
		// No medicine was inserted in this test, so Reorder reports that there is nothing to
		// reorder.
		click(main, R.id.btnReOrder);
		assertEquals(text(R.string.msg_no_medicine_available_to_reorder), dialogMessage());
	}

	/** A medicine must be ticked, and each ticked one needs a quantity above nought. */
	@Test
	public void reorderNeedsTickedMedicinesWithQuantities() {
		ReorderSteps.medicine("Aspirin 75mg");
		ReorderSteps.medicine("Ramipril 5mg");
		// An empty prescriptiondataid extra is passed.
		ReOrderPrescription list = ReorderSteps.open(ReOrderPrescription.class, new Intent().putExtra("prescriptiondataid", ""));
		ViewGroup rows = list.findViewById(R.id.llReOrderPrescription);
		click(list, R.id.btnNext);
		// Next with nothing ticked is refused first.
		assertEquals(text(R.string.msg_select_medicine_for_reorder), dialogMessage());
		dialogOk();
		// Row 0 is ticked without a quantity, and row 2 gets a quantity but stays unticked. Rows
		// sit at even indexes because a divider lies between them.
		rows.getChildAt(0).findViewById(R.id.chkMedicineName).performClick();
		((EditText) rows.getChildAt(2).findViewById(R.id.etQty)).setText("2");
		click(list, R.id.btnNext);
		// A ticked row with no quantity is refused.
		assertEquals(text(R.string.msg_enter_qty_reorder), dialogMessage());
		dialogOk();
		((EditText) rows.getChildAt(2).findViewById(R.id.etQty)).setText("0");
		// After a quantity of 0, row 2 is not ticked, so only row 0 goes on.
		assertFalse(((CheckBox) rows.getChildAt(2).findViewById(R.id.chkMedicineName)).isChecked());
		((EditText) rows.getChildAt(0).findViewById(R.id.etQty)).setText("3");
		click(list, R.id.btnNext);
		// Only the ticked row is passed on, as name~quantity: Aspirin 75mg with 3 gives "Aspirin
		// 75mg~3".
		assertEquals("Aspirin 75mg~3", started(list, MyPharmacyOptions.class).getStringExtra("reOrderPrescription"));
	}

	/** The pharmacy, then the doctor, must be known before an order can go. */
	@Test
	public void sendingNeedsThePharmacyAndTheDoctor() {
		// Opened with no pharmacy stored, so the pharmacy button must send the user to the search.
		SendOrderTo sendTo = ReorderSteps.open(SendOrderTo.class, null);
		click(sendTo, R.id.btnMyPharmacy);
		assertEquals(text(R.string.please_complete_pharmacy_detail), dialogMessage());
		dialogOk();
		// The pharmacy search is also started with flag 2.
		assertEquals(2, started(sendTo, Searchpharmacy.class).getIntExtra("flag", 0));

		ReorderSteps.pharmacyAndDoctor();
		// With the doctor name removed, the pharmacy is known but the doctor is not.
		UDF.getPreference(sendTo).edit().remove("doctorname").commit();
		click(sendTo, R.id.btnMyDoctor);
		assertEquals(text(R.string.please_complete_doctors_detail), dialogMessage());
		dialogOk();
		// After the surgery search returns OK, SendOrderTo finishes with PHARMACY under
		// SEND_ORDER_TO. The -1 default makes a missing extra fail.
		shadowOf(sendTo).receiveResult(started(sendTo, SearchMySurgery.class), Activity.RESULT_OK, null);
		assertEquals(SendOrderTo.PHARMACY, shadowOf(sendTo).getResultIntent().getIntExtra(SendOrderTo.SEND_ORDER_TO, -1));
	}

	/** No camera, a camera permission turned off, and a camera that took no photo. */
	@Test
	public void cameraProblemsAreShown() {
		RepeatPrescription repeat = ReorderSteps.open(RepeatPrescription.class, null);
		// Without the camera feature, only a toast is shown.
		shadowOf(AppSteps.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		click(repeat, R.id.btnCaptureCamera);
		assertEquals(text(R.string.error_camera_not_available), ShadowToast.getTextOfLatestToast());

		shadowOf(AppSteps.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The camera is present but its permission is denied, so a dialog points to the settings
		// instead.
		shadowOf(AppSteps.app()).denyPermissions(Manifest.permission.CAMERA);
		click(repeat, R.id.btnCaptureCamera);
		assertEquals(text(R.string.msg_permission_settings), dialogMessage());

		shadowOf(AppSteps.app()).grantPermissions(Manifest.permission.CAMERA);
		click(repeat, R.id.btnCaptureCamera);
		// Idling lets the capture intent start. It is then answered OK with no data, which gives
		// the capture error toast.
		AppSteps.idle();
		shadowOf(repeat).receiveResult(shadowOf(repeat).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(text(R.string.error_capture_prescription), ShadowToast.getTextOfLatestToast());
	}
}
