/*
 * Shows the GPS and Wi‑Fi settings from R.xml.gps_setting and routes changes to three preferences
 * through one shared GpsPreferenceChangeListener. On creation it also starts LocationService when
 * AppState reports GPS as not enabled while autoConnectEnabled is set.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.selleno.location.LocationService;
import com.selleno.utilities.AppState;

/*Class to change preferences regarding gps and wifi*/
public class GPSPreferenceActivity extends PreferenceActivity {

    private Preference.OnPreferenceChangeListener preferenceChangeListener;
    private CheckBoxPreference wifiAutoEnabledPref;
    CheckBoxPreference gpsEnabledPref;
    EditTextPreference gpsDistancePref;

    public GPSPreferenceActivity() {
        // Built in the constructor so the listener exists before onCreate registers it. The
        // callback receives the changed Preference, which lets one instance serve all three.
        preferenceChangeListener = new GpsPreferenceChangeListener(GPSPreferenceActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.gps_setting);
        // findPreference returns null if the key is missing from gps_setting, and the listener
        // registration on the next line would then throw.
        gpsEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.gps_enabled_key));
        gpsEnabledPref.setOnPreferenceChangeListener(preferenceChangeListener);
        gpsDistancePref = (EditTextPreference) findPreference(getString(R.string.gps_distance_key));
        gpsDistancePref.setOnPreferenceChangeListener(preferenceChangeListener);
        wifiAutoEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.wifi_auto_enabled_key));
        wifiAutoEnabledPref.setOnPreferenceChangeListener(preferenceChangeListener);
        if (!AppState.getInstance(this).isGpsEnabled() && AppState.getInstance(this).autoConnectEnabled) {
            startService(new Intent(getApplicationContext(), LocationService.class));
        }
    }

}
