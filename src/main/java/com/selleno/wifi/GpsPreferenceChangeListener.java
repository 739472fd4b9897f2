package com.selleno.wifi;

import android.preference.Preference;

import com.selleno.utilities.AppState;

/**
 * Capture GPS preference changes
 */
class GpsPreferenceChangeListener implements Preference.OnPreferenceChangeListener{
	final GPSPreferenceActivity activity;

	GpsPreferenceChangeListener(GPSPreferenceActivity activity){
		this.activity=activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Preferences are matched by identity against the activity's preference fields.
		if (preference == activity.gpsEnabledPref) {
			// Update variable
			AppState.instance.gpsEnabled = Boolean.valueOf(newValue
					.toString());
			// Enable or disable GPS location
			if (Boolean.valueOf(newValue.toString()))
				AppState.instance.startLocationUpdates();
			else
				AppState.instance.stopLocationUpdates();
		} else if (preference == activity.gpsDistancePref) {
			// A distance that is no number is refused, so it is neither used nor stored
			try {
				Float.parseFloat(newValue.toString());
			} catch (NumberFormatException e) {
				return false;
			}
			// An unchanged distance leaves location updates running; a new distance restarts them.
			if (AppState.instance.gpsDistance != Float
					.valueOf(newValue.toString()).floatValue()) {
				// Update variable
				AppState.instance.gpsDistance = Float.valueOf(newValue
						.toString());
				// Start fresh
				AppState.instance.stopLocationUpdates();
				// Start again
				AppState.instance.startLocationUpdates();
			}
		}
		// Returning true lets the new value be stored, also for preferences this listener does not
		// handle.
		return true;
	}
}
