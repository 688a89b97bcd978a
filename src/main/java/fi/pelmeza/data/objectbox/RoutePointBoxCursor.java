/*
 * Writes RoutePointBox entities into the ObjectBox store. The constructor binds a cursor to a
 * transaction and to the entity's metadata in RoutePointBox_. put sends the property values
 * through two native collect calls and then copies the store's ID back onto the entity. The
 * Factory is what RoutePointBox_ hands to the library to create these cursors.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link RoutePointBox}, created through its {@link Factory}.
 */
public final class RoutePointBoxCursor extends Cursor<RoutePointBox> {
  /**
   * Property IDs are read once from the metadata. put passes them to mark which slot carries which
   * property, and 0 in place of an ID leaves that slot unused.
   */
  private static final int __ID_fairwayGId = RoutePointBox_.fairwayGId.id;
  private static final int __ID_lat = RoutePointBox_.lat.id;
  private static final int __ID_lng = RoutePointBox_.lng.id;
  private static final int __ID_seaLevelAltitude = RoutePointBox_.seaLevelAltitude.id;
  private static final int __ID_type = RoutePointBox_.type.id;

  @Override
  public long getId(RoutePointBox entity) {
    return ID_GETTER.getId(entity);
  }

  /** Writes the entity in two chunks of properties and stores the assigned ID on it. */
  @Override
  public long put(RoutePointBox entity) {
    // A nullable field that is null gets ID 0, so its slot is skipped. The ternaries in the calls
    // below then pass 0 instead of unboxing a null.
    int __id1 = entity.type != null ? __ID_type : 0;
    int __id2 = entity.seaLevelAltitude != null ? __ID_seaLevelAltitude : 0;
    int __id3 = entity.lat != null ? __ID_lat : 0;
    int __id4 = entity.lng != null ? __ID_lng : 0;
    // Each call has one float slot, so lat goes in this first call (flag 1, no ID yet) and lng
    // goes in the second. fairwayGId and seaLevelAltitude ride in long slots. fairwayGId is a
    // primitive int and so is always written.
    collect313311(cursor, 0, 1, __id1, entity.type, 0, null, 0, null, 0, null, __ID_fairwayGId, entity.fairwayGId, __id2, __id2 != 0 ? entity.seaLevelAltitude : 0, 0, 0, 0, 0, 0, 0, 0, 0, __id3, __id3 != 0 ? entity.lat : 0, 0, 0);
    // The closing call (flag 2) carries the entity's own ID, and an ID of 0 lets the store assign
    // a new one. The returned ID is the one used.
    long __assignedId4 = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id4, __id4 != 0 ? entity.lng : 0, 0, 0);
    entity.id = __assignedId4;
    return __assignedId4;
  }

  public RoutePointBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, RoutePointBox_.__INSTANCE, boxStore);
  }

  static final class Factory implements CursorFactory<RoutePointBox> {
    @Override
    public Cursor<RoutePointBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new RoutePointBoxCursor(tx, cursor, boxStore);
    }
  }

  private static final RoutePointBox_.RoutePointBoxIdGetter ID_GETTER = RoutePointBox_.__ID_GETTER;
}
