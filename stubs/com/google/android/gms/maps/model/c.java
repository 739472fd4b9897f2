// Stand-in for Google Play services Maps: the builder of a CameraPosition.
package com.google.android.gms.maps.model;

public class c {

	private LatLng target;
	private float zoom;

	public c a(LatLng target) {
		this.target = target;
		return this;
	}

	/** The zoom. */
	public c a(float zoom) {
		this.zoom = zoom;
		return this;
	}

	public CameraPosition a() {
		return new CameraPosition(target, zoom);
	}
}
