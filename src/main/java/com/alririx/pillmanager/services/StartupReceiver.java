package com.alririx.pillmanager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Notes when the device shuts down, and starts StartupService once it has booted again, which fills
 * in the days missed since then and sets the alarms again.
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			// Saved at minute precision. commit() writes synchronously, so the value is stored
			// before power goes off.
			UDF.getPreference(context).edit()
					.putString("lastShutdownTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).commit();
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// StartupService reads lastShutdownTime to know which days were missed.
			context.startService(new Intent(context, StartupService.class));
		}
	}
}
