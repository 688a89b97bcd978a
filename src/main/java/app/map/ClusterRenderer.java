package app.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import cluster.MapCluster;

import fi.pelmeza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws the clusters of a CourseMapController: a course pin for a single location, the selected
 * pin for the controller's selected item, and a round badge with the count for a group.
 */
public class ClusterRenderer {

    private final Activity activity;
    private final GoogleMap googleMap;
    private final CourseMapController controller;
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Integer, BitmapDescriptor> badgeIcons = new HashMap<>();

    public ClusterRenderer(Activity activity, GoogleMap googleMap, CourseMapController controller) {
        this.activity = activity;
        this.googleMap = googleMap;
        this.controller = controller;
    }

    /**
     * Replaces every marker drawn before with one marker per cluster. Each marker carries its
     * cluster as tag.
     */
    void onClustersChanged(Set<? extends MapCluster> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        MapCourseItem selected = controller.getSelectedItem();
        for (MapCluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
            if (cluster.getSize() > 1) {
                options.icon(badgeIcon(cluster.getSize())).anchor(0.5f, 0.5f);
            } else {
                options.icon(pinIcon(isSelected(cluster, selected))).anchor(0.5f, 1f);
            }
            Marker marker = googleMap.addMarker(options);
            if (marker != null) {
                marker.setTag(cluster);
                markers.add(marker);
            }
        }
    }

    /**
     * Swaps the pin icons so that only the selected location shows the selected pin.
     */
    void onSelectionChanged(MapCourseItem selected) {
        for (Marker marker : markers) {
            MapCluster cluster = getCluster(marker);
            if (cluster != null && cluster.getSize() == 1) {
                boolean isSelected = isSelected(cluster, selected);
                marker.setIcon(pinIcon(isSelected));
                marker.setZIndex(isSelected ? 1f : 0f);
            }
        }
    }

    /**
     * @return the cluster a marker of this renderer stands for, or null for other markers.
     */
    MapCluster getCluster(Marker marker) {
        Object tag = marker.getTag();
        return tag instanceof MapCluster && markers.contains(marker) ? (MapCluster) tag : null;
    }

    private static boolean isSelected(MapCluster cluster, MapCourseItem selected) {
        if (selected == null) {
            return false;
        }
        for (ClusterItem item : cluster.getItems()) {
            if (selected.equals(item)) {
                return true;
            }
        }
        return false;
    }

    private BitmapDescriptor pinIcon(boolean selected) {
        return BitmapDescriptorFactory.fromResource(selected ? R.drawable.marker_selected : R.drawable.marker);
    }

    /**
     * A filled circle in the primary colour with the count in white, sized to fit the digits.
     */
    private BitmapDescriptor badgeIcon(int count) {
        BitmapDescriptor icon = badgeIcons.get(count);
        if (icon != null) {
            return icon;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        String text = String.valueOf(count);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setFakeBoldText(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int size = (int) Math.max(36 * density, bounds.width() + 16 * density);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);
        canvas.drawText(text, (size - bounds.width()) / 2f - bounds.left, (size + bounds.height()) / 2f - bounds.bottom, textPaint);

        icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        badgeIcons.put(count, icon);
        return icon;
    }
}
