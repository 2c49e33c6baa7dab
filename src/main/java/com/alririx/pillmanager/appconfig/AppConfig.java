/*
 * Holds the app-wide message flags and language in static fields, and starts a remote config fetch
 * that reads them. Each constructor call and each setConfig overload overwrites these shared
 * statics. So the last call before AppConfigUpdate decides which message types and which language
 * are passed to the parser. AppConfigUpdate reports success or failure through the getConfigStatus
 * callback.
 */
package com.alririx.pillmanager.appconfig;

import android.app.Activity;

import com.alririx.pillmanager.parsers.AppConfigParser;
import com.alririx.pillmanager.util.UDF;

public class AppConfig {
	public static boolean isInfo = true;
	public static boolean isSoft = true;
	public static boolean isForce = true;
	public static String lang = "en";
	public AppConfig(boolean isInfo, boolean isSoft, boolean isForce, String lang) {
		AppConfig.isInfo = isInfo;
		AppConfig.isSoft = isSoft;
		AppConfig.isForce = isForce;
		AppConfig.lang = lang;
	}


	public static void AppConfigUpdate(Activity activity, String AppConfigJsonUrl, UpdateDialogOption updateDialogOption, final getConfigStatus appConfigstatus) {
		// The last path segment becomes the file name and the rest becomes the base, so
		// "a/b/config.xml" gives "config.xml" and "a/b/".
		String xmlFileName = AppConfigJsonUrl.split("/")[AppConfigJsonUrl.split("/").length - 1];
		String baseUrl = AppConfigJsonUrl.replace(xmlFileName, "");
		// A null option falls back to a builder whose fields are all left at their defaults.
		if (updateDialogOption == null) {
			updateDialogOption = new UpdateDialogOption.OptionBuilder().build();
		}

		// Without an activity or a connection, the parser is never called and the callback gets
		// false at once.
		if (activity != null && UDF.isOnline(activity)) {
			AppConfigParser.getAppConfig(activity, UDF.setURLinRetrofit(baseUrl), xmlFileName, updateDialogOption, isInfo, isSoft, isForce, lang, new AppConfigParser.getAppConfigStatus() {
				@Override
				public void appConfigResponse(boolean isAppConfigPulled) {
					appConfigstatus.appConfigResponse(isAppConfigPulled);
				}
			});
		} else {
			appConfigstatus.appConfigResponse(false);
		}
	}

	public static AppConfig setConfig() {
		isInfo = true;
		isSoft = true;
		isForce = true;
		lang = "en";
		return new AppConfig(isInfo, isSoft, isForce, lang);
	}

	public static AppConfig setConfig(String lang) {
		isInfo = true;
		isSoft = true;
		isForce = true;
		// A null or empty language falls back to "en", while the three flags are reset to true.
		if (lang != null & lang != null && !lang.equalsIgnoreCase("")) {
			AppConfig.lang = lang;
		} else {
			AppConfig.lang = "en";
		}
		return new AppConfig(isInfo, isSoft, isForce, AppConfig.lang);
	}

	public static AppConfig setConfig(boolean isInfo, boolean isSoft, boolean isForce) {
		AppConfig.isInfo = isInfo;
		AppConfig.isSoft = isSoft;
		AppConfig.isForce = isForce;
		AppConfig.lang = "en";
		return new AppConfig(AppConfig.isInfo, AppConfig.isSoft, AppConfig.isForce, AppConfig.lang);
	}

	public static AppConfig setConfig(boolean isInfo, boolean isSoft, boolean isForce, String lang) {
		AppConfig.isInfo = isInfo;
		AppConfig.isSoft = isSoft;
		AppConfig.isForce = isForce;
		if (lang != null & lang != null && !lang.equalsIgnoreCase("")) {
			AppConfig.lang = lang;
		} else {
			AppConfig.lang = "en";
		}
		return new AppConfig(AppConfig.isInfo, AppConfig.isSoft, AppConfig.isForce, AppConfig.lang);
	}


	public interface getConfigStatus {
		public void appConfigResponse(boolean isAppConfigPulled);
	}

}
