// Stand-in for com.google.android.gms.maps.Projection (play-services-maps): screen points and the
// visible region around the camera, in Web Mercator (256 dp world at zoom 0, north up).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int widthPx;
    private final int heightPx;
    private final float density;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.density = density;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSizePx(camera.zoom, density);
        double dx = worldX(location.longitude) - worldX(camera.target.longitude);
        dx -= Math.floor(dx + 0.5);
        double dy = worldY(location.latitude) - worldY(camera.target.latitude);
        return new Point((int) Math.round(widthPx / 2.0 + dx * world), (int) Math.round(heightPx / 2.0 + dy * world));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSizePx(camera.zoom, density);
        double x = worldX(camera.target.longitude) + (point.x - widthPx / 2.0) / world;
        double y = worldY(camera.target.latitude) + (point.y - heightPx / 2.0) / world;
        return new LatLng(latitude(Math.max(0.0, Math.min(1.0, y))), longitude(x));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, heightPx));
        LatLng northeast = fromScreenLocation(new Point(widthPx, 0));
        if (widthPx >= worldSizePx(camera.zoom, density)) {
            southwest = new LatLng(southwest.latitude, -180.0);
            northeast = new LatLng(northeast.latitude, 179.999999);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    static double worldSizePx(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** 0 at 180 W, 1 at 180 E. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the top of the Mercator world, 1 at the bottom. */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double longitude(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * worldY))));
    }
}
