package com.alririx.pillmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.appconfig.AppConfig;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.Surveyentity;
import com.alririx.pillmanager.entity.Surveylistentity;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.myhealth.MyHealth;
import com.alririx.pillmanager.notification.MyFirebaseMessagingService;
import com.alririx.pillmanager.notification.PushNotification;
import com.alririx.pillmanager.pharmacyoffers.Pharmacyoffers;
import com.alririx.pillmanager.pharmacyservices.PharmacyServices;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.services.MyService;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The home screen after onboarding, which the other screens go back to: one button per area, with
 * the counts of new notifications and offers. When it opens it checks the app configuration and
 * the terms, reads the server's sync flag once a day, fetches the counts, and sends the finished
 * surveys that could not be sent when they ended.
 */
public class HomeScreen extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	/** ApplicationPreferences key of the server's sync flag; "N" or none hides the sync row in Settings. */
	public static final String SYNCSTATUS = "syncstatus";
	/** ApplicationPreferences key of the day (dd-MM-yyyy) the sync flag was last read. */
	public static final String SYNCSTATUSDATE = "syncstatusdate";

	HomeScreen mActivity;
	TextView tvHomeTitle, tvNotificationCount, tvOfferCount;
	Button btnReminders, btnMyHealth, btnReorder, btnServices, btnOffers, btnNotifications, btnSettings;
	Button[] arrTiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homescreen);
		mActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.HOME_SCREEN, mActivity);
		// Paired with the unregister in onDestroy.
		registerBaseActivityReceiver();
		mappingWidgets();

		// An info, soft or forced update message of the server's configuration is shown by the
		// update dialog; nothing more depends on it here.
		AppConfig.AppConfigUpdate(mActivity, URLS.APP_CONFIGURATION_URL, null, new AppConfig.getConfigStatus() {
			@Override
			public void appConfigResponse(boolean isAppConfigPulled) {
			}
		});
		// Asks the user to accept the terms again when the server has newer ones.
		startService(new Intent(mActivity, MyService.class));
		// Started after mappingWidgets, since its onPostExecute writes to the badge views; the
		// network calls run off the main thread.
		new StartupTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to home, so a count changed elsewhere, such as the offers count
		// cleared when the offers open, shows at once.
		showCounts();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		tvHomeTitle = (TextView) findViewById(R.id.tvHomeTitle);
		tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
		tvOfferCount = (TextView) findViewById(R.id.tvOfferCount);
		btnReminders = (Button) findViewById(R.id.btnHomeReminders);
		btnMyHealth = (Button) findViewById(R.id.btnHomeMyHealth);
		btnReorder = (Button) findViewById(R.id.btnHomeReorder);
		btnServices = (Button) findViewById(R.id.btnHomeServices);
		btnOffers = (Button) findViewById(R.id.btnHomeOffers);
		btnNotifications = (Button) findViewById(R.id.btnHomeNotifications);
		btnSettings = (Button) findViewById(R.id.btnHomeSettings);
		arrTiles = new Button[] { btnReminders, btnMyHealth, btnReorder, btnServices, btnOffers, btnNotifications,
				btnSettings };
		// Index 0 is the normal tile background and index 1 the pressed one; onTouch swaps between
		// them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		UDF.textviewtypefont(tvHomeTitle, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(tvNotificationCount, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(tvOfferCount, UDF.getTypeface(mActivity));
		for (Button lTile : arrTiles) {
			lTile.setOnClickListener(this);
			lTile.setOnTouchListener(this);
			lTile.setBackgroundDrawable(NextDrawablearr[0]);
			UDF.textviewtypefont(lTile, UDF.getTypeface(mActivity));
		}
	}

	/** The counts come from the push messages and the server's NotificationCount reply. */
	private void showCounts() {
		SharedPreferences lPref = UDF.getPreference(mActivity);
		showCount(tvNotificationCount, lPref.getInt(MyFirebaseMessagingService.NotificationCount, 0));
		showCount(tvOfferCount, lPref.getInt(Tags.OFFERCOUNT, 0));
	}

	private void showCount(TextView badge, int count) {
		badge.setText(String.valueOf(count));
		// A zero count hides the badge instead of showing "0".
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v == btnReminders) {
			intent = new Intent(mActivity, MyMedications.class);
		} else if (v == btnMyHealth) {
			intent = new Intent(mActivity, MyHealth.class);
		} else if (v == btnReorder) {
			intent = new Intent(mActivity, ReorderMain.class);
		} else if (v == btnServices) {
			intent = new Intent(mActivity, PharmacyServices.class);
		} else if (v == btnOffers) {
			// Opening the offers marks the new ones as seen.
			UDF.getPreference(mActivity).edit().putInt(Tags.OFFERCOUNT, 0).commit();
			intent = new Intent(mActivity, Pharmacyoffers.class);
		} else if (v == btnNotifications) {
			intent = new Intent(mActivity, PushNotification.class);
		} else if (v == btnSettings) {
			intent = new Intent(mActivity, Settings.class);
			// Flow 1: the settings rows of the flow table, not the onboarding ones.
			intent.putExtra("flag", 1);
		}
		if (intent != null) {
			// If the screen is already in the task, the screens above it are closed and it is
			// brought forward instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			UDF.setAnimation_R_L(mActivity);
		}
	}

	/**
	 * Leaving home leaves the app; every open screen is closed.
	 */
	@Override
	public void onBackPressed() {
		closeAllActivities();
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(NextDrawablearr[1]);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(NextDrawablearr[0]);
		}
		// false leaves the event unconsumed, so the click listener still fires after the press
		// feedback.
		return false;
	}

	/**
	 * The network work of opening home; the counts are shown again afterwards.
	 */
	private class StartupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Without a connection nothing is fetched or sent, and the stored surveys are left for
			// the next opening.
			if (!UDF.checkInternetConnection(mActivity)) {
				return null;
			}
			String lToday = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
			// Read again whenever the stored day differs from today's text, including when no day
			// is stored.
			if (!lToday.equals(ApplicationPreferences.getValue(SYNCSTATUSDATE, mActivity))) {
				HTTPClient.SetSynchronizeOption(mActivity);
			}
			HTTPClient.parsePushNotificationCount(UDF.MaxIdforPushNotificationofPushid(mActivity), mActivity);
			sendPendingSurveys();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showCounts();
		}
	}

	/**
	 * Sends each ended survey that is not marked as sent, with its answers as SurveyEnd builds
	 * them ("question~answer" pairs, newest first); a sent one is marked by SENDSURVEYTOSERVER.
	 */
	private void sendPendingSurveys() {
		// Parallel lists: answer string i belongs to survey i.
		ArrayList<Surveylistentity> lSurveys = new ArrayList<Surveylistentity>();
		ArrayList<String> lAnswers = new ArrayList<String>();
		Survey_ListHelper lList = new Survey_ListHelper(mActivity);
		Survey_Detail_ListHelper lDetails = new Survey_Detail_ListHelper(mActivity);
		lList.open();
		lDetails.open();
		for (int lRecid : lList.ReterivelistID()) {
			String lData = "";
			for (Surveyentity lAnswer : lDetails.getSurveyDeatil(lRecid)) {
				// Each pair goes in front with a trailing comma, so details (1,2) then (3,4) give
				// "3~4,1~2,", and the last comma is cut below.
				lData = lAnswer.getQuestionID() + "~" + lAnswer.getAnswerID() + "," + lData;
			}
			// A survey with no stored answers is not sent.
			if (lData.length() > 0) {
				lSurveys.add(lList.getSurveylistDeatil(lRecid));
				lAnswers.add(lData.substring(0, lData.length() - 1));
			}
		}
		// Closed before the sends, so the database is not held open during the network calls.
		lDetails.close();
		lList.close();
		for (int i = 0; i < lSurveys.size(); i++) {
			Surveylistentity lSurvey = lSurveys.get(i);
			HTTPClient.SENDSURVEYTOSERVER(mActivity, lSurvey.getsurvey_name(), lSurvey.getsurvey_id(), lAnswers.get(i),
					(int) lSurvey.getsurvey_list_id());
		}
	}
}
