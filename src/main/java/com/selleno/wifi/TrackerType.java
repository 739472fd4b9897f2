package com.selleno.wifi;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 */
public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
