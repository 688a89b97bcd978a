/*
 * Describes one player within a game: an id string, a remote and a local user id, throw and par
 * totals, fairways played, a did-not-finish flag, points, two handicap values, display details and
 * a list of OtherUser entries. FirebaseGame keeps these in its players map keyed by string. Fields
 * are public with matching getters and setters, so both reach the same state.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;
import java.util.List;

public class PlayerItem implements Serializable {

    public String id;

    public Integer userId;

    public Long localUserId;

    public Integer throwAmount;

    public Integer parAmount;

    /**
     * Defaults to 0, so getFairwaysPlayed reads zero before anything is set. throwAmount,
     * parAmount and points stay null until set.
     */
    public Integer fairwaysPlayed = 0;

    /**
     * Primitive boolean, so a new player reads as not flagged (false) and the value is never null.
     */
    public boolean dnf;
    public List<OtherUser> otherUsers;
    public String screenname;
    public String pic;
    public String frame;
    public Integer points;
    /**
     * The handicap is split across two types, hcpFairway as a Float and hcpThrows as an Integer.
     * Both stay null unless set, so callers must check before unboxing.
     */
    public Float hcpFairway;
    public Integer hcpThrows;

    public PlayerItem() {

    }


    public Integer getFairwaysPlayed() {
        return fairwaysPlayed;
    }

    public String getFrame() {
        return frame;
    }

    public Float getHcpFairway() {
        return hcpFairway;
    }

    public Integer getHcpThrows() {
        return hcpThrows;
    }

    public Long getLocalUserId() {
        return localUserId;
    }


    public List<OtherUser> getOtherUsers() {
        return otherUsers;
    }

    public Integer getParAmount() {
        return parAmount;
    }

    public String getPic() {
        return pic;
    }

    public Integer getPoints() {
        return points;
    }

    public String getScreenname() {
        return screenname;
    }

    public Integer getThrowAmount() {
        return throwAmount;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isDnf() {
        return dnf;
    }


    public void setDnf(boolean dnf) {
        this.dnf = dnf;
    }

    public void setFairwaysPlayed(Integer fairwaysPlayed) {
        this.fairwaysPlayed = fairwaysPlayed;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setHcpFairway(Float hcpFairway) {
        this.hcpFairway = hcpFairway;
    }

    public void setHcpThrows(Integer hcpThrows) {
        this.hcpThrows = hcpThrows;
    }

    public void setLocalUserId(Long localUserId) {
        this.localUserId = localUserId;
    }

    public void setOtherUsers(List<OtherUser> otherUsers) {
        this.otherUsers = otherUsers;
    }

    public void setParAmount(Integer parAmount) {
        this.parAmount = parAmount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setThrowAmount(Integer throwAmount) {
        this.throwAmount = throwAmount;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
