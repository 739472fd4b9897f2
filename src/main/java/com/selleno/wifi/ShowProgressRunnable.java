/*
 * Runnable that, while loading is still in progress, shows the resend SMS button and hides the
 * progress bar.
 */
package com.selleno.wifi;

import android.view.View;

class ShowProgressRunnable implements Runnable{
	final LoadingActivity activity;
	ShowProgressRunnable(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		if (activity.loadingInProgress) {
			activity.resendSmsButton.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.progressBar1).setVisibility(
					View.INVISIBLE);
		}
	}
}
