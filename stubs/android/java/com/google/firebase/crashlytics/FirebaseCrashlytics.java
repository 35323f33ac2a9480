/*
 * A plain stand-in for Firebase Crashlytics: the only served version (18.4.3) needs
 * firebase-sessions and a newer firebase-common than messaging 22.0.0 brings. Only the members
 * the app calls; log lines go to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Logcat only; no crash report.
     */
    public void log(String message) {
        Log.i("Crashlytics", message);
    }
}
