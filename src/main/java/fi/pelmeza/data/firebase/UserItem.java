/*
 * Describes a user as referenced by plan organizers, invitees and throw groups: numeric id, screen
 * name, user type, picture and frame, all starting null.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class UserItem implements Serializable {

    /**
     * A boxed Integer, unlike the long userId in OtherUser, so a missing id stays null and must be
     * checked before unboxing.
     */
    public Integer id;
    public String screenname;
    public String usertype;
    public String pic;
    public String frame;

    public String getFrame() {
        return frame;
    }

    public Integer getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getScreenname() {
        return screenname;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
