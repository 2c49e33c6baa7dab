/*
 * A settings screen with one toggle and a back button. The toggle stores the medicine_privacy
 * preference, which is on by default. Its state is loaded from preferences when the screen opens
 * and saved again on every click.
 */
package com.alririx.pillmanager.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ToggleButton;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

public class MedicinePrivacy extends AppBaseActivity implements View.OnClickListener {
	
	ToggleButton btnPasswordOnOff;
	Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medicineprivacy);
		
		registerBaseActivityReceiver();
		
		mappingWidgets();
	}

	@Override
	protected void onDestroy() {
		
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	private void mappingWidgets() {
		
		btnPasswordOnOff = (ToggleButton) findViewById(R.id.btnPasswordOnOff);
		// Defaults to true, so privacy stays on until the user switches it off.
		btnPasswordOnOff.setChecked(ApplicationPreferences.getBooleanValue("medicine_privacy", true , this));

		btnPasswordOnOff.setOnClickListener(this);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (v == btnBack) {
			
			onBackPressed();
		}
		else if (v == btnPasswordOnOff) {
			// ToggleButton flips its state before the click listener runs, so isChecked already
			// holds the new value being saved.
			ApplicationPreferences.setBooleanValue("medicine_privacy", btnPasswordOnOff.isChecked(), this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}
}
