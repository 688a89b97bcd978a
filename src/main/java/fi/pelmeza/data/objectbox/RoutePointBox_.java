/*
 * Describes the RoutePointBox entity to ObjectBox: its name, entity ID, property list, ID getter
 * and cursor factory. These are held in static fields and handed back by the EntityInfo getters.
 * RoutePointBoxCursor reads the property IDs and the ID getter from here, so a property's ID here
 * is the one the cursor writes against.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata of the {@link RoutePointBox} entity: its properties, its ID getter and the factory
 * of {@link RoutePointBoxCursor}.
 */
public final class RoutePointBox_ implements EntityInfo {

  public static final String __DB_NAME = "RoutePointBox";

  public static final int __ENTITY_ID = 17;

  public static final String __ENTITY_NAME = "RoutePointBox";

  public static final Class<RoutePointBox> __ENTITY_CLASS = RoutePointBox.class;

  public static final CursorFactory<RoutePointBox> __CURSOR_FACTORY = new RoutePointBoxCursor.Factory();

  static final RoutePointBoxIdGetter __ID_GETTER = new RoutePointBoxIdGetter();

  /**
   * Static fields initialize in textual order, so __INSTANCE must be declared before the
   * properties. Each Property below receives it and would otherwise get null.
   */
  public static final RoutePointBox_ __INSTANCE = new RoutePointBox_();

  /**
   * The arguments after the entity are the index in __ALL_PROPERTIES, then the property ID. For
   * example, lat is index 2 with ID 3, so the two need not match. true marks the ID property,
   * stored under the name "id".
   */
  public static final Property<RoutePointBox> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<RoutePointBox> fairwayGId = new Property<>(__INSTANCE, 1, 7, int.class, "fairwayGId");

  public static final Property<RoutePointBox> lat = new Property<>(__INSTANCE, 2, 3, Float.class, "lat");

  public static final Property<RoutePointBox> lng = new Property<>(__INSTANCE, 3, 4, Float.class, "lng");

  public static final Property<RoutePointBox> seaLevelAltitude = new Property<>(__INSTANCE, 4, 8, Integer.class, "seaLevelAltitude");

  public static final Property<RoutePointBox> type = new Property<>(__INSTANCE, 5, 6, String.class, "type");

  /**
   * Listed in the order of the indexes given to each Property, 0 to 5.
   */
  @SuppressWarnings("unchecked")
  public static final Property<RoutePointBox>[] __ALL_PROPERTIES = new Property[]{
      id,
      fairwayGId,
      lat,
      lng,
      seaLevelAltitude,
      type
  };

  public static final Property<RoutePointBox> __ID_PROPERTY = id;

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<RoutePointBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<RoutePointBox> getEntityClass() {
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
  public IdGetter<RoutePointBox> getIdGetter() {
    return __ID_GETTER;
  }

  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  /**
   * Reads the public id field directly, which is 0 until the entity has been put.
   */
  static final class RoutePointBoxIdGetter implements IdGetter<RoutePointBox> {
    @Override
    public long getId(RoutePointBox object) {
      return object.id;
    }
  }
}
