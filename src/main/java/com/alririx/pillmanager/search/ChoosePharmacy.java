/*
 * Shows the details of one pharmacy and leads the user on to choose a pharmacy or a branch.
 * onCreate takes the pharmacy id from one of two stores. A non-null "selected_pharmacy_id" in
 * ApplicationPreferences marks a registered pharmacy; otherwise "pharmacyid" comes from the plain
 * shared preferences. SinglePharmacyTask then fetches that pharmacy from the server, or, when
 * offline, the screen is drawn from stored values. The fetched pharmacy is written back into the
 * store that matches its registered flag, and DisplayRecordPharmacyLocal rebuilds selectedPharmacy
 * from that store before filling the views. DownloadFilesTask downloads and unpacks a theme zip
 * when the stored version differs, then restarts this activity.
 */
package com.alririx.pillmanager.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.entity.Typeclass;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.DownloadFile;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click and touch listener for the back button and for the register button, whose
 * label and target change with the registered state.
 */
public class ChoosePharmacy extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Self reference used as the Context inside the listeners and the inner AsyncTasks.
	 */
	ChoosePharmacy mActivity;
	Button btnback;
	TextView tvName, tvAddress, tvpostcode, tvNumber, tvListTitle, tvName1, Txttimes1;
	EditText etchoosesNumber, etchooseEmail;
	LinearLayout ll_view015;
	/**
	 * Replaced by a fresh instance in onPreExecute and again in DisplayRecordPharmacyLocal, so
	 * parsed fields last only until the display rebuilds the pharmacy from preferences; only the
	 * opening times are carried over.
	 */
	Pharmacy selectedPharmacy;
	private Button btn_register_here;
	boolean Falgvarialbe = false;
	TextView Txt_nonregisterpharmacy;
	/**
	 * Key under which this screen is entered into the TermsAndConditions flow in onResume.
	 */
	String Classname = "ChoosePharmacy";
	/**
	 * Sent as "pharmacy_id" in the request and copied into typeclass; fixed once in onCreate.
	 */
	String pharmacyid = "";
	SharedPreferences preferences;
	/**
	 * Opening-time lines kept aside while selectedPharmacy is rebuilt, because neither preference
	 * store holds them.
	 */
	private ArrayList<String> times = new ArrayList<String>();
	/**
	 * Carries type 3 and the pharmacy id to the next screen as the "classobj" extra.
	 */
	Typeclass typeclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before mappingWidgets, because findViewById returns null without
		// an inflated view tree.
		setContentView(R.layout.choosesinglepharmacy);
		mActivity = this;
		// Created before either branch below, since the offline path calls
		// DisplayRecordPharmacyLocal, which reads selectedPharmacy.getTimes() right away.
		selectedPharmacy = new Pharmacy();
		mappingWidgets();
		// Must be assigned before the else branch reads "pharmacyid" from it.
		preferences = UDF.getPreference(mActivity);
		typeclass = new Typeclass();
		typeclass.settype(3);
		String id = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
		// A stored registered id labels the button "choose branch"; otherwise the unregistered id
		// is used, and it is "" when the key is absent.
		if (id != null) {
			btn_register_here.setText(getString(R.string.label_Choose_branch));
			String myid = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);

			pharmacyid = myid;
			typeclass.setpharmacyid(pharmacyid);
		} else {
			pharmacyid = preferences.getString("pharmacyid", "");

			btn_register_here.setText(getString(R.string.label_Choose_Pharmacy1));
			typeclass.setpharmacyid(pharmacyid);
		}
		UDF.SetTitlePostionNEffect(tvListTitle, btnback, UDF.getTypeface(mActivity), btnback, btn_register_here);
		registerBaseActivityReceiver();
		// With a connection the server copy is fetched and drawn in onPostExecute; without one a
		// dialog is shown and the stored copy is drawn at once.
		if (UDF.checkInternetConnection(mActivity)) {
			new SinglePharmacyTask().execute();
		} else {
			UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			DisplayRecordPharmacyLocal();
		}
		// The NEXT action on the email field moves focus to the number field; returning false
		// still lets the default editor handling run.
		etchooseEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					etchoosesNumber.requestFocus();
				}
				return false;
			}
		});

		// On DONE in the number field the email is saved first (only when non-empty and valid),
		// then the phone number; an invalid email shows a dialog and keeps focus on the email
		// field, but the number is still saved.
		etchoosesNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!etchooseEmail.getText().toString().equals("")) {
						if (UDF.checkEmailId(etchooseEmail.getText().toString())) {
							// save email
							if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
								ApplicationPreferences.setValue("selected_pharmacy_email", etchooseEmail.getText()
										.toString(), mActivity);
							} else {
								SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
								editor.putString("pharmacyemail", etchooseEmail.getText().toString());
								editor.commit();
							}
						} else {
							etchooseEmail.requestFocus();
							UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
							etchooseEmail.requestFocus();
						}
					}

					// The typed number is stored first; for a registered pharmacy it is
					// overwritten just below by the pharmacy's own phone.
					ApplicationPreferences.setValue("selected_pharmacy_phonenumber", etchoosesNumber.getText()
							.toString(), mActivity);

					String phnumber = etchoosesNumber.getText().toString();
					// A registered pharmacy's number cannot be changed here: both keys get the
					// server phone and the field is reset to it.
					if (selectedPharmacy.getRegisteredFlag() != null
							&& selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")) {
						ApplicationPreferences.setValue("selected_pharmacy_phonenumber", selectedPharmacy.getPhone(),
								mActivity);
						ApplicationPreferences.setValue("display_pharmacy_phonenumber", selectedPharmacy.getPhone(),
								mActivity);

						etchoosesNumber.setText(ApplicationPreferences.getValue("display_pharmacy_phonenumber",
								mActivity));
					} else if (phnumber != null && !phnumber.equalsIgnoreCase("")) {
						preferences.getString("pharmacy_Phone_1", selectedPharmacy.getPhone());
						ApplicationPreferences.setValue("display_pharmacy_phonenumber", phnumber, mActivity);
					} else {
						preferences.getString("pharmacy_Phone_1", selectedPharmacy.getPhone());
						ApplicationPreferences.setValue("display_pharmacy_phonenumber", selectedPharmacy.getPhone(),
								mActivity);

						etchoosesNumber.setText(ApplicationPreferences.getValue("selected_pharmacy_phonenumber",
								mActivity));
					}

				}
				return false;
			}
		});
	}

	/**
	 * Posts the country code and pharmacy id, parses one pharmacy into selectedPharmacy, then
	 * stores and displays it; OnUpdatePharmacy lets the parser report back to the task.
	 */
	private class SinglePharmacyTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener,
			OnUpdatePharmacy {
		/**
		 * Built when the task is constructed, which happens on the UI thread in onCreate.
		 */
		private final ProgressDialog dialog = new ProgressDialog(mActivity);
		/**
		 * Set by any exception in doInBackground; onPostExecute then leaves the stored pharmacy
		 * untouched.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			// A blank Pharmacy is filled by the parser; if nothing is parsed, its id stays empty
			// for TextUtils.isEmpty, which also treats null as empty.
			selectedPharmacy = new Pharmacy();
			String msg = getResources().getString(R.string.loading_please_wait);

			dialog.setMessage(msg);
			// Not cancelable, so the back key cannot dismiss it; onPostExecute acts only while the
			// dialog is still showing.
			dialog.setCancelable(false);
			dialog.show();
			// isIntrupted is a static flag on PharmacyParser; it is cleared here so an earlier
			// interruption does not stop this parse.
			PharmacyParser.isIntrupted = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The stored country id replaces the static value, and the current static value
				// serves as the default when nothing is stored.
				SelectCountry.countryId = UDF.getPreference(mActivity).getInt(SelectCountry.pre_Countryname,
						SelectCountry.countryId);
				// When UDF.compareIcreland holds, the code comes from the stored country id; every
				// other case sends "GB".
				if (UDF.compareIcreland(getApplicationContext(), SelectCountry.countryId)) {
					String country_code = UDF.getCodeFromCountryId(mActivity, SelectCountry.countryId);
					nameValuePairs.add(new BasicNameValuePair("country_code", country_code));
				} else {
					nameValuePairs.add(new BasicNameValuePair("country_code", "GB"));

				}
				nameValuePairs.add(new BasicNameValuePair("pharmacy_id", pharmacyid));

				// The list returned by UDF.Function_comansendingPart, not nameValuePairs itself,
				// is what gets posted.
				ArrayList<NameValuePair> params2 = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(mActivity,
						nameValuePairs);
				if (!isCancelled()) {
					InputStream stream = HttpHelper.getResponseStream(params2, URLS.SEARCH_PHARMACY_GROUP_URL, mActivity);
					// If the parser was interrupted or the task cancelled, the stream is closed
					// unread; otherwise the parser receives this task as its listener.
					if (!PharmacyParser.isIntrupted && !isCancelled()) {
						PharmacyParser.parsePharmacysingle(stream, selectedPharmacy, this);
					} else {
						if (stream != null) {
							stream.close();
						}
					}
				}

			} catch (UnsupportedEncodingException e) {
				failed = true;
				UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
			} catch (ClientProtocolException e) {
				failed = true;
				UDF.showToast(mActivity, getString(R.string.error_internetnotavailable));
			} catch (Exception e) {
				failed = true;
				UDF.showToast(mActivity, getString(R.string.msg_Server_Error));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is saved or drawn unless the dialog is still up.
			if (dialog.isShowing()) {
				dialog.dismiss();

				// The stored email replaces whatever the server sent, taken from the store that
				// matches the current registered state.
				if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
					selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));
				} else {
					selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));
				}
				String registerflag = selectedPharmacy.getRegisteredFlag();
				if (failed || TextUtils.isEmpty(selectedPharmacy.getId())) {
					// The stored pharmacy is kept when the request failed or returned no pharmacy.
				} else if (registerflag != null && !TextUtils.isEmpty(registerflag) && registerflag.equalsIgnoreCase("true")) {
					MyPharmacy.clearmypharmacydeail(mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_name", selectedPharmacy.getName(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_nextline_name", selectedPharmacy.getNextline_name(),
							mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_id", selectedPharmacy.getId(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_address", selectedPharmacy.getAddress(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_phonenumber", selectedPharmacy.getPhone(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_postcode", selectedPharmacy.getPostCode(), mActivity);
					ApplicationPreferences.setValue("selected_pharmacy_Registerflag", selectedPharmacy.getRegisteredFlag(),
							mActivity);
					// The branch count is not in the response; the stored value is reused with a
					// default of "0". For example, "3" gives a group count of 3, and
					// Integer.valueOf throws on non-numeric text.
					String branchcount = "0";
					if (ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity) != null) {
						branchcount = ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity);
					}

					selectedPharmacy.setGroupCount(Integer.valueOf(branchcount));
					ApplicationPreferences.setValue("selected_pharmacy_email", selectedPharmacy.getEmail(), mActivity);
					ApplicationPreferences.setValue("selected_weblink", selectedPharmacy.getWeblink(), mActivity);
					ApplicationPreferences
							.setValue("selected_pharmacyresetchange", selectedPharmacy.getResetchange(), mActivity);

				} else {
					// An unregistered pharmacy clears the coupon code and writes its fields to the
					// plain shared preferences; commit writes them synchronously.
					UDF.clearCouponCode(mActivity, true);
					SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
					editor.putString("pharmacyid", selectedPharmacy.getId());
					editor.putString("pharmacyname", selectedPharmacy.getName());
					editor.putString("pharmacy_nextline_name", selectedPharmacy.getNextline_name());
					editor.putString("pharmacyemail", selectedPharmacy.getEmail());
					editor.putString("pharmacy_address_1", selectedPharmacy.getAddress());
					editor.putString("pharmacy_Phone_1", selectedPharmacy.getPhone());
					editor.putString("pharmacy_postcode_1", selectedPharmacy.getPostCode());
					editor.commit();
				}

				// If neither store has an id after saving, Searchpharmacy opens with flag 1 so the
				// user can pick one; otherwise the stored pharmacy is drawn.
				String id = ApplicationPreferences.getValue("selected_pharmacy_id", mActivity);
				String pharmacyId = UDF.getPreference(mActivity).getString("pharmacyid", null);
				if ((id == null || TextUtils.isEmpty(id)) && (pharmacyId == null || TextUtils.isEmpty(pharmacyId))) {
					Intent n = new Intent(ChoosePharmacy.this, Searchpharmacy.class);
					n.putExtra("flag", 1);
					startActivity(n);
					UDF.setAnimation_B_T(mActivity);
				} else

				{
					DisplayRecordPharmacyLocal();
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog_) {
			if (dialog_ != null) {
				dialog_.dismiss();
			}
			this.cancel(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);

		}

		@Override
		public void updatePharmacy(int index) {
			publishProgress();

		}

		@Override
		public void getTotalPharmacy(int pharmaycount) {

		}
	}

	/**
	 * Rebuilds selectedPharmacy purely from preferences, choosing the store by the saved
	 * registered flag, then lays out the registered or unregistered view and the opening times.
	 */
	private void DisplayRecordPharmacyLocal() {

		// The times are saved before the object is replaced, because preferences do not hold them.
		if (selectedPharmacy.getTimes() != null) {
			times = selectedPharmacy.getTimes();
		} else {
			times = null;
		}
		selectedPharmacy = new Pharmacy();

		// The registered flag in ApplicationPreferences decides which store the fields come from.
		String registerflag = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
		if (registerflag != null && !TextUtils.isEmpty(registerflag) && registerflag.equalsIgnoreCase("true")) {
			selectedPharmacy.setName(ApplicationPreferences.getValue("selected_pharmacy_name", mActivity));
			selectedPharmacy.setNextline_name(ApplicationPreferences.getValue("selected_pharmacy_nextline_name",
					mActivity));

			selectedPharmacy.setId(ApplicationPreferences.getValue("selected_pharmacy_id", mActivity));

			selectedPharmacy.setAddress(ApplicationPreferences.getValue("selected_pharmacy_address", mActivity));

			selectedPharmacy.setPhone(ApplicationPreferences.getValue("selected_pharmacy_phonenumber", mActivity));

			selectedPharmacy.setPostCode(ApplicationPreferences.getValue("selected_pharmacy_postcode", mActivity));

			selectedPharmacy.setRegisteredFlag(ApplicationPreferences.getValue("selected_pharmacy_Registerflag",
					mActivity));
			String branchcount = "0";
			if (ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity) != null) {
				branchcount = ApplicationPreferences.getValue("selected_pharmacy_branchcount", mActivity);
			}
			selectedPharmacy.setGroupCount(Integer.valueOf(branchcount));
			selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));

			selectedPharmacy.setWeblink(ApplicationPreferences.getValue("selected_weblink", mActivity));
			selectedPharmacy
					.setResetchange(ApplicationPreferences.getValue("selected_pharmacyresetchange", mActivity));

		} else {

			selectedPharmacy.setId(preferences.getString("pharmacyid", ""));
			selectedPharmacy.setName(preferences.getString("pharmacyname", ""));
			selectedPharmacy.setNextline_name(preferences.getString("pharmacy_nextline_name", ""));

			selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));

			selectedPharmacy.setAddress(preferences.getString("pharmacy_address_1", ""));

			selectedPharmacy.setPhone(preferences.getString("pharmacy_Phone_1", ""));
			selectedPharmacy.setPostCode(preferences.getString("pharmacy_postcode_1", ""));
		}

		if (times != null) {
			selectedPharmacy.setTimes(times);
		}

		// Registered layout: the name goes in tvName, the phone is shown as text, and the email
		// and number fields are hidden. The branch button appears only for more than one branch; a
		// count of 1 hides it.
		if (selectedPharmacy.getRegisteredFlag() != null
				&& selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")) {
			tvNumber.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.VISIBLE);
			tvName1.setVisibility(View.GONE);
			tvName.setText(selectedPharmacy.getName() + " " + selectedPharmacy.getNextline_name());

			Txt_nonregisterpharmacy.setVisibility(View.GONE);
			tvName.setTypeface(UDF.getTypeface(mActivity));
			tvAddress.setTypeface(UDF.getTypeface(mActivity));
			tvpostcode.setTypeface(UDF.getTypeface(mActivity));
			tvNumber.setTypeface(UDF.getTypeface(mActivity));
			tvListTitle.setTypeface(UDF.getTypeface(mActivity));

			Txttimes1.setTypeface(UDF.getTypeface(mActivity));

			etchooseEmail.setVisibility(View.GONE);
			etchoosesNumber.setVisibility(View.GONE);
			btn_register_here.setText(getString(R.string.label_Choose_branch));
			UDF.trackScreenName(Tags.TrackScreen.PHARMACY_DETAILS_SCREEN, ChoosePharmacy.this);

			if (selectedPharmacy.getGroupCount() > 1) {
				btn_register_here.setVisibility(View.VISIBLE);
			} else {
				btn_register_here.setVisibility(View.GONE);
			}
		} else {
			// Unregistered layout: the name goes in tvName1, and the editable email and number
			// fields and the choose-pharmacy button are shown.
			Txt_nonregisterpharmacy.setVisibility(View.VISIBLE);

			UDF.textviewtypefont(Txt_nonregisterpharmacy, UDF.getTypeface(mActivity));

			tvName.setVisibility(View.GONE);
			tvName1.setVisibility(View.VISIBLE);
			tvName1.setText(selectedPharmacy.getName() + " " + selectedPharmacy.getNextline_name());

			// The email is read again from the store that matches selected_pharmacy_id, which may
			// differ from the store chosen by the registered flag above.
			if (ApplicationPreferences.getValue("selected_pharmacy_id", mActivity) != null) {
				selectedPharmacy.setEmail(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity));
			} else {
				selectedPharmacy.setEmail(preferences.getString("pharmacyemail", ""));
			}

			etchooseEmail.setVisibility(View.VISIBLE);
			etchoosesNumber.setVisibility(View.VISIBLE);
			btn_register_here.setVisibility(View.VISIBLE);
			tvNumber.setVisibility(View.GONE);
			btn_register_here.setText(getString(R.string.label_Choose_Pharmacy1));
		}

		tvAddress.setText(selectedPharmacy.getAddress());
		tvNumber.setText(selectedPharmacy.getPhone());
		etchooseEmail.setText(selectedPharmacy.getEmail());

		// A non-empty display number saved from the number field wins over the pharmacy's own
		// phone.
		if (ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity) != null
				&& !ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity).equalsIgnoreCase("")) {
			etchoosesNumber.setText(ApplicationPreferences.getValue("display_pharmacy_phonenumber", mActivity));

		} else {
			etchoosesNumber.setText(selectedPharmacy.getPhone());
		}

		tvpostcode.setText(selectedPharmacy.getPostCode());

		// A non-empty list shows the times title and label; an empty list hides only the label.
		if (selectedPharmacy.getTimes().size() > 0) {
			tvListTitle.setVisibility(View.VISIBLE);

			Txttimes1.setVisibility(View.VISIBLE);
		} else {

			Txttimes1.setVisibility(View.GONE);
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.llTimes);
		LayoutInflater factory = LayoutInflater.from(mActivity);

		// Old rows are removed so repeated calls, such as after a fetch, do not duplicate the
		// opening times.
		if (ll.getChildCount() > 0) {
			ll.removeAllViews();
		}

		// One inflated row per opening-time line, in list order.
		for (String string : selectedPharmacy.getTimes()) {
			TextView tv = (TextView) factory.inflate(R.layout.tvopeningtime, null);
			tv.setText(string);
			tv.setTypeface(UDF.getTypeface(mActivity));
			tv.setTextColor(getResources().getColor(R.color.low_dark_gray));
			ll.addView(tv);
		}

	}

	@Override
	protected void onResume() {

		// Enters this screen into the flow under Classname with the caller's flag, which defaults
		// to 0.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent().getIntExtra("flag", 0));
		// When opened with a "From" extra, the next screen depends on the registered flag, and
		// back leads to MyPharmacyOptions; these statics are read later by onClick.
		if (getIntent().hasExtra("From")) {

			String registerflag = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
			if (registerflag != null && !TextUtils.isEmpty(registerflag) && registerflag.equalsIgnoreCase("true")) {
				TermsAndConditions.classnext = "SelectPharmacy";
			} else

			{
				TermsAndConditions.classnext = "Searchpharmacy";
			}

			TermsAndConditions.classback = "MyPharmacyOptions";

		}

		super.onResume();
	}

	/**
	 * Binds the views and listeners; SDcardTouseResource must follow the button lookups because it
	 * sets both buttons' backgrounds.
	 */
	private void mappingWidgets() {

		btnback = (Button) findViewById(R.id.btnback);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName1 = (TextView) findViewById(R.id.tvName1);

		etchooseEmail = (EditText) findViewById(R.id.etchoosesEmail);
		etchoosesNumber = (EditText) findViewById(R.id.etchoosesNumber);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);

		Txttimes1 = (TextView) findViewById(R.id.Txttimes1);

		ll_view015 = (LinearLayout) findViewById(R.id.ll_view015);
		btn_register_here = (Button) findViewById(R.id.btn_register_here);

		tvpostcode = (TextView) findViewById(R.id.tvpostcode);
		btn_register_here = (Button) findViewById(R.id.btn_register_here);
		Txt_nonregisterpharmacy = (TextView) findViewById(R.id.Txt_nonregisterpharmacy);
		btnback.setOnClickListener(this);
		btnback.setOnTouchListener(this);
		btn_register_here.setOnClickListener(this);
		SDcardTouseResource();

		btnback.setTypeface(UDF.getTypeface(mActivity));
		btn_register_here.setTypeface(UDF.getTypeface(mActivity));
		tvName.setVisibility(View.VISIBLE);
		tvName1.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {

		// The activity is finished first and the top-to-bottom exit animation is applied
		// afterwards.
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	@Override
	public void onClick(View v) {
		if (btnback == v) {
			onBackPressed();
		} else if (btn_register_here == v) {

			// TermsAndConditions.classnext is read at click time, so the value set in onResume
			// applies.
			NextStepbeforupdate(TermsAndConditions.classnext);

		}
	}

	/**
	 * FlowData resolves the next screen from the flow; a null intent means no navigation, yet the
	 * transition animation below still runs.
	 */
	private void NextStepbeforupdate(String classnext) {

		Intent intent = TermsAndConditions.FlowData(mActivity, classnext, getIntent().getIntExtra("flag", 0));
		if (intent != null) {
			// The next screen receives typeclass, holding type 3 and the pharmacy id, as
			// "classobj".
			intent.putExtra("classobj", typeclass);
			finish();
			startActivity(intent);

		}

		// Flag 0 uses the default transition; any other flag slides bottom to top.
		if (getIntent().getIntExtra("flag", 0) == 0)
			UDF.setAnimation(mActivity);
		else {
			UDF.setAnimation_B_T(mActivity);
		}
	}

	@Override
	protected void onDestroy() {

		// Pairs with registerBaseActivityReceiver in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Loads button images by name; slot 0 holds the normal image and slot 1 the pressed image,
	 * which onTouch swaps between.
	 */
	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
		btnback.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnback) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnback.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnback.setBackgroundDrawable(backDrawablearr[0]);
			}
		} else if (v == btn_register_here) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_register_here.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				btn_register_here.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}
		return false;
	}

	/**
	 * When the pharmacy has a theme url and a version different from the stored one, downloads the
	 * theme zip into the data directory, extracts it, records the version and url, then restarts
	 * this activity.
	 */
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
		private final ProgressDialog dialog = new ProgressDialog(mActivity);
		/**
		 * Built when the task is constructed and reused as the prefix of the percentage text.
		 */
		String msg = getResources().getString(R.string.updating_please_wait);

		@Override
		protected void onPreExecute() {

			// initialize the progress dialog and show it
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
			PharmacyParser.isIntrupted = false;
		}

		@Override
		protected Long doInBackground(Void... params) {

			try {
				String path = UDF.getDataDirectory(mActivity) + "/downloadedfiles";
				if (selectedPharmacy.getthemeurl() != null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {

					// Both checks must pass: the stored version is missing, or it differs
					// case-insensitively and does not end with the new version. For example, a
					// stored "1.2" and a new "2" fail the suffix check, so nothing is downloaded.
					if (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity) == null ||
							(ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)) != null
							&& !ApplicationPreferences.getValue("selected_pharmacyversion", mActivity).equalsIgnoreCase(
									selectedPharmacy.getversionnumber()))

					{
						if (selectedPharmacy.getthemeurl() != null
								&& !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {

							if (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity) == null
									|| (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)) != null
									&& !ApplicationPreferences.getValue("selected_pharmacyversion", mActivity)
											.endsWith(selectedPharmacy.getversionnumber())) {

								File myDIR = new File(path);
								if (myDIR.exists()) {
								} else {
									myDIR.mkdirs();
								}

								String downloadedzip = "PillImage.zip";

								String destinationzip = myDIR.getAbsolutePath() + "/" + downloadedzip;
								File pillzip = new File(destinationzip);
								File folder = new File(myDIR.getAbsolutePath());

								try {
									// The zip name comes from the plain "themeimage" preference,
									// default "mdpi_image.zip", and is joined to the theme url and
									// "Android/" without any added separator.
									String zipname = UDF.getPreference(mActivity).getString("themeimage",
											"mdpi_image.zip");
									ApplicationPreferences.getValue("themeimage", mActivity);
									DownloadFile.download(selectedPharmacy.getthemeurl() + "Android/" + zipname,
											pillzip, folder);

									String zipfilename = pillzip.getPath();
									String unzipLocation = folder.getPath() + File.separator;

									byte[] buffer = new byte[8192];
									int count = 0;
									dirChecker(unzipLocation, "");

									File outputDir = new File(unzipLocation);
									FileInputStream fin = null;
									ZipInputStream zin = null;
									BufferedOutputStream outCopy = null;
									File outFile = null;

									try {

										// The maximum counts every entry, directories included,
										// while count rises only for files. With 8 entries, the
										// third file gives (3/8)*100 = 37.5, truncated to 37.
										int progress = new ZipFile(zipfilename).size();
										dialog.setMax(progress);
										fin = new FileInputStream(zipfilename);
										zin = new ZipInputStream(fin);
										ZipEntry ze;

										// entry names carry a 4-character suffix that is cut off on extraction
										while ((ze = zin.getNextEntry()) != null) {
											// Directory entries are checked against the output
											// folder before being created.
											if (ze.isDirectory()) {
												String dirName = ze.getName().substring(0,
														ze.getName().length() - 4);
												entryTarget(outputDir, dirName);
												dirChecker(unzipLocation, dirName);
											} else {
												count++;
												publishProgress((int) (((float) count / progress) * 100.00f));
												File target = entryTarget(outputDir,
														ze.getName().substring(0, ze.getName().length() - 4));
												// Each file is written to a temp file in the output
												// folder and then renamed onto its target, so a
												// partly written file never appears under the final
												// name.
												outFile = File.createTempFile("decomp", ".tmp", outputDir);
												outCopy = new BufferedOutputStream(new FileOutputStream(outFile));
												DownloadFile.copyStream(zin, outCopy, buffer, 8192);
												zin.closeEntry();
												outCopy.close();
												outFile.renameTo(target);
												// Cleared after the rename so the finally block does
												// not delete the moved file or close the stream
												// twice.
												outFile = null;
												outCopy = null;
											}
										}
										zin.close();
									} catch (IOException e) {
										// Wrapped so the error leaves through the outer Throwable
										// catch instead of being declared.
										throw new RuntimeException(e);
									} finally {
										// Cleanup after success or failure: a leftover temp file
										// is deleted and the streams are closed, ignoring any
										// error from each step.
										if (outFile != null)
											try {
												outFile.delete();
											} catch (Exception e1) {
											}
										if (outCopy != null)
											try {
												outCopy.close();
											} catch (Exception e1) {
											}
										if (zin != null)
											try {
												zin.closeEntry();
											} catch (Exception e1) {
											}
										if (fin != null)
											try {
												fin.close();
											} catch (Exception e1) {
											}
									}

								} finally {
									// The downloaded zip is removed whether or not extraction
									// succeeded.
									pillzip.delete();
								}

								// Recorded only after extraction finishes without an exception, so
								// a later run with the same version skips the download.
								ApplicationPreferences.setValue("selected_pharmacyversion",
										selectedPharmacy.getversionnumber(), mActivity);
								ApplicationPreferences.setValue("selected_pharmacythemeurl",
										selectedPharmacy.getthemeurl(), mActivity);

							}
						}

					}
				}

			} catch (Throwable e) {
				// Any failure leaves doInBackground unchanged, so onPostExecute does not run for a
				// failed update.
				throw rethrow(e);
			}
			return null;

		}

		/**
		 * Resolves an entry name against the base folder and rejects any canonical path outside
		 * it. For example, "../x" resolves above the base and throws; appending the separator
		 * stops a sibling folder such as base name plus "2" from matching as a prefix.
		 */
		private File entryTarget(File base, String name) throws IOException {
			File target = new File(base, name);
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Zip entry outside extraction folder: " + name);
			}
			return target;
		}

		/**
		 * Joins the strings directly, so dir must already end with a separator, as unzipLocation
		 * does.
		 */
		private void dirChecker(String dir, String name) {
			File f = new File(dir + name);

			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			{
				super.onProgressUpdate(values);
				// values[0] is the percentage published from doInBackground.
				dialog.setProgress(values[0]);
				dialog.setMessage(msg + " " + values[0] + " % ");
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Restarts this activity with no transition, so the screen reloads with the new theme
			// files, then applies the bottom-to-top animation.
			if (dialog.isShowing()) {
				dialog.dismiss();
				Intent n = new Intent(ChoosePharmacy.this, ChoosePharmacy.class);
				startActivity(n);
				finish();
				ChoosePharmacy.this.overridePendingTransition(0, 0);
				UDF.setAnimation_B_T(mActivity);
			}
		}

		// passes any throwable on unchanged without declaring it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// The unchecked cast is erased at runtime, so the original throwable is thrown; the
			// RuntimeException return type only lets callers write "throw rethrow(e)".
			throw (T) thrown;
		}
	}
}
