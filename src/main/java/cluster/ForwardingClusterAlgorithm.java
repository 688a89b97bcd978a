/*
 * Passes every ClusterAlgorithm call straight to a wrapped algorithm and adds the camera-aware
 * interface as a no-op: it reports that it needs no camera updates and ignores camera changes. Its
 * lock and unlock come from LockingClusterAlgorithm and hold this wrapper's own lock, not the
 * delegate's.
 */
package cluster;

import com.google.android.gms.maps.model.CameraPosition;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public class ForwardingClusterAlgorithm extends LockingClusterAlgorithm
        implements CameraAwareClusterAlgorithm {

    private ClusterAlgorithm delegate;

    public ForwardingClusterAlgorithm(ClusterAlgorithm delegate) {
        this.delegate = delegate;
    }

    @Override
    public Collection<ClusterItem> getItems() {
        return delegate.getItems();
    }

    @Override
    public Set<? extends MapCluster> getClusters(float zoom) {
        return delegate.getClusters(zoom);
    }

    @Override
    public boolean addItem(ClusterItem item) {
        return delegate.addItem(item);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public int getGridSize() {
        return delegate.getGridSize();
    }

    @Override
    public boolean requiresCameraUpdates() {
        // Returning false matches onCameraChange doing nothing here.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        // Do nothing.
    }

}
