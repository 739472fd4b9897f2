/*
 * Checks the mobile number typed on the main screen. Empty input and input shorter than ten
 * characters each show their own message. Anything else goes to the screen's confirmation step.
 */
package com.selleno.wifi;

import android.view.View;

class MobileNumberClickListener implements View.OnClickListener {
	final MainActivity activity;

	MobileNumberClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String mobileNo = activity.mobileNoInput.getText().toString();
		if (mobileNo.length() == 0) {
			activity.networkHelper.showMessage(activity.getResources().getString(R.string.enter_mobile_number));
		} else if (mobileNo.length() < 10) {
			activity.networkHelper.showMessage(activity.getResources().getString(R.string.enter_valid_mobile_number));
		} else {
			activity.showConfirmNumber(mobileNo);
		}
	}

}
