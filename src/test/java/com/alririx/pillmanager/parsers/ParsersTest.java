/*
 * Runs the parsers against BackendServer under Robolectric. The country-list test parses the
 * response twice and expects exactly two stored countries. The account test registers a device id
 * and then deletes the account, checking the backend's profile records before and after. The
 * app-config test starts the pull with a callback and polls it while idling the main looper, then
 * expects the configuration dialog and a remembered upgrade version.
 */
package com.alririx.pillmanager.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alririx.pillmanager.appconfig.AppConfig;
import com.alririx.pillmanager.appconfig.AppConfigurationDialog;
import com.alririx.pillmanager.appconfig.UpdateDialog;
import com.alririx.pillmanager.databasehelper.PharmacyCountryListHelper;
import com.alririx.pillmanager.entity.DeleteAccountEntity;
import com.alririx.pillmanager.entity.PharmacyCountryList;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.URLS;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The parsers against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * The application context handed to the parsers, the helpers and the preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void countryListReplacesTheStoredCountries() throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request is sent with an SE filter, yet the stored countries are GB and IE, so the
		// stored list follows the response.
		params.add(new BasicNameValuePair("flagfilter", "SE"));
		// Parsing twice shows the stored list is replaced: appending would leave four countries
		// instead of two.
		for (int i = 0; i < 2; i++) {
			new PharmacyCountryListParser().getPharmacyCountryList(app,
					HttpHelper.getResponseStream(params, URLS.PHARMACY_COUNTRY_LIST_URL, app));
		}

		PharmacyCountryListHelper helper = new PharmacyCountryListHelper(app);
		ArrayList<PharmacyCountryList> countries = helper.getPharmacyCountry();
		helper.close();
		assertEquals(2, countries.size());
		assertEquals("United Kingdom", countries.get(0).getName());
		assertEquals("GB", countries.get(0).getCode());
		assertEquals("£", countries.get(0).getCurrency_symbole());
		assertEquals("IE", countries.get(1).getCode());
	}

	@Test
	public void deleteAccountRemovesThisDevicesDetails() throws Exception {
		// The registration parser is given the same id that is put in preferences, and the
		// device's profile record must then exist.
		ApplicationPreferences.setValue("new_reg_id", "parsers-device", app);
		assertTrue(RegistrationStatusParser.parseStaus("parsers-device", app));
		assertTrue(BackendServer.records("profile").contains("parsers-device"));

		// The delete call returns a status and a message, and afterwards the device's profile
		// record is gone from the backend.
		DeleteAccountEntity result = DeleteAccountStatusParser.parseStaus(app);

		assertTrue(result.isStatus());
		assertEquals("Your details have been deleted.", result.getMessage());
		assertFalse(BackendServer.records("profile").contains("parsers-device"));
	}

	@Test
	public void appConfigShowsTheMessageOfTheLanguage() throws Exception {
		// A plain activity is enough to host the dialog the config pull shows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicReference<Boolean> pulled = new AtomicReference<Boolean>();

		AppConfig.AppConfigUpdate(activity, URLS.APP_CONFIGURATION_URL, null, new AppConfig.getConfigStatus() {
			@Override
			public void appConfigResponse(boolean isAppConfigPulled) {
				pulled.set(isAppConfigPulled);
			}
		});
		// The callback comes from background work: up to 100 rounds of a 50 ms sleep plus a looper
		// idle allow about five seconds, and the loop stops as soon as a result arrives.
		for (int i = 0; i < 100 && pulled.get() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// TRUE, rather than null, shows the callback ran and reported a pulled configuration.
		assertEquals(Boolean.TRUE, pulled.get());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppConfigurationDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// an info message is shown once: its version is remembered
		assertEquals("2024.1", UpdateDialog.getUpgradeVersion(activity));
	}
}
