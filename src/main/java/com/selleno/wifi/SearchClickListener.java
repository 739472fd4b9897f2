/*
 * Handles the search button of the map's search dialog. An empty entry shows a prompt; otherwise
 * the Geocoder is asked for at most one match. On a match the dialog closes, the camera moves
 * there at zoom 14, and loadMarkers is asked for the routers around that point. No match, or an
 * IOException from the geocoder, shows Location not found.
 */
package com.selleno.wifi;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

import java.io.IOException;
import java.util.List;

/**
 * Looks the typed place up, moves the map there and shows the routers around it.
 */
class SearchClickListener implements View.OnClickListener {
	final MapActivity activity;

	SearchClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String place = activity.searchInput.getText().toString().trim();
		if (place.length() == 0) {
			Toast.makeText(activity.getApplicationContext(), "Please enter location", Toast.LENGTH_SHORT).show();
		} else {
			try {
				List<Address> addresses = new Geocoder(activity).getFromLocationName(place, 1);
				if (addresses == null || addresses.isEmpty()) {
					Toast.makeText(activity.getApplicationContext(), "Location not found", Toast.LENGTH_SHORT).show();
				} else {
					double lat = addresses.get(0).getLatitude();
					double lng = addresses.get(0).getLongitude();
					// The dialog closes only on a match. While nothing is found it stays open, so
					// the user can change the text and try again.
					activity.searchDialog.dismiss();
					activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(
							new LatLng(lat, lng)).zoom(14.0F).build()));
					activity.loadMarkers(lat, lng, true);
				}
			} catch (IOException e) {
				Toast.makeText(activity.getApplicationContext(), "Location not found", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
