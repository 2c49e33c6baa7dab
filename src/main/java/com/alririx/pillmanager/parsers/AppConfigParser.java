package com.alririx.pillmanager.parsers;

import android.app.Activity;
import android.os.AsyncTask;

import com.alririx.pillmanager.appconfig.UpdateDialog;
import com.alririx.pillmanager.appconfig.UpdateDialogOption;
import com.alririx.pillmanager.entity.Upgrade;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the app configuration file, a JSON object that maps a language code to its list of
 * messages, for example {"en": [{"messagetype": "soft", "messageversion": "2", ...}]}, and
 * shows the update dialog for the messages of the requested language.
 */
public class AppConfigParser {

	public interface getAppConfigStatus {
		void appConfigResponse(boolean isAppConfigPulled);
	}

	/**
	 * Downloads baseUrl + fileName off the UI thread. Back on the UI thread, it shows the dialog
	 * when the language has messages, then reports whether the file was read.
	 */
	public static void getAppConfig(final Activity activity, final String baseUrl, final String fileName,
			final UpdateDialogOption updateDialogOption, final boolean isInfo, final boolean isSoft,
			final boolean isForce, final String lang, final getAppConfigStatus appConfigStatus) {
		new AsyncTask<Void, Void, ArrayList<Upgrade>>() {
			@Override
			protected ArrayList<Upgrade> doInBackground(Void... params) {
				try {
					return readUpgrades(baseUrl + fileName, lang);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, whether network, invalid JSON or a root that is not an object,
					// ends as null and so reports false.
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Upgrade> upgrades) {
				// The dialog is skipped on an activity that is already finishing, but the callback
				// below still runs.
				if (upgrades != null && upgrades.size() > 0 && !activity.isFinishing()) {
					UpdateDialog.showDialog(activity, upgrades, isInfo, isSoft, isForce, updateDialogOption);
				}
				// True means the file was read, even when it has no messages for lang.
				appConfigStatus.appConfigResponse(upgrades != null);
			}
		}.execute();
	}

	/** The messages listed under lang; empty when the file has none for it. */
	private static ArrayList<Upgrade> readUpgrades(String url, String lang) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The body is always decoded as UTF-8, whatever the response headers say.
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
				// lang must match a key exactly. A missing or JSON null entry gives an empty list,
				// not an error.
				JsonElement messages = root.get(lang);
				if (messages == null || messages.isJsonNull()) {
					return new ArrayList<Upgrade>();
				}
				return new Gson().fromJson(messages, new TypeToken<ArrayList<Upgrade>>() {
				}.getType());
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
