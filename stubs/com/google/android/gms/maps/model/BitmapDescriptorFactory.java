// Stand-in for Google Play services Maps: makes a marker's icon from a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
