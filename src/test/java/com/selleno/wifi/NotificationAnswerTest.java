/*
 * Sends the broadcasts the connect notification's buttons send and checks how MyReceiver handles
 * each. Yes adds and enables a network and starts MyService; no records the time and starts
 * nothing. answer idles the looper once, so the receiver has run before results are read.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Yes / No buttons of the connect notification reach MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAnswerTest {
	@Before
	public void setUp() throws Exception {
		Phone.install();
	}

	/** What the notification's button sends. */
	private static void answer(String button, String ssid, String password, String security) {
		// setPackage keeps delivery within this app's receivers.
		Intent intent = new Intent("com.selleno.wifi.USER_ACTION").setPackage(Phone.app().getPackageName());
		intent.putExtra("ActionButton", button).putExtra("SSID", ssid).putExtra("securityMode", security);
		// SSIDPass is left out when there is no password, as for the no button.
		if (password != null)
			intent.putExtra("SSIDPass", password);
		Phone.app().sendBroadcast(intent);
		Phone.idle(0);
	}

	@Test
	public void yesConnectsAndStartsTheCheckNoWaitsAnHour() {
		answer("yes", "CafeFree", "", "OPEN");
		List<WifiConfiguration> joined = Phone.wifiManager().getConfiguredNetworks();
		assertEquals(1, joined.size());
		assertEquals("\"CafeFree\"", joined.get(0).SSID);
		// An open network is configured with key management NONE.
		assertTrue(joined.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(joined.get(0).networkId, (int) shadowOf(Phone.wifiManager()).getLastEnabledNetwork().first);
		assertEquals(MyService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());

		answer("yes", "OldCafe", "12345", "WEP");
		joined = Phone.wifiManager().getConfiguredNetworks();
		// The new WEP configuration is the last one listed, with its key quoted in wepKeys[0].
		assertEquals("\"12345\"", joined.get(joined.size() - 1).wepKeys[0]);
		assertEquals(MyService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());

		long before = System.currentTimeMillis();
		answer("no", "CafeFree", null, "OPEN");
		long cancelled = PreferenceManager.getDefaultSharedPreferences(Phone.app()).getLong("CancleWifiNotifiationTime", 0);
		// No stores the current time, and the bounds show it was taken during the call.
		assertTrue(cancelled >= before && cancelled <= System.currentTimeMillis());
		assertEquals("The next Notification  will be  received after 1 hr.", ShadowToast.getTextOfLatestToast());
		// Earlier starts were already consumed, so null means the no answer started no service.
		assertEquals(null, shadowOf(Phone.app()).getNextStartedService());
	}
}
