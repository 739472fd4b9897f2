/*
 * Click handler that dismisses the main screen's dialog and then finishes that screen.
 */
package com.selleno.wifi;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();

	}
}
