/*
 * Shows a map dialog with a primary marker at the LAT_LNG argument and, when given, a second
 * marker at the LAT_LNG_BLACK argument. onCreateView reads the arguments, wires the floating
 * buttons for the one-marker or two-marker mode and requests the map. onMapReady then places the
 * markers and either restores a saved camera or starts a delayed zoom animation. Both zoom helpers
 * share one Timer field, which is cancelled when the user moves the camera or the dialog is
 * dismissed. The camera position is saved across recreation, so a restored dialog jumps straight
 * to where the user left it.
 */
package app.dialog;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import app.common.GeoUtils;
import app.map.MapNavigationLauncher;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fi.pelmeza.R;

import java.util.Timer;
import java.util.TimerTask;

public class LocationMapDialog extends BaseDialogFragment implements
        OnMapReadyCallback {

    public static String LAT_LNG_ARG = LocationMapDialog.class.getName()
            + ".LAT_LNG";
    public static String LAT_LNG_BLACK_ARG = LocationMapDialog.class.getName()
            + ".LAT_LNG_BLACK";

    /**
     * Primary point: the navigation target and the marker always drawn in onMapReady.
     */
    private LatLng position;
    /**
     * Optional second point; when present it selects the two-marker mode with bounds zoom and no
     * send button.
     */
    private LatLng blackPosition;

    private SupportMapFragment mapFragment;
    private GoogleMap map;

    /**
     * Shared by both auto-zoom helpers; each helper replaces it with a new Timer, and camera moves
     * and onDismiss cancel it.
     */
    private Timer timer;

    /**
     * Final zoom for the single-point animation; overwritten by a restored camera zoom.
     */
    private float zoom = 12.0F;

    /**
     * Non-null only after recreation with a saved camera, in which case onMapReady moves there
     * without animating.
     */
    private LatLng cameraTarget;
    private String CAMERA_POSITION_KEY
            = LocationMapDialog.class.getName() + ".CAMERA_POSITION";

    /**
     * Jumps to zoom 6 over position, then animates in to zoom (12 by default) after 1800 ms. A
     * user gesture before then cancels the animation.
     */
    private void startAutoZoomTimer() {
        timer = new Timer();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 6));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the camera call is posted to
                // the UI thread, and only while an activity is still attached.
                if(getActivity()!=null){
                    getActivity().runOnUiThread(() -> animateToPosition());
                }
            }

            private void animateToPosition() {
                // Skips the animation if the fragment was removed between scheduling and running.
                if(isAdded()){
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            position, zoom));
                }
            }
        }, 1800);

        // Registered after the initial moveCamera, so any camera move started from here on cancels
        // the pending animation.
        map.setOnCameraMoveStartedListener(i -> cancelTimerOnCameraMove(i));
    }

    private void cancelTimerOnCameraMove(int i) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Same pattern as startAutoZoomTimer, but it starts at zoom 8 and animates after 1000 ms to
     * the given update, which frames both markers.
     */
    private void startBoundsAutoZoomTimer(CameraUpdate update) {
        timer = new Timer();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 8));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> animateTo(update));
                }
            }

            private void animateTo(CameraUpdate update) {
                if (isAdded()) {
                    map.animateCamera(update);
                }
            }
        }, 1000);

        map.setOnCameraMoveStartedListener(i -> cancelBoundsTimerOnCameraMove(i));
    }

    private void cancelBoundsTimerOnCameraMove(int i) {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops a pending animation so it cannot run against a dismissed dialog.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (map != null) {
            // Saved only once the map is ready; before that there is no camera to keep.
            outState.putParcelable(CAMERA_POSITION_KEY, map.getCameraPosition());
        }
    }

    private void onCloseClick(View view) {

        dismissAllowingStateLoss();

    }

    private void onSendLocationClick(View view) {

        // The dialog is closed before handing position to the navigation launcher.
        dismissAllowingStateLoss();

        MapNavigationLauncher mapNavigationLauncher
                = new MapNavigationLauncher(activity);

        mapNavigationLauncher.navigateTo(position);
    }

    private void onCloseSingleClick(View view) {

        dismissAllowingStateLoss();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(
                R.layout.dialog_location_map, container, false);

        // The map is requested before the arguments are read below. That works because getMapAsync
        // delivers onMapReady later on the main thread, after this method has set position.
        addMapFragment();

        if (savedInstanceState != null) {

            CameraPosition cameraPosition = savedInstanceState
                    .getParcelable(CAMERA_POSITION_KEY);

            if (cameraPosition != null) {

                cameraTarget = cameraPosition.target;
                zoom = cameraPosition.zoom;
            }
        }
        else {
            // Fresh start: the zoom is reset to 12 and cameraTarget stays null, so onMapReady
            // animates.
            zoom = 12.0F;
        }

        if (getArguments() != null) {
            // From API 33 the type-safe getParcelable overload is used; older versions use the
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                position
                        = getArguments().getParcelable(LAT_LNG_ARG, LatLng.class);
                blackPosition
                        = getArguments().getParcelable(LAT_LNG_BLACK_ARG, LatLng.class);
            }
            else  {
                position
                        = getArguments().getParcelable(LAT_LNG_ARG);
                blackPosition
                        = getArguments().getParcelable(LAT_LNG_BLACK_ARG);
            }
        }

        // One-marker mode: both close and send buttons are active.
        if (position != null && blackPosition == null) {

            final FloatingActionButton closeDialogMapButton =
                    view.findViewById(R.id.fab_close_map_dialog);

            closeDialogMapButton.setOnClickListener(v -> onCloseClick(v));

            final FloatingActionButton sendLocationFromMapButton =
                    view.findViewById(R.id.fab_send_location_from_map);

            sendLocationFromMapButton.setOnClickListener(v -> onSendLocationClick(v));

        } else if (blackPosition != null) {

            final FloatingActionButton closeDialogMapButton =
                    view.findViewById(R.id.fab_close_map_dialog);

            closeDialogMapButton.setOnClickListener(v -> onCloseSingleClick(v));

            // Hide share button on black tee map
            final FloatingActionButton sendLocationFromMapButton
                    = view.findViewById(R.id.fab_send_location_from_map);

            sendLocationFromMapButton.setVisibility(View.INVISIBLE);

        } else {

            // With neither point given there is nothing to show, so the dialog closes itself.
            dismissAllowingStateLoss();
        }

        return view;
    }

    private void addMapFragment() {

        if (mapFragment == null) {

            // Reused if it already exists, so a repeated call replaces the container's content
            // with the same map fragment.
            mapFragment = SupportMapFragment.newInstance();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.activity_geolocation_map,
                mapFragment).commit();

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        // Rotation and the map toolbar are switched off, and zoom is clamped to 3 to 16 below.
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        map.setMinZoomPreference(3);
        map.setMaxZoomPreference(16);

        // The my-location layer is enabled only when both location permissions are granted and the
        // layer is not already on.
        if (activity.checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && !map.isMyLocationEnabled()) {

            map.setMyLocationEnabled(true);
        }

        BitmapDescriptor markerIcon
                = BitmapDescriptorFactory.fromResource(R.drawable.map_primary_marker);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(markerIcon);
        markerOptions.position(position);

        map.addMarker(markerOptions);

        if (blackPosition != null) {

            MarkerOptions secondaryMarkerOptions = new MarkerOptions();
            secondaryMarkerOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_flag_black));
            secondaryMarkerOptions.position(blackPosition);

            map.addMarker(secondaryMarkerOptions);

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(secondaryMarkerOptions.getPosition());
            builder.include(markerOptions.getPosition());
            final LatLngBounds bounds = builder.build();

            // A restored camera wins over the automatic framing.
            if (cameraTarget != null) {

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        cameraTarget, zoom));

            } else {

                // Points that are very close (distance below 0.1 as GeoUtils measures it) or
                // identical give a bounds with no useful size. The single-point zoom is used
                // instead of framing both markers.
                if (GeoUtils.distanceBetween(markerOptions.getPosition(),
                        secondaryMarkerOptions.getPosition()) < 0.1
                        || bounds.northeast.equals(bounds.southwest)) {

                    startAutoZoomTimer();

                } else {

                    // 200 pixels of padding keep both markers away from the map edges.
                    final CameraUpdate cameraUpdate = CameraUpdateFactory
                            .newLatLngBounds(bounds, 200);

                    startBoundsAutoZoomTimer(cameraUpdate);
                }
            }
        }
        else {

            if (cameraTarget != null) {

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        cameraTarget, zoom));

            } else {

                startAutoZoomTimer();
            }
        }
    }
}
