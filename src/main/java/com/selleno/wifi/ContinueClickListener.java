/*
 * Click handler that opens the loading screen with the entered mobile number under the "MobileNo"
 * extra, then dismisses the main screen's dialog.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.view.View;

class ContinueClickListener implements View.OnClickListener {
	final MainActivity activity;

	ContinueClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nextIntent = new Intent(activity.getApplicationContext(),
				LoadingActivity.class);
		activity.nextIntent.putExtra("MobileNo", activity.mobileNo);
		activity.startActivity(activity.nextIntent);
		activity.dialog.dismiss();
	}

}
