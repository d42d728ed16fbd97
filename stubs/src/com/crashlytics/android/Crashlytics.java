// Stand-in for the Crashlytics (Fabric) crash reporter: logException writes the throwable to
// android.util.Log instead of sending it to a crash-report server.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
