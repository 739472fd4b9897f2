/*
 * Reacts to Wi-Fi connect and disconnect broadcasts by keeping a small connection log in the
 * default shared preferences and cleaning up the network it last joined. On a Wi-Fi disconnect it
 * cancels the advertisement alarm, promotes the temporary BSSID and start time into the finished
 * record with an end time, removes the stored network id from the Wi-Fi configuration, and then
 * sends the app's custom broadcast. On a Wi-Fi connect it acts only when the custom service is not
 * running: it looks up the router's allowed time window, stores that window with the network id
 * and a temporary start record, and launches a registration task. The connect branch writes the
 * "Temp" keys that the disconnect branch later reads, so the two branches must use the same keys.
 */
package com.selleno.location;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.widget.Toast;

import com.selleno.model.WifiRecord;
import com.selleno.registration.RouterRegistrationTask;
import com.selleno.utilities.AppState;
import com.selleno.wifi.AddvertisementBroadCastReceiver;
import com.selleno.wifi.R;

public class ConnectivityActionReceiver extends BroadcastReceiver {
    Context context;
    private PendingIntent advertisementPendingIntent;
    private AlarmManager alarmManager;
    private Intent advertisementIntent;

    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private String ssid,bssid,ipAddress;
    private int networkId,previousNetworkId;
    private  NetworkInfo networkInfo;
    boolean shouldNotify = false;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Returns true when the class name of any running service equals the action_custom_service
     * string resource. Passing Integer.MAX_VALUE asks for every running service the platform
     * reports. The connect branch uses this check to skip its bookkeeping while that service is
     * up.
     */
    public boolean isCustomServiceRunning() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getString(R.string.action_custom_service).equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because isCustomServiceRunning reads the field rather
        // than taking a parameter.
        this.context = context;
        // The connection details are read on every broadcast, before the action is known, so the
        // connect branch registers the currently reported SSID, BSSID, network id and IP address;
        // formatIpAddress turns the integer address into dotted form.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        bssid = wifiInfo.getBSSID();
        networkId = wifiInfo.getNetworkId();
        ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
            networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
            }
        }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The branches below test the network type and connection state from the broadcast's
            // own extra, not from WifiManager.
            networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !networkInfo.isConnected())
            {
                networkInfo.getDetailedState();
                Toast.makeText(context, "Wifi disconnected", Toast.LENGTH_SHORT).show();
                advertisementIntent = new Intent(context, AddvertisementBroadCastReceiver.class);
                // AlarmManager.cancel removes only alarms whose PendingIntent matches this one, so
                // this intent must stay equal to the one the alarm was set with.
                advertisementPendingIntent = PendingIntent.getBroadcast(context, 0, advertisementIntent, 0);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(advertisementPendingIntent);
                preferences = PreferenceManager.getDefaultSharedPreferences(context);

                // Move the temporary connection record into the finished one
                String tempBSSID = preferences.getString("TempWifiConnectedBSSID","");
                long tempStartTime = preferences.getLong("TempWifiConnectedStartTime",0);
                // An empty temp BSSID means no connect was recorded since the last disconnect, so
                // nothing is promoted. Because the temp key is cleared below, a repeated
                // disconnect broadcast does nothing here.
                if(!tempBSSID.equalsIgnoreCase("")){
                    long endTime = System.currentTimeMillis();
                    editor = preferences.edit();
                    editor.putString("WifiConnectedBSSID",tempBSSID);
                    editor.putLong("WifiConnectedStartTime", tempStartTime);
                    // The end time is the moment of disconnect. For example, a temp start of 1000
                    // ms and a disconnect at 61000 ms leave start 1000 and end 61000, which is a
                    // one-minute session.
                    editor.putLong(context.getString(R.string.pref_key_wifi_connected_end_time),endTime);
                    editor.putString("TempWifiConnectedBSSID", "");
                    editor.commit();
                }

                // Get Network ID
                previousNetworkId = preferences.getInt(context.getString(R.string.pref_key_connected_network_id), -1);
                // -1 is the "nothing stored" default, and it is written back after removal so that
                // a second disconnect broadcast does not remove the network again.
                if(previousNetworkId != -1){
                    // Remove network
                    wifiManager.removeNetwork(previousNetworkId);
                    // saveConfiguration persists the removal in the system's saved network list.
                    wifiManager.saveConfiguration();
                    wifiManager.disconnect();
                    editor = preferences.edit();
                    editor.putInt(context.getString(R.string.pref_key_connected_network_id), -1);
                    editor.commit();
                }

                // This is sent only after the preferences have been committed, so receivers of the
                // custom action see the updated record.
                context.sendBroadcast(new Intent(this.context.getString(R.string.action_custom_broadcast_receiver)));
            }
            else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&  networkInfo.isConnected()){

                if(!isCustomServiceRunning()){
                    Toast.makeText(context, "Wifi has been connected automatically",Toast.LENGTH_SHORT).show();
                    // A pair of "00:00:00" values is what LocationReceiver.connectIfInTimeWindow
                    // reads as "no time restriction", so these defaults mean unrestricted.
                    String startTime="00:00:00";String endTime = "00:00:00";
                    try
                    {
                        WifiRecord wifiObj = AppState.instance.database.getRouterByBssid(bssid);
                        startTime = wifiObj.getStartDate();
                        endTime = wifiObj.getEndDate();
                    }catch (Exception ex){
                        startTime = "00:00:00";
                    }


                    // Save Current Network ID
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    editor = preferences.edit();
                    editor.putString("startTimeInPreference", startTime);
                    editor.putString("endTimeInPreference", endTime);
                    editor.putInt(context.getString(R.string.pref_key_connected_network_id), networkId);
                    editor.putString("TempWifiConnectedBSSID", bssid);
                    long startTimeInMillis = System.currentTimeMillis();
                    editor.putLong("TempWifiConnectedStartTime",startTimeInMillis);
                    // The end-time key is set to the start moment here; the disconnect branch
                    // later overwrites it with the real end time.
                    editor.putLong(context.getString(R.string.pref_key_wifi_connected_end_time), startTimeInMillis);
                    editor.commit();
                    try {
                        // The task runs with the values just committed: shouldNotify is never set
                        // true in this class, and the start time is passed as text in
                        // milliseconds. A failure to launch the task is only logged.
                        new RouterRegistrationTask(context, bssid, ssid, ipAddress, shouldNotify,"no",String.valueOf(startTimeInMillis)).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
