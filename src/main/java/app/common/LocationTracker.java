/*
 * Obtains device locations through the fused location provider and delivers them as
 * LOCATION_ACTION broadcasts. start2 checks permission and providers, then tries the last known
 * location, and only starts live updates when that is unusable or when singleShot is set. Every
 * broadcast location also starts a background thread that reverse-geocodes it when the stored
 * country code is missing or older than seven days. The callback, the interval and the singleShot
 * flag are shared across these steps, and stop removes the updates.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.prefs.UserSession;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class LocationTracker {

    // Broadcast action for location updates
    public static final String LOCATION_ACTION =
            LocationTracker.class.getName() + ".LOCATION_PROVIDER";
    // Extras for receiving clients
    public static final String EXTRA_LOCATION =
            LocationTracker.class.getName() + ".EXTRA_LOCATION";
    public static final String EXTRA_SERVICE_DISABLED =
            LocationTracker.class.getName() + ".EXTRA_SERVICE_DISABLED";
    public static final String EXTRA_DATA =
            LocationTracker.class.getName() + ".EXTRA_DATA";

    private Context context;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    private FusedLocationProviderClient fusedClient;
    private int priority;
    /**
     * Maximum acceptable accuracy radius, in metres, for reusing the last known location.
     */
    private int accuracyThreshold = 50;
    private int updateIntervalMillis = 5 * 1000;
    /**
     * When true the cached location is never used and updates keep running after each fix until
     * stop is called; when false the first live fix stops updates.
     */
    private boolean singleShot;
    /**
     * Must be Serializable when set, because broadcastLocation casts it to attach it to the
     * intent.
     */
    private Object extraPayload;

    public LocationTracker(Context context, int priority){
        this.context = context;
        this.priority = priority;
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public LocationTracker(Context context, int priority, int accuracyThreshold, boolean singleShot){
        this(context, priority);
        this.accuracyThreshold = accuracyThreshold;
        this.singleShot = singleShot;
    }

    public LocationTracker(Context context, int priority, int accuracyThreshold, boolean singleShot, int updateIntervalMillis){
        this(context, priority, accuracyThreshold, singleShot);
        this.updateIntervalMillis = updateIntervalMillis;
    }

    public LocationTracker(Context context, int priority, int accuracyThreshold, boolean singleShot, int updateIntervalMillis, Object extraPayload){
        // Chains to the four-argument constructor and then sets the interval and payload.
        this(context, priority, accuracyThreshold, singleShot);
        this.updateIntervalMillis = updateIntervalMillis;
        this.extraPayload = extraPayload;
    }

    /**
     * false means the fine-location permission is missing; true means both GPS and network
     * providers are off.
     */
    private void broadcastDisabled(boolean disabled){
        Intent intent = new Intent(LOCATION_ACTION);
        intent.putExtra(EXTRA_SERVICE_DISABLED, disabled);
        context.sendBroadcast(intent);
    }

    private void broadcastLocation(Location location) {
        final UserSession userSession = UserSession.getInstance(context);
        // The address check runs on its own thread because AddressLookup calls the Geocoder
        // synchronously; the location broadcast below does not wait for it.
        Runnable lookupTask = () -> lookupAddressIfStale(userSession, location);
        new Thread(lookupTask).start();
        Intent intent = new Intent(LOCATION_ACTION);
        intent.putExtra(EXTRA_LOCATION, location);
        if(extraPayload!=null)intent.putExtra(EXTRA_DATA, (Serializable) extraPayload);
        context.sendBroadcast(intent);
    }

    private void requestLastLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {
                // Accepts the cached fix only outside single-shot mode and only when it is
                // non-null, has non-zero coordinates and reports an accuracy below the threshold;
                // otherwise live updates start.
                if(!singleShot && location!=null && location.getLatitude()!=0 && location.getLongitude() !=0 && location.hasAccuracy() && location.getAccuracy()<accuracyThreshold){
                    new StringBuilder().append("Last location lat: ").append(location.getLatitude()).append(" long: ").append(location.getLongitude());
                    broadcastLocation(location);
                }else {
                    startUpdates();
                }
            }
        });
    }

    private LocationRequest buildRequest(){
        // Interval and priority come from the constructor; the default interval is 5000 ms.
        return new LocationRequest.Builder(priority, updateIntervalMillis).build();
    }

    private void lookupAddressIfStale(UserSession userSession, Location location) {
        Date locationCountryCodeUpdated = userSession.getLocationCountryCodeUpdated();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Staleness cut-off is seven days before now.
        now.add(Calendar.DAY_OF_YEAR, -7);
        Date time = now.getTime();
        if(locationCountryCodeUpdated == null || locationCountryCodeUpdated.before(time)){
            new AddressLookup(context).lookup(new LatLng(location.getLatitude(), location.getLongitude()), true);
        }
    }

    private void startUpdates() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Results are delivered on the calling thread's looper, which is where locationCallback
        // runs.
        fusedClient.requestLocationUpdates(buildRequest(), locationCallback, Looper.myLooper());
    }

    private void stopUpdates() {
        fusedClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Each result broadcasts its most recent location; outside single-shot mode the first result
     * also ends the updates.
     */
    private final LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            broadcastLocation(locationResult.getLastLocation());
            if(!singleShot) stopUpdates();
        }
    };

    private void checkProviders() {
        // Check location providers
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Provider checks are guarded separately so a failure in one is reported without skipping
        // the other; a failed check keeps the flag's previous value.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            broadcastDisabled(false);
        } else if (!gpsEnabled && !networkEnabled) {
            broadcastDisabled(true);
        } else {
            requestLastLocation();
        }
    }

    public void start2(){
        checkProviders();
    }

    public void stop(){
        stopUpdates();
    }
}
