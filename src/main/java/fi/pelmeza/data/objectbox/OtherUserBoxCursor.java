/*
 * Writes OtherUserBox objects into the ObjectBox store. put gathers the four string properties
 * through the entity's getters and passes them, with GId as the key, to a single native collect
 * call. It then writes the resulting id back. The Factory lets OtherUserBox_ supply a new cursor
 * for each transaction.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class OtherUserBoxCursor extends Cursor<OtherUserBox> {
static final class Factory implements CursorFactory<OtherUserBox> {
    @Override
    public Cursor<OtherUserBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new OtherUserBoxCursor(tx, cursor, boxStore);
    }
}

/**
 * Property ids are cached once from OtherUserBox_, so that class is initialized first. These are
 * the store ids (name 2, pic 3, frame 4, usertype 5), not the ordinals.
 */
private static final OtherUserBox_.OtherUserBoxIdGetter ID_GETTER = OtherUserBox_.__ID_GETTER;

private static final int __ID_name = OtherUserBox_.name.id;

private static final int __ID_pic = OtherUserBox_.pic.id;

private static final int __ID_frame = OtherUserBox_.frame.id;

private static final int __ID_usertype = OtherUserBox_.usertype.id;

public OtherUserBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, OtherUserBox_.__INSTANCE, boxStore);
}

@Override
public final long getId(OtherUserBox entity) {
    return ID_GETTER.getId(entity);
}

/**
 * Puts an object into its box.
 *
 * @return The ID of the object within its box.
 */
@Override
public final long put(OtherUserBox entity) {
    String name = entity.getName();
    // A null value sends property id 0, so collect400000 skips that slot instead of writing the
    // property.
    int __id1 = name != null ? __ID_name : 0;
    String pic = entity.getPic();
    int __id2 = pic != null ? __ID_pic : 0;
    String frame = entity.getFrame();
    int __id3 = frame != null ? __ID_frame : 0;
    String usertype = entity.getUsertype();
    int __id4 = usertype != null ? __ID_usertype : 0;

    // The four string slots of collect400000 carry the four String properties, each paired with
    // its id or 0.
    long __assignedId = collect400000(cursor, entity.GId, 3, __id1, name, __id2, pic,
            __id3, frame, __id4, usertype);
    // Storing the returned id keeps the object's GId equal to the key it was saved under.
    entity.GId = __assignedId;
    return __assignedId;
}
}
