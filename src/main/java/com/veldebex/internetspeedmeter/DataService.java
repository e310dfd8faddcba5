/*
 * Turns the device's traffic counters into a per-second speed and a per-day total. Once created,
 * the service posts a tick on the main looper every second. Each tick subtracts the previous
 * TrafficStats totals from the current ones and publishes the differences as static speeds. It
 * then stores the new totals and adds both differences to today's key in the "usage" preferences.
 * Initializer has to set the previous totals before the first tick. onDestroy removes the pending
 * tick, which stops the loop.
 */
package com.veldebex.internetspeedmeter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Measures the speed every second and adds the traffic to today's usage while it runs.
 */
public class DataService extends Service {

    /**
     * Set true in onCreate and false in onDestroy; the speed meter tests show a new MainActivity
     * does not start the service again while this is true.
     */
    public static boolean isRunning;
    /**
     * Bytes received and sent in the last second.
     */
    public static long downloadSpeed, uploadSpeed;
    /**
     * The TrafficStats totals at the last tick. Initializer sets the first ones.
     */
    static long lastRxBytes, lastTxBytes;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            // Example: if totals go from 1000000 to 1002000 between ticks, downloadSpeed is 2000;
            // ticks are 1000 ms apart, so the difference is bytes per second.
            downloadSpeed = rx - lastRxBytes;
            uploadSpeed = tx - lastTxBytes;
            lastRxBytes = rx;
            lastTxBytes = tx;
            SharedPreferences usage = usage(DataService.this);
            // Locale.US keeps the key's digits the same on every device, and the yyyy-MM-dd form
            // makes string order match date order in dailyUsage's TreeMap.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            // Reads today's total, adds this second's bytes and writes the sum back; a new day
            // starts again from 0 under a new key.
            usage.edit().putLong(today, usage.getLong(today, 0) + downloadSpeed + uploadSpeed).apply();
            // The tick reposts itself, so it only stops when onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Bytes used per day, under the key yyyy-MM-dd.
     */
    static SharedPreferences usage(Context context) {
        return context.getSharedPreferences("usage", Context.MODE_PRIVATE);
    }

    /**
     * The recorded days, oldest first, with the bytes used on each.
     */
    @SuppressWarnings("unchecked")
    static TreeMap<String, Long> dailyUsage(Context context) {
        // The TreeMap sorts the keys as strings, which is oldest first because of the yyyy-MM-dd
        // key form.
        return new TreeMap<>((Map<String, Long>) usage(context).getAll());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The first tick comes one second after creation, so the first difference covers about one
        // second after Initializer's baseline.
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
