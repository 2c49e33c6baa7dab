/*
 * Robolectric tests of the pharmacy settings. They cover searching by name, postcode, county or
 * location; choosing from the results; paging a long list; refreshing a registered pharmacy and
 * changing its branch; editing an unregistered one; and the EPS nomination and the reset. Each
 * test starts from Settings for its own device name, and the search results and refreshed details
 * come from the backend. The screens are driven with click, type and answer, which gives the
 * expected dialog message and the button to press. Choices are kept through ApplicationPreferences
 * under SelectPharmacy keys and in the UDF preferences. The tests check those stores and the
 * records the backend received.
 */
package com.alririx.pillmanager.search;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.settings.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.settings.MyEPSStatus;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** My pharmacy: searching, choosing, its details, the EPS nomination and the reset. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyTest {

	/** A registered pharmacy as choosing it stores it: Hollybank, Market Street, EPS declined. */
	private static void storeHollybank(Context context) {
		// Writes the keys that choosing a registered pharmacy leaves behind: id P101, the
		// registered flag true, a branch count of 3 and EPS inactive. Tests that start from it see
		// a registered pharmacy without searching.
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_ID, "P101", context);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_NAME, "Hollybank Pharmacy", context);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER, "0113 000 0000", context);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_Registerflag, "true", context);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_BRANCHCOUNT, "3", context);
		ApplicationPreferences.setBooleanValue(SelectPharmacy.PHARMACY_FLAGACTIVE, false, context);
	}

	@Test
	public void pharmaciesAreSearchedByNamePostcodeCountyOrNearMe() throws Exception {
		Settings settings = settings("device-search");
		click(settings, R.id.rlMyPharmacy);
		Searchpharmacy search = open(settings, Searchpharmacy.class);
		// Both search buttons are pressed with empty fields first, and each is refused with its
		// own message.
		click(search, R.id.btnsearchpharmacyname);
		answer(R.string.error_enter_pharmacy_name, R.id.ok);
		click(search, R.id.btnsearchpostcode);
		answer(R.string.error_enter_postcode, R.id.ok);
		// near me: refused for good, then allowed without a fix, then with one in Leeds
		click(search, R.id.btnsearchmapcode);
		// Without the location permission, the button offers the app settings, and cancel keeps
		// the search screen open.
		answer(R.string.msg_permission_settings, R.id.cancel);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With the permission granted and GPS on but no location known yet, the search reports
		// that no location was found.
		click(search, R.id.btnsearchmapcode);
		answer(R.string.no_location_find, R.id.ok);
		Location leeds = new Location(LocationManager.GPS_PROVIDER);
		leeds.setLatitude(53.8008);
		leeds.setLongitude(-1.5491);
		shadowOf(locations).simulateLocation(leeds);
		// With a fix simulated in Leeds, the next press searches near it, and the first result is
		// P101.
		click(search, R.id.btnsearchmapcode);
		SelectPharmacy near = pharmacies(search);
		assertEquals("P101", near.arrPharmacies.get(0).getId());

		// Ireland searches by county
		UDF.getPreference(search).edit().putInt(SelectCountry.pre_Countryname, country("Ireland")).commit();
		// The search screen is restarted with its own intent so that it reads the new country. Its
		// postcode label now asks for a county.
		search = start(Searchpharmacy.class, search.getIntent());
		assertEquals(text(R.string.Search_enter_County), ((TextView) search.findViewById(R.id.text_postcode_01)).getText().toString());
		click(search, R.id.btnsearchpostcode);
		answer(R.string.error_enter_County, R.id.ok);
		type(search, R.id.etsearchpostcode, "Cork");
		click(search, R.id.btnsearchpostcode);
		SelectPharmacy cork = pharmacies(search);
		assertEquals("P501", cork.arrPharmacies.get(0).getId());
		// The county search must return exactly one pharmacy.
		assertEquals(1, cork.arrPharmacies.size());
	}

	@Test
	public void theProfileOfAUserWithAnUnregisteredPharmacyCarriesItsId() throws Exception {
		Settings settings = settings("device-unregistered-pharmacy");
		click(settings, R.id.rlMyPharmacy);
		Searchpharmacy search = open(settings, Searchpharmacy.class);
		type(search, R.id.etsearchpostcode, "LS2");
		click(search, R.id.btnsearchpostcode);
		SelectPharmacy list = pharmacies(search);
		tapRow((ListView) list.findViewById(R.id.lstPharmacy), 0);
		// Saving an unregistered pharmacy shows the ask-your-pharmacy message and then goes back
		// to Settings.
		click(list, R.id.btnSave);
		answer(R.string.label_Please_ask_your_Pharmacy, R.id.ok);
		settings = open(list, Settings.class);
		String[] details = {"firstname", "Ann", "user_address_1", "2 Park Row, Leeds",
				"userdateofbirth", "1/3/1975", "user_postcode_1", "LS1 5AB", "telephonenumber", "0113 496 0000",
				"email", "ann@example.com"};
		// details holds key and value pairs, so the loop steps by two.
		for (int i = 0; i < details.length; i += 2) {
			UserPrefernces.setUserValue(details[i], details[i + 1], settings);
		}
		click(settings, R.id.rlPersonalInfo);
		UserDetails personal = open(settings, UserDetails.class);
		type(personal, R.id.etLastName, "Lee");
		click(personal, R.id.btnSave);
		// The profile is sent when personal details are saved, and it must carry the id of the
		// pharmacy chosen above, P301.
		await(personal::isFinishing);
		assertRecord(record("profile", "device-unregistered-pharmacy"), "firstname", "Ann", "pharmacyid", "P301");
	}

	@Test
	public void anUnregisteredPharmacyThenARegisteredOneDeclined() throws Exception {
		Settings settings = settings("device-select");
		click(settings, R.id.rlMyPharmacy);
		Searchpharmacy search = open(settings, Searchpharmacy.class);
		type(search, R.id.etsearchpostcode, "LS2");
		click(search, R.id.btnsearchpostcode);
		SelectPharmacy list = pharmacies(search);
		ListView rows = (ListView) list.findViewById(R.id.lstPharmacy);
		// All the hits arrived in one page, so the list has no load-more footer.
		assertEquals("every hit is loaded, so no footer for more", 0, rows.getFooterViewsCount());
		// Save with no row picked is refused.
		click(list, R.id.btnSave);
		answer(R.string.please_select_pharmacy, R.id.ok);
		assertEquals("P301", list.arrPharmacies.get(0).getId());
		tapRow(rows, 0);
		click(list, R.id.btnSave);
		answer(R.string.label_Please_ask_your_Pharmacy, R.id.ok);
		settings = open(list, Settings.class);
		assertEquals("Ashdown Dispensary", UDF.getPreference(list).getString("pharmacyname", null));
		// Choosing an unregistered pharmacy stores its name in the UDF preferences and sends an
		// EPS record with flagactive false.
		assertRecord(record("eps", "device-select"), "flagactive", "false", "pharmacyid", "");

		// My pharmacy now shows it, and offers to choose another one
		click(settings, R.id.rlMyPharmacy);
		ChoosePharmacy mine = open(settings, ChoosePharmacy.class);
		// The details are filled in after the screen opens, so the test waits. startsWith allows
		// for more text after the name.
		await(() -> ((TextView) mine.findViewById(R.id.tvName1)).getText().toString().startsWith("Ashdown Dispensary"));
		// For an unregistered pharmacy, the button offers to choose a pharmacy.
		assertEquals(text(R.string.label_Choose_Pharmacy1), ((Button) mine.findViewById(R.id.btn_register_here)).getText().toString());
		click(mine, R.id.btn_register_here);
		search = open(mine, Searchpharmacy.class);
		type(search, R.id.etsearchpharmacyname, "Greenmoor");
		click(search, R.id.btnsearchpharmacyname);
		SelectPharmacy greenmoor = pharmacies(search);
		assertEquals(2, greenmoor.arrPharmacies.size());
		tapRow((ListView) greenmoor.findViewById(R.id.lstPharmacy), 0);
		click(greenmoor, R.id.btnSave);
		// For a registered pharmacy, save brings up the EPS choice, and decline is taken here.
		click(greenmoor, R.id.btn_view_decline);
		open(greenmoor, Settings.class);
		// Declining still stores the registered pharmacy. Its id P201 and version 5 are kept, and
		// a backactive file is written under downloadedfiles.
		assertEquals("P201", ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, greenmoor));
		assertEquals("5", ApplicationPreferences.getValue(SelectPharmacy.PHARMACY_VERSION, greenmoor));
		assertTrue(new File(UDF.getDataDirectory(greenmoor), "downloadedfiles/backactive").exists());
		// The unregistered pharmacy's name is removed. The EPS flag reads false even with true as
		// the default, so it was stored as false.
		assertNull(UDF.getPreference(greenmoor).getString("pharmacyname", null));
		assertFalse(ApplicationPreferences.getBooleanValue(SelectPharmacy.PHARMACY_FLAGACTIVE, true, greenmoor));
	}

	@Test
	public void aLongListComesTenAPageThroughItsFooter() throws Exception {
		Settings settings = settings("device-paging");
		click(settings, R.id.rlMyPharmacy);
		Searchpharmacy search = open(settings, Searchpharmacy.class);
		type(search, R.id.etsearchpharmacyname, "Pharmacy");
		click(search, R.id.btnsearchpharmacyname);
		// The started intent is built into a SelectPharmacy that is only created at first. This
		// lets the first page of ten load before start and resume run.
		await(() -> shadowOf(search).peekNextStartedActivity() != null);
		ActivityController<SelectPharmacy> opened =
				Robolectric.buildActivity(SelectPharmacy.class, shadowOf(search).getNextStartedActivity()).create();
		await(() -> opened.get().arrPharmacies.size() == 10);
		SelectPharmacy list = opened.start().postCreate(null).resume().visible().get();
		ListView rows = (ListView) list.findViewById(R.id.lstPharmacy);
		assertEquals(1, rows.getFooterViewsCount());
		// Adapter position 10 comes just after the ten rows, so it is the footer, and clicking it
		// asks for the next page.
		View more = rows.getAdapter().getView(10, null, rows);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The next page brings one more pharmacy, 11 in all. With nothing left, the footer is
		// removed, and the 11th pharmacy is P103.
		await(() -> list.arrPharmacies.size() == 11);
		await(() -> rows.getFooterViewsCount() == 0);
		assertEquals(11, rows.getAdapter().getCount());
		assertEquals("P103", list.arrPharmacies.get(10).getId());
	}

	@Test
	public void myRegisteredPharmacyIsRefreshedAndItsBranchChanged() throws Exception {
		Settings settings = settings("device-branch");
		storeHollybank(settings);
		click(settings, R.id.rlMyPharmacy);
		ChoosePharmacy mine = open(settings, ChoosePharmacy.class);
		// Opening My pharmacy refreshes it from the server, and the waited-for phone number
		// replaces the one storeHollybank wrote, both on screen and in the stored value.
		await(() -> "0113 496 0101".equals(((TextView) mine.findViewById(R.id.tvNumber)).getText().toString()));
		assertEquals("0113 496 0101", ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER, mine));
		// A registered pharmacy gets the choose-branch label instead of choose-pharmacy.
		assertEquals(text(R.string.label_Choose_branch), ((Button) mine.findViewById(R.id.btn_register_here)).getText().toString());
		click(mine, R.id.btn_register_here);

		SelectPharmacy branches = pharmacies(mine);
		// The button lists the pharmacy's branches, three here.
		assertEquals(3, branches.arrPharmacies.size());
		EditText postcode = (EditText) branches.findViewById(R.id.etpostcodesearch);
		assertEquals(View.VISIBLE, branches.findViewById(R.id.ll_searchview).getVisibility());
		postcode.setText("YO1");
		// A postcode search among the branches keeps all three but puts P103 first.
		postcode.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> branches.arrPharmacies.size() == 3 && "P103".equals(branches.arrPharmacies.get(0).getId()));
		tapRow((ListView) branches.findViewById(R.id.lstPharmacy), 0);
		click(branches, R.id.btnSave);
		// Taking the EPS nomination needs personal details that this device lacks, so the message
		// appears and cancel returns to the choice.
		click(branches, R.id.btn_view_save);
		answer(R.string.please_complete_personal_detail, R.id.cancel);
		click(branches, R.id.btn_view_decline);
		// Declining shows the welcome text sent by the server, compared as it stands.
		answer("Welcome to Hollybank Pharmacy. Your repeat prescriptions will be ready within two working days.", R.id.ok);
		open(branches, Settings.class);
		// The chosen branch replaces P101, and its next-line name is stored with it.
		assertEquals("P103", ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, branches));
		assertEquals("Micklegate", ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_NEXTLINE_NAME, branches));
	}

	@Test
	public void aRegisteredPharmacyThatMayNotBeResetStaysSoWhenMyPharmacyRefreshesIt() throws Exception {
		Settings settings = settings("device-noreset");
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_ID, "P201", settings);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_NAME, "Greenmoor Chemists", settings);
		ApplicationPreferences.setValue(SelectPharmacy.SELECTED_PHARMACY_Registerflag, "true", settings);
		// PHARMACY_RESETCHANGE set to No must survive the refresh below.
		ApplicationPreferences.setValue(SelectPharmacy.PHARMACY_RESETCHANGE, "No", settings);
		click(settings, R.id.rlMyPharmacy);
		ChoosePharmacy mine = open(settings, ChoosePharmacy.class);
		// The test waits for the phone number the refresh writes, which shows that the refresh has
		// finished.
		await(() -> "0161 496 0201".equals(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER, mine)));
		assertEquals("No", ApplicationPreferences.getValue(SelectPharmacy.PHARMACY_RESETCHANGE, mine));
		settings = start(Settings.class, settings.getIntent());
		// Settings, restarted, hides the reset row while PHARMACY_RESETCHANGE is No.
		assertEquals(View.GONE, settings.findViewById(R.id.ll_resetpharmacycode).getVisibility());
	}

	@Test
	public void thePhoneAndEmailOfAnUnregisteredPharmacyAreEdited() throws Exception {
		Settings settings = settings("device-edit");
		// A pharmacy id only in the UDF preferences, with no SelectPharmacy keys, makes My
		// pharmacy show the editable form for an unregistered pharmacy.
		UDF.getPreference(settings).edit().putString("pharmacyid", "P401").commit();
		click(settings, R.id.rlMyPharmacy);
		ChoosePharmacy mine = open(settings, ChoosePharmacy.class);
		EditText email = (EditText) mine.findViewById(R.id.etchoosesEmail);
		EditText phone = (EditText) mine.findViewById(R.id.etchoosesNumber);
		await(() -> "020 7946 0401".equals(phone.getText().toString()));
		assertEquals("Copperfield Pharmacy", UDF.getPreference(mine).getString("pharmacyname", null));
		email.setText("copperfield@");
		phone.setText("020 7946 9999");
		// Done on the phone field checks the email field too. The bad email is refused, and no
		// email is stored.
		phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
		answer(R.string.error_enter_valid_email, R.id.ok);
		assertEquals("", UDF.getPreference(mine).getString("pharmacyemail", ""));
		email.setText("orders@copperfield.example");
		// With a valid email, the same action stores the email in the UDF preferences and the
		// phone number under display_pharmacy_phonenumber.
		phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("orders@copperfield.example", UDF.getPreference(mine).getString("pharmacyemail", null));
		assertEquals("020 7946 9999", ApplicationPreferences.getValue("display_pharmacy_phonenumber", mine));
	}

	@Test
	public void theEpsNominationIsAcceptedAndDeclinedFromSettings() throws Exception {
		Settings settings = settings("device-eps");
		storeHollybank(settings);
		settings = start(Settings.class, settings.getIntent());
		// storeHollybank left EPS inactive, so Settings shows it as declined.
		assertEquals(text(R.string.label_Declined), ((TextView) settings.findViewById(R.id.txtMyepsstatus)).getText().toString());
		click(settings, R.id.rlMyepsstatus);
		MyEPSStatus eps = open(settings, MyEPSStatus.class);
		await(() -> ((TextView) eps.findViewById(R.id.txt_view_pharmacy_1)).getText().toString()
				.startsWith("Electronic Prescription Service"));
		// Accepting needs a postcode in the user's details. The first try is refused, and the one
		// after setting it goes through.
		click(eps, R.id.btn_view_save);
		answer(R.string.please_complete_personal_detail, R.id.cancel);
		UserPrefernces.setUserValue("user_postcode_1", "LS1 5AB", eps);
		click(eps, R.id.btn_view_save);
		await(eps::isFinishing);
		assertTrue(ApplicationPreferences.getBooleanValue(SelectPharmacy.PHARMACY_FLAGACTIVE, false, eps));
		// Accepting sets the local flag and sends an EPS record with flagactive true for P101.
		assertRecord(record("eps", "device-eps"), "flagactive", "true", "pharmacyid", "P101");

		// A new screen on the same intent is used to decline, which sets the flag back to false
		// locally and in the backend's record.
		MyEPSStatus again = start(MyEPSStatus.class, eps.getIntent());
		click(again, R.id.btn_view_decline);
		await(again::isFinishing);
		assertFalse(ApplicationPreferences.getBooleanValue(SelectPharmacy.PHARMACY_FLAGACTIVE, true, again));
		assertRecord(record("eps", "device-eps"), "flagactive", "false");

		// the screen, once closed, listens no more
		int receivers = shadowOf(app()).getRegisteredReceivers().size();
		// The receiver count taken before must be the same after a fresh screen is set up and
		// destroyed. Anything registered on setup therefore has to be unregistered on destroy.
		Robolectric.buildActivity(MyEPSStatus.class, eps.getIntent()).setup().destroy();
		assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
	}

	@Test
	public void resettingThePharmacyClearsItAndGoesHome() throws Exception {
		Settings settings = settings("device-reset");
		storeHollybank(settings);
		// An offer count of 2 is stored so that the reset can be seen to put it back to 0.
		UDF.getPreference(settings).edit().putInt(Tags.OFFERCOUNT, 2).commit();
		click(settings, R.id.ll_resetpharmacycode);
		answer(R.string.msg_reset_PharmacyCode, R.id.ok);
		HomeScreen home = open(settings, HomeScreen.class);
		// The reset removes the pharmacy id and opens the home screen.
		assertNull(ApplicationPreferences.getValue(SelectPharmacy.SELECTED_PHARMACY_ID, home));
		assertEquals(0, UDF.getPreference(home).getInt(Tags.OFFERCOUNT, -1));

		click(home, R.id.btnHomeSettings);
		settings = open(home, Settings.class);
		// With no pharmacy chosen, Settings hides the EPS row.
		assertEquals(View.GONE, settings.findViewById(R.id.rlMyepsstatus).getVisibility());
		click(settings, R.id.ll_resetpharmacycode);
		// A reset with nothing chosen gives a different message, and OK leads to the pharmacy
		// search.
		answer(R.string.msg_noset_PharmacyCode, R.id.ok);
		open(settings, Searchpharmacy.class);
	}
}
