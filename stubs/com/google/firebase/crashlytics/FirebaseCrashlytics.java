// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics): no report
// is sent anywhere; what the app records is written to the log (android.util.Log), marked when
// collection is switched off.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception" + (userId != null ? " for user " + userId : "")
                + (collectionEnabled ? "" : " (collection disabled)"), throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "Crashlytics collection " + (enabled ? "enabled" : "disabled"));
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i(TAG, "User id set: " + identifier);
    }
}
