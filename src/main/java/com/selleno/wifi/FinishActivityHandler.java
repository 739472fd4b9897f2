/*
 * Message handler that finishes the main screen when it receives message code 0 and ignores every
 * other code.
 */
package com.selleno.wifi;

import android.os.Handler;
import android.os.Message;

class FinishActivityHandler extends Handler {
	final MainActivity activity;

	FinishActivityHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Finish activity
		case 0:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
