/*
 * Click handler that only dismisses the main screen's shared dialog and leaves the activity open.
 */
package com.selleno.wifi;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final MainActivity activity;

	CloseDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();

	}

}
