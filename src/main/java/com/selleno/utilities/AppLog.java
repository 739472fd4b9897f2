package com.selleno.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Small helpers of the screens: network state, messages, e-mail check, logging and word capitals.
 */
public class AppLog {
	private Context context;

	public AppLog(Context context) {
		this.context = context;
	}

	// True when the active network is connected
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no network at all, which counts as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	public void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public boolean isValidEmail(String email) {
		// The whole string must match, so surrounding spaces make it invalid.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	// Upper-cases the first letter of every word, for example "free wifi" becomes "Free Wifi"
	public static String capitalize(String text) {
		StringBuilder result = new StringBuilder();
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			result.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return result.toString();
	}
}
