/*
 * Shows a course layout's fairways on a satellite map, either all at once or one fairway zoomed in
 * with a panel of hole, par, distance and elevation. onCreate reads the layout id and an optional
 * fairway number. When the map is ready, loadFairways reads stored fairway items, or asks
 * CourseWorker to fetch them and waits for the broadcast receiver to call it again. Marker taps,
 * the reset button and the next/previous buttons switch between the overview (selectedFairway
 * null, gestures on) and a single fairway (gestures off). Marker icons depend on zoom, so they are
 * rebuilt after programmatic and gesture camera changes.
 */
package fi.pelmeza;

import app.common.GeoUtils;
import app.common.MarkerFactory;
import app.course.CourseLayoutRepository;
import app.course.RoutePointRepository;
import app.dialog.ErrorDialogs;
import app.prefs.SettingsPrefs;

import app.map.CameraPositionStore;

import app.common.DistanceFormatter;
import app.common.DistanceFormatter.DistanceUnit;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import fi.pelmeza.data.VirtualMapItem;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VirtualMapActivity extends BaseProgressActivity implements OnMapReadyCallback {
    /**
     * Keys are prefixed with the class name. KEY_LAYOUT_ID and KEY_INPUT_FAIRWAY_NUMBER serve both
     * as intent extras and as saved-state keys, while KEY_MAP_BUNDLE holds the MapView's own
     * state.
     */
    private final static String KEY_MAP_BUNDLE = VirtualMapActivity.class.getSimpleName() + ".MAP_BUNDLE";
    private final static String KEY_LAYOUT_ID = VirtualMapActivity.class.getSimpleName() + ".LAYOUT_ID";
    private final static String KEY_INPUT_FAIRWAY_NUMBER = VirtualMapActivity.class.getSimpleName() + ".INPUT_FAIRWAY_NUMBER";

    private NewCourseLayoutBox courseLayout;

    private MapView mapView;
    private GoogleMap map;
    /**
     * Zoom at the last gesture-driven idle. It is null until the first such idle, so the first
     * gesture always refreshes the icons.
     */
    private Float lastZoom;
    /**
     * MapView state read from the saved bundle and passed as is to MapView.onCreate; null on a
     * first launch.
     */
    private Bundle mapState;

    private RoutePointRepository fairwayRepository;
    /**
     * Maps a fairway number to its VirtualMapItem, as returned by the repository; if it is null or
     * the course is incomplete, loadFairways requests a fetch instead.
     */
    private Map fairwayItems;

    /**
     * Fairway requested by the caller, or -1 when the whole course was opened. This, not
     * selectedFairway, is what gets saved, so a recreated activity reopens the requested fairway.
     */
    private Integer fairwayNumber;
    /**
     * Fairway currently zoomed in, or null while all fairways are shown; markers react to taps
     * only while it is null.
     */
    private Integer selectedFairway;
    private Long layoutId;

    private ConstraintLayout panelLayout;

    private TextView locationNameText;
    private TextView nameText;
    private TextView parText;
    private TextView holeText;
    private TextView distanceText;
    private TextView elevationText;
    private AppCompatButton resetButton;

    private final IntentFilter resultFilter = new IntentFilter(CourseWorker.ACTION_GET_LAYOUT_FAIRWAYS_POINTS);
    /**
     * Markers are kept by kind so refreshMarkerIcons can swap their icons for the current zoom;
     * loadFairways appends one of each per fairway.
     */
    private final List teeMarkers = new ArrayList<>();
    private final List basketMarkers = new ArrayList<>();
    private final List fairwayMarkers = new ArrayList<>();
    /**
     * Reason code of the latest camera move start, read by onCameraIdle to tell user gestures
     * apart from moves started in code.
     */
    private int cameraMoveReason;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable fitAllRunnable = () -> fitAllFairways();

    /**
     * Replaced on every retry because a cancelled Timer cannot schedule again; it is cancelled in
     * onDestroy.
     */
    private Timer timer = new Timer();
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        // Fetching fairway data from the server has completed
        @Override
        public void onReceive(Context context, Intent i) {
            // A result of 200 means the fetch succeeded and -1 asks for a retry; anything else is
            // shown as an error, including the default 0 used when the extra is missing.
            int result = i.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (result == 200) {
                showProgressAsync(false);
                // Data can still be incomplete after a successful fetch. Calling loadFairways then
                // would just request again, so a message dialog is shown instead.
                if (fairwayRepository.isCourseComplete(courseLayout.getGId())) {
                    loadFairways();
                } else {
                    ErrorDialogs.showMessageDialog(VirtualMapActivity.this, getResources().getString(R.string.map_label), getResources().getString(R.string.virtual_nomap_encircled_description));
                }
            } else if (result == -1) {  // Retry later
                scheduleReload();
            } else {
                showProgressAsync(false);
                ErrorDialogs.showError(VirtualMapActivity.this, result);
            }
        }
    };

    private void onCameraIdle() {
        // Only gesture-driven moves show the reset button and refresh icons here; moves from
        // showFairway and fitAllFairways refresh icons on their own.
        if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            resetButton.setVisibility(View.VISIBLE);

            // Check if zoom level has changed
            float zoom = map.getCameraPosition().zoom;
            // Icons are rebuilt only when the zoom differs from the last gesture's zoom, since
            // panning alone keeps their scale.
            if (lastZoom == null || lastZoom != zoom) {
                lastZoom = zoom;
                refreshMarkerIcons();
            }
        }
    }

    private void setCameraMoveReason(int cameraMoveReason) {
        this.cameraMoveReason = cameraMoveReason;
    }

    private void showAllFairways() {
        setPanelVisibility(View.GONE);
        // Fitting runs from the main handler 5 ms later rather than inline; fitAllFairways then
        // clears selectedFairway.
        mainHandler.postDelayed(fitAllRunnable, 5);
    }

    /**
     * Zooms to one fairway and fills the info panel. It returns silently when items are not loaded
     * or the fairway lacks a tee or basket, leaving the current view and selection unchanged.
     */
    private void showFairway(int fairway) {
        Resources r = getResources();
        if (fairwayItems == null || fairwayItems.isEmpty()) {
            // TODO Failed to load hole items
            return;
        }

        VirtualMapItem item = (VirtualMapItem) fairwayItems.get(fairway);
        if (item == null || item.getTee() == null || item.getBasket() == null) {
            return;
        }
        setPanelVisibility(View.VISIBLE);
        // Set only after validation, so next/previous navigation always steps from a fairway that
        // was actually displayed.
        selectedFairway = fairway;

        // Display fairway info
        holeText.setText(r.getString(R.string.course_card_hole_number, fairway));
        parText.setText(r.getString(R.string.course_card_par, item.getPar()));
        // Show distance and elevation
        if (item.getDistance() != null) {   // Use actual map measurements when available
            distanceText.setText(DistanceFormatter.format(this, item.getDistance(), DistanceUnit.METER));
            distanceText.setVisibility(View.VISIBLE);
        } else if (item.getDistance_calc() != null) {
            distanceText.setText(getResources().getString(R.string.course_card_distance_about, DistanceFormatter.format(this, item.getDistance_calc(), DistanceUnit.METER)));
            distanceText.setVisibility(View.VISIBLE);
        } else {
            distanceText.setVisibility(View.GONE);
        }
        // A measured elevation wins over the calculated one; the calculated value is shown with
        // the approximate wording.
        Integer elevation = item.getElevation();
        Integer elevationCalc = item.getElevation_calc();
        if (elevation != null) {
            showElevation(elevationText, elevation, false);
        } else if (elevationCalc != null) {    // Fall back to calculated elevation
            showElevation(elevationText, elevationCalc, true);
        } else {
            elevationText.setVisibility(View.GONE);
            findViewById(R.id.elevation_icon).setVisibility(View.GONE);
        }

        // Center the map on the selected fairway and zoom in
        CameraPosition fairwayCamera = new CameraPosition.Builder().target(item.getBounds().getCenter()).
                zoom(GeoUtils.zoomForBounds(item.getTee(), item.getBasket(), mapView.getHeight())).
                bearing(item.getBearing()).tilt(0).build();

        // The camera centres on the item's bounds, zooms so tee and basket fit the view height,
        // and rotates by the fairway bearing. Above zoom 16 the change is animated and icons
        // refresh when it finishes. From farther out the camera jumps and icons refresh at once.
        if (map.getCameraPosition().zoom > 16) {
            // Decently zoomed in, create animation
            map.animateCamera(CameraUpdateFactory.newCameraPosition(fairwayCamera), new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    refreshMarkerIcons();
                }
            });
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(fairwayCamera));
            refreshMarkerIcons();
        }
        // Gestures stay disabled while a single fairway is shown; fitAllFairways is where they are
        // enabled again.
        map.getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * Opens the whole course; with no fairway extra, onCreate falls back to -1 and shows all
     * fairways.
     */
    public static Intent newIntent(Context context, long layoutId) {
        Intent intent = new Intent(context, VirtualMapActivity.class);
        intent.putExtra(KEY_LAYOUT_ID, layoutId);
        return intent;
    }

    /**
     * Opens directly at one fairway. onCreate copies the number into selectedFairway so
     * loadFairways zooms to it, and back then closes the activity instead of returning to the
     * overview.
     */
    public static Intent newFairwayIntent(Context context, long layoutId, int fairwayNumber) {
        Intent intent = new Intent(context, VirtualMapActivity.class);
        intent.putExtra(KEY_LAYOUT_ID, layoutId);
        intent.putExtra(KEY_INPUT_FAIRWAY_NUMBER, fairwayNumber);
        return intent;
    }

    /**
     * Retries the fairway fetch after 10 seconds. Any pending retry is cancelled first, so at most
     * one is outstanding. The task runs on the Timer's own thread, and the answer arrives again
     * through resultReceiver.
     */
    private void scheduleReload() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CourseWorker.getLayoutFairwaysPoints(VirtualMapActivity.this, courseLayout.getGId().intValue());
            }
        }, 10000);
    }

    /**
     * Shows or hides the info panel and its containers together. The reset button is hidden in
     * both cases, and onCameraIdle shows it again after a gesture.
     */
    private void setPanelVisibility(int visibility) {
        findViewById(R.id.info_container).setVisibility(visibility);
        findViewById(R.id.location_container).setVisibility(visibility);
        panelLayout.setVisibility(visibility);
        resetButton.setVisibility(View.GONE);
    }

    /**
     * Picks the elevation string: zero and negative values use the level wording, positive values
     * the ascent wording, and isCalc selects the approximate variant. For example, a calculated 12
     * m uses course_card_elevation_ascent_about, and the elevation icon is shown with the text.
     */
    private void showElevation(TextView elevationText, Integer elevation, boolean isCalc) {
        if (elevation == null) {
            elevationText.setVisibility(View.GONE);
        } else {
            int elevationRes;
            if (elevation == 0) {
                elevationRes = isCalc ? R.string.course_card_elevation_level_about : R.string.course_card_elevation_level;
            } else if (elevation > 0) {
                elevationRes = isCalc ? R.string.course_card_elevation_ascent_about : R.string.course_card_elevation_ascent;
            } else {    // Negative values
                elevationRes = isCalc ? R.string.course_card_elevation_level_about : R.string.course_card_elevation_level;
            }

            elevationText.setText(getResources().getString(elevationRes, DistanceFormatter.format(this, elevation, DistanceUnit.METER)));
            elevationText.setVisibility(View.VISIBLE);
            findViewById(R.id.elevation_icon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every marker icon for the current zoom. It is package-private so FitCameraCallback
     * can call it; number markers pass their tag, read as an Integer fairway number, to the icon
     * factory.
     */
    final void refreshMarkerIcons() {
        float zoom = map.getCameraPosition().zoom;

        // Flags
        for (Marker marker : (List<Marker>)teeMarkers) {
            marker.setIcon(MarkerFactory.createFlagIcon(this, zoom));
        }

        // Numbers
        for (Marker marker : (List<Marker>)fairwayMarkers) {
            marker.setIcon(MarkerFactory.createNumberIcon(zoom, (Integer)marker.getTag()));
        }

        // Baskets
        for (Marker marker : (List<Marker>)basketMarkers) {
            marker.setIcon(MarkerFactory.createStartIcon(this, zoom));
        }
    }

    // Load measurements from the database and display them. If data does not exist, request it from the server.
    private void loadFairways() {
        // Called from onMapReady and again from resultReceiver after a successful fetch, so map is
        // already set whenever this runs.
        fairwayItems = fairwayRepository.getVirtualMapItems(courseLayout);

        // A null result or a course the repository reports incomplete starts a server fetch with
        // progress shown; resultReceiver calls this method again once the fetch succeeds.
        if (fairwayItems == null || !fairwayRepository.isCourseComplete(courseLayout.getGId())) {
            // TODO retry if data has arrived for at least some holes
            CourseWorker.getLayoutFairwaysPoints(this, courseLayout.getGId().intValue());
            setProgressImmediate(true);
        } else {
            float zoom = map.getCameraPosition().zoom;
            // Iterate all fairways and place markers and numbers
            LatLng lastBasket = null;
            // Iteration follows the map's key order, which decides which fairways count as
            // consecutive for the separators.
            for (Integer fairwayNum : (Set<Integer>)fairwayItems.keySet()) {
                VirtualMapItem item = (VirtualMapItem) fairwayItems.get(fairwayNum);
                if (item == null) {
                    continue;   // Missing data
                }

                // Markers and labels
                teeMarkers.add(MarkerFactory.addTeeMarker(this, map, zoom, fairwayNum, item));
                fairwayMarkers.add(MarkerFactory.addHoleMarker(map, zoom, fairwayNum, item));
                basketMarkers.add(MarkerFactory.addStartMarker(this, map, zoom, fairwayNum, item));

                // Polylines between tee and pin, and separators between fairways
                MarkerFactory.drawPolylines(map, item, lastBasket);
                lastBasket = item.getBasket();
            }

            // A fairway preset from the intent, or chosen earlier, is zoomed to; otherwise the
            // overview is fitted.
            if (selectedFairway != null) {
                showFairway(selectedFairway);
            } else {
                showAllFairways();
            }
        }
    }

    /**
     * Fits the camera to every tee and basket, then eases out by 0.3 zoom levels and turns to
     * north over 10 ms. The first moveCamera is instant, so the second step can read the fitted
     * zoom and target; for example, a fit at zoom 15.8 ends at 15.5. FitCameraCallback refreshes
     * icons when the animation ends.
     */
    private void fitAllFairways() {
        if (fairwayItems != null) {
            // Clearing the selection lets marker taps choose a fairway again.
            selectedFairway = null;
            resetButton.setVisibility(View.GONE);

            // Determine boundaries of the camera
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (VirtualMapItem item : (Collection<VirtualMapItem>)fairwayItems.values()) {
                boundsBuilder.include(item.getTee());
                boundsBuilder.include(item.getBasket());
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0);

            // Move camera instantly to the desired properties
            map.moveCamera(cameraUpdate);

            // Slightly zoom out map and rotate to north
            CameraPosition cameraPosition = new CameraPosition.Builder().
                    zoom(map.getCameraPosition().zoom - 0.3f).
                    target(map.getCameraPosition().target).
                    bearing(0).
                    build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                    10, new FitCameraCallback(this));

            map.getUiSettings().setAllGesturesEnabled(true);
        }
    }

    private void onResetClick(View view) {
        showAllFairways();

        // Analytics
        logEvent("virtual_map_reset");
    }

    /**
     * Taps select the tagged fairway only from the overview. Returning true consumes the event, so
     * the map's default marker behaviour, such as centring and the info window, does not run.
     */
    private boolean onMarkerClick(Marker marker) {
        if (selectedFairway == null) {
            showFairway((Integer)marker.getTag());

            // Analytics
            logEvent("virtual_map_select_fairway");
        }

        return true;
    }

    /**
     * Steps forward by number and wraps after the last: with 18 fairways, 5 goes to 6 and 18 goes
     * to 1. Numbers are compared with the item count, so they are taken to run from 1 to size; a
     * missing number makes showFairway return without change.
     */
    public void nextFairwayMap(View view) {
        if (selectedFairway != null) {
            // Analytics and view
            logEvent("virtual_map_next_fairway");

            // Go to next fairway or to first fairway if last one is reached
            if (selectedFairway < fairwayItems.size()) {
                showFairway(selectedFairway + 1);
            } else {
                showFairway(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A course opened as a whole returns from a zoomed fairway to the overview. An activity
        // opened at a fairway, or already showing the overview, closes.
        if (fairwayNumber == -1 && panelLayout.getVisibility() == View.VISIBLE) {
            // Not opened directly to a fairway, move zoomed in fairway view to all fairways view
            showAllFairways();
        } else {    // Normally close this page
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen from settings and the repository's active state before
        // setContentView, because a theme set afterwards does not apply to views already inflated.
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(this);
        UpsiApplication application = (UpsiApplication) getApplicationContext();
        setTheme(settingsPrefs.getThemeRes(application.getDataRepository().isActive()));
        setContentView(R.layout.activity_map_fragment);

        // Add the map layout on top of the activity content
        View child = getLayoutInflater().inflate(R.layout.map_fragment, (ViewGroup)findViewById(android.R.id.content), false);
        // The map layout is inflated against the content frame only to get layout params, then
        // added on top of the activity's own layout.
        addContentView(child, child.getLayoutParams());

        // statusView and layoutView are base-class fields, assigned here before any progress call.
        statusView = findViewById(R.id.progress_container);
        layoutView = child.findViewById(R.id.layoutLayout);

        // Saved state takes precedence over the intent; each value defaults to -1 when its key is
        // missing.
        if (savedInstanceState != null) {   // Restore state
            mapState = savedInstanceState.getBundle(KEY_MAP_BUNDLE);
            layoutId = savedInstanceState.getLong(KEY_LAYOUT_ID, -1);
            fairwayNumber = savedInstanceState.getInt(KEY_INPUT_FAIRWAY_NUMBER, -1);
        } else {
            Bundle inputBundle = getIntent().getExtras();
            if (inputBundle != null) {
                layoutId = inputBundle.getLong(KEY_LAYOUT_ID, -1);
                fairwayNumber = inputBundle.getInt(KEY_INPUT_FAIRWAY_NUMBER, -1);
                // Analytics
                if (layoutId != -1) {
                    if (fairwayNumber != -1) {
                        logEvent("virtual_map_open_fairway");
                    } else {
                        logEvent("virtual_map_open_course");
                    }
                }
            }
        }
        // Presetting selectedFairway makes loadFairways open straight at that fairway.
        if (fairwayNumber != -1) {
            selectedFairway = fairwayNumber;
        }
        mapView = child.findViewById(R.id.map_view);
        // The map view is created with the saved bundle and the GoogleMap arrives asynchronously;
        // everything that needs map waits for onMapReady.
        mapView.onCreate(mapState);
        mapView.getMapAsync(this);
        panelLayout = child.findViewById(R.id.map_info_panel);

        fairwayRepository = new RoutePointRepository(this);
        locationNameText = child.findViewById(R.id.location_text);
        nameText = child.findViewById(R.id.layout_name);
        holeText = child.findViewById(R.id.hole_number_text);
        parText = child.findViewById(R.id.hole_par_text);
        distanceText = child.findViewById(R.id.hole_distance_text);
        elevationText = child.findViewById(R.id.hole_elevation_text);
        resetButton = child.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(v -> onResetClick(v));

        // An unknown layout id, or a layout missing from the repository, ends the activity.
        if (layoutId != -1) {
            CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(this);
            courseLayout = courseLayoutRepository.getById(layoutId);
            if (courseLayout != null) {
                // Display course info
                locationNameText.setText(courseLayout.getLocationName());
                if (!courseLayout.getLocationName().equals(courseLayout.getName())) {
                    nameText.setText(courseLayout.getName());
                } else {
                    nameText.setVisibility(View.GONE);  // Name would repeat the location name
                }
            } else {
                // Fatal error
                finish();
            }
        } else {
            // Fatal error
            finish();
        }
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // Cancelling the timer stops a pending retry from calling the worker after destruction.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Hide unnecessary controls
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // Add location layer
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // Move to the stored camera position, or to a default location if none exists
        CameraPositionStore positionStore = new CameraPositionStore(this);
        CameraPosition storedPosition = positionStore.getCameraPosition();
        if (storedPosition != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(storedPosition);
            map.moveCamera(cameraUpdate);
        } else {
            map.moveCamera(GeoUtils.defaultCameraUpdate());
        }

        // Listeners are attached before loadFairways, so camera moves it starts are already
        // tracked.
        map.setOnMarkerClickListener(this::onMarkerClick);
        map.setOnCameraIdleListener(() -> onCameraIdle());
        map.setOnCameraMoveStartedListener(this::setCameraMoveReason);

        loadFairways();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView state goes into its own nested bundle, reused if already present, which onCreate
        // passes back to MapView.onCreate.
        Bundle mapViewBundle = outState.getBundle(KEY_MAP_BUNDLE);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(KEY_MAP_BUNDLE, mapViewBundle);
        }
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
        // Store course information
        if (layoutId != null) {
            outState.putLong(KEY_LAYOUT_ID, layoutId);
        }
        if (fairwayNumber != null) {
            outState.putInt(KEY_INPUT_FAIRWAY_NUMBER, fairwayNumber);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();

        // Listen for fairway data results
        registerReceiver(resultReceiver, resultFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();

        // Cancel event monitoring when hidden
        unregisterReceiver(resultReceiver);
    }

    /**
     * Mirrors nextFairwayMap: fairway 1 wraps to the count (18 with 18 fairways), and any other
     * number steps down by one.
     */
    public void previousFairwayMap(View view) {
        if (selectedFairway != null) {
            // Analytics and view
            logEvent("virtual_map_previous_fairway");

            // Go to previous fairway or to last fairway if first one is reached
            if (selectedFairway == 1) {
                showFairway(fairwayItems.size());
            } else {
                showFairway(selectedFairway - 1);
            }
        }
    }

    public void selectMapType(View view) {
        logEvent("virtual_map_maptypechanged");

        // Any type other than terrain, including the initial satellite, switches to terrain.
        if (map.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
    }

    public void toAllFairways(View view) {
        // Analytics and view
        logEvent("virtual_map_zoom_out");

        // Same action as the reset button, but logged as a zoom out.
        showAllFairways();
    }
}
