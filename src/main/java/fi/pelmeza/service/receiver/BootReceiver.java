/*
 * Broadcast receiver that, on the boot-completed action, asks the application object to register
 * its FCM token; every received action is logged.
 */
package fi.pelmeza.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fi.pelmeza.UpsiApplication;

public class BootReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = BootReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(LOG_TAG, "Received action: " + action);
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            try {
                // Assumes the application context is an UpsiApplication; a failed cast or a
                // registration error is caught and logged, not rethrown.
                UpsiApplication app = (UpsiApplication) context.getApplicationContext();
                app.registerFcmToken();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to start notification registration service", e);
            }
        }
    }
}
