/*
 * Handles broadcasts from notification action buttons. onReceive cancels notification 0, then
 * reads ActionButton, SSID, SSIDPass and securityMode from the intent extras. A "yes" answer calls
 * connectToNetwork, which drops the current network, adds and enables a configuration for the
 * given SSID, then restarts MyService. Any other answer stores the dismissal time in default
 * preferences. onReceive fills the context and wifiManager fields that connectToNetwork and the
 * service helpers rely on, so those methods work only after it has run.
 */
package com.selleno.wifi;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Date;

/**
 * 
 * 
 * This class handles notification clicking events 
 *
 */
public class MyReceiver extends BroadcastReceiver{
	
	/*************  Service Instance ***************/
	private Context context; 
    private NotificationManager notificationManager;
    private ActivityManager activityManager;
    private WifiManager wifiManager;
    private WifiConfiguration wifiConfig;

    /*************** Bundle Instance*********/
    private Bundle extras;
    

	public MyReceiver(){ 
	}
	
	/**
	 * restart service
	 */
	public void restartService(){
		
		// If the service is running it is stopped first, so the start below creates it again
		// instead of only delivering another start command.
		if(isServiceRunning()) {

			stopMyService();
			startMyService();


		}else {

			startMyService();
		}
	}
	
	/**
	 * connect to WPA2/WEP/Open network.
	 * @param ssid 
	 * @param ssidPass 
	 * @param securityMode 
	 */
	public void connectToNetwork(String ssid,String ssidPass, String securityMode){
		
		try{			

			// securityMode is compared ignoring case: "OPEN" and "WEP" each have their own branch,
			// and any other value is set up as WPA/WPA2 pre-shared key. A null mode throws and
			// ends in the catch below.
			if(securityMode.equalsIgnoreCase("OPEN")) {
			
				wifiConfig = new WifiConfiguration();
				// Each branch first removes the network the device is currently on and saves that
				// change, then disconnects before adding the new one.
				wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
				wifiManager.saveConfiguration();
				wifiManager.disconnect(); 
				// Android expects an ASCII SSID wrapped in double quotes, so Cafe is stored as
				// "Cafe". Passwords are quoted the same way in the WEP and PSK branches.
				wifiConfig.SSID = "\"" + ssid + "\"";			
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);  
				// addNetwork returns -1 when the configuration is rejected. Passing true to
				// enableNetwork disables the other configured networks so the device tries this
				// one.
				int newNetworkID = wifiManager.addNetwork(wifiConfig);
				wifiManager.enableNetwork(newNetworkID, true);				
				wifiManager.saveConfiguration();				
				restartService();				
			}else if(securityMode.equalsIgnoreCase("WEP")){
				
				wifiConfig  = new WifiConfiguration();
				wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
				wifiManager.saveConfiguration();
				wifiManager.disconnect(); 
                wifiConfig.SSID        = "\"" + ssid + "\"";				               			
				// The password goes into key slot 0, slot 0 is made the transmit key, and the
				// 40-bit WEP group cipher is allowed.
				wifiConfig.wepKeys[0]  = "\""+ssidPass+"\"";                       	
                wifiConfig.wepTxKeyIndex = 0;                       	
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);                       	
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wifiManager.disconnect();                
                int newNetworkID = wifiManager.addNetwork(wifiConfig);       
                wifiManager.enableNetwork(newNetworkID, true);                      
                wifiManager.saveConfiguration();
				restartService();
				
            }else{            	
            							
                wifiConfig = new WifiConfiguration();
				wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
				wifiManager.saveConfiguration();
                wifiManager.disconnect(); 
                wifiConfig.SSID = "\""+ssid+"\""; 
                wifiConfig.preSharedKey="\""+ssidPass+"\"";
                // Marked hidden so the device probes for the SSID even if it is not broadcast.
                // TKIP and CCMP ciphers with both the WPA and RSN protocols let either WPA or WPA2
                // routers match.
                wifiConfig.hiddenSSID = true;
                wifiConfig.status = WifiConfiguration.Status.ENABLED; 				            			             	
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); 
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                                      
                int newNetworkID = wifiManager.addNetwork(wifiConfig);       
                wifiManager.enableNetwork(newNetworkID, true);                      
                wifiManager.saveConfiguration();
                restartService();        				                		     		      			           		
			}

		}catch(Exception e){
			
			// Any failure ends here with a stack trace, and restartService is then skipped.
			e.printStackTrace();
		}
	}
	
    /**
     * 
     * method to determine if service is running
     * 
     * @return true if the custom service is running
     */
 	public boolean isServiceRunning() {      

        // Uses the context stored by the latest onReceive.
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE))
        {
            // A running service matches when its class name equals the action_custom_service
            // string resource.
            if (context.getString(R.string.action_custom_service).equals(service.service.getClassName()))
            {
                return true;
            }
        }

        return false;
    }
     
 	/**
 	 * 
 	 * stops custom service
 	 * 
 	 */
    public void stopMyService(){
    	
    	 context.stopService(new Intent(context, MyService.class));
    	
    }
     
    /**
     * 
     * starts custom service
     * 
     */
 	public void  startMyService(){
 		
 		context.startService(new Intent(context, MyService.class));
 	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
	  this.context = context;
	  wifiManager  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);       
	  wifiConfig = new WifiConfiguration();
	  notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	  // Notification 0 is cancelled before the extras are read, so it goes away whatever they
	  // hold.
	  notificationManager.cancel(0);		
		
		try{
			
			extras = intent.getExtras();
			if(extras != null){    
					
				String selection = extras.getString("ActionButton");
			    String ssid = extras.getString("SSID");
                String ssidPass = extras.getString("SSIDPass");
                String securityMode = extras.getString("securityMode");                                     
						        		       			        		
			    // A missing ActionButton extra throws here and ends in the toast below.
			    if(selection.equalsIgnoreCase("yes")){        	    
        		
			    	connectToNetwork(ssid,ssidPass,securityMode);	
        		    					
			    }else{         	
					
					Toast.makeText(context, "The next Notification  will be  received after 1 hr.", Toast.LENGTH_LONG).show();           			
		    		// find  current date and time 
		    		final Date currrentDate = new Date();
		    		// Milliseconds since the epoch, stored under CancleWifiNotifiationTime.
		    		long currentTimeInMillis  = currrentDate.getTime();                		    		 
					// remember when the notification was dismissed
					SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putLong("CancleWifiNotifiationTime", currentTimeInMillis);
								
					prefsEditor.commit(); 

				}
			}			
		}catch (Exception e) {			
			
			// Any exception, such as missing extras, is shown to the user as a long toast with its
			// text.
			Toast.makeText(context, "Ex::" +e, Toast.LENGTH_LONG).show();
		}		
	}
	
}
