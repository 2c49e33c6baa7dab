package com.alririx.pillmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens, services, parsers and database helpers.
 */
public final class UDF {

	private static final String TAG = "UDF";

	/** Key of the reversible encryption applied by UserPrefernces to its keys and values. */
	private static final byte[] CRYPT_KEY = "PillManagerUsrK1".getBytes(StandardCharsets.UTF_8);

	/**
	 * The images a pharmacy theme replaces. They are kept as files of these names in
	 * getDataDirectory(ctx)+"/downloadedfiles", and the app bundles a drawable of each name.
	 */
	private static final String[] THEME_IMAGES = {
			"adddailybtn", "address_book_active", "address_book_hover", "addselectedbtn",
			"addunselectedbtn", "backactive", "backhover", "bloodglucoseicon", "bloodpressureicon",
			"btnbmiactive", "btnbmihover", "btnbmileftactive", "btnbmilefthover", "health_allergies",
			"health_bmireading", "health_inrreading", "health_medicalcondition", "health_vaccincation",
			"historyactive", "historydisable", "histroyviewactive", "histroyviewhover", "homeactive",
			"homehover", "iaccept_active", "iaccept_hover", "imgbloodpressurehistoryactive",
			"imgbloodpressurehistorydisabled", "imgbloodpressurereadingactive",
			"imgbloodpressurereadingdisabled", "imgbmihistoryactive", "imgbmihistoryhover",
			"imgbmireadingactive", "imgbmireadinghover", "imgbtnbluebloodpressureactive",
			"imgbtnbluebloodpressurehover", "imghealthemergency", "imghealthmychoice",
			"imghomemiddlebarregister", "imginrreadingactive", "imginrreadinghover", "imgvaccinationactive",
			"imgvaccinationhover", "medicineactive", "medicinedisable", "nextactive", "nexthover",
			"passcode_off", "passcode_on", "pharmacyservicesicon", "reminderactive", "reminderdisable",
			"reorderactive", "reorderdisable", "signinactive", "signinhover", "takeimg_active",
			"takeimg_hover", "verfiyactive", "verfiyhover"};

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

	/**
	 * Puts the bundled default images back in place of a pharmacy theme, and drops the stored theme
	 * version so that the next pharmacy with a theme downloads it again.
	 */
	public static void Convertdrawabletosdcard(Context context) {
		copyDrawables(context, THEME_IMAGES);
		ApplicationPreferences.setValue("selected_pharmacyversion", null, context);
	}

	/** Writes each named bundled drawable, as it is stored in the app, into the theme folder. */
	private static void copyDrawables(Context context, String[] names) {
		File dir = new File(getDataDirectory(context) + "/downloadedfiles");
		dir.mkdirs();
		Resources res = context.getResources();
		byte[] buffer = new byte[8192];
		for (String name : names) {
			int id = res.getIdentifier(name, "drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}
			try {
				InputStream in = res.openRawResource(id);
				OutputStream out = new FileOutputStream(new File(dir, name));
				try {
					DownloadFile.copyStream(in, out, buffer, buffer.length);
				} finally {
					out.close();
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Could not copy the image " + name, e);
			}
		}
	}
}
