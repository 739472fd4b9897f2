/*
 * Connects to the network chosen on the Wi-Fi main screen using the password typed in its dialog.
 * An empty password shows a toast and leaves the dialog open. Otherwise the dialog closes, the
 * SSID and password are stored on the activity, and a connection starts with the network's
 * security type.
 */
package com.selleno.wifi;

import android.view.View;
import android.widget.Toast;

class WifiPasswordClickListener implements View.OnClickListener {
	final WifiMainActivity activity;

	WifiPasswordClickListener(WifiMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		final String entered_password = activity.passwordField.getText()
				.toString();
		if (entered_password.equalsIgnoreCase("")) {
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(
							R.string.enter_wifi_password), Toast.LENGTH_LONG)
					.show();
		} else {
			activity.dialog.dismiss();
			activity.currentSsid = activity.selectedSsid;
			activity.password = entered_password;
			activity.securityType = activity.appState
					.getSecurityType(activity.selectedNetwork);
			activity.connectWithSecurity(activity.securityType);
		}
	}
}
