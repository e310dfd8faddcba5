/*
 * Copies the current TrafficStats totals into DataService's previous totals and sets initialized,
 * which must happen before DataService's first tick.
 */
package com.veldebex.internetspeedmeter;

import android.net.TrafficStats;

/**
 * Takes the traffic so far as DataService's starting point, so its first second does not count
 * all traffic since boot.
 */
public class Initializer {

    public static boolean initialized;

    public static void initialize() {
        DataService.lastRxBytes = TrafficStats.getTotalRxBytes();
        DataService.lastTxBytes = TrafficStats.getTotalTxBytes();
        initialized = true;
    }
}
