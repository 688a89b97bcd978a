/*
 * Lets the user pick a course location on a Google map by tapping a point, which starts a reverse
 * address lookup, while saved courses in the visible area are shown as clustered markers. The
 * saved courses come from courseRepository and are handed to a CourseMapController; they are
 * reloaded whenever the camera stops and whenever a download broadcast reports success. Lookup
 * results arrive as a broadcast that fills the address card, places a selected marker and reports
 * the address to listener. The chosen address, held in selectedAddress, gates isNextEnabled() and
 * is saved with the MapView state so onMapReady can restore the selection after recreation.
 */
package app.course2;

import app.map.CameraPositionStore;
import app.map.ClusterRenderer;
import app.map.CourseMapController;
import app.map.MapCourseItem;

import cluster.MapCluster;

import app.listener.CourseFragmentContract;

import app.common.AddressLookup;
import app.common.AddressUtils;
import app.common.CourseConverter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.CourseModel;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.service.CourseDownloadWorker;

import java.util.List;
import java.util.Locale;

public class CourseMapFragment2 extends BaseEditCourseFragment implements OnMapReadyCallback, CourseFragmentContract {
    /**
     * Keys under which onSaveInstanceState stores the MapView state bundle and the selected
     * address; onCreateView reads both back.
     */
    private static final String MAP_BUNDLE_KEY = CourseMapFragment2.class.getSimpleName() + ".MAP_BUNDLE";
    private static final String ADDRESS_KEY = CourseMapFragment2.class.getSimpleName()
        + ".ADDRESS";

    /**
     * One filter per broadcast. The receivers are registered in onStart and unregistered in
     * onStop, so broadcasts sent while the fragment is stopped are not seen.
     */
    private final IntentFilter courseListAllFilter = new IntentFilter(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST);
    private final IntentFilter courseListChangedFilter = new IntentFilter(CourseDownloadWorker.COURSE_LIST_CHANGED_BROADCAST);
    private final IntentFilter layoutMetadataFilter = new IntentFilter(CourseDownloadWorker.LAYOUT_METADATA_BROADCAST);
    private final IntentFilter addressFoundFilter = new IntentFilter(AddressLookup.ADDRESS_ACTION);
    private MapView mapView;
    /**
     * MapView state restored from savedInstanceState; it is null on first creation and is passed
     * to MapView.onCreate as is.
     */
    private Bundle mapState;
    /**
     * Set only in onMapReady; refreshCourseMarkers returns early while it is null.
     */
    private GoogleMap googleMap;
    /**
     * The single marker for a tapped or restored point; placeMarker removes the previous one
     * before adding a new one.
     */
    private Marker selectedMarker;
    private CourseMapController markerController;
    private TextView locationLabel;
    private TextView nameView;
    private TextView addressView;
    private TextView cityView;
    private ConstraintLayout addressCard;
    private AddressLookup addressLookup;
    private Address selectedAddress;
    /**
     * Set when a reverse lookup starts and cleared by addressFoundReceiver or in onStop. While it is true,
     * further map taps and saved-course lookups are ignored, so at most one lookup runs at a time.
     */
    private boolean lookupInProgress;

    public static CourseMapFragment2 newInstance() {
        return new CourseMapFragment2();
    }

    /**
     * Reloads markers only when the worker reports success; a missing success extra defaults to
     * false and is ignored.
     */
    private final BroadcastReceiver courseListChangedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourseMarkers();
            }
        }
    };

    /**
     * Same success check as courseListChangedReceiver, for the full course list broadcast.
     */
    private final BroadcastReceiver courseListAllReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourseMarkers();
            }
        }
    };

    /**
     * Same success check as courseListChangedReceiver, for the layout metadata broadcast.
     */
    private final BroadcastReceiver layoutMetadataReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourseMarkers();
            }
        }
    };

    /**
     * Receives the result of a reverse lookup started by lookupAddressAt or showSavedCourse, and
     * clears lookupInProgress on both the failure and the success path so the next lookup can
     * start.
     */
    private final BroadcastReceiver addressFoundReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Address address = intent.getParcelableExtra(AddressLookup.EXTRA_ADDRESS);

            // An address without a city or a country code is handled like no result at all. The
            // card and the tapped marker are cleared and the selection is dropped, so isNextEnabled()
            // fails until another point is chosen.
            if (address == null || AddressUtils.getCity(address) == null || address.getCountryCode() == null) {
                //show error
                Toast.makeText(activity, R.string.no_address, Toast.LENGTH_LONG).show();
                addressCard.setVisibility(View.GONE);
                selectedAddress = null;
                lookupInProgress = false;
                if (selectedMarker != null) {
                    selectedMarker.remove();
                    selectedMarker = null;
                }
                return;
            }

            selectedAddress = address;
            lookupInProgress = false;
            addressCard.setVisibility(View.VISIBLE);
            // The name line is hidden because a looked-up point carries no course name;
            // showSavedCourse is the path that shows it.
            nameView.setVisibility(View.GONE);
            if (AddressUtils.getStreetName(address) != null) {
                addressView.setText(AddressUtils.getStreetName(address));
                addressView.setVisibility(View.VISIBLE);
            } else {
                addressView.setVisibility(View.GONE);
            }

            // With a locale for the country code, the city line joins the city and the locale's
            // country display name through manual_address_city; otherwise it shows the city alone,
            // which the check above guarantees is not null.
            Locale locale = AddressUtils.getLocaleFor(activity, address.getCountryCode());

            if (locale != null && AddressUtils.getCity(address) != null) {
                cityView.setText(getResources().getString(R.string.manual_address_city, AddressUtils.getCity(address), locale.getDisplayCountry()));
                cityView.setVisibility(View.VISIBLE);
            } else {
                cityView.setText(AddressUtils.getCity(address));
                cityView.setVisibility(View.VISIBLE);
            }

            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // The marker is titled with the first address line and the camera animates to it at
            // the current zoom.
            placeMarker(latLng, address.getAddressLine(0), false);
            // Only a usable address reaches the listener, since the failure path returns before
            // this.
            listener.onAddressChanged(selectedAddress);
        }
    };

    public CourseMapFragment2() {
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_edit_course_map2, container, false);
        addressCard = root.findViewById(R.id.addressCard);
        nameView = root.findViewById(R.id.nameView);
        addressView = root.findViewById(R.id.addressView);
        cityView = root.findViewById(R.id.cityView);
        locationLabel = root.findViewById(R.id.statusLabel);
        addressLookup = new AddressLookup(activity);
        // Each selection in the shared view model updates the gids and the status label through
        // showSelectedCourse; the observer is bound to the view lifecycle.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), item -> showSelectedCourse((CourseModel)item));
        // Restores map state and the selected address before the map is created, so onMapReady can
        // reselect the earlier choice.
        if (savedInstanceState != null) {
            mapState = savedInstanceState.getBundle(MAP_BUNDLE_KEY);
            selectedAddress = savedInstanceState.getParcelable(ADDRESS_KEY);
        }

        mapView = root.findViewById(R.id.map);
        // The MapView needs onCreate before getMapAsync; onMapReady runs later, once the map is
        // ready.
        mapView.onCreate(mapState);
        mapView.getMapAsync(this);
        return root;
    }

    @Override public void onDestroy() {
        // The null check matters because onDestroyView normally destroys the MapView and clears
        // the field before this runs.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The controller clusters course markers and draws them with ClusterRenderer; it needs the
        // map, so it can only be built here.
        markerController = new CourseMapController(activity, this.googleMap);
        markerController.setRenderer(new ClusterRenderer(activity, this.googleMap, markerController));
        this.googleMap.setOnCameraIdleListener(markerController);

        // Zoom is capped at 16, which also bounds the zoom-in done by zoomToMarker.
        this.googleMap.setMaxZoomPreference(16.0F);
        // Each time the camera stops, markers are reloaded for the new visible region.
        this.googleMap.setOnCameraIdleListener(this::refreshCourseMarkers);
        // A cluster tap zooms in on that cluster; an item tap goes to rejectCandidate.
        markerController.setOnClusterClickListener(this::zoomToMarker);
        markerController.setOnClusterItemClickListener(CourseMapFragment2::rejectCandidate);
        // A tap on the map starts a reverse lookup of that point.
        this.googleMap.setOnMapClickListener(this::lookupAddressAt);
        // A restored address with an address line brings back the earlier choice: a saved course
        // at exactly those coordinates if one exists, else a plain marker.
        if (selectedAddress != null && selectedAddress.getAddressLine(0) != null) {
            List<NewCourseBox> courses = courseRepository.findAtCoordinates(selectedAddress.getLatitude(), selectedAddress.getLongitude());;
            if (courses != null && courses.size() > 0) {
                markerController.setCourses(courses);
                // The first course found is the one selected and shown; when findItem returns
                // null, nothing is selected or shown.
                MapCourseItem clickedCourse = markerController.findItem(courses.get(0).getLatLng());
                if (clickedCourse != null) {
                    markerController.setSelectedItem(clickedCourse);
                    showSavedCourse(courses.get(0));
                }
            } else {
                // moveInstantly jumps the camera straight to zoom 12 at the restored point.
                placeMarker(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), selectedAddress.getAddressLine(0), true);
            }
        } else {
            // With no prior selection, the last stored camera position and map type are applied if
            // any were stored; otherwise the map keeps its default view.
            CameraPositionStore cameraPositionStore = new CameraPositionStore(activity);
            CameraPosition cameraPosition = cameraPositionStore.getCameraPosition();
            if (cameraPosition != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                this.googleMap.moveCamera(cameraUpdate);
                this.googleMap.setMapType(cameraPositionStore.getMapType());
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a bundle already stored under MAP_BUNDLE_KEY, else adds a new one, then lets the
        // MapView write its state into it.
        Bundle mapState = outState.getBundle(MAP_BUNDLE_KEY);
        if (mapState == null) {
            mapState = new Bundle();
            outState.putBundle(MAP_BUNDLE_KEY, mapState);
        }

        if (mapView != null) {
            mapView.onSaveInstanceState(mapState);
        }
        // A null address is stored as null, so onCreateView restores no selection.
        outState.putParcelable(ADDRESS_KEY, selectedAddress);
    }

    @Override public void onStart() {
        super.onStart();
        mapView.onStart();
        // All four receivers are registered here and each is removed in onStop, keeping the calls
        // paired.
        activity.registerReceiver(courseListChangedReceiver, courseListChangedFilter);
        activity.registerReceiver(courseListAllReceiver, courseListAllFilter);
        activity.registerReceiver(layoutMetadataReceiver, layoutMetadataFilter);
        activity.registerReceiver(addressFoundReceiver, addressFoundFilter);
    }

    @Override public void onStop() {
        super.onStop();
        mapView.onStop();
        activity.unregisterReceiver(courseListChangedReceiver);
        activity.unregisterReceiver(courseListAllReceiver);
        activity.unregisterReceiver(layoutMetadataReceiver);
        activity.unregisterReceiver(addressFoundReceiver);
        // Clearing the flag here means a lookup whose result was broadcast while stopped does not
        // block later taps or saved-course lookups.
        lookupInProgress = false;
    }

    /**
     * Zooms two levels in, rounded down, over 300 ms: at zoom 10.4 the target is floor(12.4) = 12.
     * Returning true marks the cluster click as handled.
     */
    private boolean zoomToMarker(MapCluster cluster) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                (float)Math.floor(googleMap.getCameraPosition().zoom + 2)),
                300, null);
        return true;
    }

    @Nullable @Override public Integer getTitleTextRes() {
        return R.string.new_course_select_layout_title;
    }

    @Nullable @Override public Integer getNextButtonTextRes() {
        return null;
    }

    /**
     * True once a lookup or a saved course has set selectedAddress; a failed lookup clears it
     * again.
     */
    @Override public boolean isNextEnabled() {
        return selectedAddress != null;
    }

    @Override public boolean canProceed() {
        return true;
    }

    /**
     * Returns false for every tapped course item, so no item tap is reported as handled.
     */
    private static boolean rejectCandidate(MapCourseItem candidate) {
        return false;
    }

    /**
     * Clears any selected course first, then starts a lookup unless one is running; a tap during a
     * running lookup is dropped, not queued. The result comes back through addressFoundReceiver.
     */
    private void lookupAddressAt(LatLng latLng) {
        if (markerController.getSelectedItem() != null) {
            markerController.setSelectedItem(null);
        }
        if (!lookupInProgress) {
            lookupInProgress = true;
            new AddressLookup(activity).lookup(latLng, false);
        }
    }

    /**
     * Fills the address card from a saved course. If its address or city is missing, it starts a
     * reverse lookup at the course position instead and returns, so addressFoundReceiver fills the
     * card and selectedAddress is not set here.
     */
    private void showSavedCourse(NewCourseBox course) {
        //If some parts of address are missing, we'll try to look it up
        if (course.getAddress() == null || course.getCity() == null) {
            if (!lookupInProgress) {
                lookupInProgress = true;
                addressLookup.lookup(course.getLatLng(), false);
            }
            return;
        }

        addressCard.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(course.getName());
        addressView.setText(course.getAddress());

        addressView.setVisibility(View.VISIBLE);

        Locale locale = AddressUtils.getLocaleFor(activity, course.getCountryCode());

        // The city is shown with the country name when a locale is found for the country code,
        // else alone.
        if (course.getCity() != null && locale != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(getResources().getString(R.string.manual_address_city, course.getCity(), locale.getDisplayCountry()));
        } else if (course.getCity() != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(course.getCity());
        } else {
            cityView.setVisibility(View.GONE);
        }

        // Converting the course to an Address makes isNextEnabled() pass and keeps the selection across
        // recreation via onSaveInstanceState.
        selectedAddress = CourseConverter.toAddress(course);
    }

    /**
     * Does nothing until onMapReady has set both the map and the controller, so broadcasts that
     * arrive earlier are ignored; afterwards it replaces the controller's courses with those in
     * the visible region.
     */
    private void refreshCourseMarkers() {
        if (googleMap == null || markerController == null) {
            return;
        }

        VisibleRegion visibleArea = googleMap.getProjection().getVisibleRegion();
        List<NewCourseBox> courses = courseRepository.findInRegion(visibleArea, null);
        markerController.setCourses(courses);
    }

    /**
     * Replaces the selected marker with a new one at latLng. moveInstantly jumps to zoom 12, as
     * used on restore; otherwise the camera animates to the point at the current zoom.
     */
    private void placeMarker(LatLng latLng, String title, boolean moveInstantly) {
        if (selectedMarker != null) {
            selectedMarker.remove();
        }
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_selected);
        selectedMarker = googleMap
            .addMarker(new MarkerOptions()
                .position(latLng)
                .snippet(title)
                .icon(markerIcon));
        if (moveInstantly) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(),
                12.0F));
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(),
                googleMap.getCameraPosition().zoom));
        }
    }

    /**
     * Records the course's layout and location gids in inherited fields and picks the status text:
     * the "exists" variant only when locationGid is not -1 and the repository has a course for it.
     */
    private void showSelectedCourse(CourseModel course) {
        layoutGid = course.getLayoutGid();
        locationGid = course.getLocationGId();
        if (locationGid != -1 && courseRepository.courseExists(locationGid)) {
            locationLabel.setText(R.string.location_header_exists);
        } else {
            locationLabel.setText(R.string.location_header);
        }
    }
}
