/*
 * Looks up the device's position from the network or GPS provider and keeps the last fix and its
 * coordinates in fields. The constructor runs one lookup at once, which registers this object for
 * updates. stopUpdates unregisters it and relies on a lookup having already set the location
 * manager. The getters refresh coordinates from the stored fix when there is one, and a dialog
 * helper offers the location settings screen.
 */
package com.selleno.location;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationTracker extends Service implements LocationListener {
	final Context context;
	protected LocationManager locationManager;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean locationAvailable = false;
	Location lastLocation;
	double latitude;
	double longitude;

	public LocationTracker(Context context) {
		this.context = context;
		updateLocation();
	}

	/**
	 * The network provider is asked first, and GPS is consulted only when the network gives no
	 * last known fix. When neither provider is enabled, it returns whatever fix an earlier call
	 * stored, which may be null.
	 */
	public Location updateLocation() {
		try {
			locationManager = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);
			// get GPS status
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// get network status
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!gpsEnabled && !networkEnabled)
				return lastLocation;
			else {
				locationAvailable = true;
				if (networkEnabled) {
					// Updates are requested at most every 60000 ms or 1 m of movement and go to
					// this object's empty callbacks, so the returned value comes only from the
					// cached last known fix read next.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 1, this);
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				if (gpsEnabled && lastLocation == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60000, 1, this);
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing location permission, marks the location unavailable
			// but still returns whatever fix was stored.
			locationAvailable = false;
		}
		return lastLocation;
	}

	public void stopUpdates() {
		locationManager.removeUpdates(this);
	}

	/**
	 * Without a stored fix this returns the last cached value, which is 0.0 before any fix has
	 * been seen.
	 */
	public double getLatitude() {
		if (lastLocation != null) {
			latitude = lastLocation.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (lastLocation != null) {
			longitude = lastLocation.getLongitude();
		}
		return longitude;
	}

	public boolean isLocationAvailable() {
		return locationAvailable;
	}

	/**
	 * The Settings button opens the location settings through GpsSettingsClickListener, and Cancel
	 * only dismisses the dialog.
	 */
	public void showGpsSettingsDialog() {
		AlertDialog.Builder settingsDialog = new AlertDialog.Builder(context);
		settingsDialog.setTitle("GPS Setting");
		settingsDialog.setMessage("GPS is not enabled. Enable it?");
		settingsDialog.setPositiveButton("Settings",
				new GpsSettingsClickListener(this));
		settingsDialog.setNegativeButton("Cancel",
				new CancelClickListener(this));
		settingsDialog.show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
