/*
 * Describes the PlayerBox entity to ObjectBox: its names, entity id, key getter, cursor factory,
 * seven stored properties and three relations. PlayerBoxCursor reads the property ids from here,
 * and the store reaches that cursor through getCursorFactory. The relation objects give the store
 * getters for the ToOne and ToMany fields, so it can load and save them.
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

import java.util.List;

public final class PlayerBox_ implements EntityInfo {

    // Leave the values as-is unless you know what you're doing
    public static final Class<PlayerBox> __ENTITY_CLASS = PlayerBox.class;
    public static final String __DB_NAME = "PlayerBox";
    public static final String __ENTITY_NAME = "PlayerBox";
    public static final int __ENTITY_ID = 7;

    public static final CursorFactory __CURSOR_FACTORY = new PlayerBoxCursor.Factory();
    @SuppressWarnings("unused")
    static final PlayerBoxIdGetter __ID_GETTER = new PlayerBoxIdGetter();
    public final static PlayerBox_ __INSTANCE = new PlayerBox_();

    /**
     * The arguments are the entity, the ordinal, the property id and the Java type. Ordinals 0 to
     * 6 follow __ALL_PROPERTIES, while the ids are the numbers PlayerBoxCursor passes in its put;
     * hcpThrows, for example, is ordinal 2 but goes out as id 6.
     */
    public final static Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property GId = new Property(__INSTANCE, 1, 2, Integer.class, "GId");
    public final static Property hcpThrows = new Property(__INSTANCE, 2, 6, Integer.class, "hcpThrows");
    public final static Property hcpFairway = new Property(__INSTANCE, 3, 11, Float.class, "hcpFairway");
    public final static Property DNF = new Property(__INSTANCE, 4, 7, boolean.class, "DNF");
    public final static Property group = new Property(__INSTANCE, 5, 12, String.class, "group");
    /**
     * Holds the gameBox target key as a long and backs the ToOne below.
     */
    public final static Property gameBoxId = new Property(__INSTANCE, 6, 9, long.class, "gameBoxId", true);

    public final static Property[] __ALL_PROPERTIES = new Property[] {

            id,
            GId,
            hcpThrows,
            hcpFairway,
            DNF,
            group,
            gameBoxId,
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * Links the gameBoxId column to the gameBox field, with a getter that reaches that field on
     * any PlayerBox.
     */
    public final static RelationInfo gameBox = new RelationInfo(__INSTANCE, GameBox_.__INSTANCE,
            gameBoxId, new ToOneGetter() {
        @Override
        public ToOne getToOne(Object entity) {
            return getToOne((PlayerBox) entity);
        }

        public ToOne<GameBox> getToOne(PlayerBox entity) {
            return entity.gameBox;
        }
    });

    /**
     * A standalone many-to-many relation identified by the trailing 3, with no column on either
     * entity.
     */
    public final static RelationInfo users = new RelationInfo(__INSTANCE, UserBox_.__INSTANCE,
            new ToManyGetter() {
        @Override
        public List getToMany(Object entity) {
            return getToMany((PlayerBox) entity);
        }

        public List<UserBox> getToMany(PlayerBox entity) {
            return entity.users;
        }
    }, 3);

    /**
     * A backlink with no storage of its own: it is resolved through ScoreBox_.playerBoxId, and the
     * second getter reaches each score's playerBox field.
     */
    public final static RelationInfo scoresBox = new RelationInfo(__INSTANCE, ScoreBox_.__INSTANCE,
            new ToManyGetter() {
        @Override
        public List getToMany(Object entity) {
            return getToMany((PlayerBox) entity);
        }

        public List<ScoreBox> getToMany(PlayerBox entity) {
            return entity.scoresBox;
        }
    }, ScoreBox_.playerBoxId,
            new ToOneGetter() {
                @Override
                public ToOne getToOne(Object entity) {
                    return getToOne((ScoreBox) entity);
                }

                public ToOne<PlayerBox> getToOne(ScoreBox entity) {
                    return entity.playerBox;
                }
    });

    @SuppressWarnings("unchecked")
    static final class PlayerBoxIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((PlayerBox) object);
        }

        public long getId( PlayerBox object) {
            return object.id;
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
    public Class<PlayerBox> getEntityClass() {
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
