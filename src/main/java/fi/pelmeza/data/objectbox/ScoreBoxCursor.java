/*
 * Writes ScoreBox entities into the store. put first stores any relation targets that still need
 * it. It then sends the putt list and the scalar fields in two native calls, copies the assigned
 * ID onto the entity and attaches the store to it. Cursors are created per transaction by the
 * Factory that ScoreBox_ exposes.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link ScoreBox}, created through its {@link Factory}.
 */
public final class ScoreBoxCursor extends Cursor<ScoreBox> {
  private static final int __ID_throwAmount = ScoreBox_.throwAmount.id;

  private static final int __ID_GStatus = ScoreBox_.GStatus.id;

  private static final int __ID_increment = ScoreBox_.increment.id;

  private static final int __ID_changed = ScoreBox_.changed.id;

  private static final int __ID_penalty = ScoreBox_.penalty.id;

  private static final int __ID_putts = ScoreBox_.putts.id;
  
  private static final int __ID_playerBoxId = ScoreBox_.playerBoxId.id;

  private static final int __ID_fairwayBoxId = ScoreBox_.fairwayBoxId.id;

  @Override
  public long getId(ScoreBox entity) {
    return ID_GETTER.getId(entity);
  }

  /** Puts pending relation targets first, then writes the entity and stores the assigned ID on it. */
  @Override
  public long put(ScoreBox entity) {
    ToOne<PlayerBox> playerBox = entity.playerBox;
    // A target that still needs a put has no ID yet, so it is stored before the score and its ID
    // can then be written as playerBoxId. The target cursor is closed even if that put throws.
    if (playerBox != null && playerBox.internalRequiresPutTarget()) {
        Cursor<PlayerBox> targetCursor = getRelationTargetCursor(PlayerBox.class);
        try {
            playerBox.internalPutTarget(targetCursor);
        } finally {
            targetCursor.close();
        }
    }
    ToOne<FairwayBox> fairwayBox = entity.fairwayBox;
    if (fairwayBox != null && fairwayBox.internalRequiresPutTarget()) {
        Cursor<FairwayBox> targetCursor = getRelationTargetCursor(FairwayBox.class);
        try {
            fairwayBox.internalPutTarget(targetCursor);
        } finally {
            targetCursor.close();
        }
    }
    // The string list has its own call, which opens the write with flag 1 and no ID. A null list
    // gets ID 0 and is left out.
    int __id6 = entity.putts != null ? __ID_putts : 0;
    collectStringList(cursor, 0, 1, __id6, entity.putts);
    int __id2 = entity.getGStatus() != null ? __ID_GStatus : 0;
    int __id5 = entity.getChanged() != null ? __ID_changed : 0;
    int __id1 = entity.getThrowAmount() != null ? __ID_throwAmount : 0;
    // This closing call (flag 2) carries the entity's ID. The relation IDs come from the ToOne
    // links, since ScoreBox has no fields for them. changed is stored as epoch milliseconds and
    // penalty as 1 or 0.
    long __assignedId0 = collect313311(cursor, entity.id, 2, __id2, entity.getGStatus(), 0, null, 0, null, 0, null, __ID_playerBoxId, entity.playerBox.getTargetId(), __ID_fairwayBoxId, entity.fairwayBox.getTargetId(), __id5, __id5 != 0 ? entity.getChanged().getTime() : 0, __id1, __id1 != 0 ? entity.getThrowAmount() : 0, __ID_increment, entity.getIncrement(), __ID_penalty, entity.penalty ? 1 : 0, 0, 0, 0, 0);
    entity.id = __assignedId0;
    // Attaching the store lets the entity's ToOne links load their targets later.
    attachEntity(entity);
    return __assignedId0;
  }

  public ScoreBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ScoreBox_.__INSTANCE, boxStore);
  }

  static final class Factory implements CursorFactory<ScoreBox> {
    @Override
    public Cursor<ScoreBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ScoreBoxCursor(tx, cursor, boxStore);
    }
  }

  private static final ScoreBox_.ScoreBoxIdGetter ID_GETTER = ScoreBox_.__ID_GETTER;

  /** Gives the entity the store through which its relations are resolved. */
  private void attachEntity(ScoreBox entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
