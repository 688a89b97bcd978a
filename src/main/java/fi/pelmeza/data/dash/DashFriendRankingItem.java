/*
 * Links a DashFriend to a nullable rating and a changed string. The friend object is stored and
 * returned by reference, without a copy.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashFriendRankingItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String changed;
    private Integer rating;
    private DashFriend user;

    public String getChanged() {
        return changed;
    }

    public Integer getRating() {
        return rating;
    }

    public DashFriend getUser() {
        return user;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setUser(DashFriend user) {
        this.user = user;
    }
}
