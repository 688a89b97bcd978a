package app.common;

import android.location.Location;

/**
 * Distances between coordinates on the WGS84 ellipsoid.
 */
public class GeoUtils {

    /**
     * Distance in kilometres between two points given in degrees.
     */
    public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0] / 1000d;
    }
}
