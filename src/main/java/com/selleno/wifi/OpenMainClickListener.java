/*
 * Click handler that starts the main screen from the loading screen. The loading screen itself is
 * not finished here.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.view.View;

class OpenMainClickListener implements View.OnClickListener{
	final LoadingActivity activity;
	OpenMainClickListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				MainActivity.class);
		activity.startActivity(intent);
	}

}
