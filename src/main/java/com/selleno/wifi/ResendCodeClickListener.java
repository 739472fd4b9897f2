/*
 * Click handler that shows the loading screen's confirmation dialog again for the stored mobile
 * number.
 */
package com.selleno.wifi;

import android.view.View;

class ResendCodeClickListener implements View.OnClickListener{
	final LoadingActivity activity;
	ResendCodeClickListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showConfirmDialog(activity.mobileNo);
	}

}
