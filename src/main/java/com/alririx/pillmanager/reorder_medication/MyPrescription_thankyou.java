/*
 * Confirmation screen shown after a prescription request. It reads the request type and
 * destination from intent extras, then shows one of four HTML messages with a shared footnote.
 * Back always leads to the home screen.
 */
package com.alririx.pillmanager.reorder_medication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.util.UDF;

public class MyPrescription_thankyou extends BottomBar {
	/**
	 * Stays 0 when "prescriptionType" is absent, which selects the repeat-prescription messages
	 * below.
	 */
	int reqType;
	/**
	 * Becomes -1 when the extra is absent, which falls into the doctor branch.
	 */
	int sendOrderTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thankyou_pillminder);

		registerBaseActivityReceiver();
		if (getIntent().hasExtra("prescriptionType")) {
			reqType = getIntent().getIntExtra("prescriptionType", 1);
		}
		sendOrderTo = getIntent().getIntExtra("sendorderto", -1);
		// Runs only after both extras are read, because it branches on them.
		mappingWidgets();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();
		TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
		// reqType 1 is a reorder; sendOrderTo 0 is the pharmacy
		if (reqType == 1) {
			if (sendOrderTo == 0) {
				// The string resources hold HTML, so Html.fromHtml renders their markup and the
				// footnote is appended to each of the four messages.
				tvInfo.setText(Html
						.fromHtml(getString(R.string.label_thankyou_reorder_pres_to_pharmacy)
								+ getString(R.string.welcome_thnakyou_footnote)));
			} else {
				tvInfo.setText(Html
						.fromHtml(getString(R.string.label_thankyou_reorder_pres_to_doctor)
								+ getString(R.string.welcome_thnakyou_footnote)));
			}
		} else {
			if (sendOrderTo == 0) {
				tvInfo.setText(Html
						.fromHtml(getString(R.string.label_thankyou_repeat_pres_to_pharmacy)
								+ getString(R.string.welcome_thnakyou_footnote)));
			} else {
				tvInfo.setText(Html
						.fromHtml(getString(R.string.label_thankyou_repeat_pres_to_doctor)
								+ getString(R.string.welcome_thnakyou_footnote)));

			}
		}
	
		// INVISIBLE hides the button but keeps its space in the layout.
		btnMore.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Starts the home screen and finishes this one instead of returning to the screen that
		// opened it.
		Intent mIntent = new Intent(MyPrescription_thankyou.this,
				HomeScreen.class);
		startActivity(mIntent);
		finish();
		UDF.setAnimation_T_B(MyPrescription_thankyou.this);
		super.onBackPressed();
	}
}
