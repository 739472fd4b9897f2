/*
 * Registers the connected router with the server in the background, then acts on the server's JSON
 * reply. The request URL is built from the device id stored in preferences, the URL-encoded BSSID,
 * the connection start time, the last disconnect time and the IP address, and is fetched through
 * FileHelper. On a "Success" reply there are three outcomes. If the account is active and the app
 * is up to date, the app is marked as registered, and for a new connection the website path is
 * stored and a repeating advertisement broadcast is scheduled. If the app is older, an update
 * notification is posted. If the account is inactive, registration is cleared and a deactivation
 * notice is posted.
 */
package com.selleno.registration;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.selleno.utilities.AppLog;
import com.selleno.utilities.FileHelper;
import com.selleno.wifi.AddvertisementBroadCastReceiver;
import com.selleno.wifi.R;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to register 
 * router to server if mobile connect to router.
 * 
 * Server sends last website path, active and update information 
 * If update is available, notify user to update app
 * If deactivated, notify user, do not connect to internet.
 */
public class RouterRegistrationTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String deviceId;
	private String bssid;
	private String ipAddress;
	private String connectionStartTime;
	private SharedPreferences.Editor editor;
	private PendingIntent pendingIntent;
	private WifiManager wifiManager;
	private Vibrator vibrator;
	private FileHelper httpClient=new FileHelper();
	private String registrationUrl;
	private JSONObject json;
	private double latestVersion;
	private boolean isActive;
	private boolean forceInstall;;
	private String websitePath;
	private String imageType;
	private double installedVersion;
	private String packageName;
	private Intent viewIntent;
	private PackageInfo packageInfo;
	private String installedVersionName;
	private String registeredFlag;
	private String response;
	private boolean vibrateEnabled;
	private NotificationManager notificationManager;
	private Notification notification;
	private String advertisementUserId;
	private AdTrackTask advertisementTask;
	private SharedPreferences preferences;
	/**
	 * Stays 0 when the preference is missing or cannot be read as a long.
	 */
	private long lastDisconnectTime = 0;
	/**
	 * The three action codes are compared in showUpdateNotification: codes 1 and 3 drop the
	 * current network, and codes 2 and 3 post a notification that opens the store page.
	 */
	private int deactivateAction = 1;
	private int updateAction = 2;
	private int forceUpdateAction = 3;

	/*
	 * RouterRegistrationTask constructor which setup param
	 * 
	 * @parm context string bssid
	 */
	public RouterRegistrationTask(Context context, String bssid, String ssid, String ipaddress, boolean vibrateStatus, String isRegistered, String connectionStartTime) {
		this.context = context;
		this.bssid = bssid;
		this.ipAddress = ipaddress;
		this.vibrateEnabled = vibrateStatus;
		this.connectionStartTime = connectionStartTime;
		this.registeredFlag = isRegistered;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored value, device_id is sent as an empty parameter.
		deviceId = preferences.getString(context.getResources().getString(R.string.pref_key_registered_mobile_message), "");
		try {
			// SharedPreferences.getLong throws ClassCastException when the key holds a non-long
			// value; the catch keeps the default of 0.
			lastDisconnectTime = preferences.getLong(context.getResources().getString(R.string.pref_key_wifi_connected_end_time), 0);
		} catch (Exception e) {

			e.printStackTrace();
		}
	};

	/*
	 * This method run in background which send registration request
	 * 
	 * @param none
	 * 
	 * @ouptu none
	 */
	
	@Override
	protected Void doInBackground(Void... arg0) {
		// Runs on the AsyncTask worker thread, so the network call stays off the main thread.
		sendRegistrationRequest();
		return null;
	}
	
	/*
	 * This method is used to send request for registration
	 * 
	 * @param none
	 * 
	 * @ouptu none
	 */

	public void sendRegistrationRequest() {
		try {
			// Overwrites the bssid field with its encoded form, using the charset named by the utf
			// resource, so "a:b" becomes "a%3Ab". That encoded value is what handleResponse later
			// saves to preferences.
			bssid = URLEncoder.encode(bssid, context.getString(R.string.utf));
			// Only the BSSID is encoded; the other values are appended as they are.
			registrationUrl = "https://api.example/adduserrouter?device_id=" + deviceId + "&bssid=" + bssid + "&wifiConnectionTimeStart=" + this.connectionStartTime
					+ "&last_disconnect_time=" + this.lastDisconnectTime + "&ipaddress=" + ipAddress;
			AppLog.log("url", "url : " + registrationUrl);
			// Any exception from the request or from handleResponse is caught below, so a failed
			// call ends the task without a notification.
			response = httpClient.getResponse(registrationUrl);
			handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * This method is used to show notification if there is any update for app or account is deactivated.
	 * 
	 * @param type, message
	 * 
	 * @ouptu none
	 */

	@SuppressLint("NewApi")
	public void showUpdateNotification(int type, String message) {
		// Removes the current network by its id and saves the configuration so the removal
		// persists, then disconnects.
		if (type == deactivateAction || type==forceUpdateAction) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
			wifiManager.saveConfiguration();
			wifiManager.disconnect();
		}
		if(type==deactivateAction)
		{
			// The deactivation notice has no content intent, unlike the update notice below.
			notification = new Notification.Builder(context)
			        .setContentTitle(context.getResources().getString(R.string.selleno_notification_title))
			        .setContentText(message)
			        .setStyle(new Notification.BigTextStyle().bigText(message))
			        .setSmallIcon(R.drawable.free_as_air_app_icon)
			        .setAutoCancel(true).build();
		}
		else
		{
			packageName = context.getPackageName();
			try {
				// The market details URI is the resource prefix plus the package name. If no
				// activity resolves it, the exception is thrown on purpose so that the catch block
				// builds the web store URI.
				viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.url_maket_details)
						+ packageName));
				// With no market app to open it, the store's web page is used.
				if (viewIntent.resolveActivity(context.getPackageManager()) == null)
					throw new ActivityNotFoundException();
			} catch (ActivityNotFoundException e) {
				viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.url_market_store)
						+ packageName));
			}
			pendingIntent = PendingIntent.getActivity(context, 0, viewIntent, 0);
			notification = new Notification.Builder(context)
			        .setContentTitle(context.getResources().getString(R.string.selleno_notification_title))
			        .setContentText(message)
			        .setStyle(new Notification.BigTextStyle().bigText(message))
			        .setSmallIcon(R.drawable.free_as_air_app_icon)
			        .setContentIntent(pendingIntent)
			        .setAutoCancel(true).build();
		}
	
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notice uses id 0, so a new one replaces the previous one.
		notificationManager.notify(0, notification);
	}
	
	/*
	 * This method manages response form server
	 * 
	 * @param string response from server
	 * 
	 * @ouptu none
	 */

	public void handleResponse(String response) {
		// Vibrates for one second on every reply, before it is parsed, even when the status is not
		// a success.
		if (vibrateEnabled) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		}
		try {
			json = new JSONObject(response);
			// A missing key makes getString or getBoolean throw JSONException, which abandons the
			// rest of the handling. A status other than "Success" does nothing.
			if (json.getString("Status").equalsIgnoreCase("Success")) {
				websitePath = json.getString("path");
				imageType = json.getString("image_type").trim();
	
				// A non-numeric version throws NumberFormatException, which is not caught here and
				// reaches the catch in sendRegistrationRequest.
				latestVersion = Double.parseDouble(json.getString("version"));
				isActive = json.getBoolean("active");
				forceInstall = json.getBoolean("force_install");
				if (isActive) {
					try {
						packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					installedVersionName = packageInfo.versionName;
					// versionName must parse as a number. For example, installed "2.0" against
					// latest 1.9 gives 2.0 >= 1.9, which takes the registered branch.
					installedVersion = Double.parseDouble(installedVersionName);
					if (installedVersion >= latestVersion) {
						preferences = PreferenceManager.getDefaultSharedPreferences(context);
						editor = preferences.edit();
						editor.putBoolean("IsRegister", true);
						editor.commit();
						// Any flag other than "yes" (case ignored) counts as a new registration,
						// which gets the website and advertisement setup.
						if (!registeredFlag.equalsIgnoreCase("yes")) {
							AppLog.log("image_type", "image_type=" + imageType);
							// An empty image type skips storing the website path and scheduling
							// the alarm.
							if (!imageType.equalsIgnoreCase("")) {
								preferences = PreferenceManager.getDefaultSharedPreferences(context);
								editor = preferences.edit();
								editor.putString(context.getResources().getString(R.string.pref_key_website_open), websitePath);
								editor.putString(context.getResources().getString(R.string.pref_key_bssid), bssid);
								editor.commit();
								advertisementUserId = preferences.getString(context.getString(R.string.pref_key_advertisement_user_id), "");
								// The ad tracking task only starts when an advertisement user id
								// is stored. Its failures are logged and do not stop the alarm
								// setup.
								if (!advertisementUserId.equalsIgnoreCase("")) {
									try {
										advertisementTask = new AdTrackTask(context.getApplicationContext());
										advertisementTask.execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								
								// Request code 0 with the same intent gives a matching
								// PendingIntent each time, so setRepeating replaces the earlier
								// alarm instead of adding a second one. The alarm first fires
								// immediately, then every 600000 ms.
								Intent intent = new Intent(context, AddvertisementBroadCastReceiver.class);
								PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
					    		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					    		
					    		//set alarm to fire every 10 minutes 
					    		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),1000*60*10,pending);
								
							}
	
						}
					} else {
						// A forced install clears the registration flag and drops the network. A
						// normal update only posts the store notification.
						if(forceInstall)
						{
							preferences = PreferenceManager.getDefaultSharedPreferences(context);
							editor = preferences.edit();
							editor.putBoolean(context.getString(R.string.pref_key_is_register), false);
							editor.commit();
							showUpdateNotification(forceUpdateAction,context.getResources().getString(R.string.install_latest_app_version));
						}
						else
						{
							showUpdateNotification(updateAction,context.getResources().getString(R.string.install_latest_app_version));
						}
						
					}
				} else {
					// An inactive account clears the registration flag before the notice, even if
					// the app version is current.
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
					editor = preferences.edit();
					editor.putBoolean(context.getResources().getString(R.string.pref_key_is_register), false);
					editor.commit();
					// mobile version is deactivated show notification
					showUpdateNotification(deactivateAction,context.getResources().getString(R.string.account_deactivate_contact_support));
	
				}
	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method is activity when registration is finished.
	 * 
	 * @param void
	 * 
	 * @ouptu none
	 */

	protected void finishTask(Void result) {
		// Delegates to the base onPostExecute, which runs on the main thread once doInBackground
		// returns.
		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(Void result) {

		finishTask(result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}
}
