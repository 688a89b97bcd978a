/*
 * Holds one persisted user: names, picture, frame, type, statuses, a combination code, an optional
 * GId, and notification and mute flags, each read by UserBoxCursor through its getter. It also
 * serves as a ListItem, so getName, getPic, getFrame and muted feed what a list shows. Equality
 * and hashing use the ID, with a fallback in hashCode for users not yet put.
 */
package fi.pelmeza.data.objectbox;

import app.ui.item.ListItem;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class UserBox implements Serializable, ListItem {

    public UserBox() {
    }

    /**
     * The argument is unboxed, so a null ID throws NullPointerException; setId behaves the same.
     */
    public UserBox(Long id) {
        this.id = id;
    }

    /**
     * 0 until put. UserBoxCursor then writes the assigned ID here.
     */
    @Id
    public long id;

    private String name;

    private String firstName;

    private String lastName;

    private String userName;

    private String pic;

    private String frame;

    private String screenName;

    private String type;

    private String status;

    private String GStatus;

    private String combinationCode;

    /**
     * Boxed, so it stays null until setGId is called. The cursor skips it while it is null.
     */
    private Integer GId;

    private boolean hideGameNotifications;

    private boolean hideGamePlanNotifications;

    private boolean muted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The screen name when one is set, else the name. */
    @Override
    public String getName() {
        return screenName != null ? screenName : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGStatus() {
        return GStatus;
    }

    public void setGStatus(String GStatus) {
        this.GStatus = GStatus;
    }

    public String getCombinationCode() {
        return combinationCode;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    /**
     * Still written by UserBoxCursor on every put, though deprecated; the same holds for the game
     * plan flag.
     */
    @Deprecated
    public boolean isHideGameNotifications() {
        return hideGameNotifications;
    }

    @Deprecated
    public void setHideGameNotifications(boolean hideGameNotifications) {
        this.hideGameNotifications = hideGameNotifications;
    }

    @Deprecated
    public boolean isHideGamePlanNotifications() {
        return hideGamePlanNotifications;
    }

    @Deprecated
    public void setHideGamePlanNotifications(boolean hideGamePlanNotifications) {
        this.hideGamePlanNotifications = hideGamePlanNotifications;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * The ListItem form of isMuted; both read the same field.
     */
    @Override
    public boolean muted() {
        return isMuted();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Integer getGId() {
        return GId;
    }

    /**
     * Takes a primitive, so this setter cannot clear GId back to null.
     */
    public void setGId(int GId) {
        this.GId = GId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserBox userBox = (UserBox) o;
        // Equality rests on id alone, so two users not yet put, both with id 0, compare equal.
        return id == userBox.id;
    }

    @Override
    public int hashCode() {
        // Users not yet put keep their identity hash: ObjectBox's ToMany tracks added users in a
        // hash map, so two new users in one PlayerBox.users would otherwise fold into one.
        return id != 0 ? Long.hashCode(id) : System.identityHashCode(this);
    }

    public String getUser() {
        return null;
    }

    public String getUser2Name() {
        return null;
    }

    public String getUser2Pic() {
        return null;
    }

    public String getUser2Frame() {
        return null;
    }
}
