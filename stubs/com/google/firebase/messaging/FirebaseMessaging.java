// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). The registration
// token is made once on the device (random, URL-safe) and kept in SharedPreferences until
// deleteToken; a newly made token is also sent to the app's messaging service (onNewToken), as the
// host does. Auto-init on makes the token at once when there is none.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.List;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_INIT = "auto_init";

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(tokenOrNew());
    }

    public Task<Void> deleteToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
        return Tasks.forResult(null);
    }

    public void setAutoInitEnabled(boolean enable) {
        prefs().edit().putBoolean(KEY_AUTO_INIT, enable).apply();
        if (enable) {
            tokenOrNew();
        }
    }

    private synchronized String tokenOrNew() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs().edit().putString(KEY_TOKEN, token).apply();
            sendNewToken(token);
        }
        return token;
    }

    private void sendNewToken(String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services.isEmpty()) {
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name))
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.w("FirebaseMessaging", "Could not hand the new token to the messaging service", e);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
