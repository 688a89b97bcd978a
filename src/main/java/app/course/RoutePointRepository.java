/*
 * Reads and writes per-fairway route points, keyed by the fairway's GId and by a type string
 * holding a PointType name such as TEE or BASKET. A fairway counts as mapped when it has both a
 * tee point and a basket point. The count, completeness and map-item methods all rest on that
 * test, with two queries per fairway. updateRoutePoints copies server points into the box,
 * upserting by fairway and type, and deletes the local points of any layout fairway for which the
 * server sends none. Layouts are loaded through CourseLayoutRepository by their GId.
 */
package app.course;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.PointType;
import fi.pelmeza.data.VirtualMapItem;
import fi.pelmeza.data.dash.DashFairwayRoutePointList;
import fi.pelmeza.data.dash.DashFairwayRoutePoints;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.RoutePointBox;
import fi.pelmeza.data.objectbox.RoutePointBox_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePointRepository {

    private Context context;
    private BoxStore boxStore;
    private Box<RoutePointBox> routePointBox;
    private CourseLayoutRepository courseLayoutRepo;

    public RoutePointRepository(Context context) {
        this.context = context;
        // The layout repository is created before the box check. As in the other repositories, a
        // missing BoxStore ends construction with a RuntimeException.
        courseLayoutRepo = new CourseLayoutRepository(context);

        boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();

        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - RoutePointBox");
        }

        routePointBox = boxStore.boxFor(RoutePointBox.class);
    }

    public LatLng getBasketLatLng(FairwayBox fairway) {

        // The type is matched case-sensitively against the enum name; the method returns null when
        // no basket point is stored for the fairway's GId.
        RoutePointBox basket = routePointBox.query()
        .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
        .equal(RoutePointBox_.type, PointType.BASKET.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        .findFirst();

        if (basket != null) {
            return basket.getLatLng();
        }

        return null;
    }

    public LatLng getTeeLatLng(FairwayBox fairway) {

        RoutePointBox tee = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
                .equal(RoutePointBox_.type, PointType.TEE.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        if (tee != null) {
            return tee.getLatLng();
        }

        return null;
    }

    /**
     * Returns null for a null layout, otherwise the number of fairways with both points. For
     * example, 18 fairways with 15 fully mapped gives 15.
     */
    public Integer countFairwaysWithRoutePoints(NewCourseLayoutBox courseLayout) {

        if(courseLayout == null ) {
            return null;
        }

        int n = 0;
        for (FairwayBox fairway : courseLayout.getFairways()) {
            if (hasTeeAndBasket(fairway)) {
                n++;
            }
        }
        return n;
    }

    /**
     * True when at least one fairway of the layout with this GId has both a tee and a basket
     * stored.
     */
    public boolean hasPoints(Integer courseLayoutGId) {
        Integer count = countFairwaysWithRoutePoints(new CourseLayoutRepository(context).findById(courseLayoutGId));
        return count != null && count > 0;
    }

    /**
     * Keyed by fairway number. Fairways lacking a tee or a basket are left out, and when two
     * fairways share a number, only the later one is kept.
     */
    public Map<Integer, VirtualMapItem> getVirtualMapItems(NewCourseLayoutBox courseLayout) {

        Map<Integer, VirtualMapItem> virtualMapItems = new HashMap<>();

        if (courseLayout != null && courseLayout.getFairways() != null && courseLayout.getFairways().size() > 0) {

            VirtualMapItem vMap;
            for (FairwayBox fairway : courseLayout.getFairways()) {

                vMap = buildVirtualMapItem(fairway);

                if (vMap != null) {
                    virtualMapItems.put(fairway.getNumber(), vMap);
                }
            }
        }
        return virtualMapItems;
    }

    /**
     * Returns null unless both points exist; when several points share a fairway and type,
     * findFirst picks one of them.
     */
    public VirtualMapItem buildVirtualMapItem(FairwayBox fairway) {

        RoutePointBox tee = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
                .equal(RoutePointBox_.type, PointType.TEE.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        RoutePointBox basket = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
                .equal(RoutePointBox_.type, PointType.BASKET.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        if (tee != null && basket != null) {
            return new VirtualMapItem(fairway, tee, basket);
        }

        return null;
    }

    /**
     * False when the layout is not stored. A layout with an empty fairway list counts as complete,
     * because the loop never runs.
     */
    public boolean isCourseComplete(int courseLayoutGId) {

        CourseLayoutRepository courseLayoutRepo = new CourseLayoutRepository(context);
        NewCourseLayoutBox courseLayout = courseLayoutRepo.findById(courseLayoutGId);

        if (courseLayout == null) {
            return false;
        }

        boolean isComplete = true;

        for (FairwayBox fairway : courseLayout.getFairways()) {
            if (!hasTeeAndBasket(fairway)) {
                isComplete = false;
                break;
            }
        }

        return isComplete;
    }

    public boolean hasTeeAndBasket(FairwayBox fairway) {

        RoutePointBox tee = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
                .equal(RoutePointBox_.type, PointType.TEE.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        RoutePointBox basket = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairway.GId)
                .and()
                .equal(RoutePointBox_.type, PointType.BASKET.name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();

        if (tee != null && basket != null) {
            return true;
        }
        return false;
    }

    public void clearAll() {
        routePointBox.removeAll();
    }

    /**
     * Removes every point of the fairway, whatever its type.
     */
    public void deleteByFairwayGId(int fairwayGId) {

        List<RoutePointBox> routePoints = routePointBox.query()
                .equal(RoutePointBox_.fairwayGId, fairwayGId)
                .build().find();

        routePointBox.remove(routePoints);
    }

    /**
     * For each stored fairway of the layout, the first server list with the same fairway id
     * decides that fairway's points.
     */
    public void updateRoutePoints(int courseLayoutGId, List<DashFairwayRoutePointList> fairwayRoutePointList) {

        NewCourseLayoutBox courseLayout = courseLayoutRepo.findById(courseLayoutGId);

        if (courseLayout != null && courseLayout.getFairways() != null && courseLayout.getFairways().size() > 0) {

            fairways:
            for (FairwayBox fairway : courseLayout.getFairways()) {

                // Check if global fairway has route points
                for (DashFairwayRoutePointList globalRoutePointList : fairwayRoutePointList) {

                    // Found global route points
                    if (globalRoutePointList.getFairway_id() == fairway.getGId()) {

                        // A matched list with points upserts each point by fairway and type. Types
                        // the server omits keep their local points, so a server list holding only
                        // TEE leaves a stored BASKET in place.
                        if (globalRoutePointList.getRoute_point() != null && globalRoutePointList.getRoute_point().size() > 0) {

                            // Update route points
                            for (DashFairwayRoutePoints globalRoutePoint : globalRoutePointList.getRoute_point()) {

                                RoutePointBox localRoutePoint = routePointBox.query()
                                        .equal(RoutePointBox_.fairwayGId, globalRoutePointList.getFairway_id())
                                        .and()
                                        .equal(RoutePointBox_.type, globalRoutePoint.getType().name(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build()
                                        .findFirst();

                                // No local route point
                                if (localRoutePoint == null) {
                                    // Create new route point object
                                    localRoutePoint = new RoutePointBox();
                                    localRoutePoint.setFairwayGId(globalRoutePointList.getFairway_id());
                                    localRoutePoint.setType(globalRoutePoint.getType().name());
                                }

                                localRoutePoint.setLat(globalRoutePoint.getLat());
                                localRoutePoint.setLng(globalRoutePoint.getLng());
                                localRoutePoint.setAltitude(globalRoutePoint.getAltitude());

                                // Save point
                                routePointBox.put(localRoutePoint);
                            }
                            // Skips the delete below, which runs only when no server list matched
                            // or the matched list was null or empty.
                            continue fairways;
                        }
                        // A null or empty matched list ends the search for this fairway and falls
                        // through to the delete.
                        break;
                    }
                }
                // No global route points: delete the local point(s)
                deleteByFairwayGId(fairway.getGId());
            }
        }
    }
}
