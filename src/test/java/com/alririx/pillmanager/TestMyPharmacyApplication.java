package com.alririx.pillmanager;

import backend.BackendServer;

/**
 * Robolectric uses this in place of MyPharmacyApplication in every test: it starts the backend
 * stand-in on this machine before the app reads its addresses.
 */
public class TestMyPharmacyApplication extends MyPharmacyApplication {
	static {
		BackendServer.start();
	}
}
