/*
 * Checks the first-run copy of the two databases bundled in the app's assets, then reads them
 * through the helpers the screens use. The copies must be made before any helper opens them. The
 * expected names and counts come from the bundled data, so changing those assets changes these
 * numbers.
 */
package com.alririx.pillmanager.databasehelper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alririx.pillmanager.databasehelper2.DatabaseHelper2;
import com.alririx.pillmanager.databasehelper2.MedicationNamesHelper;
import com.alririx.pillmanager.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Answer_ListHelper;
import com.alririx.pillmanager.databasehelper3.SyncselectionHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabasesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The first-run copy of both bundled databases, then the lists the screens read from them. */
	@Test
	public void bundledDatabasesAreCopiedAndRead() throws Exception {
		// Copying first means the helpers below open the bundled files instead of empty ones.
		DatabaseHelper2 names = new DatabaseHelper2(app);
		names.copyDataBaseFromAssets(app);
		names.close();
		DatabaseHelper3 survey = new DatabaseHelper3(app);
		survey.copyDataBaseFromAssets(app);
		survey.close();

		MedicationNamesHelper medicines = new MedicationNamesHelper(app).open();
		// Searching for "at" returns both medicine names, in this order.
		assertEquals(Arrays.asList("Atenolol", "Atorvastatin"), medicines.getMedicineNames("at"));
		medicines.close();

		GenrateimageHelper image = new GenrateimageHelper(app);
		image.open();
		// Nine rows is the number of rows in the bundled table.
		assertEquals(9, image.retivegenrateimage().size());
		image.close();

		Survey_Answer_ListHelper answers = new Survey_Answer_ListHelper(app);
		answers.open();
		assertEquals(5, answers.getSurveyAnswer().size());
		answers.close();

		SyncselectionHelper sync = new SyncselectionHelper(app);
		sync.open();
		// The first sync-selection row carries this exact name, misspelling included.
		assertEquals("Medicine And Re-oder Data", sync.retivegenrateimage().get(0).getName());
		sync.close();
	}
}
