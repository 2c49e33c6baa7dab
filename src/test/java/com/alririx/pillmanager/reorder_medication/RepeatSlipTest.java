/*
 * Robolectric tests of the repeat prescription flow: a slip is photographed, an optional
 * patient-details form is filled in, and the order is sent to the doctor or the pharmacy. Each
 * test first stores a profile and a pharmacy and doctor through ReorderSteps, then drives the
 * screens with AppSteps clicks and typing, and reaches each new screen with next. photograph has
 * to run while the repeat screen is in front. It catches the camera intent, writes a JPEG where
 * that intent's output Uri points and returns RESULT_OK, after which the screen moves on. What was
 * sent is read back from BackendServer.records as JSON text and checked by substring.
 */
package com.alririx.pillmanager.reorder_medication;

import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.UDF;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class RepeatSlipTest {

	/** Takes the photo as the camera app would: written where the Uri the app handed over points. */
	private static void photograph(RepeatPrescription repeat) throws Exception {
		// The camera feature and the CAMERA permission are both set before the click, so that the
		// capture intent is started and can be caught below.
		shadowOf(AppSteps.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(AppSteps.app()).grantPermissions(Manifest.permission.CAMERA);
		AppSteps.click(repeat, R.id.btnCaptureCamera);
		AppSteps.idle();
		// getNextStartedActivity takes this intent off Robolectric's queue, and the same intent is
		// handed back with the result at the end.
		Intent camera = shadowOf(repeat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app must point the camera at its file provider's prescription.jpg. The file written
		// below sits at that name under external storage, which the provider maps as its external
		// root.
		assertEquals("content://com.alririx.pillmanager.provider/external_files/prescription.jpg", output.toString());
		// The repeat screen is covered, as it would be while the camera app is in front, before
		// the result comes back.
		ReorderSteps.cover(repeat);
		// the file that Uri names (the provider's external root)
		OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "prescription.jpg"));
		// A 40 by 60 JPEG at quality 90 gives the app a real image to read. The sent record later
		// needs at least 40 base64 characters for it.
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no data Intent, so the screen can only find the picture through the
		// Uri it chose itself.
		shadowOf(repeat).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A photographed repeat slip goes to the doctor. */
	@Test
	public void photographedSlipIsSentToTheDoctor() throws Exception {
		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		ReorderMain main = ReorderSteps.reorderTab();
		AppSteps.click(main, R.id.btnRepeatPrescription);
		RepeatPrescription repeat = next(main, RepeatPrescription.class);
		photograph(repeat);

		// After the photo, the repeat screen goes on to the pharmacy options.
		MyPharmacyOptions options = next(repeat, MyPharmacyOptions.class);
		assertTrue(ReorderSteps.send(options, R.id.btnMyDoctor).contains("Your repeat prescription has been sent to your surgery."));
		String sent = BackendServer.records("prescription");
		// prescriptiontype 2 and sendto doctor mark this path. The image check needs at least 40
		// base64 characters right after the key, and (?s) lets .* cross line breaks in the record
		// text.
		assertTrue(sent, sent.contains("\"prescriptiontype\":\"2\"") && sent.contains("\"sendto\":\"doctor\"")
				&& sent.contains("\"doctorname\":\"Parkside Medical Centre\"") && sent.matches("(?s).*\"prescriptionimage\":\"[A-Za-z0-9+/]{40,}.*"));
	}

	/** A carer photographs the slip, gives the patient's details, and the order carries them. */
	@Test
	public void carerGivesThePatientsDetails() throws Exception {
		ReorderSteps.profile();
		ReorderSteps.pharmacyAndDoctor();
		RepeatPrescription repeat = ReorderSteps.open(RepeatPrescription.class, null);
		((Spinner) repeat.findViewById(R.id.spUserType)).setSelection(RepeatPrescription.USER_TYPE_REPRESENTATIVE);
		// The representative user type is chosen before the photo, so after the photo the repeat
		// screen opens the patient-details form instead of the pharmacy options.
		photograph(repeat);
		PatientDetails patient = next(repeat, PatientDetails.class);
		// The NHS number is left blank, and the save still succeeds. Only the malformed numbers in
		// patientDetailsAreChecked are refused.
		fill(patient, "Rose", "Lee", "9 Mill Lane, Leeds", "rose.lee@example.com", "0113 496 0009", "LS6 1AA", "");
		// DatePicker months count from zero, so month 4 here comes out as 5 in the date of birth
		// checked below.
		dateOfBirth(patient, 1938, 4, 12);
		AppSteps.click(patient, R.id.btnSave);
		// The patient screen's result is passed back to the repeat screen before that screen moves
		// on to the pharmacy options.
		ReorderSteps.result(repeat, patient);

		ReorderSteps.send(next(repeat, MyPharmacyOptions.class), R.id.btnMyPharmacy);
		String sent = BackendServer.records("prescription");
		// The record holds both the patient's details and the first name from the stored profile.
		// It goes to the pharmacy because that button was pressed.
		assertTrue(sent, sent.contains("\"patientfirstname\":\"Rose\"") && sent.contains("\"patientdateofbirth\":\"12/5/1938\"")
				&& sent.contains("\"firstname\":\"Ann\"") && sent.contains("\"sendto\":\"pharmacy\""));
	}

	/**
	 * Types the values into the seven fields in this fixed order. values needs at least seven
	 * entries; any extras are ignored, and fewer throw ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity screen, String... values) {
		int[] ids = {R.id.etFirstName, R.id.etLastName, R.id.etUserAddress1, R.id.etchoosesEmail, R.id.etTelNo, R.id.etpostcode,
				R.id.etnhsnumber};
		for (int i = 0; i < ids.length; i++) {
			AppSteps.type(screen, ids[i], values[i]);
		}
	}

	/**
	 * Opens the picker from its button, sets the date on the latest dialog and presses its
	 * positive button. It then idles so the chosen date is applied before the next step.
	 */
	private static void dateOfBirth(PatientDetails patient, int year, int month, int day) {
		AppSteps.click(patient, R.id.btnUserDateOfBirth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSteps.idle();
	}

	/** Each field of the patient's details is checked in turn; nothing is kept until all pass. */
	@Test
	public void patientDetailsAreChecked() {
		PatientDetails patient = ReorderSteps.open(PatientDetails.class, null);
		String[] good = {"Rose", "Lee", "9 Mill Lane", "rose.lee@example.com", "0113 496 0009", "LS6 1AA", "123-456-7890"};
		// the field typed wrong (blank unless given) with the others right, and what is said; the date of
		// birth is picked once its message has been seen
		Object[][] steps = {{0, "", R.string.error_enter_firstname}, {1, "", R.string.error_enter_lastname},
				{2, "", R.string.error_enter_user_address_1}, {3, "", R.string.error_date_of_birth},
				{3, "", R.string.error_enter_email}, {3, "rose.lee@", R.string.error_enter_valid_email},
				{4, "", R.string.error_enter_telephone}, {5, "", R.string.error_enter_postcode},
				{6, "1234567890", R.string.error_enter_nhsnumber}, {6, "123-45", R.string.error_enter_nhsnumber}};
		// Each step starts again from the good values and spoils one field. Index 3, the email, is
		// blank in the first two of its steps. The first of these shows the date-of-birth message,
		// because the date is checked before the email and nothing has been picked yet. The second
		// shows the email message, because the date has been picked by then.
		for (Object[] step : steps) {
			String[] values = good.clone();
			// step[0] indexes the fields in fill's order and step[1] is the wrong text put there.
			values[(Integer) step[0]] = (String) step[1];
			fill(patient, values);
			AppSteps.click(patient, R.id.btnSave);
			// The dialog text must match the resource string the step names. dialogOk then closes
			// it before the next attempt.
			assertEquals(AppSteps.text((Integer) step[2]), AppSteps.dialogMessage());
			AppSteps.dialogOk();
			// Once the date-of-birth message has been seen, the date is picked, so the missing
			// date stops hiding the checks of the later fields.
			if ((Integer) step[2] == R.string.error_date_of_birth) {
				dateOfBirth(patient, 1938, 4, 12);
			}
		}
		// After ten refused saves, no first name has been stored.
		assertNull(UDF.getPreference(patient).getString(PatientDetails.PATIENT_FIRST_NAME, null));
		fill(patient, good);
		// leaving the app for a moment keeps what was typed and picked
		ReorderSteps.cover(patient);
		ReorderSteps.uncover(patient);
		AppSteps.click(patient, R.id.btnSave);
		// With every field good, the save ends with RESULT_OK and keeps the NHS number as typed,
		// dashes included.
		assertEquals(Activity.RESULT_OK, shadowOf(patient).getResultCode());
		assertEquals("123-456-7890", UDF.getPreference(patient).getString(PatientDetails.PATIENT_NHSNUMBER, null));
	}
}
