package com.selleno.wifi;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (not part of the test run): installs the app on a phone with WiFi and
 * a device id, starts the back-end stand-in, opens the launcher screen, lets the splash's 3 s pass
 * and prints the screen that is up with its texts. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Phone.install();
		Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
		Activity splash = Phone.start(SplashScreenActivity.class, launch);
		show(splash);
		// Matches the splash's 3 s delay; any shorter and the next screen would not be up yet.
		Phone.idle(3000);
		Activity screen = Phone.next(splash);
		show(screen);
	}

	private static void show(Activity screen) {
		// A screen that has already called finish is still printed, but flagged.
		System.out.println("=== Screen up: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
		System.out.print(Phone.texts(screen.getWindow().getDecorView()));
	}
}
