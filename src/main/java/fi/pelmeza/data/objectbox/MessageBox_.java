/*
 * Describes MessageBox to the ObjectBox runtime. The static block builds nine properties,
 * including otherWriterBoxId, which holds the writer relation's target id, and lists them in
 * ordinal order. It then creates the otherWriterBox RelationInfo that MessageBox's ToOne field is
 * built from. Field initializers above the static block, among them __INSTANCE and the cursor
 * factory, run first, so each Property is tied to an existing instance. MessageBoxCursor reads its
 * property ids from these statics when it loads, and the getters return the static values.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;

import io.objectbox.relation.RelationInfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Properties for entity "MessageBox".
 */
public final class MessageBox_ implements EntityInfo {
    public static final Property id;
    public static final Property GId;
    public static final Property threadKey;
    public static final Property text;
    public static final Property status;
    public static final Property GStatus;
    public static final Property created;
    public static final Property friendLocalId;

    public static final Property[] __ALL_PROPERTIES;

    /**
     * Assigned last in the static block, because it needs otherWriterBoxId to exist first.
     */
    public static final RelationInfo otherWriterBox;

    public static final String __DB_NAME = "MessageBox";

    public static final Property __ID_PROPERTY;

    static final MessageBoxIdGetter __ID_GETTER = new MessageBoxIdGetter();

    public static final CursorFactory __CURSOR_FACTORY = new MessageBoxCursor.Factory();

    public static final Property otherWriterBoxId;

    public static final MessageBox_ __INSTANCE = new MessageBox_();

    /**
     * Entity id 1; GameBox_ uses 2 and IAPValidateBox_ uses 12.
     */
    public static final int __ENTITY_ID = 1;

    public static final Class<MessageBox> __ENTITY_CLASS = MessageBox.class;

    public static final String __ENTITY_NAME = "MessageBox";

    public MessageBox_() {
    }

    static {
        // Used for both the id and otherWriterBoxId, each a primitive long.
        Class relClass = Long.TYPE;
        id = new Property(__INSTANCE, 0, 1, relClass,
                "id", true, "id");
        GId = new Property(__INSTANCE, 1, 2, Integer.class,
                "GId");
        threadKey = new Property(__INSTANCE, 2, 3, String.class,
                "threadKey");
        text = new Property(__INSTANCE, 3, 4, String.class,
                "text");
        status = new Property(__INSTANCE, 4, 5, String.class,
                "status");
        GStatus = new Property(__INSTANCE, 5, 6, String.class,
                "GStatus");
        created = new Property(__INSTANCE, 6, 7, Date.class,
                "created");
        // Boxed Long, so it may be null; MessageBoxCursor then passes property id 0 and the value
        // is not written.
        friendLocalId = new Property(__INSTANCE, 7, 8, Long.class,
                "friendLocalId");
        // Target id column for otherWriterBox, with ordinal 8 and property id 9; it passes a
        // trailing true, as layoutId does in GameBox_.
        otherWriterBoxId = new Property(__INSTANCE, 8, 9, relClass,
                "otherWriterBoxId", true);
        // Array order must follow ordinals 0 to 8, so otherWriterBoxId takes the last slot.
        __ALL_PROPERTIES = new Property[]{
                id,
                GId,
                threadKey,
                text,
                status,
                GStatus,
                created,
                friendLocalId,
                otherWriterBoxId
        };
        __ID_PROPERTY = id;
        // The getter returns the entity's own ToOne field, which MessageBox builds with this same
        // RelationInfo.
        otherWriterBox = new RelationInfo(__INSTANCE, OtherUserBox_.__INSTANCE,
                otherWriterBoxId, new ToOneGetter() {
            @Override
            public ToOne getToOne(Object entity) {
                return getToOne((MessageBox) entity);
            }

            public ToOne<OtherUserBox> getToOne(MessageBox entity) {
                return entity.otherWriterBox;
            }
        });
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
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
    public Class<MessageBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    final static class MessageBoxIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((MessageBox) object);
        }

        /**
         * Reads the public id field directly.
         */
        public long getId(MessageBox object) {
            return object.id;
        }
    }
}
