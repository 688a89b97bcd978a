/*
 * Holds a friend's profile data: an int id, a screen name, a user type, picture and frame strings,
 * and a muted flag. Every field is private, with a plain getter and setter. The id defaults to 0
 * and the string fields default to null until they are set.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashFriend implements Serializable {
    private static final long serialVersionUID = 1L;
    private String frame;
    private int id;
    private boolean muted;
    private String pic;
    private String screenname;
    private String usertype;

    public String getFrame() {
        return frame;
    }

    public int getId() {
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

    public boolean isMuted() {
        return muted;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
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
