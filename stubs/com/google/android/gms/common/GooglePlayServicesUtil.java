// Stand-in for Google Play services sign-in: the error dialog for a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Never null here, while Play services gives null for errors the user cannot recover from.
		return new AlertDialog.Builder(activity)
				.setMessage("Google sign-in is not available (error " + errorCode + ").")
				.create();
	}
}
