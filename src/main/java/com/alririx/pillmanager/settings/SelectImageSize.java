/*
 * Lets the user choose one image-size option from the string-array resource and stores the chosen
 * index under "imagesize" in the preferences returned by UDF. onCreate loads the labels and the
 * saved index, then the inner adapter draws each label as a row whose radio button is checked when
 * its position equals selectedSize. Tapping a row or its radio button only changes selectedSize in
 * memory; Save writes it and leaves, while Back leaves without writing. The touch handler swaps
 * the two buttons' backgrounds between their resting and pressed drawables.
 */
package com.alririx.pillmanager.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class SelectImageSize extends AppBaseActivity implements
		OnClickListener, OnTouchListener {

	Button btnBack;
	Button btnSave;
	ListView lvImageOption;
	/**
	 * Position of the chosen row in arrComparessTypes, shared by the adapter's rows and the Save
	 * handler.
	 */
	int selectedSize;
	private String[] arrComparessTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectimagesize);
		UDF.trackScreenName(Tags.TrackScreen.CHANGE_IMAGE_SIZE_SCREEN, this);

		mappingWidgets();
		// Loaded before the adapter is attached, because getCount and getView read this array.
		arrComparessTypes = this.getResources().getStringArray(
				R.array.array_image_size);
		SharedPreferences sharedPref = UDF.getPreference(this);
		// With nothing saved, 2 checks the third label; a stored index at or beyond the array
		// length leaves no row checked.
		selectedSize = sharedPref.getInt("imagesize", 2);  
		ImageOptionAdapter adapter = new ImageOptionAdapter();
		lvImageOption.setAdapter(adapter);
		
		// Paired with the unregister call in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		lvImageOption = (ListView) findViewById(R.id.lvImageOption);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Must run after the findViewById calls above, since it sets backgrounds on both buttons.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			SelectImageSize.this.onBackPressed();

		} else if (v == btnSave) {
			UDF.trackEvent(Tags.appCatagory.SETTINGS,
					Tags.appAction.CHANGE_IMAGE_SIZE, this);
			SharedPreferences sharedPref = UDF.getPreference(v.getContext());
			Editor edit = sharedPref.edit();
			// commit writes synchronously, so the value is stored before the screen closes.
			edit.putInt("imagesize", selectedSize);
			edit.commit();

			SelectImageSize.this.onBackPressed();

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}

	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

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
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so onClick still fires after the background
		// swap.
		return false;
	}

	private class ImageOptionAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return arrComparessTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return arrComparessTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are recycled, so the checked state and listeners below are set on every call
			// rather than only when inflating.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.select_sound_listview_row, null);
			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			Button btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			// The row layout also serves the sound list, so its play button is hidden here.
			btnPlay.setVisibility(View.GONE);
			tvTitle.setText(arrComparessTypes[position]);
			tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			RadioButton rbSound = (RadioButton) convertView
					.findViewById(R.id.rbSound);

			if (selectedSize == position) {
				rbSound.setChecked(true);
			} else {
				rbSound.setChecked(false);
			}

			OnClickListener onClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The final position is captured per row; redrawing the list rechecks every
					// radio button, so only this row ends up checked.
					selectedSize = position;
					notifyDataSetChanged();
				}
			};
			
			rbSound.setOnClickListener(onClick);
			convertView.setOnClickListener(onClick);

			return convertView;
		}

	}

}
