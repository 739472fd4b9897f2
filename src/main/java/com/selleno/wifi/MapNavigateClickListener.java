/*
 * Click handler that dismisses the Wi-Fi main screen's dialog, then opens the map screen through
 * an intent kept on that activity.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.view.View;

class MapNavigateClickListener implements View.OnClickListener {
	final WifiMainActivity activity;

	MapNavigateClickListener(WifiMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.mapIntent = new Intent(activity.getApplicationContext(),
				MapActivity.class);
		activity.startActivity(activity.mapIntent);
	}

}
