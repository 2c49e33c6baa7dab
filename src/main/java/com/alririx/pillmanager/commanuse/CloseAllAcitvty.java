/*
 * Lets every activity built on this class be closed together through one app broadcast. An
 * activity that registers its receiver finishes itself when closeAllActivities sends the finish
 * action. It also holds the shared cancel and next button image arrays used by subclasses.
 */
package com.alririx.pillmanager.commanuse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

public class CloseAllAcitvty extends Activity {

	/**
	 * This is reciver to closing acitity using broadcast intent
	 */
	public class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Finishes the enclosing activity, because the receiver is an inner class of it.
			if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
				finish();
			}
		}

	}

	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.alririx.pillmanager.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

	/**
	 * Built once for the class and matching only the finish action.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();

	private static IntentFilter createIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		return filter;
	}

	/** Receiver to close all activity */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	/** this is drawable used for canencel, next button. */
	protected Drawable[] backDrawablearr = new Drawable[2], NextDrawablearr = new Drawable[2];

	/**
	 * Only registered activities react to closeAllActivities, and any exception while registering
	 * is ignored.
	 */
	protected void registerBaseActivityReceiver() {
		try {
			registerReceiver(baseActivityReceiver, INTENT_FILTER);
		} catch (Exception e) {

		}
	}

	/**
	 * Any exception, such as unregistering a receiver that was never registered, is ignored.
	 */
	protected void unRegisterBaseActivityReceiver() {
		try {
			unregisterReceiver(baseActivityReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Every activity whose receiver is registered at this point finishes, including this one when
	 * it is registered.
	 */
	protected void closeAllActivities() {
		sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
	}
}
