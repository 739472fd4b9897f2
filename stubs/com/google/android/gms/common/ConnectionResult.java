// Stand-in for Google Play services sign-in: the outcome of a failed connection, with nothing to resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Whether a resolution can be started: never. */
	public boolean hasResolution() {
		return false;
	}

	/** Starts the resolution: there is none. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Play services throws this only when a resolution's intent was cancelled or can no longer
		// run.
		throw new IntentSender.SendIntentException("nothing to resolve");
	}

	public int getErrorCode() {
		return errorCode;
	}
}
