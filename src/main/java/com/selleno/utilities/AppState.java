package com.selleno.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.selleno.database.RouterDatabase;
import com.selleno.location.LocationService;
import com.selleno.model.ShareDetails;
import com.selleno.model.WifiEntry;
import com.selleno.wifi.R;
import com.selleno.wifi.RouterSyncTask;

import java.util.Comparator;

/**
 * App-wide state, one instance kept in the static instance field: flags of the running connect or
 * share, the last location, the GPS settings, the router database and security helpers.
 */
public class AppState {
	public static AppState instance;
	// Fallback map position when no location is available
	public static LatLng defaultLocation = new LatLng(22.7253, 75.8655);

	private Context context;
	public Activity currentActivity;
	public ShareDetails shareDetails = new ShareDetails();
	/**
	 * isConnecting makes loadScanResults show the network being joined.
	 */
	public boolean isConnecting, isSharing, skipAutoConnect, providerEnabled;
	public double latitude, longitude;

	/* GPS settings, read from the preferences of gps_setting */
	public boolean gpsEnabled, autoConnectEnabled;
	public float gpsDistance;
	/**
	 * Sixty seconds, in milliseconds.
	 */
	public long minUpdateTime = 60000;

	public RouterDatabase database;

	// Strongest signal first
	public Comparator<ScanResult> scanResultComparator = new Comparator<ScanResult>() {
		@Override
		public int compare(ScanResult first, ScanResult second) {
			return second.level - first.level;
		}
	};

	/**
	 * Only the application context is passed in, so the singleton holds no screen.
	 */
	private AppState(Context context) {
		this.context = context;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		gpsEnabled = preferences.getBoolean(context.getString(R.string.gps_enabled_key), false);
		// The distance is stored as a string. A non-numeric value throws here, and getInstance
		// fails with it.
		gpsDistance = Float.parseFloat(preferences.getString(context.getString(R.string.gps_distance_key), "100"));
		autoConnectEnabled = preferences.getBoolean(context.getString(R.string.wifi_auto_enabled_key), true);
		database = new RouterDatabase(context);
	}

	/**
	 * Makes the instance on the first call; later calls, also with a null context, return it.
	 */
	public static AppState getInstance(Context context) {
		// A null context before the first instance exists throws. The check is not synchronized.
		if (instance == null)
			instance = new AppState(context.getApplicationContext());
		return instance;
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public void startLocationUpdates() {
		context.startService(new Intent(context, LocationService.class));
	}

	public void stopLocationUpdates() {
		context.stopService(new Intent(context, LocationService.class));
	}

	// Answers WEP, PSK, EAP or OPEN from the capabilities of the scan result
	public String getSecurityType(ScanResult result) {
		// WEP is tested first, then PSK, then EAP, so the first match wins. For
		// "[WPA2-PSK-CCMP][ESS]" the answer is PSK.
		if (result.capabilities.contains("WEP"))
			return "WEP";
		else if (result.capabilities.contains("PSK"))
			return "PSK";
		else if (result.capabilities.contains("EAP"))
			return "EAP";
		return "OPEN";
	}

	// Security of the scan result with the entry's BSSID, OPEN when it is not in the last scan
	public String getSecurity(WifiEntry entry) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		for (ScanResult result : wifiManager.getScanResults()) {
			// The BSSID comparison is case-sensitive.
			if (result.BSSID.equals(entry.bssid))
				return getSecurityType(result);
		}
		return "OPEN";
	}

	// Called once the SMS check has passed
	public void markRegistered() {
		// commit writes synchronously, so the flag is stored before the call returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.pref_key_is_register), true).commit();
	}

	// Pulls router updates into the local table on the calling worker thread, without a screen
	public void syncData() {
		new RouterSyncTask(null, context).fetchPage();
	}
}
