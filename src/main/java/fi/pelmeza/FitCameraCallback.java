/*
 * Animation callback that, when a camera animation finishes, asks the owning VirtualMapActivity to
 * redraw its marker icons at the new zoom; cancelling does nothing.
 */
package fi.pelmeza;

import com.google.android.gms.maps.GoogleMap;

class FitCameraCallback implements GoogleMap.CancelableCallback {
    final VirtualMapActivity activity;

    FitCameraCallback(VirtualMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        // Make sure markers are drawn with correct sizes
        activity.refreshMarkerIcons();
    }
}
