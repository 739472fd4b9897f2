// Stand-in for Google Play services Maps: an overlay drawn on the map (nothing is drawn here).
package com.google.android.gms.maps.model;

public class d {

	/** Removes the overlay. */
	public void a() {
	}
}
