/*
 * Drives the ad path under Robolectric: a direct onReceive on the ad alarm receiver, then the
 * service it queues, then the WebViewActivity that service opens, and finally reads what
 * BackendServer recorded. alarmFires is shared by the first and third tests and returns the opened
 * screen's intent or null, so the off-WiFi test can assert that nothing opened.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/** The ad alarm's receiver starts the service, which shows the ad page on WiFi; the viewing reaches the back end. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
	static final String AD = "https://wifi-portal.example/";
	BackendServer server;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		prefs = PreferenceManager.getDefaultSharedPreferences(Phone.app());
	}

	@Test
	public void onWifiAdCountsDownThenClosesAndReportsTheViewing() throws Exception {
		BackendServer.Device device = server.addDevice(Phone.ANDROID_ID, "9876543210");
		// RegisteredId, WebSiteOpen and BSSID are read on the ad path. The BSSID is stored
		// percent-encoded, and the report is expected to carry it with plain colons. commit writes
		// them before the receiver runs.
		prefs.edit().putString("RegisteredId", "" + device.id).putString("WebSiteOpen", AD).putString("BSSID", "aa%3Aaa%3Aaa%3Aaa%3Aaa%3A01").commit();
		Intent web = alarmFires();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, web).setup();
		WebViewActivity ad = screen.get();
		assertEquals(AD, shadowOf(ad.webView).getLastLoadedUrl());
		// Twenty seconds pass without a finished load, so the button must stay hidden: only full
		// progress starts the countdown.
		Phone.idle(20000);
		assertEquals(View.INVISIBLE, ad.closeButton.getVisibility()); // no countdown before the page has loaded

		shadowOf(ad.webView).getWebChromeClient().onProgressChanged(ad.webView, 100);
		Thread.sleep(1100); // the viewing time is taken from the wall clock, which the looper's idling does not move
		Phone.idle(4000);
		// The pattern accepts 5 to 7 so that slack between posted ticks doesn't fail the check.
		assertTrue(ad.timerText.getText().toString().matches("Wait\\.\\.\\. [5-7]"));
		assertEquals(View.INVISIBLE, ad.closeButton.getVisibility());
		Phone.idle(7000);
		assertEquals(View.VISIBLE, ad.closeButton.getVisibility());
		ad.closeButton.performClick();
		assertTrue(ad.isFinishing());
		screen.pause().stop().destroy();

		// The report goes out off the main thread, so waitFor idles the looper for up to 10 s.
		assertTrue(Phone.waitFor(() -> !server.adViews.isEmpty(), 10000));
		BackendServer.AdView view = server.adViews.get(0);
		assertEquals(device.id + "|aa:aa:aa:aa:aa:01", view.userId() + "|" + view.bssid());
		long start = Long.parseLong(view.startTime()), end = Long.parseLong(view.endTime());
		// The sleep of just over a second earlier is what lets end reach start + 1 and duration
		// reach 1.
		assertTrue(start > 0 && end >= start + 1 && Long.parseLong(view.duration()) >= 1);
		assertTrue(Phone.waitFor(() -> !prefs.contains("AdvertisementUserId"), 5000));
	}

	@Test
	public void withNoStoredSiteTheDefaultAddressIsLoadable() {
		WebViewActivity ad = Phone.start(WebViewActivity.class, null);
		String url = shadowOf(ad.webView).getLastLoadedUrl();
		assertTrue(url, url.matches("https?://.+"));
	}

	@Test
	public void offWifiTheAdAlarmIsCancelledAndNothingOpens() {
		Phone.wifi(false, null, null); // WiFi on, joined to nothing
		AlarmManager alarms = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
		// scheduled as RouterRegistrationTask does
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 600000,
				PendingIntent.getBroadcast(Phone.app(), 0, new Intent(Phone.app(), AddvertisementBroadCastReceiver.class), 0));
		assertNull(alarmFires());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	/** The alarm's broadcast reaches the receiver; the service it starts runs; returns the screen it opened. */
	private static Intent alarmFires() {
		new AddvertisementBroadCastReceiver().onReceive(Phone.app(), new Intent(Phone.app(), AddvertisementBroadCastReceiver.class));
		Intent service = shadowOf(Phone.app()).getNextStartedService();
		assertEquals(AddvertisementService.class.getName(), service.getComponent().getClassName());
		// Robolectric doesn't run a queued service by itself, so the test builds it from the
		// captured intent and delivers one start command.
		Robolectric.buildService(AddvertisementService.class, service).create().startCommand(0, 1);
		// This is null when the service opened no screen, as happens off WiFi.
		return shadowOf(Phone.app()).getNextStartedActivity();
	}
}
