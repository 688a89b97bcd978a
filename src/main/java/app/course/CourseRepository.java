/*
 * Stores courses from the dash model in ObjectBox and answers location and text queries over them.
 * saveCourse upserts a course by GId and hands its layouts to
 * CourseLayoutRepository.attachLayouts, and saveAll runs a batch of these in one transaction.
 * Except for findAtCoordinates, the list queries require both coordinates and pass rows through a
 * visibility rule that depends on the current UserSession user and the current time. findNearby
 * and search also write a distance into each returned entity. search adds a text match and a
 * ranking by country, name prefix and city prefix.
 */
package app.course;

import app.common.DateUtils;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseBox_;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import io.objectbox.query.QueryFilter;

import app.prefs.UserSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class CourseRepository {

    private final Context context;
    private final BoxStore boxStore;
    private final Box<NewCourseBox> courseBox;
    private final UserSession session;

    public CourseRepository(Context context) {
        this.context = context;
        this.session = UserSession.getInstance(context);

        UpsiApplication application = (UpsiApplication) context.getApplicationContext();
        boxStore = application.getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - coursesBox");
        }
        courseBox = boxStore.boxFor(NewCourseBox.class);
    }

    private Context getContext() {
        return context;
    }

    private QueryFilter createVisibilityFilter() {
        // The time is captured once, when the filter is built, so every row of one query is judged
        // against the same instant.
        final Date now = new Date();
        return entry -> isVisible(now, (NewCourseBox) entry);
    }

    /**
     * Returns false for a course whose own closing time has passed. Otherwise the course is
     * visible only when at least one layout with a visibility is still open and is either
     * non-private, or private and added by the current user. Layouts with no visibility are
     * ignored, so a course with no such layout is hidden. Example: one OPEN layout closed
     * yesterday plus another user's PRIVATE layout leaves onlyPrivate and onlyOfficial true and
     * returns false.
     */
    private boolean isVisible(Date now, NewCourseBox course) {
        // Ignore closed course
        if (course.getClosed() != null && course.getClosed().before(now)) {
            return false;
        }

        boolean onlyPrivate = true;
        boolean onlyOfficial = true;
        boolean onlyAdminOrAdderOrOpen = false;
        for (NewCourseLayoutBox l : course.courseLayoutBoxes) {
            if (l.getVisibility() == null) {
                continue;
            }

            if (l.getVisibility().equals(CourseVisibility.PRIVATE.toString())) {
                if (!l.getAdder_id().equals(session.getUserId())) {
                    // the layout is private and adder is different from current user -> dont show because current user cannot see at least the layout
                    onlyAdminOrAdderOrOpen = true;
                } else {
                    //the layout is private and current user is the adder
                    if (l.getClosed() == null || l.getClosed().after(now)) {
                        //not closed -> show the course
                        onlyPrivate = false;
                    }
                }
            } else {
                // layout is open or official
                if (l.getClosed() == null || l.getClosed().after(now)) {
                    onlyOfficial = false;
                }
            }
        }

        if ((onlyAdminOrAdderOrOpen && onlyPrivate && onlyOfficial)) {
            return false;
        }

        // True when the loop found an open private layout of the current user or an open
        // non-private layout.
        return !onlyPrivate || !onlyOfficial;
    }

    /**
     * Orders by the distance written by setDistanceFrom, so both courses need it set first; equal
     * distances fall back to name order, giving courses at the same spot an alphabetical order.
     */
    private static int compareByDistance(NewCourseBox left, NewCourseBox right) {
        if (left.getDistance().equals(right.getDistance())) {
            return left.getName().compareTo(right.getName());
        }

        return left.getDistance().compareTo(right.getDistance());
    }

    /**
     * Applies the same closed-course and layout visibility rule as isVisible, then matches the
     * term as a case-insensitive substring of the name or, failing that, the city. An empty term
     * matches every visible course that has a name or city; a course with neither never matches.
     */
    private boolean matchesSearch(Date now, String term, NewCourseBox course) {
        // Ignore closed course
        if (course.getClosed() != null && course.getClosed().before(now)) {
            return false;
        }

        boolean onlyPrivate = true;
        boolean onlyOfficial = true;
        boolean onlyAdminOrAdderOrOpen = false;
        for (NewCourseLayoutBox l : course.courseLayoutBoxes) {
            if (l.getVisibility() == null) {
                continue;
            }

            if (l.getVisibility().equals(CourseVisibility.PRIVATE.toString())) {
                if (!l.getAdder_id().equals(session.getUserId())) {
                    // the layout is private and adder is different from current user -> dont show because current user cannot see at least the layout
                    onlyAdminOrAdderOrOpen = true;
                } else {
                    //the layout is private and current user is the adder
                    if (l.getClosed() == null || l.getClosed().after(now)) {
                        //not closed -> show the course
                        onlyPrivate = false;
                    }
                }
            } else {
                // layout is open or official
                if (l.getClosed() == null || l.getClosed().after(now)) {
                    onlyOfficial = false;
                }
            }
        }
        if ((onlyAdminOrAdderOrOpen && onlyPrivate && onlyOfficial)) {
            return false;
        }

        if ((onlyPrivate && onlyOfficial)) {
            return false;
        }

        if (course.getName() != null && course.getCity() != null) {
            if (course.name.toLowerCase().contains(term.toLowerCase())) {
                return true;
            }
            return course.city.toLowerCase().contains(term.toLowerCase());
        } else if (course.getName() != null) {
            return course.name.toLowerCase().contains(term.toLowerCase());
        } else if (course.getCity() != null) {
            return course.city.toLowerCase().contains(term.toLowerCase());
        }

        return false;
    }

    /**
     * Ranks in four steps, each deciding only when exactly one side matches: the user's country
     * code, the name starting with the search text, the city starting with it, then
     * case-insensitive name order with null names last. Example with country FI and search "park":
     * a FI course named "Oak Hill" sorts before a SE course named "Park Lane", because the country
     * step decides first.
     */
    private static int compareForSearch(String country, String search, NewCourseBox left, NewCourseBox right) {
        if (country != null) {
            if (country.equals(left.getCountryCode())) {
                if (!country.equals(right.getCountryCode())) {
                    return -1;
                }
            } else {
                if (country.equals(right.getCountryCode())) {
                    return 1;
                }
            }
        }
        if (startsWithIgnoreCase(left.getName(), search)) {
            if (!startsWithIgnoreCase(right.getName(), search)) {
                return -1;
            }
        } else {
            if (startsWithIgnoreCase(right.getName(), search)) {
                return 1;
            }
        }

        // Go for city
        if (startsWithIgnoreCase(left.getCity(), search)) {
            if (!startsWithIgnoreCase(right.getCity(), search)) {
                return -1;
            }
        } else {
            if (startsWithIgnoreCase(right.getCity(), search)) {
                return 1;
            }
        }

        // fallback ignoring case
        return Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER).compare(left.getName(), right.getName());
    }

    /**
     * Null values never match, so courses with no name or city rank behind matching ones in the
     * prefix steps of compareForSearch.
     */
    private static boolean startsWithIgnoreCase(String value, String search) {
        return value != null && value.toLowerCase().startsWith(search.toLowerCase());
    }

    /**
     * Admins and moderators may edit any stored course. Other users may edit only a course with
     * exactly one layout, and only when that layout's adder is unknown or is the user and its
     * visibility is unknown or not OFFICIAL. For them, courses with no layouts or with several
     * layouts are not editable.
     */
    public boolean canEdit(Long id) {
        NewCourseBox course = findById(id);
        if (course == null) {
            return false;
        }
        if (session.isAdmin() || session.isModerator()) {
            return true;
        }

        if (course.getCourseLayoutBoxes() != null && course.getCourseLayoutBoxes().size() == 1) {
            NewCourseLayoutBox layout = course.getCourseLayoutBoxes().get(0);
            new StringBuilder()
                    .append("Layout adder id ").append(layout.getAdder_id())
                    .append(" adder name ").append(layout.getAdder_name());

            //undefined / old layout is accepted as well as own layout
            return ((layout.getAdder_id() == null || layout.getAdder_id().equals(session.getUserId()))
                    && (layout.getVisibility() == null || !layout.getVisibility().equals(CourseVisibility.OFFICIAL.name()))
            );
        }

        return false;
    }

    /**
     * Returns every visible course that has both coordinates, with no ordering or limit.
     */
    public List findAll() {
        QueryBuilder<NewCourseBox> builder = courseBox.query();
        return builder
                .notNull(NewCourseBox_.latitude)
                .and()
                .notNull(NewCourseBox_.longitude)
                .filter(createVisibilityFilter())
                .build()
                .find();
    }

    /**
     * Relies on the distance sort in findNearby, so the first element is the closest visible
     * course; null when there is none.
     */
    public NewCourseBox findNearest(LatLng location) {
        List<NewCourseBox> result = this.findNearby(location.latitude, location.longitude, null);

        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * findUnique returns null when no row has this GId.
     */
    public NewCourseBox findById(long id) {
        QueryBuilder<NewCourseBox> queryBuilder = courseBox.query();
        return (NewCourseBox) queryBuilder
                .equal(NewCourseBox_.GId, id)
                .build()
                .findUnique();
    }

    public boolean courseExists(long id) {
        return findById(id) != null;
    }

    /**
     * Matches each coordinate within 0.000001 degrees, about 0.1 m of latitude, and skips rows
     * without a GId; unlike the other list queries it applies no visibility filter.
     */
    public List findAtCoordinates(final double latitude, final double longitude) {
        return courseBox.query()
                .equal(NewCourseBox_.latitude, latitude, 0.000001)
                // Find matching longitude as well
                .equal(NewCourseBox_.longitude, longitude, 0.000001)
                .notNull(NewCourseBox_.GId)
                .build()
                .find();
    }

    public List findAtPoint(LatLng point) {
        return this.findAtCoordinates(point.latitude, point.longitude);
    }

    public List findInRegion(VisibleRegion region, Integer limit) {
        LatLngBounds bounds = region.latLngBounds;
        double topLatitude = bounds.northeast.latitude;
        double topLongitude = bounds.northeast.longitude;

        double bottomLatitude = bounds.southwest.latitude;
        double bottomLongitude = bounds.southwest.longitude;

        double minLat = Math.min(topLatitude, bottomLatitude);
        double maxLat = Math.max(topLatitude, bottomLatitude);

        QueryFilter filter = createVisibilityFilter();
        // An east edge smaller than the west edge means the region spans the 180th meridian, e.g.
        // west 170 and east -170, so the longitude test is split into the band from -180 to the
        // east edge and the band from the west edge to 180.
        if (bounds.northeast.longitude < bounds.southwest.longitude) {
            // Bound is crossing 180 -> -180 boundary
            return courseBox
                    .query()
                    .greater(NewCourseBox_.longitude, -180L)
                    .and()
                    .less(NewCourseBox_.longitude, topLongitude)
                    .or()
                    .greater(NewCourseBox_.longitude, bottomLongitude)
                    .and()
                    .less(NewCourseBox_.longitude, 180L)
                    .and()
                    .notNull(NewCourseBox_.latitude)
                    .and()
                    .notNull(NewCourseBox_.longitude)
                    .and()
                    .greater(NewCourseBox_.latitude, minLat)
                    .and()
                    .less(NewCourseBox_.latitude, maxLat)
                    .filter(filter)
                    .build()
                    .find();
        } else {
            // Both longitude boundaries are between in same side 180 and -180 range
            double minLongitude = Math.min(topLongitude, bottomLongitude);
            // Neither edge wraps, so a plain min/max box is used; all comparisons are strict, so a
            // course lying exactly on an edge is left out.
            double maxLongitude = Math.max(topLongitude, bottomLongitude);

            return courseBox
                    .query()
                    .notNull(NewCourseBox_.latitude)
                    .and()
                    .notNull(NewCourseBox_.longitude)
                    .and()
                    .greater(NewCourseBox_.latitude, minLat)
                    .and()
                    .less(NewCourseBox_.latitude, maxLat)
                    .and()
                    .greater(NewCourseBox_.longitude, minLongitude)
                    .and()
                    .less(NewCourseBox_.longitude, maxLongitude)
                    .filter(filter)
                    .build()
                    .find();
        }
    }

    /**
     * Loads every visible course with coordinates, writes each one's distance from the given
     * point, sorts nearest first and returns at most 20. Example: 35 matching courses yield the 20
     * nearest, as a view of the sorted list.
     */
    public List findNearby(Double latitude, Double longitude, Integer limit) {
        QueryFilter visibilityFilter = createVisibilityFilter();
        QueryBuilder<NewCourseBox> builder = courseBox.query()
                .notNull(NewCourseBox_.latitude)
                .and()
                .notNull(NewCourseBox_.longitude)
                .filter(visibilityFilter);

        List<NewCourseBox> courseBoxes = builder
                .build()
                .find();

        List<NewCourseBox> list = new ArrayList<NewCourseBox>();

        for (NewCourseBox courseBox : courseBoxes) {
            // This writes into the loaded entity, so the distance travels with the object the
            // caller receives.
            courseBox.setDistanceFrom(latitude, longitude);
            list.add(courseBox);
        }
        if (list.size() > 1) {
            list.sort((o1, o2) -> compareByDistance(o1, o2));
        }

        if (list.size() > 20) {
            return list.subList(0, 20);
        }
        return list;
    }

    public void clearAll() {
        Box<NewCourseBox> box = boxStore.boxFor(NewCourseBox.class);

        box.removeAll();
    }

    /**
     * Upserts by GId, so an unknown id creates a new row carrying that GId. Latitude and longitude
     * are overwritten only when the input has them, while absent timestamps clear the stored ones.
     */
    public void saveCourse(DashCourse course) {
        NewCourseBox newCourse = findById(course.getId());
        if (newCourse == null) {
            newCourse = new NewCourseBox();
            newCourse.setGId(course.getId());
        }

        newCourse.setName(course.getName());
        newCourse.setAddress(course.getAddress());
        newCourse.setCity(course.getCity());
        if (course.getLat() != null) {
            newCourse.setLatitude(course.getLat());
        }
        if (course.getLng() != null) {
            newCourse.setLongitude(course.getLng());
        }

        if (course.getCreated() != null) {
            newCourse.setCreated(DateUtils.parseOffsetDateTime(course.getCreated()));
        } else {
            newCourse.setCreated(null);
        }
        if (course.getChanged() != null) {
            newCourse.setChanged(DateUtils.parseOffsetDateTime(course.getChanged()));
        } else {
            newCourse.setChanged(null);
        }
        if (course.getClosed() != null) {
            newCourse.setClosed(DateUtils.parseOffsetDateTime(course.getClosed()));
        } else {
            newCourse.setClosed(null);
        }
        newCourse.setCountryCode(course.getCountry_code());
        newCourse.adder_id = course.getAdder_id();
        newCourse.adder_name = course.getAdder_name();
        // Sync child layouts
        long id2 = boxStore.boxFor(NewCourseBox.class).put(newCourse);
        NewCourseBox course_box = courseBox.get(id2);
        new CourseLayoutRepository(getContext()).attachLayouts(course_box, course);
    }

    public void saveAll(final List courses) {
        // Null or empty input does nothing. Each element is cast to DashCourse below, so the list
        // must hold only those.
        if (courses == null || courses.isEmpty()) return;

        Callable<Void> task = new Callable<Void>() {
            @Override
            public Void call() {
                DashCourse course;
                for (Object item : courses) {
                    course = (DashCourse) item;
                    saveCourse(course);
                }
                return null;
            }
        };

        // All courses are saved in one transaction, together with the layout and fairway writes
        // that saveCourse triggers; closeThreadResources then frees the store resources held for
        // this thread.
        boxStore.callInTxNoException(task);
        boxStore.closeThreadResources();
    }

    /**
     * Returns visible courses matching the term, ranked by compareForSearch with the session's
     * location country code, or null when the query throws IllegalArgumentException. When a
     * location is given, each result also carries its distance from it; otherwise distances are
     * left as they were.
     */
    public List search(String term, Location location) {
        QueryBuilder<NewCourseBox> builder;
        Comparator<NewCourseBox> comparator;
        QueryFilter visibilityFilter;

        String user_country_code = null;
        if (session.getLocationCountryCode() != null) {
            user_country_code = session.getLocationCountryCode();
        }

        final Date now = new Date();
        // The time and the country code are fixed before the query, so the filter and the
        // comparator see the same values for every row.
        visibilityFilter = entry -> matchesSearch(now, term, (NewCourseBox) entry);

        String finalUser_country_code = user_country_code;
        comparator = (o1, o2) -> compareForSearch(finalUser_country_code, term, o1, o2);

        try {
            builder = courseBox.query()
                    .notNull(NewCourseBox_.latitude)
                    .and()
                    .notNull(NewCourseBox_.longitude)
                    .filter(visibilityFilter)
                    .sort(comparator);

            List<NewCourseBox> courses = builder
                    .build()
                    .find();

            List<NewCourseBox> list = new ArrayList<NewCourseBox>();

            for (NewCourseBox item : courses) {
                if (location != null) {
                    item.setDistanceFrom(location.getLatitude(), location.getLongitude());
                }
                list.add(item);
            }

            return list;
        } catch(IllegalArgumentException e) {
            // Reporting is wrapped so that a Crashlytics failure is only logged and the method
            // still returns null.
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch(Exception e2) {
                Log.e(this.getClass().getName(), "Failed to log exception to Crashlytics", e2);
            }
            return null;
        }
    }
}
