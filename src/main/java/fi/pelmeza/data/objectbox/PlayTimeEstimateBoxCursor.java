/*
 * Writes PlayTimeEstimateBox objects into the ObjectBox store. put reads the public fields
 * directly and turns each null into a skipped slot by sending property id 0. It packs the values
 * into one native collect313311 call with id as the key, then stores the returned id back into the
 * entity.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class PlayTimeEstimateBoxCursor extends Cursor<PlayTimeEstimateBox> {
static final class Factory implements CursorFactory<PlayTimeEstimateBox> {
    @Override
    public Cursor<PlayTimeEstimateBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new PlayTimeEstimateBoxCursor(tx, cursor, boxStore);
    }
}

private static final PlayTimeEstimateBox_.PlayTimeEstimateBoxIdGetter ID_GETTER = PlayTimeEstimateBox_.__ID_GETTER;

/**
 * Cached store ids, read once from PlayTimeEstimateBox_: layout_id 2, group_size 3, value 4,
 * variation 5, saved 6.
 */
private static final int __ID_layout_id = PlayTimeEstimateBox_.layout_id.id;

private static final int __ID_group_size = PlayTimeEstimateBox_.group_size.id;

private static final int __ID_value = PlayTimeEstimateBox_.value.id;

private static final int __ID_variation = PlayTimeEstimateBox_.variation.id;

private static final int __ID_saved = PlayTimeEstimateBox_.saved.id;

public PlayTimeEstimateBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, PlayTimeEstimateBox_.__INSTANCE, boxStore);
}

@Override
public final long getId(PlayTimeEstimateBox entity) {
    return ID_GETTER.getId(entity);
}

/**
 * Puts an object into its box.
 *
 * @return The ID of the object within its box.
 */
@Override
public final long put(PlayTimeEstimateBox entity) {
    Date saved = entity.saved;
    // Local names follow store ids: __id6 holds saved's id 6 when saved is set, otherwise 0.
    int __id6 = saved != null ? __ID_saved : 0;
    Integer group_size = entity.group_size;
    // In the call below, group_size, value and variation are unboxed only when their id is
    // non-zero. A null field therefore sends 0 instead of throwing NullPointerException.
    int __id3 = group_size != null ? __ID_group_size : 0;
    Integer value = entity.value;
    int __id4 = value != null ? __ID_value : 0;
    Integer variation = entity.variation;
    // In the call below, saved is passed as epoch milliseconds from getTime. layout_id always goes
    // in with its real id, because an int cannot be null.
    int __id5 = variation != null ? __ID_variation : 0;

    // unused string, byte array, int, float and double slots are passed as zero
    long __assignedId = collect313311(cursor, entity.id, 3,
            0, null, 0, null, 0, null, 0, null,
            __id6, __id6 != 0 ? saved.getTime() : 0,
            __ID_layout_id, entity.layout_id, __id3, __id3 != 0 ? group_size : 0,
            __id4, __id4 != 0 ? value : 0, __id5, __id5 != 0 ? variation : 0,
            0, 0, 0, 0, 0, 0);
    // Writing back the returned id keeps entity.id equal to the key the row was stored under.
    entity.id = __assignedId;
    return __assignedId;
}
}
