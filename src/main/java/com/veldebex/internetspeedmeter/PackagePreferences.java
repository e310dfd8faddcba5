/*
 * Writes two strings to the "packages" preferences, under the keys packageName and appPackageName;
 * each setter saves with apply, which writes to disk asynchronously.
 */
package com.veldebex.internetspeedmeter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the package names in SharedPreferences.
 */
public class PackagePreferences {

    private final SharedPreferences preferences;

    public PackagePreferences(Context context) {
        // The home test reads packageName back from this same "packages" file.
        preferences = context.getSharedPreferences("packages", Context.MODE_PRIVATE);
    }

    public void setPackageName(String packageName) {
        preferences.edit().putString("packageName", packageName).apply();
    }

    public void setAppPackageName(String appPackageName) {
        preferences.edit().putString("appPackageName", appPackageName).apply();
    }
}
