/*
 * Describes the UserBox entity to ObjectBox: its names, numeric entity id, cursor factory, id
 * getter and one Property descriptor per stored field. The static fields are built once when the
 * class loads, and the interface getters hand back those shared instances. The properties must be
 * created after __INSTANCE and before __ALL_PROPERTIES, because each property refers to the
 * instance and the array refers to the properties.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class UserBox_ implements EntityInfo<UserBox> {

  /**
   * Both the database name and the entity name are "UserBox"; getDbName and getEntityName each
   * return their own constant.
   */
  public static final String __DB_NAME = "UserBox";

  public static final int __ENTITY_ID = 3;

  public static final String __ENTITY_NAME = "UserBox";

  public static final Class<UserBox> __ENTITY_CLASS = UserBox.class;

  public static final CursorFactory<UserBox> __CURSOR_FACTORY = new UserBoxCursor.Factory();

  /**
   * Package-private: only code in this package can reach it directly, while outside callers go
   * through getIdGetter.
   */
  static final UserBoxIdGetter __ID_GETTER = new UserBoxIdGetter();

  // Must be initialized before the properties below, which reference it
  public static final UserBox_ __INSTANCE = new UserBox_();

  /**
   * The first number is the property's position, which matches its index in __ALL_PROPERTIES. The
   * second is its property id. The true flag marks this long field as the entity id, and
   * __ID_PROPERTY below points to it.
   */
  public static final Property id =
      new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property GId = new Property(__INSTANCE, 1, 2, Integer.class, "GId");

  public static final Property name = new Property(__INSTANCE, 2, 3, String.class, "name");

  public static final Property firstName = new Property(__INSTANCE, 3, 4, String.class, "firstName");

  public static final Property lastName = new Property(__INSTANCE, 4, 5, String.class, "lastName");

  public static final Property userName = new Property(__INSTANCE, 5, 6, String.class, "userName");

  public static final Property pic = new Property(__INSTANCE, 6, 7, String.class, "pic");

  /**
   * The position and the property id can differ. frame sits at position 7 but carries id 13, while
   * screenName at position 8 keeps id 8.
   */
  public static final Property frame = new Property(__INSTANCE, 7, 13, String.class, "frame");

  public static final Property screenName = new Property(__INSTANCE, 8, 8, String.class, "screenName");

  public static final Property type = new Property(__INSTANCE, 9, 9, String.class, "type");

  public static final Property status = new Property(__INSTANCE, 10, 10, String.class, "status");

  public static final Property GStatus = new Property(__INSTANCE, 11, 11, String.class, "GStatus");

  public static final Property combinationCode = new Property(__INSTANCE, 12, 12, String.class, "combinationCode");

  /**
   * The three boolean flags take positions 13 to 15 and ids 14 to 16, shifted by one because id 13
   * belongs to frame.
   */
  public static final Property hideGameNotifications = new Property(__INSTANCE, 13, 14, boolean.class, "hideGameNotifications");

  public static final Property hideGamePlanNotifications = new Property(__INSTANCE, 14, 15, boolean.class, "hideGamePlanNotifications");

  public static final Property muted = new Property(__INSTANCE, 15, 16, boolean.class, "muted");

  /**
   * Entries are listed in position order, 0 to 15, so a property's index here equals its first
   * constructor number.
   */
  @SuppressWarnings("unchecked")
  public static final Property[] __ALL_PROPERTIES = new Property[]{
      id,
      GId,
      name,
      firstName,
      lastName,
      userName,
      pic,
      frame,
      screenName,
      type,
      status,
      GStatus,
      combinationCode,
      hideGameNotifications,
      hideGamePlanNotifications,
      muted
  };

  public static final Property __ID_PROPERTY = id;

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<UserBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public IdGetter<UserBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<UserBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @SuppressWarnings("unchecked")
  static final class UserBoxIdGetter implements IdGetter<UserBox> {
    @Override
    public long getId(UserBox object) {
      // Reads the field directly rather than through a getter, so UserBox must expose id to this
      // package. A null object throws NullPointerException.
      return object.id;
    }
  }
}
