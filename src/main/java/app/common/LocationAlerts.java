package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import fi.pelmeza.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Messages about location and permissions: a lasting bar while location is off, dialogs that lead
 * to the settings, and short notes.
 */
public class LocationAlerts {

    /**
     * The location bar shown on each view, so it is shown once and can be taken down again.
     */
    private static final Map<View, Snackbar> LOCATION_BARS = new WeakHashMap<>();

    /**
     * Shows a bar on the view that stays until dismissLocationAlert, with a button to the location
     * settings. A bar already showing on the view is kept.
     */
    public static void showLocationAlert(Activity activity, View view) {
        Snackbar bar = LOCATION_BARS.get(view);
        if (bar != null && bar.isShownOrQueued()) {
            return;
        }
        bar = Snackbar.make(view, R.string.continue_without_gps, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.LOCATION_PERMISSION_ALLOW_BUTTON, v -> openLocationSettings(activity));
        bar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                if (LOCATION_BARS.get(view) == transientBottomBar) {
                    LOCATION_BARS.remove(view);
                }
            }
        });
        LOCATION_BARS.put(view, bar);
        bar.show();
    }

    public static void dismissLocationAlert(Activity activity, View view) {
        Snackbar bar = LOCATION_BARS.remove(view);
        if (bar != null) {
            bar.dismiss();
        }
    }

    /**
     * Tells that a permission was refused, with a button to the app's settings where it can be
     * granted.
     */
    public static void showPermissionDenied(Activity activity, View view) {
        Snackbar.make(view, R.string.permission_not_granted_message, Snackbar.LENGTH_LONG)
                .setAction(R.string.permissions_action_accept, v -> openAppSettings(activity))
                .show();
    }

    /**
     * Checks that location can be used now. Without the location permission, or with location
     * turned off, a dialog with the given title and message is shown and returned; its button
     * leads to the place where it can be fixed.
     *
     * @return the dialog shown, or null when location can be used.
     */
    public static AlertDialog createLocationAlert(Activity activity, int titleRes, int messageRes) {
        boolean permitted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (permitted && isLocationEnabled(activity)) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.LOCATION_PERMISSION_ALLOW_BUTTON, (d, which) -> {
                    if (permitted) {
                        openLocationSettings(activity);
                    } else {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A short note, such as why location is asked for.
     */
    public static void showMessage(Activity activity, int messageRes) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog about location being off, with a button to the location settings.
     */
    public static void showWarning(Activity activity, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.continue_without_gps)
                .setMessage(messageRes)
                .setPositiveButton(R.string.LOCATION_PERMISSION_ALLOW_BUTTON, (d, which) -> openLocationSettings(activity))
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
                .show();
    }

    private static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static void openLocationSettings(Activity activity) {
        startSettings(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void openAppSettings(Activity activity) {
        startSettings(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static void startSettings(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.common_cant_start_app, Toast.LENGTH_LONG).show();
        }
    }
}
