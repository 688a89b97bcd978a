// Stand-in for com.facebook.FacebookSdk (facebook-core): gives the application context. The real SDK
// starts itself from a manifest-merged content provider; this build merges no manifests, so the
// context is taken from the running process (ActivityThread.currentApplication).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new FacebookException("The SDK has not been initialized: no application in this process");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new FacebookException("The SDK has not been initialized: " + e);
        }
    }
}
