/*
 * Button handler that opens the system location-source settings screen, starting that activity
 * through the context of the tracker it was built with.
 */
package com.selleno.location;

import android.content.DialogInterface;
import android.content.Intent;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {
	final LocationTracker tracker;

	GpsSettingsClickListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		tracker.context.startActivity(intent);
	}
}
