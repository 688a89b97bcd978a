package app.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.R;

import java.util.Locale;

/**
 * Hands a destination to a navigation app: Google Maps turn-by-turn navigation when it is
 * installed, otherwise any app that shows geo locations.
 */
public class MapNavigationLauncher {

    private static final String MAPS_PACKAGE = "com.google.android.apps.maps";

    private final Activity activity;

    public MapNavigationLauncher(Activity activity) {
        this.activity = activity;
    }

    public void navigateTo(LatLng destination) {
        String coordinates = String.format(Locale.US, "%f,%f", destination.latitude, destination.longitude);
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + coordinates));
        navigation.setPackage(MAPS_PACKAGE);
        Intent intent = navigation.resolveActivity(activity.getPackageManager()) != null
                ? navigation
                : new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.common_cant_start_app, Toast.LENGTH_LONG).show();
        }
    }
}
