/*
 * Writes a PlayerBox into the store inside a transaction. It first saves a game target that is not
 * stored yet, then packs the player's fields and the game key into one native call. The key that
 * call returns is written back to the entity, and only then are pending changes to the users and
 * scores relations applied.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

/**
 * Cursor of box
 */
public final class PlayerBoxCursor extends Cursor<PlayerBox> {
    /**
     * Registered through PlayerBox_, so the store can make a cursor for each transaction.
     */
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<PlayerBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PlayerBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PlayerBox_.PlayerBoxIdGetter ID_GETTER = PlayerBox_.__ID_GETTER;

    private final static int __ID_GId = PlayerBox_.GId.id;
    private final static int __ID_hcpThrows = PlayerBox_.hcpThrows.id;
    private final static int __ID_hcpFairway = PlayerBox_.hcpFairway.id;
    private final static int __ID_DNF = PlayerBox_.DNF.id;
    private final static int __ID_group = PlayerBox_.group.id;
    private final static int __ID_gameBoxId = PlayerBox_.gameBoxId.id;

    public PlayerBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlayerBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PlayerBox entity) {
        return ID_GETTER.getId(entity);
    }


    /** @noinspection unchecked*/
    @Override
    public long put(PlayerBox entity) {
        ToOne<GameBox> gameBox = entity.gameBox;
        // A game that has not been stored yet is put first, so its key exists before getTargetId
        // is read for the gameBoxId column; the target cursor is closed even if that put throws.
        if (gameBox != null && gameBox.internalRequiresPutTarget()) {
            Cursor<GameBox> targetCursor = getRelationTargetCursor( GameBox.class);
            try {
                gameBox.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String group = entity.getGroup();
        // A property id of 0 marks an unused slot, so a null group, GId, hcpThrows or hcpFairway
        // is left out instead of written.
        int __id_group = group != null ? __ID_group : 0;
        Integer GId = entity.getGId();
        int __id_GId = GId != null ? __ID_GId : 0;
        Integer hcpThrows = entity.getHcpThrows();
        int __id_hcpThrows = hcpThrows != null ? __ID_hcpThrows : 0;
        Float hcpFairway = entity.getHcpFairway();
        int __id_hcpFairway = hcpFairway != null ? __ID_hcpFairway : 0;
        // Flag 3 makes this single call the whole put, first and complete at once. The key passed
        // in comes back as the stored key, and DNF is written as 1 or 0.
        long pk = entity.id =  collect313311(cursor, entity.id,
                3,
                __id_group, group,
                0, null,
                0, null,
                0, null,
                __ID_gameBoxId, (long) entity.gameBox.getTargetId(),
                __id_GId, __id_GId != 0 ? GId : 0,
                __id_hcpThrows, __id_hcpThrows != 0 ? hcpThrows : 0,
                __ID_DNF, entity.isDNF() ? 1 : 0,
                0, 0, 0, 0,
                __id_hcpFairway, __id_hcpFairway != 0 ? hcpFairway : 0,
                0, 0);
        // The relations need the entity attached and its key set, so they are applied only after
        // the key is assigned above.
        attachEntity(entity);
        checkApplyToManyToDb(entity.users, UserBox.class);
        checkApplyToManyToDb(entity.scoresBox, ScoreBox.class);
        return pk;
    }
    private void attachEntity(PlayerBox entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
