package fi.pelmeza.data.pojo;

/**
 * A pending friend request: its server id and the user who sent it.
 */
public class SimpleFriendRequest {

    private int id;
    private SimpleUser from;

    public int getId() {
        return id;
    }

    public SimpleUser getFrom() {
        return from;
    }
}
