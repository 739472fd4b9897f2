// Stand-in for Google Play services Analytics: builds an event hit for v.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class q {

	private final Map<String, String> hit = new HashMap<String, String>();

	/** The event's category. */
	public q a(String category) {
		hit.put("category", category);
		return this;
	}

	/** The event's action. */
	public q b(String action) {
		hit.put("action", action);
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
