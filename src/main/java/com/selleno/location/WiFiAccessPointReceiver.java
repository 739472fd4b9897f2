/*
 * Reacts to broadcasts in one of two ways: while Wi-Fi is connected it enforces a stored time
 * window, and otherwise it tries to join a known access point from the latest scan. Scan results
 * are sorted by the app's comparator and walked until one is handled. Each result is looked up by
 * BSSID in the app database for a stored encrypted password, an owner type and allowed hours.
 * Networks owned by users are joined directly with an OPEN, WEP or WPA configuration, and a
 * background service is then started. Other networks produce a Yes/No notification, which is held
 * back for a while after the user cancels one. The current SSID, password and time window pass
 * between these methods through fields, so onReceive must run first to set the context, managers
 * and preferences.
 */
package com.selleno.location;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selleno.model.WifiRecord;
import com.selleno.utilities.AppState;
import com.selleno.utilities.CredentialHelper;
import com.selleno.wifi.MyService;
import com.selleno.wifi.R;
import com.selleno.wifi.WifiMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WiFiAccessPointReceiver extends BroadcastReceiver {
	private WifiManager wifiManager;
	private List<ScanResult> scanList; // List of access points
	private Iterator<ScanResult> scanIterator;
	private Context context;
	Date startTime, endTime;
	/**
	 * Overwritten by handleScanResult with the scanned SSID before any connection uses it.
	 */
	private String ssid = "CIS1";
	/**
	 * Replaced by the stored password for the scanned BSSID, decrypted when possible.
	 */
	private String password = "DOWNLOAD";
	/**
	 * Allowed window as HH:mm:ss text. When both start and end are 00:00:00, there is no window
	 * and connection is allowed at any hour.
	 */
	private String startTimeString;
	private String endTimeString;
	/**
	 * Minutes that must pass after the stored cancel time before another connect notification may
	 * be shown.
	 */
	int cancelIntervalMinutes = 60;
	int defaultPriority = 2;
	private WifiConfiguration wifiConfig;
	SharedPreferences preferences;
	/**
	 * Hours of the day, 0 to 23, during which connection is allowed. The list is cleared and
	 * rebuilt on each window check.
	 */
	ArrayList<Integer> activeHours = new ArrayList<Integer>();
	AppState appState;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		appState = AppState.getInstance(context);
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// When Wi-Fi is connected, only the window stored in preferences is enforced. If both
		// times are still at the 00:00:00 default, nothing is done.
		if (networkInfo.isConnected()) {
			String startTimeInPreference = preferences.getString(
					"startTimeInPreference", "00:00:00");
			String endTimeInPreference = preferences.getString(
					"endTimeInPreference", "00:00:00");
			if (!startTimeInPreference.equals("00:00:00")
					&& !endTimeInPreference.equals("00:00:00")) {
				// A stored time that fails to parse is ignored silently and leaves the connection
				// untouched.
				try {
					activeHours.clear();
					SimpleDateFormat sourceDateFormat = new SimpleDateFormat(
							"HH:mm:ss");
					startTime = sourceDateFormat
							.parse(startTimeInPreference);
					endTime = sourceDateFormat.parse(endTimeInPreference);
					int startHour = startTime.getHours();
					int endHour = endTime.getHours();
					// Hours run from the start hour up to, but not including, the end hour, and
					// minutes and seconds are ignored. For example, 09:30 to 17:00 gives 9 to 16.
					// When start is not before end, the window wraps past midnight: 22 to 06 gives
					// 22, 23, then 5 down to 0, and equal hours such as 8 to 8 give all 24 hours.
					if (startHour < endHour) {
						for (int i = startHour; i < endHour; i++)
							activeHours.add(i);
					} else {
						for (int i = startHour; i < 24; i++)
							activeHours.add(i);
						for (int i = endHour - 1; i >= 0; i--)
							activeHours.add(i);
					}
					String hours = "";
					for (Integer h : activeHours) {
						hours += h + ",";
					}
					Date d = new Date();
					int currentHour = d.getHours();
					// Outside the window, the current network is forgotten, the configuration is
					// saved and Wi-Fi disconnects. The stored window is then reset to the
					// defaults, so later broadcasts skip this check.
					if (!activeHours.contains(currentHour)) {
						Toast.makeText(context, "Wifi Time Up",
								Toast.LENGTH_LONG).show();
						wifiConfig = new WifiConfiguration();
						WifiInfo info = wifiManager.getConnectionInfo();
						wifiManager.removeNetwork(info.getNetworkId());
						wifiManager.saveConfiguration();
						wifiManager.disconnect();
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString("startTimeInPreference", "00:00:00");
						edit.putString("endTimeInPreference", "00:00:00");
						edit.commit();
					}
				} catch (Exception e) {
				}
			}
		} else {
			// Auto-join needs the registration flag, the auto-connect preference (default true)
			// and a cleared skipAutoConnect flag.
			boolean IsRegister = preferences.getBoolean("IsRegister",
					false);
			boolean isAutoOn = preferences.getBoolean(context
					.getString(R.string.wifi_auto_enabled_key), true);
			boolean isOnlyWhenGPSValid = preferences.getBoolean(context
					.getString(R.string.wifi_auto_connect_with_gps_key),
					true);
			if (IsRegister && isAutoOn && !AppState.instance.skipAutoConnect)
				tryScanResults();
		}
	}

	/**
	 * Sorts the scan results in place with the app's comparator, then stops at the first result
	 * that is handled or as soon as the connection service is found running. A null or empty list
	 * does nothing.
	 */
	private void tryScanResults() {
		// Scan results
		scanList = wifiManager.getScanResults(); // add scan result to scanlist.
		if ((scanList != null) && (scanList.size() != 0)) // scan results are
															// available
		{
			Collections.sort(scanList, AppState.instance.scanResultComparator);
			scanIterator = scanList.iterator();
			while (scanIterator.hasNext()) {
				ScanResult scanResult = scanIterator.next();
				// stop once a connection is in progress or a result was handled
				if (isServiceRunning() || handleScanResult(scanResult))
					break;
			}
		}
	}

	/**
	 * If the connection service is already running, the user gets a toast saying a connection is
	 * in progress and no second start is made.
	 */
	public void connectWhenIdle() {
		if (isServiceRunning()) {
			Toast.makeText(context,
					context.getResources().getString(
							R.string.connection_already_progress),
					Toast.LENGTH_LONG).show();
			return;
		}
		startMyService();
	}

	/**
	 * Posts a notification with Yes and No actions, each a broadcast restricted to this package
	 * that carries the SSID and security mode. Only the Yes intent also carries the password.
	 */
	@SuppressLint("NewApi")
	public void showConnectNotification(String ssid, String password,
			String securityMode) {
		int NOTIFICATION_ID = 0;
		Intent yesReceive = new Intent("com.selleno.wifi.USER_ACTION");
		yesReceive.setPackage(this.context.getPackageName());
		yesReceive.putExtra("ActionButton", "yes");
		yesReceive.putExtra("SSID", ssid);
		yesReceive.putExtra("SSIDPass", password);
		yesReceive.putExtra("securityMode", securityMode);
		// Request codes are random, 0 to 99 for Yes and 100 to 199 for No, so the two pending
		// intents are always distinct. FLAG_UPDATE_CURRENT refreshes the extras of any existing
		// pending intent with the same code.
		PendingIntent pendingIntentYes = PendingIntent
				.getBroadcast(this.context,
						(int) (Math.random() * 100), yesReceive,
						PendingIntent.FLAG_UPDATE_CURRENT);
		Intent noReceive = new Intent("com.selleno.wifi.USER_ACTION");
		noReceive.setPackage(this.context.getPackageName());
		noReceive.putExtra("ActionButton", "no");
		noReceive.putExtra("SSID", ssid);
		noReceive.putExtra("securityMode", securityMode);
		PendingIntent pendingIntentNo = PendingIntent
				.getBroadcast(this.context,
						(int) (Math.random() * 100) + 100, noReceive,
						PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noti = new Notification.Builder(this.context)
				.setContentTitle(ssid + " Wifi Notification")
				.setPriority(Notification.PRIORITY_MAX)
				.setContentText("Do you want to connect with open wifi")
				.setSmallIcon(R.drawable.free_as_air_app_icon)
				.addAction(R.drawable.yesicon, "Yes", pendingIntentYes)
				.addAction(R.drawable.noicon, "No", pendingIntentNo).build();

		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		// Because the ID is always 0, each new notification replaces the previous one.
		notificationManager.notify(NOTIFICATION_ID, noti);
	}

	/**
	 * Returns true when the result was dealt with, which stops the scan loop. For user-owned
	 * networks that is the result of connectWithSecurity. For other owners it is true after the
	 * notification step, whether or not the notification was shown. Returns false when no password
	 * is stored for the BSSID or any step throws.
	 */
	public boolean handleScanResult(ScanResult result) {
		boolean handled = false;
		ssid = (String.valueOf(result.SSID)).trim();
		String bssid = String.valueOf(result.BSSID).trim();
		password = AppState.instance.database.getPasswordByBssid(bssid);
		String ownerType = AppState.instance.database
				.getOwnerType(bssid);
		// A missing router record falls back to the no-window defaults.
		try {
			WifiRecord wifiRecord = AppState.instance.database
					.getRouterByBssid(bssid);
			startTimeString = wifiRecord.getStartDate();
			endTimeString = wifiRecord.getEndDate();
		} catch (Exception r) {
			startTimeString = "00:00:00";
			endTimeString = "00:00:00";
		}
		try {
			if (password == null) {
				return false;
			}
			try {
				// If decryption throws, the stored value is kept as the password.
				password = CredentialHelper.decrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String securityMode = AppState.instance
					.getSecurityType(result);

			if (ownerType.equalsIgnoreCase("app_users")
					|| ownerType.equalsIgnoreCase("users")) {
				return connectWithSecurity(securityMode);
			}

			long cancelTime = PreferenceManager.getDefaultSharedPreferences(context)
					.getLong("CancleWifiNotifiationTime", 0);
			// With no stored cancel time, the notification is shown at once; otherwise it is shown
			// only after more than 60 whole minutes. For example, a cancel 61 minutes ago shows
			// it, while one 60 minutes 59 seconds ago gives 60 and does not.
			if (cancelTime == 0) {
				showConnectNotification(ssid, password, securityMode);
			} else {
				Date currentTime = new Date();
				long diff = currentTime.getTime() - cancelTime;
				long minutes = diff / (60 * 1000);
				if (minutes > cancelIntervalMinutes) {
					showConnectNotification(ssid, password, securityMode);
				}
			}
			handled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handled;
	}

	/**
	 * Joins the current ssid with the given security mode if the current hour is inside the stored
	 * window. Returns false outside the window and true once the configuration is submitted,
	 * though the WPA join may still be pending. Returns false if a step throws.
	 */
	boolean connectWithSecurity(String securityMode) {
		boolean connected = true;
		boolean inTimeWindow = false;
		if ((startTimeString.equals("00:00:00") && endTimeString
				.equals("00:00:00"))) {
			inTimeWindow = true;
		}
		if (!inTimeWindow) {
			// This builds the same hour list as in onReceive. A window that fails to parse leaves
			// inTimeWindow false, so no connection is made.
			try {
				// collect the hours of the allowed time window
				activeHours.clear();
				SimpleDateFormat sourceDateFormat = new SimpleDateFormat(
						"HH:mm:ss");
				startTime = sourceDateFormat.parse(startTimeString);
				endTime = sourceDateFormat.parse(endTimeString);
				int startHour = startTime.getHours();
				int endHour = endTime.getHours();
				if (startHour < endHour) {
					for (int i = startHour; i < endHour; i++) {
						activeHours.add(i);
					}
				} else {
					for (int i = startHour; i < 24; i++) {
						activeHours.add(i);
					}
					for (int i = endHour - 1; i >= 0; i--) {
						activeHours.add(i);
					}
				}
				String hours = "";
				for (Integer h : activeHours) {
					hours += h + ",";
				}
				Date d = new Date();
				int currentHour = d.getHours();
				if (activeHours.contains(currentHour)) {
					inTimeWindow = true;
				} else {
					inTimeWindow = false;
				}
			} catch (Exception e) {
			}
		}
		if (!inTimeWindow) {
			return false;
		} else {
			try {
				// The network ID saved in preferences is forgotten first. When none is saved (-1),
				// the currently connected network is forgotten instead, before the new
				// configuration is added.
				int networkID = preferences.getInt("connectedNetworkId", -1);
				wifiManager.removeNetwork(networkID);
				wifiManager.saveConfiguration();
				wifiManager.disconnect();
				if(networkID == -1){
					WifiInfo info = wifiManager.getConnectionInfo();
					networkID = info.getNetworkId();
					wifiManager.removeNetwork(networkID);
					wifiManager.saveConfiguration();
					wifiManager.disconnect();
				}
				if (securityMode.equalsIgnoreCase("OPEN")) {
					wifiConfig = new WifiConfiguration();
					// SSIDs and keys are wrapped in double quotes, as WifiConfiguration expects
					// for ASCII values.
					wifiConfig.SSID = "\"" + ssid + "\"";
					wifiConfig.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.NONE);
					int netId = wifiManager.addNetwork(wifiConfig);
					// Passing true disables the other configured networks, so the system attempts
					// this one.
					wifiManager.enableNetwork(netId, true);
					if (WifiMainActivity.isVisible)
						Toast.makeText(
								context,
								ssid + " wifi credentials checking in background...",
								Toast.LENGTH_SHORT).show();
					connectWhenIdle();

				} else if (securityMode.equalsIgnoreCase("WEP")) {
					wifiConfig = new WifiConfiguration();
					wifiConfig.SSID = "\"" + ssid + "\"";
					// The WEP key goes in slot 0, which is also selected as the transmit key.
					wifiConfig.wepKeys[0] = "\"" + password + "\"";
					wifiConfig.wepTxKeyIndex = 0;
					wifiConfig.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.NONE);
					wifiConfig.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.WEP40);
					wifiManager.disconnect();
					int netId = wifiManager.addNetwork(wifiConfig);
					wifiManager.enableNetwork(netId, true);
					appState.skipAutoConnect = false;
					if (WifiMainActivity.isVisible)
						Toast.makeText(
								context,
								ssid + " wifi credentials checking in background...",
								Toast.LENGTH_SHORT).show();
					connectWhenIdle();

				} else {
					// Default WPA Configuration
					wifiConfig = new WifiConfiguration();

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						wifiManager.setWifiEnabled(false);
					}

					wifiConfig.SSID = "\"" + ssid + "\"";
					wifiConfig.preSharedKey = "\"" + password + "\"";
					// A hidden SSID makes the system probe for this network by name, so it can be
					// found even if it does not broadcast.
					wifiConfig.hiddenSSID = true;
					wifiConfig.status = WifiConfiguration.Status.ENABLED;
					wifiConfig.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.TKIP);
					wifiConfig.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.CCMP);
					wifiConfig.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					wifiConfig.allowedPairwiseCiphers
							.set(WifiConfiguration.PairwiseCipher.TKIP);
					wifiConfig.allowedPairwiseCiphers
							.set(WifiConfiguration.PairwiseCipher.CCMP);
					wifiConfig.allowedProtocols
							.set(WifiConfiguration.Protocol.RSN);
					wifiConfig.allowedProtocols
							.set(WifiConfiguration.Protocol.WPA);
					// WiFi comes back on two seconds later, and the network is added then,
					// without holding up the main thread
					Runnable join = new Runnable() {
						public void run() {
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
								wifiManager.setWifiEnabled(true);
							// join reads the wifiConfig field when it runs, not when it is
							// created.
							int netId = wifiManager.addNetwork(wifiConfig);

							wifiManager.enableNetwork(netId, true);
							appState.skipAutoConnect = false;
							if (WifiMainActivity.isVisible)
								Toast.makeText(
										context,
										ssid + " wifi credentials checking in background...",
										Toast.LENGTH_SHORT).show();
							connectWhenIdle();
						}
					};
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
						new Handler().postDelayed(join, 2000);
					else
						join.run();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Background Connecting Exceptoion  " + e,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				// Only an exception inside the window makes the result false, and the user sees it
				// in a toast.
				connected = false;
			}

		}
		return connected;
	}

	/**
	 * Lists every running service visible to the app and compares each class name with the
	 * action_custom_service string resource.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (context.getString(R.string.action_custom_service).equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the connection service with a VibratorTone extra set to yes.
	 */
	public void startMyService() {
		Intent myIntent = new Intent(context, MyService.class);
		myIntent.putExtra("VibratorTone", "yes");
		context.startService(myIntent);
	}
}
