/*
 * Receives clicks on the info window of a marker shown on the map screen.
 */
package com.selleno.wifi;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener {
	
	final MapActivity activity;
	MarkerClickListener(MapActivity activity){
		this.activity=activity;
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.getTitle();
	}

}
