/*
 * Holds the static description of the FairwayBox entity for the store: its names, its entity id,
 * one Property per field, the id getter and the cursor factory. FairwayBoxCursor reads each
 * field's property id from these Property objects, so the ids defined here decide which slots the
 * cursor writes. __INSTANCE is declared before the Property fields because each one takes it as
 * owner, and static fields initialise in text order.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class FairwayBox_ implements EntityInfo<FairwayBox> {
    public static final String __DB_NAME = "FairwayBox";
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "FairwayBox";

    public static final Class<FairwayBox> __ENTITY_CLASS = FairwayBox.class;

    public static final CursorFactory<FairwayBox> __CURSOR_FACTORY = new FairwayBoxCursor.Factory();

    static final FairwayBox_.FairwayBoxIdGetter __ID_GETTER = new FairwayBox_.FairwayBoxIdGetter();

    public final static FairwayBox_ __INSTANCE = new FairwayBox_();

    /**
     * The second and third arguments are the ordinal, which matches the position in
     * __ALL_PROPERTIES, and the property id. These two numbers are not kept in step: distance has
     * id 6 right after par's id 4. So neither may be derived from the other.
     */
    public final static Property<FairwayBox> id
            = new Property<>(__INSTANCE, 0, 1,
            long.class, "id", true, "id");

    public final static Property<FairwayBox> GId
            = new Property<>(__INSTANCE, 1, 2,
            Integer.class, "GId");

    public final static Property<FairwayBox> number
            = new Property<>(__INSTANCE, 2, 3,
            int.class, "number");

    public final static Property<FairwayBox> par
            = new Property<>(__INSTANCE, 3, 4,
            int.class, "par");
    public final static Property<FairwayBox> distance
            = new Property<>(__INSTANCE, 4, 6,
            Integer.class, "distance");

    public final static Property<FairwayBox> distance_calc
            = new Property<>(__INSTANCE, 5, 7,
            Integer.class, "distance_calc");

    public final static Property<FairwayBox> elevation
            = new Property<>(__INSTANCE, 6, 8,
            Integer.class, "elevation");

    public final static Property<FairwayBox> elevation_calc
            = new Property<>(__INSTANCE, 7, 9,
            Integer.class, "elevation_calc");

    /**
     * The order follows the ordinals 0 to 7 given to each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FairwayBox>[] __ALL_PROPERTIES = new Property[]{
            id,
            GId,
            number,
            par,
            distance,
            distance_calc,
            elevation,
            elevation_calc
    };

    public final static Property<FairwayBox> __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FairwayBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FairwayBox> getEntityClass() {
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
    public IdGetter<FairwayBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FairwayBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field, which FairwayBoxCursor.put sets after each write.
     */
    static final class FairwayBoxIdGetter implements IdGetter<FairwayBox> {
        @Override
        public long getId(FairwayBox object) {
            return object.id;
        }
    }
}
