package com.dorvavo.utils;

import analytics.Fabric;

/**
 * The events that the app records with Fabric analytics.
 */
public class FabricUtils {
    public static void rateEvent(boolean value) {
        Fabric.logEvent("Rate", value);
    }

    public static void shareEvent(boolean value) {
        Fabric.logEvent("Share", value);
    }
}
