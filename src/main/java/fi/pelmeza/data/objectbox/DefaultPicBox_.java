/*
 * Describes the DefaultPicBox entity to the store: its names, its numeric entity id, the id and
 * url properties, the id getter and the cursor factory. Every field is a static singleton, and
 * each interface method returns one of those same objects, so DefaultPicBoxCursor and other
 * callers share one description. __INSTANCE is declared before the Property fields because each
 * one takes it as owner, and static fields initialise in text order.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class DefaultPicBox_ implements EntityInfo<DefaultPicBox> {
    public static final String __DB_NAME = "DefaultPicBox";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "DefaultPicBox";

    public static final Class<DefaultPicBox> __ENTITY_CLASS = DefaultPicBox.class;

    public static final CursorFactory<DefaultPicBox> __CURSOR_FACTORY = new DefaultPicBoxCursor.Factory();

    static final DefaultPicBoxIdGetter __ID_GETTER = new DefaultPicBoxIdGetter();

    public final static DefaultPicBox_ __INSTANCE = new DefaultPicBox_();

    /**
     * The arguments are the owner, the ordinal matching the position in __ALL_PROPERTIES, the
     * property id the cursor writes under, the Java type, the name, the id flag and the database
     * name.
     */
    public final static Property<DefaultPicBox> id
            = new Property<>(__INSTANCE, 0, 1,
            long.class, "id", true, "id");

    public final static Property<DefaultPicBox> url
            = new Property<>(__INSTANCE, 1, 2,
            String.class, "url");

    @SuppressWarnings("unchecked")
    public final static Property<DefaultPicBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            url
    };

    public final static Property<DefaultPicBox> __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DefaultPicBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DefaultPicBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<DefaultPicBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DefaultPicBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly, which is the same field DefaultPicBoxCursor.put sets
     * after a write.
     */
    static final class DefaultPicBoxIdGetter implements IdGetter<DefaultPicBox> {
        @Override
        public long getId(DefaultPicBox object) {
            return object.id;
        }
    }
}
