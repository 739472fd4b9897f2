/*
 * A started service that registers LocationReceiver for the "com.networkcheck.Location_Update"
 * action and requests location updates. It prefers the GPS provider, falls back to the network
 * provider, and takes the update interval and distance from AppState. Each start removes the
 * previous listener and receiver registration before creating new ones; onDestroy removes both,
 * and nothing binds to the service.
 */
package com.selleno.location;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.selleno.utilities.AppState;

public class LocationService extends Service {

    public LocationManager locationManager;
    public LocationBroadcaster locationListener;
    public Location lastLocation = null;
    private String provider;
    private AppState settings;
    int attempts = 0;

    private Intent locationIntent;
    private LocationReceiver receiver;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        locationIntent = new Intent("com.networkcheck.Location_Update");
        receiver = new LocationReceiver();
        // settings must be created here because onStart reads minUpdateTime and gpsDistance from
        // it.
        settings = AppState.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy()
    {
        // This assumes onStart has run, since onStart registers the receiver and sets
        // locationManager.
        unregisterReceiver(receiver);

        super.onDestroy();
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onStart(Intent intent, int startid)
    {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A non-null listener means an earlier onStart registered both the listener and the
        // receiver.
        if (locationListener != null) {
            // started again while running: drop the earlier registrations first
            locationManager.removeUpdates(locationListener);
            unregisterReceiver(receiver);
        }
        locationListener = new LocationBroadcaster(getApplicationContext());

        IntentFilter filter = new IntentFilter("com.networkcheck.Location_Update");
        filter.setPriority(999);
        registerReceiver(receiver, filter);

        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            provider = LocationManager.GPS_PROVIDER;
        }
        else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        // If neither provider has ever been enabled, no updates are requested. provider is a
        // field, so on a later start it keeps its earlier choice when both providers are now
        // disabled.
        if (provider != null) {
            locationManager.requestLocationUpdates(provider, settings.minUpdateTime, settings.gpsDistance, locationListener);
        }
    }
}
