/*
 * Shows the Wi-Fi scan as an expandable list, with open networks in Public, secured ones in
 * Others, and the strongest first. It also starts connections to them. loadScanResults rebuilds
 * groupNames, networksByGroup and a new adapter on each call, and runs again after each connect
 * request. A tap goes through tryConnect, which either connects at once with a stored password or
 * opens a dialog whose listeners are given this activity. connectWithSecurity then broadcasts the
 * request inside the app.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.adapters.WifiListAdapter;
import com.selleno.menu.HeaderMenuController;
import com.selleno.model.WifiEntry;
import com.selleno.utilities.AppState;
import com.selleno.utilities.CredentialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * "WiFi Available" screen: lists the scanned networks grouped as Public (open) and Others
 * (secured), and connects to the one the user taps.
 *
 */
public class WifiMainActivity extends Activity {

	/**
	 * Text of the placeholder row that loadScanResults adds when the scan holds no named network.
	 */
	public static final String NO_WIFI_MESSAGE = "No WiFi found. Tap to find hotspots on the map.";
	static final String PUBLIC_GROUP = "Public";
	static final String OTHERS_GROUP = "Others";

	/* true while this screen is shown */
	public static boolean isVisible = false;

	/*
	 * Views references
	 */

	ExpandableListView networkListView;
	TextView statusText;
	EditText passwordField;
	Dialog dialog;

	/*
	 * Instances
	 */

	AppState appState;
	/**
	 * Set in loadScanResults, which onCreate calls, so tryConnect depends on that first load
	 * having run.
	 */
	WifiManager wifiService;
	WifiInfo connectionInfo;
	Intent noWifiMapIntent, mapIntent;
	Bundle broadcastExtras;
	private NetworkStateReceiver refreshReceiver;
	private HeaderMenuController headerController;
	private Tracker tracker;

	/*
	 * List data
	 */

	List<String> groupNames = new ArrayList<String>();
	/**
	 * Maps each name in groupNames to its rows. Group positions follow the order of groupNames,
	 * where Public always comes before Others.
	 */
	HashMap<String, List<WifiEntry>> networksByGroup = new HashMap<String, List<WifiEntry>>();
	/**
	 * Index of the group expanded after each reload. A negative index, or one past the groups
	 * present, expands none.
	 */
	int groupToExpand = 0;
	int groupCount;

	/*
	 * Network being connected
	 */

	String rowStatus, tappedSsid, currentSsid, selectedSsid, password, securityType;
	/**
	 * The scan result whose BSSID matches the tapped entry, or null when the last scan no longer
	 * holds it.
	 */
	ScanResult selectedNetwork;

	/**
	 * 
	 * Reads the scan results and shows them in their groups, the connected one marked.
	 * 
	 */
	public void loadScanResults() {
		wifiService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiService.getConnectionInfo();
		// getSSID gives a name wrapped in double quotes, so one leading and one trailing quote are
		// stripped; for example "Cafe" with quotes becomes Cafe. valueOf turns a null SSID into
		// the text null instead of throwing.
		String connectedSsid = String.valueOf(connectionInfo.getSSID()).replaceAll("^\"|\"$", "");
		List<WifiEntry> publicNetworks = new ArrayList<WifiEntry>();
		List<WifiEntry> otherNetworks = new ArrayList<WifiEntry>();
		List<ScanResult> scanResults = wifiService.getScanResults();
		if (scanResults != null) {
			// Sorting in place with the shared comparator puts the higher level first, for example
			// -40 before -70, and each group keeps that order.
			Collections.sort(scanResults, appState.scanResultComparator);
			for (ScanResult result : scanResults) {
				// Networks with a blank SSID are left out of both groups.
				if (result.SSID == null || result.SSID.trim().length() == 0)
					continue;
				WifiEntry entry = new WifiEntry();
				entry.ssid = result.SSID;
				entry.bssid = result.BSSID;
				entry.level = result.level;
				entry.frequency = result.frequency;
				entry.displayName = result.SSID;
				if (appState.getSecurityType(result).equals("OPEN"))
					publicNetworks.add(entry);
				else
					otherNetworks.add(entry);
			}
		}
		// The placeholder has an empty ssid and bssid and goes into Public, so the list always
		// shows at least one group.
		if (publicNetworks.isEmpty() && otherNetworks.isEmpty()) {
			// one placeholder row, which opens the map
			WifiEntry placeholder = new WifiEntry();
			placeholder.ssid = "";
			placeholder.bssid = "";
			placeholder.displayName = NO_WIFI_MESSAGE;
			publicNetworks.add(placeholder);
		}
		groupNames.clear();
		networksByGroup.clear();
		if (!publicNetworks.isEmpty()) {
			groupNames.add(PUBLIC_GROUP);
			networksByGroup.put(PUBLIC_GROUP, publicNetworks);
		}
		if (!otherNetworks.isEmpty()) {
			groupNames.add(OTHERS_GROUP);
			networksByGroup.put(OTHERS_GROUP, otherNetworks);
		}
		// Besides the groups, the adapter gets the connected SSID and, only while a connect is
		// running, the SSID being connected.
		networkListView.setAdapter(new WifiListAdapter(this, groupNames, networksByGroup, connectedSsid,
				appState.isConnecting ? currentSsid : null));
		if (groupToExpand >= 0 && groupToExpand < groupNames.size())
			networkListView.expandGroup(groupToExpand);
	}

	/**
	 * Compares each running service's class name with the action_custom_service string, so that
	 * resource must hold the service's fully qualified class name.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (getString(R.string.action_custom_service).equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * A router whose password the local table holds connects at once; an open one is asked
	 * about, a secured one asks for its password.
	 * 
	 */
	public void tryConnect(WifiEntry entry, boolean askUser) {
		selectedSsid = entry.ssid;
		selectedNetwork = null;
		// Every scan result is checked, and the last one whose BSSID matches, ignoring case, is
		// kept.
		for (ScanResult result : wifiService.getScanResults()) {
			if (result.BSSID.equalsIgnoreCase(entry.bssid))
				selectedNetwork = result;
		}
		// A network gone from the scan ends the attempt silently, with no dialog or message.
		if (selectedNetwork == null)
			return;
		securityType = appState.getSecurityType(selectedNetwork);
		// A stored value is passed through CredentialHelper.decrypt, which Base64-decodes it to
		// UTF-8 text.
		String storedPassword = appState.database.getPasswordByBssid(entry.bssid);
		if (storedPassword != null) {
			// currentSsid and password are what connectWithSecurity sends, so both must be set
			// before it is called.
			currentSsid = selectedSsid;
			password = CredentialHelper.decrypt(storedPassword);
			connectWithSecurity(securityType);
		} else if (askUser) {
			if (securityType.equals("OPEN"))
				showConnectDialog(R.layout.open_network_dialog);
			else
				showConnectDialog(R.layout.wifi_password_dialog);
		}
	}

	private void showConnectDialog(int layout) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		((TextView) dialog.findViewById(R.id.txtNetworkName)).setText(selectedSsid);
		passwordField = (EditText) dialog.findViewById(R.id.editTextWifiPassword);
		Button connectButton = (Button) dialog.findViewById(R.id.btnConnect);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		// A null passwordField is taken to mean the open network dialog, whose layout must then
		// contain btnNavigate. Both layouts need txtNetworkName, btnConnect and btnCancel.
		if (passwordField == null) {
			connectButton.setOnClickListener(new OpenNetworkConnectListener(this));
			dialog.findViewById(R.id.btnNavigate).setOnClickListener(new MapNavigateClickListener(this));
		} else {
			connectButton.setOnClickListener(new WifiPasswordClickListener(this));
		}
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
		dialog.show();
	}

	/**
	 * 
	 * Hands the network to MyReceiver, as the notification's Yes button does.
	 * 
	 */
	void connectWithSecurity(String security) {
		// isConnecting is set before the reload at the end, so loadScanResults hands currentSsid
		// to the adapter as the network being connected.
		appState.isConnecting = true;
		Intent connectIntent = new Intent("com.selleno.wifi.USER_ACTION");
		// setPackage limits delivery to receivers in this app's own package.
		connectIntent.setPackage(getPackageName());
		connectIntent.putExtra("ActionButton", "yes");
		connectIntent.putExtra("SSID", currentSsid);
		connectIntent.putExtra("SSIDPass", password);
		connectIntent.putExtra("securityMode", security);
		sendBroadcast(connectIntent);
		// The resource text is appended straight after the SSID, so any space between them must
		// come from the resource.
		Toast.makeText(this, currentSsid + getResources().getString(R.string.wifi_credentials_checking), Toast.LENGTH_SHORT).show();
		loadScanResults();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi_main);
		// A failure while setting up analytics is printed and ignored, so the screen still loads.
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String registeredId = preferences.getString(getString(R.string.pref_key_registered_id), "");
			tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
			tracker.setScreenName("WiFi Available Screen");
			tracker.set("&uid", registeredId);
			tracker.c(true);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		headerController = new HeaderMenuController(this, "WiFi Available");
		// AppState must exist before the first load, because loadScanResults uses its comparator
		// and security check.
		appState = AppState.getInstance(getApplicationContext());
		networkListView = (ExpandableListView) findViewById(R.id.expandableListWifi);
		networkListView.setOnChildClickListener(new ChildClickListener(this));
		networkListView.setOnGroupExpandListener(new GroupExpandListener(this));
		networkListView.setOnGroupCollapseListener(new GroupCollapseListener(this));
		refreshReceiver = new NetworkStateReceiver(this);
		// The receiver listens for the custom action named in the resources and stays registered
		// until onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.action_custom_broadcast_receiver)));
		loadScanResults();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isVisible is true only between onResume and onPause. currentActivity stays set after
		// onPause.
		isVisible = true;
		appState.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it, Android reports the receiver as
		// leaked when the activity is destroyed.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
