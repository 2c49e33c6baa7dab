/*
 * Covers the blood pressure screen: the advert and its link, critical limits set with the range
 * sliders, readings checked against those limits, the history list with its critical marker, and
 * the mailed CSV. open goes from the health home to the screen, and add fills systolic, diastolic
 * and pulse, saves, and then calls later. After a save or a limit change the tests take the screen
 * again through AppSteps.open before adding. The last test backdates one reading and moves the
 * history range back two months to cover it.
 */
package com.alririx.pillmanager.myhealth;

import static com.alririx.pillmanager.AppSteps.*;
import static com.alririx.pillmanager.myhealth.HealthSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Blood pressure readings, their history and mail, and the blood pressure advert. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {

	/**
	 * Opens the health home and taps the blood pressure tile. AppSteps.open must be written in
	 * full, because this class's own open() hides every statically imported method named open.
	 */
	static BloodPressure open() throws Exception {
		MyHealth health = myHealth();
		click(health, R.id.LL_Health_Bloodpressureicon);
		return AppSteps.open(health, BloodPressure.class);
	}

	/**
	 * Opens a new record, types the three fields, saves and calls later. Passing an empty pulse
	 * string leaves that field blank.
	 */
	static void add(BloodPressure screen, String systolic, String diastolic, String pulse) {
		click(screen, R.id.btn_plusrecord);
		type(screen, R.id.ed_bloodsytomic, systolic);
		type(screen, R.id.ed_blooddiastomic, diastolic);
		type(screen, R.id.ed_bloodhearrate, pulse);
		click(screen, R.id.btnAddbloodpressure);
		later();
	}

	@Test
	public void aReadingPastTheLimitIsAlertedListedAndMailed() throws Exception {
		BloodPressure screen = open();
		// the advert for this screen, from the stand-in, and its link
		TextView advert = (TextView) screen.findViewById(R.id.tvbanner);
		await(() -> advert.getText().length() > 0);
		assertEquals("Ask in store for a free blood pressure check.", advert.getText().toString());
		advert.performClick();
		assertEquals("http://www.healthy-steps.example/bp", started(screen, Intent.ACTION_VIEW).getDataString());

		// the critical limits: the systolic maximum dragged down to 140
		click(screen, R.id.btn_setciticallimit);
		slide(screen, R.id.llRange_1, 1, 600, 600, 140);
		// The first range slider is dragged so its maximum reads 140; btnAddbp then saves it.
		assertEquals("140", ((TextView) screen.findViewById(R.id.txt_max1)).getText().toString());
		click(screen, R.id.btnAddbp);
		later();
		// The systolic maximum is kept as the string "140" under POSTSYNTOLICLIMIT.
		assertEquals("140", UDF.getPreference(screen).getString(Tags.POSTSYNTOLICLIMIT, null));

		screen = AppSteps.open(screen, BloodPressure.class);
		add(screen, "150", "85", "72");
		// 150 is above 140, so the systolic alert shows. Each alert line in the dialog ends with a
		// newline.
		assertEquals(text(R.string.Alert_Text_msg_Limit_Max_Systolic_Limit) + "\n", dialog());
		// The reading is stored with synchronous set to N.
		assertEquals("150|85|72|N\n", rows("SELECT systolic, diastolic, heart_rate, synchronous FROM blood_pressure", "\n"));

		click(screen, R.id.rb_bloodpressurerhistory);
		BloodPressureHistory history = AppSteps.open(screen, BloodPressureHistory.class);
		ListAdapter list = ((ListView) history.findViewById(R.id.lvHostory)).getAdapter();
		// The list has two rows for the one reading, and the reading's row is at position 1.
		assertEquals(2, list.getCount());
		View row = list.getView(1, null, null);
		assertEquals("150 (mm Hg)", ((TextView) row.findViewById(R.id.txt_lvbloodsysqty)).getText().toString());
		// The critical marker is visible on this row because 150 is over the saved limit.
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_critial).getVisibility());

		click(history, R.id.btnSend);
		Intent mail = started(history, Intent.ACTION_SEND);
		assertTrue(attachment(history, mail.getParcelableExtra(Intent.EXTRA_STREAM)).contains(",150,85,72,"));
	}

	@Test
	public void emptyFieldsAndSeveralLimitsAtOnce() throws Exception {
		BloodPressure screen = open();
		click(screen, R.id.btn_plusrecord);
		click(screen, R.id.btnAddbloodpressure);
		// Empty fields are reported one at a time: systolic first, then diastolic once systolic is
		// filled.
		assertEquals(text(R.string.error_enterblood_Systolic), dialog());
		type(screen, R.id.ed_bloodsytomic, "120");
		click(screen, R.id.btnAddbloodpressure);
		assertEquals(text(R.string.error_enterblood_Diastolic), dialog());

		click(screen, R.id.btn_setciticallimit);
		// The second and third range sliders set the diastolic and pulse limits that the alerts
		// below check.
		slide(screen, R.id.llRange_2, 1, 600, 1, 70);
		slide(screen, R.id.llRange_3, 40, 200, 200, 100);
		click(screen, R.id.btnAddbp);
		later();
		screen = AppSteps.open(screen, BloodPressure.class);
		add(screen, "120", "60", "110");
		// The reading 120/60 with pulse 110 breaks the diastolic minimum and the pulse maximum at
		// once. Both alerts show in one dialog, one per line, in this order.
		assertEquals(text(R.string.Alert_Text_msg_Limit_Min_Diastolic_Limit) + "\n"
				+ text(R.string.Alert_Text_msg_Limit_Max_PulseRate_Limit) + "\n", dialog());
	}

	@Test
	public void historyAndMailOverMonths() throws Exception {
		BloodPressure screen = open();
		add(screen, "130", "80", "");
		screen = AppSteps.open(screen, BloodPressure.class);
		add(screen, "125", "75", "");
		// the first reading was taken two months ago, the day after the range starts
		Calendar from = day(0);
		from.add(Calendar.MONTH, -2);
		// Day 28 exists in every month, so setting it never rolls into the next month. For
		// example, a range starting on the 28th puts the backdated reading on the 29th.
		from.set(Calendar.DAY_OF_MONTH, 28);
		Calendar taken = (Calendar) from.clone();
		taken.add(Calendar.DATE, 1);
		// Only recid 1, the first reading, is backdated. The second reading keeps today's date, so
		// both fall inside the widened range.
		sql("UPDATE blood_pressure SET createddate = ? WHERE recid = 1", text(taken));

		click(screen, R.id.rb_bloodpressurerhistory);
		BloodPressureHistory history = AppSteps.open(screen, BloodPressureHistory.class);
		click(history, R.id.btnFrom);
		pickDate(from);
		click(history, R.id.btnDone);
		// Four rows are listed for the two readings of the range.
		assertEquals(4, ((ListView) history.findViewById(R.id.lvHostory)).getAdapter().getCount());
		click(history, R.id.btnSend);
		String csv = attachment(history, started(history, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// An empty pulse leaves an empty field between two commas in each CSV line.
		assertTrue(csv, csv.contains(",130,80,,") && csv.contains(",125,75,,"));
	}
}
