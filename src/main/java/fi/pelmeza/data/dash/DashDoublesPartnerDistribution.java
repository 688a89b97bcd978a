package fi.pelmeza.data.dash;

import fi.pelmeza.data.pojo.User;

import java.io.Serializable;

/**
 * Number of doubles rounds played with one partner. count is boxed, so a missing value stays null.
 */
public class DashDoublesPartnerDistribution implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer count;
    private User user;

    public Integer getCount() {
        return count;
    }

    public User getUser() {
        return user;
    }
}
