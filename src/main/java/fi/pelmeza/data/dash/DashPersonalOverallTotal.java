/*
 * Carries a player's overall totals: place and season counts, the current rating and rating class,
 * the current and longest daily streaks, friend ranking data, game counts for the last and
 * previous 30 days, and game-count distributions by weekday and by hour. Apart from the getters
 * and setters, the only logic is the 30-day ratio. The edited hour list is not part of the input
 * data; DashPersonalOverallStatistics.initPercents fills it with four time-of-day buckets built
 * from the raw hour list.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class DashPersonalOverallTotal implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer country_count;
    private Float current_rating;
    private DailyStreak daily_streak_current;
    private DailyStreak daily_streak_longest;
    private Integer game_count_last_30d;
    private Integer game_count_prev_30d;
    /**
     * Raw per-hour entries; initPercents reads them but does not change them.
     */
    private List<DashDistribution> hour_game_count_distribution;
    /**
     * Null until initPercents runs; after that it holds the morning, afternoon, evening and night
     * buckets in that order.
     */
    private List<DashDistribution> hour_game_count_distribution_edited;
    private Integer layout_count;
    private Integer location_count;
    private Integer number_of_rated_friends;
    private Integer position_in_friend_ranking;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean ranking_position_shared;
    private String rating_class;
    private Integer season_count;
    private List<DashDistribution> weekday_game_count_distribution;

    public Integer getCountry_count() {
        return country_count;
    }

    public Float getCurrent_rating() {
        return current_rating;
    }

    /**
     * The accessor names use camel case while the field names use underscores, so the property
     * name seen through the getter differs from the field name.
     */
    public DailyStreak getDailyStreakCurrent() {
        return daily_streak_current;
    }

    public DailyStreak getDailyStreakLongest() {
        return daily_streak_longest;
    }

    public Integer getGame_count_last_30d() {
        return game_count_last_30d;
    }

    public Integer getGame_count_prev_30d() {
        return game_count_prev_30d;
    }

    /**
     * Returns the ratio of the previous 30 days to the last 30 days, not a
     * percentage: 6 and 4 give 1.5. Null when either count is missing.
     */
    public Double getGame_count_prev_30dRatio() {
        if (game_count_prev_30d != null && game_count_last_30d != null) {
            // The zero cases return fixed markers, not ratios. Both counts zero gives 0.0. A zero
            // previous count gives 1.0 whatever the last count is: 0 and 5 give 1.0, not 0. A zero
            // last count gives -1.0, which also avoids dividing by zero.
            if (game_count_prev_30d == 0 && game_count_last_30d == 0) {
                return 0.0d;
            }
            if (game_count_prev_30d == 0) {
                return 1.0d;
            }
            if (game_count_last_30d == 0) {
                return -1.0d;
            }
            // doubleValue on both sides avoids integer division: 5 and 2 give 2.5 rather than 2.
            return game_count_prev_30d.doubleValue() / game_count_last_30d.doubleValue();
        } else {
            return null;
        }
    }

    public List<DashDistribution> getHour_game_count_distribution() {
        return hour_game_count_distribution;
    }

    public List<DashDistribution> getHour_game_count_distribution_edited() {
        return hour_game_count_distribution_edited;
    }

    public Integer getLayout_count() {
        return layout_count;
    }

    public Integer getLocation_count() {
        return location_count;
    }

    public Integer getNumber_of_rated_friends() {
        return number_of_rated_friends;
    }

    public Integer getPosition_in_friend_ranking() {
        return position_in_friend_ranking;
    }

    public boolean getRanking_position_shared() {
        return ranking_position_shared;
    }

    public String getRating_class() {
        return rating_class;
    }

    public Integer getSeason_count() {
        return season_count;
    }

    public List<DashDistribution> getWeekday_game_count_distribution() {
        return weekday_game_count_distribution;
    }

    public void setCountry_count(Integer country_count) {
        this.country_count = country_count;
    }

    public void setCurrent_rating(Float current_rating) {
        this.current_rating = current_rating;
    }

    public void setDailyStreakCurrent(DailyStreak daily_streak_current) {
        this.daily_streak_current = daily_streak_current;
    }

    public void setDailyStreakLongest(DailyStreak daily_streak_longest) {
        this.daily_streak_longest = daily_streak_longest;
    }

    public void setGame_count_last_30d(Integer game_count_last_30d) {
        this.game_count_last_30d = game_count_last_30d;
    }

    public void setGame_count_prev_30d(Integer game_count_prev_30d) {
        this.game_count_prev_30d = game_count_prev_30d;
    }

    public void setHour_game_count_distribution(List<DashDistribution> hour_game_count_distribution) {
        this.hour_game_count_distribution = hour_game_count_distribution;
    }

    public void setHour_game_count_distribution_edited(List<DashDistribution> hour_game_count_distribution_edited) {
        this.hour_game_count_distribution_edited = hour_game_count_distribution_edited;
    }

    public void setLayout_count(Integer layout_count) {
        this.layout_count = layout_count;
    }

    public void setLocation_count(Integer location_count) {
        this.location_count = location_count;
    }

    public void setNumber_of_rated_friends(Integer number_of_rated_friends) {
        this.number_of_rated_friends = number_of_rated_friends;
    }

    public void setPosition_in_friend_ranking(Integer position_in_friend_ranking) {
        this.position_in_friend_ranking = position_in_friend_ranking;
    }

    public void setRanking_position_shared(boolean ranking_position_shared) {
        this.ranking_position_shared = ranking_position_shared;
    }

    public void setRating_class(String rating_class) {
        this.rating_class = rating_class;
    }

    public void setSeason_count(Integer season_count) {
        this.season_count = season_count;
    }

    public void setWeekday_game_count_distribution(List<DashDistribution> weekday_game_count_distribution) {
        this.weekday_game_count_distribution = weekday_game_count_distribution;
    }
}
