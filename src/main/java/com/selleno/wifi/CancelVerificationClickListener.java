/*
 * Click handler for the loading screen that restarts registration and then closes that screen's
 * confirmation dialog.
 */
package com.selleno.wifi;

import android.view.View;

class CancelVerificationClickListener implements View.OnClickListener{
	final LoadingActivity activity;
	CancelVerificationClickListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRegistration();
		activity.confirmDialog.dismiss();
	}

}
