package com.alririx.pillmanager.myhealth;

import Akash.wheel.widget.OnWheelChangedListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.ArrayWheelAdapter;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.pillactivity.BMIReadingActivity;
import com.alririx.pillmanager.util.UDF;

/**
 * Height and weight pickers of the BMI reading screen: two wheels, the whole unit and its
 * fraction, filled with the unit labels below, and the moves between metric and imperial
 * positions. The labels are "number unit"; cm and in are two digits ("00 cm", "03 in") and gm is
 * a tenth of a kg, so "70 kg" with "5 gm" is 70.5 kg.
 */
public abstract class BMIPickerclass extends BMIReadingActivity {

	/** Selected positions of the first (whole unit) and the second (fraction) wheel. */
	protected int curpostion1, curpostion2;
	/** true while the height is picked, false while the weight is picked. */
	protected boolean Scale = true;
	/** true for metric units, false for imperial units. */
	protected boolean Scaletype = true;

	protected Button btn_mertic, btn_imperical, btnbmisavedate, btnbmicanceldate;

	/**
	 * Every list starts at 0 and steps by 1, so a position equals the number on its label;
	 * setPositions relies on that. Three metre labels cap heights at 2 m 99 cm.
	 */
	protected String[] arrMete = labels(0, 2, " m", false);
	protected String[] arrCms = labels(0, 99, " cm", true);
	protected String[] arrFeet = labels(0, 9, " ft", false);
	protected String[] arrInch = labels(0, 11, " in", true);
	/**
	 * kg 0 to 300 with gm 0 to 9 caps weights at 300.9 kg.
	 */
	protected String[] arrKg = labels(0, 300, " kg", false);
	protected String[] arrGram = labels(0, 9, " gm", false);
	protected String[] arrStone = labels(0, 47, " st", false);
	protected String[] arrPound = labels(0, 13, " lbs", false);

	private WheelView wheelfirst, wheelsecond;

	/**
	 * Keeps the positions in step with the wheels, so the save button reads what is shown.
	 */
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheelfirst) {
				curpostion1 = newValue;
			} else {
				curpostion2 = newValue;
			}
		}
	};

	/**
	 * The wheels are added to the picker container of the screen's layout.
	 */
	@Override
	protected void mappingWidgets() {
		// Runs first so the base screen's views are set up before the wheels are added.
		super.mappingWidgets();
		LinearLayout llPicker = (LinearLayout) findViewById(R.id.ll_checkbmipicker);
		// attachToRoot true adds the inflated wheels into llPicker.
		LayoutInflater.from(this).inflate(R.layout.bmipicker_wheels, llPicker, true);
		wheelfirst = (WheelView) findViewById(R.id.wheel_bmifirst);
		wheelsecond = (WheelView) findViewById(R.id.wheel_bmisecond);
		wheelfirst.addChangingListener(wheelListener);
		wheelsecond.addChangingListener(wheelListener);
	}

	/**
	 * Shows the two label lists on the wheels, at curpostion1 and curpostion2 (kept within the
	 * lists).
	 */
	protected void DataPikecommanmethod(String[] first, String[] second) {
		// The positions are kept first, since moving a wheel reports its new item to the listener.
		int lFirst = Math.max(0, Math.min(curpostion1, first.length - 1));
		int lSecond = Math.max(0, Math.min(curpostion2, second.length - 1));
		ArrayWheelAdapter<String> lFirstAdapter = new ArrayWheelAdapter<String>(this, first);
		lFirstAdapter.setTextSize(20);
		ArrayWheelAdapter<String> lSecondAdapter = new ArrayWheelAdapter<String>(this, second);
		lSecondAdapter.setTextSize(20);
		wheelfirst.setViewAdapter(lFirstAdapter);
		wheelsecond.setViewAdapter(lSecondAdapter);
		wheelfirst.setCurrentItem(lFirst);
		wheelsecond.setCurrentItem(lSecond);
		curpostion1 = lFirst;
		curpostion2 = lSecond;
	}

	/**
	 * Imperial to metric: feet and inches to m and cm while Scale is set, else stones and pounds
	 * to kg and gm.
	 */
	protected void ConvertFromImperialMetricTOForHeight(String first, String second) {
		if (Scale) {
			convertfeettometer(first, second);
		} else {
			convertstonetokilogam(first, second);
		}
	}

	/**
	 * Metric to imperial: m and cm to feet and inches while Scale is set, else kg and gm to
	 * stones and pounds.
	 */
	protected void ConvertFromMetricToImperialForHeight(String first, String second) {
		if (Scale) {
			// e.g. "1 m" and "80 cm": 180 / 2.54 = 70.87, rounded 71 in, shown as 5 ft 11 in.
			int lInches = Math.round((number(first) * 100 + number(second)) / 2.54f);
			setPositions(lInches / 12, lInches % 12, arrFeet, arrInch);
		} else {
			// Tenths of a kg to pounds: 1 lb is 4.5359237 tenths of a kg.
			int lPounds = Math.round((number(first) * 10 + number(second)) / 4.5359237f);
			setPositions(lPounds / 14, lPounds % 14, arrStone, arrPound);
		}
	}

	/**
	 * Sets the positions to the m and cm labels of the given feet and inches labels.
	 */
	protected void convertfeettometer(String feet, String inch) {
		// e.g. 5 ft 11 in = 71 in × 2.54 = 180.34, rounded 180, shown as 1 m 80 cm. Each move
		// rounds, so switching back and forth can drift.
		int lCms = Math.round((number(feet) * 12 + number(inch)) * 2.54f);
		setPositions(lCms / 100, lCms % 100, arrMete, arrCms);
	}

	/**
	 * Sets the positions to the kg and gm labels of the given stones and pounds labels.
	 */
	protected void convertstonetokilogam(String stone, String pound) {
		// e.g. 11 st 1 lb = 155 lb × 4.5359237 = 703.07, rounded 703, shown as 70 kg 3 gm, not the
		// 70.5 kg it came from.
		int lTenths = Math.round((number(stone) * 14 + number(pound)) * 4.5359237f);
		setPositions(lTenths / 10, lTenths % 10, arrKg, arrGram);
	}

	/**
	 * A value beyond the last whole label is shown as the largest value of the lists.
	 */
	private void setPositions(int whole, int part, String[] wholeLabels, String[] partLabels) {
		// e.g. 9 ft 11 in gives 302 cm, whole 3 ≥ 3 labels, shown as 2 m 99 cm; 47 st 13 lb gives
		// 304 kg, shown as 300 kg 9 gm.
		if (whole >= wholeLabels.length) {
			whole = wholeLabels.length - 1;
			part = partLabels.length - 1;
		}
		curpostion1 = whole;
		curpostion2 = part;
	}

	/** The number in front of a label, e.g. 3 for "03 in". */
	private static int number(String label) {
		// Takes the text before the first space; a label without a space throws.
		return Integer.parseInt(label.substring(0, label.indexOf(' ')));
	}

	private static String[] labels(int from, int to, String unit, boolean twoDigits) {
		String[] lLabels = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			lLabels[i - from] = (twoDigits ? UDF.pad(i) : String.valueOf(i)) + unit;
		}
		return lLabels;
	}
}
