/*
 * Holds dashboard statistics in memory and turns them into maps of StatisticsModel lists keyed by
 * group name, ready for display. Setters receive raw Dash* data. The time-series setters derive
 * monthly and yearly series from it, plus graph variants in which skipped months or years appear
 * as zero-value items. Getters convert the stored lists into maps, mostly under
 * StatisticsModel.DEFAULT_GROUP, and several first sort the stored list in place; monthly and
 * score-distribution getters throw the subscription exception when the caller has no subscription
 * and nothing is stored. Parallel example-data methods build random samples through
 * randomNumberBetween and pass them through the same map builders. All state sits on the one
 * instance returned by getInstance, so a setter must run before its getters return real data.
 */
package fi.pelmeza.data;

import app.adapter.StatisticsAdapter;
import app.course.CourseRepository;
import app.course.DefaultPicRepository;

import android.content.Context;

import fi.pelmeza.StatisticsActivity;
import fi.pelmeza.data.dash.DashCountryDistribution;
import fi.pelmeza.data.dash.DashExtendedStatistics;
import fi.pelmeza.data.dash.DashFriend;
import fi.pelmeza.data.dash.DashFriendRankingItem;
import fi.pelmeza.data.dash.DashItemIdentifier;
import fi.pelmeza.data.dash.DashLocationDistribution;
import fi.pelmeza.data.dash.DashParRelatedScoreCountItem;
import fi.pelmeza.data.dash.DashRatingRoundItem;
import fi.pelmeza.data.dash.DashScoreDistributionTimeSeries;
import fi.pelmeza.data.dash.DashTimeSeriesItem;
import fi.pelmeza.data.objectbox.DefaultPicBox;
import fi.pelmeza.data.objectbox.NewCourseBox;

import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Several setters keep the lists they receive rather than copies, so in-place sorts done later by
 * the getters reorder the callers' lists too.
 */
public class MemoryBasedStatisticsData {

    /**
     * Checked signal that a monthly or score-distribution getter was called without a subscription
     * while its stored data is null or empty; it carries no message or fields.
     */
    public static class UpsiBlackSubscriptionRequiredException extends Exception {
    }

    /**
     * Shared instance created lazily by getInstance; every field below lives on it.
     */
    private static MemoryBasedStatisticsData instance;

    private List<DashRatingRoundItem> ratingRounds;
    private DashExtendedStatistics extendedStatistics;
    private List<DashFriendRankingItem> friendRanking;
    private List<DashParRelatedScoreCountItem> parRelatedScoreCountItems;
    /**
     * Monthly score distributions as passed in, sorted by key; the yearly list next to it is
     * derived from them by setTimeSeriesScoreDistribution, one entry per year prefix.
     */
    private List<DashScoreDistributionTimeSeries> monthlyTimeSeriesScoreDistributionList;
    private List<DashScoreDistributionTimeSeries> yearlyTimeSeriesScoreDistributionList;
    /**
     * Each plain series holds only the periods present in the data, while the matching Graph field
     * below also holds zero-value items for skipped months or years.
     */
    private List<DashTimeSeriesItem> monthlyTimeSeriesFairwaySum;
    private List<DashTimeSeriesItem> yearlyTimeSeriesFairwaySum;
    private List<DashTimeSeriesItem> monthlyTimeSeriesThrowSum;
    private List<DashTimeSeriesItem> yearlyTimeSeriesThrowSum;
    private List<DashTimeSeriesItem> monthlyTimeSeriesGameCount;
    private List<DashTimeSeriesItem> yearlyTimeSeriesGameCount;
    /**
     * Graph variants; the monthly ones are set to null when the data given to the setter had
     * year-only keys.
     */
    private List<DashTimeSeriesItem> monthlyTimeSeriesFairwaySumGraph;
    private List<DashTimeSeriesItem> yearlyTimeSeriesFairwaySumGraph;
    private List<DashTimeSeriesItem> monthlyTimeSeriesThrowSumGraph;
    private List<DashTimeSeriesItem> yearlyTimeSeriesThrowSumGraph;
    private List<DashTimeSeriesItem> monthlyTimeSeriesGameCountGraph;
    private List<DashTimeSeriesItem> yearlyTimeSeriesGameCountGraph;
    /**
     * Kept as given and returned unchanged by getMissingRatingRounds; nothing else in this class
     * reads it.
     */
    private List<Integer> missingRatingRounds;

    /**
     * Private so that getInstance is the one way to obtain an instance.
     */
    private MemoryBasedStatisticsData() {
    }

    /**
     * Returns zero-value items for each month missing between consecutive keys, followed by the
     * input items; the result is not in key order until a caller sorts it, which each setter does
     * through sortItems. Keys are read as year-month with a numeric month after the dash. For
     * example, 2023-03 followed by 2023-06 yields new items 2023-04 and 2023-05, each with value
     * 0. A list whose first key has no dash, or that has fewer than two items, comes back sorted
     * with nothing added.
     */
    private List<DashTimeSeriesItem> createMissingItemsToMonthTimeSeries(List<DashTimeSeriesItem> items) {
        // Sorts the caller's list in place so each pair compared below is adjacent in key order.
        items.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        List<DashTimeSeriesItem> result = new ArrayList<>();
        if (items.size() > 1 && items.get(0).getKey().contains("-")) {
            for (int i = 1; i <= items.size() - 1; i++) {
                String[] valueX = items.get(i).getKey().split("-");
                int xYear = Integer.parseInt(valueX[0]);
                int xMonth = Integer.parseInt(valueX[1]);
                String[] valueY = items.get(i - 1).getKey().split("-");
                int yYear = Integer.parseInt(valueY[0]);
                int yMonth = Integer.parseInt(valueY[1]);
                // Walks every year from the earlier key to the later one; within the earlier year
                // it starts just after the earlier month, and within the later year it stops
                // before the later month, so the two existing months are not added again.
                for (int year = yYear; year <= xYear; year++) {
                    int month = year == yYear ? yMonth + 1 : 0;
                    int xMonth2 = year == xYear ? xMonth : 12;
                    for (; month < xMonth2; month++) {
                        DashTimeSeriesItem missingItem = new DashTimeSeriesItem();
                        // Pads single-digit months with a leading zero so the new keys sort as
                        // strings alongside two-digit months.
                        missingItem.setKey(year + "-" + (month < 10 ? "0" : "") + month);
                        missingItem.setValue(0);
                        result.add(missingItem);
                    }
                }
            }
        }
        // Gap items come first and the originals after them; the order is fixed later by
        // sortItems.
        result.addAll(items);
        return result;
    }

    /**
     * Returns zero-value items for each year skipped between consecutive keys, followed by the
     * input items, so the list needs sortItems afterwards to be in order. For example, 2019
     * followed by 2022 adds 2020 and 2021, each with value 0.
     */
    private List<DashTimeSeriesItem> createMissingItemsToYearTimeSeries(List<DashTimeSeriesItem> items) {
        items.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        List<DashTimeSeriesItem> result = new ArrayList<>();
        // With one item, or with keys containing "-", no gap items are added and the items come
        // back sorted but unchanged.
        if (items.size() > 1 && !items.get(0).getKey().contains("-")) {
            for (int i = 1; i <= items.size() - 1; i++) {
                // Keys are parsed as whole integers here, so every key must be a plain year
                // number.
                int valueX = Integer.parseInt(items.get(i).getKey());
                int valueY = Integer.parseInt(items.get(i - 1).getKey());
                // Starts one past the earlier year; for adjacent years such as 2021 and 2022 the
                // loop body never runs.
                valueY++;
                // The loop ends only when the counter meets the later year, which relies on each
                // key being strictly greater than the one before it after sorting.
                while (valueY != valueX) {
                    DashTimeSeriesItem missingItem = new DashTimeSeriesItem();
                    missingItem.setKey(String.valueOf(valueY));
                    missingItem.setValue(0);
                    result.add(missingItem);
                    valueY++;
                }
            }
        }
        result.addAll(items);
        return result;
    }

    /**
     * Collapses a series into per-year sums, taking the text before the first dash of each key as
     * the year. Only consecutive items with the same year are merged, so the input must keep each
     * year's items together. For example, 2023-01 = 3, 2023-02 = 4, 2024-01 = 5 gives 2023 = 7 and
     * 2024 = 5. Year-only keys pass through with one entry per run of equal keys, and an empty
     * input returns an empty list.
     */
    private List<DashTimeSeriesItem> createYearSeries(List<DashTimeSeriesItem> source) {
        List<DashTimeSeriesItem> result = new ArrayList<>();
        DashTimeSeriesItem target = null;
        Integer targetIdentifier = null;
        for (DashTimeSeriesItem item : source) {
            String key = item.getKey().split("-")[0];
            if (key != null) {
                int identifier = Integer.parseInt(key);
                // A new year closes the running total and starts a fresh item; the first item
                // starts one because no year is tracked yet.
                if (targetIdentifier == null || targetIdentifier != identifier) {
                    if (target != null) {
                        result.add(target);
                    }
                    target = new DashTimeSeriesItem();
                    target.setKey(String.valueOf(identifier));
                    targetIdentifier = identifier;
                }
                // A fresh item has no value yet, so the first contribution is set rather than
                // added.
                if (target.getValue() != null) {
                    target.setValue(target.getValue() + item.getValue());
                } else {
                    target.setValue(item.getValue());
                }
            }
        }
        // Emits the last running total, which the loop never adds on its own.
        if (target != null) {
            result.add(target);
        }
        return result;
    }

    /**
     * Wraps every country row in a StatisticsModel under the default group and passes each one the
     * total of all non-null counts; for counts 6, 3 and 1 that total is 10. Null or empty input
     * yields an empty map, not a map with an empty list.
     */
    private Map<String, List<StatisticsModel>> getCountryDistributionMap(Context context, List<DashCountryDistribution> countryDistributions) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (countryDistributions != null && !countryDistributions.isEmpty()) {
            List<StatisticsModel> countryDistributionStatistics = new ArrayList<>();
            // Rows with a null count are left out of the total but still get a model below.
            int All = countryDistributions.stream().filter(i -> i.getCount() != null).mapToInt(DashCountryDistribution::getCount).sum();
            for (DashCountryDistribution countryDistribution : countryDistributions) {
                countryDistributionStatistics.add(new StatisticsModel(context, countryDistribution, All));
            }
            result.put(StatisticsModel.DEFAULT_GROUP, countryDistributionStatistics);
        }
        return result;
    }

    /**
     * Turns ranking rows into models under the default group and assigns competition-style ranks,
     * where tied values share a rank and the next distinct value skips ahead. The input must
     * already be ordered so that equal values are adjacent, which both public callers do by
     * sorting on rating.
     */
    private Map<String, List<StatisticsModel>> getFriendRankingMap(Context context, List<DashFriendRankingItem> friendRankingItems) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (friendRankingItems != null && !friendRankingItems.isEmpty()) {
            List<StatisticsModel> friendRankingStatistics = new ArrayList<>();
            for (DashFriendRankingItem friendRankingItem : friendRankingItems) {
                friendRankingStatistics.add(new StatisticsModel(friendRankingItem));
            }
            // Trace for values 1400, 1400, 1200: index 0 gets rank 1 and ties with index 1; index
            // 1 also gets rank 1, and the rank then jumps to 3 for index 2. Both tied rows are
            // flagged as draws.
            int rank = 1;
            for (int i = 0; i < friendRankingStatistics.size(); i++) {
                StatisticsModel model = friendRankingStatistics.get(i);
                model.setRank(rank);
                // equal values share the same rank
                if (i < friendRankingStatistics.size() - 1 && model.getValue().equals(friendRankingStatistics.get(i + 1).getValue())) {
                    model.setHasDraw(true);
                    friendRankingStatistics.get(i + 1).setHasDraw(true);
                } else {
                    // i + 2 is the one-based position of the next row, which is the rank it takes
                    // when it differs from this one.
                    rank = i + 2;
                }
            }
            result.put(StatisticsModel.DEFAULT_GROUP, friendRankingStatistics);
        }
        return result;
    }

    /**
     * Creates the instance on the first call without synchronization; later calls return the same
     * object, so data set once stays visible to every caller until it is replaced.
     */
    public static MemoryBasedStatisticsData getInstance() {
        if (instance == null) {
            instance = new MemoryBasedStatisticsData();
        }
        return instance;
    }

    /**
     * Same shape as the country map: one model per location row under the default group, each
     * given the sum of non-null counts, and an empty map for null or empty input.
     */
    private Map<String, List<StatisticsModel>> getLocationDistributionMap(Context context, List<DashLocationDistribution> locationDistributions) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (locationDistributions != null && !locationDistributions.isEmpty()) {
            List<StatisticsModel> locationDistributionStatistics = new ArrayList<>();
            int All = locationDistributions.stream().filter(i -> i.getCount() != null).mapToInt(DashLocationDistribution::getCount).sum();
            for (DashLocationDistribution locationDistribution : locationDistributions) {
                locationDistributionStatistics.add(new StatisticsModel(context, locationDistribution, All));
            }
            result.put(StatisticsModel.DEFAULT_GROUP, locationDistributionStatistics);
        }
        return result;
    }

    /**
     * Builds ten random monthly values from 1 to 25, ending at the current month and walking
     * backwards, then renders them through getTimeSeriesMap.
     */
    private Map<String, List<StatisticsModel>> getMonthlyTimeSeriesFairwaySumExampleData(Context context) {
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM", Locale.getDefault());
        // SimpleDateFormat gives a month from 01 to 12, so subtracting one makes it run from 0 to
        // 11, the range the wrap-around below uses.
        int month = Integer.parseInt(simpleDateFormatMonth.format(new Date())) - 1;
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(1, 25));
            // Keys are written without zero padding, as the year, a dash and the month number.
            item.setKey(year + "-" + month);
            // Stepping back from month 0 wraps to 11 of the previous year, so ten steps back from
            // month 2 cover months 2, 1 and 0 of this year and 11 down to 5 of the last.
            if (month == 0) {
                month = 11;
                year--;
            } else {
                month--;
            }
            list.add(item);
        }
        // Sorted by key text, the same ordering rule the stored series use.
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    /**
     * Same generator as the fairway example: ten random values from 1 to 25, ending at the current
     * month.
     */
    private Map<String, List<StatisticsModel>> getMonthlyTimeSeriesGameCountExampleData(Context context) {
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM", Locale.getDefault());
        int month = Integer.parseInt(simpleDateFormatMonth.format(new Date())) - 1;
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(1, 25));
            item.setKey(year + "-" + month);
            if (month == 0) {
                month = 11;
                year--;
            } else {
                month--;
            }
            list.add(item);
        }
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    /**
     * Same generator again: ten monthly values from 1 to 25, ending at the current month.
     */
    private Map<String, List<StatisticsModel>> getMonthlyTimeSeriesThrowSumExampleData(Context context) {

        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM", Locale.getDefault());
        int month = Integer.parseInt(simpleDateFormatMonth.format(new Date())) - 1;
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(1, 25));
            item.setKey(year + "-" + month);
            if (month == 0) {
                month = 11;
                year--;
            } else {
                month--;
            }
            list.add(item);
        }
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    /**
     * One model per score-count row under the default group, each given the total of non-null
     * counts; the stored list was already sorted by par-relative score in setParRelatedScoreCount.
     */
    private Map<String, List<StatisticsModel>> getParRelatedMap(Context context, List<DashParRelatedScoreCountItem> parRelatedScoreCountItems) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (parRelatedScoreCountItems != null && !parRelatedScoreCountItems.isEmpty()) {
            List<StatisticsModel> scoreCountStatistics = new ArrayList<>();
            int All = parRelatedScoreCountItems.stream().filter(i -> i.getCount() != null).mapToInt(DashParRelatedScoreCountItem::getCount).sum();
            for (DashParRelatedScoreCountItem scoreCount : parRelatedScoreCountItems) {
                scoreCountStatistics.add(new StatisticsModel(context, scoreCount, All));
            }
            result.put(StatisticsModel.DEFAULT_GROUP, scoreCountStatistics);
        }
        return result;
    }

    /**
     * Wraps each rating round in the StatisticsModelRatingRound subtype under the default group;
     * the Context argument is not used here.
     */
    private Map<String, List<StatisticsModel>> getRatingRoundsMap(Context context, List<DashRatingRoundItem> ratingRoundItems) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (ratingRoundItems != null && !ratingRoundItems.isEmpty()) {
            List<StatisticsModel> ratingRoundStatistics = new ArrayList<>();
            for (DashRatingRoundItem ratingRoundItem : ratingRoundItems) {
                ratingRoundStatistics.add(new StatisticsModelRatingRound(ratingRoundItem));
            }
            result.put(StatisticsModel.DEFAULT_GROUP, ratingRoundStatistics);
        }
        return result;
    }

    /**
     * Builds one model per item and hands each model its predecessor, so the model can relate the
     * two; the first item gets null as predecessor. List order therefore matters, and the callers
     * in this class pass key-sorted lists. Null or empty input gives an empty map.
     */
    private Map<String, List<StatisticsModel>> getTimeSeriesMap(Context context, List<DashTimeSeriesItem> timeSeriesItems) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (timeSeriesItems != null && !timeSeriesItems.isEmpty()) {
            List<StatisticsModel> ratingRoundStatistics = new ArrayList<>();
            for (int i = 0; i < timeSeriesItems.size(); i++) {
                DashTimeSeriesItem timeSeriesItem = timeSeriesItems.get(i);
                DashTimeSeriesItem previousTimeSeriesItem = i > 0 ? timeSeriesItems.get(i - 1) : null;
                ratingRoundStatistics.add(new StatisticsModel(context, timeSeriesItem, previousTimeSeriesItem));
            }
            result.put(StatisticsModel.DEFAULT_GROUP, ratingRoundStatistics);
        }
        return result;
    }

    /**
     * Returns a uniform random int between the two bounds inclusive, in either argument order.
     * With (1, 25) the swap makes a = 25 and b = 1, so nextInt(25) + 1 yields 1 to 25; with equal
     * bounds nextInt(1) is always 0 and the bound itself comes back.
     */
    private int randomNumberBetween(int a, int b) {
        if (a <= b) {
            int c = a;
            a = b;
            b = c;
        }
        // A new Random is created for each call.
        return new Random().nextInt(a - b + 1) + b;
    }

    /**
     * Sorts the stored country rows in place by count, largest first, then builds the map; with no
     * extended statistics stored, the result is an empty map.
     */
    public Map<String, List<StatisticsModel>> getCountryDistribution(Context context) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (extendedStatistics != null) {
            extendedStatistics.getCountry_distribution().sort(Comparator.comparing(DashCountryDistribution::getCount).reversed());
            result = getCountryDistributionMap(context, extendedStatistics.getCountry_distribution());
        }
        return result;
    }

    /**
     * Builds sample countries: the device's own country with a count of 50 to 200, and four
     * shuffled ISO codes with counts of 1 to 5, so after the descending sort the device country is
     * always first.
     */
    public Map<String, List<StatisticsModel>> getCountryDistributionExampleData(Context context) {
        List<DashCountryDistribution> countryDistributionList = new ArrayList<>();
        List<String> isoCountries = new ArrayList<>(Arrays.asList(Locale.getISOCountries()));
        // Drops these seven codes from the pool before shuffling, so they never appear in the
        // sample.
        isoCountries.removeIf(c -> c.equals("RU") || c.equals("BY") || c.equals("KP") || c.equals("SY") || c.equals("ER") || c.equals("ML") || c.equals("NI"));
        Collections.shuffle(isoCountries);
        DashCountryDistribution d = new DashCountryDistribution();
        d.setCountry_code(Locale.getDefault().getCountry());
        d.setCount(randomNumberBetween(50, 200));
        countryDistributionList.add(d);
        for (int i = 0; i < 4; i++) {
            DashCountryDistribution countryDistribution = new DashCountryDistribution();
            countryDistribution.setCount(randomNumberBetween(1, 5));
            countryDistribution.setCountry_code(isoCountries.get(i));
            countryDistributionList.add(countryDistribution);
        }
        countryDistributionList.sort(Comparator.comparing(DashCountryDistribution::getCount).reversed());
        return getCountryDistributionMap(context, countryDistributionList);
    }

    /**
     * Sorts the stored ranking in place by rating, highest first, so equal ratings sit next to each
     * other for the draw check.
     */
    public Map<String, List<StatisticsModel>> getFriendRanking(Context context) {
        // Without stored ranking data the caller gets an empty map.
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (friendRanking != null) {
            friendRanking.sort(Comparator.comparing(DashFriendRankingItem::getRating).reversed());
            result = getFriendRankingMap(context, friendRanking);
        }
        return result;
    }

    /**
     * Creates four sample players with fixed names, id 0 and ratings from 900 to 1400, sorted
     * highest first so that ties are adjacent for ranking.
     */
    public Map<String, List<StatisticsModel>> getFriendRankingExampleData(Context context) {
        List<DashFriendRankingItem> friendRankingItems = new ArrayList<>();
        List<DefaultPicBox> naturePics = new DefaultPicRepository(context).getPics();
        String[] names = new String[]{"Chase Andrews", "Luna Fernandez", "Ryder Johnson", "Brody Thompson"};
        for (int i = 0; i < 4; i++) {
            DashFriendRankingItem item = new DashFriendRankingItem();
            DashFriend friend = new DashFriend();
            friend.setScreenname(names[i]);
            friend.setId(0);
            // A picture is attached only when the repository has one at that index; otherwise the
            // friend is left without a pic.
            if (naturePics != null && naturePics.size() > i) {
                friend.setPic(naturePics.get(i).getUrl());
            }
            item.setUser(friend);
            item.setRating(randomNumberBetween(900, 1400));
            friendRankingItems.add(item);
        }
        friendRankingItems.sort(Comparator.comparing(DashFriendRankingItem::getRating).reversed());
        return getFriendRankingMap(context, friendRankingItems);
    }

    /**
     * Sorts the stored location rows in place by count, largest first; with no extended statistics
     * stored, the result is an empty map.
     */
    public Map<String, List<StatisticsModel>> getLocationDistribution(Context context) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (extendedStatistics != null) {
            extendedStatistics.getLocationDistributions().sort(Comparator.comparing(DashLocationDistribution::getCount).reversed());
            result = getLocationDistributionMap(context, extendedStatistics.getLocationDistributions());
        }
        return result;
    }

    /**
     * Picks five courses at random from the stored ones, repeats possible, and gives each a count
     * of 1 to 50; with no courses the list stays empty and so does the returned map.
     */
    public Map<String, List<StatisticsModel>> getLocationDistributionExampleData(Context context) {
        List<DashLocationDistribution> locationDistributions = new ArrayList<>();
        List<NewCourseBox> courses = new CourseRepository(context).findAll();
        if (courses != null && !courses.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                DashLocationDistribution item = new DashLocationDistribution();
                // Random index from 0 to size - 1 inclusive, always a valid position.
                int index = randomNumberBetween(0, courses.size() - 1);
                item.setCount(randomNumberBetween(1, 50));
                DashItemIdentifier identifier = new DashItemIdentifier();
                identifier.setLocation_name(courses.get(index).getName());
                item.setItemIdentifier(identifier);
                locationDistributions.add(item);
            }
            locationDistributions.sort(Comparator.comparing(DashLocationDistribution::getCount).reversed());
        }
        return getLocationDistributionMap(context, locationDistributions);
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<Integer> getMissingRatingRounds() {
        return missingRatingRounds != null ? missingRatingRounds : null;
    }

    /**
     * Chooses the monthly sample generator by statistic type; any other type throws a
     * RuntimeException.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesExampleData(Context context, StatisticsActivity.StatisticType statisticType) {
        switch (statisticType) {
            case TOTAL_GAMES:
                return getMonthlyTimeSeriesGameCountExampleData(context);
            case TOTAL_FAIRWAYS:
                return getMonthlyTimeSeriesFairwaySumExampleData(context);
            case TOTAL_THROWS:
                return getMonthlyTimeSeriesThrowSumExampleData(context);
            default:
                throw new RuntimeException("Unexpected statisticType " + statisticType);
        }
    }

    /**
     * Throws the subscription exception only when there is no subscription and no stored monthly
     * data; with a subscription, null data passes through and yields an empty map.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesFairwaySum(Context context, boolean hasSubscription) throws UpsiBlackSubscriptionRequiredException {
        // Short-circuiting keeps isEmpty from being called on null: the second clause is reached
        // only when the first is false, and when hasSubscription is false that means the list is
        // non-null.
        if ((!hasSubscription && monthlyTimeSeriesFairwaySum == null) || (!hasSubscription && monthlyTimeSeriesFairwaySum.isEmpty())) {
            throw new UpsiBlackSubscriptionRequiredException();
        }
        return getTimeSeriesMap(context, monthlyTimeSeriesFairwaySum);
    }

    /**
     * Gap-filled monthly series with no subscription check; when the field is null, the result is
     * an empty map.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesFairwaySumGraph(Context context) {
        return getTimeSeriesMap(context, monthlyTimeSeriesFairwaySumGraph);
    }

    /**
     * Same subscription rule as the fairway getter, applied to the stored monthly game counts.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesGameCount(Context context, boolean hasSubscription) throws UpsiBlackSubscriptionRequiredException {
        if ((!hasSubscription && monthlyTimeSeriesGameCount == null) || (!hasSubscription && monthlyTimeSeriesGameCount.isEmpty())) {
            throw new UpsiBlackSubscriptionRequiredException();
        }
        return getTimeSeriesMap(context, monthlyTimeSeriesGameCount);
    }

    /**
     * Gap-filled monthly game counts, without a subscription check.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesGameCountGraph(Context context) {
        return getTimeSeriesMap(context, monthlyTimeSeriesGameCountGraph);
    }

    /**
     * Same subscription rule as the monthly sums; groupByTimeMonth decides whether each month gets
     * its own map entry or all rows share the default group.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesScoreDistribution(Context context, boolean groupByTimeMonth, boolean hasSubscription) throws UpsiBlackSubscriptionRequiredException {
        if ((!hasSubscription && monthlyTimeSeriesScoreDistributionList == null) || (!hasSubscription && monthlyTimeSeriesScoreDistributionList.isEmpty())) {
            throw new UpsiBlackSubscriptionRequiredException();
        }
        return getScoreDistributionMap(context, monthlyTimeSeriesScoreDistributionList, groupByTimeMonth);
    }

    /**
     * Ten months of random score distributions, each with six rows for par-relative scores -2 to
     * 3, keyed like the other monthly samples and grouped by month.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesScoreDistributionExampleData(Context context) {
        SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM", Locale.getDefault());
        int month = Integer.parseInt(simpleDateFormatMonth.format(new Date())) - 1;
        int year = Year.now().getValue();
        List<DashScoreDistributionTimeSeries> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DashScoreDistributionTimeSeries item = new DashScoreDistributionTimeSeries();
            List<DashParRelatedScoreCountItem> data = new ArrayList<>();
            // Count ranges per score in this generator: -2 gets 0 to 1, -1 gets 10 to 20, 0 gets
            // 50 to 100, 1 gets 30 to 70, 2 gets 20 to 40 and 3 gets 5 to 10, as the k branches
            // below assign them.
            int b1 = randomNumberBetween(0, 1);
            int b5 = randomNumberBetween(5, 10);
            int b10 = randomNumberBetween(10, 20);
            int b50 = randomNumberBetween(50, 100);
            int b30 = randomNumberBetween(30, 70);
            int b20 = randomNumberBetween(20, 40);
            // j tracks the par-relative score and rises by one per row, from -2 to 3.
            int j = -2;
            for (int k = 0; k < 6; k++) {
                DashParRelatedScoreCountItem data1 = new DashParRelatedScoreCountItem();
                if (k == 0) {
                    data1.setCount(b1);
                } else if (k == 1) {
                    data1.setCount(b10);
                } else if (k == 2) {
                    data1.setCount(b50);
                } else if (k == 3) {
                    data1.setCount(b30);
                } else if (k == 4) {
                    data1.setCount(b20);
                } else {
                    data1.setCount(b5);
                }
                data1.setPar_relative_score(j);
                data.add(data1);
                j++;
            }
            item.setValues(data);
            item.setKey(year + "-" + month);
            if (month == 0) {
                month = 11;
                year--;
            } else {
                month--;
            }
            list.add(item);
        }
        list.sort(Comparator.comparing(DashScoreDistributionTimeSeries::getKey));
        return getScoreDistributionMap(context, list, true);
    }

    /**
     * Same subscription rule, applied to the stored monthly throw sums.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesThrowSum(Context context, boolean hasSubscription) throws UpsiBlackSubscriptionRequiredException {
        if ((!hasSubscription && monthlyTimeSeriesThrowSum == null) || (!hasSubscription && monthlyTimeSeriesThrowSum.isEmpty())) {
            throw new UpsiBlackSubscriptionRequiredException();
        }
        return getTimeSeriesMap(context, monthlyTimeSeriesThrowSum);
    }

    /**
     * Gap-filled monthly throw sums, without a subscription check.
     */
    public Map<String, List<StatisticsModel>> getMonthlyTimeSeriesThrowSumGraph(Context context) {
        return getTimeSeriesMap(context, monthlyTimeSeriesThrowSumGraph);
    }

    /**
     * No subscription check; null stored data yields an empty map.
     */
    public Map<String, List<StatisticsModel>> getParRelatedScoreCount(Context context) {
        return getParRelatedMap(context, parRelatedScoreCountItems);
    }

    /**
     * Five sample rows for par-relative scores -1 to 3, each with a count from 5 to 25, already in
     * score order.
     */
    public Map<String, List<StatisticsModel>> getParRelatedScoreCountExampleData(Context context) {
        List<DashParRelatedScoreCountItem> list = new ArrayList<>();
        int j = -1;
        for (int i = 0; i < 5; i++) {
            DashParRelatedScoreCountItem item = new DashParRelatedScoreCountItem();
            item.setPar_relative_score(j);
            item.setCount(randomNumberBetween(5, 25));
            j++;
            list.add(item);
        }
        return getParRelatedMap(context, list);
    }

    /**
     * Sorts the stored rounds in place by start value, ascending, before building models; unset
     * data gives an empty map.
     */
    public Map<String, List<StatisticsModel>> getRatingRounds(Context context) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (ratingRounds != null) {
            ratingRounds.sort(Comparator.comparing(DashRatingRoundItem::getStarted));
            result = getRatingRoundsMap(context, ratingRounds);
        }
        return result;
    }

    /**
     * For each series, computes the total of non-null counts, builds one model per row with that
     * total, and orders the rows by the model's sortable key. When grouping, each series key maps
     * to its own list, so a repeated key keeps only the last series; otherwise every row goes into
     * one default-group list in series order. HashMap keys carry no order, so callers that group
     * must order the keys themselves.
     */
    public Map<String, List<StatisticsModel>> getScoreDistributionMap(Context context, List<DashScoreDistributionTimeSeries> items, boolean groupByTimeMonth) {
        Map<String, List<StatisticsModel>> result = new HashMap<>();
        if (items != null && !items.isEmpty()) {
            for (DashScoreDistributionTimeSeries item : items) {
                int all = item.getValues().stream().filter(i -> i.getCount() != null).mapToInt(DashParRelatedScoreCountItem::getCount).sum();
                List<StatisticsModel> scoreDistribution = item.getValues().stream()
                        .map(i -> new StatisticsModel(context, item, i, all))
                        .sorted(Comparator.comparing(StatisticsModel::getSortableKey))
                        .collect(Collectors.toList());
                if (groupByTimeMonth) {
                    result.put(item.getKey(), scoreDistribution);
                } else {
                    if (!result.containsKey(StatisticsModel.DEFAULT_GROUP)) {
                        result.put(StatisticsModel.DEFAULT_GROUP, new ArrayList<>());
                    }
                    // The group was created just above if it was absent, so requireNonNull only
                    // guards the get.
                    Objects.requireNonNull(result.get(StatisticsModel.DEFAULT_GROUP)).addAll(scoreDistribution);
                }
            }
        }
        return result;
    }

    /**
     * Dispatches on statistic type to a per-type sample builder; other types throw.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesExampleData(Context context, StatisticsActivity.StatisticType statisticType, StatisticsAdapter.TimeSpan timeSpan) {
        switch (statisticType) {
            case TOTAL_GAMES:
                return getTimeSeriesGameCountExampleData(context, timeSpan);
            case TOTAL_FAIRWAYS:
                return getTimeSeriesFairwaySumExampleData(context, timeSpan);
            case TOTAL_THROWS:
                return getTimeSeriesThrowSumExampleData(context, timeSpan);
            default:
                throw new RuntimeException("Unexpected statisticType " + statisticType);
        }
    }

    /**
     * Monthly data goes through the subscription check, while yearly data is returned without it,
     * since the yearly getter takes no subscription flag.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesFairwaySum(Context context, boolean hasSubscription, StatisticsAdapter.TimeSpan timeSpan) throws UpsiBlackSubscriptionRequiredException {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesFairwaySum(context, hasSubscription);
            case YEAR:
                return getYearlyTimeSeriesFairwaySum(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    public Map<String, List<StatisticsModel>> getTimeSeriesFairwaySumExampleData(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesFairwaySumExampleData(context);
            case YEAR:
                return getYearlyTimeSeriesThrowSumExampleData(context);
            default:
                throw new RuntimeException("Unexpected timeSpan " + timeSpan);
        }
    }

    /**
     * Graph series are not gated by subscription for either time span.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesFairwaySumGraph(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesFairwaySumGraph(context);
            case YEAR:
                return getYearlyTimeSeriesFairwaySumGraph(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    /**
     * Same split as the fairway getter: the subscription check applies only to the monthly span.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesGameCount(Context context, boolean hasSubscription, StatisticsAdapter.TimeSpan timeSpan) throws UpsiBlackSubscriptionRequiredException {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesGameCount(context, hasSubscription);
            case YEAR:
                return getYearlyTimeSeriesGameCount(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    public Map<String, List<StatisticsModel>> getTimeSeriesGameCountExampleData(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesFairwaySumExampleData(context);
            case YEAR:
                return getYearlyTimeSeriesFairwaySumExampleData(context);
            default:
                throw new RuntimeException("Unexpected timeSpan " + timeSpan);
        }
    }

    /**
     * Dispatches to the gap-filled game-count series for the given span.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesGameCountGraph(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesGameCountGraph(context);
            case YEAR:
                return getYearlyTimeSeriesGameCountGraph(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    /**
     * Always groups by period, so each month or year becomes its own map key; both spans apply the
     * subscription check.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesScoreDistribution(Context context, boolean hasSubscription, StatisticsAdapter.TimeSpan timeSpan) throws UpsiBlackSubscriptionRequiredException {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesScoreDistribution(context, true, hasSubscription);
            case YEAR:
                return getYearlyTimeSeriesScoreDistribution(context, true, hasSubscription);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    /**
     * Chooses the monthly or yearly score-distribution sample generator.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesScoreDistributionExampleData(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesScoreDistributionExampleData(context);
            case YEAR:
                return getYearlyTimeSeriesScoreDistributionExampleData(context);
            default:
                throw new RuntimeException("Unexpected timeSpan " + timeSpan);
        }
    }

    public Map<String, List<StatisticsModel>> getTimeSeriesThrowSumExampleData(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesFairwaySumExampleData(context);
            case YEAR:
                return getYearlyTimeSeriesGameCountExampleData(context);
            default:
                throw new RuntimeException("Unexpected timeSpan " + timeSpan);
        }
    }

    /**
     * Monthly throw sums are gated by subscription; yearly ones are not.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesThrowsSum(Context context, boolean hasSubscription, StatisticsAdapter.TimeSpan timeSpan) throws UpsiBlackSubscriptionRequiredException {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesThrowSum(context, hasSubscription);
            case YEAR:
                return getYearlyTimeSeriesThrowSum(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    /**
     * Dispatches to the gap-filled throw-sum series for the given span.
     */
    public Map<String, List<StatisticsModel>> getTimeSeriesThrowsSumGraph(Context context, StatisticsAdapter.TimeSpan timeSpan) {
        switch (timeSpan) {
            case MONTH:
                return getMonthlyTimeSeriesThrowSumGraph(context);
            case YEAR:
                return getYearlyTimeSeriesThrowSumGraph(context);
            default:
                throw new RuntimeException("Unexpected time span " + timeSpan);
        }
    }

    /**
     * Yearly fairway sums as stored, without gap years and without a subscription check.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesFairwaySum(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesFairwaySum);
    }

    /**
     * Ten yearly sample values from 18 to 150, keyed by the current year and the nine before it;
     * the four-digit keys have equal length, so the text sort puts them in numeric order.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesFairwaySumExampleData(Context context) {
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int g = 0; g < 10; g++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(18, 150));
            item.setKey(year + "");
            year--;
            list.add(item);
        }
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    /**
     * Yearly fairway sums, including zero-value items for skipped years.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesFairwaySumGraph(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesFairwaySumGraph);
    }

    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesGameCount(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesGameCount);
    }

    /**
     * Ten yearly sample game counts from 0 to 50, ending at the current year.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesGameCountExampleData(Context context) {
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int g = 0; g < 10; g++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(0, 50));
            item.setKey(year + "");
            year--;
            list.add(item);
        }
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesGameCountGraph(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesGameCountGraph);
    }

    /**
     * Throws the subscription exception when there is no subscription and no yearly distribution
     * is stored; the yearly list is derived in setTimeSeriesScoreDistribution.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesScoreDistribution(Context context, boolean groupByTimeYear, boolean hasSubscription) throws UpsiBlackSubscriptionRequiredException {
        if ((!hasSubscription && yearlyTimeSeriesScoreDistributionList == null) || (!hasSubscription && yearlyTimeSeriesScoreDistributionList.isEmpty())) {
            throw new UpsiBlackSubscriptionRequiredException();
        }
        return getScoreDistributionMap(context, yearlyTimeSeriesScoreDistributionList, groupByTimeYear);
    }

    /**
     * Ten years of sample score distributions ending at the current year, each with six rows for
     * par-relative scores -2 to 3, grouped by year.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesScoreDistributionExampleData(Context context) {
        int year = Year.now().getValue();
        List<DashScoreDistributionTimeSeries> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DashScoreDistributionTimeSeries item = new DashScoreDistributionTimeSeries();
            List<DashParRelatedScoreCountItem> data = new ArrayList<>();
            // Count ranges per score in this generator: -2 gets 0 to 1, -1 gets 5 to 10, 0 gets 10
            // to 20, 1 gets 50 to 100, 2 gets 30 to 70 and 3 gets 20 to 40.
            int b1 = randomNumberBetween(0, 1);
            int b5 = randomNumberBetween(5, 10);
            int b10 = randomNumberBetween(10, 20);
            int b50 = randomNumberBetween(50, 100);
            int b30 = randomNumberBetween(30, 70);
            int b20 = randomNumberBetween(20, 40);
            int j = -2;
            for (int k = 0; k < 6; k++) {
                DashParRelatedScoreCountItem data1 = new DashParRelatedScoreCountItem();
                if (k == 0) {
                    data1.setCount(b1);
                } else if (k == 1) {
                    data1.setCount(b5);
                } else if (k == 2) {
                    data1.setCount(b10);
                } else if (k == 3) {
                    data1.setCount(b50);
                } else if (k == 4) {
                    data1.setCount(b30);
                } else {
                    data1.setCount(b20);
                }
                data1.setPar_relative_score(j);
                data.add(data1);
                j++;
            }
            item.setValues(data);
            // The key is the year minus the loop index, so i = 0 is the current year and i = 9 is
            // nine years back.
            item.setKey((year - i) + "");
            list.add(item);
        }
        list.sort(Comparator.comparing(DashScoreDistributionTimeSeries::getKey));
        return getScoreDistributionMap(context, list, true);
    }

    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesThrowSum(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesThrowSum);
    }

    /**
     * Ten yearly sample throw sums from 150 to 550, ending at the current year.
     */
    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesThrowSumExampleData(Context context) {
        int year = Year.now().getValue();
        List<DashTimeSeriesItem> list = new ArrayList<>();
        for (int g = 0; g < 10; g++) {
            DashTimeSeriesItem item = new DashTimeSeriesItem();
            item.setValue(randomNumberBetween(150, 550));
            item.setKey(year + "");
            year--;
            list.add(item);
        }
        list.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return getTimeSeriesMap(context, list);
    }

    public Map<String, List<StatisticsModel>> getYearlyTimeSeriesThrowSumGraph(Context context) {
        return getTimeSeriesMap(context, yearlyTimeSeriesThrowSumGraph);
    }

    /**
     * The country and location getters read from this object and sort its inner lists in place.
     */
    public void setExtendedStatistics(DashExtendedStatistics extendedStatistics) {
        this.extendedStatistics = extendedStatistics;
    }

    /**
     * Stored as given; getFriendRanking later reorders this same list by rating.
     */
    public void setFriendRanking(List<DashFriendRankingItem> friendRanking) {
        this.friendRanking = friendRanking;
    }

    public void setMissingRatingRounds(List<Integer> missingRatingRounds) {
        this.missingRatingRounds = missingRatingRounds;
    }

    /**
     * Sorts the given list in place by par-relative score, so the list must be non-null, and the
     * caller sees the new order too.
     */
    public void setParRelatedScoreCount(List<DashParRelatedScoreCountItem> parRelatedScoreCountItems) {
        this.parRelatedScoreCountItems = parRelatedScoreCountItems;
        this.parRelatedScoreCountItems.sort(Comparator.comparing(DashParRelatedScoreCountItem::getPar_relative_score));
    }

    /**
     * Stored as given; getRatingRounds later reorders this same list by start.
     */
    public void setRatingRounds(List<DashRatingRoundItem> ratingRounds) {
        this.ratingRounds = ratingRounds;
    }

    /**
     * Derives all four fairway series from one input, and the first key alone decides the branch.
     * Keys with a dash are taken as monthly data and produce yearly sums, gap-filled yearly sums,
     * gap-filled months and the sorted months. Keys without a dash are taken as yearly data, and
     * the monthly fields are cleared. Null or empty input leaves every field as it was.
     */
    public void setTimeSeriesFairwaySum(List<DashTimeSeriesItem> fairwaySum) {
        if (fairwaySum != null && !fairwaySum.isEmpty()) {
            if (fairwaySum.get(0).getKey().contains("-")) {
                // The year sums are built before anything sorts the input, so they rely on the
                // input keeping each year's months together.
                yearlyTimeSeriesFairwaySumGraph = sortItems(createMissingItemsToYearTimeSeries(createYearSeries(fairwaySum)));
                yearlyTimeSeriesFairwaySum = sortItems(createYearSeries(fairwaySum));
                // This call sorts the caller's list in place, so the list stored on the next line
                // is already in key order and is the caller's own object.
                monthlyTimeSeriesFairwaySumGraph = sortItems(createMissingItemsToMonthTimeSeries(fairwaySum));
                monthlyTimeSeriesFairwaySum = sortItems(fairwaySum);
            } else {
                yearlyTimeSeriesFairwaySumGraph = sortItems(createMissingItemsToYearTimeSeries(fairwaySum));
                yearlyTimeSeriesFairwaySum = sortItems(fairwaySum);
                // Clearing the monthly fields makes the monthly getter throw for non-subscribers
                // and return an empty map for subscribers.
                monthlyTimeSeriesFairwaySumGraph = null;
                monthlyTimeSeriesFairwaySum = null;
            }
        }
    }

    /**
     * Same derivation as setTimeSeriesFairwaySum, applied to game counts.
     */
    public void setTimeSeriesGameCount(List<DashTimeSeriesItem> timeSeriesGameCount) {
        if (timeSeriesGameCount != null && !timeSeriesGameCount.isEmpty()) {
            if (timeSeriesGameCount.get(0).getKey().contains("-")) {
                yearlyTimeSeriesGameCountGraph = sortItems(createMissingItemsToYearTimeSeries(createYearSeries(timeSeriesGameCount)));
                yearlyTimeSeriesGameCount = sortItems(createYearSeries(timeSeriesGameCount));
                monthlyTimeSeriesGameCountGraph = sortItems(createMissingItemsToMonthTimeSeries(timeSeriesGameCount));
                monthlyTimeSeriesGameCount = sortItems(timeSeriesGameCount);
            } else {
                // Yearly input: gap years are filled for the graph, and the monthly fields are
                // cleared.
                yearlyTimeSeriesGameCountGraph = sortItems(createMissingItemsToYearTimeSeries(timeSeriesGameCount));
                yearlyTimeSeriesGameCount = sortItems(timeSeriesGameCount);
                monthlyTimeSeriesGameCountGraph = null;
                monthlyTimeSeriesGameCount = null;
            }
        }
    }

    /**
     * Stores the series as the monthly distribution and derives a yearly one by summing counts per
     * par-relative score across every series whose key starts with the same year. For example,
     * 2023-01 with {0: 5, 1: 2} and 2023-02 with {0: 3, -1: 1} become 2023 with {0: 8, 1: 2, -1:
     * 1}. The input is sorted in place and must be non-null.
     */
    public void setTimeSeriesScoreDistribution(List<DashScoreDistributionTimeSeries> scoreDistributionTimeSeries) {
        scoreDistributionTimeSeries.sort(Comparator.comparing(DashScoreDistributionTimeSeries::getKey));
        // create yearly sum
        Map<String, DashScoreDistributionTimeSeries> yearlySum = new HashMap<>();
        for (DashScoreDistributionTimeSeries seriesData : scoreDistributionTimeSeries) {
            // The text before the first dash is the year; a key without a dash is used whole.
            String[] valueSplit = seriesData.getKey().split("-");
            DashScoreDistributionTimeSeries yearlyValue;
            if (yearlySum.containsKey(valueSplit[0])) {
                yearlyValue = yearlySum.get(valueSplit[0]);
            } else {
                yearlyValue = new DashScoreDistributionTimeSeries();
                yearlyValue.setKey(valueSplit[0]);
                yearlyValue.setValues(new ArrayList<>());
            }
            // Copies the year's current rows into new objects, so the sums never alter rows
            // belonging to the input series.
            List<DashParRelatedScoreCountItem> sumLists = new ArrayList<>();
            for (DashParRelatedScoreCountItem item : yearlyValue.getValues()) {
                DashParRelatedScoreCountItem foo = new DashParRelatedScoreCountItem();
                foo.setPar_relative_score(item.getPar_relative_score());
                foo.setCount(item.getCount());
                sumLists.add(foo);
            }
            for (DashParRelatedScoreCountItem item : seriesData.getValues()) {
                DashParRelatedScoreCountItem sum = null;
                for (DashParRelatedScoreCountItem findItem : sumLists) {
                    // Matches rows by par-relative score; a score not yet seen for the year is
                    // appended with its own count.
                    if (findItem.getPar_relative_score() == item.getPar_relative_score()) {
                        sum = findItem;
                        break;
                    }
                }
                if (sum == null) {
                    sum = new DashParRelatedScoreCountItem();
                    sum.setPar_relative_score(item.getPar_relative_score());
                    sum.setCount(item.getCount());
                    sumLists.add(sum);
                } else {
                    sum.setCount(sum.getCount() + item.getCount());
                }
            }
            yearlyValue.setValues(sumLists);
            yearlySum.put(valueSplit[0], yearlyValue);
        }
        // Order follows the HashMap, not the years; grouped callers key the result by year anyway.
        yearlyTimeSeriesScoreDistributionList = new ArrayList<>(yearlySum.values());
        // The monthly list is the caller's list itself, now sorted by key.
        monthlyTimeSeriesScoreDistributionList = scoreDistributionTimeSeries;
    }

    /**
     * Same derivation as setTimeSeriesFairwaySum, applied to throw sums.
     */
    public void setTimeSeriesThrowSum(List<DashTimeSeriesItem> throwSum) {
        if (throwSum != null && !throwSum.isEmpty()) {
            if (throwSum.get(0).getKey().contains("-")) {
                yearlyTimeSeriesThrowSumGraph = sortItems(createMissingItemsToYearTimeSeries(createYearSeries(throwSum)));
                yearlyTimeSeriesThrowSum = sortItems(createYearSeries(throwSum));
                monthlyTimeSeriesThrowSumGraph = sortItems(createMissingItemsToMonthTimeSeries(throwSum));
                monthlyTimeSeriesThrowSum = sortItems(throwSum);
            } else {
                yearlyTimeSeriesThrowSumGraph = sortItems(createMissingItemsToYearTimeSeries(throwSum));
                yearlyTimeSeriesThrowSum = sortItems(throwSum);
                monthlyTimeSeriesThrowSumGraph = null;
                monthlyTimeSeriesThrowSum = null;
            }
        }
    }

    /**
     * Sorts by key text in place and returns the same list, so callers can wrap it around an
     * expression; text order matches time order when all keys share one format with zero-padded
     * months.
     */
    public List<DashTimeSeriesItem> sortItems(List<DashTimeSeriesItem> items) {
        items.sort(Comparator.comparing(DashTimeSeriesItem::getKey));
        return items;
    }
}
