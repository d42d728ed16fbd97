// Stand-in for Crashlytics Answers (Fabric analytics): logCustom writes the event and its
// attributes to android.util.Log instead of sending them to an analytics server.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
