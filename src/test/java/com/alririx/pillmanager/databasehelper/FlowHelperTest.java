/*
 * Tests how FlowHelper writes to flow_table, where each row is keyed by a class name and a flow
 * number. setUp adds one screen to both the start-up flow 0 and the settings flow 2, so each test
 * can check that a change reaches only the row it targets. row() reads the stored values back
 * through a separate DatabaseHelper.
 */
package com.alririx.pillmanager.databasehelper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowHelperTest {

	/**
	 * Opened again for each test in setUp and closed in tearDown.
	 */
	private FlowHelper flow;

	@Before
	public void setUp() {
		flow = new FlowHelper(RuntimeEnvironment.getApplication()).open();
		// the same screen in the start-up flow (0) and in the settings flow (2)
		flow.addFlow("UserDetails", "Searchpharmacy", "Searchpharmacy", "finish", 0, 1);
		flow.addFlow("UserDetails", "Settings", "Settings", "Settings", 2, 0);
	}

	@After
	public void tearDown() {
		flow.close();
	}

	/** next, skip, back and Preference of the row for the class in the given flow. */
	private String[] row(String classname, int flowclass) {
		// The check uses its own helper, so it reads what FlowHelper has stored, not anything
		// FlowHelper still holds.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery("SELECT Classnext, Classskip, Classback, Preference FROM flow_table"
				+ " WHERE Classname=? AND flowclass=?", new String[]{classname, String.valueOf(flowclass)});
		c.moveToFirst();
		// Returned in the query's column order: next, skip, back, then Preference as text.
		String[] values = {c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
		c.close();
		db.close();
		return values;
	}

	@Test
	public void preferenceIsSetAsGivenInTheStartFlowAndToOneInAnyOther() {
		// Both calls pass preference 0, but only flow 0 keeps it. Flow 2 stores 1, so a given
		// preference only counts in the start-up flow.
		flow.Update_ClassSearch("UserDetails", 0, 0);
		flow.Update_ClassSearch("UserDetails", 2, 0);
		assertEquals("0", row("UserDetails", 0)[3]);
		assertEquals("1", row("UserDetails", 2)[3]);
	}

	@Test
	public void userDetailRouteChangesOnlyTheRowOfThatFlow() {
		// Only the flow-0 row is rewritten, and the flow-2 row still has "Settings" as its next
		// screen.
		flow.Update_UserDetail("UserDetails", "HomeScreen", "SelectCountry", "Settings", 0);
		String[] start = row("UserDetails", 0);
		assertEquals("HomeScreen", start[0]);
		assertEquals("SelectCountry", start[1]);
		assertEquals("Settings", start[2]);
		assertEquals("Settings", row("UserDetails", 2)[0]);
	}
}
