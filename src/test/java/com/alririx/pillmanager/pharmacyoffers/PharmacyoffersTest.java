/*
 * Tests the pharmacy offers screen, using the ReorderSteps set-up. The first test sets the
 * pharmacy and doctor, waits for the country's currency, opens the offers from home and passes the
 * help page. It then checks one offer row's text, the note and the link the row opens. The second
 * picks pharmacy P301 and expects the no-offers note and an empty list. The third leaves the
 * screen while loading and expects the offers on its return, with the loading dialog closed.
 */
package com.alririx.pillmanager.pharmacyoffers;

import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.UDF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PharmacyoffersTest {

	/**
	 * Reads the text of one view in a list row, so a row's fields can be compared as one joined
	 * string.
	 */
	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The chosen pharmacy's current offers from the stand-in, priced in the country's currency. */
	@Test
	public void currentOffersOfThePharmacyAreShown() throws Exception {
		ReorderSteps.pharmacyAndDoctor();
		HomeScreen home = ReorderSteps.home();
		// the start fetched the countries with their currencies
		AppSteps.await(() -> !UDF.getSelectedCountrySymbol(home, SelectCountry.countryId).isEmpty());
		AppSteps.click(home, R.id.btnHomeOffers);
		Pharmacyoffers offers = next(home, Pharmacyoffers.class);
		ReorderSteps.cover(offers);
		// Next on the help page takes the user on to the offers list.
		AppSteps.click(next(offers, HelpScreen.class), R.id.btnNext);
		ReorderSteps.uncover(offers);
		ListView list = offers.findViewById(R.id.lstPharmacy);
		AppSteps.await(() -> list.getAdapter().getCount() > 0);
		// The list holds 2 entries, and the offer is read at position 1.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Name, price with its £ symbol, start date and end date are joined with spaces for a
		// single comparison.
		assertEquals("Hay fever relief, 30 tablets £3.49 2020-01-01 2099-12-31", shown(row, R.id.tvpharmacyofferprodectname) + " "
				+ shown(row, R.id.tvpharmacyofferprice) + " " + shown(row, R.id.tvpharmacyofferstartdate) + " "
				+ shown(row, R.id.tvpharmacyofferenddate));
		assertEquals(View.VISIBLE, offers.findViewById(R.id.tvPharmacynote).getVisibility());
		row.performClick();
		Intent link = shadowOf(offers).getNextStartedActivity();
		// Clicking the row starts an intent whose data is the offer's link.
		assertEquals("http://www.hollybank-pharmacy.example/offers/hayfever", link.getDataString());
	}

	/** A pharmacy without offers gets the note that it has none. */
	@Test
	public void pharmacyWithoutOffersSaysSo() throws Exception {
		// Turning the help flag off and choosing pharmacy P301 opens the list directly.
		UDF.getPreference(AppSteps.app()).edit().putBoolean("PharmacyOffersHelp", false).putString("pharmacyid", "P301").commit();
		Pharmacyoffers offers = ReorderSteps.open(Pharmacyoffers.class, null);
		TextView none = offers.findViewById(R.id.tvslectmupharmacynote);
		AppSteps.await(() -> none.getVisibility() == View.VISIBLE);
		// The note carries the no-offers text, and the list stays empty.
		assertEquals(AppSteps.text(R.string.alert_no_pharmacy_offers), none.getText().toString());
		assertEquals(0, ((ListView) offers.findViewById(R.id.lstPharmacy)).getAdapter().getCount());
	}

	/** The screen left while the offers load loads them when it is back, with no loading dialog left on it. */
	@Test
	public void offersLeftWhileLoadingAreLoadedWhenTheScreenIsBack() throws Exception {
		ReorderSteps.pharmacyAndDoctor();
		UDF.getPreference(AppSteps.app()).edit().putBoolean("PharmacyOffersHelp", false).commit();
		// not made visible, the main looper does not run, so the loading cannot end before the screen is left
		ActivityController<Pharmacyoffers> offers = Robolectric.buildActivity(Pharmacyoffers.class).create().start().resume();
		// The latest dialog is the loading dialog, still showing because the fetch has not
		// finished.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing, stopping, restarting and resuming plays the user leaving the screen and coming
		// back.
		offers.pause().stop().restart().resume();
		ListView list = offers.get().findViewById(R.id.lstPharmacy);
		AppSteps.await(() -> list.getAdapter().getCount() == 2);
		// The message is printed if the dialog from the first load is still showing.
		assertFalse("the loading dialog is left on screen", loading.isShowing());
	}
}
