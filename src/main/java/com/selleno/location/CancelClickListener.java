/*
 * Button handler that closes the dialog it belongs to by cancelling it, keeping the tracker that
 * built the dialog.
 */
package com.selleno.location;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final LocationTracker tracker;

	CancelClickListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
