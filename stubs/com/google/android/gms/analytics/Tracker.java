// Stand-in for Google Play services Analytics: a tracker that sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void setScreenName(String screenName) {
	}

	/** A field of the hits. */
	public void set(String key, String value) {
	}

	/** Turns a tracking option on or off; which one its callers do not show. */
	public void c(boolean enable) {
	}

	/** Sends a hit built by HitBuilders: dropped. */
	public void send(Map<String, String> hit) {
	}
}
