package com.alririx.pillmanager.sideeffect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.entity.sideeffectclassentry;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

/**
 * Second step of the side-effect flow. It edits the per-medicine rows held in the shared
 * SideEffect1.arrsideeffectTimes list, and SideEffect1.RecordID decides whether a save inserts or
 * updates.
 */
public class SideEffect2 extends DateActivityside implements OnClickListener,OnTouchListener {
	String Tag = "SideEffect1";
	/** Page layout variables. */
	LinearLayout LL_bottomview;
	LinearLayout listLayout;
	LinearLayout listviewcontainer;
	LinearLayout llviewcontaner;
	LayoutInflater inflater;
	/** Page button variables. */
	Button btnBack, btnSave;
	/** Side Effect variables. */
	sideeffectclassentry sideeffect = new sideeffectclassentry();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sideeffect2);
		mActivity=this;
		mappingWidgets();
		inflater = LayoutInflater.from(mActivity);
		// register broadcast receiver
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy(), matching the registration made in onCreate.
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rows are rebuilt on every resume from the shared list, so values typed earlier reappear
		// only if they were written back into that list.
		if (SideEffect1.arrsideeffectTimes.size() > 0) {
			populateList(SideEffect1.arrsideeffectTimes);
		} else {
			UDF.showDialog(getString(R.string.msg_no_medicine_history),mActivity);
		}
	}
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		UDF.textviewtypefont((TextView) findViewById(R.id.txt_sideeffect2),UDF.getTypeface(mActivity));
		//back & save buttons.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		//set click listener.
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		SDcardTouseResource();
		//set click listener of the date wheel bar buttons
		btn_Prev.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		btn_Next.setOnClickListener(this);
		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
		listviewcontainer = (LinearLayout) findViewById(R.id.listviewcontainer);
		LL_bottomview = (LinearLayout) findViewById(R.id.LL_bottomview);
		scrollview = (ScrollView) findViewById(R.id.scrollview02);
		listLayout = (LinearLayout) findViewById(R.id.ll_contentsideeffect);
	}
	/**
	 *  populate list of side effect into the sideeffect2 layout, alternative of adapter.
	 * @param list
	 */
	private void populateList(ArrayList<sideeffectclassentry> list) {
		// check if there are views then remove them.
		if (listLayout.getChildCount() > 0) {
			listLayout.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// loop for creating view for all objects.
		for (int i = 0; i < list.size(); i++) {
			// Reassigns the field on each pass, so after the loop it holds the last entry.
			sideeffect = list.get(i); // fetch sideeffect list object.
			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.sideeffect2_row, null);
			final EditText ed_sdeff = (EditText) v.findViewById(R.id.ed_sdeff); // batch number
			final EditText ed_sdeffmanu = (EditText) v.findViewById(R.id.ed_sdeffmanu); // Manufactacturer
			TextView medicineName = (TextView) v.findViewById(R.id.tvMedicineName);
			//click listeners uses for the DDMMYY wheel.
			final Button btnday = (Button) v.findViewById(R.id.btnday);
			final Button btnmonth = (Button) v.findViewById(R.id.btnmonth);
			final Button btnyear = (Button) v.findViewById(R.id.btnyear);
			// Each row's widgets are tagged with the row index as an Integer. The write-back code
			// finds the list entry by comparing this tag with the loop index.
			btnday.setTag(i);
			btnmonth.setTag(i);
			btnyear.setTag(i);
			ed_sdeff.setTag(i);
			ed_sdeffmanu.setTag(i);
			//DDMMYY textview final variables.
			final TextView Txt_day = (TextView) v.findViewById(R.id.Txt_day);
			final TextView Txt_month = (TextView) v.findViewById(R.id.Txt_month);
			final TextView Txt_year = (TextView) v.findViewById(R.id.Txt_year);
			Txt_day.setTag(i);
			Txt_month.setTag(i);
			Txt_year.setTag(i);
			medicineName.setText(sideeffect.getMedicinename());
			// The view id is replaced by the row index, so ids repeat across rows.
			medicineName.setId(i);
			listLayout.addView(v);
			//date is not empty then show it in the day, month and year fields
			if (sideeffect.getMedicinedate() != null && !TextUtils.isEmpty(sideeffect.getMedicinedate())) {
				Convertdateformate(Txt_day, Txt_month, Txt_year, sideeffect.getMedicinedate()); // split the date into its parts.
			}
			if (sideeffect.getMedicineBatchno() != null && !TextUtils.isEmpty(sideeffect.getMedicineBatchno())) {
				ed_sdeff.setText(sideeffect.getMedicineBatchno());
			}
			if (sideeffect.getManufacturer() != null && !TextUtils.isEmpty(sideeffect.getManufacturer())) {
				ed_sdeffmanu.setText(sideeffect.getManufacturer());
			}
			
			/**
			 * Click listener for the Day,Month,Year button. It shows the relative wheel on the screen.
			 */
			btnday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// value chooses the wheel: 1 is day, 2 is month, 3 is year. Next and Prev step
					// it up or down by one.
					value = 1;
					Visibilty(ed_sdeff, true);
					Visibilty(ed_sdeffmanu, true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year, btnday, btnmonth, btnyear, ed_sdeff,
							ed_sdeffmanu);
					// Disables the list while the wheel is open. Done re-enables it after a valid
					// date.
					enableDisableView(listviewcontainer, false);
				}
			});
			btnmonth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					value = 2;
					Visibilty(ed_sdeff, true);
					Visibilty(ed_sdeffmanu, true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year, btnday, btnmonth, btnyear, ed_sdeff,
							ed_sdeffmanu);
					enableDisableView(listviewcontainer, false);
				}
			});
			btnyear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					value = 3;
					Visibilty(ed_sdeff, true);
					Visibilty(ed_sdeffmanu, true);
					chnagewheelsratus(Txt_day, Txt_month, Txt_year, btnday, btnmonth, btnyear, ed_sdeff,
							ed_sdeffmanu);
					enableDisableView(listviewcontainer, false);
				}
			});
			//change text color of the edit text when user enter the text.
			ed_sdeff.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Red while the text is changing, then silver once the change is complete.
					ed_sdeff.setTextColor(getResources().getColor(R.color.red_fonts));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					ed_sdeff.setTextColor(getResources().getColor(R.color.silver_text));
					// Copies each edit into the shared list straight away, so it survives the row
					// rebuild on resume.
					Fill_edittextviewet_brochno(ed_sdeff);
				}
			});
			//change text color of the edit text when user enter the text.
			ed_sdeffmanu.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					ed_sdeffmanu.setTextColor(getResources().getColor(R.color.red_fonts));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					ed_sdeffmanu.setTextColor(getResources().getColor(R.color.silver_text));
					Fill_edittextviewet_Manufactacturer(ed_sdeffmanu);
				}
			});
		}
	}
	/**
	* get user entered batch number in the edit text and save it.
	* @param et_brochno_
	*/
	protected void Fill_edittextviewet_brochno(EditText et_brochno_) {
		// Keeps this field as the last edited batch box, which Done later reads.
		this.et_brochno = et_brochno_;
		for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++) {
			// Integer.equals(i) works here only because the tag was set from an autoboxed int.
			if ((this.et_brochno.getTag().equals(i))) {
				SideEffect1.arrsideeffectTimes.get(i).setMedicineBatchno(this.et_brochno.getText().toString());
			}
		}
	}
	/**
	* get user entered Manufacturer in the edit text and save it.
	* @param et_Manufacturer_
	*/
	protected void Fill_edittextviewet_Manufactacturer(EditText et_Manufacturer_) {
		this.et_Manufacturer = et_Manufacturer_;
		for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++) {
			if ((this.et_Manufacturer.getTag().equals(i))) {
				SideEffect1.arrsideeffectTimes.get(i).setManufacturer(this.et_Manufacturer.getText().toString());
			}
		}
	}
	/**
	 * split a date joined by "-" and show its padded parts in the day, month and year views.
	 * @param txt_day
	 * @param txt_month
	 * @param txt_year
	 * @param date
	 */
	private void Convertdateformate(TextView txt_day, TextView txt_month, TextView txt_year, String date) {
		// Expects exactly three numeric parts in day-month-year order, for example "5-3-2024"
		// gives day 5, month 3, year 2024. Fewer parts or non-digits throw.
		String dt[] = date.split("-");
		txt_day.setText("" + pad(Integer.valueOf(dt[0])));
		txt_month.setText("" + pad(Integer.valueOf(dt[1])));
		txt_year.setText("" + pad(Integer.valueOf(dt[2])));
	}
	/**
	 * Show /hide the layout container
	 * if flag true then hide the bottom bar and show the linear layout container
	 * else vice versa.
	 * @param picker_month2
	 * @param flag
	 */
	void Visibilty(EditText picker_month2, boolean flag) {
		// true opens the date wheel container and hides the bottom buttons. false restores them.
		// Each call toggles the soft keyboard.
		if (flag) {
			picker_month2.setClickable(false);
			LL_bottomview.setVisibility(View.GONE);
			llviewcontaner.setVisibility(View.VISIBLE);
		} else {
			picker_month2.setClickable(true);
			LL_bottomview.setVisibility(View.VISIBLE);
			llviewcontaner.setVisibility(View.GONE);
		}
		// Toggle the soft keyboard.
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_IMPLICIT, 0);
	}
	@Override
	public void onBackPressed() {
		// Finishes this screen and brings SideEffect1 back with CLEAR_TOP, so activities above it
		// are removed.
		Intent i = new Intent(SideEffect2.this, SideEffect1.class);
		finish();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		UDF.setAnimation_T_B(mActivity);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if (btnBack == v) {
			onBackPressed();
		} else if (btnSave == v) {
			/** save side effect into database. */
			Side_effectHelper csid = new Side_effectHelper(mActivity);
			csid.open();
			// A RecordID of 0 means the report has not been stored yet. The id returned by the
			// insert is kept, so later saves update that record. The add and update calls take the
			// comment and report flags in different orders.
			if (SideEffect1.RecordID == 0) {
				SideEffect1.RecordID = csid.AddSideeffect(SideEffect1.arrsideeffectTimes, SideEffect1.strcomment,
						SideEffect1.report_pharmacy, SideEffect1.report_Surgery);
			} else {
				csid.UpdateSideeffect(SideEffect1.RecordID, SideEffect1.arrsideeffectTimes, SideEffect1.report_pharmacy,
						SideEffect1.report_Surgery, SideEffect1.strcomment);
			}
			csid.close();
			Intent i = new Intent(SideEffect2.this, SideEffect3.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		} else if (btn_Next == v) { /** Next button moves to the next date wheel. */
			value = value + 1;
			chnagewheelsratus();
		} else if (btn_Prev == v) { /** previous button moves to the previous date wheel. */
			value = value - 1;
			chnagewheelsratus();
		} else if (btn_done == v) { /** Done button stores the chosen date and closes the wheels. */
			// Builds the date as DD-MM-YY, the same "-" format that Convertdateformate splits.
			String Date = Txt_DD.getText().toString() + "-" + Txt_MM.getText().toString() + "-"
					+ Txt_YY.getText().toString();
			if (isValidDate(Date)) {
				// Resets to the day wheel so the next picker opens on day.
				value = 1;
				Visibilty(et_brochno, false);
				Visibilty(et_Manufacturer, false);
				enableDisableView(listviewcontainer, true);
				chnagebackcolur(Txt_DD);
				chnagebackcolur(Txt_MM);
				chnagebackcolur(Txt_YY);
				for (int i = 0; i < SideEffect1.arrsideeffectTimes.size(); i++) {
					// Writes the date to the row whose day view carries the same index tag.
					if (Txt_DD.getTag().equals(i)) {
						SideEffect1.arrsideeffectTimes.get(i).setMedicinedate(Date);
					}
					if (et_brochno.getTag().equals(i)) {
						SideEffect1.arrsideeffectTimes.get(i).setMedicineBatchno(et_brochno.getText().toString()); 
					}
				}
				// Restarts this screen on top of itself with CLEAR_TOP and no animation, so the
				// rows are rebuilt from the updated list.
				Intent intent1 = new Intent(SideEffect2.this, SideEffect2.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				overridePendingTransition(0, 0);
			} else {
				UDF.showDialog(getString(R.string.msg_invalid_date),mActivity);
			}
		}
	}
	/**
	 * use for initialise the drawable like button background and hover.
	 */
	private void SDcardTouseResource() {
		// Index 0 is the normal background and index 1 is the pressed one. onTouch swaps between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returns false so the touch is not consumed and the click listener still fires.
		return false;
	}
}
