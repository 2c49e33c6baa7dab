/*
 * When this screen is created, it brings the stored databases and preferences up to the running
 * app version, then shows the terms page and sends the user on to the next screen. onCreate
 * compares the stored "dbversion" with the app version and runs numbered upgrade steps through the
 * database helpers: time slots, flow table rows, sync flags, creation times and moving user
 * details. The flow table it fills maps each screen name to its next, skip and back screen; the
 * static Fill_FlowDatabasePath methods copy one row into the shared static classname, classnext,
 * classback and classskip fields, and FlowData turns a screen name into an Intent. The terms text
 * is downloaded by TermaanscoditionTask into an HTML file in the app data directory unless it was
 * already copied, then loaded into the WebView; accepting stores "TCaccepted" and moves on.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.MyPharmacyApplication;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.Passcode;
import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.databasehelper2.DatabaseHelper2;
import com.alririx.pillmanager.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.databasehelper3.SyncselectionHelper;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.entity.ReorderDetail;
import com.alririx.pillmanager.entity.termandconidtionenitiy;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.parsers.PharmacyCountryListParser;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.parsers.Thermandconditionparser;
import com.alririx.pillmanager.reorder_medication.SendOrderTo;
import com.alririx.pillmanager.search.ChoosePharmacy;
import com.alririx.pillmanager.search.ChooseSurgey;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.search.SelectMySurgery;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity that does the startup upgrade work as well as showing the terms, and that handles
 * clicks and touches for its own buttons.
 */
public class TermsAndConditions extends AppBaseActivity implements OnClickListener, OnTouchListener {

	WebView wvTermsAndConditions;
	Button btnBack;
	Button btnAccept;
	/**
	 * App data directory; termsandconditions.html is written and read directly under it.
	 */
	String dataPath;
	Button btncancel;
	Activity mActivity;
	TextView tvTermsAndConditions;
	/**
	 * "from" intent extra; null is the normal startup path, where an earlier acceptance forwards
	 * at once and accepting leads on through the flow.
	 */
	private String from;
	/**
	 * Filled by Thermandconditionparser with the downloaded terms; its text decides whether a new
	 * file is written or the old one is used.
	 */
	termandconidtionenitiy arrtremandconition = new termandconidtionenitiy();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms_and_conditions);

		mActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.TERMSCONDITIONS_SCREEN, this);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		dataPath = getApplicationInfo().dataDir;
		// Must run before SDcardTouseResource and the visibility changes further down, which use
		// the buttons it finds.
		mappingWidgets();

		// Declare Application Class
		final MyPharmacyApplication appdeclare = (MyPharmacyApplication) getApplicationContext();

		final SharedPreferences settings = UDF.getPreference(this);
		// 0 means no version has been stored yet, which the checks below treat as a fresh install.
		int dbversion = settings.getInt("dbversion", 0);
		// remember the database version found on the first run
		if (UDF.getPreference(mActivity).getInt("dboldversion", 0) == 0) {
			// Because 0 also means unset, a device whose dbversion is still 0 writes 0 here, and
			// this check repeats on later starts until a version is stored.
			SharedPreferences.Editor prefsPrivateEditior = settings.edit();
			prefsPrivateEditior.putInt("dboldversion", dbversion);
			prefsPrivateEditior.commit();
		}

		// App version; it is the value written into "dbversion" once the upgrade work is done.
		int gitversion = UDF.getAppVersion(this);
		Log.d("databaseVersion", "onCreate: " + dbversion);
		// A fresh install, or any device that has not yet run the tab-icon copy, reloads both
		// asset databases. Only a fresh install (no stored version, or the one its new database
		// stored) seeds the defaults below; an upgrade keeps its settings and runs the numbered
		// upgrade steps.
		if (dbversion == 0 || ApplicationPreferences.getValue("FirstAfterTabIconChange", mActivity) == null) {

			// Both asset databases are copied before any seeding, so the inserts below run against
			// the copied tables.
			try {
				DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(mActivity);
				myDbHelper2.copyDataBaseFromAssets(mActivity);

				DatabaseHelper3 myDbHelper3 = new DatabaseHelper3(mActivity);
				myDbHelper3.copyDataBaseFromAssets(mActivity);

				// Worked case: stored 0 with app version 30 seeds the defaults; stored 12 with app
				// version 30 skips this and relies on the numbered steps below.
				if (gitversion >= 5 && (dbversion == 0 || dbversion == gitversion)) {
					// time add to database

					TimeSettingHelper flowHelper = new TimeSettingHelper(mActivity);
					flowHelper.open();
					// One INSERT OR REPLACE over a UNION of literal rows writes slot rows with
					// recids 1 to 6 in a single statement; a row that clashes on a unique key
					// replaces the old one.
					String query = "insert or replace into time_setting (recid, title, time) ";
					query += "SELECT " + 1 + "  , " + "'Early Morning ','06:00' UNION SELECT ALL " + 1;
					query += " ,'Early Morning','06:00' UNION SELECT ALL " + 2;
					query += " ,'Morning','08:00' UNION SELECT ALL " + 3;
					query += " ,'Midday','12:00' UNION SELECT ALL " + 4;
					query += " ,'Afternoon','14:00' UNION SELECT ALL " + 5;
					query += " ,'Evening','16:00' UNION SELECT ALL " + 6 + " ,'Bedtime','20:00'";
					flowHelper.executeQuery(query);
					flowHelper.close();
					// end time add to database
					String oldsound = settings.getString("sound", null);

					// default screen flows

					FlowHelper mFlowHelper = new FlowHelper(mActivity);
					mFlowHelper.open();
					// The query text is built first and then run as one statement through
					// executeQuery1.
					String query1 = FuncationFilldataflow(mFlowHelper);
					mFlowHelper.executeQuery1(query1);
					mFlowHelper.close();
					// end default screen flows

					if (oldsound == null) {
						// sound
						UDF.getPreference(mActivity).edit().putString("sound", "Asterix Alarm.wav").putBoolean("enable_sound", true).commit();
					}
					appdeclare.configsdcard();
					SharedPreferences.Editor prefsPrivateEditior = settings.edit();
					prefsPrivateEditior.putInt("dbversion", gitversion);
					prefsPrivateEditior.commit();
					// Re-reading gives dbversion the app version, which is at least 5 here, so the
					// < 3, < 4 and < 5 steps are skipped and, once versions match, the else branch
					// with config runs.
					dbversion = settings.getInt("dbversion", 0);
				}

			} catch (Exception e) {
				// Failures are only logged; dbversion then keeps its earlier value and the
				// numbered steps below run with it.
				e.printStackTrace();
			}
		}

		// Stores older than version 3 get their time slots and history patterns rebuilt and their
		// flow table rewritten.
		if (dbversion < 3) {

			update_databasefolder();
			SharedPreferences.Editor prefsPrivateEditior = settings.edit();
			// Clearing both flags makes the terms download again at startup and shows the accept
			// button, so the terms must be accepted again.
			prefsPrivateEditior.putBoolean("tc_copied", false);
			prefsPrivateEditior.putBoolean("TCaccepted", false);
			prefsPrivateEditior.commit();
			// screen flows, starting with the passcode when one is switched on
			FlowHelper mFlowHelper1 = new FlowHelper(mActivity);
			mFlowHelper1.open();
			String query = "";
			Boolean flagPasswordOn1 = false;
			flagPasswordOn1 = settings.getBoolean("flagPasswordOn", false);
			// With a passcode on, the first row leads from the terms to PasscodeApp, and there are
			// no welcome or passcode setup rows; this list uses recids 1 to 9, so the shared rows
			// start at 10.
			if (flagPasswordOn1) {
				query = "insert or replace into flow_table (recid, Classname, Classnext, Classskip,Classback,flowclass, Preference) ";
				query += "SELECT " + 1 + "  , " + "'TermsAndConditions','PasscodeApp','','finish',0,1 UNION SELECT ALL " + 1;
				query += " ,'TermsAndConditions','PasscodeApp','','finish',0,1 UNION SELECT ALL " + 2;
				query += " ,'SelectCountry','UserDetails','UserDetails','finish',0,1 UNION SELECT ALL " + 3;
				query += " ,'UserDetails','Searchpharmacy','Searchpharmacy','finish',0,1 UNION SELECT ALL " + 4;
				query += " ,'Searchpharmacy','SelectPharmacy','SearchMySurgery','UserDetails',0,1 UNION SELECT ALL " + 5;
				query += " ,'SelectPharmacy','SearchMySurgery','SearchMySurgery','Searchpharmacy',0,1 UNION SELECT ALL " + 6;
				query += " ,'SearchMySurgery','SelectMySurgery','HomeScreen','Searchpharmacy',0,1 UNION SELECT ALL " + 7;
				query += " ,'SelectMySurgery','HomeScreen','HomeScreen','SearchMySurgery',0,1 UNION SELECT ALL " + 8;
				query += " ,'MyPharmacyDetails','MySurgery','MySurgery','UserDetails',0,0 UNION SELECT ALL " + 9;
				query += " ,'MySurgery','HomeScreen','HomeScreen','MyPharmacyDetails',0,0";

				// The appended text begins with " UNION SELECT ALL", so it extends this compound
				// SELECT with recids 10 to 27.
				query += Funcationaddflow(10);

			} else {
				query = FuncationFilldataflow(mFlowHelper1);
			}

			mFlowHelper1.executeQuery1(query);
			mFlowHelper1.close();

		}
		if (dbversion < 4) {
			// The stored country id replaces the static one, and the current static value is the
			// default when none is stored.
			SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);

			// clear the stored pharmacy details when the country check matches
			if (UDF.compareIcreland(mActivity, SelectCountry.countryId)) {
				// Clears stored pharmacy details when UDF.compareIcreland returns true for this
				// country id.
				MyPharmacy.clearmypharmacydeail(mActivity);
			}
			// medicine tables excute query
			Filldatavalue0fsync();
			Loaddataretailermultiple();
			UpdatePrescrpationtablecreatedatetime();
			UpdateFlowcondition();

		}

		if (dbversion < 5) {
			appdeclare.configsdcard();
			try {
				DatabaseHelper3 myDbHelper3 = new DatabaseHelper3(mActivity);
				// Stores older than version 5 get a fresh copy of the DatabaseHelper3 assets; a
				// copy failure is only logged.
				myDbHelper3.copyDataBaseFromAssets(mActivity);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The key stays null until it is set to "No" just below, so the drawable conversion runs
		// once for the app's stored data.
		if (ApplicationPreferences.getValue("FirstAfterTabIconChange", mActivity) == null) {
			Log.d("databaseVersion", "onCreate: " + dbversion);
			UDF.Convertdrawabletosdcard1(mActivity);
			ApplicationPreferences.setValue("FirstAfterTabIconChange", "No", mActivity);
		}

		// Runs whenever the app version is higher than the stored one, for example stored 27 with
		// app 28; the new version is written at the end of this block.
		if (dbversion < UDF.getAppVersion(appdeclare)) {
			appdeclare.configsdcard();
			try {
				DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(mActivity);
				myDbHelper2.copyDataBaseFromAssets(mActivity);

				SyncselectionHelper mSyncselectionHelper = new SyncselectionHelper(mActivity);
				mSyncselectionHelper.open();
				// Writes seven sync choices, recids 1 to 7, all with selected 'FALSE' and
				// FirstTimeSyncProcess 'Y'.
				String query = "insert or replace into sync_selection_list (recid, name, selected, FirstTimeSyncProcess) ";
				query += "SELECT " + 1 + "  , " + "'Medicine And Re-oder Data','FALSE','Y' UNION SELECT ALL " + 1;
				query += " , 'Medicine And Re-oder Data','FALSE','Y' UNION SELECT ALL " + 2;
				query += " , 'Blood Pressure Data','FALSE','Y' UNION SELECT ALL " + 3;
				query += " , 'Blood Glucose Data','FALSE','Y' UNION SELECT ALL " + 4;
				query += " , 'BMI Data','FALSE','Y' UNION SELECT ALL " + 5;
				query += " , 'INR Data','FALSE','Y' UNION SELECT ALL " + 6;
				query += " , 'Vaccination Data','FALSE','Y' UNION SELECT ALL " + 7;
				query += " , 'Notes Data','FALSE','Y'";

				mSyncselectionHelper.executeQuery1(query);
				mSyncselectionHelper.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only app versions below 26 reset all medicine, blood pressure and glucose sync flags
			// here.
			if (UDF.getAppVersion(appdeclare) < 26) {
				Filldatavalue0fsyncN();
			}
			// Only app versions exactly 28 or 32 re-mark medicines with a non-zero end date as
			// 'D'.
			if (UDF.getAppVersion(appdeclare) == 28 || UDF.getAppVersion(appdeclare) == 32) {
				MedicineHelper mMedicineHelper = new MedicineHelper(mActivity);
				mMedicineHelper.open();
				mMedicineHelper.UpdateQuery("UPDATE medicines SET synchronous='D' WHERE endeffdt!= '0000-00-00 00:00:00'");
				mMedicineHelper.close();
			}

			if (dbversion < 32) {
				// True when any of the six details is null or empty; TextUtils.isEmpty treats null
				// as empty.
				boolean missingDetails = TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("email", null, mActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("firstname", null, mActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("lastname", null, mActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("user_address_1", null, mActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("userdateofbirth", null, mActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("telephonenumber", null, mActivity));
				// move the plain user details into the user store
				if (SelectCountry.countryId == 240
						? !TextUtils.isEmpty(UserPrefernces.getUserValueWithoutEncryption("user_postcode_1", null, mActivity))
						: !missingDetails) {

					// For country id 240 a stored postcode is enough; for any other id all six
					// details must be present. Each value is read with
					// getUserValueWithoutEncryption and written back through setUserValue.
					UserPrefernces.setUserValue("firstname",
							UserPrefernces.getUserValueWithoutEncryption("firstname", null, mActivity), mActivity);

					UserPrefernces.setUserValue("lastname",
							UserPrefernces.getUserValueWithoutEncryption("lastname", null, mActivity), mActivity);

					UserPrefernces.setUserValue("telephonenumber",
							UserPrefernces.getUserValueWithoutEncryption("telephonenumber", null, mActivity), mActivity);

					UserPrefernces.setUserValue("email",
							UserPrefernces.getUserValueWithoutEncryption("email", null, mActivity), mActivity);

					UserPrefernces.setUserValue("user_address_1",
							UserPrefernces.getUserValueWithoutEncryption("user_address_1", null, mActivity), mActivity);

					UserPrefernces.setUserValue("userdateofbirth",
							UserPrefernces.getUserValueWithoutEncryption("userdateofbirth", null, mActivity), mActivity);

					UserPrefernces.setUserValue("user_postcode_1",
							UserPrefernces.getUserValueWithoutEncryption("user_postcode_1", null, mActivity), mActivity);

					// The number key is copied only when it is present; the other seven are copied
					// even when empty.
					if (UserPrefernces.getUserValueWithoutEncryption("user_nhsnumber", null, mActivity) != null) {

						UserPrefernces.setUserValue("user_nhsnumber",
								UserPrefernces.getUserValueWithoutEncryption("user_nhsnumber", null, mActivity), mActivity);
					}

					// After every value has been written back, the eight old keys are removed from
					// the preferences that UDF.getPreference returns, using apply.
					SharedPreferences.Editor prefsPrivateeditior = (UDF.getPreference(mActivity)).edit();
					prefsPrivateeditior.remove("firstname");
					prefsPrivateeditior.remove("lastname");
					prefsPrivateeditior.remove("telephonenumber");
					prefsPrivateeditior.remove("email");
					prefsPrivateeditior.remove("user_address_1");
					prefsPrivateeditior.remove("userdateofbirth");
					prefsPrivateeditior.remove("user_postcode_1");
					prefsPrivateeditior.remove("user_nhsnumber");
					prefsPrivateeditior.apply();
				}
			}

			if (UDF.getAppVersion(appdeclare) > 25) {
				ApplicationPreferences.setStringValue("DebugSync", "N", mActivity);
			}

			// Creation times are set on blood pressure, blood glucose and BMI rows on every
			// version rise.
			FillDatavalueofsyncintobloodpressure();
			FillDatavalueofsyncintobloodglucose();
			FillDatavalueofsyncintobmi();

			SharedPreferences.Editor prefsPrivateEditior = settings.edit();
			// Storing the app version makes the next start with the same version take the else
			// branch.
			prefsPrivateEditior.putInt("dbversion", gitversion);
			prefsPrivateEditior.commit();
			settings.getInt("dbversion", 0);
		} else {
			// Runs when no version rise is pending.
			appdeclare.config();
		}
		UDF.setTimes(this);
		SDcardTouseResource();
		// When the terms file has not been copied yet it is downloaded if a connection exists;
		// otherwise the error dialog's OK button finishes this screen.
		if (!UDF.getPreference(mActivity).getBoolean("tc_copied", false)) {
			if (UDF.checkInternetConnection(mActivity)) {
				TermaanscoditionTask mTermaanscoditionTask = new TermaanscoditionTask();
				mTermaanscoditionTask.execute();
			} else {
				showDialog(getString(R.string.error_internetnotavailable), mActivity);
			}

		} else {
			// Loads the saved file, or has Filloldverssion write one first when it is missing.
			openHtmlInfo(wvTermsAndConditions);
		}
		// Kept in the static task field; it reschedules reminders and pending intents off the main
		// thread on each create.
		task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Log.i("Operations", "TandC1");
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					UDF.updatePendingRemender(mActivity, "N");
					UDF.updatePendingIntents(mActivity);
					UDF.updatePendingIntentsForPrescription(mActivity);
					UDF.updatePendingIntentsForVaccination(mActivity);
				} catch (Exception e) {

					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i("Operations", "TandC2");
			}
		};
		task.execute();

		from = getIntent().getStringExtra("from");
		// A user who has already accepted, on the normal startup path, is forwarded before they
		// can interact with this screen.
		if (from == null && settings.getBoolean("TCaccepted", false)) {
			SharedPreferences myPrefs = settings;
			if (!myPrefs.getBoolean("flagPasswordOn", false)) {
				// Only With TcAccepted Fill Sqllite database path
				Fill_FlowDatabasePath(mActivity);

				Intent intent = FlowData(mActivity, classname, 0);
				if (intent != null) {
					startActivity(intent);
				}
				finish();
				UDF.setAnimation(mActivity);

			} else {
				String password = myPrefs.getString("password", null);
				// Passcode switched on but no password stored: the Passcode screen is opened to
				// set one, clearing screens above it.
				if (password == null) {
					Intent pwIntent = new Intent(this, Passcode.class);
					pwIntent.putExtra("flag", "flagPasswordOn");
					pwIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(pwIntent);
					finish();
					UDF.setAnimation(mActivity);
				} else {
					// "passcodescreen" defaults to true, so without a stored value the user goes
					// to PasscodeApp before HomeScreen.
					boolean isfromOncreate = ApplicationPreferences.getBooleanValue("passcodescreen", true, this);
					if (isfromOncreate) {
						Intent pwIntent = new Intent(this, PasscodeApp.class);
						startActivity(pwIntent);
						finish();
					} else {

						Intent i = new Intent(this, HomeScreen.class);
						startActivity(i);
						finish();
					}
				}
			}

		}
		// After acceptance the accept button is hidden but keeps its layout space, back is removed
		// and cancel is shown; before acceptance, back replaces cancel.
		if (settings.getBoolean("TCaccepted", false)) {
			btnAccept.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.GONE);
			btncancel.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
			btncancel.setVisibility(View.GONE);
		}
		UDF.SetTitlePostionNEffect(tvTermsAndConditions, btncancel, UDF.getTypeface(mActivity), btnAccept, btnBack);

		// The pharmacy country list is requested in the background on every create, whichever path
		// was taken above.
		getPharmacyCountryList();

	}

	/**
	 * Resets sync flags on three tables; the 'D' update must come after the 'N' update, because
	 * the 'N' update overwrites every medicine row.
	 */
	private void Filldatavalue0fsyncN() {
		MedicineHelper mMedicineHelper = new MedicineHelper(mActivity);
		mMedicineHelper.open();
		mMedicineHelper.UpdateQuery("UPDATE medicines SET synchronous='N'");
		mMedicineHelper.UpdateQuery("UPDATE medicines SET synchronous='D' WHERE endeffdt!= '0000-00-00 00:00:00'");
		mMedicineHelper.close();

		BloodPressureHelper mBloodPressureHelper = new BloodPressureHelper(mActivity);
		mBloodPressureHelper.open();
		mBloodPressureHelper.UpdateQuery("UPDATE blood_pressure SET synchronous='N'");
		mBloodPressureHelper.close();

		BloodGlucoseHelper mBloodGlucoseHelper = new BloodGlucoseHelper(mActivity);
		mBloodGlucoseHelper.open();
		mBloodGlucoseHelper.UpdateQuery("UPDATE blood_glucose SET synchronous='N'");
		mBloodGlucoseHelper.close();
	}

	/**
	 * Sets creation times on blood pressure rows through the helper; the two methods below do the
	 * same for glucose and BMI rows.
	 */
	private void FillDatavalueofsyncintobloodpressure() {
		BloodPressureHelper mBloodPressureHelper = new BloodPressureHelper(mActivity);
		mBloodPressureHelper.open();
		mBloodPressureHelper.UpdateCreatedatetime();
		mBloodPressureHelper.close();
	}

	private void FillDatavalueofsyncintobloodglucose() {
		BloodGlucoseHelper mBloodGlucoseHelper = new BloodGlucoseHelper(mActivity);
		mBloodGlucoseHelper.open();
		mBloodGlucoseHelper.UpdateCreatedatetime();
		mBloodGlucoseHelper.close();
	}

	private void FillDatavalueofsyncintobmi() {
		BmiReadingHelper mBmiReadingHelper = new BmiReadingHelper(mActivity);
		mBmiReadingHelper.open();
		mBmiReadingHelper.UpdateCreatedatetime();
		mBmiReadingHelper.close();
	}

	/**
	 * Passes ChoosePharmacy, three empty strings, then 2 and 1 to addFlow, matching the shape of
	 * the flowclass 2, Preference 1 rows built in Funcationaddflow.
	 */
	private void UpdateFlowcondition() {
		FlowHelper mFlowHelper = new FlowHelper(mActivity);
		mFlowHelper.open();
		mFlowHelper.addFlow("ChoosePharmacy", "", "", "", 2, 1);
		mFlowHelper.close();
	}

	private void UpdatePrescrpationtablecreatedatetime() {
		Prescription_detailHelper mPrescription_detailHelper = new Prescription_detailHelper(mActivity);
		mPrescription_detailHelper.open();
		mPrescription_detailHelper.updateQueryCreateDatetime();
		mPrescription_detailHelper.close();
	}

	/**
	 * Collects every Prescriptiondataid in reorder_detail and closes the cursor before calling
	 * Loaddataretailer for each, so only one reorder helper is open at a time. An id found in
	 * several rows is handled once per row.
	 */
	private void Loaddataretailermultiple() {
		ArrayList<String> Prescription_details1 = new ArrayList<String>();
		ReorderdetailHelper reorderdetailHelper = new ReorderdetailHelper(
				TermsAndConditions.this);
		reorderdetailHelper.open();
		Cursor cursor_reorderdetail = reorderdetailHelper
				.executeQuery("SELECT Prescriptiondataid FROM reorder_detail");
		if (cursor_reorderdetail != null) {
			if (cursor_reorderdetail.moveToFirst()) {
				for (; !cursor_reorderdetail.isAfterLast(); cursor_reorderdetail
						.moveToNext()) {

					int Prescriptiondataid = cursor_reorderdetail
							.getColumnIndex("Prescriptiondataid");

					String preid=cursor_reorderdetail.getString(Prescriptiondataid);
					Prescription_details1.add(preid);

				}
			}
		}

		cursor_reorderdetail.close();
		reorderdetailHelper.close();

		for (int i = 0; i < Prescription_details1.size(); i++) {
			Loaddataretailer(Prescription_details1.get(i));
		}
	}

	/**
	 * Joins the reorder rows of one prescription into "name~qty" pairs separated by "~~" and
	 * stores the result on that prescription. Example: rows (Aspirin, "010") and (Ibuprofen, "2")
	 * give "Aspirin~10~~Ibuprofen~2".
	 */
	private void Loaddataretailer(String prescriptiondataid) {
		ArrayList<ReorderDetail> arrlistReorderhistory = new ArrayList<ReorderDetail>();
		ReorderdetailHelper reorderdetailHelper = new ReorderdetailHelper(
				TermsAndConditions.this);
		reorderdetailHelper.open();
		// The id is placed in the SQL text inside single quotes.
		Cursor cursor_reorderdetail = reorderdetailHelper
				.executeQuery("SELECT * FROM reorder_detail where Prescriptiondataid= '"
						+ prescriptiondataid + "'");
		if (cursor_reorderdetail != null) {
			if (cursor_reorderdetail.moveToFirst()) {
				int medicinename = cursor_reorderdetail
						.getColumnIndex("medicinename");
				int Prescriptiondataid = cursor_reorderdetail
						.getColumnIndex("Prescriptiondataid");
				int quantity = cursor_reorderdetail.getColumnIndex("quantity");

				for (; !cursor_reorderdetail.isAfterLast(); cursor_reorderdetail
						.moveToNext()) {
					ReorderDetail reDetail = new ReorderDetail();

					reDetail.setmedicinename(cursor_reorderdetail
							.getString(medicinename));
					reDetail.setQuantity(cursor_reorderdetail
							.getString(quantity));
					reDetail.setprescriptiondataid(cursor_reorderdetail
							.getString(Prescriptiondataid));

					arrlistReorderhistory.add(reDetail);

				}
			}
		}
		cursor_reorderdetail.close();
		reorderdetailHelper.close();

		String prescription = "";
		int counter = 0;
		for (; counter < arrlistReorderhistory.size();) {
			ReorderDetail reorderDetail = arrlistReorderhistory
					.get(counter);
			int quantity = 0;

			try {
				// A null or non-numeric quantity counts as 0.
				quantity = reorderDetail.getQuantity() != null ? Integer
						.parseInt(reorderDetail.getQuantity()) : 0;
			} catch (Exception e) {
				quantity = 0;
			}

			// a zero quantity leaves the prescription text empty
			if (quantity == 0) {
				// One zero quantity clears the pairs already built as well, so that prescription
				// is not updated at all.
				prescription = "";
				break;
			}

			prescription += reorderDetail.getmedicinename() + "~";
			// The pattern strips leading zeros but keeps a lone final digit, so "007" becomes "7"
			// and "0" stays "0".
			prescription += reorderDetail.getQuantity().replaceFirst("^0+(?!$)", "") + "~~";
			counter++;
		}

		// to take off last ~~ delemeter
		if (prescription.length() > 0) {
			// Drops the "~~" after the last pair; with no rows the text stays empty and nothing is
			// written.
			prescription = prescription.substring(0, prescription.length() - 2);
		}

		// update the matching Prescription_detail row
		if (prescription != null && !TextUtils.isEmpty(prescription)) {
			Prescription_detailHelper mPrescription_detailHelper = new Prescription_detailHelper(
					mActivity);
			mPrescription_detailHelper.open();
			mPrescription_detailHelper.updateQuery(prescription,
					prescriptiondataid);
			mPrescription_detailHelper.close();
		}
	}

	/**
	 * Same flag reset as Filldatavalue0fsyncN for medicines only, then sets medicine creation
	 * times; the 'D' update must follow the 'N' update.
	 */
	private void Filldatavalue0fsync() {

		// medicine tables
		MedicineHelper mMedicineHelper = new MedicineHelper(mActivity);
		mMedicineHelper.open();
		mMedicineHelper.UpdateQuery("UPDATE medicines SET synchronous='N'");
		mMedicineHelper.UpdateQuery("UPDATE medicines SET synchronous='D' WHERE endeffdt!= '0000-00-00 00:00:00'");
		mMedicineHelper.UpdateCreatedatetime();
		mMedicineHelper.close();
	}



	/**
	 * Builds the default flow table insert: columns are screen, next, skip, back, flowclass,
	 * Preference. Recid 1 appears twice with the same values, and recids 1 to 11 hold the
	 * flowclass 0 onboarding path; "finish" as back gives a null Intent in FlowData.
	 */
	private String FuncationFilldataflow(FlowHelper mFlowHelper) {
		String query = "insert or replace into flow_table (recid, Classname, Classnext, Classskip,Classback,flowclass, Preference) ";
		query += "SELECT " + 1 + "  , "
				+ "'TermsAndConditions','Welcomepage_pillReminder','','finish',0,1 UNION SELECT ALL " + 1;
		query += " ," + "'TermsAndConditions','Welcomepage_pillReminder','','finish',0,1 UNION SELECT ALL " + 2;
		query += " ," + "'Welcomepage_pillReminder','SelectCountry','','finish',0,1 UNION SELECT ALL " + 3;
		query += " ," + "'SelectCountry','Passcode','Passcode','Welcomepage_pillReminder',0,1 UNION SELECT ALL " + 4;
		query += "," + "'Passcode','UserDetails','UserDetails','SelectCountry',0,1 UNION SELECT ALL " + 5;
		query += " ," + "'UserDetails','Searchpharmacy','Searchpharmacy','finish',0,1 UNION SELECT ALL " + 6;
		query += " ," + "'Searchpharmacy','SelectPharmacy','SearchMySurgery','UserDetails',0,1 UNION SELECT ALL " + 7;
		query += " ," + "'SelectPharmacy','SearchMySurgery','SearchMySurgery','Searchpharmacy',0,1 UNION SELECT ALL "	+ 8;
		query += " ," + "'SearchMySurgery','SelectMySurgery','HomeScreen','Searchpharmacy',0,1 UNION SELECT ALL " + 9;
		query += " ," + "'SelectMySurgery','HomeScreen','HomeScreen','SearchMySurgery',0,1 UNION SELECT ALL " + 10;
		// Preference 0 rows are left out by Fill_FlowDatabasePath(activity), which reads only
		// Preference '1' rows.
		query += " ," + "'MyPharmacyDetails','MySurgery','MySurgery','UserDetails',0,0 UNION SELECT ALL " + 11;
		query += " ," + "'MySurgery','HomeScreen','HomeScreen','MyPharmacyDetails',0,0";

		// Numbering continues at 12 so the shared rows, recids 12 to 29, never reuse recids 1 to
		// 11.
		query += Funcationaddflow(12);

		return query;
	}

	/**
	 * Returns a fragment starting with " UNION SELECT ALL", usable only after a SELECT; it adds 18
	 * rows numbered from ithcount, 11 settings rows with flowclass 1 whose path returns to
	 * Settings, then 7 flowclass 2 rows for screens opened alone.
	 */
	private String Funcationaddflow(int ithcount) {
		String query = "";
		int index = ithcount;
		/* settings flows (flowclass 1) and standalone search flows (flowclass 2) */

		query += " UNION SELECT ALL " + (index++) + " ,"
				+ "'TermsAndConditions','Settings','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'Welcomepage_pillReminder','Settings','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SelectCountry','Settings','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ,'ChoosePharmacy','Searchpharmacy','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'Searchpharmacy','SelectPharmacy','','ChoosePharmacy',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SelectPharmacy','Settings','','Searchpharmacy',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'ChooseSurgey','SearchMySurgery','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SearchMySurgery','SelectMySurgery','','ChooseSurgey',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SelectMySurgery','Settings','','SearchMySurgery',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'MyPharmacyDetails','Settings','','Settings',1,1 UNION SELECT ALL " + (index++);
		query += " ," + "'MySurgery','Settings','','Settings',1,1 UNION SELECT ALL " + (index++);

		query += " ," + "'Searchpharmacy','SelectPharmacy','','',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SelectPharmacy','','','Searchpharmacy',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SearchMySurgery','SelectMySurgery','','',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'SelectMySurgery','','','SearchMySurgery',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'MyPharmacyDetails','','','',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'MySurgery','','','',2,1 UNION SELECT ALL " + (index++);
		query += " ," + "'ChoosePharmacy','','','',2,1";

		return query;
	}

	/**
	 * Turns the older four time slots into six, then updates medicine and date history patterns
	 * and rebuilds notifications. getTimes is read before deleteTimesAll and must return at least
	 * four entries, since indexes 0 to 3 are used.
	 */
	private void update_databasefolder() {
		// *****************time settings sectin*******************
		ArrayList<PillTime> pilltime = new ArrayList<PillTime>();

		// 1 - EARLY MOR, 2 - MORNING, 3 - MED, 4 - AFTERNOON, 5 - EVENING, 6
		// - BEDTIME
		TimeSettingHelper mTimeSettingHelper = new TimeSettingHelper(mActivity);
		mTimeSettingHelper.open();
		pilltime = mTimeSettingHelper.getTimes();

		// rebuild the time slots: the old first slot becomes morning and a new
		// early morning is put before it
		mTimeSettingHelper.deleteTimesAll();

		// Times are compared as strings, which orders "HH:MM" values correctly only when both
		// sides use two-digit fields.
		String earlyMorningDefault = UDF.pad(6) + ":" + UDF.pad(0);

		// if it's later than 6am then add 6am as early morning
		if (pilltime.get(0).getTime().compareTo(earlyMorningDefault) > 0) {
			// add 6am
			mTimeSettingHelper.addTime("Early Morning", "06:00");

			// adjust morning to be what early morning was
			mTimeSettingHelper.addTime("Morning", pilltime.get(0).getTime());
		} else { // at 6am or before: make early morning 5 mins earlier than that
			// and make morning what early morning was
			String[] hoursMinutes = Pattern
					.compile(":")
					.split(pilltime.get(0).getTime());

			int hour = 0;
			int min = 0;

			// Example: "06:00" has zero minutes, so Early Morning becomes "05:55"; "06:03" gives
			// minutes -2, which wraps to "05:58"; "05:30" gives "05:25".
			if (Integer.valueOf(hoursMinutes[1]) > 0) {
				hour = Integer.valueOf(hoursMinutes[0]);
				min = Integer.valueOf(hoursMinutes[1]) - 5;

				if (min < 0) {
					min = min + 60;
					hour = hour - 1;
				}
			} else {
				hour = Integer.valueOf(hoursMinutes[0]) - 1;
				min = 55;
			}

			// put the calculated early morning in
			mTimeSettingHelper.addTime("Early Morning", UDF.pad(hour) + ":"
					+ UDF.pad(min));

			// put morning to be what early morning was
			mTimeSettingHelper.addTime("Morning", pilltime.get(0).getTime());
		}

		int m2Hour = 0;
		int m4Hour = 0;
		int m2Minute = 0;
		int m4Minute = 0;
		int midday = 0;
		int middayMinute = 0;
		int afternoon = 0;
		int afternoonMinute = 0;

		Pattern timePattern = Pattern.compile(":");
		String[] m2Parts = timePattern.split(pilltime.get(1).getTime());
		String[] m4Parts = timePattern.split(pilltime.get(2).getTime());

		m2Hour = Integer.valueOf(m2Parts[0]);
		m4Hour = Integer.valueOf(m4Parts[0]);
		m2Minute = Integer.valueOf(m2Parts[1]);
		m4Minute = Integer.valueOf(m4Parts[1]);

		// Hours and minutes are averaged separately with integer division. Example: "12:30" and
		// "17:00" give hours 29/2 = 14 and minutes 30/2 = 15, so "14:15".
		midday = ((m2Hour + m4Hour) / 2);
		middayMinute = ((m2Minute + m4Minute) / 2);

		String middayString = UDF.pad(midday) + ":" + UDF.pad(middayMinute);

		// if the midpoint equals the midday time then put afternoon 2 minutes later
		if (pilltime.get(1).getTime().compareTo(middayString) == 0) {
			String[] hoursMinutes = timePattern.split(middayString);

			int hour = Integer.valueOf(hoursMinutes[0]);
			int minute = Integer.valueOf(hoursMinutes[1]) + 2;

			if (minute >= 60) {
				minute -= 60;
				hour++;
			}

			afternoonMinute = minute;
			afternoon = hour;
		} else {
			afternoonMinute = middayMinute;
			afternoon = midday;
		}

		// New order: Midday keeps old slot 1, Afternoon is computed, Evening keeps old slot 2,
		// Bedtime keeps old slot 3.
		mTimeSettingHelper.addTime("Midday", pilltime.get(1).getTime());
		mTimeSettingHelper.addTime("Afternoon", UDF.pad(afternoon) + ":"
				+ UDF.pad(afternoonMinute));
		mTimeSettingHelper.addTime("Evening", pilltime.get(2).getTime());
		mTimeSettingHelper.addTime("Bedtime", pilltime.get(3).getTime());

		mTimeSettingHelper.close();

		// *****************medicine settings sectin*******************
		ArrayList<Integer> medicineIds = new ArrayList<Integer>();
		medicineIds.clear();
		MedicineHelper mMedicineHelper = new MedicineHelper(mActivity);
		mMedicineHelper.open();
		// The medicine pattern update runs before the recids are read; those ids then drive the
		// date history update.
		mMedicineHelper.updatePattherForvesrrion1();

		String query;

		query = "SELECT recid FROM medicines";

		Cursor cursor1 = mMedicineHelper.executeQuery(query);
		if (cursor1 != null) {
			if (cursor1.moveToFirst()) {
				int recid1 = cursor1.getColumnIndex("recid");
				for (; !cursor1.isAfterLast(); cursor1.moveToNext()) {
					medicineIds.add(cursor1.getInt(recid1));
				}
			}
		}
		mMedicineHelper.close();

		// *****************date history edit section*******************
		DateHelper mDateHelper = new DateHelper(mActivity);
		mDateHelper.open();

		mDateHelper.updatePatthera5anda6();

		mDateHelper.updatePatternforvession(medicineIds);

		// do notifications for history
		Calendar calc = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The current date in yyyy-MM-dd form is passed to CreateNotification with the open date
		// helper, which is closed only afterwards.
		String tomorrowStr = sdf.format(calc.getTime());
		UDF.CreateNotification(mActivity, tomorrowStr, true, mDateHelper);

		mDateHelper.close();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the WebView is destroyed so it does not outlive
		// the screen.
		unRegisterBaseActivityReceiver();
		//close webview
        if(wvTermsAndConditions!=null)
         wvTermsAndConditions.destroy();
	}

	/**
	 * If the file is missing, Filloldverssion is asked to write it, and any failure is only
	 * logged; the file URL is loaded in either case.
	 */
	private void openHtmlInfo(WebView webviewText) {
		File f = new File(dataPath + "/termsandconditions.html");
		if (!f.exists()) {
			try {
				UDF.Filloldverssion(dataPath,mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String openpath = "file://" + dataPath + "/termsandconditions.html";
		webviewText.loadUrl(openpath);

	}

	/**
	 * Binds the views and sets their listeners and typefaces.
	 */
	private void mappingWidgets() {

		wvTermsAndConditions = (WebView) findViewById(R.id.wvTermsAndConditions);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btncancel = (Button) findViewById(R.id.btncancel);

		btnBack.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The touch listeners only swap button images; onTouch returns false, so the click
		// listeners still get the tap.
		btncancel.setOnTouchListener(this);
		btnAccept.setOnTouchListener(this);

		btncancel.setOnClickListener(this);

		tvTermsAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);
		btnAccept.setTypeface(UDF.getTypeface(mActivity));
		btnBack.setTypeface(UDF.getTypeface(mActivity));
		btncancel.setTypeface(UDF.getTypeface(mActivity));
		tvTermsAndConditions.setTypeface(UDF.getTypeface(mActivity));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes with the app's standard transition after the default back handling.
		finish();
		UDF.setAnimation(mActivity);

	}

	@Override
	public void onClick(View v) {
		// Cancel just closes this screen with the top-to-bottom transition; back calls
		// closeAllActivities from the base activity.
		if (btncancel == v || v == btnBack) {
			if (btncancel == v) {
				UDF.trackEvent(Tags.appCatagory.TERMS_AND_CONDITION,
						Tags.appAction.CANCEL_TERMS_AND_CONDITIONS,
						mActivity);
				finish();
				UDF.setAnimation_T_B(mActivity);
			} else {
				closeAllActivities();
			}
		} else if (v == btnAccept) {
			UDF.trackEvent(Tags.appCatagory.TERMS_AND_CONDITION,
					Tags.appAction.ACCEPT_TERMS_AND_CONDITIONS, mActivity);
			// Acceptance is stored under "TCaccepted" in the package-named preferences, before the
			// next screen is chosen.
			SharedPreferences settings = getSharedPreferences(getPackageName(),
					0);
			SharedPreferences.Editor prefsPrivateeditoir = settings.edit();
			prefsPrivateeditoir.putBoolean("TCaccepted", true);
			prefsPrivateeditoir.commit();
			if (from == null) {
				SharedPreferences myPrefs = settings;
				if (!myPrefs.getBoolean("flagPasswordOn", false)) {
					// No passcode: go to the welcome page with flag 0, clearing screens above it.
					Intent intent = new Intent(this, Welcomepage_pillReminder.class);
					intent.putExtra("flag",0);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);


                    FlowHelper mFlowHelper1 = new FlowHelper(mActivity);
                    mFlowHelper1.open();
                    // Update_ClassSearch is called with "TermsAndConditions", 0, 0 after the next
                    // screen is started and before this one finishes.
                    mFlowHelper1.Update_ClassSearch("TermsAndConditions", 0,0);
                    mFlowHelper1.close();
					finish();
					UDF.setAnimation(mActivity);
				} else {
					String password = myPrefs.getString("password", null);
					// Passcode switched on but no password stored: go straight to HomeScreen.
					if (password == null) {
						Intent i = new Intent(this, HomeScreen.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						UDF.setAnimation(mActivity);
					} else {
						Intent intent = new Intent(this, PasscodeApp.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("flag", 0);
						startActivity(intent);
						FlowHelper mFlowHelper1 = new FlowHelper(mActivity);
						mFlowHelper1.open();
						mFlowHelper1.Update_ClassSearch("TermsAndConditions",
								0, 0);
						mFlowHelper1.close();
						finish();
						UDF.setAnimation(mActivity);
					}
				}
			}

			else {
				// Opened with a "from" value, this screen moves on only when "fromdialog" is true;
				// otherwise it stays open with the acceptance stored.
				if (getIntent().getBooleanExtra("fromdialog", false)) {
					Intent i = new Intent(this, HomeScreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					UDF.setAnimation(mActivity);
				}
			}

		}

	}

	/**
	 * Flow Data that will start the screen from the specific classnames
	 * 
	 * @param activity
	 * @param classname
	 * @param flagcondition value passed to the started screen as its flag extra
	 * @return the intent for the screen, or null if there is none
	 */
	public static Intent FlowData(Activity activity, String classname, int flagcondition) {
		Intent intent;

		// Names match ignoring case. Most screens get flagcondition under "flag"; SelectCountry
		// uses "flag1", Passcode gets the fixed "flagPasswordOn" and PasscodeApp gets no extra.
		if (classname.equalsIgnoreCase("TermsAndConditions")) {
			intent = new Intent(activity, TermsAndConditions.class);
			intent.putExtra("flag",flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("Welcomepage_pillReminder")) {
			intent = new Intent(activity, Welcomepage_pillReminder.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("SelectCountry")) {
			intent = new Intent(activity, SelectCountry.class);
			intent.putExtra("flag1", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("Passcode")) {
			intent = new Intent(activity, Passcode.class);
			intent.putExtra("flag", "flagPasswordOn");
			return intent;
		} else if (classname.equalsIgnoreCase("PasscodeApp")) {
			intent = new Intent(activity, PasscodeApp.class);
			return intent;
		} else if (classname.equalsIgnoreCase("UserDetails")) {
			intent = new Intent(activity, UserDetails.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("ChoosePharmacy")) {
			// ChoosePharmacy and ChooseSurgey also clear screens above them.
			intent = new Intent(activity, ChoosePharmacy.class);
			intent.putExtra("flag", flagcondition);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		} else if (classname.equalsIgnoreCase("Searchpharmacy")) {
			intent = new Intent(activity, Searchpharmacy.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("SelectPharmacy")) {
			intent = new Intent(activity, SelectPharmacy.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("ChooseSurgey")) {
			intent = new Intent(activity, ChooseSurgey.class);
			intent.putExtra("flag", flagcondition);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		} else if (classname.equalsIgnoreCase("SearchMySurgery")) {
			intent = new Intent(activity, SearchMySurgery.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("SelectMySurgery")) {
			intent = new Intent(activity, SelectMySurgery.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("MyPharmacyDetails")) {
			intent = new Intent(activity, MyPharmacy.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("MySurgery")) {
			intent = new Intent(activity, MySurgery.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("HomeScreen")) {
			intent = new Intent(activity, HomeScreen.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("SendOrderTo")) {
			intent = new Intent(activity, SendOrderTo.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		}

		else if (classname.equalsIgnoreCase("SideEffect3")) {

			// "SideEffect3", "MyPharmacyOptions", "finish" and any unmatched name give null, which
			// callers read as no screen to start.
			return intent = null;
		} else if (classname.equalsIgnoreCase("Settings")) {
			intent = new Intent(activity, Settings.class);
			intent.putExtra("flag", flagcondition);
			return intent;
		} else if (classname.equalsIgnoreCase("SendOrderTo")) {

			return intent = null;
		}

		else if (classname.equalsIgnoreCase("MyPharmacyOptions")) {

			return intent = null;
		}
		else if (classname.equalsIgnoreCase("finish")) {


		}
		return null;
	}


	/**
	 * Fills all four static flow fields from the first flowclass 0 row with Preference '1' that
	 * the cursor returns; without an ORDER BY, the database decides which matching row that is.
	 * With no match all four become empty strings.
	 */
	public static void Fill_FlowDatabasePath(Activity activity) {
		FlowHelper mFlowHelper = new FlowHelper(activity);
		mFlowHelper.open();
		String querypath = "SELECT * From flow_table WHERE flowclass=" + 0
				+ " AND Preference='1'";

		Cursor cursorpath = mFlowHelper.executeQuery(querypath);
		int Recid = cursorpath.getColumnIndex("recid");
		int Classname1 = cursorpath.getColumnIndex("Classname");
		int ClassNext = cursorpath.getColumnIndex("Classnext");
		int ClassBack = cursorpath.getColumnIndex("Classback");
		int ClassSkip = cursorpath.getColumnIndex("Classskip");
		if (cursorpath != null) {
			if (cursorpath.moveToFirst()) {

				classname = cursorpath.getString(Classname1);
				classnext = cursorpath.getString(ClassNext);
				classback = cursorpath.getString(ClassBack);
				classskip = cursorpath.getString(ClassSkip);

			} else {
				classname = "";
				classnext = "";
				classback = "";
				classskip = "";
			}
		}
		cursorpath.close();
		mFlowHelper.close();
	}

	/**
	 * Looks up the lowest-recid row for classname within one flowclass. On a match it sets next,
	 * back and skip but leaves classname as it was; with no match all four, classname included,
	 * are cleared. Example with the default table: ("Searchpharmacy", 1) gives next
	 * SelectPharmacy, skip empty, back ChoosePharmacy.
	 */
	public static void Fill_FlowDatabasePath(Activity activity, String classname, int falgcondition) {
		FlowHelper mFlowHelper = new FlowHelper(activity);
		mFlowHelper.open();
		// classname goes into the SQL text inside single quotes.
		String querypath = "SELECT * From flow_table WHERE flowclass=" + falgcondition + " AND Classname='" + classname
				+ "' ORDER By recid";
		Cursor cursorpath = mFlowHelper.executeQuery(querypath);
		int ClassNext = cursorpath.getColumnIndex("Classnext");
		int ClassBack = cursorpath.getColumnIndex("Classback");
		int ClassSkip = cursorpath.getColumnIndex("Classskip");
		if (cursorpath != null) {
			if (cursorpath.moveToFirst()) {

				classnext = cursorpath.getString(ClassNext);
				classback = cursorpath.getString(ClassBack);
				classskip = cursorpath.getString(ClassSkip);

			} else {
				TermsAndConditions.classname = "";
				classnext = "";
				classback = "";
				classskip = "";
			}
		}
		cursorpath.close();
		mFlowHelper.close();
	}

	/**
	 * Static flow state shared by every screen that calls Fill_FlowDatabasePath and then reads
	 * these fields; each call overwrites them.
	 */
	public static String classnext;
	public static String classback;
	public static String classskip;
	public static String classname;
	/**
	 * Holds the most recent rescheduling task started in onCreate.
	 */
	public static AsyncTask<Void, Void, Void> task;

	/**
	 * Shows a modal, non-cancelable message dialog whose only button dismisses it and finishes the
	 * given activity, so the screen closes after any message shown this way.
	 */
	public static void showDialog(String message, final Activity activity) {
		final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		lDialog.setCancelable(false);
		TextView dialog_title = (TextView) lDialog.findViewById(R.id.dialog_title);
		dialog_title.setText(activity.getString(R.string.app_name));
		dialog_title.setTypeface(UDF.getTypeface(activity));
		TextView dialog_message = (TextView) lDialog.findViewById(R.id.dialog_message);
		dialog_message.setText(message);
		dialog_message.setTypeface(UDF.getTypeface(activity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(activity));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lDialog.dismiss();
				activity.finish();

			}
		});
		lDialog.show();
	}

	/**
	 * Index 0 holds the normal image and index 1 the pressed one; these arrays must be filled
	 * before onTouch swaps between them.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("iaccept_active", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("iaccept_hover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btncancel.setBackgroundDrawable(backDrawablearr[0]);
		btnAccept.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Shows the pressed image on ACTION_DOWN and the normal one on ACTION_UP; returning false
	 * leaves the event for the click listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnAccept) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnAccept.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnAccept.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btncancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btncancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btncancel.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

	/**
	 * Posts device type, app version, device token, an app key and the "SE" filter to the country
	 * list address, and passes the reply stream to PharmacyCountryListParser; a missing token is
	 * sent as an empty string and network errors are only logged.
	 */
	public void getPharmacyCountryList() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				InputStream in = null;
				String registrationID = ApplicationPreferences.getValue("new_reg_id", mActivity);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
				nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mActivity))));
				nameValuePairs.add(new BasicNameValuePair("deviceToken", registrationID == null ? "" : registrationID));
				nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "DEVICE_APP_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("flagfilter", "SE"));

				try {
					in = HttpHelper.getResponseStream(nameValuePairs, URLS.PHARMACY_COUNTRY_LIST_URL,mActivity);
					new PharmacyCountryListParser().getPharmacyCountryList(mActivity, in);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Downloads terms newer than the stored update time while a modal progress dialog shows,
	 * writes the HTML file, then loads it. As OnUpdatePharmacy, the parser can call back into it
	 * while parsing.
	 */
	private class TermaanscoditionTask extends AsyncTask<Void, Void, Void> implements OnCancelListener, OnUpdatePharmacy {
		private final ProgressDialog dialog = new ProgressDialog(mActivity);
		/**
		 * Set true once the request goes through; onPostExecute shows the error dialog only while
		 * it is still false.
		 */
		boolean falg = false;

		@Override
		protected void onPreExecute() {

			String mess = getResources().getString(R.string.loading_please_wait);
			dialog.setMessage(mess);
			dialog.setCancelable(false);
			dialog.show();
			// Cleared before starting, since it is checked after the response arrives to skip
			// parsing.
			PharmacyParser.isIntrupted = false;

		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream in = null;
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The last update time comes from preferences, defaulting to the current
				// DatabaseHelper.TC_UPDATED_DATE, and is stored back into that static field.
				DatabaseHelper.TC_UPDATED_DATE = UDF.getPreference(mActivity).getString("lastupdatedttm",
						DatabaseHelper.TC_UPDATED_DATE);
				nameValuePairs.add(new BasicNameValuePair("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE));
				// Common request fields are added by UDF.Function_comansendingPart on top of the
				// update time.
				nameValuePairs = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(mActivity, nameValuePairs);

				if (!isCancelled()) {
					in = HttpHelper.getResponseStream(nameValuePairs, URLS.TERM_AND_CONDITIONS,mActivity);
					// When interrupted or cancelled, the stream is closed without parsing.
					if (PharmacyParser.isIntrupted || isCancelled()) {
						if (in != null) {
							in.close();
						}
					} else {
						Thermandconditionparser.Thermandcondition(in, arrtremandconition, this);
						falg = true;
						// New terms text is written through FillnewUpdate; an empty or null result
						// falls back to Filloldverssion.
						if (arrtremandconition.gettermsandcondition() != null
								&& !TextUtils.isEmpty(arrtremandconition.gettermsandcondition())) {
							UDF.FillnewUpdate(dataPath, mActivity, arrtremandconition);
						} else {
							UDF.Filloldverssion(dataPath,mActivity);
						}

					}
					// Also reached when parsing was skipped, so that path shows no error dialog.
					falg = true;
				}
			} catch (UnsupportedEncodingException e) {
				// On any exception a toast is shown and falg stays false, so onPostExecute shows
				// the error dialog.
				flag = false;
				e.printStackTrace();
				UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
				flag = false;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
				flag = false;
			} catch (Exception e) {
				e.printStackTrace();
				UDF.showToast(mActivity, getString(R.string.msg_Server_Error));
				flag = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Work is done only while the progress dialog is still showing; the file is loaded
			// only if it exists, and a failed download then shows the error dialog, whose OK
			// closes the screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				File f = new File(dataPath + "/termsandconditions.html");
				if (f.exists()) {
					openHtmlInfo(wvTermsAndConditions);
				}
				if (!falg) {
					showDialog(getString(R.string.error_internetnotavailable), mActivity);
				}

			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Cancelling the task makes doInBackground skip the request or skip parsing once the
			// response arrives.
			cancel(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void getTotalPharmacy(int maxpharmacy) {

		}

		@Override
		public void updatePharmacy(int Pharmacyupddate) {
			// Each parser update publishes progress; onProgressUpdate does nothing beyond the
			// default.
			publishProgress();
		}

	};

}
