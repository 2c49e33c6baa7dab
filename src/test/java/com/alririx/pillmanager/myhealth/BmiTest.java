/*
 * Walks the BMI screen: the advert and its link, the graph refusing to open with no readings, the
 * height and weight pickers, the rating and value shown on save, the stored row, the graph once
 * two readings exist, and the history list with its CSV. pick opens a field's picker, switches its
 * unit if asked, sets the two wheels and saves.
 */
package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.myhealth.HealthSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Akash.wheel.widget.WheelView;

/** BMI readings, their graph and history, and the BMI advert. */
@RunWith(RobolectricTestRunner.class)
public class BmiTest {

	/** Opens the picker of the field, turns its two wheels and saves. */
	static void pick(BMIReading screen, int field, int unitButton, int whole, int part) {
		click(screen, field);
		// A unitButton of 0 keeps the picker's current unit; any other id is clicked first to
		// switch units.
		if (unitButton != 0) {
			click(screen, unitButton);
		}
		((WheelView) screen.findViewById(R.id.wheel_bmifirst)).setCurrentItem(whole);
		((WheelView) screen.findViewById(R.id.wheel_bmisecond)).setCurrentItem(part);
		click(screen, R.id.btnbmisavedate);
	}

	@Test
	public void readingsInBothUnitsAreRatedGraphedListedAndMailed() throws Exception {
		MyHealth health = myHealth();
		click(health, R.id.LL_Health_BMIreadingicon);
		BMIReading screen = open(health, BMIReading.class);
		TextView advert = (TextView) screen.findViewById(R.id.tvbanner);
		await(() -> advert.getText().length() > 0);
		assertEquals("Talk to your pharmacist about our free weight management programme.", advert.getText().toString());
		advert.performClick();
		assertEquals("http://www.healthy-steps.example/weight", started(screen, Intent.ACTION_VIEW).getDataString());
		click(screen, R.id.btn_Graphview);
		assertEquals(text(R.string.alert_text_Not_Enough_Record_For_Graph_bmi), dialog());

		click(screen, R.id.btn_plusrecord);
		click(screen, R.id.btnAddbloodpressure);
		assertEquals(text(R.string.error_enterbmi_Height), dialog());
		// height in metres, weight in stones: 1.75 m and 11 st (69.9 kg)
		pick(screen, R.id.ed_bmiheight, 0, 1, 75);
		click(screen, R.id.btnAddbloodpressure);
		assertEquals(text(R.string.error_enterbmi_Weight), dialog());
		pick(screen, R.id.ed_bmiweight, R.id.btn_imperical, 11, 0);
		assertEquals("11 st 0 lbs", ((TextView) screen.findViewById(R.id.ed_bmiweight)).getText().toString());
		click(screen, R.id.btnAddbloodpressure);
		later();
		// 69.9 kg divided by 1.75 m squared (3.0625) is 22.8, which is rated Normal.
		assertEquals("Normal 22.8", dialog());
		// Height and weight are stored as metric text whatever unit was picked, and gender reads
		// Male.
		assertEquals("Male|1 m,75 cm|69 kg,9 gm|22.8\n", rows("SELECT gender, height, weight, bmi_calculation FROM bmi", "\n"));

		click(screen, R.id.btnbmidone);
		screen = open(screen, BMIReading.class);
		click(screen, R.id.btn_plusrecord);
		pick(screen, R.id.ed_bmiheight, 0, 1, 60);
		pick(screen, R.id.ed_bmiweight, 0, 90, 0);
		click(screen, R.id.btnAddbloodpressure);
		later();
		// 90 kg divided by 1.60 m squared (2.56) is 35.16, rounded to 35.2 and rated Obese.
		assertEquals("Obese 35.2", dialog());

		click(screen, R.id.btn_Graphview);
		GraphViewBmi graph = open(screen, GraphViewBmi.class);
		// With two readings the graph screen opens and puts a GraphicalView as the first child of
		// chart_container1.
		assertTrue(((ViewGroup) graph.findViewById(R.id.chart_container1)).getChildAt(0) instanceof GraphicalView);

		click(screen, R.id.rb_bmihistory);
		BMIHistory history = open(screen, BMIHistory.class);
		// Four history rows are shown for the two readings.
		assertEquals(4, ((ListView) history.findViewById(R.id.lvHostory)).getAdapter().getCount());
		click(history, R.id.btnSend);
		String csv = attachment(history, started(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// In the CSV, height and weight are in metres and kilograms, and the rating and BMI value
		// are joined by two spaces.
		assertTrue(csv, csv.contains(",1.75,69.9,Normal  22.8,") && csv.contains(",1.60,90.0,Obese  35.2,"));
	}
}
