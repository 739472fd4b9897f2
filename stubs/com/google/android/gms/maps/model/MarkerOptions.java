// Stand-in for Google Play services Maps: what a marker is made of; the map keeps it as a Marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Draggable: nothing is drawn. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The icon: nothing is drawn. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
