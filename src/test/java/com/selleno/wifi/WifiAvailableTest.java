/*
 * Drives the WiFi Available screen end to end under Robolectric. Each test starts from a fresh
 * install with the phone on HomeNet, one stored router (Office, password "secret") and a
 * four-network scan. It then taps rows through the real ExpandableListView and checks dialogs,
 * toasts, started services and activities, and the networks handed to the WifiManager. The helpers
 * tap, joined and checking play a user's tap, read back what the phone was told to join, and fake
 * whether MyService is listed as running. The last tests call WifiListAdapter, RouterDatabase and
 * AppState directly.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.selleno.adapters.WifiListAdapter;
import com.selleno.database.RouterDatabase;
import com.selleno.model.WifiEntry;
import com.selleno.utilities.AppState;
import com.selleno.utilities.CredentialHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WiFi Available screen lists the scan in its groups and connects to the tapped network. */
@RunWith(RobolectricTestRunner.class)
public class WifiAvailableTest {
	@Before
	public void setUp() throws Exception {
		// Runs before the database is touched, so the ensureDatabase call below creates the
		// routers table on the install this test starts from.
		Phone.install();
		// WifiInfo quotes the SSID itself: a bare name reads back as "HomeNet", as on a phone
		Phone.wifi(true, "HomeNet", "00:11:22:33:44:55");
		RouterDatabase db = new RouterDatabase(Phone.app());
		db.ensureDatabase();
		// The password is stored through CredentialHelper.encrypt, in the form the app decrypts.
		// The BSSID matches the Office scan entry, so Office counts as a known router. Its
		// owner_type public_users is what the icon check keys on.
		db.openDatabase().execSQL("INSERT INTO routers (id, sname, ssid, bssid, pwd, owner_type) VALUES (?,?,?,?,?,?)",
				new Object[] { 1, "Office", "Office", "aa:aa:aa:aa:aa:03", CredentialHelper.encrypt("secret"), "public_users" });
		// Only CafeFree has no security flags. In the first test, Others lists HomeNet, Neighbour
		// and Office, which is the order of falling signal -40, -60, -70.
		Phone.scan(Phone.network("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40),
				Phone.network("Office", "aa:aa:aa:aa:aa:03", "[WPA2-PSK-CCMP][ESS]", -70),
				Phone.network("CafeFree", "aa:aa:aa:aa:aa:01", "[ESS]", -50),
				Phone.network("Neighbour", "aa:aa:aa:aa:aa:02", "[WPA2-PSK-CCMP][ESS]", -60));
	}

	/** Taps the network at this place of the list, as the user does. */
	private static void tap(WifiMainActivity screen, int group, int child) {
		// Child rows exist as views only once their group is expanded, so the tap expands the
		// group first.
		ExpandableListView list = screen.networkListView;
		list.expandGroup(group);
		Phone.idle(100);
		// Converts (group, child) to a flat list index. In the first test, with Public collapsed,
		// the flat positions are Public 0, Others 1, HomeNet 2, Neighbour 3 and Office 4, so
		// tap(1, 2) hits flat 4, Office. Subtracting the first visible position then turns that
		// index into an index among the view's children.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
		Phone.idle(0);
	}

	/** The network the phone was told to join under this name, or null. */
	private static WifiConfiguration joined(String ssid) {
		// Configured SSIDs carry quotes, so the name is wrapped before comparing. Returns the
		// first match, or null if there is none.
		return Phone.wifiManager().getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"" + ssid + "\"")).findFirst().orElse(null);
	}

	/** A connection check (MyService) is running, or not. */
	private static void checking(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(Phone.app(), MyService.class);
		// Replaces the running-services list the ActivityManager reports: MyService alone when
		// running, otherwise an empty list.
		shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(running ? Collections.singletonList(info) : Collections.emptyList());
	}

	@Test
	public void listsTheScanInGroupsAndAKnownRouterConnectsAtOnce() throws Exception {
		DashboardActivity dashboard = Phone.start(DashboardActivity.class, null);
		// Reaches the screen through the dashboard tile, so the navigation itself is under test.
		dashboard.findViewById(R.id.linearLayoutWifiAvailable).performClick();
		WifiMainActivity screen = (WifiMainActivity) Phone.next(dashboard);
		Phone.idle(100);
		// Only Public shows its rows at first. CafeFree carries "Open" as its status line.
		assertEquals("Public\nCafeFree\nOpen\nOthers\n", Phone.texts(screen.networkListView));
		screen.networkListView.expandGroup(1);
		Phone.idle(100);
		// HomeNet is the phone's current network, so its status reads Connected instead of its
		// security.
		assertEquals("Public\nOthers\nHomeNet\nConnected\nNeighbour\nSecured with WPA2\nOffice\nSecured with WPA2\n",
				Phone.texts(screen.networkListView));

		// Office is stored with a password, so no dialog appears. The decrypted password goes into
		// preSharedKey in quotes, MyService starts, and the row switches to Connecting....
		tap(screen, 1, 2);
		assertNull(ShadowDialog.getLatestDialog());
		WifiConfiguration office = joined("Office");
		assertNotNull(office);
		assertEquals("\"secret\"", office.preSharedKey);
		assertEquals(MyService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
		assertTrue(Phone.texts(screen.networkListView).contains("Office\nConnecting...\n"));
	}

	@Test
	public void anOpenNetworkAsksAndASecuredOneWantsAPassword() {
		WifiMainActivity screen = Phone.start(WifiMainActivity.class, null);
		// CafeFree is open, so a dialog named after it asks what to do. Cancel closes it without
		// joining, Navigate opens MapActivity, and Connect joins with key management NONE. The row
		// is tapped again before each button because each check begins from a fresh dialog.
		tap(screen, 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(ask.getWindow().getDecorView()).startsWith("CafeFree\n"));
		ask.findViewById(R.id.btnCancel).performClick();
		assertFalse(ask.isShowing());
		assertNull(joined("CafeFree"));
		tap(screen, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNavigate).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		tap(screen, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConnect).performClick();
		Phone.idle(0);
		assertTrue(joined("CafeFree").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

		// Child 1 of Others is Neighbour, a secured network that is not stored. Connecting with an
		// empty field only toasts and keeps the dialog open. With pw123 the dialog closes and the
		// key is stored quoted.
		tap(screen, 1, 1);
		Dialog password = ShadowDialog.getLatestDialog();
		password.findViewById(R.id.btnConnect).performClick();
		assertEquals(screen.getString(R.string.enter_wifi_password), ShadowToast.getTextOfLatestToast());
		assertTrue(password.isShowing());
		((EditText) password.findViewById(R.id.editTextWifiPassword)).setText("pw123");
		password.findViewById(R.id.btnConnect).performClick();
		Phone.idle(0);
		assertFalse(password.isShowing());
		assertEquals("\"pw123\"", joined("Neighbour").preSharedKey);
	}

	@Test
	public void aTapWhileCheckingWaitsAndNoNetworkLeadsToTheMap() {
		WifiMainActivity screen = Phone.start(WifiMainActivity.class, null);
		checking(true);
		tap(screen, 0, 0);
		// While MyService is listed as running, a tap only toasts and opens no dialog.
		assertEquals(screen.getString(R.string.connection_already_progress), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		checking(false);
		// An empty scan plus the app's custom broadcast action rebuilds the list. Public then
		// holds only the NO_WIFI_MESSAGE row, and tapping that row opens MapActivity.
		Phone.scan();
		Phone.app().sendBroadcast(new Intent(screen.getString(R.string.action_custom_broadcast_receiver)));
		Phone.idle(100);
		assertEquals("Public\n" + WifiMainActivity.NO_WIFI_MESSAGE + "\n", Phone.texts(screen.networkListView));
		tap(screen, 0, 0);
		assertEquals(MapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** A row reused after the no-network row shows its status again; a known router's icon comes from its owner type. */
	@Test
	public void aReusedRowShowsItsStatusAndAKnownRouterItsIcon() {
		WifiEntry none = new WifiEntry(), office = new WifiEntry();
		// The placeholder entry has empty SSID and BSSID, like the no-network row.
		none.ssid = none.bssid = "";
		none.displayName = WifiMainActivity.NO_WIFI_MESSAGE;
		office.ssid = office.displayName = "Office";
		office.bssid = "aa:aa:aa:aa:aa:03";
		HashMap<String, List<WifiEntry>> rows = new HashMap<>();
		rows.put("Others", Arrays.asList(none, office));
		WifiListAdapter adapter = new WifiListAdapter(Phone.app(), Arrays.asList("Others"), rows, "HomeNet", null);
		// The placeholder's view is passed back as convertView when binding Office, so the check
		// covers a recycled row getting its status line back.
		View row = adapter.getChildView(0, 1, true, adapter.getChildView(0, 0, false, null, null), null);
		assertEquals("Office\nSecured with WPA2\n", Phone.texts(row));
		ImageView icon = row.findViewById(R.id.expandedListLeftIcon);
		assertEquals(R.drawable.wifi_list_blue_icon2, shadowOf(icon.getDrawable()).getCreatedFromResId()); // public_users
	}

	/** Row binds look the owner type up without leaving connections open; before the table is copied, lookups find nothing. */
	@Test
	public void lookupsCloseTheDatabaseAndFindNothingWithoutTheTable() throws Exception {
		RouterDatabase db = new RouterDatabase(Phone.app());
		db.getOwnerType("aa:aa:aa:aa:aa:03");
		// One lookup runs before the baseline is counted, so whatever that first call leaves open
		// is already in the count. Five more lookups must then leave the number of descriptors on
		// the database file unchanged.
		long open = openFiles();
		for (int i = 0; i < 5; i++)
			assertEquals("public_users", db.getOwnerType("aa:aa:aa:aa:aa:03"));
		assertEquals(open, openFiles());
		Phone.install(); // a fresh install: nothing copied yet
		db = new RouterDatabase(Phone.app());
		// With no table yet, the owner type comes back as an empty string and the password as
		// null, not as an exception.
		assertEquals("", db.getOwnerType("aa:aa:aa:aa:aa:03"));
		assertNull(db.getPasswordByBssid("aa:aa:aa:aa:aa:03"));
	}

	/** The phone's open files on the router database. */
	private static long openFiles() {
		// Counts the entries in /proc/self/fd whose canonical path is the database file. A
		// descriptor whose path cannot be resolved counts as not matching.
		return Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> {
			try {
				return fd.getCanonicalPath().equals(Phone.DB);
			} catch (IOException e) {
				return false;
			}
		}).count();
	}

	@Test
	public void securityTypeComesFromTheCapabilities() {
		AppState state = AppState.getInstance(Phone.app());
		// Security is read from the capability string: WEP gives WEP, a PSK entry gives PSK, an
		// EAP entry gives EAP, and a string with none of these gives OPEN.
		assertEquals("WEP", state.getSecurityType(Phone.network("a", "b", "[WEP][ESS]", -50)));
		assertEquals("PSK", state.getSecurityType(Phone.network("a", "b", "[WPA2-PSK-CCMP][ESS]", -50)));
		assertEquals("EAP", state.getSecurityType(Phone.network("a", "b", "[WPA2-EAP-CCMP][ESS]", -50)));
		assertEquals("OPEN", state.getSecurityType(Phone.network("a", "b", "[ESS]", -50)));
	}
}
