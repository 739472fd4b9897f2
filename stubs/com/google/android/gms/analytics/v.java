// Stand-in for Google Play services Analytics: a tracker that sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class v {

	/** The screen name. */
	public void a(String screenName) {
	}

	/** A field of the hits. */
	public void a(String key, String value) {
	}

	public void c(boolean enable) {
	}

	/** Sends a hit built by p or q: dropped. */
	public void a(Map<String, String> hit) {
	}
}
