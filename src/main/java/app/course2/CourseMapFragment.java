/*
 * Lets the user pick a course location on a Google map, either by tapping a clustered course
 * marker or by tapping open ground, which starts an address lookup. onCreateView restores the
 * saved map state and address and requests the map, and onMapReady then wires the camera, cluster
 * and tap listeners and restores the earlier choice. A tap near a known course selects it through
 * showMapItem; otherwise AddressLookup answers with a broadcast that addressReceiver turns into
 * showAddress or a failure toast. Receivers live between onStart and onStop, each choice is
 * reported to listener, and isNextEnabled passes once a course item or an address is held.
 */
package app.course2;

import app.map.CameraPositionStore;
import app.map.ClusterRenderer;
import app.map.CourseMapController;
import app.map.MapCourseItem;

import app.listener.CourseFragmentContract;

import app.common.AddressLookup;
import app.common.AddressUtils;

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

public class CourseMapFragment extends BaseEditCourseFragment implements OnMapReadyCallback, CourseFragmentContract {

    /**
     * Bundle keys prefixed with the class name: mapBundleKey holds the MapView's own state and
     * addressKey the chosen Address, both written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String mapBundleKey = CourseMapFragment.class.getSimpleName() + ".MAP_BUNDLE";
    private static final String addressKey = CourseMapFragment.class.getSimpleName() + ".ADDRESS";
    private MapView mapView;
    private GoogleMap googleMap;
    private Bundle savedMapState;
    private TextView titleView;
    private TextView courseNameView;
    private TextView cityView;
    private TextView addressView;
    private ConstraintLayout container;
    /**
     * Marker for a tapped address; placeMarker removes the previous one before adding a new one,
     * so that path keeps at most one on the map.
     */
    private Marker cameraMarker;
    private CourseMapController mapController;
    /**
     * Address chosen by a tap or restored from saved state; a non-null value alone is enough for
     * isNextEnabled to pass.
     */
    private Address selectedAddress;
    /**
     * Set while an address lookup is running so that further map taps start no second lookup.
     * addressReceiver clears it on either outcome, and onStop clears it since a result sent while
     * stopped is not received.
     */
    private boolean geocodePending;
    /**
     * The three worker broadcasts all lead to refreshCourses, while the address filter carries
     * AddressLookup results.
     */
    private final IntentFilter allCoursesFilter = new IntentFilter(CourseDownloadWorker.COURSE_LIST_ALL_BROADCAST);
    private final IntentFilter courseChangedFilter = new IntentFilter(CourseDownloadWorker.COURSE_LIST_CHANGED_BROADCAST);
    private final IntentFilter layoutChangedFilter = new IntentFilter(CourseDownloadWorker.LAYOUT_METADATA_BROADCAST);
    private final IntentFilter addressFilter = new IntentFilter(AddressLookup.ADDRESS_ACTION);
    /**
     * A map tap whose nearest course reports a getDistance below this value selects that course
     * instead of looking up an address: 0.2 selects the course, 0.5 starts a lookup.
     */
    private final double nearbyDistance = 0.3;

    private final BroadcastReceiver courseChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it counts as a failed download
            // and causes no reload.
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourses();
            }
        }
    };

    private final BroadcastReceiver allCoursesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same rule as courseChangedReceiver: the visible courses reload only on a success
            // flag.
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourses();
            }
        }
    };

    private final BroadcastReceiver layoutChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same success rule again, for layout metadata broadcasts.
            if (intent.getBooleanExtra(CourseDownloadWorker.EXTRA_RESULT_SUCCESS, false)) {
                refreshCourses();
            }
        }
    };

    private final BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Address address = intent.getParcelableExtra(AddressLookup.EXTRA_ADDRESS);
            final boolean successfulLookup;

            // A lookup counts as found only when the address, its city and its country code are
            // all present; a missing city alone sends it down the failure path.
            if (address != null && AddressUtils.getCity(address) != null && address.getCountryCode() != null) {
                successfulLookup = true;
            } else {
                successfulLookup = false;
            }

            // log message that is built but never written
            if (successfulLookup) {
                new StringBuilder()
                        .append("Found address ")
                        .append(address.toString());
            }

            if (successfulLookup) {
                selectedAddress = address;
                geocodePending = false;
                showAddress(selectedAddress);
            } else {
                // On failure the info panel is hidden, the address is dropped, listener hears null
                // and the tap marker is removed, so no stale choice remains on screen.
                Toast.makeText(activity, R.string.sbch_no_address_found, Toast.LENGTH_LONG).show();
                container.setVisibility(View.GONE);
                selectedAddress = null;
                listener.onAddressChanged(null);
                geocodePending = false;
                if (cameraMarker != null) {
                    cameraMarker.remove();
                    cameraMarker = null;
                }
            }
        }
    };

    public static CourseMapFragment newInstance() {
        return new CourseMapFragment();
    }

    /**
     * Selects a course item: the camera pans to it at the current zoom and the repository is asked
     * which courses stand at that exact point. With at least one, the first is taken, its gid goes
     * to listener and its details fill the panel; with none, listener gets -1 and the selection is
     * cleared.
     */
    private void showMapItem(MapCourseItem course) {
        // A marker left from an earlier address is removed and that address dropped, so an address
        // choice and a course choice are not both held.
        if (cameraMarker != null) {
            cameraMarker.remove();
            selectedAddress = null;
        }
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(course.getPosition(), googleMap.getCameraPosition().zoom));
        }

        List<NewCourseBox> courses = courseRepository.findAtPoint(course.getPosition());
        if (courses != null && courses.size() > 0) {
            mapController.setSelectedItem(course);
            listener.onLocationSelected(courses.get(0).getGId());
            showCourseBox(courses.get(0));
        } else {
            listener.onLocationSelected(-1);
            mapController.setSelectedItem(null);
        }
    }

    /**
     * Fills the panel for an address rather than a course, so the name line is hidden. The city
     * line reads city plus country name when the country code maps to a Locale, the bare city when
     * it does not, and is hidden without a city.
     */
    private void showAddress(Address address) {
        container.setVisibility(View.VISIBLE);
        courseNameView.setVisibility(View.GONE);

        if (AddressUtils.getStreetName(address) != null) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(AddressUtils.getStreetName(address));
        } else {
            addressView.setVisibility(View.GONE);
        }

        Locale locale = AddressUtils.getLocaleFor(activity, address.getCountryCode());
        if (locale != null && AddressUtils.getCity(address) != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(getResources().getString(R.string.trip_location_city_country, AddressUtils.getCity(address), locale.getDisplayCountry()));
        } else if (AddressUtils.getCity(address) != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(AddressUtils.getCity(address));
        } else {
            cityView.setVisibility(View.GONE);
        }

        // Placed with isCenter false, so the camera animates to the address at the current zoom;
        // listener is told only after the marker is set.
        placeMarker(new LatLng(address.getLatitude(), address.getLongitude()), address.getAddressLine(0), false);

        listener.onAddressChanged(address);
    }

    private void showCourseBox(NewCourseBox box) {
        container.setVisibility(View.VISIBLE);
        courseNameView.setVisibility(View.VISIBLE);
        courseNameView.setText(box.getName());

        if (box.getAddress() != null) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(box.getAddress());

        } else {
            addressView.setVisibility(View.GONE);
        }

        // Same three-way city rule as showAddress, but read from the stored course box.
        Locale locale = AddressUtils.getLocaleFor(activity, box.getCountryCode());
        if (box.getCity() != null && locale != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(getResources().getString(R.string.trip_location_city_country, box.getCity(), locale.getDisplayCountry()));
        } else if (box.getCity() != null) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(box.getCity());
        } else {
            cityView.setVisibility(View.GONE);
        }
    }

    private void refreshCourses() {

        // Needs map, activity and controller all present, so before onMapReady this does nothing.
        // Otherwise it loads every course in the currently visible region and hands the list to
        // the controller.
        if (googleMap != null && activity != null && mapController != null) {
            VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
            List<NewCourseBox> courses = courseRepository.findInRegion(visibleRegion, null);
            mapController.setCourses(courses);
        }
    }

    /**
     * isCenter true jumps the camera at once to zoom 12, as when restoring a saved address; false
     * animates to the marker at the current zoom. The null check covers addMarker returning no
     * marker.
     */
    private void placeMarker(LatLng latLng, String address, boolean isCenter) {
        if (cameraMarker != null) {
            cameraMarker.remove();
        }

        BitmapDescriptor mapIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_trip_map_marker_place_svg);
        cameraMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .snippet(address)
                .icon(mapIcon));

        if (cameraMarker != null) {
            if (isCenter) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraMarker.getPosition(), 12.f));
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraMarker.getPosition(), googleMap.getCameraPosition().zoom));
            }
        }
    }

    private void applyCourseModel(final CourseModel courseModel) {

        // Only the ids are stored here; onMapReady reads locationGid as it stands when the map
        // becomes ready.
        layoutGid = courseModel.getLayoutGid();
        locationGid = courseModel.getLocationGId();
    }

    @Override
    public Integer getTitleTextRes() {
        return R.string.sbch_location_name_title;
    }

    @Nullable
    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        // Reads as (controller ready and an item selected) or an address held, since && binds
        // tighter than ||.
        return mapController != null && mapController.getSelectedItem() != null || selectedAddress != null;
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_course_map, container, false);
        this.container = rootView.findViewById(R.id.courseContainer);
        courseNameView = rootView.findViewById(R.id.courseName);
        addressView = rootView.findViewById(R.id.courseAddress);
        cityView = rootView.findViewById(R.id.courseCity);
        titleView = rootView.findViewById(R.id.hintTextView);

        titleView.setText(R.string.sbch_search_for_address);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), courseModel -> applyCourseModel((CourseModel) courseModel));

        // Saved state is read before mapView.onCreate so the map gets its own earlier bundle and
        // onMapReady can restore the address.
        if (savedInstanceState != null) {
            savedMapState = savedInstanceState.getBundle(mapBundleKey);
            selectedAddress = savedInstanceState.getParcelable(addressKey);
        }

        mapView = rootView.findViewById(R.id.courseMapView);
        mapView.onCreate(savedMapState);
        mapView.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            // mapView is nulled after destroying it, so the call in onDestroy runs only if
            // onDestroyView did not run first.
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        if (mapView != null) {
            mapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        CameraPositionStore cameraStore = new CameraPositionStore(activity);
        CameraPosition cameraPosition = cameraStore.getCameraPosition();

        // The stored camera and map type are applied only when a position was saved; otherwise the
        // map opens at its default camera.
        if (cameraPosition != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.moveCamera(cameraUpdate);
            googleMap.setMapType(cameraStore.getMapType());
        }

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        mapController = new CourseMapController(activity, googleMap);
        ClusterRenderer clusterRenderer = new ClusterRenderer(activity, googleMap, mapController);
        mapController.setRenderer(clusterRenderer);
        googleMap.setOnCameraIdleListener(mapController);

        // Zoom is capped at 16, which also caps the cluster zoom-in below.
        googleMap.setMaxZoomPreference(16f);

        // GoogleMap keeps a single camera-idle listener, so this lambda replaces mapController in
        // that role and each stop of the camera reloads the visible courses.
        googleMap.setOnCameraIdleListener(() -> {
            refreshCourses();
        });

        mapController.setOnClusterClickListener(cluster -> {

            // A cluster tap zooms two levels in, rounded down, over 300 ms: from zoom 10.4 the
            // target is floor(12.4) = 12.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    cluster.getPosition(),
                    (float) Math.floor(googleMap.getCameraPosition().zoom + 2)), 300, null);
            return true;
        });

        mapController.setOnClusterItemClickListener(item -> {

            // Calls showMapItem only for a real item that is not already selected, compared by
            // position; tapping the selected item again does nothing here.
            if (item != null && mapController.getSelectedItem() == null || item != null && mapController.getSelectedItem() != null && !mapController.getSelectedItem().getPosition().equals(item.getPosition())) {
                showMapItem((MapCourseItem) item);
            }

            return false;
        });

        // A map tap first clears any course selection and reports -1, then either snaps to a
        // nearby course or starts a single address lookup; further taps while a lookup is pending
        // only clear the selection.
        googleMap.setOnMapClickListener(latLng -> {
            listener.onLocationSelected(-1);
            mapController.setSelectedItem(null);

            NewCourseBox nearestOtherCourse = courseRepository.findNearest(latLng);

            if (nearestOtherCourse != null && nearestOtherCourse.getDistance() < nearbyDistance) {
                MapCourseItem item = mapController.findItem(nearestOtherCourse.getLatLng());

                // When the controller holds no item at that course's position, the tap ends with
                // nothing selected.
                if (item != null) {
                    showMapItem(item);
                }
            } else if (!geocodePending) {
                geocodePending = true;
                new AddressLookup(activity).lookup(latLng, false);
            }
        });

        // Restores the earlier choice: a saved location id wins, else a saved address with a first
        // line. If a course sits at that address's coordinates it is selected as a course;
        // otherwise a centered marker is placed, and showAddress then replaces it with an animated
        // one at the same spot.
        if (locationGid != -1L) {
            NewCourseBox course = courseRepository.findById(locationGid);

            if (course != null) {
                showMapItem(new MapCourseItem(course.getLatLng()));
            }
        } else if (selectedAddress != null && selectedAddress.getAddressLine(0) != null) {

            List<NewCourseBox> courses = courseRepository.findAtCoordinates(selectedAddress.getLatitude(), selectedAddress.getLongitude());

            if (courses != null && courses.size() > 0) {
                showMapItem(new MapCourseItem(courses.get(0).getLatLng()));
            } else {
                placeMarker(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), selectedAddress.getAddressLine(0), true);
                showAddress(selectedAddress);
            }
        }
    }

    @Override
    public void onPause() {
        // MapView lifecycle calls follow the fragment's and are guarded because onDestroyView
        // nulls mapView.
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The map bundle is reused if one is already under the key, otherwise created and attached
        // before the MapView writes into it.
        Bundle mapViewBundle = outState.getBundle(mapBundleKey);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(mapBundleKey, mapViewBundle);
        }

        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
        outState.putParcelable(addressKey, selectedAddress);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Each register here has a matching unregister in onStop, so the four receivers run only
        // while the fragment is started.
        activity.registerReceiver(courseChangedReceiver, courseChangedFilter);
        activity.registerReceiver(allCoursesReceiver, allCoursesFilter);
        activity.registerReceiver(layoutChangedReceiver, layoutChangedFilter);
        activity.registerReceiver(addressReceiver, addressFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        activity.unregisterReceiver(courseChangedReceiver);
        activity.unregisterReceiver(allCoursesReceiver);
        activity.unregisterReceiver(layoutChangedReceiver);
        activity.unregisterReceiver(addressReceiver);
        geocodePending = false;
    }
}
