package com.alririx.pillmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens, services, parsers and database helpers.
 */
public final class UDF {

	/** Key of the reversible encryption applied by UserPrefernces to its keys and values. */
	private static final byte[] CRYPT_KEY = "PillManagerUsrK1".getBytes(StandardCharsets.UTF_8);

	private UDF() {
	}

	/** The app's main preferences, the file named after the package. */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The app's data directory, without a trailing slash. */
	public static String getDataDirectory(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Retrofit needs a base URL that ends with a slash. */
	public static String setURLinRetrofit(String baseUrl) {
		return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}

	/** Two digits: 5 gives "05", 12 gives "12". */
	public static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	/**
	 * Deterministic, so an encrypted key finds its entry again. Null gives "", which decrypts back to
	 * null.
	 */
	public static String encrypt(String value) {
		if (value == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String decrypt(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CRYPT_KEY, "AES"));
			return new String(cipher.doFinal(Base64.decode(value.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
