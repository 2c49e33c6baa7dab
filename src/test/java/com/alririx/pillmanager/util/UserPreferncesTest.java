package com.alririx.pillmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPreferncesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void valueIsStoredEncryptedAndReadBack() {
		UserPrefernces.setUserValue("user_nhsnumber", "485 777 3456", app);

		// Reading back through getUserValue must return the exact text, spaces included.
		assertEquals("485 777 3456", UserPrefernces.getUserValue("user_nhsnumber", app));
		// neither the key nor the value is stored in the clear
		assertNull(UserPrefernces.getUserValueWithoutEncryption("user_nhsnumber", null, app));
		assertFalse(UDF.getPreference(app).getAll().containsValue("485 777 3456"));
		// a key never written gives the default back
		assertEquals("", UserPrefernces.getUserValue("email", "", app));
	}
}
