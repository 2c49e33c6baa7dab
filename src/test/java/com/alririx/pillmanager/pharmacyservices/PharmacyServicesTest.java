/*
 * Robolectric tests of the pharmacy services screen. The first test stores a pharmacy, goes from
 * the home screen through the help page to the services list, then opens the first service's
 * detail screen and checks its text, its loaded banner and the link the banner opens. The help
 * page is passed by covering the list screen, pressing Next and uncovering it, so the list resumes
 * the way it would when the page over it closes. The second test removes the network and expects
 * only the no-internet dialog.
 */
package com.alririx.pillmanager.pharmacyservices;

import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PharmacyServicesTest {

	/**
	 * Builds a fresh row view from the adapter instead of reading a laid-out child of the
	 * ListView, then reads the service name shown in that row.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvpharmacyservicename)).getText().toString();
	}

	/** The chosen pharmacy's services from the stand-in, and one service with its image and link. */
	@Test
	public void servicesOfThePharmacyAreShown() throws Exception {
		// The services screen needs a chosen pharmacy, so one is stored in the preferences before
		// the app opens.
		ReorderSteps.pharmacyAndDoctor();
		HomeScreen home = ReorderSteps.home();
		AppSteps.click(home, R.id.btnHomeServices);
		PharmacyServices services = next(home, PharmacyServices.class);
		// Pausing and stopping the list screen while the help page is in front lets the later
		// uncover run restart and resume in the same order a device would.
		ReorderSteps.cover(services);
		AppSteps.click(next(services, HelpScreen.class), R.id.btnNext);
		ReorderSteps.uncover(services);
		ListView list = services.findViewById(R.id.lstPharmacy);
		// The list is filled after the screen resumes, so the test polls until the adapter holds
		// all three services before reading rows 0 and 2.
		AppSteps.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("Flu vaccination", name(list, 0));
		assertEquals("Repeat prescription collection", name(list, 2));

		list.getAdapter().getView(0, null, list).performClick();
		PharmacyserviesDesc detail = next(services, PharmacyserviesDesc.class);
		assertEquals("Flu vaccination", shown(detail, R.id.tv_pillservesname));
		assertTrue(shown(detail, R.id.tv_pillservesdetail).contains("no appointment needed"));
		assertEquals("Free for over 65s and carers.", shown(detail, R.id.Txt_painservces));
		ImageView banner = detail.findViewById(R.id.ivBanner);
		// The first drawable is kept so the wait below can tell when the banner image has replaced
		// it.
		Drawable placeholder = banner.getDrawable();
		// Called directly so the detail screen starts loading its banner at this point in the
		// test.
		detail.onWindowFocusChanged(true);
		AppSteps.await(() -> banner.getDrawable() != placeholder);
		Bitmap image = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		// Width and height are joined into one string, so a failure shows both values, for example
		// 640x170.
		assertEquals("640x170", image.getWidth() + "x" + image.getHeight());
		banner.performClick();
		Intent link = shadowOf(detail).getNextStartedActivity();
		// Action and data are joined into one string, so a single assertion checks that the banner
		// opens a view intent for the service's page.
		assertEquals(Intent.ACTION_VIEW + " http://www.hollybank-pharmacy.example/flu", link.getAction() + " " + link.getDataString());
	}

	/** Without a connection nothing is asked for, and the user is told. */
	@Test
	public void servicesNeedAConnection() {
		// With the help flag false, the screen goes straight to its connection check and does not
		// start the help page first.
		UDF.getPreference(AppSteps.app()).edit().putBoolean("PharmacyServiesHelp", false).commit();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) AppSteps.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ReorderSteps.open(PharmacyServices.class, null);
		assertEquals(AppSteps.text(R.string.error_internetnotavailable), AppSteps.dialogMessage());
	}
}
