/*
 * Writes UserBox entities into the store. put reads every property through the entity's getters
 * and sends the eleven strings, the GId and the three flags in three native calls. It then copies
 * the assigned ID onto the entity. The property IDs come from UserBox_, and the Factory lets the
 * library create one cursor per transaction.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link UserBox}, created through its {@link Factory}.
 */
public final class UserBoxCursor extends Cursor<UserBox> {
  /**
   * Property IDs from the metadata. put passes 0 in place of one of them to leave that slot unset.
   */
  private static final int __ID_GId = UserBox_.GId.id;
  private static final int __ID_name = UserBox_.name.id;
  private static final int __ID_firstName = UserBox_.firstName.id;
  private static final int __ID_lastName = UserBox_.lastName.id;
  private static final int __ID_userName = UserBox_.userName.id;
  private static final int __ID_pic = UserBox_.pic.id;
  private static final int __ID_frame = UserBox_.frame.id;
  private static final int __ID_screenName = UserBox_.screenName.id;
  private static final int __ID_type = UserBox_.type.id;
  private static final int __ID_status = UserBox_.status.id;
  private static final int __ID_GStatus = UserBox_.GStatus.id;
  private static final int __ID_combinationCode = UserBox_.combinationCode.id;
  private static final int __ID_hideGameNotifications = UserBox_.hideGameNotifications.id;
  private static final int __ID_hideGamePlanNotifications = UserBox_.hideGamePlanNotifications.id;
  private static final int __ID_muted = UserBox_.muted.id;

  @Override
  public long getId(UserBox entity) {
    return ID_GETTER.getId(entity);
  }

  /** Writes the entity in three chunks of properties and stores the assigned ID on it. */
  @Override
  public long put(UserBox entity) {
    // The strings need three calls. Each collect400000 carries four, so the two calls take eight.
    // The closing call's three string slots take status, GStatus and combinationCode, eleven in
    // all.
    int __id4 = entity.getName() != null ? __ID_name : 0;
    int __id5 = entity.getFirstName() != null ? __ID_firstName : 0;
    int __id6 = entity.getLastName() != null ? __ID_lastName : 0;
    int __id7 = entity.getUserName() != null ? __ID_userName : 0;
    // Flag 1 starts the write with no ID yet. The middle call below passes flag 0 and adds to the
    // same write.
    collect400000(cursor, 0, 1, __id4, entity.getName(), __id5, entity.getFirstName(), __id6, entity.getLastName(), __id7, entity.getUserName());
    int __id8 = entity.getPic() != null ? __ID_pic : 0;
    int __id9 = entity.getFrame() != null ? __ID_frame : 0;
    int __id10 = entity.getScreenName() != null ? __ID_screenName : 0;
    int __id11 = entity.getType() != null ? __ID_type : 0;
    collect400000(cursor, 0, 0, __id8, entity.getPic(), __id9, entity.getFrame(), __id10, entity.getScreenName(), __id11, entity.getType());
    int __id12 = entity.getStatus() != null ? __ID_status : 0;
    int __id13 = entity.getGStatus() != null ? __ID_GStatus : 0;
    int __id14 = entity.getCombinationCode() != null ? __ID_combinationCode : 0;
    // GId is boxed, so the ternary in the call below passes 0 instead of unboxing a null.
    int __id15 = entity.getGId() != null ? __ID_GId : 0;
    // This closing call has flag 2 and the entity's ID, where 0 asks for a new one, and it returns
    // the ID used. The three flags are sent as 1 or 0.
    long __assignedId2 = collect313311(cursor, entity.id, 2, __id12, entity.getStatus(), __id13, entity.getGStatus(), __id14, entity.getCombinationCode(), 0, null, __id15, __id15 != 0 ? entity.getGId() : 0, __ID_hideGameNotifications, entity.isHideGameNotifications() ? 1 : 0, __ID_hideGamePlanNotifications, entity.isHideGamePlanNotifications() ? 1 : 0, __ID_muted, entity.isMuted() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.id = __assignedId2;
    return __assignedId2;
  }

  public UserBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, UserBox_.__INSTANCE, boxStore);
  }

  static final class Factory implements CursorFactory<UserBox> {
    @Override
    public Cursor<UserBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new UserBoxCursor(tx, cursor, boxStore);
    }
  }

  private static final UserBox_.UserBoxIdGetter ID_GETTER = UserBox_.__ID_GETTER;

}
