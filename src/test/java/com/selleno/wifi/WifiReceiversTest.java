/*
 * Exercises the app's background auto-connect paths under Robolectric: LocationService and
 * LocationReceiver for location updates, WiFiAccessPointReceiver for scan results, and the
 * connectivity-change broadcast. setUp gives each test a fresh install, a registered user, and
 * WiFi off. It also stores the public router CafeFree with no password and a 00:00:00 to 00:00:00
 * window. Helpers write rows straight into the routers table, fake a current connection, and run
 * one receiver at a time, so the location and scan paths can be compared on the same hours window
 * or cool-down. Outcomes are read from started services, notification action intents, toasts,
 * preferences and the WifiManager's configured networks.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.selleno.database.RouterDatabase;
import com.selleno.location.LocationReceiver;
import com.selleno.location.LocationService;
import com.selleno.location.WiFiAccessPointReceiver;
import com.selleno.utilities.AppState;
import com.selleno.utilities.CredentialHelper;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.Router;

/** Location-driven and scan-driven auto-connect, connectivity change; the hours window and the notification's cool-down. */
@RunWith(RobolectricTestRunner.class)
public class WifiReceiversTest {
	/**
	 * router() keys rows by BSSID, so these two values identify the public and the own router
	 * throughout.
	 */
	static final String CAFE = "aa:aa:aa:aa:aa:01", HOME = "aa:aa:aa:aa:aa:02";
	final NotificationManager notifications = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
	final WifiManager wifi = Phone.wifiManager();

	@Before
	public void setUp() throws Exception {
		Phone.install();
		// Creates the AppState singleton before any receiver runs, since the location test reads
		// AppState.instance directly.
		AppState.getInstance(Phone.app());
		new RouterDatabase(Phone.app()).ensureDatabase();
		prefs().putBoolean("IsRegister", true).commit();
		// 00:00:00 for both start and end means no hours limit, as the hours-window test shows.
		router("CafeFree", CAFE, "", "public_users", "00:00:00", "00:00:00");
		Phone.wifi(false, null, null);
	}

	@Test
	public void locationUpdateOffersStrongestKnownPublicRouterAndConnectsOwnOne() throws Exception {
		// Turns the scan-driven auto-connect off and the GPS-driven one on, so only the location
		// path acts.
		prefs().putBoolean("wifi_auto_enabled", false).putBoolean("wifi_auto_connect_with_gps", true).commit();
		router("MyHome", HOME, "secret", "users", "00:00:00", "00:00:00");
		// Stranger is strongest but unknown. Among the known routers, CafeFree at -50 beats MyHome
		// at -70, so the first fix offers CafeFree instead of connecting.
		Phone.scan(Phone.network("Stranger", "aa:aa:aa:aa:aa:09", "[WPA2-PSK-CCMP]", -30), Phone.network("MyHome", HOME, "[WEP]", -70),
				Phone.network("CafeFree", CAFE, "[ESS]", -50));
		LocationManager locations = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
		// Starting the service registers its listener with the LocationManager, which is how the
		// simulated fix below reaches the app.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().contains(service.locationListener));

		shadowOf(locations).simulateLocation(location(22.7, 75.8));
		Phone.idle(0);
		assertEquals(22.7, AppState.instance.latitude, 1e-9);
		Notification offer = shadowOf(notifications).getNotification(0);
		assertEquals("Yes", offer.actions[0].title);
		Intent yes = shadowOf(offer.actions[0].actionIntent).getSavedIntent(), no = shadowOf(offer.actions[1].actionIntent).getSavedIntent();
		assertEquals("com.selleno.wifi.USER_ACTION", yes.getAction());
		// The extras are joined with "|" so a single assert checks all four. The empty password
		// shows up as the empty field between the pipes.
		assertEquals("yes|CafeFree||OPEN", yes.getStringExtra("ActionButton") + "|" + yes.getStringExtra("SSID") + "|"
				+ yes.getStringExtra("SSIDPass") + "|" + yes.getStringExtra("securityMode"));
		assertEquals("no|CafeFree", no.getStringExtra("ActionButton") + "|" + no.getStringExtra("SSID"));
		// An offer alone starts nothing; MyService starts only after Yes or after an own router
		// connects.
		assertNull(shadowOf(Phone.app()).getNextStartedService());

		// the own router, now the strongest known, connects (no hours limit)
		notifications.cancelAll();
		Phone.scan(Phone.network("MyHome", HOME, "[WEP]", -40), Phone.network("CafeFree", CAFE, "[ESS]", -50));
		Phone.idle(61000); // past the update interval and distance
		shadowOf(locations).simulateLocation(location(22.72, 75.8));
		Phone.idle(0);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(MyService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// The scan lists MyHome as WEP, so its decrypted password lands in wepKeys[0], quoted.
		assertEquals("\"MyHome\"|\"secret\"", joined.SSID + "|" + joined.wepKeys[0]);
	}

	/** Started again while running (each settings change does), the service listens once, and not at all once stopped. */
	@Test
	public void locationServiceStartedTwiceListensOnceUntilStopped() {
		LocationManager locations = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Two start commands, one after the other, must still leave one location listener and one
		// Location_Update receiver. Destroying the service removes the listener.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
		assertEquals(1, shadowOf(Phone.app()).getReceiversForIntent(new Intent("com.networkcheck.Location_Update")).size());
		service.destroy();
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
	}

	/** An own WPA router joins from the scan without holding up the main thread, once WiFi is back on two seconds later. */
	@Test
	public void ownWpaRouterJoinsWithoutBlocking() throws Exception {
		router("MyHome", HOME, "secret", "users", "00:00:00", "00:00:00");
		Phone.scan(Phone.network("MyHome", HOME, "[WPA2-PSK-CCMP]", -40));
		long start = System.currentTimeMillis();
		receive(false);
		// The scan receiver must return within 1500 ms and must not have joined yet. The join
		// lands only after two more seconds, once WiFi is enabled.
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		Phone.idle(2000);
		assertTrue(wifi.isWifiEnabled());
		assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
	}

	@Test
	public void scanEndsConnectionPastItsHoursElseOffersPublicRouter() throws Exception {
		int hour = new Date().getHours();
		// The window runs from the next hour to the one after, so the current hour falls outside
		// it. The connection under test comes from these preferences, not from a stored row for
		// MyHome.
		prefs().putString("startTimeInPreference", at(hour + 1)).putString("endTimeInPreference", at(hour + 2)).commit();
		joined("MyHome", HOME);
		Phone.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Phone.idle(0);
		assertEquals("Wifi Time Up", ShadowToast.getTextOfLatestToast());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		// Ending the connection removes the network, toasts "Wifi Time Up" and resets the stored
		// end time to 00:00:00.
		assertEquals("00:00:00", PreferenceManager.getDefaultSharedPreferences(Phone.app()).getString("endTimeInPreference", null));

		Phone.wifi(false, null, null);
		// With WiFi off again, the unknown Stranger is skipped and the scan path offers the known
		// public CafeFree.
		Phone.scan(Phone.network("Stranger", "aa:aa:aa:aa:aa:09", "[WPA2-PSK-CCMP]", -30), Phone.network("CafeFree", CAFE, "[ESS]", -50));
		Phone.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Phone.idle(0);
		Notification offer = shadowOf(notifications).getNotification(0);
		assertEquals("CafeFree", shadowOf(offer.actions[0].actionIntent).getSavedIntent().getStringExtra("SSID"));
	}

	@Test
	public void wifiJoinedOnItsOwnIsRecordedAndRegisteredThenForgottenWhenLost() throws Exception {
		// Registers this device and a router carrying an image-URL ad with the test server, so the
		// connect path's server call has something to answer.
		Phone.server.addDevice(Phone.ANDROID_ID, "9876543210");
		prefs().putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		Router withAd = new Router("Cafe", "CafeFree", CAFE, "", "0", "0");
		withAd.imageUrl = "https://wifi-portal.example/";
		withAd.imageType = "url";
		Phone.server.addRouter(withAd);
		router("CafeFree", CAFE, "", "public_users", "08:30:00", "20:30:00");
		int id = joined("CafeFree", CAFE);
		connectivityChanged();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(Phone.app());
		// A connectivity change while joined copies the network id, the BSSID and the router's
		// stored window into preferences. The -1 default would show if no network id was written.
		assertEquals(id + "|" + CAFE + "|08:30:00|20:30:00", p.getInt("connectedNetworkId", -1) + "|" + p.getString("TempWifiConnectedBSSID", null)
				+ "|" + p.getString("startTimeInPreference", null) + "|" + p.getString("endTimeInPreference", null));
		AlarmManager alarms = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
		// Waits up to 10 seconds for the alarm the ad schedules. The URL the ad opens is saved
		// under WebSiteOpen.
		assertTrue(Phone.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 10000)); // adduserrouter answered: the router's ad
		assertEquals(withAd.imageUrl, p.getString("WebSiteOpen", null));
		long started = p.getLong("TempWifiConnectedStartTime", 0);

		Phone.wifi(false, null, null);
		connectivityChanged();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// On loss, the temporary BSSID and start time move into the WifiConnected keys. The
		// temporary BSSID becomes an empty string (a null would print "null"), and the network id
		// becomes -1. The alarm is cancelled, the network forgotten and the list refresh
		// broadcast.
		assertEquals(CAFE + "|" + started + "||-1", p.getString("WifiConnectedBSSID", null) + "|" + p.getLong("WifiConnectedStartTime", 0)
				+ "|" + p.getString("TempWifiConnectedBSSID", null) + "|" + p.getInt("connectedNetworkId", 0));
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertTrue(shadowOf(Phone.app()).getBroadcastIntents().stream().anyMatch(i -> "com.selleno.wifi.REFRESH_WIFI_LIST".equals(i.getAction())));
	}

	/** Own routers connect only inside start..end (hours, end excluded, across midnight too); 00:00:00 both = always. */
	@Test
	public void ownRouterHoursWindow() throws Exception {
		int h = new Date().getHours();
		// Windows are compared by hour, with the end excluded. With h the current hour: h to h+1
		// contains h; h+2 to h+1 wraps past midnight and still contains h; h-1 to h stops just
		// before h; h+1 to h wraps but skips h.
		String[][] inside = { { at(h), at(h + 1) }, { at(h + 2), at(h + 1) }, { "00:00:00", "00:00:00" } };
		String[][] outside = { { at(h - 1), at(h) }, { at(h + 1), at(h) } };
		for (String[][] cases : new String[][][] { inside, outside })
			for (String[] w : cases) {
				// The identity check tells which of the two arrays is being walked.
				boolean in = cases == inside;
				String what = w[0] + "-" + w[1] + " at " + h;
				assertEquals("scan " + what, in, connects(false, w[0], w[1]));
				assertEquals("location " + what, in, connects(true, w[0], w[1]));
				// Each window must give the same answer on the scan path, on the location path and
				// in the time-up check. The time-up check is the inverse of the other two.
				assertEquals("time up " + what, !in, timeUp(w[0], w[1]));
			}
	}

	/** After "No" (CancleWifiNotifiationTime) the location path waits 2 minutes, the scan path 60. */
	@Test
	public void publicRouterNotificationCoolDown() throws Exception {
		Phone.scan(Phone.network("CafeFree", CAFE, "[ESS]", -50));
		// After one minute both paths stay silent. At ten minutes only the location path offers
		// again, and at ninety minutes the scan path does too.
		assertFalse(notifies(true, 1));
		assertFalse(notifies(false, 1));
		assertTrue(notifies(true, 10));
		assertFalse(notifies(false, 10));
		assertTrue(notifies(false, 90));
	}

	private boolean connects(boolean byLocation, String start, String end) throws Exception {
		// users and app_users are both own types, and each path gets one of them. Rewriting the
		// row lets each case set its own window.
		router("MyHome", HOME, "secret", byLocation ? "app_users" : "users", start, end); // both own types
		Phone.wifi(false, null, null);
		Phone.scan(Phone.network("MyHome", HOME, "[ESS]", -40));
		// wifi_auto_enabled chooses the path: true lets the scan receiver act, false leaves it to
		// the location receiver.
		prefs().putBoolean("wifi_auto_enabled", !byLocation).commit();
		receive(byLocation);
		// Robolectric's getNextStartedService removes what it returns, so a start from an earlier
		// case cannot be counted again.
		Intent started = shadowOf(Phone.app()).getNextStartedService();
		return started != null && started.getComponent().getClassName().equals(MyService.class.getName());
	}

	private boolean timeUp(String start, String end) {
		prefs().putString("startTimeInPreference", start).putString("endTimeInPreference", end).commit();
		joined("MyHome", HOME);
		// Clears earlier toasts so only a toast from this scan can make the check pass.
		ShadowToast.reset();
		receive(false);
		return "Wifi Time Up".equals(ShadowToast.getTextOfLatestToast());
	}

	private boolean notifies(boolean byLocation, int minutesAgo) {
		// Back-dates the last "No" by the given minutes. The minutes are multiplied as a long.
		prefs().putBoolean("wifi_auto_enabled", !byLocation).putLong("CancleWifiNotifiationTime", System.currentTimeMillis() - minutesAgo * 60000L).commit();
		notifications.cancelAll();
		receive(byLocation);
		return shadowOf(notifications).size() > 0;
	}

	private void receive(boolean byLocation) {
		// Calls the receivers directly instead of broadcasting, so their work runs before the
		// result is read. The location intent carries the coordinates in the extras
		// LocationReceiver reads.
		if (byLocation)
			new LocationReceiver().onReceive(Phone.app(), new Intent("com.networkcheck.Location_Update").putExtra("Latitude", 22.7).putExtra("Longitude", 75.8));
		else
			new WiFiAccessPointReceiver().onReceive(Phone.app(), new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	private int joined(String ssid, String bssid) {
		Phone.wifi(true, ssid, bssid);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		int id = wifi.addNetwork(config);
		// Points the current connection at the added network's id, so the app can find that
		// network among the configured ones.
		shadowOf(wifi.getConnectionInfo()).setNetworkId(id);
		return id;
	}

	private static void connectivityChanged() {
		NetworkInfo info = ((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Sends the connectivity broadcast with the shadow's current WiFi NetworkInfo, the same
		// info whether WiFi was just joined or just lost.
		Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		Phone.idle(0);
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Both timestamps are set to now, so the fix carries current wall-clock and
		// elapsed-realtime times.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** A time in the given hour (of the day, wrapped), never exactly 00:00:00. */
	private static String at(int hour) {
		// Wraps out-of-range hours: at(-1) gives "23:30:00" and at(24) gives "00:30:00". The fixed
		// :30 keeps the result from ever matching the 00:00:00 no-limit value.
		return String.format("%02d:30:00", (hour + 24) % 24);
	}

	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit();
	}

	static void router(String ssid, String bssid, String pwd, String ownerType, String start, String end) throws Exception {
		android.database.sqlite.SQLiteDatabase db = new RouterDatabase(Phone.app()).openDatabase();
		// Deletes any row with this BSSID first, so redefining a router replaces it instead of
		// adding a duplicate row.
		db.execSQL("DELETE FROM routers WHERE bssid = ?", new Object[] { bssid });
		db.execSQL("INSERT INTO routers (sname, ssid, bssid, pwd, owner_type, start_date, end_date) VALUES (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { ssid, ssid, bssid, CredentialHelper.encrypt(pwd), ownerType, start, end });
		db.close();
	}
}
