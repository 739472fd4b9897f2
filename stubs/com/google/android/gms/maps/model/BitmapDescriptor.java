// Stand-in for Google Play services Maps: a marker's icon (nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
