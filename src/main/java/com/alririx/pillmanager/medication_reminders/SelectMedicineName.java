/*
 * Lets the user type or pick a medicine name and sends it back to the calling activity under the
 * "medName" extra with RESULT_OK. Once the field holds more than two characters, each edit queries
 * MedicationNamesHelper for matching names, replaces the list the inner adapter reads, and
 * refreshes the list view. Tapping a suggestion row returns that name at once. Save returns the
 * typed text only if it is not blank, and Back finishes without setting a result. A name in the
 * launching intent prefills the field, and the keyboard is requested after creation and hidden on
 * stop.
 */
package com.alririx.pillmanager.medication_reminders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper2.MedicationNamesHelper;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class SelectMedicineName extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * Key for both the incoming prefill name and the outgoing chosen name.
	 */
	public static final String MEDNAME = "medName";
	
	Button btnBack, btnSave;
	EditText etMedicineName;
	ListView lvMedicines;
	/**
	 * The lookup replaces this list instead of changing it, and the adapter reads the field on
	 * every call, so it sees each new list after notifyDataSetChanged.
	 */
	ArrayList<String> arrMedicineNames;
	private MedicineAdapter adapter;
	Activity activity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medicine_list);
		
		activity = this;
		arrMedicineNames = new ArrayList<String>();
		mappingWidgets();
		adapter = new MedicineAdapter();
		lvMedicines.setAdapter(adapter);
		lvMedicines.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int pos,long id) {
				if(arrMedicineNames.size() > 0)
				{
					// Setting the text fires afterTextChanged, so a picked name longer than two
					// characters runs the lookup again.
					etMedicineName.setText(arrMedicineNames.get(pos));
					int len = etMedicineName.length();
				    // Moves the cursor to the end of the inserted name.
				    Selection.setSelection(etMedicineName.getText(), len);
				}
			}
		});
		
		String strMedicineName = getIntent().getStringExtra(MEDNAME);
		if(strMedicineName != null)
			etMedicineName.setText(strMedicineName);
		
		etMedicineName.requestFocus();
		// Asks for the soft keyboard 200 ms later through the field's message queue rather than
		// directly inside onCreate.
		etMedicineName.postDelayed(new Runnable() {
		    public void run() {
		        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        if (keyboard != null) {
		            keyboard.showSoftInput(etMedicineName, 0);
		        }
		    }
		}, 200);
		// Matched by unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (keyboard != null) {
			keyboard.hideSoftInputFromWindow(etMedicineName.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	
	private void mappingWidgets() 
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		etMedicineName = (EditText) findViewById(R.id.etpostcodesearch);
		lvMedicines = (ListView) findViewById(R.id.lvMedicines);
		
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Must run after the buttons are looked up, because it sets their backgrounds.
		SDcardTouseResource();
		
		etMedicineName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// look up matching names once more than two characters are typed
				if(s.length() > 2){
					MedicationNamesHelper medicationHelper = new MedicationNamesHelper(activity);
					// A helper is opened and closed around every single query.
					medicationHelper.open();
					arrMedicineNames = medicationHelper.getMedicineNames(etMedicineName.getText().toString().trim());
					medicationHelper.close();
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		TextView tvmsg = (TextView) findViewById(R.id.tvmedicnelabelmsg);
		tvmsg.setTypeface(UDF.getTypeface(activity));
	}


	@Override
	public void onClick(View v) {

		if(v == btnBack)
		{
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else if(v == btnSave)
		{
			if(checkValidations())
			{
				Intent i = new Intent();
				// Sends the untrimmed text, even though validation checks the trimmed text.
				i.putExtra(MEDNAME, etMedicineName.getText().toString());
				setResult(RESULT_OK, i);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}
	
	private boolean checkValidations()
	{
		// Blank or whitespace-only input shows an error dialog and keeps the screen open.
		if(etMedicineName.getText().toString().trim().length() == 0)
		{
			UDF.showDialog(getString(R.string.error_enter_medicine_name), activity);
			return false;
		}else
			return true;
	}
	
	private void SDcardTouseResource(){

		// Index 0 holds the normal image and index 1 the pressed image. onTouch swaps between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", activity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", activity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", activity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", activity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(v == btnSave){

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		}else if(v == btnBack){

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the button still gets its click and
		// onClick runs after the image swap.
		return false;
	}
	
	private class MedicineAdapter extends BaseAdapter {

		/**
		 * Taken when the adapter is built in onCreate, after setContentView.
		 */
		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			// Zero until the first lookup, so the list starts empty.
			return arrMedicineNames.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMedicineNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final so this row's click listener captures its own name. A recycled row gets a new
			// listener on each bind, replacing the old one.
			final String strMedicineName = arrMedicineNames.get(position);
			if(convertView == null){
				// Inflated only when there is no recycled row to reuse. The text is set on every
				// bind either way.
				convertView = inflater.inflate(R.layout.service_row, null);
			}
			
			TextView tvMedName = (TextView)convertView.findViewById(R.id.tvServiceName);
			tvMedName.setText(strMedicineName);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra(MEDNAME, strMedicineName);
					setResult(RESULT_OK, i);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			
			return convertView;
		}
		
	}
}
