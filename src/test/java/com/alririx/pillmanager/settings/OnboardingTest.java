/*
 * Tests the first run from the launcher to the home screen, using the settings Steps helpers. Each
 * test installs under its own device token, which record() later uses to find what the server
 * received for that device. The UK run goes through terms, welcome, country wheel, passcode,
 * personal details, pharmacy search and selection, surgery search and home, then relaunches. The
 * France run skips the details and enters the pharmacy and surgery by hand. The remaining tests
 * cover no network, a passcode mismatch and the order of the personal detail checks.
 */
package com.alririx.pillmanager.settings;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.settings.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.Passcode;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.search.SelectMySurgery;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

import Akash.wheel.widget.WheelView;

/** The first run, from the launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	@Test
	public void firstRunInTheUnitedKingdom() throws Exception {
		TermsAndConditions terms = install("device-first-run");
		// Accepting the terms requires that the terms HTML was already written to the app's data
		// directory.
		assertTrue(new File(terms.getApplicationInfo().dataDir, "termsandconditions.html").exists());
		click(terms, R.id.btnAccept);
		Welcomepage_pillReminder welcome = open(terms, Welcomepage_pillReminder.class);
		click(welcome, R.id.btnNext);

		SelectCountry select = open(welcome, SelectCountry.class);
		// The wheel is turned to the value country() gives, and the same int is expected under
		// countryname.
		turnWheel((WheelView) select.findViewById(R.id.country), country("United Kingdom"));
		click(select, R.id.btnNext);
		assertEquals(country("United Kingdom"), UDF.getPreference(select).getInt("countryname", 0));

		Passcode passcode = open(select, Passcode.class);
		// The same code is typed twice, once to enter it and once to confirm it.
		type(passcode, R.id.etPasscode, "2468");
		type(passcode, R.id.etPasscode, "2468");
		assertEquals("2468", UDF.getPreference(passcode).getString("password", null));

		UserDetails details = open(passcode, UserDetails.class);
		type(details, R.id.etFirstName, "Ann");
		type(details, R.id.etLastName, "Lee");
		type(details, R.id.etUserAddress1, "2 Park Row, Leeds");
		type(details, R.id.etpostcode, "LS1 5AB");
		type(details, R.id.etTelNo, "0113 496 0000");
		type(details, R.id.etchoosesEmail, "ann.lee@example.com");
		keys(details, R.id.etnhsnumber, "4857773456");
		click(details, R.id.btnUserDateOfBirth);
		// Months count from 0, so (1970, 0, 15) is 15 January 1970. It shows up as 15/1/1970 in
		// the profile record and as 1970-01-15 in the eps record.
		pickDate(1970, 0, 15);
		click(details, R.id.btnSave);

		Searchpharmacy search = open(details, Searchpharmacy.class);
		assertEquals("Ann", UserPrefernces.getUserValue("firstname", null, search));
		// The ten digits typed are stored grouped 3-3-4, so 4857773456 becomes 485-777-3456.
		assertEquals("485-777-3456", UserPrefernces.getUserValue("user_nhsnumber", null, search));
		assertRecord(record("profile", "device-first-run"), "firstname", "Ann", "dob", "15/1/1970",
				"nhsnumber", "485-777-3456", "postcode", "LS1 5AB");
		type(search, R.id.etsearchpharmacyname, "Hollybank");
		click(search, R.id.btnsearchpharmacyname);

		SelectPharmacy pharmacies = pharmacies(search);
		// The name search returns three pharmacies, and row 0 is chosen.
		assertEquals(3, pharmacies.arrPharmacies.size());
		tapRow((ListView) pharmacies.findViewById(R.id.lstPharmacy), 0);
		click(pharmacies, R.id.btnSave);
		click(pharmacies, R.id.btn_view_save);
		// answer checks the welcome dialog's text and presses its OK button.
		answer("Welcome to Hollybank Pharmacy. Your repeat prescriptions will be ready within two working days.", R.id.ok);

		SearchMySurgery surgerySearch = open(pharmacies, SearchMySurgery.class);
		// Row 0 of this search is stored as P102 and marked active.
		assertEquals("P102", ApplicationPreferences.getValue("selected_pharmacy_id", surgerySearch));
		assertTrue(ApplicationPreferences.getBooleanValue("selected_FlagActive", false, surgerySearch));
		// Choosing the registered pharmacy downloads its theme files.
		assertTrue(new File(terms.getApplicationInfo().dataDir, "downloadedfiles/nextactive").exists());
		assertRecord(record("eps", "device-first-run"), "pharmacyid", "P102", "flagactive", "true", "dob", "1970-01-15");
		type(surgerySearch, R.id.etsearchpostcode, "LS1");
		click(surgerySearch, R.id.btnsearchpostcode);

		SelectMySurgery surgeries = surgeries(surgerySearch);
		tapRow((ListView) surgeries.findViewById(R.id.lstPharmacy), 0);
		click(surgeries, R.id.btnSave);
		open(surgeries, HomeScreen.class);
		assertEquals("Parkside Medical Centre", UDF.getPreference(surgeries).getString("doctorname", null));
		// check_nhsnumber is stored false after the first run completes.
		assertFalse(UDF.getPreference(surgeries).getBoolean("check_nhsnumber", true));
		// The relaunch at the end proves that every first-run step was recorded.
		relaunchUnlocksWith("2468");
	}

	/** Every step is done, so the next launch asks for the passcode and then opens the home screen. */
	private static void relaunchUnlocksWith(String code) throws Exception {
		// A fresh launcher goes to PasscodeApp because the first run is complete. The right code
		// then opens home.
		TermsAndConditions launcher = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		PasscodeApp unlock = open(launcher, PasscodeApp.class);
		type(unlock, R.id.etPasscode, code);
		open(unlock, HomeScreen.class);
	}

	@Test
	public void firstRunInACountryWithoutRegisteredPharmacies() throws Exception {
		TermsAndConditions terms = install("device-first-run-fr");
		click(terms, R.id.btnAccept);
		Welcomepage_pillReminder welcome = open(terms, Welcomepage_pillReminder.class);
		click(welcome, R.id.btnNext);
		SelectCountry select = open(welcome, SelectCountry.class);
		turnWheel((WheelView) select.findViewById(R.id.country), country("France"));
		assertEquals("France", ((TextView) select.findViewById(R.id.tvselectcountryname)).getText().toString());
		click(select, R.id.btnNext);
		Passcode passcode = open(select, Passcode.class);
		type(passcode, R.id.etPasscode, "1357");
		type(passcode, R.id.etPasscode, "1357");
		UserDetails details = open(passcode, UserDetails.class);
		// This section of UserDetails is hidden for France, and the test presses Skip instead of
		// filling the form.
		assertEquals(View.GONE, details.findViewById(R.id.ll_view004).getVisibility());
		click(details, R.id.btnskip);

		// The manual MyPharmacy form is used here instead of the search.
		MyPharmacy pharmacy = open(details, MyPharmacy.class);
		type(pharmacy, R.id.etPharmacyName, "Pharmacie du Centre");
		type(pharmacy, R.id.etPharmacyAddress1, "3 rue Centrale, Lyon");
		type(pharmacy, R.id.etPharmacyEmail, "contact@pharmacie-centre.example");
		type(pharmacy, R.id.etPharmacyphoneno, "04 72 00 00 00");
		click(pharmacy, R.id.btnSave);

		MySurgery surgery = open(pharmacy, MySurgery.class);
		type(surgery, R.id.etDoctorName, "Dr Martin");
		type(surgery, R.id.etSurgeryAddress1, "8 place Bellecour, Lyon");
		click(surgery, R.id.btnSave);
		open(surgery, HomeScreen.class);
		SharedPreferences prefs = UDF.getPreference(surgery);
		// What the France run stored: country, the typed pharmacy name and email, and the doctor
		// name and address.
		assertEquals(country("France"), prefs.getInt("countryname", 0));
		assertEquals("Pharmacie du Centre", prefs.getString("pharmacyname", null));
		assertEquals("contact@pharmacie-centre.example", prefs.getString("pharmacyemail", null));
		assertEquals("Dr Martin", prefs.getString("doctorname", null));
		assertEquals("8 place Bellecour, Lyon", prefs.getString("doctor_address_1", null));
		relaunchUnlocksWith("1357");
	}

	/** From the launcher through the terms, the welcome page and the country to the passcode screen. */
	private static Passcode toPasscode(String deviceToken) throws Exception {
		TermsAndConditions terms = install(deviceToken);
		click(terms, R.id.btnAccept);
		Welcomepage_pillReminder welcome = open(terms, Welcomepage_pillReminder.class);
		// Checks the opening of the welcome note.
		assertTrue(((TextView) welcome.findViewById(R.id.tvMyPrescriptionWelcomeNote)).getText().toString()
				.startsWith("Welcome to Pill Manager."));
		click(welcome, R.id.btnNext);
		SelectCountry select = open(welcome, SelectCountry.class);
		// Next is pressed without turning the wheel, so the wheel's starting country is kept.
		click(select, R.id.btnNext);
		return open(select, Passcode.class);
	}

	@Test
	public void withoutANetworkTheTermsErrorClosesTheApp() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the launcher shows the no-internet dialog. OK closes the app,
		// and tc_copied stays false.
		shadowOf(network).setActiveNetworkInfo(null);
		TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
		answer(R.string.error_internetnotavailable, R.id.ok);
		assertTrue(terms.isFinishing());
		assertFalse(UDF.getPreference(terms).getBoolean("tc_copied", false));
	}

	@Test
	public void aPasscodeMismatchStartsTheEntryAgain() throws Exception {
		Passcode passcode = toPasscode("device-mismatch");
		TextView title = (TextView) passcode.findViewById(R.id.tvTitle);
		// After the first entry, the title asks for confirmation.
		type(passcode, R.id.etPasscode, "1111");
		assertEquals(text(R.string.label_confirm_new_passcode), title.getText().toString());
		type(passcode, R.id.etPasscode, "2222");
		// A confirmation that differs sends the title back to the first step and stores no
		// password.
		assertEquals(text(R.string.label_enter_new_passcode), title.getText().toString());
		assertNull(UDF.getPreference(passcode).getString("password", null));
		type(passcode, R.id.etPasscode, "3333");
		type(passcode, R.id.etPasscode, "3333");
		assertEquals("3333", UDF.getPreference(passcode).getString("password", null));
		// A matching pair stores the code and turns flagPasswordOn on.
		assertTrue(UDF.getPreference(passcode).getBoolean("flagPasswordOn", false));
		open(passcode, UserDetails.class);
	}

	@Test
	public void personalDetailsAreCheckedBeforeTheyAreSaved() throws Exception {
		Passcode passcode = toPasscode("device-checks");
		type(passcode, R.id.etPasscode, "1234");
		type(passcode, R.id.etPasscode, "1234");
		UserDetails details = open(passcode, UserDetails.class);
		Button dateOfBirth = (Button) details.findViewById(R.id.btnUserDateOfBirth);
		// Each Save reports the first missing field, in this order: first name, last name,
		// address, date of birth, postcode, telephone, email, NHS number.
		click(details, R.id.btnSave);
		answer(R.string.error_enter_firstname, R.id.ok);
		type(details, R.id.etFirstName, "Ann");
		click(details, R.id.btnSave);
		answer(R.string.error_enter_lastname, R.id.ok);
		type(details, R.id.etLastName, "Lee");
		click(details, R.id.btnSave);
		answer(R.string.error_enter_user_address_1, R.id.ok);
		type(details, R.id.etUserAddress1, "2 Park Row, Leeds");
		click(details, R.id.btnSave);
		answer(R.string.error_date_of_birth, R.id.ok);
		click(details, R.id.btnUserDateOfBirth);
		// A date one year ahead is refused, and the date button stays empty.
		pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		answer(R.string.error_date_of_birth_infuture, R.id.ok);
		assertEquals("", dateOfBirth.getText().toString());
		// Month 5 is June, so the button shows 30/6/1980.
		pickDate(1980, 5, 30);
		assertEquals("30/6/1980", dateOfBirth.getText().toString());
		click(details, R.id.btnSave);
		answer(R.string.error_enter_postcode, R.id.ok);
		type(details, R.id.etpostcode, "LS1 5AB");
		click(details, R.id.btnSave);
		answer(R.string.error_enter_telephone, R.id.ok);
		type(details, R.id.etTelNo, "0113 496 0000");
		type(details, R.id.etchoosesEmail, "ann.lee@");
		click(details, R.id.btnSave);
		answer(R.string.error_enter_valid_email, R.id.ok);
		type(details, R.id.etchoosesEmail, "ann.lee@example.com");
		// Five digits are refused as an NHS number.
		keys(details, R.id.etnhsnumber, "48577");
		click(details, R.id.btnSave);
		answer(R.string.error_enter_nhsnumber, R.id.ok);
		// While any check fails, nothing is stored locally and no profile is recorded.
		assertNull(UserPrefernces.getUserValue("firstname", null, details));
		assertNull(record("profile", "device-checks"));
		// An empty NHS number passes, so Save stores the profile and opens the pharmacy search.
		type(details, R.id.etnhsnumber, "");
		click(details, R.id.btnSave);
		open(details, Searchpharmacy.class);
		assertRecord(record("profile", "device-checks"), "email", "ann.lee@example.com", "dob", "30/6/1980");
	}
}
