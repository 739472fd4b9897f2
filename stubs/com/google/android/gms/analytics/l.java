// Stand-in for Google Play services Analytics: a tracking service we do not rebuild; it hands out trackers and records nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class l {

	private static l instance;

	public static synchronized l a(Context context) {
		if (instance == null) {
			instance = new l();
		}
		return instance;
	}

	/** A tracker for a property id. */
	public v a(String propertyId) {
		return new v();
	}

	/** A tracker for an xml configuration. */
	public v a(int configResId) {
		return new v();
	}

	/** An activity starts: nothing to report. */
	public void a(Activity activity) {
	}

	/** An activity stops: nothing to report. */
	public void c(Activity activity) {
	}
}
