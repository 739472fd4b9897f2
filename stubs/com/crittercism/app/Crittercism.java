// Stand-in for Crittercism: crash reporting, nothing to do here.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	/** Starts crash reporting for the app id: nothing to start. */
	public static void initialize(Context context, String appId) {
	}
}
