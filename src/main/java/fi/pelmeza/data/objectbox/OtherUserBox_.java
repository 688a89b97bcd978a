/*
 * Holds ObjectBox metadata for OtherUserBox: entity id 9, five Property descriptors, the id
 * property GId, and the cursor factory and id getter used by the store and OtherUserBoxCursor. The
 * static block builds each Property from __INSTANCE, which its initializer has already set. It
 * then collects them in ordinal order. OtherUserBoxCursor reads each Property's id once, when that
 * cursor class is loaded.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class OtherUserBox_ implements EntityInfo<OtherUserBox> {
public static final String __DB_NAME = "OtherUserBox";

public static final int __ENTITY_ID = 9;

public static final String __ENTITY_NAME = "OtherUserBox";

public static final Class<OtherUserBox> __ENTITY_CLASS = OtherUserBox.class;

public static final io.objectbox.Property<OtherUserBox> GId;

public static final io.objectbox.Property<OtherUserBox> name;

public static final io.objectbox.Property<OtherUserBox> pic;

public static final io.objectbox.Property<OtherUserBox> frame;

public static final io.objectbox.Property<OtherUserBox> usertype;

public static final io.objectbox.Property<OtherUserBox>[] __ALL_PROPERTIES;

public static final io.objectbox.Property<OtherUserBox> __ID_PROPERTY;

public static final OtherUserBox_ __INSTANCE = new OtherUserBox_();

public static final CursorFactory<OtherUserBox> __CURSOR_FACTORY = new OtherUserBoxCursor.Factory();

static final OtherUserBoxIdGetter __ID_GETTER = new OtherUserBoxIdGetter();

static  {
    // GId is the id property, with database name GId. Each property here has ordinal n and store
    // id n+1; for example, usertype has ordinal 4 and id 5.
    GId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "GId", true, "GId");
    name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");
    pic = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "pic");
    frame = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "frame");
    usertype = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "usertype");
    // Index equals ordinal, from GId at 0 through usertype at 4.
    __ALL_PROPERTIES = new io.objectbox.Property[]{
        GId,
        name,
        pic,
        frame,
        usertype
    };
    // The id property is GId, the same field OtherUserBoxIdGetter reads and the cursor overwrites
    // after put.
    __ID_PROPERTY = GId;
}

@Override
public io.objectbox.Property<OtherUserBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public CursorFactory<OtherUserBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    return "OtherUserBox";
}

@Override
public Class<OtherUserBox> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public String getEntityName() {
    return "OtherUserBox";
}

@Override
public IdGetter<OtherUserBox> getIdGetter() {
    return __ID_GETTER;
}

@Override
public int getEntityId() {
    // The literal 9 duplicates __ENTITY_ID, and both must agree.
    return 9;
}

public Property<OtherUserBox> getIdProperty() {
    return __ID_PROPERTY;
}

static final class OtherUserBoxIdGetter implements IdGetter<OtherUserBox> {
    @Override
    public long getId(OtherUserBox object) {
        return object.GId;
    }
}
}
