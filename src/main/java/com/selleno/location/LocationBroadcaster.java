/*
 * Listens for location fixes and rebroadcasts each one as an intent carrying latitude, longitude
 * and provider name. It also records provider enable and disable events in the shared app state.
 */
package com.selleno.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.selleno.utilities.AppState;

public class LocationBroadcaster implements LocationListener {
	/**
	 * One intent object is reused for every fix, and each put overwrites the previous value under
	 * the same key, so every broadcast carries only the latest fix.
	 */
	private Intent broadcastIntent = new Intent("com.networkcheck.Location_Update");
	private LocationReceiver locationReceiver = new LocationReceiver();
	private Context context;

	public LocationBroadcaster(Context context) {
		this.context = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		broadcastIntent.putExtra("Latitude", location.getLatitude());
		broadcastIntent.putExtra("Longitude", location.getLongitude());
		broadcastIntent.putExtra("Provider", location.getProvider());
		context.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// The flag does not track which provider changed, so the last event from any provider
		// decides its value.
		AppState.instance.providerEnabled = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		AppState.instance.providerEnabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
