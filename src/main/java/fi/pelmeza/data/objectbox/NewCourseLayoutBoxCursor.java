/*
 * Saves NewCourseLayoutBox entities to ObjectBox. A put first saves a pending parent course
 * through a NewCourseBox cursor so its id is known. It then sends the fields in four native
 * collect calls, flagged first, middle and last, and the last call carries the entity id and
 * returns the assigned id. That id is written back, the box store is attached, and pending changes
 * in fairwayBoxes and games are applied. Property ids are cached from NewCourseLayoutBox_ when the
 * class is loaded.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor for NewCourseLayoutBox class instances, wrapping native calls to ObjectBox
 */
public final class NewCourseLayoutBoxCursor extends Cursor<NewCourseLayoutBox> {

    /**
     * Creates one cursor per transaction and native handle for the store.
     */
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<NewCourseLayoutBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NewCourseLayoutBoxCursor(tx, cursor, boxStore);
        }
    }

    private static final NewCourseLayoutBox_.NewCourseLayoutBoxIdGetter ID_GETTER = NewCourseLayoutBox_.__ID_GETTER;

    /**
     * Property ids looked up once. For null boxed values, put sends 0 instead of the id so no
     * value goes out.
     */
    private final static int __ID_GId = NewCourseLayoutBox_.GId.id;
    private final static int __ID_name = NewCourseLayoutBox_.name.id;
    private final static int __ID_length = NewCourseLayoutBox_.length.id;

    private final static int __ID_visibility = NewCourseLayoutBox_.visibility.id;
    private final static int __ID_created = NewCourseLayoutBox_.created.id;
    private final static int __ID_changed = NewCourseLayoutBox_.changed.id;
    private final static int __ID_closed = NewCourseLayoutBox_.closed.id;
    private final static int __ID_permanently_closed = NewCourseLayoutBox_.permanently_closed.id;
    private final static int __ID_adder_id = NewCourseLayoutBox_.adder_id.id;
    private final static int __ID_adder_name = NewCourseLayoutBox_.adder_name.id;
    private final static int __ID_course_location = NewCourseLayoutBox_.course_location.id;

    private final static int __ID_course_map_url = NewCourseLayoutBox_.course_map_url.id;
    private final static int __ID_played = NewCourseLayoutBox_.played.id;
    private final static int __ID_virtualFairwayMap = NewCourseLayoutBox_.virtualFairwayMap.id;

    private final static int __ID_pace_of_play = NewCourseLayoutBox_.pace_of_play.id;
    private final static int __ID_meta_virtual_map_available = NewCourseLayoutBox_.meta_virtual_map_available.id;
    private final static int __ID_popularity = NewCourseLayoutBox_.popularity.id;
    /**
     * Relation property that holds the parent course's id.
     */
    private final static int __ID_courseBoxId = NewCourseLayoutBox_.courseBoxId.id;

    public NewCourseLayoutBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NewCourseLayoutBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NewCourseLayoutBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts a pending course target first, then writes the entity's properties through a series
     * of native collect calls and stores the returned ID on the entity.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long put(NewCourseLayoutBox entity) {
        ToOne<NewCourseBox> courseBoxBox = entity.getCourseBox();
        // True when the ToOne holds a course object that still has to be put. It must run before
        // the collect calls, because the parent's id is sent below.
        if (courseBoxBox != null && courseBoxBox.internalRequiresPutTarget()) {
            // A cursor for NewCourseBox in the same transaction; the finally block closes it even
            // if putting the target throws.
            Cursor targetCursor = getRelationTargetCursor(NewCourseBox.class);
            try {
                courseBoxBox.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Reads through getters here, while NewCourseBoxCursor reads fields directly.
        String name = entity.getName();
        int __id1 = __ID_name;

        String visibility = entity.getVisibility();
        int __id2 = __ID_visibility;

        String adder_name = entity.getAdder_name();
        int __id3 = adder_name != null ? __ID_adder_name : 0;

        String course_map_url = entity.getCourse_map_url();
        int __id4 = course_map_url != null ? __ID_course_map_url : 0;

        // First call (flag 1): the four strings, with id 0 since the entity id goes only in the
        // last call.
        collect400000(cursor, 0, 1, (name != null ? __id1 : 0), name, (visibility != null ? __id2 : 0), visibility, (adder_name != null ? __id3 : 0),
                adder_name, (course_map_url != null ? __id4 : 0), course_map_url);

        String pace_of_play = entity.getPace_of_play();
        int __id5 = pace_of_play != null ? __ID_pace_of_play : 0;

        Date created = entity.getCreated();
        int __id7 = created != null ? __ID_created : 0;

        Date changed = entity.getChanged();
        int __id8 = changed != null ? __ID_changed : 0;

        Integer GId = entity.getGId();
        int __id9 = GId != null ? __ID_GId : 0;

        Integer adder_id = entity.getAdder_id();
        int __id10 = adder_id != null ? __ID_adder_id : 0;

        // Second call: pace_of_play, the parent id from getTargetId(), created and changed as
        // epoch milliseconds, GId, length and adder_id. For a course set just before this put, the
        // target put above has already given it the id read here.
        collect313311(cursor, 0, 0, __id5, (pace_of_play != null ? pace_of_play : null), 0, null, 0, null,
                0, null, __ID_courseBoxId, entity.courseBox.getTargetId(), __id7, __id7 != 0 ? created.getTime() : 0, __id8,
                __id8 != 0 ? changed.getTime() : 0, __id9, __id9 != 0 ? GId : 0, __ID_length, entity.length,
                __id10, __id10 != 0 ? adder_id : 0, 0, 0,
                0, 0);

        Date closed = entity.getClosed();
        int __id11 = closed != null ? __ID_closed : 0;

        Integer course_location = entity.getCourse_location();
        int __id12 = course_location != null ? __ID_course_location : 0;

        Integer popularity = entity.getPopularity();
        int __id13 = popularity != null ? __ID_popularity : 0;

        // Third call: closed as milliseconds, course_location, popularity, and permanently_closed
        // as 1 or 0.
        collect004000(cursor, 0, 0, __id11, __id11 != 0 ? closed.getTime() : 0, __id12, __id12 != 0 ? course_location : 0, __id13, __id13 != 0 ? popularity : 0,
                __ID_permanently_closed, entity.permanently_closed ? 1 : 0);

        // Last call (flag 2) with the entity's id and three booleans as 1 or 0. An id of 0 means
        // new, so the store assigns one and returns it.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_played, entity.played ? 1 : 0, __ID_virtualFairwayMap, entity.virtualFairwayMap ? 1 : 0,
                __ID_meta_virtual_map_available, entity.meta_virtual_map_available ? 1 : 0, 0, 0);

        // Stored back on the entity so the next put updates the same row.
        entity.id = __assignedId;

        attachEntity(entity);
        // Applied only now, after the entity has its id, so the fairway and game links can
        // reference it.
        checkApplyToManyToDb(entity.getFairwayBoxes(), FairwayBox.class);
        checkApplyToManyToDb(entity.getGames(), GameBox.class);
        return __assignedId;
    }

    private void attachEntity(NewCourseLayoutBox entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
