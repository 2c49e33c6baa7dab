/*
 * Shows the passcode screen when the user comes back to the app after it left the foreground.
 * onPause sets flag either at once, when the screen is off, or through a queued handler check of
 * whether the app went to the background. onResume consumes flag and starts PasscodeApp only when
 * both passcode preferences allow it. The class extends CloseAllAcitvty, so subclasses also get
 * its broadcast close support.
 */
package com.alririx.pillmanager.commanuse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

/**
 * Add this class as base activity in your activity if you want to show password
 * alert/screen if(PasscodeApp) is flag is on.
 */
public class AppBaseActivity extends CloseAllAcitvty {

	/**
	 * Set by onPause or the handler when the app is judged to have left the foreground; onResume
	 * reads it and clears it.
	 */
	protected Boolean flag = false;

	/**
	 * Created on the thread that builds the activity, so each message runs later from that
	 * thread's queue, after onPause has returned.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (UDF.isApplicationSentToBackground(getApplicationContext())) {
				flag = true;
				Log.i("SentToBackground", "SentToBackground");
			}
			return false;
		}
	});

	@Override
	protected void onPause() {
		super.onPause();

		PowerManager lPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// With the screen off, the app is treated as left without the background check.
		if (lPowerManager.isScreenOn()) {
			handler.sendMessage(new Message());
		} else {
			flag = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag) {
			// Cleared first so a later resume does not reopen the passcode screen unless another
			// onPause sets the flag again.
			flag = false;
			SharedPreferences lprefs = UDF.getPreference(this);
			final boolean mFlagstatus = lprefs.getBoolean("flagPasswordOn", false);
			final Boolean mFlagApp = ApplicationPreferences.getBooleanValue("passcodescreen",
					true, this);
			// Both must be true: "flagPasswordOn" defaults to false and "passcodescreen" defaults
			// to true when unset.
			if (mFlagstatus && mFlagApp) {

				final Intent lIntent = new Intent(this, PasscodeApp.class);
				lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				lIntent.putExtra("data", true);
				this.startActivityForResult(lIntent, 3);
			}
		}
	}

}
