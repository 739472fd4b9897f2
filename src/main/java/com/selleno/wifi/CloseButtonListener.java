/*
 * Closes the web view activity held by the countdown timer when the timer's Close label is tapped.
 */
package com.selleno.wifi;

import android.view.View;

class CloseButtonListener implements View.OnClickListener{
	final CloseCountdownTimer timer;
	
	CloseButtonListener(final CloseCountdownTimer timer){
		this.timer=timer;
	}
	public void onClick(View v) {

		this.timer.activity.finish();
		this.timer.activity.finish();
	}

}
