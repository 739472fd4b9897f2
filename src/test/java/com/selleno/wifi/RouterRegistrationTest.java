/*
 * Checks how RouterRegistrationTask acts on the back end's answer once the phone has joined a
 * router. setUp registers this phone's device and a router carrying an image ad on the back end.
 * joinAndRegister builds the joined state through Robolectric's WifiManager shadow and then sends
 * the request. The outcome is read from three places: the IsRegister preference, the notification
 * (notice() clears it, so each step sees only its own), and whether the joined network is still
 * configured. The second test changes latestVersion, forceInstall and the device's active flag in
 * turn, each step on top of the one before.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.selleno.registration.RouterRegistrationTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import server.BackendServer;
import server.Router;

/** What the back end answers when the phone has joined a router. */
@RunWith(RobolectricTestRunner.class)
public class RouterRegistrationTest {
	private static final String BSSID = "00:11:22:33:44:55";
	private final Application app = Phone.app();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private BackendServer server;
	private BackendServer.Device device;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		device = server.addDevice(Phone.ANDROID_ID, "9876543210");
		// The stored device id matches the device just added, so the back end knows this phone.
		prefs.edit().putString("RegisteredMobileMessage", device.deviceId).commit();
		Router home = new Router("Home", "HomeNet", BSSID, "", "22.7", "75.8");
		home.imageUrl = "https://wifi-portal.example/ads/home.jpg";
		home.imageType = "image";
		server.addRouter(home);
	}

	/** The phone has joined HomeNet (a network it keeps) and registers the router with the back end. */
	private void joinAndRegister() {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID is wrapped in quotes, as Android keeps configured SSIDs.
		config.SSID = "\"HomeNet\"";
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(BSSID);
		// The network id comes from addNetwork, so the connection points at a configured network;
		// stillJoined depends on this link.
		shadowOf(info).setNetworkId(wifi.addNetwork(config));
		shadowOf(wifi).setConnectionInfo(info);
		// IsRegister is set before every request, so a later false shows the task cleared it.
		prefs.edit().putBoolean("IsRegister", true).commit();
		// The results are checked right after this call returns, without waiting.
		new RouterRegistrationTask(app, BSSID, "HomeNet", "10.0.0.2", false, "no", "1700000000000").sendRegistrationRequest();
	}

	private boolean stillJoined() {
		int id = wifi.getConnectionInfo().getNetworkId();
		// True while the connected network id is still among the configured networks. Removing the
		// network makes it false.
		return wifi.getConfiguredNetworks().stream().anyMatch(c -> c.networkId == id);
	}

	/** The notice shown, or null; it is taken away. */
	private String notice() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		if (shadowOf(nm).getAllNotifications().isEmpty())
			return null;
		// Reads only the first notification's text, then cancels all of them.
		String text = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		nm.cancelAll();
		return text;
	}

	@Test
	public void upToDateRegistersAndSchedulesTheRoutersAd() {
		// Starts from not registered, so a true afterwards shows that an up-to-date answer
		// registers the phone.
		prefs.edit().putBoolean("IsRegister", false).commit();
		joinAndRegister();
		assertTrue(prefs.getBoolean("IsRegister", false));
		// The router's image URL is stored under WebSiteOpen, and an alarm is scheduled for it.
		assertEquals("https://wifi-portal.example/ads/home.jpg", prefs.getString("WebSiteOpen", null));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertNull(notice());
		assertTrue(stillJoined());
	}

	@Test
	public void olderForcedAndInactiveAnswers() {
		// A newer version alone only notifies: the network and the registration are kept.
		server.latestVersion = "2.0";
		joinAndRegister();
		assertEquals(app.getString(R.string.install_latest_app_version), notice());
		assertTrue(stillJoined());
		assertTrue(prefs.getBoolean("IsRegister", false));

		// A forced install shows the same notice, but also removes the network and clears
		// IsRegister.
		server.forceInstall = true;
		joinAndRegister();
		assertEquals(app.getString(R.string.install_latest_app_version), notice());
		assertFalse(stillJoined());
		assertFalse(prefs.getBoolean("IsRegister", true));

		// The version is current again and not forced, but the device is inactive: a different
		// notice, with the network removed and IsRegister cleared.
		server.latestVersion = "1.0";
		server.forceInstall = false;
		device.active = false;
		joinAndRegister();
		assertEquals(app.getString(R.string.account_deactivate_contact_support), notice());
		assertFalse(stillJoined());
		assertFalse(prefs.getBoolean("IsRegister", true));
	}
}
