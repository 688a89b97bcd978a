/*
 * Stores course layouts from the dash model as ObjectBox rows keyed by their global id (GId),
 * keeps their fairways in step and links them into a parent course's layout relation.
 * CourseRepository.saveCourse calls attachLayouts, which runs upsertLayout for each layout.
 * upsertLayout syncs fairways through FairwayRepository and then puts the row. addLayout follows
 * the same path for one layout, but first requires the parent course to exist. Edit rights come
 * from the shared UserSession, and all reads and writes go through the BoxStore held by the
 * application object.
 */
package app.course;

import app.common.DateUtils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.DashLayoutMetadata;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import app.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class CourseLayoutRepository {

    private final Context context;
    private final BoxStore boxStore;
    private final Box<NewCourseLayoutBox> layoutBox;
    private UserSession session;

    public CourseLayoutRepository(Context context) {
        this.context = context;

        session = UserSession.getInstance(context);

        UpsiApplication application = (UpsiApplication) context.getApplicationContext();
        boxStore = application.getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - layoutsBox");
        }

        layoutBox = boxStore.boxFor(NewCourseLayoutBox.class);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Finds the row by GId, or creates one carrying that GId, then overwrites every mapped field
     * from the incoming layout, so a null timestamp in the input clears the stored one instead of
     * keeping it. The local variable shadows the layoutBox field, which is why the put below gets
     * the box from boxStore.
     */
    private NewCourseLayoutBox upsertLayout(DashCourseLayout layout) {
        NewCourseLayoutBox layoutBox = findById(layout.getId());
        if (layoutBox == null) {
            layoutBox = new NewCourseLayoutBox();
            layoutBox.setGId(layout.getId());
        }

        layoutBox.setName(layout.getName());
        layoutBox.setLength(layout.getLength());
        layoutBox.setVisibility(layout.getVisibility());
        if (layout.getCreated() != null) {
            layoutBox.setCreated(DateUtils.parseOffsetDateTime(layout.getCreated()));
        } else {
            layoutBox.setCreated(null);
        }
        if (layout.getChanged() != null) {
            layoutBox.setChanged(DateUtils.parseOffsetDateTime(layout.getChanged()));
        } else {
            layoutBox.setChanged(null);
        }
        if (layout.getClosed() != null) {
            layoutBox.setClosed(DateUtils.parseOffsetDateTime(layout.getClosed()));
        } else {
            layoutBox.setClosed(null);
        }
        layoutBox.setPermanently_closed(layout.isPermanently_closed());
        layoutBox.setAdder_id(layout.getAdder_id());
        layoutBox.setAdder_name(layout.getAdder_name());
        layoutBox.setCourse_location(layout.getCourse_location());
        layoutBox.setCourse_map_url(layout.getCourse_map_url());

        // Sync child fairways
        FairwayRepository fairwayRepo = new FairwayRepository(getContext());
        // Fairways are synced against the entity before it is put, so the single put below stores
        // the layout together with what syncFairways set on it.
        fairwayRepo.syncFairways(layoutBox, layout);
        boxStore.boxFor(NewCourseLayoutBox.class).put(layoutBox);

        return layoutBox;
    }

    /**
     * Admins and moderators may edit any stored layout; others only their own layout, and only
     * when it has a visibility other than OFFICIAL. Unlike CourseRepository.canEdit, a missing
     * adder id or visibility denies editing here. An unknown GId returns false.
     */
    public boolean canEdit(Long id) {
        NewCourseLayoutBox layout = findById(id);
        if (layout == null) {
            return false;
        }
        if (session.isAdmin() || session.isModerator()) {
            return true;
        }

        return (
                layout.getAdder_id() != null
                        && layout.getAdder_id().equals(session.getUserId())
                        && layout.getVisibility() != null
                        && !layout.getVisibility().equals(CourseVisibility.OFFICIAL.name())
        );
    }

    /**
     * Get layout by id using ObjectBox internal identity(index).
     *
     * @param id id of layout row
     *
     */
    public NewCourseLayoutBox getById(long id) {
        // -1 acts as a "no id" value and yields null without reading the store.
        if (id == -1) return null;

        return layoutBox.get(id);
    }

    /**
     * Find layout by GId
     */
    public NewCourseLayoutBox findById(long id) {
        // Looks up by the server-side GId, not the ObjectBox id used by getById; findUnique
        // returns null when nothing matches.
        QueryBuilder<NewCourseLayoutBox> queryBuilder = layoutBox.query();
        return queryBuilder.equal(NewCourseLayoutBox_.GId, id).build().findUnique();
    }

    public boolean layoutExists(long id) {
        return findById(id) != null;
    }

    /**
     * Reads the stored rows whose ObjectBox ids are in the list and returns them; null or empty
     * input returns null, not an empty list.
     */
    public List saveAll(List layouts) {
        if (layouts == null || layouts.isEmpty()) {
            return null;
        }

        return layoutBox.get(layouts);
    }

    public void clearAll() {
        Box<NewCourseLayoutBox> box = boxStore.boxFor(NewCourseLayoutBox.class);

        box.removeAll();
    }

    /**
     * Creates layout and adds it to the existing course
     *
     * @throws Exception throws exception if course is not found.
     */
    public void addLayout(DashCourseLayout dashCourseLayout) throws Exception {
        CourseRepository courseRepository = new CourseRepository(context);
        // The layout's course_location is used as the parent course's GId; when no such course
        // exists the method throws before anything is written.
        NewCourseBox course = courseRepository.findById(dashCourseLayout.getCourse_location());
        if (course == null) {
            Log.e(this.getClass().getSimpleName(), "Layout add failed, no location found from NewCourseBox.");
            throw new Exception("Layout add failed, no location found from NewCourseBox.");
        }

        // Sync child fairways
        NewCourseLayoutBox courseLayoutBox = upsertLayout(dashCourseLayout);

        // Add layout to parent course
        course.courseLayoutBoxes.add(courseLayoutBox);
        try {
            // Putting the course stores the new entry in its layout relation; a unique violation
            // is logged, reported to Crashlytics and rethrown to the caller.
            boxStore.boxFor(NewCourseBox.class).put(course);
        } catch (UniqueViolationException err) {
            Log.e(this.getClass().getSimpleName(), "Layout add failed.");
            FirebaseCrashlytics.getInstance().recordException(err);
            throw err;
        }
    }

    public void updateMetadata(List<DashLayoutMetadata> metadataList) {
        // Each entry is matched to a layout by GId; entries with no stored layout are skipped, and
        // a unique violation on one put is logged without stopping the rest.
        for (DashLayoutMetadata metadata : metadataList) {
            NewCourseLayoutBox layout = findById(metadata.getLayout());
            if (layout != null) {
                layout.setMeta_virtual_map_available(metadata.getVirtual_map_available());
                layout.setPace_of_play(metadata.getPace_of_play());
                layout.setPopularity(metadata.getPopularity());
                try {
                    boxStore.boxFor(NewCourseLayoutBox.class).put(layout);
                } catch (UniqueViolationException err) {
                    Log.e(this.getClass().getSimpleName(), "Layout metadata update failed.");
                }
            } else {
                new StringBuilder().append("Layout ")
                        .append(metadata.getLayout()).append(" not found for update metadata.");
            }
        }
    }

    public void attachLayouts(NewCourseBox courseBox, DashCourse dashCourse) {
        // A course without a layout list is left untouched. Each layout is upserted first, then
        // all are added to the course relation and the course is put once to store those links.
        if (dashCourse.getLayouts() != null) {
            List<NewCourseLayoutBox> list = new ArrayList<>();
            NewCourseLayoutBox layoutBox;
            for (DashCourseLayout dashLayout : dashCourse.getLayouts()) {
                layoutBox = upsertLayout(dashLayout);
                list.add(layoutBox);
            }
            courseBox.courseLayoutBoxes.addAll(list);
            boxStore.boxFor(NewCourseBox.class).put(courseBox); // Sync children
        }
    }
}
