/*
 * Builds the inner view of a map marker's info window from the marker's snippet and title. Because
 * getInfoWindow returns null, the map keeps its default frame and asks getInfoContents for the
 * contents only. getInfoContents inflates the custom layout, sets a rating from the snippet, and
 * sets a name and an address from the title. The inflated view and its widgets are stored on the
 * map screen.
 */
package com.selleno.wifi;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selleno.utilities.AppLog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

	class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		final MapActivity activity;

		MarkerInfoWindowAdapter(MapActivity activity) {
			this.activity = activity;
		}

		@Override
		public View getInfoWindow(Marker marker) {

			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			activity.contentView = activity.getLayoutInflater().inflate(
					R.layout.custom_info_window, null);
			try {
				activity.nameText = (TextView) activity.contentView.findViewById(R.id.txtWifiHeader);
				activity.addressText = (TextView) activity.contentView.findViewById(R.id.txtWifiName);
				activity.addressText.setWidth(activity.screenWidth - 140);
				activity.ratingBar = (RatingBar) activity.contentView.findViewById(R.id.wifiRating);

				// Handle rating display different scenarios
				if (marker.getSnippet().equalsIgnoreCase("5"))
					activity.ratingBar.setRating(5);
				else if (marker.getSnippet().equalsIgnoreCase("4"))
					activity.ratingBar.setRating(4);
				else if (marker.getSnippet().equalsIgnoreCase("3"))
					activity.ratingBar.setRating(3);
				else if (marker.getSnippet().equalsIgnoreCase("2"))
					activity.ratingBar.setRating(2);
				else if (marker.getSnippet().equalsIgnoreCase("1"))
					activity.ratingBar.setRating(1);
				else
					activity.ratingBar.setRating(0);

				// Handle network name display
				String[] titleParts = marker.getTitle().split("~");
				// The title holds the name and the address separated by "~". For example,
				// "Cafe~MAIN STREET" gives the name "Cafe" and an address built from "main
				// street".
				activity.nameText.setText(titleParts[0]);
				String strAddress = AppLog
						.capitalize(titleParts[1].toLowerCase());
				activity.addressText.setText(strAddress);
			} catch (Exception ex) {

			}
			// An exception, for example from a title without "~", leaves the later fields unset,
			// but the view is still returned.
			return activity.contentView;
		}
	}
