/*
 * Contract shared by the clustering algorithms: items are added or cleared, cluster sets are
 * queried by zoom, and lock and unlock let callers hold the implementation's lock around changes.
 */
package cluster;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Logic for computing clusters
 *
 */

public interface ClusterAlgorithm {

    public abstract Collection<ClusterItem> getItems();

    public abstract Set<? extends MapCluster> getClusters(float zoom);

    public abstract boolean addItem(ClusterItem item);

    public abstract void clear();

    public abstract int getGridSize();

    public abstract void lock();

    public abstract void unlock();

}
