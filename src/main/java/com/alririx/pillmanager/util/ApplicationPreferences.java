package com.alririx.pillmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings by name: the registered pharmacy, the push token, sync state and a few
 * switches. They are kept in the app's preferences (UDF.getPreference), where the screens that
 * choose a pharmacy without registration write its "pharmacyid".
 */
public class ApplicationPreferences {
	private static final String FB_TEXT = "fb_text";
	private static final String TWITTER_TEXT = "twitter_text";

	private static SharedPreferences getPreferences(Context context) {
		// The same store as UDF.getPreference, so these keys share one namespace with every other
		// screen's settings.
		return UDF.getPreference(context);
	}

	/** Null when the key has never been set. */
	public static String getValue(String key, Context context) {
		return getPreferences(context).getString(key, null);
	}

	public static void setValue(String key, String value, Context context) {
		// commit() writes synchronously. Putting null removes the key, so getValue returns null
		// afterwards.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringValue(String key, String defaultValue, Context context) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setStringValue(String key, String value, Context context) {
		// Behaves exactly like setValue.
		setValue(key, value, context);
	}

	public static boolean getBooleanValue(String key, boolean defaultValue, Context context) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanValue(String key, boolean value, Context context) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** Share text for Facebook, as sent with the sync flag status. */
	public static void setFBText(String text, Context context) {
		setValue(FB_TEXT, text, context);
	}

	/** Share text for Twitter, as sent with the sync flag status. */
	public static void setTwitterText(String text, Context context) {
		setValue(TWITTER_TEXT, text, context);
	}
}
