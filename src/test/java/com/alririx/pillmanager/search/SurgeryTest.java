/*
 * Robolectric tests of choosing a surgery and of the manual pharmacy and doctor forms shown for a
 * country without search. The first test covers searching by postcode and by location, the checks
 * before saving, the stored doctor keys in the UDF preferences, and editing the surgery's email
 * from My surgery. The second test switches the country to France and saves each manual form only
 * after its checks pass in a fixed order.
 */
package com.alririx.pillmanager.search;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.settings.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My surgery, searched and chosen, and the manual pharmacy and doctor details of other countries. */
@RunWith(RobolectricTestRunner.class)
public class SurgeryTest {

	@Test
	public void aSurgeryIsSearchedChosenAndItsEmailEdited() throws Exception {
		Settings settings = settings("device-surgery");
		click(settings, R.id.rlMySurgery);
		SearchMySurgery search = open(settings, SearchMySurgery.class);
		// An empty postcode is refused first.
		click(search, R.id.btnsearchpostcode);
		answer(R.string.error_enter_postcode, R.id.ok);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With the permission granted and GPS on but no fix, a location search reports that no
		// location was found.
		click(search, R.id.btnsearchmapcode);
		answer(R.string.no_location_find, R.id.ok);
		type(search, R.id.etsearchpostcode, "M1");
		click(search, R.id.btnsearchpostcode);

		SelectMySurgery surgeries = surgeries(search);
		// Save with no surgery picked is refused, and the list's first hit for M1 is S3.
		click(surgeries, R.id.btnSave);
		answer(R.string.please_select_surgery, R.id.ok);
		assertEquals("S3", surgeries.arrsurgery.get(0).getId());
		tapRow((ListView) surgeries.findViewById(R.id.lstPharmacy), 0);
		click(surgeries, R.id.btnSave);
		settings = open(surgeries, Settings.class);
		SharedPreferences prefs = UDF.getPreference(settings);
		// Choosing a surgery stores its id under doctorId and its name under doctorname.
		assertEquals("S3", prefs.getString("doctorId", null));
		assertEquals("Canalside Health Centre", prefs.getString("doctorname", null));

		click(settings, R.id.rlMySurgery);
		ChooseSurgey mine = open(settings, ChooseSurgey.class);
		assertEquals("Canalside Health Centre", ((TextView) mine.findViewById(R.id.tvName1)).getText().toString());
		EditText email = (EditText) mine.findViewById(R.id.etchoosesEmail);
		assertEquals("appointments@canalside-health.example", email.getText().toString());
		email.setText("gp@");
		// An invalid email is refused on Done, and the stored email keeps its old value.
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		answer(R.string.error_enter_valid_email, R.id.ok);
		assertEquals("appointments@canalside-health.example", prefs.getString("doctoremail", null));
		email.setText("gp@canalside.example");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A valid email is stored under doctoremail as soon as Done is pressed.
		assertEquals("gp@canalside.example", prefs.getString("doctoremail", null));
		// With a surgery chosen, the button offers to choose another one.
		assertEquals(text(R.string.label_Choose_surgery1), ((Button) mine.findViewById(R.id.btn_register_here)).getText().toString());
		click(mine, R.id.btn_register_here);
		search = open(mine, SearchMySurgery.class);
		type(search, R.id.etsearchpostcode, "LS6");
		// btnnext searches by the typed postcode just as the postcode button does, and here the
		// first hit is S2.
		click(search, R.id.btnnext);
		assertEquals("S2", surgeries(search).arrsurgery.get(0).getId());
	}

	@Test
	public void manualPharmacyAndDoctorDetailsAreChecked() throws Exception {
		Settings settings = settings("device-manual");
		// After France is stored as the country, Settings is restarted to read it, and My pharmacy
		// then opens the manual form.
		UDF.getPreference(settings).edit().putInt(SelectCountry.pre_Countryname, country("France")).commit();
		settings = start(Settings.class, settings.getIntent());
		click(settings, R.id.rlMyPharmacy);
		MyPharmacy pharmacy = open(settings, MyPharmacy.class);
		// The checks come in order: name, then first address line, then email.
		click(pharmacy, R.id.btnSave);
		answer(R.string.error_enter_pharmacy_name, R.id.ok);
		type(pharmacy, R.id.etPharmacyName, "Pharmacie du Centre");
		click(pharmacy, R.id.btnSave);
		answer(R.string.error_enter_pharmacy_address_1, R.id.ok);
		type(pharmacy, R.id.etPharmacyAddress1, "3 rue Centrale, Lyon");
		type(pharmacy, R.id.etPharmacyEmail, "contact@");
		click(pharmacy, R.id.btnSave);
		answer(R.string.error_enter_valid_email, R.id.ok);
		// A blank email is accepted, and the save goes back to Settings.
		type(pharmacy, R.id.etPharmacyEmail, "");
		click(pharmacy, R.id.btnSave);
		open(pharmacy, Settings.class);
		assertEquals("3 rue Centrale, Lyon", UDF.getPreference(pharmacy).getString("pharmacy_address_1", null));

		click(settings, R.id.rlMySurgery);
		MySurgery surgery = open(settings, MySurgery.class);
		// The doctor form is checked in the same order: name, address, then email.
		click(surgery, R.id.btnSave);
		answer(R.string.error_enter_doctorname, R.id.ok);
		type(surgery, R.id.etDoctorName, "Dr Martin");
		click(surgery, R.id.btnSave);
		answer(R.string.error_enter_sugery_address_1, R.id.ok);
		type(surgery, R.id.etSurgeryAddress1, "8 place Bellecour, Lyon");
		type(surgery, R.id.etDoctorEmail, "martin@");
		click(surgery, R.id.btnSave);
		answer(R.string.error_enter_valid_email, R.id.ok);
		type(surgery, R.id.etDoctorEmail, "martin@cabinet.example");
		click(surgery, R.id.btnSave);
		open(surgery, Settings.class);
		// The valid doctor email is stored under doctoremail.
		assertEquals("martin@cabinet.example", UDF.getPreference(surgery).getString("doctoremail", null));
	}
}
