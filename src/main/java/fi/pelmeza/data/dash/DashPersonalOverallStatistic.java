/*
 * Holds a player's overall totals as private fields with plain getters and setters, and no
 * calculation is done here. Every counter is a boxed Integer or BigInteger that stays null until
 * it is set, so any code that derives ratios or differences from these values must check for null
 * first. The score_config_count list is stored and returned by reference.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public class DashPersonalOverallStatistic implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer birdie_sum;
    private Integer bogey_sum;
    private Integer country_count;
    /**
     * Uses BigInteger rather than Integer, so this sum has no fixed upper bound. Callers have to
     * use BigInteger arithmetic on it and cannot simply unbox it.
     */
    private BigInteger duration_sum;
    private Integer eagle_not_hin1_sum;
    private Integer fairway_sum;
    private Integer game_count;
    private Integer hin1_sum;
    private Integer layout_count;
    private Integer location_count;
    private Integer par_sum;
    private Integer penalties_sum;
    /**
     * The getter returns the stored list itself and the setter keeps the reference it is given.
     * Changes made through either side are therefore seen by both.
     */
    private List<DashScoreConfigCount> score_config_count;
    private Integer season_count;
    private Integer throw_sum;

    public Integer getBirdie_sum() {
        return birdie_sum;
    }

    public Integer getBogey_sum() {
        return bogey_sum;
    }

    public Integer getCountry_count() {
        return country_count;
    }

    public BigInteger getDuration_sum() {
        return duration_sum;
    }

    public Integer getEagle_not_hin1_sum() {
        return eagle_not_hin1_sum;
    }

    public Integer getFairway_sum() {
        return fairway_sum;
    }

    public Integer getGame_count() {
        return game_count;
    }

    public Integer getHin1_sum() {
        return hin1_sum;
    }

    public Integer getLayout_count() {
        return layout_count;
    }

    public Integer getLocation_count() {
        return location_count;
    }

    public Integer getPar_sum() {
        return par_sum;
    }

    public Integer getPenalties_sum() {
        return penalties_sum;
    }

    public List<DashScoreConfigCount> getScore_config_count() {
        return score_config_count;
    }

    public Integer getSeason_count() {
        return season_count;
    }

    public Integer getThrow_sum() {
        return throw_sum;
    }

    public void setBirdie_sum(Integer birdie_sum) {
        this.birdie_sum = birdie_sum;
    }

    public void setBogey_sum(Integer bogey_sum) {
        this.bogey_sum = bogey_sum;
    }

    public void setCountry_count(Integer country_count) {
        this.country_count = country_count;
    }

    public void setDuration_sum(BigInteger duration_sum) {
        this.duration_sum = duration_sum;
    }

    public void setEagle_not_hin1_sum(Integer eagle_not_hin1_sum) {
        this.eagle_not_hin1_sum = eagle_not_hin1_sum;
    }

    public void setFairway_sum(Integer fairway_sum) {
        this.fairway_sum = fairway_sum;
    }

    public void setGame_count(Integer game_count) {
        this.game_count = game_count;
    }

    public void setHin1_sum(Integer hin1_sum) {
        this.hin1_sum = hin1_sum;
    }

    public void setLayout_count(Integer layout_count) {
        this.layout_count = layout_count;
    }

    public void setLocation_count(Integer location_count) {
        this.location_count = location_count;
    }

    public void setPar_sum(Integer par_sum) {
        this.par_sum = par_sum;
    }

    public void setPenalties_sum(Integer penalties_sum) {
        this.penalties_sum = penalties_sum;
    }

    public void setScore_config_count(List<DashScoreConfigCount> score_config_count) {
        this.score_config_count = score_config_count;
    }

    public void setSeason_count(Integer season_count) {
        this.season_count = season_count;
    }

    public void setThrow_sum(Integer throw_sum) {
        this.throw_sum = throw_sum;
    }
}
