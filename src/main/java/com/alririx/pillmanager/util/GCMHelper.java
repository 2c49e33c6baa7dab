package com.alririx.pillmanager.util;

import android.content.Context;

import com.alririx.pillmanager.notification.MyFirebaseMessagingService;
import com.alririx.pillmanager.parsers.RegistrationStatusParser;

/**
 * Hands a new push token to the app server: the token is kept as the device's registration id,
 * and marked registered once the server accepts it.
 */
public class GCMHelper {

	public static void registerWithAppServer(String token, Context appContext) {
		// The previous new id becomes the old id before it is overwritten; it is null on the first
		// registration.
		String oldToken = ApplicationPreferences.getValue(MyFirebaseMessagingService.NEW_REG_ID, appContext);
		ApplicationPreferences.setValue(MyFirebaseMessagingService.OLD_REG_ID, oldToken, appContext);
		ApplicationPreferences.setValue(MyFirebaseMessagingService.NEW_REG_ID, token, appContext);
		// The flag is only ever set to true here. A refused token leaves whatever value was
		// already stored.
		if (RegistrationStatusParser.parseStaus(token, appContext)) {
			ApplicationPreferences.setBooleanValue(MyFirebaseMessagingService.IS_REG_TO_APP_SERVER, true, appContext);
		}
	}
}
