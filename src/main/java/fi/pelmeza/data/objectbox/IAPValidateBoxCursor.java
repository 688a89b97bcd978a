/*
 * Writes IAPValidateBox entities to the ObjectBox store. put gathers the three string columns and
 * sends them, with the id, in a single native collect call, then writes the returned id back into
 * the entity. Property ids are read once from IAPValidateBox_ when the class loads. The Factory
 * lets IAPValidateBox_ create one of these cursors for a given transaction.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class IAPValidateBoxCursor extends Cursor<IAPValidateBox> {

    private static final IAPValidateBox_.IAPValidateBoxIdGetter ID_GETTER = IAPValidateBox_.__ID_GETTER;

    private final static int __ID_purchase_token = IAPValidateBox_.purchase_token.id;
    private final static int __ID_google_product_id = IAPValidateBox_.google_product_id.id;
    private final static int __ID_order_id = IAPValidateBox_.order_id.id;


    @Override
    public long getId(IAPValidateBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(IAPValidateBox entity) {
        // Only non-null strings get their property id; 0 marks the slot as unused
        String purchase_token = entity.getPurchase_token();
        int purchaseTokenId = purchase_token != null ? __ID_purchase_token : 0;

        String google_product_id = entity.getGoogle_product_id();
        int googleProductIdId = google_product_id != null ? __ID_google_product_id : 0;

        String order_id = entity.getOrder_id();
        int orderIdId = order_id != null ? __ID_order_id : 0;

        // Flags value 3 marks this call as both the first and the final part of the put, so one
        // call stores the whole entity. Only the three string slots are used; every other slot
        // gets id 0 and an empty value. An ObjectId of 0 asks the store for a new id.
        long id = collect313311(
                this.cursor,
                entity.ObjectId,
                3,
                purchaseTokenId,
                purchase_token,
                googleProductIdId,
                google_product_id,
                orderIdId,
                order_id,
                0,
                null,
                0,
                0L,
                0,
                0L,
                0,
                0L,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                (float) 0,
                0,
                (double) 0
        );

        // Writing the id back makes a later put of the same object update its row rather than add
        // another.
        entity.setObjectId(id);
        return id;
    }

    public IAPValidateBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IAPValidateBox_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory {
        @Override
        public Cursor<IAPValidateBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new IAPValidateBoxCursor(tx, cursor, boxStore);
        }
    }
}
