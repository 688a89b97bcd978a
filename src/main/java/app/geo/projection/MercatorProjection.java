/*
 * Converts between latitude/longitude and Web Mercator world coordinates on a square of side
 * worldSize. x grows east and y grows south from the top-left corner. The two methods are inverses
 * of each other.
 */
package app.geo.projection;

import com.google.maps.android.geometry.Point;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection {
    final double worldSize;

    public MercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    public LatLng toLatLng(Point worldSpacePoint) {
        double x = worldSpacePoint.x / this.worldSize - 0.5D;
        double lng = x * 360.0D;
        //2pi = 360
        //x = (0..1) -> ((0..1)-0.5)*(2pi) = -pi..pi
        double latRadian = (0.5D - (worldSpacePoint.y / this.worldSize)) * 2.0D * Math.PI;
        // Inverse of the Mercator stretch; for example, y equal to worldSize/2 gives latRadian 0,
        // atan(1) is 45 degrees, and lat becomes 90 - 90 = 0.
        double lat = 90.0D - 2.0D * Math.toDegrees(Math.atan(Math.exp(-latRadian)));
        return new LatLng(lat, lng);
    }

    public PixelPoint fromLatLng(LatLng latLng) {
        double x = latLng.longitude / 360.0D + 0.5D;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5D * Math.log((1.0D + siny) / (1.0D - siny)) / -(2.0D * Math.PI) + 0.5D;
        return new PixelPoint(x * this.worldSize, y * this.worldSize);
    }

}
