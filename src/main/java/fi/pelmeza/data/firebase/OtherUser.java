/*
 * Keeps the display details of another user: screen name, picture, frame and numeric user id.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class OtherUser implements Serializable {

    /**
     * Pinned so Java serialization uses this value instead of one computed from the class
     * structure. Field changes then do not on their own make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String screenname;
    public String pic;
    /**
     * A primitive long, so an unset id reads as 0 rather than null, unlike the Integer ids in
     * UserItem and PlayerItem.
     */
    public long userId;
    public String frame;

    public OtherUser() {

    }


    public String getFrame() {
        return frame;
    }

    public String getPic() {
        return pic;
    }

    public String getScreenname() {
        return screenname;
    }

    public long getUserId() {
        return userId;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
