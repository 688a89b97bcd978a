/*
 * In-memory cache of course records keyed by layout GId, shared through a single instance. It
 * keeps the user's own LayoutRecordModel per layout and a friend list that putFriendsRecords sorts
 * and ranks before storing, so readers get rankings and draw flags already set.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.FriendRecordModel;
import fi.pelmeza.data.dash.LayoutRecordModel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseRecordDataCache {

    /**
     * Created lazily by getInstance, and all callers share its maps.
     */
    private static CourseRecordDataCache instance = null;
    private Map<Integer, LayoutRecordModel> records = new HashMap<>();

    private Map<Integer, List<FriendRecordModel>> friendsRecords = new HashMap<>();


    private CourseRecordDataCache() {

    }

    public static CourseRecordDataCache getInstance() {
        if (instance == null) {
            instance = new CourseRecordDataCache();
        }
        return instance;
    }


    /**
     * Returns null, not an empty list, when the layout has no stored entry.
     */
    public List<FriendRecordModel> getFriendsRecords(int layoutGid) {
        if (friendsRecords.containsKey(layoutGid)) {
            return friendsRecords.get(layoutGid);
        } else {
            return null;
        }
    }

    public LayoutRecordModel getOwnRecords(int layoutGid) {
        if (records.containsKey(layoutGid)) {
            return records.get(layoutGid);
        } else {
            return null;
        }
    }

    /**
     * The caller's list itself is sorted by ascending throw amount and then stored.
     */
    public void putFriendsRecords(int layoutGid, List<FriendRecordModel> friendRecords) {
        final List<FriendRecordModel> sortedList = friendRecords;
        sortedList.sort(Comparator.comparing(FriendRecordModel::getThrow_amount));

        // Tied amounts share a rank and the next amount skips ahead: 50, 52, 52, 55 become ranks
        // 1, 2, 2, 4, with both 52s flagged hasDraw.
        int rank = 1;

        for (int i = 0; i < sortedList.size(); i++) {
            final FriendRecordModel record = sortedList.get(i);

            record.setRanking(rank);

            if (i < sortedList.size() - 1) {
                if (record.getThrow_amount().equals(sortedList.get(i + 1).getThrow_amount())) {
                    record.setHasDraw(true);
                    sortedList.get(i + 1).setHasDraw(true);
                } else {
                    rank = i + 2;
                }
            } else {
                rank = i + 2;
            }
        }


        friendsRecords.put(layoutGid, sortedList);
    }

    public void putOwnRecords(int layoutGid, LayoutRecordModel layout) {
        records.put(layoutGid, layout);
    }

}
