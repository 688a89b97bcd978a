package app.geo.projection;

import geometry.WorldPoint;

/**
 * Marks a WorldPoint returned by MercatorProjection.fromLatLng and adds no state.
 */
public class PixelPoint extends WorldPoint {

    public PixelPoint(double x, double y) {
        super(x, y);
    }

}
