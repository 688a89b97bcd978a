/*
 * Describes ScoreBox to ObjectBox: names, entity ID, the nine properties, the ID getter, the
 * cursor factory, and two RelationInfo objects for the player and fairway links. ScoreBox passes
 * these RelationInfo fields into its ToOne constructors, and ScoreBoxCursor reads its property IDs
 * here. Static fields initialize top to bottom, so __INSTANCE is created before any Property or
 * RelationInfo that refers to it.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

/**
 * Metadata of the {@link ScoreBox} entity: its properties, its relations to {@link PlayerBox}
 * and {@link FairwayBox}, its ID getter and the factory of {@link ScoreBoxCursor}.
 */
public final class ScoreBox_ implements EntityInfo {

  public static final String __DB_NAME = "ScoreBox";

  public static final int __ENTITY_ID = 8;

  public static final String __ENTITY_NAME = "ScoreBox";

  public static final Class<ScoreBox> __ENTITY_CLASS = ScoreBox.class;

  public static final CursorFactory<ScoreBox> __CURSOR_FACTORY = new ScoreBoxCursor.Factory();

  static final ScoreBoxIdGetter __ID_GETTER = new ScoreBoxIdGetter();

  public static final ScoreBox_ __INSTANCE = new ScoreBox_();

  /**
   * The arguments after the entity are the index in __ALL_PROPERTIES, then the property ID. For
   * example, penalty is index 5 with ID 10, the value ScoreBoxCursor uses as __ID_penalty.
   */
  public static final Property<ScoreBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ScoreBox> throwAmount = new Property<>(__INSTANCE, 1, 2, Integer.class, "throwAmount");

  public static final Property<ScoreBox> GStatus = new Property<>(__INSTANCE, 2, 3, String.class, "GStatus");

  public static final Property<ScoreBox> increment = new Property<>(__INSTANCE, 3, 4, int.class, "increment");

  public static final Property<ScoreBox> changed = new Property<>(__INSTANCE, 4, 5, Date.class, "changed");

  public static final Property<ScoreBox> penalty = new Property<>(__INSTANCE, 5, 10, boolean.class, "penalty");

  /**
   * Typed as a raw List. The cursor writes it through collectStringList as a list of strings.
   */
  public static final Property<ScoreBox> putts = new Property<>(__INSTANCE, 6, 11, List.class, "putts");

  /**
   * The trailing true is set because ScoreBox has no playerBoxId field; the cursor takes this
   * value from the playerBox ToOne's target ID. fairwayBoxId works the same way.
   */
  public static final Property<ScoreBox> playerBoxId = new Property<>(__INSTANCE, 7, 6, long.class, "playerBoxId", true);

  public static final Property<ScoreBox> fairwayBoxId = new Property<>(__INSTANCE, 8, 7, long.class, "fairwayBoxId", true);

  /**
   * Listed in index order, 0 to 8.
   */
  @SuppressWarnings("unchecked")
  public static final Property<ScoreBox>[] __ALL_PROPERTIES = new Property[]{
      id,
      throwAmount,
      GStatus,
      increment,
      changed,
      penalty,
      putts,
      playerBoxId,
      fairwayBoxId
  };

  public static final Property<ScoreBox> __ID_PROPERTY = id;

  /**
   * Ties ScoreBox to PlayerBox through the playerBoxId property. The getter lets the library reach
   * each entity's ToOne.
   */
  public static final RelationInfo playerBox =
      new RelationInfo<>(__INSTANCE,
          PlayerBox_.__INSTANCE,
          playerBoxId,
          new ToOneGetter<ScoreBox, PlayerBox>() {
            @Override
            public ToOne<PlayerBox> getToOne(ScoreBox entity) {
              return entity.playerBox;
            }
          });

  public static final RelationInfo fairwayBox =
      new RelationInfo<>(__INSTANCE,
          FairwayBox_.__INSTANCE,
          fairwayBoxId,
          new ToOneGetter<ScoreBox, FairwayBox>() {
            @Override
            public ToOne<FairwayBox> getToOne(ScoreBox entity) {
              return entity.fairwayBox;
            }
          });

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<ScoreBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<ScoreBox> getEntityClass() {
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
  public IdGetter<ScoreBox> getIdGetter() {
    return __ID_GETTER;
  }

  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  /**
   * Reads the id field directly, which is 0 for a score not yet put.
   */
  static final class ScoreBoxIdGetter implements IdGetter<ScoreBox> {
    @Override
    public long getId(ScoreBox object) {
      return object.id;
    }
  }
}
