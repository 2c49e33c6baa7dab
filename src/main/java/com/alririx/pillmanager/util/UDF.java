package com.alririx.pillmanager.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.databasehelper.PharmacyCountryListHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.AddBanner;
import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.entity.PharmacyCountryList;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.entity.termandconidtionenitiy;
import com.alririx.pillmanager.parsers.pharmacyadvertisement;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.services.CalendarNotificationService;
import com.alririx.pillmanager.services.NotificationService;
import com.alririx.pillmanager.services.SurveyNotificationService;
import com.alririx.pillmanager.services.VaccineNotificationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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

	/**
	 * The class has only static members, so it is never instantiated.
	 */
	private UDF() {
	}

	/** The app's main preferences, the file named after the package. */
	public static SharedPreferences getPreference(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}

	/** The app's data directory, without a trailing slash. */
	public static String getDataDirectory(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as offline.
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
			// NO_WRAP keeps the Base64 text on one line, so it can be stored and matched as a
			// single value.
			return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any cipher failure is rethrown unchecked, so callers see a crash rather than a null.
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
			// The value is trimmed before decoding, so stored whitespace around it does not break
			// decryption.
			return new String(cipher.doFinal(Base64.decode(value.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A value that is not Base64 or not encrypted with this key also ends here as a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Puts the bundled default images back in place of a pharmacy theme, and drops the stored theme
	 * version so that the next pharmacy with a theme downloads it again.
	 */
	public static void Convertdrawabletosdcard(Context context) {
		copyDrawables(context, THEME_IMAGES);
		// The version is cleared only after the defaults are written back.
		ApplicationPreferences.setValue("selected_pharmacyversion", null, context);
	}

	/** Writes each named bundled drawable, as it is stored in the app, into the theme folder. */
	private static void copyDrawables(Context context, String[] names) {
		File dir = new File(getDataDirectory(context) + "/downloadedfiles");
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		Resources res = context.getResources();
		byte[] buffer = new byte[8192];
		for (String name : names) {
			// getIdentifier gives 0 when the app has no drawable of that name, and the name is
			// then skipped.
			int id = res.getIdentifier(name, "drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}
			try {
				InputStream in = res.openRawResource(id);
				OutputStream out = new FileOutputStream(new File(dir, name));
				try {
					// One buffer serves all the files, since each copy finishes before the next
					// begins.
					DownloadFile.copyStream(in, out, buffer, buffer.length);
				} finally {
					out.close();
					in.close();
				}
			} catch (IOException e) {
				// A failed image is logged and the rest are still copied.
				Log.e(TAG, "Could not copy the image " + name, e);
			}
		}
	}


	/**
	 * Country names of the country wheel, indexed by SelectCountry.countryId; index 240 is the
	 * default country, the United Kingdom. The server's pharmacy country list uses the same names.
	 */
	public static String[] CountyList = {
			"Afghanistan", "\u00c5land Islands", "Albania", "Algeria", "American Samoa", "Andorra", "Angola",
			"Anguilla", "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia",
			"Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium",
			"Belize", "Benin", "Bermuda", "Bhutan", "Bolivia", "Bonaire, Sint Eustatius and Saba",
			"Bosnia and Herzegovina", "Botswana", "Bouvet Island", "Brazil",
			"British Indian Ocean Territory", "Brunei Darussalam", "Bulgaria", "Burkina Faso", "Burundi",
			"Cabo Verde", "Cambodia", "Cameroon", "Canada", "Canary Islands", "Cayman Islands",
			"Central African Republic", "Chad", "Channel Islands", "Chile", "China", "Christmas Island",
			"Cocos (Keeling) Islands", "Colombia", "Comoros", "Congo", "Congo, The Democratic Republic of the",
			"Cook Islands", "Costa Rica", "C\u00f4te d'Ivoire", "Croatia", "Cuba", "Cura\u00e7ao", "Cyprus",
			"Czechia", "Denmark", "Djibouti", "Dominica", "Dominican Republic", "Ecuador", "Egypt",
			"El Salvador", "England", "Equatorial Guinea", "Eritrea", "Estonia", "Eswatini", "Ethiopia",
			"Falkland Islands (Malvinas)", "Faroe Islands", "Fiji", "Finland", "France", "French Guiana",
			"French Polynesia", "French Southern Territories", "Gabon", "Gambia", "Georgia", "Germany",
			"Ghana", "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe", "Guam", "Guatemala",
			"Guernsey", "Guinea", "Guinea-Bissau", "Guyana", "Haiti", "Heard Island and McDonald Islands",
			"Holy See (Vatican City State)", "Honduras", "Hong Kong", "Hungary", "Iceland", "India",
			"Indonesia", "Iran", "Iraq", "Ireland", "Isle of Man", "Israel", "Italy", "Jamaica", "Japan",
			"Jersey", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kosovo", "Kuwait", "Kyrgyzstan", "Laos",
			"Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania", "Luxembourg",
			"Macao", "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta", "Marshall Islands",
			"Martinique", "Mauritania", "Mauritius", "Mayotte", "Mexico", "Micronesia", "Moldova", "Monaco",
			"Mongolia", "Montenegro", "Montserrat", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru",
			"Nepal", "Netherlands", "New Caledonia", "New Zealand", "Nicaragua", "Niger", "Nigeria", "Niue",
			"Norfolk Island", "North Korea", "North Macedonia", "Northern Ireland", "Northern Mariana Islands",
			"Norway", "Oman", "Pakistan", "Palau", "Palestine, State of", "Panama", "Papua New Guinea",
			"Paraguay", "Peru", "Philippines", "Pitcairn", "Poland", "Portugal", "Puerto Rico", "Qatar",
			"R\u00e9union", "Romania", "Russian Federation", "Rwanda", "Saint Barth\u00e9lemy",
			"Saint Helena, Ascension and Tristan da Cunha", "Saint Kitts and Nevis", "Saint Lucia",
			"Saint Martin (French part)", "Saint Pierre and Miquelon", "Saint Vincent and the Grenadines",
			"Samoa", "San Marino", "Sao Tome and Principe", "Saudi Arabia", "Scotland", "Senegal", "Serbia",
			"Seychelles", "Sierra Leone", "Singapore", "Sint Maarten (Dutch part)", "Slovakia", "Slovenia",
			"Solomon Islands", "Somalia", "South Africa", "South Georgia and the South Sandwich Islands",
			"South Korea", "South Sudan", "Spain", "Sri Lanka", "Sudan", "Suriname", "Svalbard and Jan Mayen",
			"Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan", "Tanzania", "Thailand", "Timor-Leste",
			"Togo", "Tokelau", "Tonga", "Trinidad and Tobago", "Tunisia", "T\u00fcrkiye", "Turkmenistan",
			"Turks and Caicos Islands", "Tuvalu", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
			"United States", "United States Minor Outlying Islands", "Uruguay", "Uzbekistan", "Vanuatu",
			"Venezuela", "Vietnam", "Virgin Islands, British", "Virgin Islands, U.S.", "Wales",
			"Wallis and Futuna", "Western Sahara", "Yemen", "Zambia", "Zimbabwe"};

	/** The server's country list: a name's position plus one is its id there ("lstCountry"). */
	public static String[] CountryListCompare = CountyList;

	/**
	 * This is the index of "United Kingdom" in CountyList, and it must move with any change to
	 * that list.
	 */
	private static final int DEFAULT_COUNTRY = 240;
	/**
	 * This value is stored as the end date of a row that has none.
	 */
	private static final String NO_DATE = "0000-00-00 00:00:00";
	/** Status values of the rows in push_details that the app writes itself. */
	private static final String REMINDER = "~Reminder~";
	private static final String REORDER = "~Re-order~";
	private static final String VACCINE = "~vaccin~";
	private static final String SURVEY = "~Surgery~";
	private static final String TERMS_FILE = "/termsandconditions.html";
	private static final int SURVEY_ALARM = 3;
	/**
	 * FLAG_UPDATE_CURRENT puts the new extras into an alarm that already exists. Recent Android
	 * versions require every PendingIntent to state whether it is mutable.
	 */
	private static final int ALARM_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	private static Typeface typeface;
	/** The six reminder times, a1 to a6, as loaded by setTimes. */
	private static String[] times;
	private static PowerManager.WakeLock wakeLock;

	/** True once the app's process no longer runs in the foreground. */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the app's own process is checked. When it is not listed, or the list is
				// null, the app counts as in the foreground.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- Fonts and images ----

	/** The app's font, the asset named by R.string.typefortname. */
	public static Typeface getTypeface(Context context) {
		if (typeface == null) {
			// The font is loaded once and kept for the process. Later calls ignore their context.
			typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typefortname));
		}
		return typeface;
	}

	public static void textviewtypefont(TextView textView, Typeface typeface) {
		textView.setTypeface(typeface);
	}

	/** Sets the font of a header and its buttons, and centres the title; any button may be null. */
	public static void SetTitlePostionNEffect(TextView title, Button left, Typeface typeface, Button button1, Button button2) {
		title.setTypeface(typeface);
		title.setGravity(Gravity.CENTER);
		for (Button button : new Button[] {left, button1, button2}) {
			if (button != null) {
				button.setTypeface(typeface);
			}
		}
	}

	/**
	 * The image of that name from the pharmacy theme folder when it holds one, else the bundled
	 * drawable of the same name.
	 */
	public static Drawable getDynamicDrawable(String imageName, Context context) {
		// This must be the same folder that copyDrawables and the theme download write to.
		File file = new File(getDataDirectory(context) + "/downloadedfiles/" + imageName);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					// A file that cannot be decoded as an image falls back to the bundled
					// drawable, as a missing file does.
					if (bitmap != null) {
						return new BitmapDrawable(context.getResources(), bitmap);
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Could not read the image " + file, e);
			}
		}
		int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		// Null when neither a readable file nor a bundled drawable of that name exists.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/** Puts back only the default tab icons, which an app update changed, leaving the rest of a theme. */
	public static void Convertdrawabletosdcard1(Context context) {
		copyDrawables(context, new String[] {"medicineactive", "medicinedisable", "reminderactive",
				"reminderdisable", "reorderactive", "reorderdisable", "historyactive", "historydisable"});
	}

	/** Saves the image at url as outDir/fileName, where getDynamicDrawable(fileName) finds it. */
	public static void downloadImage(Context context, String fileName, String url, String outDir) {
		try {
			DownloadFile.download(url, new File(outDir, fileName), new File(outDir));
		} catch (Exception e) {
			Log.e(TAG, "Could not download " + url, e);
		}
	}

	// ---- Dialogs and toasts ----

	public static void showDialog(String message, Context context) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okdialogview);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(context.getString(R.string.app_name));
		title.setTypeface(getTypeface(context));
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText(message);
		text.setTypeface(getTypeface(context));
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setTypeface(getTypeface(context));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Callers also use it from background tasks, so the toast is shown from the main thread. */
	public static void showToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Asks before dialling the number. */
	public static void showDialogoPhonecall(final String phoneNumber, final Activity activity) {
		showOkCancelDialog(phoneNumber, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialler; the user still places the call, so no
				// call permission is needed.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim())));
			}
		}, activity);
	}

	/** For a permission the user turned down for good: OK opens the app's page of the system settings. */
	public static void showSettingsDialog(final Activity activity) {
		showOkCancelDialog(activity.getString(R.string.msg_permission_settings), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", activity.getPackageName(), null)));
			}
		}, activity);
	}

	/** The listener runs only when the user confirms. */
	public static void showDeleteACAlert(String message, View.OnClickListener onConfirm, Activity activity) {
		showOkCancelDialog(message, onConfirm, activity);
	}

	private static void showOkCancelDialog(String message, final View.OnClickListener onOk, Context context) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okcanceldialogview);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(context.getString(R.string.app_name));
		title.setTypeface(getTypeface(context));
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText(message);
		text.setTypeface(getTypeface(context));
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setText(context.getString(R.string.label_ok));
		ok.setTypeface(getTypeface(context));
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(context.getString(R.string.label_cancel));
		cancel.setTypeface(getTypeface(context));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback may open
				// another screen or dialog.
				dialog.dismiss();
				onOk.onClick(v);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// ---- Screen transitions, called after startActivity or finish ----

	public static void setAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** The new screen rises from the bottom. */
	public static void setAnimation_B_T(Activity activity) {
		activity.overridePendingTransition(R.anim.bottom_up, R.anim.hold);
	}

	/** The closing screen drops to the bottom. */
	public static void setAnimation_T_B(Activity activity) {
		activity.overridePendingTransition(R.anim.hold, R.anim.up_bottom);
	}

	/** Back: the screen comes in from the left. */
	public static void setAnimation_L_R(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** Forward: the screen comes in from the right. */
	public static void setAnimation_R_L(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// ---- Network and request parameters ----

	public static boolean checkInternetConnection(Context context) {
		return isOnline(context);
	}

	/** Adds the device fields every request carries (type, app version, push token, app key). */
	public static List<NameValuePair> Function_comansendingPart(Context context, List<NameValuePair> params) {
		return addDeviceParams(context, params, "deviceType", "appVersion", "deviceToken", "deviceAppKey");
	}

	/** The same fields, spelled in lower case for the sync scripts. */
	public static List<NameValuePair> Function_comansendingPartsmall(Context context, List<NameValuePair> params) {
		return addDeviceParams(context, params, "devicetype", "appversion", "devicetoken", "deviceappkey");
	}

	/** The same fields, capitalised, for the sync session script. */
	public static List<NameValuePair> Function_comansendingPartCap(Context context, List<NameValuePair> params) {
		return addDeviceParams(context, params, "DeviceType", "AppVersion", "DeviceToken", "DeviceAppKey");
	}

	private static List<NameValuePair> addDeviceParams(Context context, List<NameValuePair> params, String... keys) {
		// A missing push token is sent as "", so the parameter is always present.
		String token = ApplicationPreferences.getValue("new_reg_id", context);
		params.add(new BasicNameValuePair(keys[0], "Android"));
		// This is the numeric version code, not the version name.
		params.add(new BasicNameValuePair(keys[1], String.valueOf(getAppVersion(context))));
		params.add(new BasicNameValuePair(keys[2], token == null ? "" : token));
		params.add(new BasicNameValuePair(keys[3], "YOUR_DEVICE_APP_KEY"));
		return params;
	}

	public static boolean checkEmailId(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ---- Usage tracking: no analytics service here, so the screens and events are logged ----

	public static void trackScreenName(String screenName, Context context) {
		Log.i(TAG, "Screen: " + screenName);
	}

	public static void trackEvent(String category, String action, Context context) {
		Log.i(TAG, "Event: " + category + " / " + action);
	}

	// ---- Dates and times ----

	/** "HH:mm:ss" as "HH:mm". */
	public static String covertimehourmin(String time) {
		return reformat(time, "HH:mm:ss", "HH:mm");
	}

	/** Server "yyyy-MM-dd HH:mm:ss" to the stored "dd-MM-yyyy HH:mm:ss". */
	public static String formatDateFullDAYMONTHYEAR(String dateTime) {
		return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss");
	}

	/** Stored "dd-MM-yyyy HH:mm:ss" to the server's "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateFullYEARMONTHDAY(String dateTime) {
		return reformat(dateTime, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
	}

	/** The date of a "yyyy-MM-dd HH:mm:ss" value as "dd-MM-yyyy". */
	public static String formatDateDAYMONTHYEAR(String dateTime) {
		return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
	}

	/** A date of birth as stored, "dd/MM/yyyy", as "yyyy-MM-dd". */
	public static String formatDateYEARMONTHDAY(String date) {
		return reformat(date, "dd/MM/yyyy", "yyyy-MM-dd");
	}

	/** A value that does not fit the pattern is returned as it is. */
	private static String reformat(String value, String from, String to) {
		if (value == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat is made on each call because the class is not safe to share
			// between threads. Both formats use the device's default locale and time zone.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value.trim()));
		} catch (ParseException e) {
			return value;
		}
	}

	/** Age in whole years on atDate. */
	public static int getYear(Date birthDate, Date atDate) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthDate);
		Calendar at = Calendar.getInstance();
		at.setTime(atDate);
		int years = at.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// When the birthday has not yet come in atDate's year, one year is taken off. For example,
		// born 10 June and measured on 9 June gives one less.
		if (at.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (at.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && at.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return years;
	}

	/** The reminder times, "HH:mm", in the order of the slots a1 to a6. */
	public static String[] getTimes(Context context) {
		// The times are cached for the life of the process. After time_setting changes, setTimes
		// must be called, or the old times stay in use.
		if (times == null) {
			setTimes(context);
		}
		return times;
	}

	/** Reloads the reminder times from the time_setting table. */
	public static void setTimes(Context context) {
		TimeSettingHelper helper = new TimeSettingHelper(context);
		helper.open();
		ArrayList<PillTime> list = helper.getTimes();
		helper.close();
		// The length follows the rows of time_setting. The readers here use at most six.
		String[] loaded = new String[list.size()];
		for (int i = 0; i < loaded.length; i++) {
			loaded[i] = list.get(i).getTime();
		}
		// The array is swapped in only once it is filled, so getTimes never returns a part-loaded
		// one.
		times = loaded;
	}

	// ---- Values of the sync XML ----

	/** The date part of the start date. */
	public static String SendStatingdate(String startDate) {
		// Everything up to the first space; a value without a time is returned whole, trimmed.
		return startDate == null ? "" : startDate.trim().split(" ")[0];
	}

	/** "Y" when the medicine has an end date, that is, it was deleted. */
	public static String CheckEndEffectDate(String endeffdate) {
		// NO_DATE is the end date stored for a medicine that has none, so it counts as no end
		// date.
		return TextUtils.isEmpty(endeffdate) || NO_DATE.equals(endeffdate) ? "N" : "Y";
	}

	/** The local mask starts with Sunday, the server's with Monday. */
	public static String ConvertDAYOFWEEK(String daysOfWeek) {
		// Null or a mask shorter than seven days is passed on unchanged.
		if (daysOfWeek == null || daysOfWeek.length() < 7) {
			return daysOfWeek;
		}
		// The first character, Sunday, moves to the end: Sunday-only "1000000" becomes "0000001".
		return daysOfWeek.substring(1, 7) + daysOfWeek.charAt(0);
	}

	/** "Y" when the medicine is taken every day of the week. */
	public static String CheckDailyvalue(String daysOfWeek) {
		return "1111111".equals(daysOfWeek) ? "Y" : "N";
	}

	/** "101000" as "1,0,1,0,0,0". */
	public static String AddTiemsvaluecomma(String timesMask) {
		if (timesMask == null) {
			return "";
		}
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < timesMask.length(); i++) {
			if (i > 0) {
				value.append(',');
			}
			value.append(timesMask.charAt(i));
		}
		return value.toString();
	}

	/** "N" for a scheduled medicine, "Y" for one taken when needed. */
	public static String ConvertTrueFalse_To_NF(boolean takenWhenNeeded) {
		return takenWhenNeeded ? "Y" : "N";
	}

	// ---- Units and codes ----

	/** "1 m,75 cm" as metres, "1.75". */
	public static String ConvertHeightLocaltoServer(String height) {
		return joinNumbers(height);
	}

	/** Metres, "1.75", as "1 m,75 cm"; a value that is no number stays as it is. */
	public static String ConvertHeightServerToLocal(String height) {
		try {
			// Rounded to whole centimetres: "1.756" gives 176 cm, shown as "1 m,76 cm". pad keeps
			// the centimetres at two digits, which joinNumbers relies on when it reads them back.
			long cm = Math.round(Double.parseDouble(height.trim()) * 100);
			return (cm / 100) + " m," + pad((int) (cm % 100)) + " cm";
		} catch (NumberFormatException e) {
			return height;
		}
	}

	/** "70 kg,5 gm" as kilograms, "70.5". */
	public static String ConvertWeightLocaltoServer(String weight) {
		return joinNumbers(weight);
	}

	/** Kilograms, "70.5", as "70 kg,5 gm"; a value that is no number stays as it is. */
	public static String ConvertWeightServerToLocal(String weight) {
		try {
			// Rounded to tenths of a kilogram: "70.46" gives 705 tenths, shown as "70 kg,5 gm".
			// The "gm" figure is tenths, not grams.
			long tenths = Math.round(Double.parseDouble(weight.trim()) * 10);
			return (tenths / 10) + " kg," + (tenths % 10) + " gm";
		} catch (NumberFormatException e) {
			return weight;
		}
	}

	/** A stored weight ("70 kg,5 gm") or a dosage as a number, "70.5". */
	public static String convertkgtonumber(String value) {
		return joinNumbers(value);
	}

	/** A shown weight, "70 kg 5 gm", as "70.5". */
	public static String convertkgtonumberspace(String weight) {
		return joinNumbers(weight);
	}

	/** A shown height, "1 m 75 cm", as "1.75". */
	public static String convertmetetonumberspace(String height) {
		return joinNumbers(height);
	}

	/** A shown height, "5 ft 03 in", in feet. */
	public static String convertfeettonumberspace(String height) {
		return String.valueOf(wholeAndPart(height, 12));
	}

	/** A shown weight, "11 st 4 lbs", in stones. */
	public static String convertstonetonumberspace(String weight) {
		return String.valueOf(wholeAndPart(weight, 14));
	}

	/** The first two numbers in the text joined as whole and decimal part: "1 m,75 cm" gives "1.75". */
	private static String joinNumbers(String text) {
		String[] numbers = numbers(text);
		if (numbers.length == 0) {
			return "0";
		}
		// The second number's digits become the decimal part as they are written, so "1 m,05 cm"
		// gives "1.05". A single number is returned alone, and text without digits gives "0".
		return numbers.length == 1 ? numbers[0] : numbers[0] + "." + numbers[1];
	}

	/** The first number plus the second divided by perUnit: "5 ft 6 in" with 12 gives 5.5. */
	private static double wholeAndPart(String text, int perUnit) {
		String[] numbers = numbers(text);
		double value = numbers.length > 0 ? Double.parseDouble(numbers[0]) : 0;
		// "11 st 4 lbs" with 14 gives 11 + 4/14, about 11.29. Text without digits gives 0.
		return numbers.length > 1 ? value + Double.parseDouble(numbers[1]) / perUnit : value;
	}

	private static String[] numbers(String text) {
		// Each run of characters that are neither digits nor dots becomes one space: "70 kg,5 gm"
		// gives "70 5".
		String digits = text == null ? "" : text.replaceAll("[^0-9.]+", " ").trim();
		return digits.length() == 0 ? new String[0] : digits.split(" ");
	}

	/** Blood glucose unit to the server's code: "1" for mg/dl, "2" for mmol/l. */
	public static String ConvertLevelVaccinationyunitLocaltoserver(String unit) {
		if ("mg/dl".equalsIgnoreCase(unit)) {
			return "1";
		}
		// Any other unit is passed on unchanged.
		return "mmol/l".equalsIgnoreCase(unit) ? "2" : unit;
	}

	/** The server's glucose unit code back to the unit shown. */
	public static String ConvertLevelVaccinationyunitservertolocal(String code) {
		if ("1".equals(code)) {
			return "mg/dl";
		}
		// Any other code is passed on unchanged.
		return "2".equals(code) ? "mmol/l" : code;
	}

	/**
	 * The meal type goes up as it is stored: the download stores the server's value as it comes,
	 * so only the stored text survives the round trip.
	 */
	public static String COnvertMealTypeCodeLocaltoserver(String mealType) {
		return mealType == null ? "" : mealType;
	}

	/** As the meal type, the place an INR reading was taken goes up as it is stored. */
	public static String ConvertTakenwhereLocalTOServer(String takenWhere) {
		return takenWhere == null ? "" : takenWhere;
	}

	/** A dose in half steps: 0.5 as "1/2", 1.0 as "1", 1.5 as "1.5". */
	public static String DoubleToStringonehalf(double value) {
		// Only exactly 0.5 becomes a fraction; 2.5 stays "2.5".
		if (value == 0.5) {
			return "1/2";
		}
		// Whole values lose their ".0": 2.0 gives "2".
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/**
	 * Form fields are sent as ISO-8859-1, so each UTF-8 byte of the text becomes one character;
	 * the server then reads the bytes as UTF-8.
	 */
	public static String convertFromUTF8(String text) {
		if (text == null) {
			return "";
		}
		// Each UTF-8 byte becomes one character. An accented letter that takes two bytes becomes
		// two characters here.
		return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	// ---- Countries ----

	/** A country of the server's pharmacy list other than the default one: it sends its own code. */
	public static boolean compareIcreland(Context context, int countryId) {
		PharmacyCountryList country = getPharmacyCountry(context, countryId);
		// Countries missing from the server's list return false, as does "GB".
		return country != null && !"GB".equalsIgnoreCase(country.getCode());
	}

	/** Ireland's pharmacies and surgeries are searched by county instead of postcode. */
	public static boolean compareIcrelandForCountyDisplay(Context context, int countryId) {
		return "IE".equalsIgnoreCase(getCodeFromCountryId(context, countryId));
	}

	/** The default country, and each country of the server's pharmacy list, has registered pharmacies. */
	public static boolean compareRegisterpharmacy(Context context, int countryId) {
		// The default country counts even when the server's list does not hold it.
		return countryId == DEFAULT_COUNTRY || getPharmacyCountry(context, countryId) != null;
	}

	/** Null when the country is not in the server's pharmacy list. */
	public static String getCodeFromCountryId(Context context, int countryId) {
		PharmacyCountryList country = getPharmacyCountry(context, countryId);
		return country == null ? null : country.getCode();
	}

	public static String getSelectedCountrySymbol(Context context, int countryId) {
		PharmacyCountryList country = getPharmacyCountry(context, countryId);
		return country == null || country.getCurrency_symbole() == null ? "" : country.getCurrency_symbole();
	}

	private static PharmacyCountryList getPharmacyCountry(Context context, int countryId) {
		PharmacyCountryListHelper helper = new PharmacyCountryListHelper(context);
		// The list is read from the database on each call.
		ArrayList<PharmacyCountryList> countries = helper.getPharmacyCountry();
		helper.close();
		for (PharmacyCountryList country : countries) {
			// countryId must be a valid index of CountyList. Names are matched ignoring case.
			if (CountyList[countryId].equalsIgnoreCase(country.getName())) {
				return country;
			}
		}
		return null;
	}

	/**
	 * The pharmacy group (coupon) code is kept by the server for this device; with resetOnServer
	 * the server is asked, in the background, to forget it. The registered pharmacy of that group
	 * and the EPS choice made for it are dropped with it.
	 */
	public static void clearCouponCode(final Context context, boolean resetOnServer) {
		for (String key : new String[] {SelectPharmacy.SELECTED_PHARMACY_ID, SelectPharmacy.SELECTED_PHARMACY_NAME,
				SelectPharmacy.SELECTED_PHARMACY_NEXTLINE_NAME, SelectPharmacy.SELECTED_PHARMACY_ADDRESS,
				SelectPharmacy.SELECTED_PHARMACY_PHONENUMBER, SelectPharmacy.SELECTED_PHARMACY_POSTCODE,
				SelectPharmacy.SELECTED_PHARMACY_Registerflag, SelectPharmacy.SELECTED_PHARMACY_BRANCHCOUNT,
				SelectPharmacy.SELECTED_PHARMACY_EMAIL, SelectPharmacy.PHARMACY_WEBLINK, SelectPharmacy.PHARMACY_RESETCHANGE}) {
			// Setting a value to null drops that stored pharmacy field.
			ApplicationPreferences.setValue(key, null, context);
		}
		ApplicationPreferences.setBooleanValue(SelectPharmacy.PHARMACY_FLAGACTIVE, false, context);
		if (resetOnServer) {
			// The request runs on its own thread because it uses the network. Its answer is not
			// read, only closed, and a failure is only logged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream in = HttpHelper.getResponseStream(
								Function_comansendingPart(context, new ArrayList<NameValuePair>()), URLS.RESET_COUPON_CODE_URL, context);
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						Log.e(TAG, "Could not reset the pharmacy group code", e);
					}
				}
			}).start();
		}
	}

	/** Stores the chosen surgery as the user's doctor. */
	public static void SaveSurgeryFunctionlity(Pharmacy surgery, Activity activity) {
		SharedPreferences.Editor editor = getPreference(activity).edit();
		editor.putString(MySurgery.DOCTOR_ID, surgery.getId());
		editor.putString(MySurgery.DOCTOR_NAME, surgery.getName());
		editor.putString(MySurgery.DOCTOR_ADDRESS_1, surgery.getAddress());
		editor.putString(MySurgery.DOCTOR_POSTCODE, surgery.getPostCode());
		editor.putString(MySurgery.DOCTOR_PHONENUMBER, surgery.getPhone());
		editor.putString(MySurgery.DOCTOR_EMAIL, surgery.getEmail());
		editor.commit();
	}

	/**
	 * The pharmacy's advert for a screen ("BMI", "BP" or "BG"), or null when it has none. Network
	 * work: call it from a background task.
	 */
	public static AddBanner publishAddbanner(String screenType, Context context) throws Exception {
		List<NameValuePair> params = Function_comansendingPart(context, new ArrayList<NameValuePair>());
		params.add(new BasicNameValuePair("type", screenType));
		String pharmacyId = ApplicationPreferences.getValue("selected_pharmacy_id", context);
		// When no pharmacy is selected, the "pharmacyid" preference is sent; "" when that is
		// missing too.
		if (TextUtils.isEmpty(pharmacyId)) {
			pharmacyId = getPreference(context).getString("pharmacyid", "");
		}
		params.add(new BasicNameValuePair("pharmacy_id", pharmacyId));
		AddBanner banner = new AddBanner();
		InputStream in = HttpHelper.getResponseStream(params, URLS.SEARCH_PHARMACY_ADERTISEMENT, context);
		// The parser fills banner, and its result decides whether the banner or null is returned.
		return pharmacyadvertisement.pharmacyadvertisementparsermethod(in, banner) ? banner : null;
	}

	// ---- E-mail ----

	/** Offers the apps that send mail, with the file at attachmentPath attached. */
	public static void sendEmail(Activity activity, String to, String subject, String body, String mimeType, String attachmentPath) {
		Intent intent = emailIntent(to, subject);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The authority, package name plus ".provider", must match the FileProvider declared for
		// the app. The read grant lets the mail app open the file.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
				activity.getPackageName() + ".provider", new File(attachmentPath)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	/** A mail without attachment; the body is HTML. */
	public static void sendEmail(Activity activity, String to, String subject, String body) {
		Intent intent = emailIntent(to, subject);
		intent.setType("text/html");
		// fromHtml turns the HTML body into styled text for the mail app.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	private static Intent emailIntent(String to, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(to)) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		return intent;
	}

	/** The current medicines, one name a line, for the health space mail; "" when there are none. */
	public static String loadMedicines(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		StringBuilder list = new StringBuilder();
		try {
			Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT DISTINCT m.name FROM medicines m, medicine_dates md"
					+ " WHERE (m.endeffdt IS NULL OR m.endeffdt = ?) AND m.recid = md.medicine_id AND md.date >= ?"
					+ " ORDER BY UPPER(m.name)", new String[] {NO_DATE, new SimpleDateFormat("yyyy-MM-dd").format(new Date())});
			while (cursor.moveToNext()) {
				if (list.length() > 0) {
					// Lines are joined with "<br/>" because the mail body is HTML.
					list.append("<br/>");
				}
				list.append(cursor.getString(0));
			}
			cursor.close();
		} finally {
			helper.close();
		}
		return list.toString();
	}

	// ---- Terms and conditions ----

	/**
	 * Saves the terms just downloaded as dataPath + "/termsandconditions.html", with their date, so
	 * they are not downloaded again until they change.
	 */
	public static void FillnewUpdate(String dataPath, Activity activity, termandconidtionenitiy terms) throws IOException {
		writeText(dataPath + TERMS_FILE, terms.gettermsandcondition());
		SharedPreferences.Editor editor = getPreference(activity).edit();
		// An empty date keeps the one stored before.
		if (!TextUtils.isEmpty(terms.getlastupdatedttm())) {
			editor.putString("lastupdatedttm", terms.getlastupdatedttm());
		}
		// The flag is set even when no date came with the terms.
		editor.putBoolean("tc_copied", true);
		editor.commit();
	}

	/**
	 * Keeps the terms page already saved; without one, writes an empty page to show, and the terms
	 * are downloaded again on the next start.
	 */
	public static void Filloldverssion(String dataPath, Activity activity) throws IOException {
		// A page that exists is never overwritten here.
		if (!new File(dataPath + TERMS_FILE).exists()) {
			writeText(dataPath + TERMS_FILE, "<html><body></body></html>");
		}
	}

	private static void writeText(String path, String text) throws IOException {
		FileWriter writer = new FileWriter(path);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	// ---- Reminders: rows of push_details for the inbox, and alarms for the services ----

	/**
	 * Adds the day's medicine reminders (date "yyyy-MM-dd") to the notification list; with
	 * withCalendarReminder the alarm is set again too.
	 */
	public static void CreateNotification(Context context, String date, boolean withCalendarReminder, DateHelper dateHelper) {
		addReminderNotifications(context, date, false);
		if (withCalendarReminder) {
			updatePendingIntents(context);
		}
	}

	/** As CreateNotification, for the times of the day that have not yet passed. */
	public static void CreateNotification2(Context context, String date, boolean withCalendarReminder, DateHelper dateHelper) {
		addReminderNotifications(context, date, true);
		if (withCalendarReminder) {
			updatePendingIntents(context);
		}
	}

	/**
	 * One row a time slot that has doses still pending (slot value 0) on the date and no row yet,
	 * at "date HH:mm:00".
	 */
	private static void addReminderNotifications(Context context, String date, boolean onlyComing) {
		String[] slotTimes = getTimes(context);
		// This uses the same format as when, so the string comparison is a time comparison.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		boolean privacy = ApplicationPreferences.getBooleanValue(NotificationService.DEFAULT_PRIVACY, false, context);
		DatabaseHelper helper = new DatabaseHelper(context);
		PushNoticationHelper push = new PushNoticationHelper(context);
		push.open();
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (int i = 0; i < slotTimes.length && i < 6; i++) {
				// Seconds are set to ":00" so the value compares with now, which includes seconds.
				String when = date + " " + slotTimes[i] + ":00";
				// The hasPushRow check keeps repeated calls for the same day from listing the same
				// slot twice. With onlyComing, slots already past today are skipped.
				if ((onlyComing && when.compareTo(now) < 0) || hasPushRow(db, when, REMINDER, null)) {
					continue;
				}
				// i + 1 is always 1 to 6 here, so the column name built into the SQL is one of a1
				// to a6.
				Cursor cursor = db.rawQuery("SELECT m.name FROM medicine_dates md, medicines m WHERE md.date = ?"
						+ " AND md.medicine_id = m.recid AND md.a" + (i + 1) + " = 0 AND (m.endeffdt IS NULL OR m.endeffdt = ?)"
						+ " ORDER BY UPPER(m.name)", new String[] {date, NO_DATE});
				String names = "";
				while (cursor.moveToNext()) {
					names = names.length() > 0 ? names + ", " + cursor.getString(0) : cursor.getString(0);
				}
				cursor.close();
				// A slot with no pending medicine gets no row.
				if (names.length() > 0) {
					// With privacy on, the row holds a general message without medicine names or
					// time.
					String message = privacy ? context.getString(R.string.msg_notification_message)
							: names + " " + context.getString(R.string.label_at) + " " + slotTimes[i];
					// The row is written with status REMINDER, which deleteLocalNotifications and
					// hasPushRow match on.
					push.addPushnotification(0, message, when, REMINDER, 0, "N");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not add the reminders of " + date, e);
		} finally {
			push.close();
			helper.close();
		}
	}

	private static boolean hasPushRow(SQLiteDatabase db, String when, String status, String message) {
		// When message is null, only the time and status must match. Otherwise the message must
		// match too, so different reorder reminders at the same time each get a row.
		Cursor cursor = message == null
				? db.rawQuery("SELECT recid FROM push_details WHERE pushdatetime = ? AND status = ?", new String[] {when, status})
				: db.rawQuery("SELECT recid FROM push_details WHERE pushdatetime = ? AND status = ? AND message = ?",
						new String[] {when, status, message});
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/** Lists again each coming reorder reminder of a current medicine that is not listed. */
	public static void CreateLocalReorder(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		PushNoticationHelper push = new PushNoticationHelper(context);
		push.open();
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT pr.prescriptiontype, pr.reminderdate, m.name FROM prescription_reminder pr,"
					+ " medicines m WHERE pr.medicine_id = m.recid AND m.endeffdt = ? AND pr.reminderdate >= ?",
					new String[] {NO_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
			while (cursor.moveToNext()) {
				int type = cursor.getInt(0);
				String message;
				if (type == 1) {
					message = context.getString(R.string.msg_reorder_notification_message);
				} else if (type == 3) {
					message = context.getString(R.string.msg_reorder_medicince_notification_message_part1) + " "
							+ cursor.getString(2) + " " + context.getString(R.string.msg_reorder_medicince_notification_message_part2);
				} else {
					message = context.getString(R.string.msg_repeat_prescription_notification_message);
				}
				// The message is part of the match, so several reorders due at the same moment are
				// all listed.
				if (!hasPushRow(db, cursor.getString(1), REORDER, message)) {
					push.addPushnotification(0, message, cursor.getString(1), REORDER, 0, "N");
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "Could not list the reorder reminders", e);
		} finally {
			push.close();
			helper.close();
		}
	}

	/** Takes the medicine reminders from that moment on off the notification list. */
	public static void DeletedLocalNotificationReminder(Context context, Calendar from) {
		deleteLocalNotifications(context, from, REMINDER);
	}

	/** Takes the reorder reminders from that moment on off the notification list. */
	public static void DeletedLocalNotificationReorder(Context context, Calendar from) {
		deleteLocalNotifications(context, from, REORDER);
	}

	/** Takes the vaccination reminders from that moment on off the notification list. */
	public static void DeletedLocalNotificationVaccin(Context context, Calendar from) {
		deleteLocalNotifications(context, from, VACCINE);
	}

	private static void deleteLocalNotifications(Context context, Calendar from, String status) {
		PushNoticationHelper helper = new PushNoticationHelper(context);
		helper.open();
		// Rows of that status from this moment, to the second, on are deleted.
		helper.DeletedQueryCurretntime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from.getTime()), status);
		helper.close();
	}

	/** Sets the alarm of NotificationService to the next reminder time that has a dose pending. */
	public static void updatePendingIntents(Context context) {
		// The request code and intent are always the same, so every call replaces the single
		// reminder alarm. When nothing is pending, the alarm is cancelled.
		PendingIntent pending = PendingIntent.getService(context, 0, new Intent(context, NotificationService.class), ALARM_FLAGS);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long next = nextReminderTime(context);
		if (next > 0) {
			// This is a one-shot alarm that wakes the device. The service is expected to call this
			// again to set the next one.
			alarmManager.set(AlarmManager.RTC_WAKEUP, next, pending);
		} else {
			alarmManager.cancel(pending);
		}
	}

	/** The first slot time after now with a dose pending, in milliseconds; 0 when there is none. */
	private static long nextReminderTime(Context context) {
		String[] slotTimes = getTimes(context);
		Date now = new Date();
		// Minutes only, because the slot times are "HH:mm". A slot in the current minute counts as
		// passed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowText = format.format(now);
		String next = null;
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT md.date, md.a1, md.a2, md.a3, md.a4, md.a5, md.a6"
					+ " FROM medicine_dates md, medicines m WHERE md.medicine_id = m.recid AND md.date >= ?"
					+ " AND (m.endeffdt IS NULL OR m.endeffdt = ?) ORDER BY md.date",
					new String[] {new SimpleDateFormat("yyyy-MM-dd").format(now), NO_DATE});
			while (cursor.moveToNext()) {
				String date = cursor.getString(0);
				// Rows come ordered by date, so once a row's date is past the day of the best time
				// found so far, no later row can give an earlier time. The date is "yyyy-MM-dd",
				// 10 characters, so the substring is the day of next.
				if (next != null && date.compareTo(next.substring(0, date.length())) > 0) {
					break;
				}
				// Only the columns a1 to a6 exist, so at most six slots are read, even when
				// time_setting holds more times.
				for (int i = 0; i < 6 && i < slotTimes.length; i++) {
					String when = date + " " + slotTimes[i];
					// A slot value of 0 means a dose is still pending. "yyyy-MM-dd HH:mm" text
					// sorts in time order, so plain string comparison finds the earliest slot
					// strictly after now.
					if (cursor.getInt(i + 1) == 0 && when.compareTo(nowText) > 0 && (next == null || when.compareTo(next) < 0)) {
						next = when;
					}
				}
			}
			cursor.close();
		} finally {
			helper.close();
		}
		// 0 tells updatePendingIntents to cancel the alarm.
		return next == null ? 0 : parseTime(next);
	}

	/** Sets an alarm of CalendarNotificationService for each coming reorder or repeat prescription reminder. */
	public static void updatePendingIntentsForPrescription(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(context);
		helper.open();
		try {
			Cursor cursor = helper.getPrescriptionReminders();
			int recid = cursor.getColumnIndex(PrescriptionReminderHelper.KEY_RECID);
			int reminderdate = cursor.getColumnIndex(PrescriptionReminderHelper.KEY_REMINDER_DATE);
			while (cursor.moveToNext()) {
				long when = parseTime(cursor.getString(reminderdate));
				// A reminder date that does not parse gets no alarm, rather than one at time 0.
				if (when == 0) {
					continue;
				}
				Intent intent = new Intent(context, CalendarNotificationService.class);
				// The service reads these extras to tell an alarm from the calendar apart from a
				// passed reminder.
				intent.putExtra("flagCalenderEntry", true);
				intent.putExtra("passedReminder", false);
				intent.putExtra("recid", cursor.getString(recid));
				// The reminder's recid is the request code: one alarm per reminder, replaced when
				// set again.
				alarmManager.set(AlarmManager.RTC_WAKEUP, when, PendingIntent.getService(context, cursor.getInt(recid), intent, ALARM_FLAGS));
			}
			cursor.close();
		} finally {
			helper.close();
		}
	}

	/**
	 * Lists the coming vaccinations not yet given that are missing from the notification list,
	 * then sets an alarm of VaccineNotificationService for each coming vaccination row there.
	 */
	public static void updatePendingIntentsForVaccination(Context context) {
		// Reminder dates are compared as text in this format, so only coming ones are read.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		DatabaseHelper helper = new DatabaseHelper(context);
		PushNoticationHelper push = new PushNoticationHelper(context);
		push.open();
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT reminderdate, vaccin FROM " + VaccinationReadingHelper.DATABASE_TABLE
					+ " WHERE reminderdate >= ? AND endeffdate = ? ORDER BY reminderdate", new String[] {now, NO_DATE});
			String date = null;
			String names = "";
			while (true) {
				boolean more = cursor.moveToNext();
				// Rows of the same reminderdate are next to each other because of the ORDER BY. A
				// group is written when the date changes, or at the end, when "more" is false and
				// cursor.getString must not be read.
				if (date != null && (!more || !date.equals(cursor.getString(0)))) {
					// A row already listed for that moment is not added twice, even if its vaccine
					// names differ.
					if (!hasPushRow(db, date, VACCINE, null)) {
						push.addPushnotification(0, names, date, VACCINE, 0, "N");
					}
					names = "";
				}
				if (!more) {
					break;
				}
				date = cursor.getString(0);
				// All the vaccines due at the same moment share one notification row, joined with
				// ",".
				names = names.length() > 0 ? names + "," + cursor.getString(1) : cursor.getString(1);
			}
			cursor.close();

			// This second pass covers every vaccination row of the list, including the ones just
			// added, so their alarms are set too.
			cursor = push.getPUSHVaccinationReminders();
			int recid = cursor.getColumnIndex(PushNoticationHelper.Push_RECID);
			int pushdatetime = cursor.getColumnIndex(PushNoticationHelper.Push_Pushdatetime);
			while (cursor.moveToNext()) {
				long when = parseTime(cursor.getString(pushdatetime));
				if (when == 0) {
					continue;
				}
				Intent intent = new Intent(context, VaccineNotificationService.class);
				intent.putExtra("flagCalenderEntry", true);
				intent.putExtra("passedReminder", false);
				// Here recid is passed as an int; updatePendingIntentsForPrescription passes it as
				// a String, and each service reads its own type.
				intent.putExtra("recid", cursor.getInt(recid));
				// The push recid is the request code, so each row gets its own alarm. Calling this
				// again with the same recid replaces that alarm instead of adding one.
				alarmManager.set(AlarmManager.RTC_WAKEUP, when, PendingIntent.getService(context, cursor.getInt(recid), intent, ALARM_FLAGS));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "Could not set the vaccination reminders", e);
		} finally {
			push.close();
			helper.close();
		}
	}

	/** "yyyy-MM-dd HH:mm", seconds allowed after it, in milliseconds; 0 when it is no such time. */
	private static long parseTime(String dateTime) {
		try {
			// DateFormat.parse reads from the start and ignores text after the pattern, so ":ss"
			// and a trailing ".0" do no harm.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
		} catch (ParseException e) {
			Log.e(TAG, "Not a reminder time: " + dateTime);
			return 0;
		}
	}

	/**
	 * Adds the days up to tomorrow that are missing for each current medicine, with the sync flag
	 * given, and lists their reminders.
	 */
	public static void updatePendingRemender(Context context, String synchronous) {
		MedicineHelper helper = new MedicineHelper(context);
		helper.open();
		// The two updates run in this order on one open helper, each with the same sync flag.
		helper.updateInfiniteMedicines(synchronous);
		helper.updateFixMedicines(synchronous);
		helper.close();
	}

	/** Lists again the coming reminders of today and tomorrow of each current medicine. */
	public static void updatePendingRemender2(Context context, String synchronous) {
		MedicineHelper helper = new MedicineHelper(context);
		helper.open();
		helper.updateInfiniteMedicines2(synchronous);
		helper.updateFixMedicines2(synchronous);
		helper.close();
	}

	/** Survey not finished: it is listed, and notified, again in 10 minutes. */
	public static void updateforsettingsurveyAlertafter10min(Context context, int surveyListRecId) {
		Survey_ListHelper surveys = new Survey_ListHelper(context);
		surveys.open();
		// A survey that is no longer open gets neither a row nor an alarm.
		boolean open = surveys.Checksurveyavilable(surveyListRecId);
		surveys.close();
		if (!open) {
			return;
		}
		Calendar when = Calendar.getInstance();
		// This stays 0 when the row cannot be added, and the alarm is still set with 0.
		long pushRecid = 0;
		PushNoticationHelper push = new PushNoticationHelper(context);
		push.open();
		try {
			// Survey rows from now on are deleted before the new row is added. This leaves one
			// pending survey row.
			push.DeletedQueryCurretntime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime()), SURVEY);
			// The delete uses the time before the 10 minutes are added, so the new row, 10 minutes
			// later, is not caught by it.
			when.add(Calendar.MINUTE, 10);
			pushRecid = push.addPushnotification(0, context.getString(R.string.msg_please_survey),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime()), SURVEY, surveyListRecId, "N");
		} catch (Exception e) {
			Log.e(TAG, "Could not list the survey reminder", e);
		} finally {
			push.close();
		}
		Intent intent = new Intent(context, SurveyNotificationService.class);
		intent.putExtra("surveylistrecid", surveyListRecId);
		// The service gets the list row to mark, or 0 when adding it failed.
		intent.putExtra("pushlistrecid", pushRecid);
		// Survey and SurveyEnd cancel this alarm with request code 3 and a mutable PendingIntent.
		PendingIntent pending = PendingIntent.getService(context, SURVEY_ALARM, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pending);
	}

	/** Keeps the CPU awake while a notification is built. */
	public static void getLock(Context context) {
		// The lock is made once from the application context, so it does not hold on to an
		// activity.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pillmanager:notification");
		}
		// Wake locks count their acquires by default. Checking isHeld keeps the count at one, so
		// one WakeLockrelease frees it.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public static void WakeLockrelease(Context context) {
		// Releasing a lock that is not held throws, so a release without a getLock does nothing.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	// ---- Sync state and backup ----

	/** Sets the sync flag of every medicine and of every day and dose of it. */
	public static void UpdateSyncTable(Context context, String synchronous) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// There is no WHERE, so every row is set.
			db.execSQL("UPDATE medicines SET synchronous = ?", new Object[] {synchronous});
			// The day's own flag and each of its six alarm flags get the same value.
			db.execSQL("UPDATE medicine_dates SET synchronous = ?, alarm1sync = ?, alarm2sync = ?, alarm3sync = ?,"
					+ " alarm4sync = ?, alarm5sync = ?, alarm6sync = ?", new Object[] {synchronous, synchronous,
					synchronous, synchronous, synchronous, synchronous, synchronous});
		} finally {
			helper.close();
		}
	}

	/** Sets the sync flag of the reorders sent. */
	public static void updateRemender(Context context, String synchronous) {
		Prescription_detailHelper helper = new Prescription_detailHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateBloodPressure(Context context, String synchronous) {
		BloodPressureHelper helper = new BloodPressureHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateBloodGlucose(Context context, String synchronous) {
		BloodGlucoseHelper helper = new BloodGlucoseHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateBmireading(Context context, String synchronous) {
		BmiReadingHelper helper = new BmiReadingHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateInrreading(Context context, String synchronous) {
		INRReadingHelper helper = new INRReadingHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateVaccination(Context context, String synchronous) {
		VaccinationReadingHelper helper = new VaccinationReadingHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	public static void updateNotes(Context context, String synchronous) {
		NoteHelper helper = new NoteHelper(context);
		helper.open();
		helper.updateQuerySync(synchronous);
		helper.close();
	}

	/** Copies the database into backup slot "slot" before a sync. */
	public static void exportDB(Context context, int slot) {
		// The slot must match the "NoSyncCount" that importDB reads later.
		copyFile(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), backupFile(context, slot));
	}

	/** Puts back the database from the backup of the last sync (the slot in pref "NoSyncCount"). */
	public static void importDB(Context context) {
		// With no "NoSyncCount" stored, slot 0 is used. When that backup file is missing, nothing
		// is changed.
		File backup = backupFile(context, getPreference(context).getInt("NoSyncCount", 0));
		if (backup.exists()) {
			File database = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
			// A journal left by the interrupted sync would otherwise be rolled back into the copy.
			new File(database.getPath() + "-journal").delete();
			copyFile(backup, database);
		}
	}

	private static File backupFile(Context context, int slot) {
		// Slot 2 gives "backup2_" followed by the database name, in the databases folder.
		return context.getDatabasePath("backup" + slot + "_" + DatabaseHelper.DATABASE_NAME);
	}

	private static void copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				DownloadFile.copyStream(in, out, buffer, buffer.length);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// A failed copy is only logged; callers get no error.
			Log.e(TAG, "Could not copy " + from + " to " + to, e);
		}
	}

	/** The highest push id stored, sent so that only newer notifications are fetched. */
	public static int MaxIdforPushNotificationofPushid(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT MAX(pushid) FROM push_details", null);
			// MAX over an empty table still gives one row, holding NULL, which getInt reads as 0.
			int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
			return id;
		} finally {
			helper.close();
		}
	}
}
