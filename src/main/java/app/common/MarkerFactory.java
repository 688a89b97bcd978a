/*
 * Builds Google Maps markers, icons and polylines for a virtual course map from VirtualMapItem tee
 * and basket points. Icon and text sizes grow linearly with zoom between 17 and 20 and are fixed
 * outside that range. Each marker carries its sequence number as its tag and a fixed z-index,
 * which puts the start icon above the hole number and the number above the tee flag. hasVirtualMap
 * and isVirtualMapEnabled decide whether the feature is shown, from the course layout flag, the
 * admin flag and a remote config key.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import app.course.CourseLayoutRepository;
import app.prefs.UserSession;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.VirtualMapItem;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import geo.SphericalGeo;
import fi.pelmeza.data.firebase.RemoteConfigItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class MarkerFactory {

    /**
     * The start icon sits on the basket point, centred on its anchor.
     */
    public static Marker addStartMarker(Context context, GoogleMap googleMap, float zoom, Integer sequence, VirtualMapItem item) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .icon(createStartIcon(context, zoom))
                .position(item.getBasket())
                .anchor(0.5F, 0.5F));
        if (marker != null) {
            marker.setZIndex(3L);
            marker.setTag(sequence);
        }
        return marker;
    }

    /**
     * Draws the tee-to-basket line, and when a center point is given also a line from it to the
     * tee.
     */
    public static void drawPolylines(GoogleMap googleMap, VirtualMapItem item, LatLng center) {
        googleMap.addPolyline(
                GeoUtils.outlineLine(
                        item.getTee(), item.getBasket(),
                        10, "#FFFFFF"
                )
        );
        if(center!=null){
            googleMap.addPolyline(
                    GeoUtils.colorLine(
                            center, item.getTee(), 10.0,
                            10, "#e6e6e6"
                    )
            );
        }
    }

    /**
     * Flat marker, so it turns with the map, rotated by the initial bearing from basket to tee.
     */
    public static Marker addTeeMarker(Context context, GoogleMap googleMap, float zoom, Integer sequence, VirtualMapItem item) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(item.getTee())
                .icon(createFlagIcon(context, zoom))
                .anchor(0.5f, 0.5f)
                .rotation((float) SphericalGeo.initialBearing(item.getBasket(), item.getTee()))
                .flat(true));
        if (marker != null) {
            marker.setZIndex(1L);
            marker.setTag(sequence);
        }
        return marker;
    }

    /**
     * Drawn at the same tee position as the flag, above it by z-index.
     */
    public static Marker addHoleMarker(GoogleMap googleMap, float zoom, Integer sequence, VirtualMapItem item) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(item.getTee())
                .icon(createNumberIcon(zoom, sequence))
                .anchor(0.5f, 0.5f));
        if (marker != null) {
            marker.setZIndex(2L);
            marker.setTag(sequence);
        }
        return marker;
    }

    public static BitmapDescriptor createStartIcon(Context context, float zoom) {
        // Get drawable
        BitmapDrawable bitmapdraw = ImageLoader.loadDrawable(context, R.drawable.marker_tee);
        Bitmap bitmap = bitmapdraw.getBitmap();

        // Resize icon to the zoom-dependent size
        int iconWidth = iconSizeFor(zoom);
        int iconHeight = iconWidth;
        Bitmap smallMarker = ImageLoader.scaleBitmap(bitmap, iconWidth, iconHeight);

        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    /**
     * Rounds zoom to one decimal, then maps 17 to 45 px and 20 to 200 px; for example, 18.5 gives
     * 45 + (int)(1.5 * 155 / 3) = 45 + 77 = 122.
     */
    public static int iconSizeFor(float zoom) {
        int output;
        float zoomF = roundScale(zoom, 1).floatValue();
        if (zoomF <= 17f) {
            output = 45;
        } else if (zoomF >= 20f) {
            output = 200;
        } else {
            output = (int) ((zoomF - 17f) * 155f / 3f) + 45;
        }
        return output;
    }

    /**
     * Draws the number in black on a transparent 100x100 bitmap, centred both ways.
     */
    public static BitmapDescriptor createNumberIcon(float zoom, int sequence) {
        int size = 100;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSizeFor(zoom));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        String text = Integer.toString(sequence);
        float x = size / 2.0f;
        // Puts the baseline so the text box is centred: half the text height above the middle,
        // minus ascent, which is negative.
        float y = size / 2.0f - (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2
                - paint.getFontMetrics().ascent;
        canvas.drawText(text, x, y, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static BitmapDescriptor createFlagIcon(Context context, float zoom) {
        // Get drawable
        BitmapDrawable bitmapdraw = ImageLoader.loadDrawable(context, R.drawable.flag);
        Bitmap bitmap = bitmapdraw.getBitmap();

        // Resize icon to the zoom-dependent size
        int iconWidth = iconSizeFor(zoom);
        int iconHeight = iconWidth;
        Bitmap smallMarker = ImageLoader.scaleBitmap(bitmap, iconWidth, iconHeight);

        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    /**
     * Same zoom mapping as iconSizeFor, from 25 px to 110; for example, 18.5 gives 25 + (int)(1.5
     * * 85 / 3) = 25 + 42 = 67.
     */
    public static int textSizeFor(float zoom) {
        int output;
        float zoomF = roundScale(zoom, 1).floatValue();
        if (zoomF <= 17f) {
            output = 25;
        } else if (zoomF >= 20f) {
            output = 110;
        } else {
            output = (int) ((zoomF - 17f) * 85f / 3f) + 25;
        }
        return output;
    }

    public static BigDecimal roundScale(float value, int scale) {
        // Going through Float.toString rounds the printed decimal, so 18.45f becomes 18.5 rather
        // than being rounded from its binary value.
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP);
    }

    public static boolean hasVirtualMap(Context context, long layoutId) {
        // A layoutId of -1 or a null context means no virtual map.
        if(context!=null && layoutId!=-1){
            CourseLayoutRepository repository = new CourseLayoutRepository(context);
            NewCourseLayoutBox courseLayout = repository.getById(layoutId);
            if(courseLayout==null)return false;
            // The layout must exist and be flagged as having a virtual map before the global
            // switch is checked.
            if(!courseLayout.isMeta_virtual_map_available())return false;
            return isVirtualMapEnabled(context);
        }
        return false;
    }
    public static boolean isVirtualMapEnabled(Context context) {
        if(context==null) return false;
        // Admins always see the virtual map, whatever the remote config says.
        if(UserSession.getInstance(context).isAdmin()) return true;
        // The application context must be an UpsiApplication, or this cast throws
        // ClassCastException.
        UpsiApplication app = (UpsiApplication) context.getApplicationContext();
        RemoteConfigItem virtual_map = app.getRemoteConfigWithKey("show_virtual_map");
        return virtual_map != null && virtual_map.asBoolean();
    }
}
