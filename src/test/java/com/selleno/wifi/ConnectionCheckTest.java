/*
 * Starts MyService directly, then polls what its check leaves behind: preferences, the local
 * routers table, BackendServer's routers, the shared AppState and toasts. setUp gives every test a
 * fresh install, an empty routers table and an empty scan list, and each test sets its WiFi state
 * before startCheck. Each result comes from background work, so waitFor gets 20 s, room for the 10
 * s delay plus the replies.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.preference.PreferenceManager;

import com.selleno.database.RouterDatabase;
import com.selleno.model.ShareDetails;
import com.selleno.utilities.AppState;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.BackendServer;
import server.Router;

/** MyService checks the join 10 s after it starts (each test waits those 10 s once). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckTest {
	private static final String BSSID = "00:11:22:33:44:55";
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Phone.app());
	private BackendServer server;
	private RouterDatabase db;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		db = new RouterDatabase(Phone.app());
		db.ensureDatabase();
		Phone.scan();
	}

	/**
	 * Builds the service and delivers one start command; the check itself runs later, after the
	 * delay.
	 */
	private static void startCheck() {
		Robolectric.buildService(MyService.class, new Intent(Phone.app(), MyService.class)).create().startCommand(0, 1);
	}

	@Test
	public void aJoinedRouterIsRecordedRegisteredSharedAndRoutersSynced() throws Exception {
		Phone.wifi(true, "HomeNet", BSSID);
		BackendServer.Device device = server.addDevice(Phone.ANDROID_ID, "9876543210");
		prefs.edit().putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		// This router is known only to the back end, so finding its BSSID in the local table shows
		// a router sync ran.
		Router library = new Router("Library", "LibNet", "aa:aa:aa:aa:aa:09", "", "22.7", "75.8");
		library.id = 5;
		server.addRouter(library);
		// The joined BSSID is already stored with an 08:00 to 22:00 window, which the check is
		// expected to copy into preferences.
		db.openDatabase().execSQL("INSERT INTO routers (id, ssid, bssid, owner_type, start_date, end_date) VALUES (1, 'HomeNet', ?, 'users', '08:00:00', '22:00:00')",
				new Object[] { BSSID });
		AppState state = AppState.getInstance(Phone.app());
		ShareDetails share = state.shareDetails;
		share.setName("Home");
		share.setPassword("");
		share.setSsid("HomeNet");
		share.setBssid(BSSID);
		share.setMobileNo(Phone.ANDROID_ID);
		share.setLatitude("22.72");
		share.setLongitude("75.86");
		// These 00:00:00 times differ from the table row's, so the times asserted later can be
		// told apart from the share's.
		share.setStartTime("00:00:00");
		share.setEndTime("00:00:00");
		// With sharing on, the joined router must end up registered to device.id and the flag must
		// be cleared.
		state.isSharing = true;

		startCheck();
		assertTrue(Phone.waitFor(() -> server.router(BSSID) != null && db.getRouterByBssid(library.bssid) != null
				&& prefs.getBoolean("IsRegister", false), 20000));
		assertEquals("08:00:00", prefs.getString("startTimeInPreference", null));
		assertEquals("22:00:00", prefs.getString("endTimeInPreference", null));
		// 7 is the network id Phone.wifi gives every connected WifiInfo.
		assertEquals(7, prefs.getInt("connectedNetworkId", 0));
		assertEquals(BSSID, prefs.getString("TempWifiConnectedBSSID", null));
		assertEquals(device.id, server.router(BSSID).ownerId);
		assertFalse(state.isSharing);
	}

	@Test
	public void aTabletWithoutMobileDataRecordsItsJoin() throws Exception {
		Phone.wifi(true, "HomeNet", BSSID);
		// a wifi-only tablet lists its wifi network alone
		Field types = ShadowConnectivityManager.class.getDeclaredField("networkTypeToNetworkInfo");
		types.setAccessible(true);
		((Map<?, ?>) types.get(null)).remove(ConnectivityManager.TYPE_MOBILE);
		assertEquals(1, ((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo().length);

		startCheck();
		assertTrue(Phone.waitFor(() -> prefs.getInt("connectedNetworkId", 0) == 7, 20000));
		assertEquals(BSSID, prefs.getString("TempWifiConnectedBSSID", null));
	}

	@Test
	public void aFailedJoinIsForgottenAndTold() throws Exception {
		Phone.wifi(false, null, null);
		WifiConfiguration tried = new WifiConfiguration();
		tried.SSID = "\"CafeFree\"";
		WifiInfo info = ShadowWifiInfo.newInstance();
		// WiFi is not connected, yet the connection info carries the id of a configuration just
		// added, as after a tried join that failed.
		shadowOf(info).setNetworkId(Phone.wifiManager().addNetwork(tried));
		shadowOf(Phone.wifiManager()).setConnectionInfo(info);
		WifiMainActivity screen = Phone.start(WifiMainActivity.class, null);
		screen.appState.isConnecting = true;

		startCheck();
		String failed = Phone.app().getString(R.string.wifi_connection_failed);
		assertTrue(Phone.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The failed configuration must be gone from the WifiManager's list.
		assertTrue(Phone.wifiManager().getConfiguredNetworks().isEmpty());
		assertFalse(screen.appState.isConnecting);
	}
}
