/*
 * Writes DefaultPicBox entities into the store through the native cursor. The nested factory
 * builds one cursor per transaction, and getId reads the id through the shared getter from
 * DefaultPicBox_. put sends the url property in a single collect call that both opens and
 * completes the write, then stores the id the store returns back on the entity.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CURSOR
 */
public final class DefaultPicBoxCursor extends Cursor<DefaultPicBox> {
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<DefaultPicBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DefaultPicBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DefaultPicBox_.DefaultPicBoxIdGetter ID_GETTER = DefaultPicBox_.__ID_GETTER;

    private static final int __ID_url = DefaultPicBox_.url.id;

    public DefaultPicBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DefaultPicBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DefaultPicBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DefaultPicBox entity) {
        String url = entity.getUrl();
        // A property id of 0 tells the collect call to skip that slot, so a null url is left out
        // rather than written.
        int __id1 = url != null ? __ID_url : 0;

        long __assignedId = collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, url, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        return __assignedId;
    }
}
