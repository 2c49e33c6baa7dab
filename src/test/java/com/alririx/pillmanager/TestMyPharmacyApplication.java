package com.alririx.pillmanager;

import backend.BackendServer;

import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.settings.SelectCountry;

/**
 * Robolectric uses this in place of MyPharmacyApplication in every test: it starts the backend
 * stand-in on this machine before the app reads its addresses.
 */
public class TestMyPharmacyApplication extends MyPharmacyApplication {
	static {
		// Runs once, when the class loads, so the server is up before the first onCreate and is
		// shared by every test that reuses these classes.
		BackendServer.start();
	}

	// the first values, read when the first test of this sandbox starts, before any screen runs
	private static final int COUNTRY = SelectCountry.countryId;
	private static final String TERMS_DATE = DatabaseHelper.TC_UPDATED_DATE;

	/**
	 * Each test gets a new application but keeps the app classes of the tests before it: the statics
	 * that carry a value from one test into the next start again as in a new process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// the country that screens copy from the preferences (the UK until one is read)
		SelectCountry.countryId = COUNTRY;
		// the terms date that the terms check sends, until a stored one is read
		DatabaseHelper.TC_UPDATED_DATE = TERMS_DATE;
	}
}
