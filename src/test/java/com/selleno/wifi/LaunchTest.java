/*
 * Checks the launch path: the package's launch intent names SplashScreenActivity, which must hold
 * for just under 3 s and then finish into MainActivity.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the splash, which gives way to MainActivity after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Phone.install();
	}

	@Test
	public void splashGivesWayToMainAfterThreeSeconds() throws Exception {
		Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Phone.start(SplashScreenActivity.class, launch);
		// 2900 ms and then 200 more bracket the 3 s delay: nothing starts before it, and the
		// splash is finishing after it.
		Phone.idle(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		Phone.idle(200);
		assertTrue(splash.isFinishing());
		Activity main = Phone.next(splash);
		assertTrue(main instanceof MainActivity);
		// MainActivity is recognised by the Submit text it shows.
		assertTrue(Phone.texts(main.getWindow().getDecorView()).contains("Submit"));
	}
}
