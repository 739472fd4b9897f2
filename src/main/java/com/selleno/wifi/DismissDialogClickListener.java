/*
 * Click handler that dismisses the dialog held by the Wi-Fi main screen and does nothing else.
 */
package com.selleno.wifi;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final WifiMainActivity activity;

	DismissDialogClickListener(WifiMainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
