// Stand-in for Google Play services Maps: a camera update, the position the map moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class b {

	final CameraPosition position;

	private b(CameraPosition position) {
		this.position = position;
	}

	public static b a(CameraPosition position) {
		return new b(position);
	}
}
