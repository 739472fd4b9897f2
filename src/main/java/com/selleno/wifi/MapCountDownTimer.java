package com.selleno.wifi;

import android.os.CountDownTimer;

/**
 * Refreshes the location when it runs out; updateLocation arms the next one while the map is
 * active.
 */
class MapCountDownTimer extends CountDownTimer {
	final MapActivity activity;

	MapCountDownTimer(MapActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// Nothing rearms the timer here; updateLocation starts the next one.
		activity.updateLocation();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
