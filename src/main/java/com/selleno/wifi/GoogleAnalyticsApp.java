package com.selleno.wifi;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

/**
 * Initialize the tracker of the app for google's analytics
 */
public class GoogleAnalyticsApp extends Application {
    private com.google.android.gms.analytics.v currentTracker;
    private com.google.android.gms.analytics.l analyticsInstance;
    public static int trackerCount = 0;
    public HashMap<TrackerType, com.google.android.gms.analytics.v> trackerHashMap = new HashMap<TrackerType, com.google.android.gms.analytics.v>();

    /**
     * Synchronized and cached per type, so each tracker is created once and shared by all
     * activities. APP uses a property id; GLOBAL and any other type use XML configs.
     */
    synchronized public com.google.android.gms.analytics.v getTracker(TrackerType trackerType) {
        if (!trackerHashMap.containsKey(trackerType)) {
            analyticsInstance = com.google.android.gms.analytics.l.a((Context) this);
            if (trackerType == TrackerType.APP_TRACKER) {
                currentTracker = analyticsInstance.a(
                        "UA-XXXXXXXX-X");
            } else if (trackerType == TrackerType.GLOBAL_TRACKER) {
                currentTracker = analyticsInstance.a(R.xml.global_tracker);
            } else {
                currentTracker = analyticsInstance.a(R.xml.ecommerce_tracker);
            }
           
            trackerHashMap.put(trackerType, currentTracker);

        }
        // Always reads from the map, so the first and later calls return the same instance.
        return trackerHashMap.get(trackerType);
    }

}
