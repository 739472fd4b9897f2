/*
 * Lets the user pick a nearby open Wi-Fi network and connect to it, then restarts the sync service
 * MyService. onCreate builds the screen through initViews, which calls loadOpenNetworks to fill
 * openSsids, the spinner's labels, and openResults, the matching scan results. The spinner and
 * button listeners are separate classes that are handed this activity. connectToNetwork builds a
 * fresh configuration, and connectWithSecurity drops the current network, adds the new one and
 * calls restartService, which stops or starts MyService and then sends the custom broadcast. The
 * connecting and sharing flags live on the shared AppState instance.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.database.RouterDatabase;
import com.selleno.location.LocationTracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.AppState;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShareWifiActivity extends Activity {


    SharedPreferences preferences;
    private Button submitButton;
    EditText userNameField;
    Spinner wifiSpinner;

    private RouterDatabase databaseHelper;
    private HeaderMenuController headerController;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private List<String> timeSlots;
    private ScanResult currentResult;
    private boolean isBssidSaved;
    private String securityType;

    /**
     * First spinner entry. loadOpenNetworks puts it at position 0, so real networks start at
     * position 1.
     */
    String defaultSpinnerLabel = "Select Wifi";

    private ArrayAdapter<String> wifiAdapter;
    private ArrayAdapter<String> timeAdapter;

    private Tracker tracker;
    AppLog connectionChecker;


    String longitudeText, deviceId, selectedBssid, latitudeText, selectedSsid, encryptedPassword, userName;
    LocationTracker locationHelper;
    double latitude, longitude;
    // The sharing window's start and end; "00:00:00" for both means no limit.
    String startTime = "00:00:00", endTime = "00:00:00";
    private ActivityManager activityManager;


    /**
     * Builds the header, the network spinner and the 24 hourly time labels. The database helper
     * and appState must exist before loadOpenNetworks runs, because it calls both.
     */
    private void initViews() {
        headerController = new HeaderMenuController(this, getResources().getString(R.string.share_open_wifi));
        userNameField = (EditText) findViewById(R.id.editTextUserName);
        wifiSpinner = (Spinner) findViewById(R.id.spinneeWiflList);

        timeSlots = new ArrayList<String>();
        // Labels run from "00:00" to "23:00". For example, i = 5 goes through the zero-padding
        // branch and gives "05:00", while i = 13 gives "13:00".
        for (int i = 0; i < 24; i++) {
            String time = "";
            if (i < 10)
                time = "0" + i + ":00";
            else
                time = i + ":00";
            timeSlots.add(time);
        }

        timeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeSlots);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        submitButton = (Button) findViewById(R.id.btnSubmit);
        // The database helper is created before loadOpenNetworks, which queries it for each scan
        // result.
        databaseHelper = new RouterDatabase(this);
        connectionChecker = new AppLog(this);

        appState = AppState.getInstance(getApplicationContext());
        // The adapter below must be built after this call, because loadOpenNetworks replaces
        // openSsids with a new list; an adapter built earlier would keep showing the old, empty
        // list.
        loadOpenNetworks();

        wifiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, openSsids);
        wifiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        wifiSpinner.setAdapter(wifiAdapter);
    }

    /**
     * openResults and openSsids are filled side by side. With the single call from initViews,
     * openSsids position n holds the SSID of openResults position n - 1, since position 0 is the
     * label. loadOpenNetworks recreates only openSsids.
     */
    List<ScanResult> openResults = new ArrayList<>();
    private List<String> openSsids = new ArrayList<>();

    /**
     * Reads the last scan results that WifiManager holds; it does not start a new scan. Skips
     * results with a null or empty SSID and BSSIDs the database already holds as the user's
     * routers, and keeps only those AppState classes as "open", matched without case. Example:
     * results A (open), an entry with an empty SSID, and C (WPA) give openSsids ["Select Wifi",
     * "A"] and openResults [A].
     */
    private void loadOpenNetworks() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        scanResults = wifiManager.getScanResults();
        openSsids = new ArrayList<>();
        openSsids.add(defaultSpinnerLabel);
        for (int i = 0; i < scanResults.size(); i++) {
            currentResult = scanResults.get(i);
            if (currentResult.SSID == null || currentResult.SSID.isEmpty())
                continue;

            isBssidSaved = databaseHelper.hasUserRouter(currentResult.BSSID);
            if (isBssidSaved)
                continue;

            securityType = appState.getSecurityType(currentResult);

            if (securityType.equalsIgnoreCase("open")) {
                openResults.add(currentResult);
                openSsids.add(currentResult.SSID);
            }
        }
    }

    // For selecting spinner item
    String selectedNetworkLabel;
    ScanResult selectedResult;

    // Default password for open wifis.
    String defaultPassword = "";


    // Restarts the sync service if it is already running, otherwise starts it.
    public void restartService() {
        // isServiceRunning decides between a stop-then-start and a plain start. Both paths end
        // with startSyncService, so the "ShareWifi" extra is sent either way.
        if (isServiceRunning()) {
            stopSyncService();
            startSyncService();
        } else
            startSyncService();

        // The broadcast goes out on every call, after the start request.
        getApplicationContext().sendBroadcast(new Intent(getString(R.string.action_custom_broadcast_receiver)));
    }

    // Connecting Wifi.
    private String ssid = "";
    private String password = "";
    private int networkId;
    AppState appState;
    private WifiConfiguration wifiConfig;

    /**
     * Resets wifiConfig to a new WifiConfiguration so that key-management and cipher bits from an
     * earlier attempt don't carry over. String.valueOf turns a null SSID into the text "null". Any
     * exception from getSecurityType or connectWithSecurity is swallowed and leaves status false.
     */
    public boolean connectToNetwork(ScanResult result) {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiConfig = new WifiConfiguration();
        ssid = String.valueOf(result.SSID).trim();
        password = defaultPassword;

        boolean status = false;
        try {
            securityType = appState.getSecurityType(result);
            status = connectWithSecurity(securityType);
        } catch (Exception ex) {
        }

        return status;
    }

    /**
     * Every branch first removes and forgets the currently connected network, then adds and
     * enables the new one. The SSID and keys are wrapped in double quotes because
     * WifiConfiguration treats unquoted values as hex. Returns true once the requests are issued,
     * not when the link is up. isConnecting and isSharing are cleared only on failure.
     */
    boolean connectWithSecurity(String security) {
        try {
            boolean connected = true;
            appState.isConnecting = true;
            if (security.equalsIgnoreCase("OPEN")) {
                // getNetworkId is -1 when no network is connected. The current network is removed
                // and the configuration saved before disconnecting, so the device keeps no saved
                // entry for it to rejoin.
                wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
                wifiManager.saveConfiguration();
                wifiManager.disconnect();

                wifiConfig.SSID = "\"" + ssid + "\"";
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                wifiManager.disconnect();
                networkId = wifiManager.addNetwork(wifiConfig);
                wifiManager.enableNetwork(networkId, true);
                Toast.makeText(ShareWifiActivity.this, ssid + getResources().getString(R.string.wifi_credentials_checking), Toast.LENGTH_SHORT).show();
                restartService();

            } else if (security.equalsIgnoreCase("WEP")) {
                wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
                wifiManager.saveConfiguration();
                wifiManager.disconnect();

                wifiConfig.SSID = "\"" + ssid + "\"";

                // Key slot 0 is the transmit key, and WEP40 is the only group cipher allowed.
                wifiConfig.wepKeys[0] = "\"" + password + "\"";
                wifiConfig.wepTxKeyIndex = 0;
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiManager.disconnect();
                networkId = wifiManager.addNetwork(wifiConfig);
                wifiManager.enableNetwork(networkId, true);
                Toast.makeText(ShareWifiActivity.this, ssid + getResources().getString(R.string.wifi_credentials_checking), Toast.LENGTH_SHORT).show();
                restartService();
            } else {
                wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
                wifiManager.saveConfiguration();
                wifiManager.disconnect();
                // On API levels above KitKat (19), Wi-Fi is switched off and on, and then the
                // thread that called connectToNetwork sleeps for 2000 ms.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    wifiManager.setWifiEnabled(false);
                    wifiManager.setWifiEnabled(true);
                    Thread.sleep(2000);
                }

                wifiConfig.SSID = "\"" + ssid + "\"";
                wifiConfig.preSharedKey = "\"" + password + "\"";
                // hiddenSSID makes the device probe for the SSID directly, so the network is found
                // even when it doesn't broadcast its name. TKIP and CCMP, and both WPA and RSN,
                // are allowed so that either a WPA or a WPA2 personal network matches.
                wifiConfig.hiddenSSID = true;
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                networkId = wifiManager.addNetwork(wifiConfig);
                wifiManager.enableNetwork(networkId, true);
                Toast.makeText(ShareWifiActivity.this, ssid + getResources().getString(R.string.wifi_credentials_checking), Toast.LENGTH_SHORT).show();

                restartService();
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            appState.isConnecting = false;
            appState.isSharing = false;
            return false;
        }
    }

    public boolean isServiceRunning() {
        // Passing Integer.MAX_VALUE asks for every running service. Each class name is compared
        // with the action_custom_service string resource, and the method returns false when none
        // match.
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (getString(R.string.action_custom_service).equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void stopSyncService() {
        getApplicationContext().stopService(new Intent(getApplicationContext(), MyService.class));
    }

    Intent serviceIntent;

    public void startSyncService() {
        // The intent is kept in the serviceIntent field, and the extra "ShareWifi" = "yes" goes
        // with every start.
        serviceIntent = new Intent(getApplicationContext(), MyService.class);
        serviceIntent.putExtra("ShareWifi", "yes");
        getApplicationContext().startService(serviceIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_wifi);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Analytics setup sits in a try block, so a failure there is only printed and screen setup
        // continues. The result of the first getString is discarded.
        try {
            preferences.getString(getString(R.string.pref_key_registered_id), "");

            tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName(getResources().getString(R.string.share_open_wifi));

            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run before the listeners are attached, because it looks up wifiSpinner
        // and submitButton.
        initViews();

        wifiSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        submitButton.setOnClickListener(new ShareClickListener(this));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped only when something has assigned locationHelper.
        if (locationHelper != null)
            locationHelper.stopUpdates();
    }

}
