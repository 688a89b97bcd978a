/*
 * Builds a common user record from three sources (a UserBox, a PlayerItem or an OtherUser) and
 * exposes it through CommonUserBoxWrapper. Each constructor copies a different subset: only the
 * UserBox path sets usertype, and OtherUser sets neither usertype nor localUserId, leaving both
 * null.
 */
package fi.pelmeza.data.pojo;

import fi.pelmeza.data.CommonUserBoxWrapper;
import fi.pelmeza.data.firebase.OtherUser;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.UserBox;

import java.io.Serializable;

public class User implements Serializable, CommonUserBoxWrapper {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String screenname;
    private String pic;
    private String frame;
    private String usertype;

    private Long localUserId;

    /**
     * The box's GId becomes id and its own getId becomes localUserId, so the two ids come from
     * differently named getters.
     */
    public User(final UserBox userBox ){
        this.id = userBox.getGId();
        this.usertype = userBox.getType();
        this.screenname = userBox.getScreenName();
        this.pic = userBox.getPic();
        this.frame = userBox.getFrame();
        this.localUserId = userBox.getId();
    }

    public User(final PlayerItem playerItem) {
        this.id = playerItem.getUserId();
        this.screenname = playerItem.getScreenname();
        this.pic = playerItem.getPic();
        this.frame = playerItem.getFrame();
        this.localUserId = playerItem.getLocalUserId();
    }

    public User(){}

    /**
     * Casts the source id to int to fit the Integer field.
     */
    public User(OtherUser user) {
        this.id = (int) user.getUserId();
        this.screenname = user.getScreenname();
        this.pic = user.getPic();
        this.frame = user.getFrame();
    }

    @Override
    public String getFrame() {
        return frame;
    }

    /**
     * Unboxes id, so a User whose id was never set throws NullPointerException here; otherwise the
     * int value widens to Long.
     */
    @Override
    public Long getGId() {
        return (long) this.getId();
    }

    public Integer getId() {
        return id;
    }

    public Long getLocalUserId() {
        return localUserId;
    }

    @Override
    public String getPic() {
        return pic;
    }

    @Override
    public String getScreenname() {
        return screenname;
    }

    @Override
    public String getUsertype() {
        return usertype;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocalUserId(Long localUserId) {
        this.localUserId = localUserId;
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
