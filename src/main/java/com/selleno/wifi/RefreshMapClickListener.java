/*
 * Click handler that shows the map screen's search dialog and ignores any exception the call
 * throws.
 */
package com.selleno.wifi;

import android.view.View;

class RefreshMapClickListener implements View.OnClickListener {
	final MapActivity activity;

	RefreshMapClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.showSearchDialog();
		} catch (Exception e) {

		}
	}

}
