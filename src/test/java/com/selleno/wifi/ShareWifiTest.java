/*
 * Exercises ShareWifiActivity, which offers scanned open networks for sharing and hands the chosen
 * one to a background check. setUp fills the local router table with one router this phone owns
 * and one from the public list, and makes the scan return three open networks and one WPA2
 * network. The spinner then holds a placeholder at position 0, then Park and Cafe; the owned
 * router and the secured one are left out. Submit records the choice in AppState and starts a
 * check service. The router reaches the back end only when MyService runs that intent while the
 * phone is connected to the network.
 */
package com.selleno.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.selleno.database.RouterDatabase;
import com.selleno.utilities.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Router;

/** Sharing an open WiFi network from ShareWifiActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareWifiTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		// The table must exist before the inserts below.
		new RouterDatabase(Phone.app()).ensureDatabase();
		// a router this phone shared before, and one the public list has
		new RouterDatabase(Phone.app()).openDatabase().execSQL("INSERT INTO routers (id, sname, ssid, bssid, owner_type) VALUES (1, 'Mine', 'Mine', 'aa:00:00:00:00:01', 'users'),"
				+ " (2, 'Park', 'Park', 'aa:00:00:00:00:02', 'public_users')");
		Phone.scan(Phone.network("Mine", "aa:00:00:00:00:01", "[ESS]", -40), Phone.network("Park", "aa:00:00:00:00:02", "[ESS]", -45),
				Phone.network("Cafe", "aa:00:00:00:00:03", "[ESS]", -50), Phone.network("Locked", "aa:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -30));
	}

	/**
	 * Turns GPS off and the network provider on or off. A last known location with the given
	 * latitude and a fixed longitude is set only when lat is not null.
	 */
	static void location(boolean provider, Double lat) {
		LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider);
		if (lat != null) {
			Location l = new Location(LocationManager.NETWORK_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(75.8655);
			shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		}
	}

	static void pick(ShareWifiActivity share, String name, int position) {
		share.userNameField.setText(name);
		share.wifiSpinner.setSelection(position);
		// Lets the spinner's selection listener run before Submit is pressed.
		Phone.idle(100);
		share.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void sharedOpenNetworkReachesTheBackEndAfterTheCheck() throws Exception {
		int owner = server.addDevice(Phone.ANDROID_ID, "9876543210").id;
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		location(true, 22.7253);
		ShareWifiActivity share = Phone.start(ShareWifiActivity.class, null);
		Spinner spinner = share.wifiSpinner;
		assertEquals(3, spinner.getCount());
		assertEquals("Park", spinner.getItemAtPosition(1));
		assertEquals("Cafe", spinner.getItemAtPosition(2));

		pick(share, "Cafe Corner", 2);
		// The bssid and the latitude, as text, are kept in AppState.instance.shareDetails, and the
		// network is added to the phone's configured list with its SSID quoted.
		assertEquals("aa:00:00:00:00:03", AppState.instance.shareDetails.getBssid());
		assertEquals("22.7253", AppState.instance.shareDetails.getLatitude());
		assertEquals("\"Cafe\"", Phone.wifiManager().getConfiguredNetworks().get(0).SSID);
		// The intent is read from the recorded started services, since Robolectric only records a
		// start.
		Intent check = shadowOf(Phone.app()).getNextStartedService();
		assertEquals("yes", check.getStringExtra("ShareWifi"));
		assertTrue(Phone.next(share) instanceof WifiMainActivity);

		// The check runs with the phone connected to the shared network.
		Phone.wifi(true, "Cafe", "aa:00:00:00:00:03");
		Robolectric.buildService(MyService.class, check).create().startCommand(0, 1);
		// Waits up to 25 s for the back end to list the router.
		assertTrue(Phone.waitFor(() -> server.router("aa:00:00:00:00:03") != null, 25000));
		Router shared = server.router("aa:00:00:00:00:03");
		// The router carries the typed name, owner type users and the owner id the back end gave
		// this device.
		assertEquals("Cafe Corner", shared.sname);
		assertEquals("users", shared.ownerType);
		assertEquals(owner, shared.ownerId);
	}

	@Test
	public void refusesWithoutLocationNameOrNetwork() throws Exception {
		// With no provider enabled, an alert asks to enable GPS.
		location(false, null);
		ShareWifiActivity share = Phone.start(ShareWifiActivity.class, null);
		pick(share, "Cafe Corner", 2);
		assertEquals("GPS is not enabled. Enable it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A provider without any known location shows not_able_find_current_lat_long.
		location(true, null);
		pick(share, "Cafe Corner", 2);
		assertEquals(share.getString(R.string.not_able_find_current_lat_long), ShadowToast.getTextOfLatestToast());

		location(true, 22.7253);
		// A name of a single space is refused as empty.
		pick(share, " ", 2);
		assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
		// The placeholder at position 0 is refused.
		pick(share, "Cafe Corner", 0);
		assertEquals("Please select wifi", ShadowToast.getTextOfLatestToast());
		// None of the refused submits starts sharing, an activity or a service.
		assertFalse(AppState.instance.isSharing);
		assertNull(shadowOf(share).getNextStartedActivity());
		assertNull(shadowOf(Phone.app()).getNextStartedService());
	}
}
