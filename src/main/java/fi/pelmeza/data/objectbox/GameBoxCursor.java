/*
 * Writes GameBox entities into the store through the native cursor, with the nested factory
 * creating one cursor per transaction. put first saves an unsaved layout target so that its id is
 * known. It then sends the scalar fields in three collect calls that must run in this order: the
 * first opens the write, the middle one adds more fields, and the last carries entity.id and
 * returns the assigned id. After the write, the entity gets its id and the BoxStore, and pending
 * player changes are applied.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * CURSOR
 */
public final class GameBoxCursor extends Cursor<GameBox> {
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<GameBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new GameBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final GameBox_.GameBoxIdGetter ID_GETTER = GameBox_.__ID_GETTER;

    private static final int __ID_GId = GameBox_.GId.id;
    private static final int __ID_name = GameBox_.name.id;
    private static final int __ID_started = GameBox_.started.id;
    private static final int __ID_ended = GameBox_.ended.id;
    private static final int __ID_thread = GameBox_.thread.id;
    private static final int __ID_messageCount = GameBox_.messageCount.id;
    private static final int __ID_owner = GameBox_.owner.id;
    private static final int __ID_GStatus = GameBox_.GStatus.id;
    private static final int __ID_startLat = GameBox_.startLat.id;
    private static final int __ID_startLng = GameBox_.startLng.id;
    private static final int __ID_editable = GameBox_.editable.id;
    private static final int __ID_score_config = GameBox_.score_config.id;
    private static final int __ID_team_throw_order_config = GameBox_.team_throw_order_config.id;
    private static final int __ID_fairway_playing_order = GameBox_.fairway_playing_order.id;
    private static final int __ID_stealth_mode = GameBox_.stealth_mode.id;
    private static final int __ID_automatic_ending = GameBox_.automatic_ending.id;
    private static final int __ID_putting_stats = GameBox_.putting_stats.id;
    private static final int __ID_include_in_rating = GameBox_.include_in_rating.id;
    private static final int __ID_gamePlanId = GameBox_.gamePlanId.id;

    /**
     * The layout relation is stored under this id property rather than as a field of GameBox.
     */
    private static final int __ID_layoutId = GameBox_.layoutId.id;

    public GameBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GameBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(GameBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(GameBox entity) {
        ToOne<NewCourseLayoutBox> layout = entity.layout;
        // The target must be written first; otherwise its id could still be 0 when layoutId is
        // collected below. The target cursor is closed in the finally block even when the target
        // put throws.
        if (layout != null && layout.internalRequiresPutTarget()) {
            Cursor<NewCourseLayoutBox> targetCursor = getRelationTargetCursor(NewCourseLayoutBox.class);
            try {
                layout.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String name = entity.getName();
        // As in the other cursors, a property id of 0 marks a null field, so its slot is skipped.
        int __id2 = name != null ? __ID_name : 0;
        String thread = entity.getThread();
        int __id5 = thread != null ? __ID_thread : 0;
        String GStatus = entity.getGStatus();
        int __id8 = GStatus != null ? __ID_GStatus : 0;
        String score_config = entity.getScore_config();
        int __id16 = score_config != null ? __ID_score_config : 0;
        // The first call opens the write with entity id 0 and carries only the four strings.
        collect400000(this.cursor, 0, 1, __id2, name, 
                __id5, thread, __id8, GStatus, __id16, score_config);
        String team_throw_order_config = entity.getTeam_throw_order_config();
        int __id17 = team_throw_order_config != null ? __ID_team_throw_order_config : 0;
        String fairway_playing_order = entity.getFairway_playing_order();
        int __id18 = fairway_playing_order != null ? __ID_fairway_playing_order : 0;
        Date started = entity.getStarted();
        int __id3 = started != null ? __ID_started : 0;
        Date ended = entity.getEnded();
        int __id4 = ended != null ? __ID_ended : 0;
        Integer GId = entity.getGId();
        int __id1 = GId != null ? __ID_GId : 0;
        Integer messageCount = entity.getMessageCount();
        int __id6 = messageCount != null ? __ID_messageCount : 0;
        Double startLat = entity.getStartLat();
        int __id10 = startLat != null ? __ID_startLat : 0;
        // Dates are stored as milliseconds from getTime. layoutId and owner are always written,
        // and layoutId takes whatever getTargetId returns.
        collect313311(this.cursor, 0, 0, __id17, team_throw_order_config, __id18, fairway_playing_order,
                0, null, 0, null, __ID_layoutId, entity.layout.getTargetId(), 
                __id3, __id3 != 0 ? started.getTime() : 0, __id4, __id4 != 0 ? ended.getTime() : 0,
                __id1, __id1 != 0 ? GId : 0, __id6, __id6 != 0 ? messageCount : 0,
                __ID_owner, entity.getOwner(), 0, 0, __id10, __id10 != 0 ? startLat : 0);
        Integer gamePlanId = entity.getGamePlanId();
        int __id19 = gamePlanId != null ? __ID_gamePlanId : 0;
        Boolean editable = entity.getEditable();
        int __id12 = editable != null ? __ID_editable : 0;
        Boolean stealth_mode = entity.getStealth_mode();
        int __id15 = stealth_mode != null ? __ID_stealth_mode : 0;
        Boolean include_in_rating = entity.isInclude_in_rating();
        int __id20 = include_in_rating != null ? __ID_include_in_rating : 0;
        Double startLng = entity.getStartLng();
        int __id11 = startLng != null ? __ID_startLng : 0;
        // Booleans go in as 1 or 0, and a null Boolean gets property id 0, so it is skipped rather
        // than stored as false. If entity.id is 0, the store assigns a new id in this call.
        long assignedId = collect313311(this.cursor, entity.id, 2, 0, null, 0,
                null, 0, null, 0, null, __id19,
                __id19 != 0 ? gamePlanId : 0, __id12, __id12 != 0 && editable ? 1 : 0,
                __id15, __id15 != 0 && stealth_mode ? 1 : 0, __ID_automatic_ending, entity.isAutomatic_ending() ? 1 : 0,
                __ID_putting_stats, entity.isPutting_stats() ? 1 : 0, __id20, __id20 != 0 && include_in_rating ? 1 : 0,
                0, 0, __id11, __id11 != 0 ? startLng : 0);
        entity.id = assignedId;
        // Gives the entity the store so that its relations can load their targets later.
        attachEntity(entity);
        // Writes pending additions and removals on players. This needs the game id assigned above,
        // which is why it runs after the write.
        checkApplyToManyToDb(entity.players, PlayerBox.class);
        return assignedId;
    }

    private void attachEntity(GameBox entity) {
        entity.__boxStore = boxStoreForEntities;
    }

}
