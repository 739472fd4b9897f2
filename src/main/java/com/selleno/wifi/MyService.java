package com.selleno.wifi;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;

import com.selleno.utilities.AppState;

/**
 * 
 * 
 * This Service runs a WiFi connection check on a background thread
 *
 */
public class MyService extends Service{

	/**********Class Instances Declaration*******************/
	 protected SharedPreferences.Editor prefsEditor;	   
	 Intent intent;
	 SharedPreferences prefs;
	 protected Bundle extras;
	 WifiManager wifiManager;
	 WifiInfo wifiInfo;
	 long lastCheckTime;
	 String shareWifi = "no";
	 boolean vibrate  = false;	

	/**
	 * The onBind() method is a mandatory override,
	 * but using Services this way,
	 * we don't need to bind to it
	 */
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	/**
	 * Called when service is created
	 */
	public void onCreate() {

		super.onCreate();
       
	}
	
	public void showToast(final String message) {

		// Toasts are shown through AppState's currentActivity on its UI thread, so a current
		// activity must be set when this is called.
		AppState.getInstance(null).currentActivity.runOnUiThread(new ShowToastTask(MyService.this,message));
	}
	
	/**
	 * Called when the service is started
	 * Can be started through an Intent
	 * Runs the wifi connection check on a new thread
	 */
	public int onStartCommand(Intent intent, int flags, int startId){

		// Each start replaces the intent kept from the previous start.
		this.intent             = intent;
		
		// Every onStartCommand starts another checker thread, so repeated starts can run checks
		// side by side.
		Thread  wifiChecker = new Thread(new WifiConnectionChecker(MyService.this));
		wifiChecker.start();	
				
		/**
		 * do not restart the service when system kills the
		 * service due to low resources
		 */
		return START_NOT_STICKY;		

	}
	
	public void performCheck(){}

}
