package geo;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import com.google.android.gms.maps.model.LatLng;

/**
 * Spherical geometry helpers on a mean-radius Earth model (6 371 009 m).
 */
public abstract class SphericalGeo {
    /**
     * Central angle in radians between two points. Multiply by a radius to get arc length.
     */
    static double angularDistance(LatLng from, LatLng to) {
        return greatCircleAngle(
                Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude)
        );
    }

    public static double distanceMeters(LatLng from, LatLng to) {
        // One radian of arc is 6 371 009 m, so one degree of arc is about 111 195 m.
        return angularDistance(from, to) * 6.371009E06;
    }

    /**
     * Calculates initial bearing between two points on a sphere.
     *
     * @return initial bearing between the two points, in degrees within [-180, 180)
     */
    public static double initialBearing(LatLng from, LatLng to) {
        double φ1 = Math.toRadians(from.latitude);
        double φ2 = Math.toRadians(to.latitude);
        double λ1 = Math.toRadians(from.longitude);
        double λ2 = Math.toRadians(to.longitude);

        double y = Math.sin(λ2 - λ1) * Math.cos(φ2);
        double x = Math.cos(φ1) * Math.sin(φ2) - Math.sin(φ1) * Math.cos(φ2) * Math.cos(λ2 - λ1);
        // atan2 returns (-180, 180] degrees. The wrap turns exactly 180 into -180 to keep the
        // documented [-180, 180).
        double degrees = Math.toDegrees(Math.atan2(y, x));

        return GeoMath.wrapToRange(degrees, -180, 180);
    }

    /**
     * Calculates destination point given a starting [latLng], an additional [distance] in meters,
     * and a specific [bearing] in degrees. Bearing can be obtained from [initialBearing].
     *
     * @return [LatLng] with destination
     */
    public static LatLng destination(LatLng latLng, double distance, double bearing) {
        // Angular distance in radians, e.g. 1000 m gives about 1.57e-4 rad.
        double delta = distance / 6.371009E06;
        double θ = Math.toRadians(bearing);

        double φ1 = Math.toRadians(latLng.latitude);
        double λ1 = Math.toRadians(latLng.longitude);
        double sinφ1 = Math.sin(φ1);
        double cosφ1 = cos(φ1);
        double sinδ = sin(delta);
        double cosδ = cos(delta);

        double sinφ2 = sinφ1 * cosδ + cosφ1 * sinδ * cos(θ);
        double φ2 = asin(sinφ2);

        double y = sinδ * cosφ1 * sin(θ);
        double x = cosδ - sinφ1 * sinφ2;
        // λ2 is not wrapped here and can pass ±π when the path crosses the antimeridian.
        double λ2 = λ1 + atan2(y, x);

        return new LatLng(Math.toDegrees(φ2), Math.toDegrees(λ2));
    }

    /**
     * All four arguments are in radians.
     */
    private static double greatCircleAngle(
            double φ1, double λ1,
            double φ2, double λ2
    ) {
        // The sign of Δλ is irrelevant because haversin is even.
        double Δλ = λ1 - λ2;
        double h = GeoMath.haversine(φ1, φ2, Δλ);
        return GeoMath.centralAngle(h);
    }

}
