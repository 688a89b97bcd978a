/*
 * Describes IAPValidateBox to the ObjectBox runtime. The static block creates four properties,
 * flags ObjectId as the id, and stores them in ordinal order. IAPValidateBoxCursor reads its
 * property ids from these statics, and its Factory is exposed through __CURSOR_FACTORY. Field
 * initializers above the static block run first, so __INSTANCE exists before any Property is
 * built. The EntityInfo getters return the static values unchanged.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "IAPValidateBox".
 */
public final class IAPValidateBox_ implements EntityInfo {
    public static final Property[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "IAPValidateBox";
    public static final Property __ID_PROPERTY;
    static final IAPValidateBoxIdGetter __ID_GETTER = new IAPValidateBoxIdGetter();
    public static final CursorFactory __CURSOR_FACTORY = new IAPValidateBoxCursor.Factory();
    public static final Property google_product_id;
    public static final IAPValidateBox_ __INSTANCE = new IAPValidateBox_();
    /**
     * Entity id 12, distinct from GameBox_ (2) and MessageBox_ (1).
     */
    public static final int __ENTITY_ID = 12;
    public static final Class<IAPValidateBox> __ENTITY_CLASS = IAPValidateBox.class;
    public static final Property ObjectId;
    public static final Property purchase_token;
    public static final String __ENTITY_NAME = "IAPValidateBox";
    public static final Property order_id;


    public IAPValidateBox_() {
    }

    static {
        Class relClass = Long.TYPE;
        // Ordinal 0 and property id 1; the trailing true and name make this the id property,
        // stored under the column name ObjectId.
        ObjectId = new Property(__INSTANCE, 0, 1, relClass, "ObjectId", true, "ObjectId");
        purchase_token = new Property(__INSTANCE, 1, 2, String.class, "purchase_token");
        google_product_id = new Property(__INSTANCE, 2, 3, String.class, "google_product_id");
        order_id = new Property(__INSTANCE, 3, 4, String.class, "order_id");
        // Order must follow ordinals 0 to 3 as given to each Property above.
        __ALL_PROPERTIES = new Property[]{ObjectId, purchase_token, google_product_id, order_id};
        __ID_PROPERTY = ObjectId;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<IAPValidateBox> getEntityClass() {
        return __ENTITY_CLASS;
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
    public IdGetter getIdGetter() {
        return __ID_GETTER;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class IAPValidateBoxIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((IAPValidateBox) object);
        }

        /**
         * Reads through the getter rather than the field, unlike the GameBox and MessageBox id
         * getters.
         */
        public long getId(IAPValidateBox object) {
            return object.getObjectId();
        }
    }
}
