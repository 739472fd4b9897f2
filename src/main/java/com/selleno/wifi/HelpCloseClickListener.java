/*
 * Click handler that closes the help screen by finishing its activity.
 */
package com.selleno.wifi;

import android.view.View;

class HelpCloseClickListener implements View.OnClickListener{
	final HelpActivity activity;
	HelpCloseClickListener(HelpActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
