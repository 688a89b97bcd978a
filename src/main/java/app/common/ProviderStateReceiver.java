/*
 * Reports whether location is on, meaning the GPS or network provider is enabled. It reports once
 * when the receiver is built and again on every PROVIDERS_CHANGED broadcast it receives. The
 * listener must be non-null, because the constructor calls it right away.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class ProviderStateReceiver extends BroadcastReceiver {

    private final ProviderListener listener;

    public ProviderStateReceiver(Context context, ProviderListener listener){
        this.listener = listener;
        // The listener gets the current state at construction, before any broadcast arrives.
        listener.onProvidersChanged(isLocationEnabled(context));
    }

    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnabled || networkEnabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        // Intents with any other action are ignored.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            listener.onProvidersChanged(isLocationEnabled(context));
        }
    }

    public interface ProviderListener {
        void onProvidersChanged(boolean locationEnabled);
    }
}
