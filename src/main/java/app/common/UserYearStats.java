/*
 * Pairs one user with their season statistics and hands out a per-year record, putting an
 * all-empty statistic in place when the user has no entry for the requested year.
 */
package app.common;

import fi.pelmeza.data.pojo.SeasonStatistic;
import fi.pelmeza.data.pojo.SeasonStatistics;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.data.pojo.YearStatistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserYearStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private SeasonStatistics seasonStatistics;
    private SimpleUser user;

    public UserYearStats(SeasonStatistics seasonStatistics, SimpleUser user) {
        this.seasonStatistics = seasonStatistics;
        this.user = user;
    }

    /**
     * Scans in list order and returns the first entry whose year equals the argument; with no
     * match the record gets EmptySeasonStatistics, so callers always receive a new record and
     * never null.
     */
    public UserSeasonRecord getYearStats(int year) {

        for (YearStatistic stat : seasonStatistics.getYearStatistics()) {
            if (stat.getYear().equals(year)) {
                return new UserSeasonRecord(user, stat);
            }
        }
        return new UserSeasonRecord(user, new UserYearStats.EmptySeasonStatistics());
    }

    public SeasonStatistics getSeasonStatistics() {
        return seasonStatistics;
    }

    /**
     * Statistic with no games: zero counts, an empty course list, and a null rather than zero
     * average.
     */
    private static class EmptySeasonStatistics implements SeasonStatistic {

        private static final long serialVersionUID = 1L;

        @Override
        public List getCourseGameCounts() {
            return new ArrayList<>();
        }

        @Override
        public int getTotalThrows() {
            return 0;
        }

        @Override
        public Double getAvgThrowsForFairway() {
            return null;
        }

        @Override
        public int getGames() {
            return 0;
        }

        @Override
        public int getTotalFairways() {
            return 0;
        }
    }
}
