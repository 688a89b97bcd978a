package cluster;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

/**
 * A group of map items shown as one marker: its position, its items and how many there are.
 */
public interface MapCluster {
    LatLng getPosition();

    Collection<ClusterItem> getItems();

    int getSize();
}
