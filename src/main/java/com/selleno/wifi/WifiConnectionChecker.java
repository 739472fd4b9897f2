/*
 * Checks, after a ten-second wait, whether the device ended up on wifi and acts on the result for
 * the service. On a connection it stores the network's times and ids in preferences, reports
 * sharing or connecting progress, starts router registration, broadcasts or resets the share flag,
 * and syncs data. On failure it removes and disconnects the network, reports the failure and
 * broadcasts. Both paths end with performCheck and stopSelf, and an exception during the handling
 * also stops the service.
 */
package com.selleno.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import com.selleno.model.WifiRecord;
import com.selleno.registration.RouterRegistrationTask;
import com.selleno.registration.ShareRouterTask;
import com.selleno.utilities.AppState;

class WifiConnectionChecker implements Runnable{
	final MyService service;
	
	WifiConnectionChecker(final MyService service){
		this.service=service;
	}
	@SuppressLint("NewApi")
	@Override
	public void run() {
		try {
			// Waits ten seconds before reading the state; an interruption only shortens the wait.
			Thread.sleep(10000);
		} catch (InterruptedException e2) {				
			e2.printStackTrace();
		}				

	
			this.service.wifiManager=(WifiManager)this.service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String ipaddress = Formatter.formatIpAddress(this.service.wifiManager.getConnectionInfo().getIpAddress());		
			this.service.wifiInfo=this.service.wifiManager.getConnectionInfo();
			int networkId=this.service.wifiInfo.getNetworkId();
			final String ssid=this.service.wifiInfo.getSSID();
			final String bssid=this.service.wifiInfo.getBSSID();					
			// Strips one leading and one trailing double quote, so a quoted name such as "Home"
			// becomes Home in messages and registration.
			final String unquotedSsid=ssid.replaceAll("^\"|\"$", "");			
			final ConnectivityManager connManager=(ConnectivityManager)this.service.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
			final NetworkInfo wifiNetInfo=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);			
			final NetworkInfo mobileInfo=connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);			
			// Takes the connection state from the wifi network's info.
			NetworkInfo.DetailedState state=wifiNetInfo.getDetailedState();
			try{
				if (state == NetworkInfo.DetailedState.CONNECTED){	
					String startTime;
					String endTime;
					try{
						// If no router matches the BSSID or the lookup fails, both times fall back
						// to 00:00:00.
						final WifiRecord rec=AppState.instance.database.getRouterByBssid(bssid);
						startTime=rec.getStartDate();
						endTime=rec.getEndDate();
					}
					catch(Exception ex){startTime="00:00:00";endTime="00:00:00";}					
					this.service.prefs = PreferenceManager.getDefaultSharedPreferences(this.service.getApplicationContext());
					this.service.prefsEditor = this.service.prefs.edit();		
					this.service.prefsEditor.putString("startTimeInPreference", startTime);
					this.service.prefsEditor.putString("endTimeInPreference", endTime);
					this.service.prefsEditor.putInt(this.service.getString(R.string.pref_key_connected_network_id), networkId);
					this.service.prefsEditor.putString("TempWifiConnectedBSSID", bssid);
					// One timestamp is stored as both the connected start and end time and is also
					// passed to registration.
					this.service.lastCheckTime=System.currentTimeMillis();
					this.service.prefsEditor.putLong("TempWifiConnectedStartTime", this.service.lastCheckTime  );
					this.service.prefsEditor.putLong(this.service.getString(R.string.pref_key_wifi_connected_end_time), this.service.lastCheckTime);
					this.service.prefsEditor.commit();
					
					// isSharing takes priority over isConnecting, and each flag is cleared when
					// handled, so each outcome is reported once.
					if(AppState.instance.isSharing){						
						AppState.instance.isSharing=false;								
							try{
								new ShareRouterTask(service.getApplicationContext()).execute();
								
							}
							catch(Exception ex){ex.printStackTrace();}	
					}
					else if(AppState.instance.isConnecting){
						AppState.instance.isConnecting=false;
							this.service.showToast(unquotedSsid+service.getApplicationContext().getResources().getString(R.string.wifi_connected_successfully));							
					}
				else if(WifiMainActivity.isVisible){
					this.service.showToast(unquotedSsid+service.getApplicationContext().getResources().getString(R.string.wifi_connected_successfully_in_background));						
					}
					// Defaults to "no" unless the starting intent carries ShareWifi. The vibration
					// extra only sets vibrate to true and never resets it.
					this.service.shareWifi="no";
					try{
						this.service.extras = this.service.intent.getExtras();
						if (this.service.extras != null) {
							final String vibrationPref = this.service.extras.getString("VibratorTone", "no");
							this.service.shareWifi = this.service.extras.getString("ShareWifi", "no");
							if(vibrationPref.equalsIgnoreCase("yes")){
								this.service.vibrate = true;
							}
						}
					}
					catch(Exception ex){ex.printStackTrace();}					
					
					try{
					// Registration runs on every connection, with the vibrate and share values
					// read just above.
					new RouterRegistrationTask(this.service.getApplicationContext(),bssid,unquotedSsid,ipaddress,this.service.vibrate,this.service.shareWifi,String.valueOf(this.service.lastCheckTime)).execute();
					}
					catch(Exception ex){ex.printStackTrace();}					
								
							// When sharing was requested, the stored ShareWifi preference is reset
							// to no instead of sending the broadcast.
							if(this.service.shareWifi.equalsIgnoreCase("yes")){
								
								final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
								SharedPreferences.Editor prefsEditor = prefs.edit();
								prefsEditor.putString("ShareWifi", "no");
								prefsEditor.commit();
							}
							else{
								service.getApplicationContext().sendBroadcast(new Intent(this.service.getString(R.string.action_custom_broadcast_receiver)));
							}
							
				try{
				AppState.instance.syncData();
				}
					catch(Exception ex){ex.printStackTrace();}				
				}
				else{
					// On any state other than connected, the current network id is removed, the
					// change saved and wifi disconnected.
					this.service.    wifiManager.removeNetwork(networkId);
					this.service.    wifiManager.saveConfiguration();
					this.service.    wifiManager.disconnect();
					
					// On failure the flags choose the message in order: share failed, then
					// connection failed, then the visible-screen notice.
					if(AppState.instance.isSharing){												
						AppState.instance.isSharing=false;									
							this.service.showToast(service.getApplicationContext().getResources().getString(R.string.wifi_share_failed));							
					}
					else if(AppState.instance.isConnecting){
						AppState.instance.isConnecting=false;								
							this.service.showToast(service.getApplicationContext().getResources().getString(R.string.wifi_connection_failed));
							// Syncs over mobile data only after a failed user-started connect. A device
							// without mobile data has no mobile network info.
							if(mobileInfo != null && mobileInfo.isConnected()){			
								try{
								AppState.instance.syncData();
								}
									catch(Exception ex){ex.printStackTrace();}			
											
							}
					}
					else if(WifiMainActivity.isVisible){
						this.service.showToast(service.getApplicationContext().getResources().getString(R.string.wifi_connection_failed));						
					}
					// This broadcast goes out after every failed check, while on the connected
					// path a share request skips it.
					service.getApplicationContext().sendBroadcast(new Intent(this.service.getString(R.string.action_custom_broadcast_receiver)));
				}
				
			// performCheck runs before the service stops itself, after both the connected and the
			// failed handling.
			this.service.performCheck();
			this.service.stopSelf();
			}
			catch(Exception exx){
				exx.printStackTrace();
				this.service.stopSelf();
			}	
}
}
