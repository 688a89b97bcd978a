/*
 * In-memory holder for two lists, a friend search result and potential friends, reached through a
 * lazily created single instance. Values live only as long as the process and read as null until
 * set. Setters keep the given list reference, so callers share that same list.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.List;

public class MemoryBasedFriendsData {
    private static MemoryBasedFriendsData instance = null;

    private List<SimpleFriend> searchTemp;
    private List<SimpleUser> potentialFriends;

    private MemoryBasedFriendsData() {}

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static MemoryBasedFriendsData getInstance() {
        if (instance==null) {
            instance = new MemoryBasedFriendsData();
        }
        return instance;
    }

    public List<SimpleUser> getPotentialFriends() {
        return potentialFriends;
    }

    public List<SimpleFriend> getSearchTemp() {
        return searchTemp;
    }

    public void setPotentialFriends(List<SimpleUser> potentialFriends) {
        this.potentialFriends = potentialFriends;
    }

    public void setSearchTemp(List<SimpleFriend> searchTemp) {
        this.searchTemp = searchTemp;
    }
}
