/*
 * Finishes the web view activity when its close view is tapped, leaving the screen.
 */
package com.selleno.wifi;

import android.view.View;

class CloseClickListener implements View.OnClickListener	{
	final WebViewActivity activity;
	
	CloseClickListener(final WebViewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.finish();
		this.activity.finish();
		
	}

}
