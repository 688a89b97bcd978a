/*
 * Collects season statistics for several users and exposes them year by year, newest first. Each
 * addStatistics call appends a user and rebuilds the distinct year list, which getYear and
 * getYearStats then index.
 */
package app.common;

import fi.pelmeza.data.pojo.SeasonStatistics;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.data.pojo.YearStatistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YearlyStatsTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserYearStats> statistics = new ArrayList<>();

    private List<Integer> years = new ArrayList<>();

    private void rebuildYears() {

        years.clear();
        for (UserYearStats userStats : statistics) {
            for (YearStatistic yearStats : userStats.getSeasonStatistics().getYearStatistics()) {
                if (!years.contains(yearStats.getYear())) {
                    years.add(yearStats.getYear());
                }
            }
        }
        // Sorting then reversing gives descending order: years 3, 1, 2 become 3, 2, 1.
        Collections.sort(years);
        Collections.reverse(years);
    }

    public int getYearCount() {
        return years.size();
    }

    public ArrayList getYearStats(int index) {

        int year = getYear(index);
        ArrayList stats = new ArrayList<>();
        // One record per user, in insertion order, with empty statistics for users who lack that
        // year.
        for(UserYearStats userStats: statistics) {
            stats.add(userStats.getYearStats(year));
        }
        return stats;
    }

    public int getYear(int index) {

        // The index is one-based, so 1 gives the newest year and 0 throws
        // IndexOutOfBoundsException.
        return years.get(index - 1);
    }

    public void addStatistics(SimpleUser user, SeasonStatistics seasonStatistics) {

        statistics.add(new UserYearStats(seasonStatistics, user));
        rebuildYears();
    }
}
