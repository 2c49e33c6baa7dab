/*
 * Lists the services offered by the user's pharmacy, fetched from a server, and opens a detail
 * screen when one is tapped. onResume either opens the help screen, while the
 * "PharmacyServiesHelp" preference is true, or starts ListPharmacyTask when the list is empty and
 * a connection exists. The task builds request parameters, parses the response into its own list
 * off the main thread, and merges that list into arrPharmaciesserves on the UI thread, which backs
 * PharmacyAdapter. Tapping a row stores its entity in the static phrmacyservies before starting
 * PharmacyserviesDesc, which reads it. onStop cancels any running task and dismisses its dialog.
 */
package com.alririx.pillmanager.pharmacyservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.entity.PhrmacyServiesentity;
import com.alririx.pillmanager.parsers.pharmacyservicesparser;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class PharmacyServices extends BottomBar implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Same object as this, kept as the Context for dialogs, the inflater, preferences and the
	 * progress dialog.
	 */
	private PharmacyServices activity;
	/**
	 * Shared with PharmacyserviesDesc: each row click assigns it before starting that screen,
	 * which reads it in onCreate, onWindowFocusChanged and callBrowserForAction.
	 */
	public static PhrmacyServiesentity phrmacyservies;
	/**
	 * Backs the adapter and is changed only on the UI thread, in onPostExecute. Once it holds
	 * items, onResume refreshes the list instead of fetching again, for example when returning
	 * from the description screen.
	 */
	private ArrayList<PhrmacyServiesentity> arrPharmaciesserves = new ArrayList<PhrmacyServiesentity>();
	private PharmacyAdapter adapter;
	private ListView lvPharmacy;
	private Handler handler;
	TextView tvslectmupharmacynote, tvTitle;
	/**
	 * Kept so onStop can cancel the request and dismiss its progress dialog.
	 */
	private ListPharmacyTask listPharmacyTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		UDF.trackScreenName(Tags.TrackScreen.PHARMACY_SERVICES_SCREEN, PharmacyServices.this);
		setContentView(R.layout.pharmacyservies);
		handler = new Handler();

		// Must run before the typeface is set below, because it assigns tvTitle.
		mappingWidgets();
		registerBaseActivityReceiver();
		tvTitle.setTypeface(UDF.getTypeface(activity));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Call Header Method
		FindHeaderView(activity);

		// Defaults to true when the preference was never stored. While it is true, every resume
		// opens the help screen and no data is loaded.
		Boolean Showhelp = UDF.getPreference(activity).getBoolean(
				"PharmacyServiesHelp", true);
		if (Showhelp) {
			Intent helpscreen = new Intent(PharmacyServices.this,
					HelpScreen.class);
			helpscreen.putExtra("classname", "PharmacyServices");

			startActivity(helpscreen);
			UDF.setAnimation_B_T(activity);
		} else {
			// Fetches only when nothing has been loaded yet, so a resume with data already present
			// just redraws the list.
			if (arrPharmaciesserves.size() <= 0) {
				if (UDF.checkInternetConnection(activity)) {
					arrPharmaciesserves.clear();

					listPharmacyTask = new ListPharmacyTask();
					listPharmacyTask.execute();
				} else {
					UDF.showDialog(
							getString(R.string.error_internetnotavailable),
							activity);

				}
			} else {
				if (arrPharmaciesserves.size() == 0) {
					tvslectmupharmacynote.setVisibility(View.VISIBLE);
				} else {
					tvslectmupharmacynote.setVisibility(View.GONE);
					// Call AdapterNotifyMethod
					handler.post(notifyAdapter);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration made in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void mappingWidgets() {
		super.mappingWidgets();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.titlePharmacyServies));
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		// Set on the ListView while the list is still empty; getCount returns 0 until the task
		// adds items.
		adapter = new PharmacyAdapter();
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);
		lvPharmacy.setAdapter(adapter);
		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));

		// Hides two inherited bottom-bar buttons that this screen does not use.
		btn_setciticallimit.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);

	}

	/* Activity Header Methods */
	@Override
	protected void FindHeaderView(Activity activity) {

		// Register and unregister header layouts
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable(
				"imghomemiddlebarregister", this.activity));

		// Header text views
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);
		UDF.textviewtypefont(text_header_name, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(activity));

		// Get selected pharmacy register flag and name from preferences
		ApplicationPreferences.getValue("selected_pharmacy_Registerflag",
				this.activity);
		String selectedPharmacy_RegisterFlag = ApplicationPreferences.getValue(
				"selected_pharmacy_Registerflag", this.activity);
		String selectedPharmacy_isRegister = ApplicationPreferences.getValue(
				"selected_pharmacy_name", this.activity);

		// The registered header is shown if either the stored pharmacy name (kept in
		// selectedPharmacy_isRegister) or the register flag is non-empty. For example, the name
		// "X" with an empty flag still shows the registered header filled from the stored name,
		// address and postcode.
		if ((selectedPharmacy_isRegister != null && !TextUtils
				.isEmpty(selectedPharmacy_isRegister))
				|| (selectedPharmacy_RegisterFlag != null && !TextUtils
						.isEmpty(selectedPharmacy_RegisterFlag))) {

			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);

			// Get Selected Pharmacy Value in Shared Preference From Application
			// Preference File
			text_header_name.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_name", activity));
			text_header_Address.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_address", activity));
			text_header_postcode.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_postcode", activity));
		} else {
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// checking task is null of not.
		if (listPharmacyTask != null) {
			if (!listPharmacyTask.isCancelled()) {
				listPharmacyTask.cancel(true);
			}
			listPharmacyTask.dialog.dismiss();

		}

	}

	/*
	 * [listing Pharmacies Services with help of ListPharmacyTask]
	 */
	private class ListPharmacyTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Built with the activity when the task is constructed, so onStop can reach and dismiss it
		 * through this field.
		 */
		private final ProgressDialog dialog = new ProgressDialog(activity);
		/**
		 * Filled on the background thread and copied into arrPharmaciesserves only in
		 * onPostExecute, so the adapter's list is never modified off the main thread.
		 */
		private final ArrayList<PhrmacyServiesentity> loaded = new ArrayList<PhrmacyServiesentity>();

		@Override
		protected void onPreExecute() {
			String loadingstring = getResources().getString(
					R.string.loading_please_wait);
			dialog.setMessage(loadingstring);
			// Not cancelable, so the user cannot dismiss it while the request runs; it stays until
			// onPostExecute, or until onStop cancels the task and dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// My Services Sending Values of Pharmacy
				ArrayList<NameValuePair> arrparam = new ArrayList<NameValuePair>();
				// The common request fields come first. pharmacy_id prefers selected_pharmacy_id,
				// falls back to pharmacyid, and is left out if both are empty. For example, an
				// empty selected id and a pharmacyid of "12" send pharmacy_id=12. If the lookup
				// throws, "0" is sent.
				arrparam = (ArrayList<NameValuePair>) UDF
						.Function_comansendingPart(PharmacyServices.this,
								arrparam);
				// Get Selected Pharmacy id
				String isPharmacyselected = ApplicationPreferences.getValue(
						"selected_pharmacy_id", PharmacyServices.this);
				String isAvailablePharmacy = ApplicationPreferences.getValue(
						"pharmacyid", PharmacyServices.this);
				try {
					if (isPharmacyselected != null
							&& isPharmacyselected.length() > 0) {
						arrparam.add(new BasicNameValuePair("pharmacy_id",
								isPharmacyselected));
					} else {
						if (isAvailablePharmacy != null
								&& isAvailablePharmacy.length() > 0) {
							arrparam.add(new BasicNameValuePair("pharmacy_id",
									isAvailablePharmacy));
						}
					}
				} catch (Exception e) {
					// Fall back to a default pharmacy id
					arrparam.add(new BasicNameValuePair("pharmacy_id", "0"));
				}

				// These are sent as fixed values, whatever the real screen size is.
				arrparam.add(new BasicNameValuePair("deviceWidth", "640"));
				arrparam.add(new BasicNameValuePair("deviceHeight", "340"));

				for (int i = 0; i < arrparam.size(); i++) {

					Log.i("Params", arrparam.get(i).getName() + "::"
							+ arrparam.get(i).getValue());
				}

				// A null stream means no response. The error dialog is posted through
				// runOnUiThread because this method runs off the main thread.
				InputStream isr = HttpHelper.getResponseStream(arrparam,
						URLS.SEARCH_MyPHARMACYSERVICES_URL, activity);

				if (isr != null) {

					// Pharmacy Services Parser Class
					pharmacyservicesparser.pharmacyservicesparsermethod(isr,
							loaded);

				} else {

					if (isr == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								UDF.showDialog(
										getString(R.string.error_internetnotavailable),
										activity);
							}
						});
					}
				}

			} catch (final UnsupportedEncodingException e) {

			} catch (final ClientProtocolException e) {

			} catch (Exception e) {

			}
			// All exceptions are caught, so the task still completes and onPostExecute runs with
			// whatever loaded holds, possibly nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The merge happens before the dialog check, so fetched items reach the list even if
			// the dialog was already closed.
			arrPharmaciesserves.addAll(loaded);
			// The empty note and the adapter refresh are updated only while the dialog is still
			// showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (arrPharmaciesserves.size() == 0) {
					tvslectmupharmacynote.setVisibility(View.VISIBLE);
				} else {
					tvslectmupharmacynote.setVisibility(View.GONE);
					// Adapter Notified
					handler.post(notifyAdapter);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}

		}
	}

	/**
	 * Posted through handler to make the ListView redraw from the current list.
	 */
	Runnable notifyAdapter = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};

	/*
	 * [CLASS PHARMACYADAPTER FOR CUSTOM ROW AND LISTVIEW]
	 */
	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrPharmaciesserves.size();
		}

		@Override
		public Object getItem(int position) {
			return arrPharmaciesserves.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			final PhrmacyServiesentity pharmacysevice = arrPharmaciesserves
					.get(pos);
			// The name can be null or empty. In that case the row's text view is hidden below.
			String name = pharmacysevice.getname();

			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				// Inflated only when there is no recycled row to reuse.
				v = inflater.inflate(R.layout.pharmacyservies_row, null);
			}
			if (arrPharmaciesserves.size() <= 0) {

				UDF.showDialog(getString(R.string.Resiterserviesnorecord),
						activity);
			}

			TextView tvServiceName = (TextView) v
					.findViewById(R.id.tvpharmacyservicename);
			// Views are recycled, so the name's visibility is set again for every row.
			if (name != null && !TextUtils.isEmpty(name)) {
				tvServiceName.setText(name);
				tvServiceName.setVisibility(View.VISIBLE);
			} else {
				tvServiceName.setVisibility(View.GONE);
			}

			// A fresh listener is set on every bind, so a recycled row opens the entity at its
			// current position, not the one it showed before.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The entity must be stored before startActivity, because the description
					// screen reads the static field on creation.
					phrmacyservies = pharmacysevice;
					startActivity(new Intent(PharmacyServices.this,
							PharmacyserviesDesc.class));
					UDF.setAnimation_B_T(activity);

				}
			});
		
			return v;
		}

	}

}
