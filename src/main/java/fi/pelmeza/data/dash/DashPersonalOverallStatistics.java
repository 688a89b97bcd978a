/*
 * Holds a player's overall statistics in three parts: single-player sums, doubles sums and an
 * overall total, and derives display values from them. The two timestamps are stored as raw
 * strings and parsed into Date each time they are read. The percent getters and the throws average
 * use only the single-player sums; the total time adds the single-player and doubles durations.
 * initPercents changes the distribution entries inside the overall total and stores a new
 * four-bucket hour list on it, so it has to run after the overall total is set and before anything
 * reads those percent values or the edited list.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DashPersonalOverallStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    private DashPersonalOverallStatistic doubles;
    /**
     * Kept as the raw string; getLast_changed parses it with DateUtils.parseOffsetDateTime on
     * every call.
     */
    private String last_changed;
    private DashPersonalOverallTotal overall;
    private String response_created;
    private DashPersonalOverallStatistic single_player;

    public DashPersonalOverallStatistic getDoubles() {
        return doubles;
    }

    public Date getLast_changed() {
        return DateUtils.parseOffsetDateTime(last_changed);
    }

    public DashPersonalOverallTotal getOverall() {
        return overall;
    }

    public Date getResponse_created() {
        return DateUtils.parseOffsetDateTime(response_created);
    }


    /**
     * Birdie sum over fairway sum, times 100, rounded to the nearest whole number: 7 birdies over
     * 50 fairways gives 14.0, so "14%". Returns "-" when the single-player part or either sum is
     * missing.
     */
    public String getSingleBirdiesPercent() {
        if (getSingle_player() != null && getSingle_player().getBirdie_sum() != null &&
                getSingle_player().getFairway_sum() != null) {
            // The float cast forces float division; with int division, 7 / 50 would give 0 before
            // the multiply.
            float percentage = getSingle_player().getBirdie_sum().intValue() / (float)
                    getSingle_player().getFairway_sum().intValue() * 100;
            return Math.round(percentage) + "%";
        } else {
            return "-";
        }
    }

    /**
     * Same scheme as the birdie percent, using the bogey sum: 12 bogeys over 40 fairways gives
     * "30%".
     */
    public String getSingleBogiesPercent() {
        if (getSingle_player() != null && getSingle_player().getBogey_sum() != null &&
                getSingle_player().getFairway_sum() != null) {
            float percentage = getSingle_player().getBogey_sum().intValue() / (float)
                    getSingle_player().getFairway_sum().intValue() * 100;
            return Math.round(percentage) + "%";
        } else {
            return "-";
        }
    }

    /**
     * Same scheme using the par sum: 23 pars over 60 fairways gives 38.33, which rounds to "38%".
     */
    public String getSingleParPercent() {
        if (getSingle_player() != null && getSingle_player().getPar_sum() != null &&
                getSingle_player().getFairway_sum() != null) {
            float percentage = getSingle_player().getPar_sum().intValue() / (float)
                    getSingle_player().getFairway_sum().intValue() * 100;
            return Math.round(percentage) + "%";
        } else {
            return "-";
        }
    }

    public DashPersonalOverallStatistic getSingle_player() {
        return single_player;
    }

    /**
     * Throws per fairway: 540 throws over 180 fairways gives 3.0. Both sums must be present and
     * above zero, or null is returned instead of a number.
     */
    public Float getThrowsAverage() {
        if (getSingle_player() != null && getSingle_player().getFairway_sum() != null &&
                getSingle_player().getFairway_sum() > 0 && getSingle_player().getThrow_sum() != null
                && getSingle_player().getThrow_sum() > 0) {
            return getSingle_player().getThrow_sum() / (float) getSingle_player().getFairway_sum();
        } else {
            return null;
        }
    }

    /**
     * Sums the two duration_sum values as they are, with no unit conversion. A missing side adds
     * nothing, and the result is null only when both sides are missing.
     */
    public Double getTotalTimeSpendOnCourses() {
        Double totalHours = null;
        if (getSingle_player() != null && getSingle_player().getDuration_sum() != null) {
            totalHours = getSingle_player().getDuration_sum().doubleValue();
        }
        if (getDoubles() != null && getDoubles().getDuration_sum() != null) {
            if (totalHours != null) {
                totalHours += getDoubles().getDuration_sum().doubleValue();
            } else {
                totalHours = getDoubles().getDuration_sum().doubleValue();
            }
        }
        return totalHours;
    }

    public void initPercents() {
        if (getOverall() != null && getOverall().getWeekday_game_count_distribution() != null) {
            // Nulls are filtered out before unboxing. Every entry, including one with a null
            // value, then receives the same grand total through setPercentValue.
            Integer sum = getOverall().getWeekday_game_count_distribution().stream().
                    filter(i -> i.getValue() != null).mapToInt(DashDistribution::getValue).sum();
            getOverall().getWeekday_game_count_distribution().forEach(i -> i.setPercentValue(sum));
        }
        if (getOverall() != null && getOverall().getHour_game_count_distribution() != null) {
            // Four buckets keyed "0" to "3", added below in the order morning, afternoon, evening,
            // night, so the list order matches the keys.
            List<DashDistribution> editedHours = new ArrayList<>();
            DashDistribution iterationMorning = new DashDistribution();
            iterationMorning.setKey("0");
            DashDistribution iterationAfternoon = new DashDistribution();
            iterationAfternoon.setKey("1");
            DashDistribution iterationEvening = new DashDistribution();
            iterationEvening.setKey("2");
            DashDistribution iterationNight = new DashDistribution();
            iterationNight.setKey("3");
            // Hour keys are the strings "0" to "23". Hours 0–5 go to night, 6–11 to morning, 12–17
            // to afternoon and 18–23 to evening. Entries with any other key, a null key or a null
            // value are skipped, so the raw hour list is read but not modified.
            for (DashDistribution distribution : getOverall().getHour_game_count_distribution()) {
                if (distribution.getKey() != null && distribution.getValue() != null) {
                    if (distribution.getKey().equals("0") || distribution.getKey().equals("1") ||
                            distribution.getKey().equals("2") || distribution.getKey().equals("3") ||
                            distribution.getKey().equals("4") || distribution.getKey().equals("5")) {
                        // The first matching hour copies its value and later ones add to it. For
                        // example, hours "1"=2 and "4"=3 make night 5. A bucket that no hour
                        // reaches keeps a null value.
                        iterationNight.setValue(iterationNight.getValue() != null ?
                                Integer.valueOf(distribution.getValue() + iterationNight.getValue()) : distribution.getValue());
                    } else if (distribution.getKey().equals("6") || distribution.getKey().equals("7") ||
                            distribution.getKey().equals("8") || distribution.getKey().equals("9") ||
                            distribution.getKey().equals("10") || distribution.getKey().equals("11")) {
                        iterationMorning.setValue(iterationMorning.getValue() != null ?
                                Integer.valueOf(distribution.getValue() + iterationMorning.getValue()) : distribution.getValue());
                    } else if (distribution.getKey().equals("12") || distribution.getKey().equals("13") ||
                            distribution.getKey().equals("14") || distribution.getKey().equals("15") ||
                            distribution.getKey().equals("16") || distribution.getKey().equals("17")) {
                        iterationAfternoon.setValue(iterationAfternoon.getValue() != null ?
                                Integer.valueOf(distribution.getValue() + iterationAfternoon.getValue()) : distribution.getValue());
                    } else if (distribution.getKey().equals("18") || distribution.getKey().equals("19") ||
                            distribution.getKey().equals("20") || distribution.getKey().equals("21") ||
                            distribution.getKey().equals("22") || distribution.getKey().equals("23")) {
                        iterationEvening.setValue(iterationEvening.getValue() != null ?
                                Integer.valueOf(distribution.getValue() + iterationEvening.getValue()) : distribution.getValue());
                    }
                }
            }
            editedHours.add(iterationMorning);
            editedHours.add(iterationAfternoon);
            editedHours.add(iterationEvening);
            editedHours.add(iterationNight);

            // Null buckets are left out of the total: values 5, 3, null and 2 give 10, which every
            // bucket then receives.
            Integer sum = editedHours.stream().filter(i -> i.getValue() != null)
                    .mapToInt(DashDistribution::getValue).sum();
            editedHours.forEach(i -> i.setPercentValue(sum));
            // The list is replaced on each call, so calling again rebuilds it rather than adding
            // to the old buckets.
            getOverall().setHour_game_count_distribution_edited(editedHours);
        }
    }

    public void setDoubles(DashPersonalOverallStatistic doubles) {
        this.doubles = doubles;
    }

    public void setLast_changed(String last_changed) {
        this.last_changed = last_changed;
    }

    public void setOverall(DashPersonalOverallTotal overall) {
        this.overall = overall;
    }

    public void setResponse_created(String response_created) {
        this.response_created = response_created;
    }

    public void setSingle_player(DashPersonalOverallStatistic single_player) {
        this.single_player = single_player;
    }
}
