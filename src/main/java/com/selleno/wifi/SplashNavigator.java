/*
 * When run, opens the main activity and finishes the splash screen so that back does not return to
 * it.
 */
package com.selleno.wifi;

import android.content.Intent;

class SplashNavigator implements Runnable{
	final SplashScreenActivity activity;
	
	SplashNavigator(final SplashScreenActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {	
		this.activity.launchIntent = new Intent(this.activity, MainActivity.class);
		this.activity.startActivity(this.activity.launchIntent);
		this.activity.finish();
	}

}
