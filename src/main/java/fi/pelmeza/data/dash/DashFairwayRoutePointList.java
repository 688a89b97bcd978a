/*
 * Groups the route points of one fairway under that fairway's id.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class DashFairwayRoutePointList implements Serializable {
    private int fairway_id;
    private List<DashFairwayRoutePoints> route_points;

    public int getFairway_id() {
        return fairway_id;
    }

    /**
     * These accessors use the singular name route_point, while the field is route_points. Mapping
     * by accessor name and mapping by field name therefore give different keys.
     */
    public List<DashFairwayRoutePoints> getRoute_point() {
        return route_points;
    }

    public void setFairway_id(int fairway_id) {
        this.fairway_id = fairway_id;
    }

    public void setRoute_point(List<DashFairwayRoutePoints> route_points) {
        this.route_points = route_points;
    }
}
