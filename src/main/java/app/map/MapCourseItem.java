package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One course location on the course map. All courses at the same point share one item, so items
 * are equal by position.
 */
public class MapCourseItem implements ClusterItem {

    private final LatLng position;

    public MapCourseItem(LatLng position) {
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    /**
     * The marker shows no info window, so there is no title.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Null keeps the default drawing order.
     */
    @Override
    public Float getZIndex() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MapCourseItem)) return false;
        MapCourseItem that = (MapCourseItem) other;
        return position != null ? position.equals(that.position) : that.position == null;
    }

    @Override
    public int hashCode() {
        return position != null ? position.hashCode() : 0;
    }
}
