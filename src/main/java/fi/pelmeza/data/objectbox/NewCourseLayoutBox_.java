/*
 * Describes the NewCourseLayoutBox entity to ObjectBox: its entity id and name, one Property per
 * stored field, the to-one and to-many relations, the cursor factory and the id getter. The static
 * fields form one shared registry that NewCourseLayoutBoxCursor and query code read. The static
 * block must fill the Property fields before __ALL_PROPERTIES and the relations are built from
 * them. The relations reference the NewCourseBox_, FairwayBox_ and GameBox_ instances, so those
 * classes are initialized when this block runs.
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

public final class NewCourseLayoutBox_ implements EntityInfo<NewCourseLayoutBox> {
public static final String __DB_NAME = "NewCourseLayoutBox";

/**
 * Numeric entity id. getEntityId returns the same 14 as a literal, so both must change together.
 */
public static final int __ENTITY_ID = 14;

public static final String __ENTITY_NAME = "NewCourseLayoutBox";

public static final Class<NewCourseLayoutBox> __ENTITY_CLASS = NewCourseLayoutBox.class;

public static final io.objectbox.Property<NewCourseLayoutBox> id;

public static final io.objectbox.Property<NewCourseLayoutBox> GId;

public static final io.objectbox.Property<NewCourseLayoutBox> name;

public static final io.objectbox.Property<NewCourseLayoutBox> length;

public static final io.objectbox.Property<NewCourseLayoutBox> visibility;

public static final io.objectbox.Property<NewCourseLayoutBox> created;

public static final io.objectbox.Property<NewCourseLayoutBox> changed;

public static final io.objectbox.Property<NewCourseLayoutBox> closed;

public static final io.objectbox.Property<NewCourseLayoutBox> permanently_closed;

public static final io.objectbox.Property<NewCourseLayoutBox> adder_id;

public static final io.objectbox.Property<NewCourseLayoutBox> adder_name;

public static final io.objectbox.Property<NewCourseLayoutBox> course_location;

public static final io.objectbox.Property<NewCourseLayoutBox> course_map_url;

public static final io.objectbox.Property<NewCourseLayoutBox> played;

public static final io.objectbox.Property<NewCourseLayoutBox> virtualFairwayMap;

public static final io.objectbox.Property<NewCourseLayoutBox> pace_of_play;

public static final io.objectbox.Property<NewCourseLayoutBox> meta_virtual_map_available;

public static final io.objectbox.Property<NewCourseLayoutBox> popularity;

public static final io.objectbox.Property<NewCourseLayoutBox> courseBoxId;

public static final RelationInfo<NewCourseLayoutBox, NewCourseBox> courseBox;

public static final RelationInfo<NewCourseLayoutBox, FairwayBox> fairwayBoxes;

public static final RelationInfo<NewCourseLayoutBox, GameBox> games;

public static final io.objectbox.Property<NewCourseLayoutBox>[] __ALL_PROPERTIES;

public static final io.objectbox.Property<NewCourseLayoutBox> __ID_PROPERTY;

/**
 * Set by its field initializer before the static block runs, because static initializers run in
 * source order. Every Property and RelationInfo below takes this instance, which would otherwise
 * still be null.
 */
public static final NewCourseLayoutBox_ __INSTANCE = new NewCourseLayoutBox_();

/**
 * getCursorFactory returns this one shared factory, which builds a NewCourseLayoutBoxCursor for a
 * transaction.
 */
public static final CursorFactory<NewCourseLayoutBox> __CURSOR_FACTORY = new NewCourseLayoutBoxCursor.Factory();

static final NewCourseLayoutBoxIdGetter __ID_GETTER = new NewCourseLayoutBoxIdGetter();

static  {
    // Each Property takes its ordinal (its index in __ALL_PROPERTIES) and then the property id the
    // store uses. Ids run one above ordinals up to closed (ordinal 7, id 8), then diverge:
    // permanently_closed has ordinal 8 but id 16, and course_location has ordinal 11 but id 10.
    // Here the extra true and "id" mark this as the id property with database name id.
    id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    GId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Integer.class, "GId");
    name = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "name");
    length = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "length");
    visibility = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "visibility");
    created = new io.objectbox.Property<>(__INSTANCE, 5, 6, Date.class, "created");
    changed = new io.objectbox.Property<>(__INSTANCE, 6, 7, Date.class, "changed");
    closed = new io.objectbox.Property<>(__INSTANCE, 7, 8, Date.class, "closed");
    permanently_closed = new io.objectbox.Property<>(__INSTANCE, 8, 16, boolean.class, "permanently_closed");
    adder_id = new io.objectbox.Property<>(__INSTANCE, 9, 14, Integer.class, "adder_id");
    adder_name = new io.objectbox.Property<>(__INSTANCE, 10, 15, String.class, "adder_name");
    course_location = new io.objectbox.Property<>(__INSTANCE, 11, 10, Integer.class, "course_location");
    course_map_url = new io.objectbox.Property<>(__INSTANCE, 12, 11, String.class, "course_map_url");
    played = new io.objectbox.Property<>(__INSTANCE, 13, 13, boolean.class, "played");
    virtualFairwayMap = new io.objectbox.Property<>(__INSTANCE, 14, 17, boolean.class, "virtualFairwayMap");
    pace_of_play = new io.objectbox.Property<>(__INSTANCE, 15, 18, String.class, "pace_of_play");
    meta_virtual_map_available = new io.objectbox.Property<>(__INSTANCE, 16, 19, boolean.class, "meta_virtual_map_available");
    popularity = new io.objectbox.Property<>(__INSTANCE, 17, 20, Integer.class, "popularity");
    courseBoxId = new io.objectbox.Property<>(__INSTANCE, 18, 12, long.class, "courseBoxId", true);
    // Elements are listed in ordinal order, so index n holds the property with ordinal n.
    // getAllProperties hands out this same array.
    __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        GId,
        name,
        length,
        visibility,
        created,
        changed,
        closed,
        permanently_closed,
        adder_id,
        adder_name,
        course_location,
        course_map_url,
        played,
        virtualFairwayMap,
        pace_of_play,
        meta_virtual_map_available,
        popularity,
        courseBoxId
    };
    __ID_PROPERTY = id;
    // To-one link to NewCourseBox, with the target id kept in courseBoxId. The anonymous getter
    // gives the library each entity's courseBox ToOne holder.
    courseBox = new RelationInfo<>(__INSTANCE, NewCourseBox_.__INSTANCE,
            courseBoxId, new ToOneGetter<NewCourseLayoutBox, NewCourseBox>() {
                @Override
                public ToOne<NewCourseBox> getToOne(NewCourseLayoutBox entity) {
                    return entity.courseBox;
                }
            });
    // To-many link to FairwayBox, identified by relation id 2 rather than by a property on
    // FairwayBox. The getter returns the entity's own fairwayBoxes list.
    fairwayBoxes = new RelationInfo<>(__INSTANCE, FairwayBox_.__INSTANCE,
            new ToManyGetter<NewCourseLayoutBox, FairwayBox>() {
                @Override
                public List<FairwayBox> getToMany(NewCourseLayoutBox entity) {
                    return entity.fairwayBoxes;
                }
            }, 2);
    // backlink: games point to this layout through GameBox.layout
    games = new RelationInfo<>(__INSTANCE, GameBox_.__INSTANCE,
            new ToManyGetter<NewCourseLayoutBox, GameBox>() {
                @Override
                public List<GameBox> getToMany(NewCourseLayoutBox entity) {
                    return entity.games;
                }
            }, GameBox_.layoutId, new ToOneGetter<GameBox, NewCourseLayoutBox>() {
                @Override
                public ToOne<NewCourseLayoutBox> getToOne(GameBox entity) {
                    return entity.layout;
                }
            });
}

@Override
public io.objectbox.Property<NewCourseLayoutBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public CursorFactory<NewCourseLayoutBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

/**
 * Returns a literal that matches __DB_NAME rather than the constant, so a rename has to touch
 * both.
 */
@Override
public String getDbName() {
    return "NewCourseLayoutBox";
}

@Override
public Class<NewCourseLayoutBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getEntityName() {
    return "NewCourseLayoutBox";
}

@Override
public IdGetter<NewCourseLayoutBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public int getEntityId() {
    return 14;
}

public Property<NewCourseLayoutBox> getIdProperty() {
    return __ID_PROPERTY;
}

/**
 * Reads the public id field directly, so it reports whatever value was last written there.
 */
static final class NewCourseLayoutBoxIdGetter implements IdGetter<NewCourseLayoutBox> {
    @Override
    public long getId(NewCourseLayoutBox object) {
        return object.id;
    }
}
}
