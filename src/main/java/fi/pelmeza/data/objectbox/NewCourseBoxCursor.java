/*
 * Saves NewCourseBox entities to ObjectBox by breaking each put into a chain of native collect
 * calls. The nested Factory gives the store one cursor for each transaction and native cursor
 * handle. Property ids are read once from NewCourseBox_ into static fields. The entity's fields
 * then go out in three batches, and only the last batch carries the entity id and returns the id
 * the store assigned. That id is written back to the entity, the box store is attached, and
 * pending changes to courseLayoutBoxes are applied.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

/**
 * Cursor for NewCourseBox class instances, wrapping native calls to ObjectBox
 */
public final class NewCourseBoxCursor extends Cursor<NewCourseBox> {

    /**
     * Reached through NewCourseBox_.__CURSOR_FACTORY; it wraps a transaction and a native cursor
     * handle in a new typed cursor.
     */
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<NewCourseBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NewCourseBoxCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the public id field of an entity; shared with the entity info so both use the same
     * lookup.
     */
    private static final NewCourseBox_.NewCourseBoxIdGetter ID_GETTER = NewCourseBox_.__ID_GETTER;

    /**
     * Property ids cached from the NewCourseBox_ descriptors; for a null value, put passes 0 in
     * place of the id so no value goes out for that slot.
     */
    private final static int __ID_GId = NewCourseBox_.GId.id;
    private final static int __ID_name = NewCourseBox_.name.id;
    private final static int __ID_address = NewCourseBox_.address.id;
    private final static int __ID_city = NewCourseBox_.city.id;
    private final static int __ID_latitude = NewCourseBox_.latitude.id;
    private final static int __ID_longitude = NewCourseBox_.longitude.id;
    private final static int __ID_created = NewCourseBox_.created.id;
    private final static int __ID_changed = NewCourseBox_.changed.id;
    private final static int __ID_closed = NewCourseBox_.closed.id;
    private final static int __ID_countryCode = NewCourseBox_.countryCode.id;
    private final static int __ID_adder_id = NewCourseBox_.adder_id.id;
    private final static int __ID_adder_name = NewCourseBox_.adder_name.id;
    private final static int __ID_distance = NewCourseBox_.distance.id;

    public NewCourseBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NewCourseBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NewCourseBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity's properties through a series of native collect calls and stores
     * the returned ID on the entity.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long put(NewCourseBox entity) {
        String name = entity.name;
        int __id1 = __ID_name;

        String address = entity.address;
        int __id2 = __ID_address;

        String city = entity.city;
        int __id3 = __ID_city;

        String countryCode = entity.countryCode;
        int __id6 = __ID_countryCode;

        // First batch: the four strings. Flag 1 marks the first call of the chain, and id 0 is
        // passed because the entity id is sent only in the last call.
        collect400000(cursor, 0, 1, (name != null ? __id1 : 0), name, (address != null ? __id2 : 0), address,
                (city != null ? __id3 : 0), city, (countryCode != null ? __id6 : 0), countryCode);

        String adder_name = entity.adder_name;
        int __id8 = __ID_adder_name;

        Date created = entity.created;
        // The id is 0 when the date is null, and getTime() is called only when the id is non-zero,
        // so a null Date is never dereferenced.
        int __id9 = created != null ? __ID_created : 0;

        Date changed = entity.changed;
        int __id10 = changed != null ? __ID_changed : 0;

        Date closed = entity.closed;
        int __id11 = closed != null ? __ID_closed : 0;

        Integer GId = entity.GId;
        int __id12 = GId != null ? __ID_GId : 0;

        Integer adder_id = entity.adder_id;
        int __id13 = adder_id != null ? __ID_adder_id : 0;

        Double latitude = entity.latitude;
        int __id14 = latitude != null ? __ID_latitude : 0;

        // Second batch: adder_name, the three dates as epoch milliseconds, the two Integer fields
        // and latitude; unused slots get 0 or null. For example, with created null, __id9 is 0 and
        // the value sent is 0 rather than created.getTime().
        collect313311(cursor, 0, 0, (adder_name != null ? __id8 : 0), adder_name, 0, null, 0, null, 0, null, __id9, __id9 != 0 ? created.getTime() : 0, __id10,
                __id10 != 0 ? changed.getTime() : 0, __id11, __id11 != 0 ? closed.getTime() : 0, __id12, __id12 != 0 ? GId : 0, __id13, __id13 != 0 ? adder_id : 0, 0, 0, 0,
                0, __id14, __id14 != 0 ? latitude : 0);

        Double longitude = entity.longitude;
        int __id15 = longitude != null ? __ID_longitude : 0;

        Double distance = entity.distance;
        int __id16 = distance != null ? __ID_distance : 0;

        // Last batch: longitude and distance with flag 2 and the entity's current id; an id of 0
        // asks the store for a new id, which is returned here.
        long entityId = collect002033(cursor, entity.id, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id15, __id15 != 0 ? longitude : 0, __id16, __id16 != 0 ? distance : 0, 0, 0);


        // Written back so a later put of the same object updates its row instead of inserting
        // another.
        entity.id = entityId;

        attachEntity(entity);
        // Runs after the id is known, because the layout links in the relation must point at this
        // course's id.
        checkApplyToManyToDb(entity.courseLayoutBoxes, NewCourseLayoutBox.class);
        return entityId;
    }

    private void attachEntity(NewCourseBox entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
