// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging). A Service
// that takes the intents the host sends to the app's messaging service: a push
// ("com.google.firebase.MESSAGING_EVENT" or "com.google.android.c2dm.intent.RECEIVE", extras as in
// RemoteMessage) goes to onMessageReceived, a new token ("com.google.firebase.messaging.NEW_TOKEN",
// extra "token") to onNewToken. As with the real service, both run on a background thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String EXTRA_TOKEN = "token";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void onMessageReceived(RemoteMessage message);

    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "New registration token received");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        executor.execute(() -> {
            try {
                if (ACTION_NEW_TOKEN.equals(action)) {
                    onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                } else if (ACTION_MESSAGING_EVENT.equals(action) || ACTION_RECEIVE.equals(action)) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } else {
                    Log.w("FirebaseMessaging", "Unknown intent action: " + action);
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
