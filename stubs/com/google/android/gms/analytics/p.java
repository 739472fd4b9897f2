// Stand-in for Google Play services Analytics: builds a screen view hit for v.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

	public Map<String, String> a() {
		return new HashMap<String, String>();
	}
}
