/*
 * Broadcast receiver for the Wi-Fi main screen that reloads its scan results on every broadcast it
 * receives and keeps the intent's extras on the activity.
 */
package com.selleno.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkStateReceiver extends BroadcastReceiver {

	final WifiMainActivity activity;

	NetworkStateReceiver(WifiMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadScanResults();
		try {
			activity.broadcastExtras = intent.getExtras();
			if (activity.broadcastExtras != null) {

			}
		} catch (Exception e) {

		}
	}
}
