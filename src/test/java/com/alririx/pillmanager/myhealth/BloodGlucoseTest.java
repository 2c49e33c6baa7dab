/*
 * Exercises the blood glucose screen: the advert text and its link, the critical maximum set by
 * dragging the range slider, a reading in mmol/l above that maximum, and the history list with its
 * CSV mail attachment. A second test runs under the German default locale, where the decimal mark
 * is a comma. It checks that switching units back and forth keeps 5.5 mmol/l unchanged. unit opens
 * the unit drop-down and clicks the row at the given place.
 */
package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.myhealth.HealthSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blood glucose readings, their history and mail, and the blood glucose advert. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseTest {

	/** Picks the unit at this place of the unit drop-down. */
	private static void unit(BloodGlucose screen, int position) {
		// The drop-down list is looked up only after this layout is clicked.
		click(screen, R.id.LinearLayout05);
		ListView units = (ListView) screen.pw.getContentView().findViewById(R.id.dropDownList);
		// getView builds the row for that position, and performClick runs its click handler, which
		// picks the unit.
		units.getAdapter().getView(position, null, units).performClick();
	}

	@Test
	public void aReadingInMmolPastTheLimitIsAlertedListedAndMailed() throws Exception {
		MyHealth health = myHealth();
		click(health, R.id.LL_Health_BloodGlucoseicon);
		BloodGlucose screen = open(health, BloodGlucose.class);
		TextView advert = (TextView) screen.findViewById(R.id.tvbanner);
		// The advert text arrives later than the screen opens, so the test waits until it is
		// non-empty.
		await(() -> advert.getText().length() > 0);
		assertEquals("Test strips and lancets at member prices.", advert.getText().toString());
		advert.performClick();
		assertEquals("http://www.healthy-steps.example/diabetes", started(screen, Intent.ACTION_VIEW).getDataString());

		// the maximum dragged down to 180 mg/dl, shown also in mmol/l
		click(screen, R.id.btn_setciticallimit);
		slide(screen, R.id.llRange, 1, 600, 600, 180);
		// After the drag, the second maximum field shows 180 mg/dl converted to 9.99 mmol/l.
		assertEquals("9.99", ((TextView) screen.findViewById(R.id.txt_max_1)).getText().toString());
		click(screen, R.id.btnAddgl);
		later();
		// The limit is kept in mg/dl as the string "180" under BGLEVELMAXLIMIT.
		assertEquals("180", UDF.getPreference(screen).getString(Tags.BGLEVELMAXLIMIT, null));

		// The reading is entered on the BloodGlucose instance started after the limit was saved.
		screen = open(screen, BloodGlucose.class);
		click(screen, R.id.btn_plusrecord);
		click(screen, R.id.btnAddbloodpressure);
		// With the level empty, saving shows the empty-level error; later only one row is found in
		// blood_glucose.
		assertEquals(text(R.string.error_enterblood_glucose_level), dialog());
		// the unit chosen from its drop-down: 11 mmol/l is 198 mg/dl
		click(screen, R.id.LinearLayout05);
		ListView units = (ListView) screen.pw.getContentView().findViewById(R.id.dropDownList);
		units.getAdapter().getView(1, null, units).performClick();
		type(screen, R.id.ed_glucoselevel, "11");
		click(screen, R.id.btnAddbloodpressure);
		later();
		// 198 mg/dl is above the 180 limit, so the max-limit alert shows. The row is still stored
		// with the value and unit as typed and the meal type Fasting.
		assertEquals(text(R.string.Alert_Text_msg_Limit_Max_GL_level_Limit), dialog());
		assertEquals("11|Fasting|mmol/l\n", rows("SELECT blood_glucose_leve, meal_type, unit FROM blood_glucose", "\n"));

		click(screen, R.id.rb_bloodpressurerhistory);
		BloodGlucoseHistory history = open(screen, BloodGlucoseHistory.class);
		// The history adapter reports two rows for the single stored reading.
		assertEquals(2, ((ListView) history.findViewById(R.id.lvHostory)).getAdapter().getCount());
		click(history, R.id.btnSend);
		String csv = attachment(history, started(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// The CSV line carries the value, the unit and the meal type in that order, separated by
		// commas.
		assertTrue(csv, csv.contains(",11,mmol/l,Fasting,"));
	}

	@Test
	public void aReadingWhereTheDecimalMarkIsACommaKeepsItsValueThroughBothUnits() throws Exception {
		// The default locale is saved here and restored in finally, so later tests do not run
		// under the German locale.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			MyHealth health = myHealth();
			click(health, R.id.LL_Health_BloodGlucoseicon);
			BloodGlucose screen = open(health, BloodGlucose.class);
			click(screen, R.id.btn_plusrecord);
			unit(screen, 1);
			// The value is typed with a dot even though the locale's decimal mark is a comma.
			type(screen, R.id.ed_glucoselevel, "5.5");
			// 99.1 mg/dl, then back to 5.5 mmol/l
			unit(screen, 0);
			unit(screen, 1);
			click(screen, R.id.btnAddbloodpressure);
			later();
			// After two conversions the stored value is back at 5.5 in mmol/l, with no drift and
			// no comma in the text.
			assertEquals("5.5|mmol/l\n", rows("SELECT blood_glucose_leve, unit FROM blood_glucose", "\n"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
