// Stand-in for the Crashlytics crash reporting kit (not served here): nothing is sent.
package com.crashlytics.android;

public class Crashlytics {
}
