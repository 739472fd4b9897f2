// Stand-in for Crittercism: crash reporting, nothing to do here.
package com.crittercism.app;

import android.content.Context;

public class a_2 {

	/** Starts crash reporting for the app id: nothing to start. */
	public static void a(Context context, String appId) {
	}
}
