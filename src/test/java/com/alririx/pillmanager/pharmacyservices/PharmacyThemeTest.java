/*
 * A registered pharmacy is chosen through Settings, and the test checks that its theme replaces
 * the app's images. The nextactive image is 64x32 before the choice. After a postcode search, the
 * row with the wanted postcode is picked, saved and confirmed. The test then expects the pharmacy
 * id and theme version in the preferences, a downloaded file in the data directory, a 96x40
 * nextactive image and the same size on the back button of the Settings screen that opens next.
 */
package com.alririx.pillmanager.pharmacyservices;

import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.search.SelectPharmacy;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PharmacyThemeTest {

	/**
	 * Only works for bitmap drawables; any other drawable type makes the cast throw.
	 */
	private static String size(Drawable image) {
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	/** Choosing a registered pharmacy in Settings brings its theme, whose images the screens then show. */
	@Test
	public void registeredPharmacyThemeIsDownloadedAndShown() throws Exception {
		ReorderSteps.profile();
		HomeScreen home = ReorderSteps.home();
		// The built-in image size, to compare with after the theme arrives.
		assertEquals("64x32", size(UDF.getDynamicDrawable("nextactive", AppSteps.app())));
		AppSteps.click(home, R.id.btnHomeSettings);
		Settings settings = next(home, Settings.class);
		AppSteps.click(settings, R.id.rlMyPharmacy);
		Searchpharmacy search = next(settings, Searchpharmacy.class);
		AppSteps.type(search, R.id.etsearchpostcode, "LS1");
		AppSteps.click(search, R.id.btnsearchpostcode);
		// nextLoaded lays out the list only after the AsyncTask pool has no active task, because
		// the list's data is filled off the main thread.
		SelectPharmacy select = ReorderSteps.nextLoaded(search, SelectPharmacy.class);
		ListView list = select.findViewById(R.id.lstPharmacy);
		View row = null;
		// row starts null, so the first pass always builds row 0. The loop stops at the first row
		// whose postcode text matches.
		for (int i = 0; row == null || !((TextView) row.findViewById(R.id.tvpostcode)).getText().toString().equals("LS1 6DT"); i++) {
			row = list.getAdapter().getView(i, null, list);
		}
		row.performClick();
		AppSteps.click(select, R.id.btnSave);
		// Lets the work posted by Save run before the confirm button is pressed.
		AppSteps.idle();
		AppSteps.click(select, R.id.btn_view_save);
		assertTrue(AppSteps.dialogMessage().startsWith("Welcome to Hollybank Pharmacy."));
		AppSteps.dialogOk();
		// The next screen starts only after the theme download ends, so waiting for it means the
		// files and preferences below are in place.
		AppSteps.await(() -> shadowOf(select).peekNextStartedActivity() != null);

		// Pharmacy id and theme version are joined, so one assertion checks both preferences.
		assertEquals("P101 3", ApplicationPreferences.getValue("selected_pharmacy_id", select) + " "
				+ ApplicationPreferences.getValue("selected_pharmacyversion", select));
		assertTrue(new File(UDF.getDataDirectory(select) + "/downloadedfiles/backhover").exists());
		// The same image name now resolves to the downloaded file: 96x40 instead of the built-in
		// 64x32.
		assertEquals("96x40", size(UDF.getDynamicDrawable("nextactive", AppSteps.app())));
		Settings back = next(select, Settings.class);
		// Settings opened after the download shows the new image as its back button background.
		assertEquals("96x40", size(back.findViewById(R.id.btnBack).getBackground()));
	}
}
