/*
 * Drives the INR screen, reached from the health space, through Robolectric. The first test drags
 * the maximum limit up, then checks the errors for an empty reading, a missing dose and a lone
 * point. It then saves 3.8, which is above the new limit, and a 2.5 self-test reading, so that two
 * rows feed the graph, the history list and the mailed CSV. The second test repeats the limit
 * change under a German default locale and restores the previous locale in finally.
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
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.Locale;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** INR readings, their limits, graph, history and mail. */
@RunWith(RobolectricTestRunner.class)
public class InrTest {

	/**
	 * Opens a new record form and fills the reading and the dose without saving, so each caller
	 * chooses the place taken and presses save itself.
	 */
	static void add(INRReading screen, String reading, String dose) {
		click(screen, R.id.btn_plusrecord);
		type(screen, R.id.ed_inrreading, reading);
		type(screen, R.id.ed_inrdosages, dose);
	}

	@Test
	public void readingsAreCheckedAgainstTheLimitsGraphedListedAndMailed() throws Exception {
		MyHealth health = myHealth();
		click(health, R.id.LL_Health_INRreadingicon);
		INRReading screen = open(health, INRReading.class);

		// the limits start at 2 to 3; the maximum is dragged up to 3.5
		click(screen, R.id.btn_setciticallimit);
		assertEquals("3", ((TextView) screen.findViewById(R.id.txt_max)).getText().toString());
		// The slider's bounds 1 to 5 span 1000 pixels, so the thumb is grabbed at 3 (500 pixels
		// in) and released at 3.5 (625 pixels in).
		slide(screen, R.id.llRange, 1, 5, 3, 3.5);
		click(screen, R.id.btnAddinr);
		// The limit is stored by a delayed step, so the looper is idled before the preference is
		// read.
		later();
		assertEquals("3.5", UDF.getPreference(screen).getString(Tags.INRLEVELMAXLIMIT, null));

		screen = open(screen, INRReading.class);
		add(screen, "", "");
		click(screen, R.id.btnAddbloodpressure);
		// The reading is checked before the dose, so the dose error only shows once a reading has
		// been typed.
		assertEquals(text(R.string.error_enterinr_reading), dialog());
		type(screen, R.id.ed_inrreading, "3.8");
		click(screen, R.id.btnAddbloodpressure);
		assertEquals(text(R.string.error_enterinr_dosages), dialog());
		type(screen, R.id.ed_inrdosages, "5");
		// a lone decimal point is no reading, and nothing is saved
		type(screen, R.id.ed_inrreading, ".");
		click(screen, R.id.btnAddbloodpressure);
		assertEquals(text(R.string.error_enterinr_reading), dialog());
		type(screen, R.id.ed_inrreading, "3.8");
		click(screen, R.id.btnAddbloodpressure);
		later();
		// 3.8 lies above the 3.5 maximum just stored, so saving it raises the maximum-limit
		// warning.
		assertEquals(text(R.string.Alert_Text_msg_Limit_Max_INR_level_Limit), dialog());
		click(screen, R.id.btn_Graphview);
		// With a single saved reading the graph is refused.
		assertEquals(text(R.string.alert_text_Not_Enough_Record_For_Graph_inr), dialog());

		click(screen, R.id.btninrdone);
		screen = open(screen, INRReading.class);
		add(screen, "2.5", "5");
		// Self test is chosen before saving, so this row reads "Self test", while the first row,
		// saved without it, reads "At the clinic".
		click(screen, R.id.Btn_inrselftest);
		click(screen, R.id.btnAddbloodpressure);
		later();
		assertEquals("INR Reading 2.5", dialog());
		assertEquals("3.8|5|At the clinic\n2.5|5|Self test\n", rows("SELECT reading, dosage, takenwhere FROM inr", "\n"));

		click(screen, R.id.btn_Graphview);
		GraphViewINR graph = open(screen, GraphViewINR.class);
		assertTrue(((ViewGroup) graph.findViewById(R.id.chart_container1)).getChildAt(0) instanceof GraphicalView);

		click(screen, R.id.rb_inrhistory);
		INRHistory history = open(screen, INRHistory.class);
		// The history holds 4 list entries for the 2 saved readings, so its count is not the
		// number of readings.
		assertEquals(4, ((ListView) history.findViewById(R.id.lvHostory)).getAdapter().getCount());
		// the history's graph is the INR graph too
		click(history, R.id.btn_Graphview);
		open(history, GraphViewINR.class);
		click(history, R.id.btnSend);
		// started unwraps a chooser to find the ACTION_SEND intent, and attachment reads the
		// streamed file as UTF-8 text.
		String csv = attachment(history, started(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// csv is passed as the message, so a failure prints the whole attachment.
		assertTrue(csv, csv.contains(",3.8,5,At the clinic,") && csv.contains(",2.5,5,Self test,"));
	}

	@Test
	public void limitsSetWhereTheDecimalMarkIsACommaAreStoredWithAPointAndShownAgain() throws Exception {
		// The default locale is global to the JVM, so it is saved here and put back in finally for
		// the tests that follow.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			MyHealth health = myHealth();
			click(health, R.id.LL_Health_INRreadingicon);
			INRReading screen = open(health, INRReading.class);
			click(screen, R.id.btn_setciticallimit);
			slide(screen, R.id.llRange, 1, 5, 3, 3.5);
			click(screen, R.id.btnAddinr);
			later();
			assertEquals("3.5", UDF.getPreference(screen).getString(Tags.INRLEVELMAXLIMIT, null));
			screen = open(screen, INRReading.class);
			click(screen, R.id.btn_setciticallimit);
			// Reopening the limit dialog under the comma locale still shows 3.5, read back from
			// the stored value.
			assertEquals("3.5", ((TextView) screen.findViewById(R.id.txt_max)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
