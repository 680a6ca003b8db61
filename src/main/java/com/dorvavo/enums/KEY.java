/*
 * Holds shared string constants, most of them equal to their own names, for use as lookup keys,
 * plus an empty permissions array and a service intent string.
 */
package com.dorvavo.enums;

public class KEY {

    public static final String IS_INIT_FIRST_RUN = "IS_INIT_FIRST_RUN";
    public static final String NETWORK = "NETWORK";
    public static final String CHARGER = "CHARGER";
    public static final String TIME_OFF = "TIME_OFF";
    public static final String TIME_ON = "TIME_ON";
    public static final String HOUR_OFF = "HOUR_OFF";
    public static final String HOUR_ON = "HOUR_ON";
    public static final String MINUTE_OFF = "MINUTE_OFF";
    public static final String MINUTE_ON = "MINUTE_ON";
    public static final String SCREEN_OFF = "SCREEN_OFF";
    public static final String SCREEN_ON = "SCREEN_ON";
    public static final String TIME_SCREEN_OFF = "TIME_SCREEN_OFF";
    /**
     * Empty array, so any loop over it runs zero times.
     */
    public static final String[] PERMISSIONS = {};
    public static final String IS_ON = "IS_ON";
    public static final String SERVICE_INTENT = "com.dorvavo.wifi.auto.service.intent";
}
