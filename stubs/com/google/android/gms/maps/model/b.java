// Stand-in for Google Play services Maps: a marker's icon, a drawable resource.
package com.google.android.gms.maps.model;

public class b {

	private b() {
	}

	public static b a(int resId) {
		return new b();
	}
}
