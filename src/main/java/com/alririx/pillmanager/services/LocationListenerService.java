/*
 * Listens for location fixes from the GPS and network providers while the service is started, and
 * rebroadcasts each fix to receivers inside this app. Every non-null fix is stored in mLocation
 * and sent through a handler as the "location" extra of a broadcast with BROADCAST_ACTION.
 * onDestroy removes pending sends and stops the updates.
 */
package com.alririx.pillmanager.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

public class LocationListenerService extends Service implements LocationListener 
{
	public static final String BROADCAST_ACTION = "com.lexon.mypharmacy.services.locationlistener";

	private static final String TAG = "BroadcastService";

	LocationManager lm;

	boolean gps_enabled=false;

	boolean network_enabled=false;

	private final Handler handler = new Handler();

	Intent intent;

	Location mLocation;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// One Intent is reused for every broadcast, and each send overwrites its "location" extra.
		intent = new Intent(BROADCAST_ACTION);
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		// Pending sends are dropped before registering again. lm is created only on the first
		// start and reused after that.
		handler.removeCallbacks(sendLocationUpdatesToUI);
		registerLocationListeners();
	}

	private void registerLocationListeners()
	{
		if(lm == null)
		{
			lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		}	


		try
		{
			gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch(Exception ex)
		{
		}

		try
		{
			network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch(Exception ex)
		{
		}

		// When neither provider is enabled, no listener is registered and no broadcasts are sent.
		if(!gps_enabled && !network_enabled)
		{
			return;
		}
		else
		{
			if(gps_enabled)
			{
				// A minimum time and distance of 0 ask for every fix the provider produces.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}

			if(network_enabled)
			{
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			}
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(sendLocationUpdatesToUI);
		if(lm != null)
		{
			lm.removeUpdates(LocationListenerService.this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		if(location == null){
			return;
		}

		mLocation = location;

		// The runnable reads mLocation when it runs, so if several fixes arrive before it runs,
		// the latest fix is what gets sent.
		handler.post(sendLocationUpdatesToUI);

	}

	private Runnable sendLocationUpdatesToUI = new Runnable() {
		public void run() {
			sendLocation(mLocation);
		}
	};

	private void sendLocation(Location location) 
	{
		intent.putExtra("location", location);
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onProviderDisabled(String provider) 
	{

	}

	@Override
	public void onProviderEnabled(String provider) 
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
