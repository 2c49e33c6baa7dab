/*
 * Screen that lists the offers of the user's selected pharmacy. On the first visit onResume opens
 * a help screen. After that, if nothing has been loaded and the device is online, it starts
 * ListPharmacyOfferTask. The task builds a PharmacyID parameter from preferences, requests the
 * offers URL through HttpHelper, and parses the response into a task-local list. onPostExecute
 * appends those offers to arrPharmaciesoffers on the UI thread, switches between the empty-note
 * and offer-note text views, and refreshes PharmacyAdapter. The adapter draws one row per offer,
 * hides empty fields and opens the offer URL on tap. onStop cancels a running task and closes its
 * dialog.
 */
package com.alririx.pillmanager.pharmacyoffers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.alririx.pillmanager.entity.Phrmacyoffersentity;
import com.alririx.pillmanager.parsers.pharmacyoffersparsing;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Pharmacyoffers extends BottomBar implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Activity reference
	 */
	private Pharmacyoffers activity;

	/**
	 * Asynchronous http request task
	 */
	private ListPharmacyOfferTask listPharmacyTask;

	/**
	 * List view for pharmacy and Adpater
	 */
	private ListView lvPharmacy;
	private PharmacyAdapter adapter;

	/**
	 * widgets
	 */
	TextView tvslectmupharmacynote;
	TextView tvTitle, tvPharmacynote;

	/**
	 * Array list for hold pharmacy offers
	 */
	public static Phrmacyoffersentity phrmacyoffers;
	/**
	 * The background task's results are added to this list on the UI thread and the adapter reads
	 * it. The list is replaced only before a new fetch starts.
	 */
	private ArrayList<Phrmacyoffersentity> arrPharmaciesoffers = new ArrayList<Phrmacyoffersentity>();
	/**
	 * Created in onCreate and used to post notifyAdapter back onto the UI thread.
	 */
	private Handler handler;

	/**
	 * Prefixed to every price shown in the list; set in mappingWidgets from
	 * SelectCountry.countryId.
	 */
	public String selectedCountryCurrencySymbol = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must be assigned before mappingWidgets, which passes activity to UDF and to the adapter.
		activity = this;
		UDF.trackScreenName(Tags.TrackScreen.PHARMACY_OFFER_SCREEN, this);
		setContentView(R.layout.pharmacyservies);
		handler = new Handler();

		mappingWidgets();
		registerBaseActivityReceiver();

		tvTitle.setTypeface(UDF.getTypeface(activity));

		/**
		 * Set Page title
		 */
		tvTitle.setText(getResources()
				.getString(R.string.Home8_Pharmacyoffer));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header runs on each resume, so it always shows the current selected-pharmacy
		// preference values.
		FindHeaderView(activity);

		/**
		 * 1. if it is first time then help screen is visible otherwise next
		 * step will be executed
		 */
		if (UDF.getPreference(activity).getBoolean(
				"PharmacyOffersHelp", true)) {
			/**
			 * Help screen
			 */
			Intent intent = new Intent(this, HelpScreen.class);
			// The classname extra tells HelpScreen which screen's help to display.
			intent.putExtra("classname",
					"PharmacyOffers");
			startActivity(intent);
			UDF.setAnimation_B_T(activity);
		} else if (arrPharmaciesoffers.size() <= 0) {
			/**
			 * Fetch offers of the selected pharmacy
			 */
			if (UDF.checkInternetConnection(activity)) {
				// A fresh list replaces the old one before fetching. The adapter reads the field
				// on every call, so it picks up the new list. A fetch that returns nothing leaves
				// the list empty, so the next resume fetches again.
				arrPharmaciesoffers = new ArrayList<Phrmacyoffersentity>();
				listPharmacyTask = new ListPharmacyOfferTask();
				listPharmacyTask.execute();
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable),
						activity);
			}
		} else {

			if (arrPharmaciesoffers.size() == 0) {
				tvslectmupharmacynote.setVisibility(View.VISIBLE);
				tvPharmacynote.setVisibility(View.GONE);
			} else {
				tvslectmupharmacynote.setVisibility(View.GONE);
				tvPharmacynote.setVisibility(View.VISIBLE);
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

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is released before the activity is torn down.
		this.unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Mapping All the required views with Variable
	 */
	@Override
	public void mappingWidgets() {
		super.mappingWidgets();
		selectedCountryCurrencySymbol = UDF.getSelectedCountrySymbol(activity,
				SelectCountry.countryId);
		// The title set here is replaced by the R.string.Home8_Pharmacyoffer text that onCreate
		// sets afterwards.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.titlePharmacyServies));

		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		tvPharmacynote = (TextView) findViewById(R.id.tvPharmacynote);

		// Pharmacylist
		adapter = new PharmacyAdapter();
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);
		lvPharmacy.setAdapter(adapter);

		tvslectmupharmacynote = (TextView) findViewById(R.id.tvslectmupharmacynote);
		tvslectmupharmacynote.setText(getResources().getString(
				R.string.alert_no_pharmacy_offers));

		tvPharmacynote.setText(getResources().getString(
				R.string.label_Pharmacyoffer_note));

		UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));
		// These bottom-bar buttons are fields inherited from BottomBar and are hidden on this
		// screen.
		btn_setciticallimit.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);
	}

	@Override
	protected void FindHeaderView(Activity activity) {
		// Chooses between the registered and unregistered header layouts, using the selected
		// pharmacy's name and register flag stored in preferences.
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable(
				"imghomemiddlebarregister", this.activity));
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);

		UDF.textviewtypefont(text_header_name, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_Address, UDF.getTypeface(activity));
		UDF.textviewtypefont(text_header_postcode, UDF.getTypeface(activity));
		ApplicationPreferences
				.getValue("selected_pharmacy_Registerflag",
						this.activity);
		String rFlag = ApplicationPreferences.getValue(
				"selected_pharmacy_Registerflag", this.activity);
		String name = ApplicationPreferences.getValue(
				"selected_pharmacy_name", this.activity);

		// The unregistered header appears only when both the name and the register flag are empty.
		// A non-empty name with an empty flag still shows the registered header with name, address
		// and postcode.
		if (!(name != null && !TextUtils.isEmpty(name))
				&& !(rFlag != null && !TextUtils.isEmpty(rFlag))) {
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		} else {
			layregisterHeader.setVisibility(View.VISIBLE);
			layunregisterHeader.setVisibility(View.GONE);
			text_header_name.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_name", activity));
			text_header_Address.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_address", activity));
			text_header_postcode.setText(ApplicationPreferences.getValue(
					"selected_pharmacy_postcode", activity));
		}
	}

	/**
	 * 
	 * Pharmacy listview adapter class
	 * 
	 */
	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrPharmaciesoffers.size();
		}

		@Override
		public Object getItem(int position) {
			return arrPharmaciesoffers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled, so each field's visibility is set again for every row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The row data is read before the view is inflated or recycled, so every bind uses the
			// offer at the current position.
			final Phrmacyoffersentity pharmacyoffer = arrPharmaciesoffers.get(position);
			String pName = pharmacyoffer.getProductname();
			String pprice = pharmacyoffer.getPrice();
			String pstartdate = pharmacyoffer.getStartdate();
			String penddate = pharmacyoffer.getEnddate();

			/*
			 * For reusing view
			 */
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				view = inflater.inflate(R.layout.pharmacyoffer_row, null);
			}
			/*
			 * For set data
			 */
			if (arrPharmaciesoffers.size() <= 0) {

				UDF.showDialog(getString(R.string.Resiterserviesnorecord),
						activity);
			}

			TextView tvpharmacyofferprodectname = (TextView) view
					.findViewById(R.id.tvpharmacyofferprodectname);
			// Each field is shown only when it is non-null and non-empty. Because rows are
			// recycled, the GONE branch is needed, or a previous row's text would stay visible.
			if (pName != null && !TextUtils.isEmpty(pName)) {
				tvpharmacyofferprodectname.setText(pName);
				tvpharmacyofferprodectname.setVisibility(View.VISIBLE);
			} else {
				tvpharmacyofferprodectname.setVisibility(View.GONE);
			}

			TextView tvpharmacyofferprice = (TextView) view
					.findViewById(R.id.tvpharmacyofferprice);
			if (pprice != null && !TextUtils.isEmpty(pprice)) {

				// The price text is the currency symbol followed directly by the server value,
				// with nothing in between.
				tvpharmacyofferprice
						.setText(selectedCountryCurrencySymbol + pprice);
				tvpharmacyofferprice.setVisibility(View.VISIBLE);
			} else {
				tvpharmacyofferprice.setVisibility(View.GONE);
			}

			TextView tvptvpharmacyofferstartdate = (TextView) view
					.findViewById(R.id.tvpharmacyofferstartdate);
			if (pstartdate != null && !TextUtils.isEmpty(pstartdate)) {
				tvptvpharmacyofferstartdate.setText(pstartdate);
				tvptvpharmacyofferstartdate.setVisibility(View.VISIBLE);
			} else {
				tvptvpharmacyofferstartdate.setVisibility(View.GONE);
			}

			TextView tvpharmacyofferenddate = (TextView) view
					.findViewById(R.id.tvpharmacyofferenddate);
			if (penddate != null && !TextUtils.isEmpty(penddate)) {
				tvpharmacyofferenddate.setText(penddate);
				tvpharmacyofferenddate.setVisibility(View.VISIBLE);
			} else {
				// A missing end date hides the end-date view.
				tvpharmacyofferenddate.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled row opens the URL of its
			// current offer. Offers without a URL do nothing on tap.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (pharmacyoffer.getUrl() != null
							&& !TextUtils.isEmpty(pharmacyoffer.getUrl())) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(pharmacyoffer.getUrl())));
					}
				}
			});

			return view;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling while the task runs means onPostExecute is skipped, so the progress dialog is
		// dismissed here.
		if (listPharmacyTask != null && !listPharmacyTask.isCancelled()) {
			listPharmacyTask.cancel(true);
			listPharmacyTask.dialog.dismiss();
		}
	}

	/**
	 * Refreshes the list when posted through handler after offers have been added.
	 */
	Runnable notifyAdapter = new Runnable() {

		@Override
		public void run() {

			adapter.notifyDataSetChanged();

		}
	};

	/**
	 * Fetch offers of the selected pharmacy from server
	 */
	private class ListPharmacyOfferTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Show dialog till request complete
		 */
		private final ProgressDialog dialog = new ProgressDialog(activity);

		/**
		 * Offers parsed in the background, added to the shown list on the UI thread
		 */
		private final ArrayList<Phrmacyoffersentity> loadedOffers = new ArrayList<Phrmacyoffersentity>();

		/**
		 * Show progress dialog before request processing
		 */
		@Override
		protected void onPreExecute() {
			String message = getResources().getString(
					R.string.loading_please_wait);
			dialog.setMessage(message);
			// Cannot be dismissed by the user; only onPostExecute or onStop closes it.
			dialog.setCancelable(false);
			dialog.show();
		};

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ArrayList<NameValuePair> nvpPair = new ArrayList<NameValuePair>();
				// A non-empty selected_pharmacy_id wins, and a non-empty pharmacyid is the
				// fallback. If both are empty, no PharmacyID is sent. "0" is sent only if building
				// the pair throws.
				String pharmacyidzzz = ApplicationPreferences.getValue(
						"selected_pharmacy_id", Pharmacyoffers.this);

				String pharmacyidstroppedfile = ApplicationPreferences
						.getValue("pharmacyid", Pharmacyoffers.this);

				try {

					if (pharmacyidzzz != null && pharmacyidzzz.length() > 0) {
						nvpPair.add(new BasicNameValuePair(
								"PharmacyID",
								pharmacyidzzz));
					} else if (pharmacyidstroppedfile != null
							&& pharmacyidstroppedfile.length() > 0) {
						nvpPair.add(new BasicNameValuePair(
								"PharmacyID",
								pharmacyidstroppedfile));
					}
				} catch (Exception e) {
					nvpPair.add(new BasicNameValuePair(
							"PharmacyID", "0"));
				}

				// Web access
				ArrayList partlist;
				partlist = (ArrayList) UDF.Function_comansendingPart(Pharmacyoffers.this, nvpPair);
				// The parts built by UDF from nvpPair are sent to the offers URL, and a null
				// stream means no response was obtained.
				InputStream stream = HttpHelper.getResponseStream(partlist,
						URLS.MyPHARMACYOFFERS_URL, activity);
				if (stream != null) {
					// The parser appends to a task-local list; it is added to the shown list in
					// onPostExecute on the UI thread.
					pharmacyoffersparsing.pharmacyofferparsermethod(stream,
							loadedOffers);
				} else if (stream == null) {
					// doInBackground runs off the UI thread, so the error dialog has to be shown
					// through runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UDF.showDialog(
									getString(R.string.error_internetnotavailable),
									activity);
						}
					});
				}

			} catch (Exception wex) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Results are applied only while the progress dialog is still open.
			if (dialog.isShowing()) {
				dialog.dismiss();
				arrPharmaciesoffers.addAll(loadedOffers);
				if (arrPharmaciesoffers.size() == 0) {
					tvslectmupharmacynote.setVisibility(View.VISIBLE);
					tvPharmacynote.setVisibility(View.GONE);
				} else {
					tvslectmupharmacynote.setVisibility(View.GONE);
					tvPharmacynote.setVisibility(View.VISIBLE);
					// Both the posted runnable and runOnUiThread call notifyDataSetChanged on the
					// same adapter after the offers are appended.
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
}
