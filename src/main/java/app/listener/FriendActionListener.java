package app.listener;

/**
 * Friendship actions on a user's profile rows.
 */
public interface FriendActionListener {

    void acceptFriendRequest(String gid);

    void declineFriendRequest(String gid);

    void addFriend(int userGid);

    void muteFriend(Integer gId, boolean value);

    void toggleCombination();
}
