// Stand-in for the Crashlytics crash-report service (not served by any registry reached here):
// what the app reports goes to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user " + name);
    }
}
