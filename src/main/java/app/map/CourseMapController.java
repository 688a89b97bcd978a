package app.map;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import cluster.CachingAlgorithmDecorator;
import cluster.CameraAwareClusterAlgorithm;
import cluster.ClusterAlgorithm;
import cluster.ForwardingClusterAlgorithm;
import cluster.MapCluster;
import cluster.NonHierarchicalDistanceBasedAlgorithm;

import fi.pelmeza.data.objectbox.NewCourseBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Keeps the course items shown on a map, groups nearby ones into clusters for the current zoom and
 * hands the result to its renderer. It also holds the selected item and dispatches marker taps to
 * the cluster or item listener.
 */
public class CourseMapController implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /**
     * Tap on a marker that stands for several courses. Returning true consumes the tap.
     */
    public interface OnClusterClickListener {
        boolean onClusterClick(MapCluster cluster);
    }

    /**
     * Tap on a marker of a single course location. Returning true consumes the tap.
     */
    public interface OnClusterItemClickListener {
        boolean onClusterItemClick(MapCourseItem item);
    }

    private final GoogleMap googleMap;
    private final ClusterAlgorithm algorithm =
            new ForwardingClusterAlgorithm(new CachingAlgorithmDecorator(new NonHierarchicalDistanceBasedAlgorithm()));

    private ClusterRenderer renderer;
    private MapCourseItem selectedItem;
    private OnClusterClickListener clusterClickListener;
    private OnClusterItemClickListener clusterItemClickListener;
    private float clusteredZoom = -1f;

    /**
     * The controller takes over the map's marker click listener.
     */
    public CourseMapController(Activity activity, GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
    }

    public void setRenderer(ClusterRenderer renderer) {
        this.renderer = renderer;
        cluster();
    }

    /**
     * Replaces the shown items with one item per course position and redraws the markers. The
     * selected item is kept, so it is highlighted again when its position is still on the map.
     */
    public void setCourses(List<NewCourseBox> courses) {
        algorithm.lock();
        try {
            algorithm.clear();
            if (courses != null) {
                for (NewCourseBox course : courses) {
                    LatLng position = course.getLatLng();
                    if (position != null) {
                        algorithm.addItem(new MapCourseItem(position));
                    }
                }
            }
        } finally {
            algorithm.unlock();
        }
        cluster();
    }

    public Collection<MapCourseItem> getItems() {
        List<MapCourseItem> items = new ArrayList<>();
        algorithm.lock();
        try {
            for (ClusterItem item : algorithm.getItems()) {
                items.add((MapCourseItem) item);
            }
        } finally {
            algorithm.unlock();
        }
        return items;
    }

    /**
     * @return the shown item at exactly this position, or null.
     */
    public MapCourseItem findItem(LatLng position) {
        if (position == null) {
            return null;
        }
        for (MapCourseItem item : getItems()) {
            if (position.equals(item.getPosition())) {
                return item;
            }
        }
        return null;
    }

    public void setSelectedItem(MapCourseItem item) {
        selectedItem = item;
        if (renderer != null) {
            renderer.onSelectionChanged(item);
        }
    }

    public MapCourseItem getSelectedItem() {
        return selectedItem;
    }

    public boolean hasSelectedItem() {
        return selectedItem != null;
    }

    public void setOnClusterClickListener(OnClusterClickListener listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener listener) {
        clusterItemClickListener = listener;
    }

    /**
     * Groups the items for the current zoom and redraws the markers.
     */
    public void cluster() {
        if (renderer == null) {
            return;
        }
        CameraPosition position = googleMap.getCameraPosition();
        clusteredZoom = position != null ? position.zoom : 0f;
        Set<? extends MapCluster> clusters;
        algorithm.lock();
        try {
            clusters = algorithm.getClusters(clusteredZoom);
        } finally {
            algorithm.unlock();
        }
        renderer.onClustersChanged(clusters);
    }

    /**
     * Clusters depend only on the zoom level, so panning keeps the markers and a zoom change
     * redraws them.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition position = googleMap.getCameraPosition();
        boolean cameraAware = algorithm instanceof CameraAwareClusterAlgorithm
                && ((CameraAwareClusterAlgorithm) algorithm).requiresCameraUpdates();
        if (cameraAware) {
            ((CameraAwareClusterAlgorithm) algorithm).onCameraChange(position);
        }
        if (cameraAware || position == null || position.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer == null) {
            return false;
        }
        MapCluster cluster = renderer.getCluster(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() > 1) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        for (ClusterItem item : cluster.getItems()) {
            return clusterItemClickListener != null
                    && clusterItemClickListener.onClusterItemClick((MapCourseItem) item);
        }
        return false;
    }
}
