package app.geo.projection;

import com.google.maps.android.geometry.Point;

/**
 * Marks a Point returned by MercatorProjection.fromLatLng and adds no state.
 */
public class PixelPoint extends Point {

    public PixelPoint(double x, double y) {
        super(x, y);
    }

}
