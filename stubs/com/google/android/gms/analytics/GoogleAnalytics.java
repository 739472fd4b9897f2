// Stand-in for Google Play services Analytics: a tracking service we do not rebuild; it hands out trackers and records nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** A tracker for a property id. */
	public Tracker newTracker(String propertyId) {
		return new Tracker();
	}

	/** A tracker for an xml configuration. */
	public Tracker newTracker(int configResId) {
		// Ignores the resource; Play services reads tracker settings from it.
		return new Tracker();
	}

	/** An activity starts: nothing to report. */
	public void reportActivityStart(Activity activity) {
	}

	/** An activity stops: nothing to report. */
	public void reportActivityStop(Activity activity) {
	}
}
