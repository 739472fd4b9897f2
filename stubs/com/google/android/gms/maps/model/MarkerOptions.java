// Stand-in for Google Play services Maps: what a marker is made of; the map keeps it as a Marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;
	String snippet;

	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	/** Draggable: nothing is drawn. */
	public MarkerOptions a(boolean draggable) {
		return this;
	}

	/** The icon: nothing is drawn. */
	public MarkerOptions a(b icon) {
		return this;
	}

	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
