/*
 * Connects to the network chosen on the Wi-Fi main screen without a password. It closes the
 * dialog, sets the current SSID, clears the password and connects using the network's security
 * type.
 */
package com.selleno.wifi;

import android.view.View;

class OpenNetworkConnectListener implements View.OnClickListener {

	final WifiMainActivity activity;

	OpenNetworkConnectListener(WifiMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.dialog.dismiss();
		activity.currentSsid = activity.selectedSsid;
		activity.password = "";
		activity.securityType = activity.appState
				.getSecurityType(activity.selectedNetwork);
		activity.connectWithSecurity(activity.securityType);
	}

}
