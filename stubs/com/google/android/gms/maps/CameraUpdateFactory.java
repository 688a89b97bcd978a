// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps): camera moves;
// a bounds move picks the largest zoom at which the bounds fit in the map, less the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height, density) -> {
            double west = Projection.worldX(bounds.southwest.longitude);
            double spanX = Projection.worldX(bounds.northeast.longitude) - west;
            if (spanX < 0) {
                spanX += 1.0;
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double spanY = Projection.worldY(bounds.southwest.latitude) - north;
            double room = Math.min(Math.max(1, width - 2 * padding) / Math.max(spanX, 1e-12),
                    Math.max(1, height - 2 * padding) / Math.max(spanY, 1e-12));
            float zoom = (float) (Math.log(room / (256.0 * density)) / Math.log(2.0));
            LatLng center = new LatLng(Projection.latitude(north + spanY / 2.0), Projection.longitude(west + spanX / 2.0));
            return new CameraPosition(center, zoom, 0f, 0f);
        });
    }
}
