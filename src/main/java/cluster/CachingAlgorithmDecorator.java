/*
 * Memoises another ClusterAlgorithm's cluster sets per whole zoom level in a small LRU cache.
 * getClusters serves the truncated zoom from the cache or the delegate, then queues background
 * tasks that fill the levels just above and below it. Both paths load through getClustersForZoom.
 * A successful addItem or any clear empties the cache, so later queries are recomputed from the
 * delegate's new contents.
 */
package cluster;

import androidx.collection.LruCache;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches the clusters per zoom level and prefetches clusters one zoom level
 * above and below the requested zoom level.
 *
 */

public class CachingAlgorithmDecorator extends LockingClusterAlgorithm {
    private final ClusterAlgorithm delegate;

    /**
     * LruCache counts each entry as one, so at most five zoom levels are held; the least recently
     * used level is evicted when a sixth arrives.
     */
    private final LruCache<Integer, Set<? extends MapCluster>> cache =
            new LruCache<Integer, Set<? extends MapCluster>>(5);

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final Executor executor = Executors.newCachedThreadPool();

    public CachingAlgorithmDecorator(ClusterAlgorithm algorithm) {
        delegate = algorithm;
    }

    private void clearCache() {
        lock.writeLock().lock();
        try {
            cache.evictAll();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Checks the cache under the read lock first. On a miss it takes the write lock and checks
     * again, because another thread may have filled the level in between. Only then does it ask
     * the delegate, so concurrent misses for one zoom compute it once.
     */
    private Set<? extends MapCluster> getClustersForZoom(int zoom) {
        Set<? extends MapCluster> clusters;
        lock.readLock().lock();
        clusters = cache.get(zoom);
        lock.readLock().unlock();
        if (clusters == null) {
            lock.writeLock().lock();
            clusters = cache.get(zoom);
            if (clusters == null) {
                clusters = delegate.getClusters(zoom);
                cache.put(zoom, clusters);
            }
            lock.writeLock().unlock();
        }
        return clusters;
    }

    @Override
    public Collection<ClusterItem> getItems() {
        return delegate.getItems();
    }

    @Override
    public Set<? extends MapCluster> getClusters(float zoom) {
        // Casting truncates toward zero, so 12.7 and 12.2 both use key 12, and the prefetch then
        // targets 13 and 11.
        final int discreteZoom = (int) zoom;

        Set<? extends MapCluster> clusters = getClustersForZoom(discreteZoom);

        // Prefetch the neighbouring zoom levels in the background
        if (cache.get(discreteZoom + 1) == null) {
            executor.execute(new PrefetchTask(discreteZoom + 1));
        }

        if (cache.get(discreteZoom - 1) == null) {
            executor.execute(new PrefetchTask(discreteZoom - 1));
        }

        return clusters;
    }

    @Override
    public boolean addItem(ClusterItem item) {
        boolean result = delegate.addItem(item);
        if (result) {
            clearCache();
        }
        return result;
    }

    @Override
    public void clear() {
        delegate.clear();
        clearCache();
    }

    @Override
    public int getGridSize() {
        return delegate.getGridSize();
    }

    private class PrefetchTask implements Runnable {
        private final int zoom;

        public PrefetchTask(int zoom) {
            this.zoom = zoom;
        }

        @Override
        public void run() {
            try {
                // Waits 500 to 999 ms before loading; an interrupt only cuts the wait short and
                // the load still runs.
                Thread.sleep(500 + (int) (Math.random() * 500));
            } catch (InterruptedException e) {
                // ignore
            }
            getClustersForZoom(zoom);
        }
    }
}
