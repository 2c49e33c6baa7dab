/*
 * Shows a list of surgeries fetched from a server and lets the user pick one, save it and move to
 * the next screen of a flow. The search is either by postcode or county, or by latitude and
 * longitude, depending on the Typeclass passed in the "classobj" extra. When the list is empty,
 * onCreate starts a ListPharmacyTask, which fetches and parses one page in the background and
 * appends it to arrsurgery on the UI thread. Actiononfooter then shows or removes a "more" footer,
 * and tapping that footer fetches the next page. Row taps set selectedSurgeryId and
 * selectedSurgery, Save persists the choice through UDF, and FlowHelper records this screen's flow
 * position as 1 on resume and 0 when moving forward.
 */
package com.alririx.pillmanager.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.entity.Typeclass;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.parsers.surgeryparser;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.TermsAndConditions;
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

public class SelectMySurgery extends AppBaseActivity implements OnClickListener,OnTouchListener {
	private SelectMySurgery activity;
	private ListView lvPharmacy;
	private Button btnBack, btnSave, btnskip;
	/**
	 * Rows shown by the adapter. The list only grows, one fetched page at a time, until the back
	 * button clears it.
	 */
	public ArrayList<Pharmacy> arrsurgery;
	private PharmacyAdapter adapter;
	private Handler handler;
	private ListPharmacyTask listPharmacyTask;
	View footer;
	Typeclass typeclass = new Typeclass();
	/**
	 * Page number sent as "current_index". It starts at 0 and each footer tap raises it by one.
	 */
	public int current_index = 0;
	/**
	 * Set when a drawn row's id matches selectedSurgeryId, or when a row is tapped. Save refuses
	 * to continue while it is null.
	 */
	public Pharmacy selectedSurgery = null;
	String selectedSurgeryId;
	TextView tvTitle;
	TextView tv_pharmacydeatilemptylist;
	String Classname = "SelectMySurgery";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pharmacy);
		activity = this;
		UDF.trackScreenName(Tags.TrackScreen.SELECT_SURGERY_SCREEN, activity);
		// The country id falls back to the current static value when no preference is stored. It
		// later decides the empty-list text and the request parameters.
		SelectCountry.countryId = UDF.getPreference(activity).getInt(SelectCountry.pre_Countryname, SelectCountry.countryId);
		typeclass = (Typeclass) getIntent().getSerializableExtra("classobj");
		// Read from the "doctorId" preference, so a previously saved surgery shows as selected
		// when its row is drawn.
		selectedSurgeryId = UDF.getPreference(activity).getString("doctorId", "");

		if (arrsurgery == null)
			arrsurgery = new ArrayList<Pharmacy>();
		handler = new Handler();
		mappingWidgets();
		// A nonzero "flag" hides Skip. The same flag is passed to the flow helpers and chooses the
		// transition animations.
		if(getIntent().getIntExtra("flag", 0)!=0){
			btnskip.setVisibility(View.INVISIBLE);
			
		}
		if (arrsurgery.size() > 0) {
			handler.post(notifyAdapter);
			 runOnUiThread(new Runnable() {
		         public void run() {
		             adapter.notifyDataSetChanged();
		         }
		    });
			Actiononfooter();
		} else {

			if (arrsurgery == null)
				arrsurgery = new ArrayList<Pharmacy>();
			else
				arrsurgery.clear();

			// Without a connection only a dialog is shown, and the footer stays hidden because
			// Actiononfooter is not reached.
			if (UDF.checkInternetConnection(activity)) {

				listPharmacyTask = new ListPharmacyTask();
				listPharmacyTask.execute();
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
			}
		}

		UDF.SetTitlePostionNEffect(tvTitle, btnBack, UDF.getTypeface(activity), btnskip, btnSave);

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		this.registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		// A running fetch is cancelled when the screen goes away, and its dialog dismissed.
		final ListPharmacyTask task = this.listPharmacyTask;
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			// A cancelled AsyncTask does not run onPostExecute, so its dialog would otherwise stay
			// on screen.
			if (task.dialog.isShowing())
				task.dialog.dismiss();
		}
		this.unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	public void mappingWidgets() {

		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(activity);
		btnskip = (Button) findViewById(R.id.btnskip);
		btnskip.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		
		btnBack.setOnTouchListener(this);
		
		btnSave.setOnTouchListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.surgery_Select_Search));
		adapter = new PharmacyAdapter();
		lvPharmacy = (ListView) findViewById(R.id.lstPharmacy);

		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		addFooterView();
		lvPharmacy.setAdapter(adapter);
		btnBack.setTypeface(UDF.getTypeface(activity));
		btnskip.setTypeface(UDF.getTypeface(activity));
		tv_pharmacydeatilemptylist = (TextView) findViewById(R.id.txt_02);
		// Type 1 is the postcode or county search, whose message also depends on the country
		// check. Type 2 is the location search.
		if (typeclass.gettype() == 1) {
			if (UDF.compareIcreland(activity, SelectCountry.countryId)) {
				tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrydeatail_not_indicated_country));
			} else {
				tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrydeatail_not_indicated));
			}

		}
		if (typeclass.gettype() == 2) {
			tv_pharmacydeatilemptylist.setText(getString(R.string.label_Suergrylati_logi_not_indicated)
					);
		}
		// Fills the normal and pressed backgrounds that onTouch swaps between.
		SDcardTouseResource();

		UDF.textviewtypefont(tv_pharmacydeatilemptylist, UDF.getTypeface(activity));
		((LinearLayout) findViewById(R.id.laySearch)).setVisibility(View.GONE);

	}

	protected void onResume() {

		// Records this class in the flow path and marks it and "SearchMySurgery" as position 1.
		// NextStep sets both back to 0 before leaving.
		TermsAndConditions.Fill_FlowDatabasePath(activity, Classname, getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname, 1);
		ChangeFlowPotion("SearchMySurgery", 1);
		super.onResume();
	}

	private void ChangeFlowPotion(String classname, int pos) {
		// A helper is opened and closed for each update, so no database handle outlives the call.
		FlowHelper databaseHelper = new FlowHelper(activity);
		databaseHelper.open();
		databaseHelper.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0), pos);
		databaseHelper.close();

	}

	

		@Override
		public void onBackPressed() {
			// The previous screen comes from the flow data for classback. When it yields null,
			// this screen just finishes.
			Intent intent= TermsAndConditions.FlowData(activity, TermsAndConditions.classback, getIntent().getIntExtra("flag", 0));
					
		
			if (intent!= null)
				startActivity(intent);
			finish();
			
			// The list is emptied so the rows are not reused if this instance is shown again.
			if (arrsurgery == null)
				arrsurgery = new ArrayList<Pharmacy>();
			else
				arrsurgery.clear();
			if (getIntent().getIntExtra("flag", 0) == 0) {
				UDF.setAnimation(activity);
			} else {
				UDF.setAnimation_T_B(activity);
			}
			super.onBackPressed();
		}
	
	
	/**
	 * Resets both flow positions, then starts the flow screen for the given class, either
	 * classskip or classnext. The animation direction depends on "flag".
	 */
	private void NextStep(String classname)
	{
		ChangeFlowPotion(Classname, 0);
		ChangeFlowPotion("SearchMySurgery", 0);
    	    
    	Intent intent= TermsAndConditions.FlowData(activity, classname, getIntent().getIntExtra("flag", 0));
		if (intent!= null)
			startActivity(intent);
		finish();
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.setAnimation(activity);
		} else {
			UDF.setAnimation_B_T(activity);
		}

	}

	@Override
	public void onClick(View v) {
		// Separate ifs are used rather than else-if, but a view can match only one of the three
		// buttons.
		if (btnskip == v) {

			NextStep(TermsAndConditions.classskip);

		}
		if(v==btnBack)
		{
			onBackPressed();
		}
		if (btnSave == v) {
			UDF.trackEvent(Tags.appCatagory.SELECT_SURGERY, Tags.appAction.SAVE_SELECTED_SURGERY, activity);
			// Saving needs a selected row. Without one, a "please select" dialog is shown and the
			// screen stays.
			if (selectedSurgery != null && selectedSurgeryId != null) {
				UDF.SaveSurgeryFunctionlity(selectedSurgery, activity);
				
				NextStep(TermsAndConditions.classnext);
				
			} else {
				UDF.showDialog(getResources().getString(R.string.please_select_surgery), activity);
			}

		}
	}

	private void addFooterView() {

		footer = getLayoutInflater().inflate(R.layout.add_more_footer, null);

		// Focusable and clickable so the inflated footer itself receives taps.
		footer.setFocusable(true);
		footer.setClickable(true);

		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is raised before the fetch, so each tap asks for the next page, and
				// its rows are appended to arrsurgery rather than replacing them.
				current_index++;
				if (UDF.checkInternetConnection(activity)) {

					listPharmacyTask = new ListPharmacyTask();
					listPharmacyTask.execute();
				} else {
					UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
				}
			}
		});

		lvPharmacy.addFooterView(footer);

		// The footer stays hidden until Actiononfooter finds more rows to load.
		footer.setVisibility(View.GONE);

	}

	private void Actiononfooter() {

		// With 25 results in total and 10 loaded, the footer is shown. Once all 25 are loaded, or
		// none came back, it is removed, and nothing here adds it back.
		if (arrsurgery.size() == 0 || arrsurgery.size() == surgeryparser.totalPharmacy) {
			lvPharmacy.removeFooterView(footer);

		} else {
			footer.setVisibility(View.VISIBLE);
		}
		// An empty result hides Save and shows the not-found message chosen in mappingWidgets.
		if (arrsurgery.size() == 0) {
			btnSave.setVisibility(View.GONE);
			tv_pharmacydeatilemptylist.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.VISIBLE);
			tv_pharmacydeatilemptylist.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted from onProgressUpdate to redraw the list while parsing runs.
	 */
	Runnable notifyAdapter = new Runnable() {

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Fetches one page for current_index. It receives parser progress callbacks through
	 * OnUpdatePharmacy.
	 */
	private class ListPharmacyTask extends AsyncTask<Void, Void, Void> implements OnCancelListener, OnUpdatePharmacy {

		private final ProgressDialog dialog = new ProgressDialog(activity);

		/**
		 * Rows parsed in the background; they are added to arrsurgery on the UI thread.
		 */
		private final ArrayList<Pharmacy> parsed = new ArrayList<Pharmacy>();

		@Override
		protected void onPreExecute() {

			// this runs on UI thread

			final String loading = getResources().getString(R.string.loading_please_wait);
			this.dialog.setMessage(loading);
			// Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
			this.dialog.setCancelable(false);
			this.dialog.show();

			// Clears the shared parser flag for this fetch. It is checked again once the response
			// stream is open.
			PharmacyParser.isIntrupted = false;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				ArrayList<NameValuePair> arrlistParams = new ArrayList<NameValuePair>();

				// Type 1 sends the postcode under "county" or "post_code", depending on the
				// country check. Type 2 sends coordinates, and any other type sends neither.
				if (typeclass.gettype() == 1) {
					if (UDF.compareIcrelandForCountyDisplay(activity, SelectCountry.countryId))
					{
						arrlistParams.add(new BasicNameValuePair("county", typeclass.getpostcode()));
	
					}else
					{
					arrlistParams.add(new BasicNameValuePair("post_code", typeclass.getpostcode()));
					}
				} else if (typeclass.gettype() == 2) {

					arrlistParams.add(new BasicNameValuePair("latitude", String.valueOf(typeclass.getlatitude())));
					arrlistParams.add(new BasicNameValuePair("longitude", String.valueOf(typeclass.getlongitude())));
				}
				// The country code comes from the stored country id when the country check passes,
				// otherwise from "GB".
				if (UDF.compareIcreland(activity, SelectCountry.countryId)) {
					String country_code = UDF.getCodeFromCountryId(activity, SelectCountry.countryId);
					arrlistParams.add(new BasicNameValuePair("country_code", country_code));

				} else {
					arrlistParams.add(new BasicNameValuePair("country_code", "GB"));
				}

				arrlistParams.add(new BasicNameValuePair("current_index", String.valueOf(current_index)));
				
				// Replaces the list with the version UDF returns, which adds the common request
				// fields.
				arrlistParams				=(ArrayList<NameValuePair>) UDF.Function_comansendingPart(activity, arrlistParams);
				
				if (isCancelled() == false) {
					InputStream inStream = HttpHelper.getResponseStream(arrlistParams, URLS.SEARCH_Mysurgery_GROUP_URL,
							activity);
					// If interrupted or cancelled after connecting, the stream is closed unparsed
					// and no rows are added.
					if (PharmacyParser.isIntrupted || isCancelled()) {
						if (inStream != null)
							inStream.close();
					} else {
						// The parser fills a task-local list and calls updatePharmacy as rows
						// arrive. The rows are added to arrsurgery and the adapter refreshed
						// on the UI thread in onPostExecute.
						surgeryparser.surgeryPharmacy(inStream, parsed, this);
					}
				}

				return null;

			} catch (UnsupportedEncodingException e) {
				UDF.showToast(activity, getString(R.string.error_internetnotavailable));
			} catch (ClientProtocolException e) {
				UDF.showToast(activity, getString(R.string.error_internetnotavailable));
			} catch (Exception e) {
				UDF.showToast(activity, getString(R.string.msg_Server_Error));
			}

			// Every path returns null. Failures are reported only by the toasts above and leave
			// parsed empty or partly filled.
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			// Pages accumulate: two pages of 10 rows give 20 rows, and the next fetch asks for
			// page 2.
			arrsurgery.addAll(parsed);
			adapter.notifyDataSetChanged();

			// Actiononfooter runs only if the dialog is still showing at this point.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
				Actiononfooter();
			}

		}

		@Override
		public void onCancel(final DialogInterface dialog) {
			if (dialog != null)
				dialog.dismiss();
			this.cancel(true);
		}

		protected void onProgressUpdate(final Void... values) {

			super.onProgressUpdate(values);

			// Runs on the UI thread. arrsurgery changes only in onPostExecute, so this refresh
			// redraws the current rows.
			handler.post(notifyAdapter);
		}

		@Override
		public void updatePharmacy(int count) {
			// Called by the parser as rows arrive; the count is ignored.
			publishProgress();
		}

		@Override
		public void getTotalPharmacy(int count) {

		}
	}

	/**
	 * Reads arrsurgery directly, so every change to it needs notifyDataSetChanged. Item ids are
	 * row positions.
	 */
	private class PharmacyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrsurgery.size();
		}

		@Override
		public Object getItem(int position) {
			return arrsurgery.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position1, View convertView, ViewGroup parent) {
			final Pharmacy surgery = arrsurgery.get(position1);
			final String name = surgery.getName();
			final String address = surgery.getAddress();
			final String phone_no = surgery.getPhone();
			final String id = surgery.getId();
			final String postcode = surgery.getPostCode();
			final ArrayList<String> arrOpniningTime = surgery.getTimes();
			// Row views are recycled, so each field's visibility and text are set again for the
			// current surgery.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.pharmacy, null);

			}

			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

			if (name == null || TextUtils.isEmpty(name)) {
				tvName.setVisibility(View.GONE);
			} else {
				tvName.setText(name);
			}
			TextView tvName1 = (TextView) convertView.findViewById(R.id.tvName1);

			if (name == null || TextUtils.isEmpty(name)) {
				tvName1.setVisibility(View.GONE);
			} else {
				tvName1.setText(name);
			}
			TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			if (address == null || TextUtils.isEmpty(address)) {
				tvAddress.setVisibility(View.GONE);
			} else {
				tvAddress.setText(address);
				tvAddress.setVisibility(View.VISIBLE);
			}
			TextView tvpostcode = (TextView) convertView.findViewById(R.id.tvpostcode);
			if (postcode == null || TextUtils.isEmpty(postcode)) {
				tvpostcode.setVisibility(View.GONE);
			} else {
				tvpostcode.setText(postcode);
			}
			TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			TextView txtTagNumber = (TextView) convertView.findViewById(R.id.txt_tagnumber);

			if (phone_no == null || TextUtils.isEmpty(phone_no)) {
				txtTagNumber.setVisibility(View.GONE);
				tvNumber.setVisibility(View.GONE);
			} else {
				txtTagNumber.setVisibility(View.VISIBLE);
				tvNumber.setVisibility(View.VISIBLE);
				tvNumber.setText(phone_no);
			}
			txtTagNumber.setTextColor(getResources().getColor(R.color.low_dark_gray));
			tvNumber.setTextColor(getResources().getColor(R.color.low_dark_gray));

			// Whatever the checks above chose, only tvName1 ends up visible for the name.
			tvName1.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.GONE);
			LinearLayout llTimes = (LinearLayout) convertView.findViewById(R.id.llTimes);
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Removes opening-time rows left from a recycled view before adding one view per entry
			// in getTimes.
			if (llTimes.getChildCount() > 0) {
				llTimes.removeAllViews();
			}

			for (String text : arrOpniningTime) {
				TextView tvOpiningTime = (TextView) inflater.inflate(R.layout.tvopeningtime, null);
				tvOpiningTime.setText(text);
				llTimes.addView(tvOpiningTime);
			}

			final Button btnRadioButton = (Button) convertView.findViewById(R.id.btnRadioButton);
			// Drawing a row whose id matches selectedSurgeryId also sets selectedSurgery, which
			// restores a saved choice.
			if (id.equals(selectedSurgeryId)) {
				btnRadioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imgpharmacysurgeryselect));
				selectedSurgery = surgery;
			} else {

				btnRadioButton.setBackgroundResource(R.drawable.imgpharmacysurgeryunselect);
			}

			// Tapping the row or its radio button selects it. The full refresh redraws every radio
			// button, so only the chosen row is marked.
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					selectedSurgeryId = id;
					selectedSurgery = surgery;
					notifyDataSetChanged();
				}
			};
			convertView.setOnClickListener(onClickListener);
			btnRadioButton.setOnClickListener(onClickListener);

			return convertView;
		}

	}
	/**
	 * Loads the "active" and "hover" drawables by name and shows the active ones first.
	 */
	private void SDcardTouseResource() {
	
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",activity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",activity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",activity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",activity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}
	/**
	 * Swaps to the hover background on press and back on release. Returning false lets the click
	 * still reach onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
			if(v==btnSave)	
			{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
				
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);

			}
		} else if(v==btnBack)
		{

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
				
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				btnBack.setBackgroundDrawable(backDrawablearr[0]);

			}
		}
		return false;
	}
	
}
