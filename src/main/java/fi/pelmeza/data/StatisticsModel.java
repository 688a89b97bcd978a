/*
 * Holds one row of dashboard statistics, built from one of several dash item types. A row carries
 * a group key and its visible form, and a key with sortable and visible forms. Depending on the
 * source it also carries an integer value, a share of a total, a comparison with a previous item,
 * a friend and a date. Count-based constructors compute the share as count divided by total, and
 * the time-series constructor computes the relative change from the previous item. Rank and the
 * draw flag are set only through setters.
 */
package fi.pelmeza.data;

import app.common.DateUtils;
import app.common.ScoreFormatter;

import android.content.Context;

import fi.pelmeza.data.dash.DashCountryDistribution;
import fi.pelmeza.data.dash.DashDoublesPartnerDistribution;
import fi.pelmeza.data.dash.DashFriend;
import fi.pelmeza.data.dash.DashFriendRankingItem;
import fi.pelmeza.data.dash.DashLocationDistribution;
import fi.pelmeza.data.dash.DashParRelatedScoreCountItem;
import fi.pelmeza.data.dash.DashRatingRoundItem;
import fi.pelmeza.data.dash.DashScoreDistributionTimeSeries;
import fi.pelmeza.data.dash.DashTimeSeriesItem;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class StatisticsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Evaluates to "StatisticsModel.DEFAULT_GROUP"; constructors that have no grouping put every
     * row in this one group.
     */
    public static final String DEFAULT_GROUP = StatisticsModel.class.getSimpleName() + ".DEFAULT_GROUP";

    // Group by, e.g. Set by week, sometimes not set
    protected String groupKey;
    protected String visibleGroupKey;

    // Identifier for sort, value
    protected String key;
    protected String sortableKey; // In some cases sort *is* key
    protected String visibleKey;

    protected Integer value;
    private Integer rank;
    protected Double distribution;
    protected StatisticsComparison comparison;
    private DashFriend friend;
    private Date relevantDate;
    private boolean hasDraw;

    /**
     * The sortable key is the plain decimal string, which sorts as text, so "10" comes before "9".
     */
    public StatisticsModel(int key, int value) {
        this.key = "" + key;
        this.sortableKey = "" + key;
        this.value = value;
    }

    /**
     * A null key stays null in key but becomes the text "null" in sortableKey, because string
     * concatenation renders null that way.
     */
    public StatisticsModel(String key, int value) {
        this.key = key;
        this.sortableKey = "" + key;
        this.value = value;
    }

    /**
     * Copies grouping, keys, value, distribution and comparison. Rank, friend, relevant date and
     * draw flag keep their defaults, and the comparison object is shared with the original rather
     * than duplicated.
     */
    public StatisticsModel(StatisticsModel original) {
        this.groupKey = original.groupKey;
        this.visibleGroupKey = original.visibleGroupKey;
        this.key = original.key;
        this.sortableKey = original.sortableKey;
        this.visibleKey = original.visibleKey;
        this.value = original.value;

        this.distribution = original.distribution;
        this.comparison = original.comparison;
    }

    public StatisticsModel(final Context context, final DashScoreDistributionTimeSeries timeSeries, final DashParRelatedScoreCountItem parScoreCountItem, final Integer total) {
        this.groupKey = timeSeries.getKey();
        this.visibleGroupKey = timeSeries.getKeyEdited();
        this.key = Integer.toString(parScoreCountItem.getPar_relative_score());
        // Adds 10 and zero-pads to five digits so that text order matches numeric order: -3
        // becomes "00007" and 2 becomes "00012". This holds while the score is at least -10.
        this.sortableKey = String.format("%05d", parScoreCountItem.getPar_relative_score() + 10);
        this.visibleKey = ScoreFormatter.getScoreLabel(context, parScoreCountItem.getPar_relative_score());
        this.value = parScoreCountItem.getCount();
        // Distribution is count over total, e.g. 3 of 12 gives 0.25. A null or non-positive total
        // or count gives 0.0 instead of dividing.
        if (total != null && total > 0 && parScoreCountItem.getCount() != null && parScoreCountItem.getCount() > 0) {
            this.distribution = (double) parScoreCountItem.getCount() / (double) total;
        } else {
            this.distribution = 0.0;
        }
    }

    public StatisticsModel(final Context context, final DashTimeSeriesItem timeSeriesItem, final DashTimeSeriesItem lastTimeSeriesItem) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = timeSeriesItem.getKey();
        this.sortableKey = timeSeriesItem.getKey();
        this.visibleKey = getKeyEdited(timeSeriesItem.getKey());
        this.value = timeSeriesItem.getValue();
        // The comparison is set only when a previous item with a value exists; otherwise it stays
        // null.
        if (lastTimeSeriesItem != null && lastTimeSeriesItem.getValue() != null) {
            String comparedTo = "\u0394 " + getKeyEdited(lastTimeSeriesItem.getKey()); // Delta
            double normalizedValue;
            // Relative change: a value of 15 after 10 gives (15 - 10) / 10 = 0.5. When the
            // previous value is zero or below, the result is 1.0 if the current value is positive
            // and 0.0 otherwise, so nothing is divided by zero.
            if (lastTimeSeriesItem.getValue() > 0) {
                normalizedValue = (getValue() - lastTimeSeriesItem.getValue()) / (double) ((double) lastTimeSeriesItem.getValue());
            } else if (getValue() > 0) {
                normalizedValue = 1.0;
            } else {
                normalizedValue = 0.0;
            }
            this.comparison = new StatisticsComparison(comparedTo, normalizedValue);
        }
    }

    /**
     * Builds the same key, sortable key, label and distribution as the grouped par-relative
     * constructor above, but puts the row in the default group.
     */
    public StatisticsModel(final Context context, final DashParRelatedScoreCountItem parScoreCountItem, final Integer total) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = Integer.toString(parScoreCountItem.getPar_relative_score());
        this.sortableKey = String.format("%05d", parScoreCountItem.getPar_relative_score() + 10);
        this.visibleKey = ScoreFormatter.getScoreLabel(context, parScoreCountItem.getPar_relative_score());
        this.value = parScoreCountItem.getCount();
        if (total != null && total > 0 && parScoreCountItem.getCount() != null && parScoreCountItem.getCount() > 0) {
            this.distribution = (double) parScoreCountItem.getCount() / (double) total;
        } else {
            this.distribution = 0.0;
        }
    }

    public StatisticsModel(final Context context, final DashCountryDistribution countryDistribution, final Integer total) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = countryDistribution.getCountry_code();
        this.sortableKey = countryDistribution.getCountry_code();
        // The label is the country name for the code, shown in the default locale's language.
        this.visibleKey = new Locale(Locale.getDefault().getLanguage(), countryDistribution.getCountry_code()).getDisplayCountry();
        this.value = countryDistribution.getCount();
        if (total != null && total > 0 && countryDistribution.getCount() != null && countryDistribution.getCount() > 0) {
            this.distribution = (double) countryDistribution.getCount() / (double) total;
        } else {
            this.distribution = 0.0;
        }
    }

    public StatisticsModel(final Context context, final DashLocationDistribution locationDistribution, final Integer total) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        // The location name serves as key, sortable key and label.
        this.key = locationDistribution.getItemIdentifier().getLocation_name();
        this.sortableKey = locationDistribution.getItemIdentifier().getLocation_name();
        this.visibleKey = locationDistribution.getItemIdentifier().getLocation_name();
        this.value = locationDistribution.getCount();
        if (total != null && total > 0 && locationDistribution.getCount() != null && locationDistribution.getCount() > 0) {
            this.distribution = (double) locationDistribution.getCount() / (double) total;
        } else {
            this.distribution = 0.0;
        }
    }

    public StatisticsModel(final Context context, final DashDoublesPartnerDistribution doublesPartnerDistribution, final Integer total) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = doublesPartnerDistribution.getUser().getScreenname();
        this.sortableKey = doublesPartnerDistribution.getUser().getScreenname();
        this.visibleKey = doublesPartnerDistribution.getUser().getScreenname();
        this.value = doublesPartnerDistribution.getCount();
        if (total != null && total > 0 && doublesPartnerDistribution.getCount() != null && doublesPartnerDistribution.getCount() > 0) {
            this.distribution = (double) doublesPartnerDistribution.getCount() / (double) total;
        } else {
            this.distribution = 0.0;
        }
    }

    /**
     * Key and label join the location and layout names, and sortableKey is left null here. Value
     * is throws minus par, e.g. 58 throws on a par 54 layout gives 4. The date comes from parsing
     * the start time.
     */
    public StatisticsModel(final DashRatingRoundItem ratingRoundItem) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = ratingRoundItem.getLocation_name() + " - " + ratingRoundItem.getLayout_name();
        this.visibleKey = ratingRoundItem.getLocation_name() + " - " + ratingRoundItem.getLayout_name();
        this.value = ratingRoundItem.getThrow_amount() - ratingRoundItem.getPar();
        this.relevantDate = DateUtils.parseOffsetDateTime(ratingRoundItem.getStarted());
    }

    public StatisticsModel(DashFriendRankingItem friendRankingItem) {
        this.groupKey = DEFAULT_GROUP;
        this.visibleGroupKey = null;
        this.key = friendRankingItem.getUser().getScreenname();
        this.sortableKey = friendRankingItem.getUser().getScreenname();
        this.visibleKey = friendRankingItem.getUser().getScreenname();
        // Value is the friend's rating rather than a count, and no distribution is set.
        this.value = friendRankingItem.getRating();
        this.friend = friendRankingItem.getUser();
        this.relevantDate = DateUtils.parseOffsetDateTime(friendRankingItem.getChanged());
    }

    /**
     * Turns a hyphenated key into "second + 1 / first", so "5-11" becomes "12 / 5". A key without
     * a hyphen is returned unchanged. The part after the first hyphen must parse as an int, and
     * any parts after a second hyphen are ignored.
     */
    private String getKeyEdited(final String key) {
        String retval = key;

        if (key.contains("-")) {
            String[] splitted = key.split("-");
            if (splitted[1] != null) {
                retval = (Integer.parseInt(splitted[1]) + 1) + " / " + splitted[0];
            }
        }
        return retval;
    }

    public StatisticsComparison getComparison() {
        return comparison;
    }

    public Double getDistribution() {
        return distribution;
    }

    public DashFriend getFriend() {
        return friend;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getKey() {
        return key;
    }

    public Integer getRank() {
        return rank;
    }

    public Date getRelevantDate() {
        return relevantDate;
    }

    public String getSortableKey() {
        return sortableKey;
    }

    public Integer getValue() {
        return value;
    }

    public String getVisibleGroupKey() {
        return visibleGroupKey;
    }

    public String getVisibleKey() {
        return visibleKey;
    }

    public boolean isHasDraw() {
        return hasDraw;
    }

    public void setComparison(StatisticsComparison comparison) {
        this.comparison = comparison;
    }

    public void setDistribution(Double distribution) {
        this.distribution = distribution;
    }

    public void setFriend(DashFriend friend) {
        this.friend = friend;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setHasDraw(boolean hasDraw) {
        this.hasDraw = hasDraw;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setRelevantDate(Date relevantDate) {
        this.relevantDate = relevantDate;
    }

    public void setSortableKey(String sortableKey) {
        this.sortableKey = sortableKey;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setVisibleGroupKey(String name) {
        this.visibleGroupKey = name;
    }

    public void setVisibleKey(String visibleKey) {
        this.visibleKey = visibleKey;
    }

}
