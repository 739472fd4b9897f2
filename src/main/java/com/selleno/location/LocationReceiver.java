/*
 * Handles location-update broadcasts and, while Wi-Fi is not connected and the preference flags
 * allow it, searches the latest Wi-Fi scan results for routers stored in the app's database.
 * Results are sorted with the app's comparator and tried in order. For a router with a stored
 * password whose owner type is neither "app_users" nor "users", a Yes/No notification is offered,
 * rate-limited by a cancel timestamp. For other routers the device joins directly, but only if the
 * current hour falls inside the router's allowed window. Joining drops the previously stored
 * network, adds a configuration for open, WEP or WPA/WPA2-PSK security, and starts or restarts
 * MyService. The methods share state through fields: onReceive sets context and preferences,
 * scanForNetworks sets wifiManager, and processScanResult sets ssid, bssid and password before
 * connectIfInTimeWindow reads them.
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
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selleno.model.WifiRecord;
import com.selleno.utilities.AppState;
import com.selleno.utilities.CredentialHelper;
import com.selleno.wifi.MyService;
import com.selleno.wifi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LocationReceiver extends BroadcastReceiver {
    private List<ScanResult> scanResults;
    private Iterator<ScanResult> iter;

    private WifiConfiguration wifiConfiguration;

    private WifiManager wifiManager;
    private Context context;

    private SharedPreferences preferences;

    private String ssid;
    private String bssid;
    private String password;

    private String startTimeText,endTimeText;
    Date startTime, endTime;
    /**
     * This is the minimum gap in whole minutes after CancleWifiNotifiationTime before the
     * notification may appear again. The check is strictly greater, so with 2 at least three whole
     * minutes must pass.
     */
    int notificationIntervalMinutes = 2;
    /**
     * Holds hours of the day (0–23) that connectIfInTimeWindow fills and then tests. It is cleared
     * before each fill, so entries from an earlier router never carry over.
     */
    ArrayList<Integer> allowedHours= new ArrayList<Integer>();

    /**
     * Uses the results of the last completed scan and does not start a new one. A null or empty
     * list does nothing, and otherwise the list is sorted in place before it is walked.
     */
    private void checkScanResults() {
        scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() != 0) {
            Collections.sort(scanResults, AppState.instance.scanResultComparator);
            iter = scanResults.iterator();
            while (iter.hasNext()) {
                ScanResult scanResult = iter.next();
                // The running-service check comes first, so once that service is up the loop ends
                // without processing further results. Otherwise the first result that
                // processScanResult reports as handled ends the loop.
                if (isCustomServiceRunning() || processScanResult(scanResult))
                    break;
            }
        }
    }

    /**
     * wifiManager must be assigned before checkScanResults and connectIfInTimeWindow use it, and
     * context must already have been set by onReceive.
     */
    public void scanForNetworks() {
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        checkScanResults();
    }

    @SuppressLint("NewApi")
    public void showConnectNotification(String sSSID,String sPassword,String sSecurityMode){
        // The Yes intent carries the SSID, password and security mode, while the No intent below
        // omits the password; setPackage limits delivery to this app.
        Intent buttonClickedYesIntent = new Intent("com.selleno.wifi.USER_ACTION");
        buttonClickedYesIntent.setPackage(context.getPackageName());
        buttonClickedYesIntent.putExtra("ActionButton","yes");
        buttonClickedYesIntent.putExtra("SSID",sSSID);
        buttonClickedYesIntent.putExtra("SSIDPass",sPassword);
        buttonClickedYesIntent.putExtra("securityMode",sSecurityMode);
        // Yes request codes fall in 0–99 and No codes in 100–199, so a pair never shares a code
        // and FLAG_UPDATE_CURRENT cannot overwrite one button's extras with the other's. Two Yes
        // intents from separate calls can draw the same code, and then the later extras replace
        // the earlier ones.
        int uniqueRequestCodeYes  = (int)(Math.random() * 100);
        PendingIntent pendingButtonClickedYesIntent  = PendingIntent.getBroadcast(context, uniqueRequestCodeYes, buttonClickedYesIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent buttonClickedNoIntent = new Intent("com.selleno.wifi.USER_ACTION");
        buttonClickedNoIntent.setPackage(context.getPackageName());
        buttonClickedNoIntent.putExtra("ActionButton","no");
        buttonClickedNoIntent.putExtra("SSID",sSSID);
        buttonClickedNoIntent.putExtra("securityMode",sSecurityMode);
        int uniqueRequestCodeNo  = (int)(Math.random() * 100) + 100;
        PendingIntent pendingButtonClickedNoIntent  = PendingIntent.getBroadcast(context, uniqueRequestCodeNo, buttonClickedNoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new Notification.Builder(this.context)
                .setContentTitle(sSSID + "  Wifi Notification")
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText("Do you want to connect with open  wifi")
                .setSmallIcon(R.drawable.ic_launcher)
                .addAction(R.drawable.yesicon,"Yes",pendingButtonClickedYesIntent)
                .addAction(R.drawable.noicon,"No",pendingButtonClickedNoIntent).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel dismisses the notification when it is tapped; sound and vibration use the
        // system defaults.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;

        // A fixed id means each new notification replaces the previous one instead of stacking.
        int notificationId = 0;
        notificationManager.notify(notificationId, noti);
    }

    /**
     * Returns true when the router was handled, meaning the notification path was taken (even if
     * the rate limit suppressed the notification) or a direct connection was set up. It returns
     * false when no password is stored for the BSSID or when any exception is caught.
     */
    public boolean processScanResult(ScanResult scanResult) {
        boolean handled = false;
        // String.valueOf turns a null SSID or BSSID into the text "null" instead of throwing.
        ssid = String.valueOf(scanResult.SSID).trim();
        bssid = String.valueOf(scanResult.BSSID).trim();
        password = AppState.instance.database.getPasswordByBssid(bssid);

        String ownerType = AppState.instance.database.getOwnerType(bssid);
        try {
            if (password != null) {

                try {
                    // If decryption throws, the stored value is kept unchanged and used as the
                    // password.
                    password = CredentialHelper.decrypt(password);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                String securityMode = AppState.instance.getSecurityType(scanResult);
                // Owner types are compared without regard to case. A null owner type throws here,
                // is caught below, and leaves the router unhandled.
                if (!ownerType.equalsIgnoreCase("app_users") && !ownerType.equalsIgnoreCase("users")) {
                    long cancelTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("CancleWifiNotifiationTime",0);
                    if(cancelTime == 0){
                        showConnectNotification(ssid,password,securityMode);
                    }else {
                        long now = new Date().getTime();
                        long timeDiff = now - cancelTime;
                        // This counts elapsed whole minutes, truncated. For example, a cancel at
                        // 10:00:00 and now at 10:02:59 gives 179000 ms, which is 2 minutes; that
                        // is not greater than 2, so nothing is shown. At 10:03:00 the count is 3
                        // and the notification appears.
                        int diffMin = (int) (timeDiff / (60 * 1000));
                        if(diffMin > notificationIntervalMinutes){
                            showConnectNotification(ssid,password,securityMode);
                        }
                    }
                    // This is set even when the rate limit suppressed the notification, so the
                    // scan loop still stops at this router.
                    handled = true;
                } else {
                    handled = connectIfInTimeWindow(securityMode);
                }
            }
        } catch (Exception exception) { exception.printStackTrace(); }

        return handled;
    }

    /**
     * Decides by whole hours only, so the minutes and seconds of the window are ignored. Returns
     * true only when the current hour is allowed and none of the configuration calls threw.
     */
    boolean connectIfInTimeWindow(String securityMode){
        boolean isInRange = false;
        try
        {
            WifiRecord wifiObj = AppState.instance.database.getRouterByBssid(bssid);
            startTimeText = wifiObj.getStartDate();
            endTimeText = wifiObj.getEndDate();
        }catch (Exception ex){
            startTimeText = "00:00:00";
            endTimeText = "00:00:00";
        }
        // The "00:00:00" pair means unrestricted; it is also the fallback when the router lookup
        // fails.
        if(startTimeText.equals("00:00:00") && endTimeText.equals("00:00:00")) {
            isInRange = true;
        }else{
            try {
                allowedHours.clear();
                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                startTime = df.parse(startTimeText);
                endTime = df.parse(endTimeText);

                int startTimeHour = startTime.getHours();
                int endTimeHour = endTime.getHours();
            
                // The start hour is inclusive and the end hour exclusive, so 09:30–17:00 allows
                // hours 9 to 16. Otherwise the window wraps past midnight: 22–03 gives 22, 23,
                // then 2, 1, 0. Equal hours such as 08–08 allow all 24 hours.
                if(startTimeHour < endTimeHour) {
                    for (int iIndexer = startTimeHour; iIndexer < endTimeHour; iIndexer++) {
                        allowedHours.add(iIndexer);
                    }
                }else{
                    for(int iIndexer=startTimeHour;iIndexer<24;iIndexer++){
                        allowedHours.add(iIndexer);
                    }

                    for(int iIndexer=endTimeHour-1;iIndexer>=0;iIndexer--){
                        allowedHours.add(iIndexer);
                    }
                }

                String strLog = "";
                Iterator<Integer> iterator = allowedHours.iterator();
                while (iterator.hasNext()) {
                    strLog = strLog + iterator.next() + ",";
                }

                Date today = new Date();
                // The parsed window and the current hour both use the default time zone, so the
                // comparison is consistent.
                int todayHour = today.getHours();

                if(allowedHours.contains(todayHour))
                    isInRange = true;
            }catch (Exception ex){
                // A parse failure leaves isInRange false, so no connection is attempted.
                Toast.makeText(context,"my exception" +  ex, Toast.LENGTH_LONG).show();
            }
        }

        if(isInRange) {
            try {
                // preferences is assigned in onReceive before any scan starts. When no id is
                // stored, -1 is passed to removeNetwork.
                int oldNetworkId = preferences.getInt("connectedNetworkId", -1);
                wifiManager.removeNetwork(oldNetworkId);
                wifiManager.saveConfiguration();
                wifiManager.disconnect();
                // Security modes are matched without regard to case, and any mode other than OPEN
                // or WEP is configured as WPA/WPA2 personal.
                if (securityMode.equalsIgnoreCase("OPEN")) {
                    wifiConfiguration = new WifiConfiguration();
                    // SSIDs and keys are wrapped in double quotes, which is how WifiConfiguration
                    // takes ASCII values.
                    wifiConfiguration.SSID = "\"" + ssid + "\"";
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    int netId = wifiManager.addNetwork(wifiConfiguration);
                    wifiManager.enableNetwork(netId, true);
                    ensureServiceRunning();
                } else if (securityMode.equalsIgnoreCase("WEP")) {
                    wifiConfiguration = new WifiConfiguration();
                    wifiConfiguration.SSID = "\"" + ssid + "\"";
                    // The WEP key goes in slot 0, which is also set as the transmit key.
                    wifiConfiguration.wepKeys[0] = "\"" + password + "\"";
                    wifiConfiguration.wepTxKeyIndex = 0;
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    wifiManager.disconnect();
                    int netId = wifiManager.addNetwork(wifiConfiguration);
                    wifiManager.enableNetwork(netId, true);
                    ensureServiceRunning();
                } else {
                    // Enabling both TKIP and CCMP, and both the WPA and RSN protocols, lets one
                    // configuration match WPA and WPA2 networks; hiddenSSID makes the system probe
                    // for the network by name.
                    wifiConfiguration = new WifiConfiguration();
                    wifiConfiguration.SSID = "\"" + ssid + "\"";
                    wifiConfiguration.preSharedKey = "\"" + password + "\"";
                    wifiConfiguration.hiddenSSID = true;
                    wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
                    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    int netId = wifiManager.addNetwork(wifiConfiguration);
                    // Passing true to enableNetwork disables the other configured networks so the
                    // system tries to join this one.
                    wifiManager.enableNetwork(netId, true);
                    ensureServiceRunning();
                }
            } catch (Exception ex) {
                Toast.makeText(context, "Background Connecting Exceptoion  " + ex, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Any failure while configuring reports the router as unhandled, so the scan loop
                // moves on to the next result.
                isInRange = false;
            }
        }
        return isInRange;
    }

    /**
     * Stops and restarts MyService when the running-service check is true, and only starts it
     * otherwise.
     */
    public void ensureServiceRunning() {
        if (isCustomServiceRunning()) {
            stopMyService();
            startMyService();
        } else {
            startMyService();
        }
    }

    public boolean isCustomServiceRunning() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getString(R.string.action_custom_service).equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void stopMyService() {
        this.context.stopService(new Intent(this.context, MyService.class));
    }

    public void startMyService() {
        this.context.startService(new Intent(this.context, MyService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only this action is handled. Latitude and longitude are parsed from their string form,
        // so a missing or non-numeric extra throws.
        if (intent.getAction().equals("com.networkcheck.Location_Update")) {
            // A null AppState skips everything, because the database and comparator used later
            // come from it.
            if (AppState.instance!= null) {
                AppState.instance.latitude = Double.parseDouble(intent.getExtras().get("Latitude").toString());
                AppState.instance.longitude = Double.parseDouble(intent.getExtras().get("Longitude").toString());

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isWifiConnected = networkInfo.isConnected();
                if (!isWifiConnected) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean serviceEnabled = preferences.getBoolean(context.getString(R.string.wifi_auto_enabled_key), true);
                    boolean autoWifiConnectEnabled = preferences.getBoolean(context.getString(R.string.wifi_auto_connect_with_gps_key), true);
                    boolean haveRegister = preferences.getBoolean("IsRegister", false);
                    // Both defaults block scanning: the flag tested as !serviceEnabled defaults to
                    // true and IsRegister defaults to false, so both must have been written before
                    // any scan runs.
                    if (!serviceEnabled && autoWifiConnectEnabled && haveRegister)
                        scanForNetworks();
                }
            }
        }
    }
}
