/*
 * Writes MessageBox entities in two native calls. A first collect400000 call carries the four
 * string columns. collect313311 then completes the put with the id, the nullable long, date and
 * integer fields, and the writer relation's target id. Before that, a writer target that still
 * needs storing is put through a cursor for OtherUserBox so its id exists. Once the store returns
 * the id, put copies it into the entity and sets the entity's __boxStore.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class MessageBoxCursor extends Cursor<MessageBox> {
    private final static int __ID_GId = MessageBox_.GId.id;
    private final static int __ID_threadKey = MessageBox_.threadKey.id;
    private final static int __ID_text = MessageBox_.text.id;
    private final static int __ID_status = MessageBox_.status.id;
    private final static int __ID_GStatus = MessageBox_.GStatus.id;
    private final static int __ID_created = MessageBox_.created.id;
    private final static int __ID_otherWriterBoxId = MessageBox_.otherWriterBoxId.id;
    private final static int __ID_friendLocalId = MessageBox_.friendLocalId.id;
    private static final MessageBox_.MessageBoxIdGetter ID_GETTER = MessageBox_.__ID_GETTER;
    @Override
    public long getId(MessageBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MessageBox entity) {
        // Store a pending relation target first so its id is known
        ToOne<OtherUserBox> otherWriterBox = entity.otherWriterBox;
        // The finally block closes the target cursor even if putting the target throws.
        if (otherWriterBox != null && otherWriterBox.internalRequiresPutTarget()) {
            Cursor<OtherUserBox> targetCursor = getRelationTargetCursor(OtherUserBox.class);
            try {
                otherWriterBox.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String threadKey = entity.getThreadKey();
        int __id_threadKey = threadKey != null ? __ID_threadKey : 0;
        String text = entity.getText();
        int __id_text = text != null ? __ID_text : 0;
        String status = entity.getStatus();
        int __id_status = status != null ? __ID_status : 0;
        String GStatus = entity.getGStatus();
        int __id_GStatus = GStatus != null ? __ID_GStatus : 0;

        // Flags 1 opens the put and 0 stands in the id slot. The strings go here because the
        // completing call leaves all its string slots empty.
        collect400000(
                cursor, 0, 1,
                __id_threadKey, threadKey,
                __id_text, text,
                __id_status, status,
                __id_GStatus, GStatus
        );

        Long friendLocalId = entity.getFriendLocalId();
        // A zero property id marks the slot as unused, so a null friendLocalId, created or GId is
        // not written.
        int idFriendLocalId = 0;
        if (friendLocalId != null) {
            idFriendLocalId = __ID_friendLocalId;
        }

        Date created = entity.getCreated();
        int idCreate = 0;
        if (created != null) {
            idCreate = __ID_created;
        }

        Integer GId = entity.getGId();
        int idGId = 0;
        if (GId != null) {
            idGId = __ID_GId;
        }

        // Flags 2 completes the put begun above, and the second argument is the entity id, 0 for a
        // new message. created goes in as epoch milliseconds from getTime. The writer's target id
        // is always sent, as 0 when no writer is set.
        long id = collect313311(
                this.cursor,
                entity.id,
                2,
                0,
                null,
                0,
                null,
                0,
                null,
                0,
                null,
                idFriendLocalId,
                idFriendLocalId != 0 ? friendLocalId : 0L,
                __ID_otherWriterBoxId,
                entity.otherWriterBox.getTargetId(),
                idCreate,
                idCreate != 0 ? created.getTime() : 0,
                idGId,
                idGId != 0 ? GId : 0,
                0,
                0,
                0,
                0,
                0,
                0.0f,
                0,
                0.0
        );
        // Writing back the id means the next put of this object updates the same row; the entity
        // then gets this cursor's boxStoreForEntities.
        entity.id = id;
        attachEntity(entity);
        return id;
    }

    public MessageBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageBox_.__INSTANCE, boxStore);
    }
    private void attachEntity(MessageBox entity) {
        entity.__boxStore = boxStoreForEntities;
    }
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<MessageBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageBoxCursor(tx, cursor, boxStore);
        }
    }
}
