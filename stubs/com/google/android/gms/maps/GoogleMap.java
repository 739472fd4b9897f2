// Stand-in for Google Play services Maps: a renderer we do not rebuild; keeps what the app hands it
// (markers, camera, info window adapter and click listener) so a run can read them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {

		View a(Marker marker);

		View b(Marker marker);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	/** The map's on-screen controls: nothing is drawn. */
	public static class UiSettings {

		public void a(boolean enabled) {
		}

		public void b(boolean enabled) {
		}
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public Marker a(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Shows the device's location: nothing is drawn. */
	public void a(boolean enabled) {
	}

	public UiSettings b() {
		return uiSettings;
	}

	/** The map type: nothing is drawn. */
	public void a(int mapType) {
	}

	/** Moves the camera. */
	public void a(b update) {
		cameraPosition = update.position;
	}

	public void a(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void a(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}
}
