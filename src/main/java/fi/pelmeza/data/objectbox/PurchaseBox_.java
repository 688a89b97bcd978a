/*
 * Describes the PurchaseBox entity to ObjectBox: its names, entity id, eleven properties, key
 * getter and cursor factory. PurchaseBoxCursor takes each property's id from here when it packs
 * values. The IdGetter reads the long ObjectId rather than the string id.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class PurchaseBox_ implements EntityInfo {

    // Leave the values as-is unless you know what you're doing
    public static final Class<PurchaseBox> __ENTITY_CLASS = PurchaseBox.class;
    public static final String __DB_NAME = "PurchaseBox";
    public static final String __ENTITY_NAME = "PurchaseBox";
    public static final int __ENTITY_ID = 11;

    public static final CursorFactory __CURSOR_FACTORY = new PurchaseBoxCursor.Factory();
    @SuppressWarnings("unused")
    static final PurchaseBoxIdGetter __ID_GETTER = new PurchaseBoxIdGetter();
    public final static PurchaseBox_ __INSTANCE = new PurchaseBox_();

    /**
     * ObjectId is flagged as the key property. For each property here the ordinal runs from 0 to
     * 10 and the id is one higher, 1 to 11, in the same order; updated, for example, is ordinal 2
     * and goes out in the put as id 3.
     */
    public final static Property ObjectId = new Property(__INSTANCE, 0, 1, long.class, "ObjectId", true, "ObjectId");
    public final static Property id = new Property(__INSTANCE, 1, 2, String.class, "id");
    public final static Property updated = new Property(__INSTANCE, 2, 3, java.util.Date.class, "updated");
    public final static Property product_name = new Property(__INSTANCE, 3, 4, String.class, "product_name");
    public final static Property product_id = new Property(__INSTANCE, 4, 5, String.class, "product_id");
    public final static Property subscription_start = new Property(__INSTANCE, 5, 6, java.util.Date.class, "subscription_start");
    public final static Property subscription_end = new Property(__INSTANCE, 6, 7, java.util.Date.class, "subscription_end");
    public final static Property autorenews = new Property(__INSTANCE, 7, 8, boolean.class, "autorenews");
    public final static Property pause_scheduled_until = new Property(__INSTANCE, 8, 9, java.util.Date.class, "pause_scheduled_until");
    public final static Property grace_period = new Property(__INSTANCE, 9, 10, boolean.class, "grace_period");
    public final static Property on_hold = new Property(__INSTANCE, 10, 11, boolean.class, "on_hold");

    /**
     * Listed in ordinal order, ObjectId first and on_hold last.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[] {
            ObjectId,
            id,
            updated,
            product_name,
            product_id,
            subscription_start,
            subscription_end,
            autorenews,
            pause_scheduled_until,
            grace_period,
            on_hold
    };

    public final static Property __ID_PROPERTY = ObjectId;

    @SuppressWarnings("unchecked")
    static final class PurchaseBoxIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((PurchaseBox) object);
        }

        /**
         * Returns the long key, never the string id, so the store finds and updates purchases by
         * ObjectId.
         */
        public long getId(PurchaseBox object) {
            return object.ObjectId;
        }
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
    public Class<PurchaseBox> getEntityClass() {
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
    public IdGetter getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
