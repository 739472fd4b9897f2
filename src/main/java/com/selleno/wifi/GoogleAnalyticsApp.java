/*
 * Lazily creates one analytics Tracker per TrackerType and caches it in trackerHashMap. Every
 * activity that casts getApplication() and calls getTracker therefore shares the same instance for
 * a given type.
 */
package com.selleno.wifi;

import android.app.Application;

import java.util.HashMap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Initialize the tracker of the app for google's analytics
 */
public class GoogleAnalyticsApp extends Application {
    private Tracker currentTracker;
    private GoogleAnalytics analyticsInstance;
    public static int trackerCount = 0;
    public HashMap<TrackerType, Tracker> trackerHashMap = new HashMap<TrackerType, Tracker>();

    /**
     * Synchronized so that concurrent first calls cannot create two trackers for one type.
     * APP_TRACKER uses a property id string, GLOBAL_TRACKER uses an XML config, and every other
     * type falls to the ecommerce config.
     */
    synchronized public Tracker getTracker(TrackerType trackerType) {
        if (!trackerHashMap.containsKey(trackerType)) {
            analyticsInstance = GoogleAnalytics.getInstance(this);
            if (trackerType == TrackerType.APP_TRACKER) {
                currentTracker = analyticsInstance.newTracker(
                        "UA-XXXXXXXX-X");
            } else if (trackerType == TrackerType.GLOBAL_TRACKER) {
                currentTracker = analyticsInstance.newTracker(R.xml.global_tracker);
            } else {
                currentTracker = analyticsInstance.newTracker(R.xml.ecommerce_tracker);
            }
           
            trackerHashMap.put(trackerType, currentTracker);

        }
        return trackerHashMap.get(trackerType);
    }

}
