/*
 * Describes PlayTimeEstimateBox to ObjectBox: entity id 16, six Property descriptors with id as
 * the id property, and the cursor factory and id getter used by the store and
 * PlayTimeEstimateBoxCursor. __INSTANCE, __CURSOR_FACTORY and __ID_GETTER are set by initializers
 * before the static block, so the Property objects can reference __INSTANCE.
 * PlayTimeEstimateBoxCursor later caches their ids. The interface getters return these shared
 * static objects, or literals matching the constants.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class PlayTimeEstimateBox_ implements EntityInfo<PlayTimeEstimateBox> {
public static final String __DB_NAME = "PlayTimeEstimateBox";

public static final int __ENTITY_ID = 16;

public static final String __ENTITY_NAME = "PlayTimeEstimateBox";

public static final Class<PlayTimeEstimateBox> __ENTITY_CLASS = PlayTimeEstimateBox.class;

public static final io.objectbox.Property<PlayTimeEstimateBox> id;

public static final io.objectbox.Property<PlayTimeEstimateBox> layout_id;

public static final io.objectbox.Property<PlayTimeEstimateBox> group_size;

public static final io.objectbox.Property<PlayTimeEstimateBox> value;

public static final io.objectbox.Property<PlayTimeEstimateBox> variation;

public static final io.objectbox.Property<PlayTimeEstimateBox> saved;

public static final io.objectbox.Property<PlayTimeEstimateBox>[] __ALL_PROPERTIES;

public static final io.objectbox.Property<PlayTimeEstimateBox> __ID_PROPERTY;

public static final PlayTimeEstimateBox_ __INSTANCE = new PlayTimeEstimateBox_();

public static final CursorFactory<PlayTimeEstimateBox> __CURSOR_FACTORY = new PlayTimeEstimateBoxCursor.Factory();

static final PlayTimeEstimateBoxIdGetter __ID_GETTER = new PlayTimeEstimateBoxIdGetter();

static  {
    // id is the id property, with database name id. Every property here has a store id one above
    // its ordinal; for example, saved has ordinal 5 and id 6, which is why the cursor names that
    // slot __id6.
    id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    layout_id = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "layout_id");
    // Integer rather than int, so a null value can be left unwritten; the cursor sends id 0 for
    // null.
    group_size = new io.objectbox.Property<>(__INSTANCE, 2, 3, Integer.class, "group_size");
    value = new io.objectbox.Property<>(__INSTANCE, 3, 4, Integer.class, "value");
    variation = new io.objectbox.Property<>(__INSTANCE, 4, 5, Integer.class, "variation");
    // A Date property, which the cursor writes as milliseconds from getTime.
    saved = new io.objectbox.Property<>(__INSTANCE, 5, 6, Date.class, "saved");
    // Index equals ordinal, from id at 0 to saved at 5.
    __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        layout_id,
        group_size,
        value,
        variation,
        saved
    };
    __ID_PROPERTY = id;
}

@Override
public io.objectbox.Property<PlayTimeEstimateBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public CursorFactory<PlayTimeEstimateBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    return "PlayTimeEstimateBox";
}

@Override
public Class<PlayTimeEstimateBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getEntityName() {
    return "PlayTimeEstimateBox";
}

@Override
public IdGetter<PlayTimeEstimateBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public int getEntityId() {
    // The literal 16 duplicates __ENTITY_ID, so keep both in step.
    return 16;
}

public Property<PlayTimeEstimateBox> getIdProperty() {
    return __ID_PROPERTY;
}

/**
 * Reads the public id field, which the cursor's put overwrites with the assigned key.
 */
static final class PlayTimeEstimateBoxIdGetter implements IdGetter<PlayTimeEstimateBox> {
    @Override
    public long getId(PlayTimeEstimateBox object) {
        return object.id;
    }
}
}
