/*
 * Drives one WheelView that edits a day, month or year field, one at a time, with `value` choosing
 * the field. The eight-argument chnagewheelsratus stores the caller's TextViews, buttons and edit
 * fields, scrolls toward the day button and loads the wheel for the selected field. The listener
 * then writes each wheel move back into that field's TextView. The adapters colour the starting
 * entry blue, the active field is red and the others black, and btn_status enables Prev/Next by
 * position. isValidDate checks a dd-MM-yyyy string strictly.
 */
package com.alririx.pillmanager.sideeffect;

import Akash.wheel.widget.OnWheelChangedListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.ArrayWheelAdapter;
import Akash.wheel.widget.adapters.NumericWheelAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateActivityside extends AppBaseActivity {
	Button btn_Prev,btn_done,btn_Next;
	SideEffect2 mActivity;
	EditText et_brochno,et_Manufacturer;
	int id;
	Button btn_DD, btn_MM, btn_YY;
	ScrollView scrollview;
	TextView Txt_DD, Txt_YY, Txt_MM;
	/** 1 for DD and 2 for MM and 3 for Yy */
	
	String[] months = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };
	Calendar calendar;
	WheelView wheelview;
	/**
	 * Wheel index for the field being edited: zero-based for day and month, but the year itself
	 * for the year wheel.
	 */
	int curvalue = 0;
	int value = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	
	protected void mappingWidgets() {
		btn_Next=(Button)findViewById(R.id.btn_next);
		btn_Prev=(Button)findViewById(R.id.Btn_prev);
		btn_done=(Button)findViewById(R.id.Btn_done);
		wheelview = (WheelView) findViewById(R.id.wheelview);
		calendar = Calendar.getInstance();
		

	}
	
	
	/**
	 * A string such as "d-M-yyyy" (8 characters) fails the length test, and a day 31 in a 30-day
	 * month fails the strict parse.
	 */
	public boolean isValidDate(String inDate) {

		if (inDate == null)
			return false;

		// set the format to use as a constructor argument
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

		// The pattern is 10 characters long. The check rejects single-digit fields and trailing
		// text, which parse(String) would otherwise ignore.
		if (inDate.trim().length() != dateFormat.toPattern().length())
			return false;

		// With leniency off, out-of-range fields raise ParseException instead of rolling over into
		// the next month or year.
		dateFormat.setLenient(false);

		try {
			// parse the inDate parameter
			dateFormat.parse(inDate.trim());
		} catch (ParseException pe) {
			return false;
		}
		return true;
	}

	/**
	 * The views must be stored before the no-argument overload runs, since it reads Txt_DD, Txt_MM
	 * and Txt_YY.
	 */
	void chnagewheelsratus(TextView DD, TextView MM, TextView YY,
			Button btn_DD, Button btn_MM, Button btn_YY,EditText et_brochNo,EditText et_Manufact) {
		this.Txt_DD = DD;
		this.Txt_MM = MM;
		this.Txt_YY = YY;
		this.btn_DD = btn_DD;
		this.btn_MM = btn_MM;
		this.btn_YY = btn_YY;
		this.et_brochno=et_brochNo;
		this.et_Manufacturer=et_Manufact;
		focusOnView(btn_DD);
		chnagewheelsratus();
	}
	
	private final void focusOnView(final Button btn_day){
		 new Handler().post(new Runnable() {
	            @Override
	            public void run() {
	            	// Posted to a Handler so it runs on a later loop pass, when layout may have
	            	// given the button a bottom edge. The tag must hold integer text: a bottom of
	            	// 120 with tag "2" scrolls to y 240.
	            	scrollview.scrollTo(0, btn_day.getBottom()*Integer.parseInt(btn_day.getTag().toString()));
	            }
	        });
	}
	
	
	
	/**
	 * Day and month add 1 to the zero-based wheel index (index 4 gives "05"). The year index is
	 * used as is, because its adapter starts at 0.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (value == 1) {
				Txt_DD.setText(String.valueOf(pad(wheel.getCurrentItem() + 1)));
			} else if (value == 2) {
				Txt_MM.setText(String.valueOf(pad(wheel.getCurrentItem() + 1)));
			} else if (value == 3) {
				Txt_YY.setText(String.valueOf(pad(wheel.getCurrentItem())));

			}

		}
	};

	void chnagewheelsratus() {

		if (value == 1) {

			// The placeholder "DD" means no day is chosen yet, so today's day is used; any other
			// text must parse as an integer.
			if (Txt_DD.getText().toString().equalsIgnoreCase("DD"))
				curvalue = calendar.get(Calendar.DAY_OF_MONTH) - 1;
			else
				curvalue = Integer.valueOf(Txt_DD.getText().toString()) - 1;
			DateNumericAdapter datenumericvalue = new DateNumericAdapter(this,
					1, 31, curvalue);
			wheelview.setViewAdapter(datenumericvalue);
			wheelview.setCurrentItem(curvalue);
			Txt_DD.setText(String.valueOf(pad(curvalue + 1)));
			chnagecolur(Txt_DD, Txt_MM, Txt_YY);
		} else if (value == 2) {
			// Calendar.MONTH is already zero-based, so it needs no -1, unlike a typed month.
			if (Txt_MM.getText().toString().equalsIgnoreCase("MM"))
				curvalue = calendar.get(Calendar.MONTH);
			else
				curvalue = Integer.valueOf(Txt_MM.getText().toString()) - 1;

			DateArrayAdapter datearrayadpater = new DateArrayAdapter(this,
					months, curvalue);

			wheelview.setViewAdapter(datearrayadpater);
			wheelview.setCurrentItem(curvalue);
			Txt_MM.setText(String.valueOf(pad(curvalue + 1)));
			chnagecolur(Txt_MM, Txt_YY, Txt_DD);
		} else if (value == 3) {

			if (Txt_YY.getText().toString().equalsIgnoreCase("YY"))
				curvalue = calendar.get(Calendar.YEAR);
			else
				curvalue = Integer.valueOf(Txt_YY.getText().toString());

			// A range of 0 to 9999 makes each wheel index equal to its year, so the year can be
			// used directly as the current item.
			NumericWheelAdapter year = new DateNumericAdapter(this, 0, 9999,
					curvalue);

			wheelview.setViewAdapter(year);
			wheelview.setCurrentItem(curvalue);
			Txt_YY.setText(String.valueOf(pad(curvalue)));
			chnagecolur(Txt_YY, Txt_MM, Txt_DD);
		}
		wheelview.addChangingListener(listener);
		btn_status();
	}

	/**
	 * 7 gives "07"; 12 and four-digit years are returned unchanged.
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * getItem records the index about to be drawn before super.getItem builds the view.
	 * configureTextView then compares it with the starting value and colours only that entry blue.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				// ARGB value: fully opaque blue.
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(UDF.getTypeface(mActivity),
					Typeface.BOLD);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Same highlighting as DateNumericAdapter, but it shows month names, and currentValue is the
	 * zero-based month index.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(UDF.getTypeface(mActivity),
					Typeface.BOLD);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Marks the active field red and resets the two others to black, so only one field is
	 * highlighted at a time.
	 */
	protected void chnagecolur(TextView changeTextView, TextView no_chnagefont,
			TextView no_chnagefont2) {
		changeTextView.setTextColor(getResources().getColor(R.color.red_fonts));
		chnagebackcolur(no_chnagefont);
		chnagebackcolur(no_chnagefont2);

	}

	protected void chnagebackcolur(TextView no_chnagefont) {
		no_chnagefont.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Day is the first field and year the last, so Prev is off on day, Next is off on year, and
	 * month allows both.
	 */
	private void btn_status() {
		if (value == 1) {
			btn_Next.setEnabled(true);
			btn_Prev.setEnabled(false);
		} else if (value == 3) {
			btn_Next.setEnabled(false);
			btn_Prev.setEnabled(true);
		} else {
			btn_Next.setEnabled(true);
			btn_Prev.setEnabled(true);

		}
	}

	/**
	 * Walks the view tree depth-first and applies the same focusable and enabled state to every
	 * descendant. requestFocus is called on each view, even when disabling.
	 */
	protected void enableDisableView(View view, boolean enabled) {
		view.setFocusable(enabled);
		view.requestFocus();
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}
}
