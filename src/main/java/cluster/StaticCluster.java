/*
 * Mutable cluster with a fixed position and an insertion-ordered set of items that can be added
 * and removed; its size is the current item count.
 */
package cluster;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.LinkedHashSet;

public class StaticCluster implements MapCluster {
    private final LatLng position;
    private final Collection<ClusterItem> items =
            new LinkedHashSet<ClusterItem>();

    /**
     * The position is not recomputed as items change.
     */
    public StaticCluster(LatLng position) {
        this.position = position;
    }

    @Override
    public Collection<ClusterItem> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    public boolean addItem(ClusterItem item) {
        return items.add(item);
    }

    public boolean removeItem(ClusterItem item) {
        return items.remove(item);
    }

    /**
     * Equality and the hash code both cover the position and the current items, so they change
     * whenever items are added or removed.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StaticCluster)) return false;
        final StaticCluster that = (StaticCluster) other;
        return that.position.equals(this.position) && that.items.equals(this.items);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        return position.hashCode() + items.hashCode();
    }

    @Override
    public String toString() {
        return "StaticCluster{" +
                "mCenter=" + position +
                ", mItems.size=" + items.size() +
                '}';
    }
}
