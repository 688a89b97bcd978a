/*
 * Groups map items into clusters by distance. Each item is projected once and stored in both an
 * insertion-ordered set and a point quadtree, and the quadtree's monitor guards the two together.
 * getClusters walks the items in order and searches a square around each unhandled item. It either
 * emits that item alone or builds a StaticCluster centred on it, moving each neighbour to
 * whichever seed is nearer.
 */
package cluster;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import app.geo.projection.MercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm extends LockingClusterAlgorithm {
    private static final MercatorProjection WORLD_POINT = new MercatorProjection(1);
    private static final int DEFAULT_GRID_SIZE = 100;

    private final Collection<AlgorithmItem> items = new LinkedHashSet<AlgorithmItem>();
    private final PointQuadTree<AlgorithmItem> quadTree = new PointQuadTree<AlgorithmItem>(0, 1, 0, 1);

    private int gridSize = DEFAULT_GRID_SIZE;

    /**
     * Returns a square of side r centred on p, not a radius: for p = (0.5, 0.5) and r = 0.1 the
     * bounds run from 0.45 to 0.55 on each axis.
     */
    private Bounds createBounds(Point p, double r) {
        return new Bounds(p.x - r / 2, p.x + r / 2, p.y - r / 2, p.y + r / 2);
    }

    private double distanceSquared(Point one, Point two) {
        return (one.x - two.x) * (one.x - two.x) + (one.y - two.y) * (one.y - two.y);
    }

    @Override
    public Collection<ClusterItem> getItems() {
        final Set<ClusterItem> mapItems = new LinkedHashSet<ClusterItem>();
        synchronized (quadTree) {
            for (AlgorithmItem m : items) {
                mapItems.add(m.clusterItem);
            }
        }
        return mapItems;
    }

    @Override
    public Set<? extends MapCluster> getClusters(final float zoom) {

        // Converts the grid size to world units for the truncated zoom: at zoom 10 this is 100 /
        // (1024 × 256) ≈ 0.00038, and each further zoom step halves it.
        final double r = gridSize / (Math.pow(2, (int) zoom) * 256D);
        final Set<AlgorithmItem> handledItems = new HashSet<AlgorithmItem>();
        final Set<MapCluster> clusters = new HashSet<MapCluster>();
        final Map<AlgorithmItem, Double> minDistance = new HashMap<AlgorithmItem, Double>();
        final Map<AlgorithmItem, StaticCluster> itemToCluster = new HashMap<AlgorithmItem, StaticCluster>();

        synchronized (quadTree) {
            for (AlgorithmItem item : getItemsToCluster(quadTree, zoom)) {
                if (handledItems.contains(item)) continue;
                final Bounds searchBounds =
                        createBounds(item.getPoint(), r);
                final Collection<AlgorithmItem> nearbyItems = quadTree.search(searchBounds);
                // The seed sits at the centre of its own search square, so a size of one means no
                // neighbours. The item then stands as its own one-item cluster with distance 0,
                // which no later seed can beat.
                if (nearbyItems.size() == 1) {
                    clusters.add(item);
                    handledItems.add(item);
                    minDistance.put(item, 0D);
                    continue;
                }
                final StaticCluster cluster = new StaticCluster(item.clusterItem.getPosition());
                clusters.add(cluster);

                for (AlgorithmItem clusterItem : nearbyItems) {
                    final Double existDistance = minDistance.get(clusterItem);
                    final double distance =
                            distanceSquared(clusterItem.getPoint(), item.getPoint());
                    if (existDistance != null) {
                        // Item already belongs to another cluster. Check if it's
                        // closer to this cluster.
                        if (existDistance < distance) continue;
                        // Reached when this seed is as close or closer, for example 0.04 now
                        // against 0.09 before. Ties also move the item. It leaves its old cluster
                        // first, so it is counted only once.
                        itemToCluster.get(clusterItem).removeItem(clusterItem.clusterItem);
                    }
                    minDistance.put(clusterItem, distance);
                    cluster.addItem(clusterItem.clusterItem);
                    itemToCluster.put(clusterItem, cluster);
                }
                // Marks every neighbour handled, including those that stayed with a nearer earlier
                // cluster, so none of them seeds a cluster later.
                handledItems.addAll(nearbyItems);
            }
        }
        return clusters;
    }

    @Override
    public boolean addItem(ClusterItem clusterItem) {
        final AlgorithmItem item = new AlgorithmItem(clusterItem);
        synchronized (quadTree) {
            // Equality follows the wrapped ClusterItem, so re-adding an item returns false and no
            // second copy enters the quadtree.
            final boolean result = items.add(item);
            if (result) {
                quadTree.add(item);
            }
            return result;
        }
    }

    @Override
    public void clear() {
        synchronized (quadTree) {
            items.clear();
            quadTree.clear();
        }
    }

    @Override
    public int getGridSize() {
        return gridSize;
    }

    /**
     * The default seeds every item whatever the zoom; an override can limit the seeds while
     * searches still cover the whole tree.
     */
    protected Collection<AlgorithmItem> getItemsToCluster(PointQuadTree<AlgorithmItem> quadTree, float zoom) {
        return items;
    }

    /**
     * One ClusterItem with its cached position and projected point; it doubles as a one-item
     * cluster that getClusters can return directly.
     */
    protected static class AlgorithmItem implements PointQuadTree.Item, MapCluster {
        private final ClusterItem clusterItem;
        private final LatLng position;
        private final Point point;
        private Set<ClusterItem> items;

        private AlgorithmItem(ClusterItem item) {
            this.clusterItem = item;
            this.position = item.getPosition();
            this.point = WORLD_POINT.fromLatLng(position);
            this.items = Collections.singleton(item);
        }

        @Override
        public int getSize() {
            return 1;
        }

        @Override
        public Point getPoint() {
            return point;
        }

        @Override
        public Set<ClusterItem> getItems() {
            return items;
        }

        /**
         * Equal and hash-equal whenever the wrapped items are, which lets items and handledItems
         * reject a second wrapper for the same ClusterItem.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof AlgorithmItem)) return false;
            AlgorithmItem that = (AlgorithmItem) other;
            return that.clusterItem.equals(this.clusterItem);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public int hashCode() {
            return clusterItem.hashCode();
        }
    }
}
