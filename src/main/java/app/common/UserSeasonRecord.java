package app.common;

import fi.pelmeza.data.pojo.SeasonStatistic;
import fi.pelmeza.data.pojo.SimpleUser;

import java.io.Serializable;

/**
 * One user's statistics for one season.
 */
public class UserSeasonRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SimpleUser user;
    private final SeasonStatistic statistic;

    public UserSeasonRecord(SimpleUser user, SeasonStatistic statistic) {
        this.user = user;
        this.statistic = statistic;
    }

    public SimpleUser getUser() {
        return user;
    }

    public SeasonStatistic getStatistic() {
        return statistic;
    }
}
