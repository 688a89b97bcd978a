package app.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Remembers the last camera and map type of the maps, so the next map opens where the user left
 * off.
 */
public class CameraPositionStore {

    private static final String PREFS_NAME = "map_camera_position";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ZOOM = "zoom";
    private static final String KEY_TILT = "tilt";
    private static final String KEY_BEARING = "bearing";
    private static final String KEY_MAP_TYPE = "map_type";

    private final SharedPreferences preferences;

    public CameraPositionStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the map's current camera and map type. A map without a camera is not stored.
     */
    public void save(GoogleMap googleMap) {
        CameraPosition position = googleMap.getCameraPosition();
        if (position == null || position.target == null) {
            return;
        }
        preferences.edit()
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(position.target.latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(position.target.longitude))
                .putFloat(KEY_ZOOM, position.zoom)
                .putFloat(KEY_TILT, position.tilt)
                .putFloat(KEY_BEARING, position.bearing)
                .putInt(KEY_MAP_TYPE, googleMap.getMapType())
                .apply();
    }

    /**
     * @return the stored camera, or null when none has been stored yet.
     */
    public CameraPosition getCameraPosition() {
        if (!preferences.contains(KEY_LATITUDE) || !preferences.contains(KEY_LONGITUDE)) {
            return null;
        }
        LatLng target = new LatLng(
                Double.longBitsToDouble(preferences.getLong(KEY_LATITUDE, 0L)),
                Double.longBitsToDouble(preferences.getLong(KEY_LONGITUDE, 0L)));
        return new CameraPosition.Builder()
                .target(target)
                .zoom(preferences.getFloat(KEY_ZOOM, 0f))
                .tilt(preferences.getFloat(KEY_TILT, 0f))
                .bearing(preferences.getFloat(KEY_BEARING, 0f))
                .build();
    }

    /**
     * @return the stored map type, or the normal map when none has been stored.
     */
    public int getMapType() {
        return preferences.getInt(KEY_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
    }
}
