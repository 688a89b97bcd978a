/*
 * Writes FairwayBox entities into the store through the native cursor. The factory builds one
 * cursor per transaction, and the static property ids are read once from FairwayBox_. put splits
 * the fields over two collect calls that must run in this order: the first opens the write with
 * entity id 0, and the second carries entity.id, completes the write and returns the id the store
 * assigned, which is then set on the entity.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CURSOR
 */
public final class FairwayBoxCursor extends Cursor<FairwayBox> {
    static final class Factory implements CursorFactory {
        @Override
        public Cursor<FairwayBox> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FairwayBoxCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final FairwayBox_.FairwayBoxIdGetter ID_GETTER = FairwayBox_.__ID_GETTER;

    private static final int __ID_GId = FairwayBox_.GId.id;
    private static final int __ID_number = FairwayBox_.number.id;
    private static final int __ID_par = FairwayBox_.par.id;
    private static final int __ID_distance = FairwayBox_.distance.id;
    private static final int __ID_distance_calc = FairwayBox_.distance_calc.id;
    private static final int __ID_elevation = FairwayBox_.elevation.id;
    private static final int __ID_elevation_calc = FairwayBox_.elevation_calc.id;

    public FairwayBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FairwayBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FairwayBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FairwayBox entity) {

        Integer GId = entity.getGId();
        // For each nullable field, a property id of 0 marks its slot as empty and the value sent
        // with it is 0. number and par are ints and are always written.
        int __id1 = GId != null ? __ID_GId : 0;
        Integer distance = entity.getDistance();
        int __id6 = distance != null ? __ID_distance : 0;
        collect004000(this.cursor, 0, PUT_FLAG_FIRST, __id1, __id1 != 0 ? GId : 0,__ID_number, (long) entity.getNumber(),
                __ID_par, (long) entity.getPar(), __id6, __id6 != 0 ? distance : 0);
        Integer distance_calc = entity.getDistance_calc();
        int __id7 = distance_calc != null ? __ID_distance_calc : 0;
        Integer elevation = entity.getElevation();
        int __id8 = elevation != null ? __ID_elevation : 0;
        Integer elevation_calc = entity.getElevation_calc();
        int __id9 = elevation_calc != null ? __ID_elevation_calc : 0;
        // The last value pair is unused and has id 0. If entity.id is 0, the store assigns a new
        // id in this call.
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __id7, __id7 != 0 ? distance_calc : 0, __id8, __id8 != 0 ? elevation : 0, 
                __id9, __id9 != 0 ? elevation_calc : 0, 0, 0);
        
        entity.id = __assignedId;
        return __assignedId;
    }
}
