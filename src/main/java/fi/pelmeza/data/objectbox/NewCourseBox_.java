/*
 * Describes the NewCourseBox entity to ObjectBox: its names, entity id 13, one Property per stored
 * field, the id getter, the cursor factory and the to-many relation to NewCourseLayoutBox.
 * NewCourseBoxCursor reads its property ids from these Property fields, and the EntityInfo methods
 * return the shared static values. Static fields initialize in textual order. __INSTANCE is
 * declared before the Properties and the relation that take it as an argument, so it is already
 * built when they are created.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;

import io.objectbox.relation.RelationInfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

/**
 * Properties for entity "NewCourseBox". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NewCourseBox_ implements EntityInfo {

    public final static String __DB_NAME = "NewCourseBox";

    public final static String __ENTITY_NAME = "NewCourseBox";

    public final static int __ENTITY_ID = 13;

    public final static Class<NewCourseBox> __ENTITY_CLASS = NewCourseBox.class;

    /**
     * The store asks this factory for NewCourseBoxCursor instances.
     */
    public final static CursorFactory __CURSOR_FACTORY = new NewCourseBoxCursor.Factory();

    final static NewCourseBoxIdGetter __ID_GETTER = new NewCourseBoxIdGetter();

    /**
     * Must stay above the Property fields: static initializers run top to bottom, so a Property
     * declared earlier would receive null here.
     */
    public final static NewCourseBox_ __INSTANCE = new NewCourseBox_();

    /**
     * Arguments are ordinal, property id, type and name. The trailing true marks the id property.
     */
    public final static Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The second number, 2 here, is the id the cursor sends to the native collect calls; the first
     * is the position in __ALL_PROPERTIES.
     */
    public final static Property GId = new Property(__INSTANCE, 1, 2, Integer.class, "GId");

    public final static Property name = new Property(__INSTANCE, 2, 3, String.class, "name");

    public final static Property address = new Property(__INSTANCE, 3, 4, String.class, "address");

    public final static Property city = new Property(__INSTANCE, 4, 5, String.class, "city");

    public final static Property latitude = new Property(__INSTANCE, 5, 6, Double.class, "latitude");

    public final static Property longitude = new Property(__INSTANCE, 6, 7, Double.class, "longitude");

    public final static Property created = new Property(__INSTANCE, 7, 8, Date.class, "created");

    public final static Property changed = new Property(__INSTANCE, 8, 9, Date.class, "changed");

    public final static Property closed = new Property(__INSTANCE, 9, 10, Date.class, "closed");

    public final static Property countryCode = new Property(__INSTANCE, 10, 11, String.class, "countryCode");

    /**
     * Ordinal and id need not follow each other: adder_id sits at position 11 but is written under
     * id 15, and distance at position 13 under id 13.
     */
    public final static Property adder_id = new Property(__INSTANCE, 11, 15, Integer.class, "adder_id");

    public final static Property adder_name = new Property(__INSTANCE, 12, 16, String.class, "adder_name");

    public final static Property distance = new Property(__INSTANCE, 13, 13, Double.class, "distance");

    /**
     * Listed in ordinal order 0 to 13, so each Property's ordinal matches its index.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            GId,
            name,
            address,
            city,
            latitude,
            longitude,
            created,
            changed,
            closed,
            countryCode,
            adder_id,
            adder_name,
            distance
    };

    /**
     * Returned by getIdProperty(); the same object as id.
     */
    public final static Property __ID_PROPERTY = id;

    /**
     * Relation for the ToMany NewCourseBox.courseLayoutBoxes, linked through NewCourseLayoutBox.courseBoxId
     */
    public final static RelationInfo courseLayoutBoxes = new RelationInfo(__INSTANCE,
            NewCourseLayoutBox_.__INSTANCE, new ToManyGetter() {
        @Override
        public List getToMany(Object o) {
            // Casts the untyped argument; any object other than a NewCourseBox throws
            // ClassCastException.
            return getToMany((NewCourseBox) o);
        }

        public List<NewCourseLayoutBox> getToMany(NewCourseBox entity) {
            return entity.courseLayoutBoxes;
        }
    }, NewCourseLayoutBox_.courseBoxId, new ToOneGetter() {
        @Override
        public ToOne getToOne(Object o) {
            // Same cast pattern for the layout side; returns the layout's courseBox link.
            return getToOne((NewCourseLayoutBox) o);
        }

        public ToOne<NewCourseBox> getToOne(NewCourseLayoutBox entity) {
            return entity.courseBox;
        }
    });


    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<NewCourseBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Lets ObjectBox read the id without reflection; the untyped overload casts, then reads the
     * public id field.
     */
    static final class NewCourseBoxIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((NewCourseBox) object);
        }

        public long getId(NewCourseBox object) {
            return object.id;
        }
    }

}
