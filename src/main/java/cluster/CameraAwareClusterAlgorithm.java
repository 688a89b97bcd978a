package cluster;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Clustering algorithm with awareness of current camera position.
 *
 */
public interface CameraAwareClusterAlgorithm extends ClusterAlgorithm {
    /**
     * Returns true if the algorithm relies on camera change updates.
     */
    boolean requiresCameraUpdates();

    /**
     * Called when the camera position is changed.
     */
    void onCameraChange(CameraPosition pos);
}
