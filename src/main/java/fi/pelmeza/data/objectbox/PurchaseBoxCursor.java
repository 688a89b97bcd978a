/*
 * Writes a PurchaseBox into the store. Its values do not fit in one native call, so put splits
 * them across two. The first call carries the strings, three dates and the booleans; the second
 * carries the last date and returns the key, which is written back to ObjectId.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor of box
 */
public final class PurchaseBoxCursor extends Cursor<PurchaseBox> {
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<PurchaseBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PurchaseBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PurchaseBox_.PurchaseBoxIdGetter ID_GETTER = PurchaseBox_.__ID_GETTER;

    private final static int __ID_id = PurchaseBox_.id.id;
    private final static int __ID_updated = PurchaseBox_.updated.id;
    private final static int __ID_product_name = PurchaseBox_.product_name.id;
    private final static int __ID_product_id = PurchaseBox_.product_id.id;
    private final static int __ID_subscription_start = PurchaseBox_.subscription_start.id;
    private final static int __ID_subscription_end = PurchaseBox_.subscription_end.id;
    private final static int __ID_autorenews = PurchaseBox_.autorenews.id;
    private final static int __ID_pause_scheduled_until = PurchaseBox_.pause_scheduled_until.id;
    private final static int __ID_grace_period = PurchaseBox_.grace_period.id;
    private final static int __ID_on_hold = PurchaseBox_.on_hold.id;

    public PurchaseBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PurchaseBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PurchaseBox entity) {
        return ID_GETTER.getId(entity);
    }

    /** @noinspection unchecked*/
    @SuppressWarnings("unchecked")
    @Override
    public long put(PurchaseBox entity) {
        // A property id of 0 marks an unused slot, so each null string or date below is left out
        // instead of written.
        String id = entity.id;
        int __id_id = id != null ? __ID_id : 0;
        String product_name = entity.product_name;
        int __id_product_name = product_name != null ? __ID_product_name : 0;
        String product_id = entity.product_id;
        int __id_product_id = product_id != null ? __ID_product_id : 0;
        java.util.Date updated = entity.updated;
        int __id_updated = updated != null ? __ID_updated : 0;
        java.util.Date subscription_start = entity.subscription_start;
        int __id_subscription_start = subscription_start != null ? __ID_subscription_start : 0;
        java.util.Date subscription_end = entity.subscription_end;
        int __id_subscription_end = subscription_end != null ? __ID_subscription_end : 0;
        java.util.Date pause_scheduled_until = entity.pause_scheduled_until;
        int __id_pause_scheduled_until = pause_scheduled_until != null ? __ID_pause_scheduled_until : 0;
        long layout_ObjectId = entity.ObjectId;
        // Flag 1 opens a put that is not yet complete, so the key argument here is 0. This call
        // offers three long slots, and updated, subscription_start and subscription_end fill them,
        // which leaves pause_scheduled_until for the next call. The three booleans go in the int
        // slots as 1 or 0.
        collect313311(cursor, 0, 1,
                __id_id, id,
                __id_product_name, product_name,
                __id_product_id, product_id,
                0, null,
                __id_updated, __id_updated != 0 ? updated.getTime() : 0,
                __id_subscription_start, __id_subscription_start != 0 ? subscription_start.getTime() : 0,
                __id_subscription_end, __id_subscription_end != 0 ? subscription_end.getTime() : 0,
                __ID_autorenews, entity.autorenews ? 1 : 0,
                __ID_grace_period, entity.grace_period ? 1 : 0,
                __ID_on_hold, entity.on_hold ? 1 : 0,
                0, 0, 0, 0);
        // Flag 2 completes the put, so the entity's current ObjectId goes here as the key and the
        // stored key comes back.
        long __objectId = collect004000(cursor, layout_ObjectId, 2,
                __id_pause_scheduled_until, __id_pause_scheduled_until != 0 ? pause_scheduled_until.getTime() : 0,
                0, 0, 0, 0,
                0, 0);
        return entity.ObjectId = __objectId;
    }
}
