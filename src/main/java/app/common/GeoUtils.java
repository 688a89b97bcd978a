package app.common;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Distances, bearings and map helpers on the WGS84 ellipsoid. Distances are in kilometres.
 */
public class GeoUtils {

    /**
     * Camera used while no location is known: the whole of Finland.
     */
    private static final LatLng DEFAULT_TARGET = new LatLng(64.5, 26.0);
    private static final float DEFAULT_ZOOM = 4.5f;

    /**
     * Metres per pixel at zoom 0 on the equator, for 256 pixel map tiles.
     */
    private static final double METRES_PER_PIXEL_AT_ZOOM_0 = 156543.03392;

    /**
     * Distance in kilometres between two points given in degrees.
     */
    public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0] / 1000d;
    }

    /**
     * Distance in kilometres between two map points.
     */
    public static double distanceBetween(LatLng start, LatLng end) {
        return distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    /**
     * Distance in kilometres between two locations.
     */
    public static double distanceBetween(Location start, Location end) {
        return start.distanceTo(end) / 1000d;
    }

    /**
     * Initial bearing from start to end in degrees east of true north, -180 to 180.
     */
    public static double bearing(Location start, Location end) {
        return start.bearingTo(end);
    }

    public static CameraUpdate cameraUpdateFor(Location location, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
    }

    public static CameraUpdate defaultCameraUpdate() {
        return CameraUpdateFactory.newLatLngZoom(DEFAULT_TARGET, DEFAULT_ZOOM);
    }

    /**
     * Zoom at which the line from tee to basket takes about two thirds of a map of the given
     * height in pixels. Zoom stays between 3 and 20.
     */
    public static float zoomForBounds(LatLng tee, LatLng basket, int mapHeight) {
        double metres = distanceBetween(tee, basket) * 1000d;
        if (metres <= 0 || mapHeight <= 0) {
            return 18f;
        }
        double latitude = Math.toRadians((tee.latitude + basket.latitude) / 2d);
        double metresPerPixel = metres / (mapHeight * 2d / 3d);
        double zoom = Math.log(METRES_PER_PIXEL_AT_ZOOM_0 * Math.cos(latitude) / metresPerPixel) / Math.log(2);
        return (float) Math.max(3d, Math.min(20d, zoom));
    }

    /**
     * Straight route from start to end, drawn with the given width and colour ("#RRGGBB").
     */
    public static PolylineOptions buildRoute(LatLng start, LatLng end, int width, String color) {
        return new PolylineOptions().add(start, end).width(width).color(Color.parseColor(color));
    }

    /**
     * Outline of a fairway from tee to basket.
     */
    public static PolylineOptions outlineLine(LatLng tee, LatLng basket, int width, String color) {
        return buildRoute(tee, basket, width, color);
    }

    /**
     * Connecting line, such as the walk from the previous basket to the next tee, drawn above the
     * fairway outlines at the given z-index.
     */
    public static PolylineOptions colorLine(LatLng start, LatLng end, double zIndex, int width, String color) {
        return buildRoute(start, end, width, color).zIndex((float) zIndex);
    }
}
