package com.alririx.pillmanager;

import android.app.Application;
import android.text.TextUtils;

import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import java.io.File;

/**
 * The application. The start screen calls config() on a normal start and configsdcard() after
 * an install or an upgrade; both prepare the folder the button images are read from.
 */
public class MyPharmacyApplication extends Application {

	/** Makes sure the image folder, data directory + "/downloadedfiles", exists. */
	public void config() {
		File dir = new File(UDF.getDataDirectory(this) + "/downloadedfiles");
		// mkdirs also creates any missing parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * As config(), then puts the default images in the folder, unless a pharmacy theme has been
	 * downloaded there (a stored theme version), which is kept.
	 */
	public void configsdcard() {
		// Runs first so the folder exists before the default images are written into it.
		config();
		// Empty covers both an unset and a blank stored version.
		if (TextUtils.isEmpty(ApplicationPreferences.getValue("selected_pharmacyversion", this))) {
			UDF.Convertdrawabletosdcard(this);
		}
	}
}
