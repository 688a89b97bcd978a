/*
 * Describes the stored GameBox entity to the ObjectBox runtime. A static block builds one Property
 * per stored column and collects them in ordinal order into __ALL_PROPERTIES. It also wires two
 * relations: a to-one layout reached through layoutId, and a to-many players list backed by
 * PlayerBox_.gameBoxId. Field initializers that appear above the static block, among them
 * __INSTANCE and the cursor factory, run first, so every Property is created against a non-null
 * __INSTANCE. The EntityInfo getters return these static values, and GameBoxIdGetter reads the id
 * field for the store.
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

public final class GameBox_ implements EntityInfo {
    public static final Property id;
    public static final Property GId;
    /**
     * Indexed by property ordinal, so the array order has to match the ordinal given to each
     * Property in the static block.
     */
    public static final Property __ALL_PROPERTIES[];
    public static final String __DB_NAME = "GameBox";
    public static final Property __ID_PROPERTY;
    /**
     * Returned by getIdGetter; reads GameBox.id directly.
     */
    static final GameBoxIdGetter __ID_GETTER = new GameBoxIdGetter();
    public static final CursorFactory __CURSOR_FACTORY = new GameBoxCursor.Factory();
    public static final Property automatic_ending;
    public static final Property ended;
    public static final Property fairway_playing_order;
    public static final Property gamePlanId;
    public static final GameBox_ __INSTANCE = new GameBox_();
    public static final Property layoutId;
    public static final Property editable;
    /**
     * Entity id in the stored model; MessageBox_ uses 1 and IAPValidateBox_ uses 12.
     */
    public static final int __ENTITY_ID = 2;
    public static final Class<GameBox> __ENTITY_CLASS = GameBox.class;
    public static final Property owner;
    public static final RelationInfo players;
    public static final Property putting_stats;
    public static final Property include_in_rating;
    public static final Property score_config;
    public static final String __ENTITY_NAME = "GameBox";
    public static final Property GStatus;
    public static final Property startLat;
    public static final Property startLng;
    public static final Property started;
    public static final Property messageCount;
    public static final Property name;
    public static final Property stealth_mode;
    public static final RelationInfo layout;
    public static final Property team_throw_order_config;
    public static final Property thread;

    public GameBox_() {
    }

    static {
        // Primitive long type, shared by the id and layoutId properties, so neither is declared as
        // a nullable type.
        Class longType = Long.TYPE;
        // Arguments are ordinal, property id, type and name, then the id flag and the database
        // name. The ordinal is the slot in __ALL_PROPERTIES, while the property id is the number
        // cursors pass when writing the column.
        id = new Property(__INSTANCE, 0, 1, longType, "id", true, "id");
        GId = new Property(__INSTANCE, 1, 2, Integer.class, "GId");
        name = new Property(__INSTANCE, 2, 3, String.class, "name");
        started = new Property(__INSTANCE, 3, 4, Date.class, "started");
        ended = new Property(__INSTANCE, 4, 5, Date.class, "ended");
        thread = new Property(__INSTANCE, 5, 6, String.class, "thread");
        // Ordinal and property id differ here: messageCount sits in slot 6 but has property id 17,
        // so code must not assume the two numbers match.
        messageCount = new Property(__INSTANCE, 6, 17, Integer.class, "messageCount");
        // Declared with primitive int, while GId and gamePlanId use boxed Integer, which also
        // admits null.
        owner = new Property(__INSTANCE, 7, 7, Integer.TYPE, "owner");
        GStatus = new Property(__INSTANCE, 8, 8, String.class, "GStatus");
        startLat = new Property(__INSTANCE, 9, 9, Double.class, "startLat");
        startLng = new Property(__INSTANCE, 10, 10, Double.class, "startLng");
        gamePlanId = new Property(__INSTANCE, 11, 11, Integer.class, "gamePlanId");
        editable = new Property(__INSTANCE, 12, 12, Boolean.class, "editable");
        score_config = new Property(__INSTANCE, 13, 16, String.class, "score_config");
        team_throw_order_config = new Property(__INSTANCE, 14, 19, String.class, "team_throw_order_config");
        fairway_playing_order = new Property(__INSTANCE, 15, 18, String.class, "fairway_playing_order");
        stealth_mode = new Property(__INSTANCE, 16, 20, Boolean.class, "stealth_mode");
        // automatic_ending and putting_stats use primitive boolean, while editable, stealth_mode
        // and include_in_rating use boxed Boolean.
        automatic_ending = new Property(__INSTANCE, 17, 22, Boolean.TYPE, "automatic_ending");
        putting_stats = new Property(__INSTANCE, 18, 24, Boolean.TYPE, "putting_stats");
        include_in_rating = new Property(__INSTANCE, 19, 26, Boolean.class, "include_in_rating");
        // Sized 21 for ordinals 0 through 20; layoutId fills the last slot in the final
        // assignment.
        Property properties[] = new Property[21];
        properties[0] = id;
        properties[1] = GId;
        properties[2] = name;
        properties[3] = started;
        properties[4] = ended;
        properties[5] = thread;
        properties[6] = messageCount;
        properties[7] = owner;
        properties[8] = GStatus;
        properties[9] = startLat;
        properties[10] = startLng;
        properties[11] = gamePlanId;
        properties[12] = editable;
        properties[13] = score_config;
        properties[14] = team_throw_order_config;
        properties[15] = fairway_playing_order;
        properties[16] = stealth_mode;
        properties[17] = automatic_ending;
        properties[18] = putting_stats;
        properties[19] = include_in_rating;
        // Creates layoutId and stores it in slot 20 in one step. It has ordinal 20 but property id
        // 14, and it uses the six-argument form with a trailing true.
        properties[20] = (layoutId = new Property(__INSTANCE, 20, 14, longType, "layoutId", true));
        __ALL_PROPERTIES = properties;
        __ID_PROPERTY = id;
        // To-one relation from GameBox to NewCourseLayoutBox. layoutId holds the target's id, and
        // the getter hands the runtime the entity's own layout ToOne.
        layout = new RelationInfo(
                __INSTANCE,
                NewCourseLayoutBox_.__INSTANCE,
                layoutId,
                (new ToOneGetter() {
                    @Override
                    public ToOne getToOne(Object entity) {
                        // Bridges the untyped interface method to the typed overload; any argument
                        // that is not a GameBox fails the cast.
                        return getToOne((GameBox) entity);
                    }

                    public ToOne<NewCourseLayoutBox> getToOne(GameBox entity) {
                        return entity.layout;
                    }
                })
        );
        // To-many relation to PlayerBox with no column on GameBox. Membership is recorded on each
        // PlayerBox through PlayerBox_.gameBoxId, and the second getter reaches from a PlayerBox
        // back to its gameBox ToOne.
        players = new RelationInfo(__INSTANCE, PlayerBox_.__INSTANCE, (new ToManyGetter() {
            @Override
            public List getToMany(Object entity) {
                return getToMany((GameBox) entity);
            }

            // Returns the entity's own players list field.
            public List<PlayerBox> getToMany(GameBox entity) {
                return entity.players;
            }
        }), PlayerBox_.gameBoxId, (new ToOneGetter() {
            @Override
            public ToOne getToOne(Object entity) {
                return getToOne((PlayerBox) entity);
            }

            public ToOne<GameBox> getToOne(PlayerBox entity) {
                return entity.gameBox;
            }
        })
        );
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
    public Class<GameBox> getEntityClass() {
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

    /**
     * Gives the store an entity's id; the Object overload casts, so any other class fails.
     */
    static final class GameBoxIdGetter
            implements IdGetter {

        @Override
        public long getId(Object entity) {
            return getId((GameBox) entity);
        }

        public long getId(GameBox entity) {
            return entity.id;
        }
    }

}
