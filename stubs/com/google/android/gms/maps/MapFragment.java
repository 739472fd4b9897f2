// Stand-in for Google Play services Maps: the map's fragment (the layout's <fragment>). It draws nothing;
// its map keeps what the app hands it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Never null, unlike Play services before the map's view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
