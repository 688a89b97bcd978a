/*
 * Shows one statistic, picked by a raw StatisticType number, in three stacked lists: a header
 * chart, a legend for notices and descriptions, and a main table. onCreate reads that number from
 * the launching intent or from saved state, sets the sort field, grouping, time span and row style
 * for that kind, builds the adapters and calls loadStatistics. For users with a full name,
 * loadStatistics starts a StatisticsWorker request, and the receivers registered between onStart
 * and onStop then redraw on success, retry after 15 seconds on -1 or show an error dialog. Other
 * users are drawn at once from the shared MemoryBasedStatisticsData, with no request. Every
 * display path falls back to example data when the real data is empty, and decides whether the
 * legend shows a no-stats notice, an upgrade ad or a description.
 */
package fi.pelmeza;

import app.adapter.ComparisonAdapter;
import app.adapter.InfoAdapter;
import app.adapter.StatisticsAdapter;
import app.adapter.StatisticsChartAdapter;

import app.common.RatingUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.ErrorDialogs;

import app.feed.StatisticsFragment;

import app.listener.InfoListener;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.data.MemoryBasedStatisticsData;
import fi.pelmeza.data.StatisticsModel;
import fi.pelmeza.service.StatisticsWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * The load, display and receiver methods share this state. statisticType is fixed in onCreate,
 * while timeSpan and blackSubscription can change later and are read again each time a receiver,
 * the retry timer or a purchase result reloads the screen.
 */
public class StatisticsActivity extends BaseProgressActivity implements InfoListener {

    /**
     * Each constant carries a raw number from 1 to 10 in declaration order. That number, not the
     * enum itself, travels in intent extras and saved state.
     */
    public enum StatisticType {
        TOTAL_GAMES(1),
        TOTAL_COUNTRIES(2),
        TOTAL_LOCATIONS(3),
        TOTAL_FAIRWAYS(4),
        TOTAL_THROWS(5),
        SINGLE_DISTRIBUTION(6),
        TOTAL_DOUBLES(7),
        TIME_SERIES_SINGLE_SCORE_DISTRIBUTION(8),
        USER_RATING_POSITION(9),
        USER_RATING_ROUNDS(10);

        /**
         * Raw number supplied by createIntent's callers and by onSaveInstanceState, and matched by
         * fromValue. It is one more than the constant's ordinal: TOTAL_GAMES is 1 but has ordinal
         * 0.
         */
        private final int value;

        StatisticType(int i) {
            value = i;
        }

        /**
         * Scans all ten constants for a matching raw number, so 8 gives
         * TIME_SERIES_SINGLE_SCORE_DISTRIBUTION. Any number outside 1 to 10 ends in the
         * IllegalArgumentException below, including the -1 that onCreate uses when the extra is
         * absent.
         */
        public static StatisticType fromValue(int value) {
            for (StatisticType statisticType : StatisticType.values()) {
                if (statisticType.value == value) {
                    return statisticType;
                }
            }
            throw new IllegalArgumentException("No StatisticType with raw value " + value + " found");
        }
    }

    /**
     * Key for the raw StatisticType number, used both as the intent extra and in saved state. It
     * evaluates to StatisticsActivitySELECTED_STATISTIC, so callers should use this constant or
     * createIntent rather than a literal.
     */
    public static final String EXTRA_SELECTED_STATISTIC = StatisticsActivity.class.getSimpleName() + "SELECTED_STATISTIC";

    /**
     * Result code passed to showResult for users without a full name. It lands in the 999 case
     * there, which shows the upgrade ad instead of data.
     */
    private final int defaultResultCode = 999;
    /**
     * elapsedRealtime, in milliseconds, of the last upgrade tap that was acted on; 0 means none
     * yet.
     */
    private long lastClickTime = 0;
    /**
     * Holds at most one pending retry. scheduleReload cancels any earlier timer before making a
     * new one, and onDestroy cancels the last one.
     */
    private Timer retryTimer = null;
    /**
     * Process-wide instance from getInstance; the display methods read both real and example data
     * from it.
     */
    private MemoryBasedStatisticsData statisticsData;

    private StatisticsAdapter chartAdapter;
    private InfoAdapter legendAdapter;
    /**
     * Null unless onCreate sets YEAR for a time-series kind or the user picks a span. Every reload
     * passes the current value on.
     */
    private StatisticsAdapter.TimeSpan timeSpan = null;
    private StatisticsAdapter.SortField sortOrder = StatisticsAdapter.SortField.KEY;
    /**
     * Passed to the chart adapter only at construction. Later changes go through onGroupingChanged
     * straight to the adapter.
     */
    private boolean groupingEnabled = true;
    private boolean cumulativeView = false;
    private StatisticType statisticType;
    /**
     * Passed to the time-series getters, which may throw UpsiBlackSubscriptionRequiredException.
     * It is refreshed in onCreate, in onResume and after a successful purchase.
     */
    private boolean blackSubscription;
    /**
     * Row style for the chart adapter; TOTAL_DOUBLES leaves it null.
     */
    private ComparisonAdapter.ComparisonRowType displayType;

    private RecyclerView headerRecycler;
    private RecyclerView legendRecycler;
    private RecyclerView chartRecycler;
    private StatisticsChartAdapter headerAdapter;
    private TextView titleView;
    private ImageView infoIcon;

    private LinearLayoutManager headerLayoutManager;
    private LinearLayoutManager legendLayoutManager;
    private LinearLayoutManager chartLayoutManager;

    /**
     * Overlays from layout_chart, hidden at start. When a notice or ad is shown, showDataWithState
     * makes one of them visible: emptyLayout when there is no graph data, chartLayout otherwise.
     */
    protected ConstraintLayout chartLayout;
    protected ConstraintLayout emptyLayout;

    /**
     * Heading passed to the chart adapter with each data set. The totals kinds pick their heading
     * from the span: YEAR gives the totals heading, while MONTH or null gives the monthly one.
     */
    private int getTitleResId(StatisticType statisticType, StatisticsAdapter.TimeSpan timeSpan) {
        switch (statisticType) {
            case TOTAL_GAMES:
            case TOTAL_FAIRWAYS:
            case TOTAL_THROWS:
                if (timeSpan == StatisticsAdapter.TimeSpan.YEAR) { // Totals
                    return R.string.statistics_chart_title_totals;
                } else { // Monthly
                    return R.string.statistics_chart_title_monthly;
                }
            case SINGLE_DISTRIBUTION:
            case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                return R.string.statistics_chart_title_single_dist;
            case TOTAL_COUNTRIES:
                return R.string.statistics_chart_title_countries;
            case TOTAL_LOCATIONS:
                return R.string.statistics_chart_title_locations;
            case USER_RATING_POSITION:
                return R.string.statistics_chart_title_rating;
            case USER_RATING_ROUNDS:
                // This kind returns -1 instead of a resource id, and showDataWithState hands that
                // value to the adapter's setData unchanged.
                return -1;
            default:
                // TOTAL_DOUBLES has no case in this switch, so it reaches this default.
                return R.string.error_not_implemented;
        }
    }

    /**
     * Screen title, set once in onCreate; each of the ten kinds has its own string.
     */
    private int getNameResId(StatisticType statisticType) {
        switch (statisticType) {
            case TOTAL_GAMES:
                return R.string.statistics_details_title_games;
            case TOTAL_FAIRWAYS:
                return R.string.statistics_details_title_fairways;
            case TOTAL_THROWS:
                return R.string.statistics_details_title_throws;
            case TOTAL_COUNTRIES:
                return R.string.statistics_details_title_countries;
            case TOTAL_LOCATIONS:
                return R.string.statistics_details_title_locations;
            case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                return R.string.statistics_details_title_single_score_dist;
            case SINGLE_DISTRIBUTION:
                return R.string.statistics_details_title_single_dist;
            case TOTAL_DOUBLES:
                return R.string.statistics_details_title_doubles;
            case USER_RATING_POSITION:
                return R.string.statistics_details_title_rating;
            case USER_RATING_ROUNDS:
                return R.string.statistics_details_title_msr;
            default:
                return R.string.error_not_implemented;
        }
    }

    /**
     * Subheading for the chart adapter. Games, countries and locations get plain distribution;
     * fairways, throws and both score kinds get cumulative; friend ranking gets ranking.
     * TOTAL_DOUBLES reaches the default.
     */
    private int getSubtitleResId(StatisticType statisticType) {
        switch (statisticType) {
            case TOTAL_GAMES:
            case TOTAL_COUNTRIES:
            case TOTAL_LOCATIONS:
                return R.string.statistics_chart_distribution;
            case TOTAL_FAIRWAYS:
            case TOTAL_THROWS:
            case SINGLE_DISTRIBUTION:
            case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                return R.string.statistics_chart_distribution_cumulative;
            case USER_RATING_POSITION:
                return R.string.statistics_chart_ranking_distribution;
            case USER_RATING_ROUNDS:
                // As with the title, this kind returns -1 instead of a resource id.
                return -1;
            default:
                return R.string.error_not_implemented;
        }
    }

    /**
     * Builds the three lists in the order header, legend, chart. The adapters need statisticType,
     * so this must run after onCreate has resolved it. The arguments are onCreate's per-kind
     * settings and go only to the chart adapter.
     */
    private void setupViews(
            StatisticsAdapter.TimeSpan timeSpan,
            StatisticsAdapter.SortField sortOrder,
            boolean grouping,
            boolean setCumulative,
            ComparisonAdapter.ComparisonRowType displayType) {
        headerLayoutManager = new LinearLayoutManager(this);
        headerRecycler = findViewById(R.id.headerRecycler);
        headerRecycler.setLayoutManager(headerLayoutManager);
        // The header adapter gets only the kind here; its graph data arrives later through
        // setChartData.
        headerAdapter = new StatisticsChartAdapter(this, statisticType);
        headerRecycler.setAdapter(headerAdapter);

        legendLayoutManager = new LinearLayoutManager(this);
        legendRecycler = findViewById(R.id.legendRecycler);
        legendRecycler.setLayoutManager(legendLayoutManager);
        legendAdapter = new InfoAdapter(this, this);
        legendRecycler.setAdapter(legendAdapter);

        chartLayoutManager = new LinearLayoutManager(this);
        chartRecycler = findViewById(R.id.chartRecycler);
        chartRecycler.setLayoutManager(chartLayoutManager);
        chartAdapter = new StatisticsAdapter(this, this, statisticType,
                timeSpan, sortOrder, grouping, setCumulative, displayType);
        chartRecycler.setAdapter(chartAdapter);

        // Nested scrolling is turned off for all three lists, so none of them coordinates its
        // scrolling with a scrolling parent.
        chartRecycler.setNestedScrollingEnabled(false);
        headerRecycler.setNestedScrollingEnabled(false);
        legendRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Handles the result of the purchase screen started from onUpgradeClicked. Only RESULT_OK
     * re-reads the subscription state and reloads, so data that was behind the upgrade ad can now
     * be drawn. Any other result leaves the screen as it is.
     */
    private void onPurchaseResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            blackSubscription = ((UpsiApplication) this.getApplicationContext())
                    .getDataRepository().isActive();
            loadStatistics();
        }
    }

    /**
     * Click handler for the info icon that onCreate sets up for USER_RATING_ROUNDS; the clicked
     * view is not used. It logs an analytics event and opens the help page in the app's own web
     * view.
     */
    private void openRatingInfo(String helpUrl, View ignored) {
        logEvent("rating_show_info");
        final Intent intent = UpsiWebView.createIntent(this, helpUrl, null);
        startActivity(intent);
    }

    /**
     * Used by loadScoreDistributionTimeSeries to give the graph its own lists. Each entry's list
     * is rebuilt as a new list of new StatisticsModel objects made from the originals.
     */
    private static List<StatisticsModel> toStatisticsModels(Map.Entry<String, List<StatisticsModel>> e) {
        return e.getValue().stream().map(StatisticsModel::new).collect(Collectors.toList());
    }

    /**
     * Entry point for fetching and drawing. It is called from onCreate, from the retry timer and
     * after a successful purchase.
     */
    private void loadStatistics() {
        // With a full name, each kind starts one worker request, and the progress stays visible
        // until the matching receiver handles the result code. TOTAL_COUNTRIES, TOTAL_LOCATIONS
        // and TOTAL_DOUBLES share the extended request and its receiver.
        if (UserSession.getInstance(this).hasFullName()) {
            switch (statisticType) {
                case TOTAL_GAMES:
                    StatisticsWorker.getTimeSeriesGameCount(this, "SINGLE_PLAYER");
                    break;
                case TOTAL_COUNTRIES:
                case TOTAL_LOCATIONS:
                case TOTAL_DOUBLES:
                    StatisticsWorker.getStatisticsExtended(this);
                    break;
                case TOTAL_FAIRWAYS:
                    StatisticsWorker.getTimeSeriesFairwaySum(this, "SINGLE_PLAYER");
                    break;
                case TOTAL_THROWS:
                    StatisticsWorker.getTimeSeriesThrowSum(this, "SINGLE_PLAYER");
                    break;
                case SINGLE_DISTRIBUTION:
                    StatisticsWorker.getScoreDistribution(this, false);
                    break;
                case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                    StatisticsWorker.getTimeSeriesScoreDistribution(this, false);
                    break;
                case USER_RATING_POSITION:
                    StatisticsWorker.getFriendRanking(this);
                    break;
                case USER_RATING_ROUNDS:
                    StatisticsWorker.getRatingRounds(this);
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            // Without a full name nothing is requested, so the progress is hidden at once and the
            // screen is drawn from the shared data object.
            showProgressAsync(false);
            switch (statisticType) {
                case TOTAL_GAMES:
                    loadGameCountTimeSeries(timeSpan);
                    break;
                case TOTAL_COUNTRIES:
                case TOTAL_LOCATIONS:
                case TOTAL_DOUBLES:
                case USER_RATING_POSITION:
                case USER_RATING_ROUNDS:
                    // These kinds get the 999 code, which turns on the upgrade ad in showResult.
                    // Countries, locations and friend ranking then show example data,
                    // USER_RATING_ROUNDS shows the ratings description, and TOTAL_DOUBLES shows no
                    // table data.
                    showResult(defaultResultCode, timeSpan);
                    break;
                case TOTAL_FAIRWAYS:
                    loadFairwaySumTimeSeries(timeSpan);
                    break;
                case TOTAL_THROWS:
                    loadThrowSumTimeSeries(timeSpan);
                    break;
                case SINGLE_DISTRIBUTION:
                    showScoreCountData(timeSpan);
                    break;
                case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                    loadScoreDistributionTimeSeries(timeSpan);
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    /**
     * The int is a StatisticType raw number, e.g. 3 for TOTAL_LOCATIONS. A number fromValue does
     * not know makes onCreate throw.
     */
    public static Intent createIntent(Context context, int selectedStatistic) {
        Intent intent = new Intent(context, StatisticsActivity.class);
        intent.putExtra(StatisticsActivity.EXTRA_SELECTED_STATISTIC, selectedStatistic);
        return intent;
    }

    /**
     * Called by the receivers when the worker reports -1. Replacing the timer keeps a single
     * pending retry, so two -1 results in a row still cause only one reload, 15 seconds after the
     * later one.
     */
    private void scheduleReload() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside its own task lets the timer's thread end once this run
                // finishes. The reload itself runs on that timer thread, not on the main thread.
                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                loadStatistics();
            }
        }, 15000);
    }

    /**
     * Draws the kinds whose data comes as one grouped map: countries, locations, friend ranking,
     * rating rounds and doubles. Code 200 reads the real data, and 404 does so only for
     * USER_RATING_ROUNDS. Codes 402 and the local 999 turn on the upgrade ad, and any other code
     * leaves both flags off. Only the table adapter gets data here, because the graph argument is
     * always null.
     */
    private void showResult(int resultCode, StatisticsAdapter.TimeSpan timeSpan) {
        boolean showNoStats = false;
        boolean showBlackAd = false;
        String descriptionString = null;
        Map<String, List<StatisticsModel>> groupedData = null;
        switch (resultCode) {
            case 200:
            case 404:
                // For rating rounds, a 404 still reads the data, so a rounds list with no entries
                // ends up in the empty handling below rather than in an error.
                if (resultCode == 200 || statisticType == StatisticType.USER_RATING_ROUNDS) {
                    if (statisticType == StatisticsActivity.StatisticType.TOTAL_COUNTRIES) {
                        groupedData = statisticsData.getCountryDistribution(this);
                    } else if (statisticType == StatisticsActivity.StatisticType.TOTAL_LOCATIONS) {
                        groupedData = statisticsData.getLocationDistribution(this);
                    } else if (statisticType == StatisticsActivity.StatisticType.USER_RATING_POSITION) {
                        groupedData = statisticsData.getFriendRanking(this);
                    } else if (statisticType == StatisticsActivity.StatisticType.USER_RATING_ROUNDS) {
                        groupedData = statisticsData.getRatingRounds(this);
                        // Example: three missing rounds give the plural string for quantity 3,
                        // with 3 as its argument, and the text goes to the legend.
                        List<Integer> missing = statisticsData.getMissingRatingRounds();
                        if (missing != null && !missing.isEmpty()) {
                            descriptionString = getResources().getQuantityString(R.plurals.statistics_chart_missing_rounds,
                                    missing.size(), missing.size());
                        }
                    }

                    // Set only after a real read. An empty result is marked as no-stats, unless
                    // the rating-rounds branch below clears it again.
                    showNoStats = groupedData == null || groupedData.isEmpty();
                }
                break;
            case 999: // Default status
            case 402:
                showBlackAd = true;
                break;
        }
        // Runs whenever there is nothing real to show, including after 402, after 999 and after an
        // unhandled code. Countries, locations and friend ranking swap in example data, while
        // TOTAL_DOUBLES stays null.
        if (groupedData == null || groupedData.isEmpty()) {
            if (statisticType == StatisticsActivity.StatisticType.TOTAL_COUNTRIES) {
                groupedData = statisticsData.getCountryDistributionExampleData(this);
            } else if (statisticType == StatisticsActivity.StatisticType.TOTAL_LOCATIONS) {
                groupedData = statisticsData.getLocationDistributionExampleData(this);
            } else if (statisticType == StatisticsActivity.StatisticType.USER_RATING_POSITION) {
                groupedData = statisticsData.getFriendRankingExampleData(this);
            } else if (statisticType == StatisticsActivity.StatisticType.USER_RATING_ROUNDS) {
                // Rating rounds get no example data. A creating-data description replaces any
                // missing-rounds text and the no-stats notice is cleared, so unless the ad is on,
                // the legend keeps this description and both overlays stay hidden.
                descriptionString = getResources().getString(R.string.data_creating_message_ratings);
                showNoStats = false;
            }
        }
        showDataWithState(null, groupedData, timeSpan, showNoStats, showBlackAd, descriptionString);
    }

    /**
     * Draws SINGLE_DISTRIBUTION. Real data feeds both the graph and the table. When it is null or
     * empty, the graph gets example data, the table gets null and the no-stats notice is shown
     * over the chart layout.
     */
    private void showScoreCountData(StatisticsAdapter.TimeSpan timeSpan) {
        Map<String, List<StatisticsModel>> chartData;
        Map<String, List<StatisticsModel>> groupedData = statisticsData.getParRelatedScoreCount(this);
        boolean showNoStats = false;
        if (groupedData != null && groupedData.size() != 0) {
            chartData = groupedData;
        } else {
            chartData = statisticsData.getParRelatedScoreCountExampleData(this);
            groupedData = null;
            showNoStats = true;
        }
        showData(chartData, groupedData, timeSpan, showNoStats, false);
    }

    /**
     * Shorthand for showDataWithState without a description, so the legend is cleared whenever
     * neither a notice nor an ad is shown.
     */
    private void showData(Map dataGraphMonthly, Map dataTableTotals, StatisticsAdapter.TimeSpan timeSpan,
                          boolean showNoStats, boolean showBlackAd) {
        showDataWithState(dataGraphMonthly, dataTableTotals, timeSpan, showNoStats, showBlackAd, null);
    }

    /**
     * The one place where data reaches the adapters and overlays. The graph map goes to the header
     * adapter, and the table map goes to the chart adapter with its title and subtitle. A notice
     * or ad reveals an overlay and fills the legend; with neither, both overlays are hidden. When
     * both flags are set, the ad wins.
     */
    private void showDataWithState(Map dataGraphMonthly, Map dataTableTotals, StatisticsAdapter.TimeSpan timeSpan,
                                   boolean showNoStats, boolean showBlackAd, String descriptionString) {
        headerAdapter.setChartData(dataGraphMonthly);
        chartAdapter.setData(dataTableTotals, timeSpan, getTitleResId(statisticType, timeSpan), getSubtitleResId(statisticType));
        // The description is handed over first; a notice or ad call to the legend may follow in
        // the same pass.
        if (descriptionString != null) {
            legendAdapter.showDescription(descriptionString);
        }
        if (showNoStats || showBlackAd) {
            // Null graph data means there is nothing to draw behind the overlay, so the empty
            // layout is used; otherwise the chart layout is shown over the graph.
            if (dataGraphMonthly == null) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                chartLayout.setVisibility(View.VISIBLE);
            }
            if (showBlackAd) {
                legendAdapter.showBlackAd();
            } else {
                legendAdapter.showNoStats();
            }
        } else {
            // A description set in this pass is kept; otherwise earlier legend content is cleared.
            if (descriptionString == null) {
                legendAdapter.clear();
            }
            chartLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared last step of the game, fairway and throw loaders. Totals that are null or empty
     * switch the graph to example data for this kind and span, drop the table and show the
     * no-stats notice, or the ad when that flag is set. This includes the subscription-exception
     * case, where the totals stay null.
     */
    private void showTimeSeriesData(Map dataTableTotals, Map dataGraphMonthly, StatisticsAdapter.TimeSpan timeSpan,
                                    boolean showBlackAd) {
        boolean showNoStats = dataTableTotals == null || dataTableTotals.size() == 0;
        if (showNoStats) {
            dataGraphMonthly = statisticsData.getTimeSeriesExampleData(this, statisticType, timeSpan);
            dataTableTotals = null;
        }
        showData(dataGraphMonthly,
                dataTableTotals,
                timeSpan,
                showNoStats,
                showBlackAd);
    }

    /**
     * Fetches fairway totals for the table and a graph for the span. If the totals getter throws,
     * the graph getter is skipped, both maps stay null and the upgrade ad is shown over example
     * data.
     */
    private void loadFairwaySumTimeSeries(StatisticsAdapter.TimeSpan timeSpan) {
        Map dataTableTotals = null;
        Map dataGraphMonthly = null;
        boolean showBlackAd = false;
        try {
            dataTableTotals = statisticsData.getTimeSeriesFairwaySum(this,
                    blackSubscription, timeSpan);

            dataGraphMonthly = statisticsData.getTimeSeriesFairwaySumGraph(this, timeSpan);
        } catch (MemoryBasedStatisticsData.UpsiBlackSubscriptionRequiredException ex) {
            showBlackAd = true;
        }
        showTimeSeriesData(dataTableTotals, dataGraphMonthly, timeSpan, showBlackAd);
    }

    /**
     * Same flow as the fairway loader, for the number of games.
     */
    private void loadGameCountTimeSeries(StatisticsAdapter.TimeSpan timeSpan) {
        Map dataTableTotals = null;
        Map dataGraphMonthly = null;
        boolean showBlackAd = false;
        try {
            dataTableTotals = statisticsData.getTimeSeriesGameCount(this,
                    blackSubscription, timeSpan);

            dataGraphMonthly = statisticsData.getTimeSeriesGameCountGraph(this, timeSpan);
        } catch (MemoryBasedStatisticsData.UpsiBlackSubscriptionRequiredException ex) {
            showBlackAd = true;
        }
        showTimeSeriesData(dataTableTotals, dataGraphMonthly, timeSpan, showBlackAd);
    }

    /**
     * Fetches the score distribution table for the span and builds the graph from it as a copy,
     * since this kind has no separate graph getter. The empty and ad handling repeats
     * showTimeSeriesData, but with this kind's own example data.
     */
    private void loadScoreDistributionTimeSeries(StatisticsAdapter.TimeSpan timeSpan) {
        Map dataGraphMonthly, dataTableTotals = null;
        boolean showBlackAd = false;
        try {
            dataTableTotals = statisticsData.getTimeSeriesScoreDistribution(this,
                    blackSubscription, timeSpan);
            // Copying keeps the graph and the table from sharing list objects: each key maps to a
            // new list built by toStatisticsModels. Collectors.toMap makes no promise about the
            // kind of map it returns, so any key order in the table map is not kept for the graph.
            dataGraphMonthly = ((Map<String, List<StatisticsModel>>) dataTableTotals)
                    .entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, StatisticsActivity::toStatisticsModels));
        } catch (MemoryBasedStatisticsData.UpsiBlackSubscriptionRequiredException ex) {
            // The graph must be assigned on this path too, because Java requires the local to be
            // definitely assigned before it is read below.
            dataGraphMonthly = null;
            showBlackAd = true;
        }

        // Example: a subscription exception leaves the table null, so showNoStats is true and both
        // the ad and no-stats flags are set; showDataWithState then shows the ad.
        boolean showNoStats = dataTableTotals == null || dataTableTotals.size() == 0;
        if (showNoStats) {
            dataGraphMonthly = statisticsData.getTimeSeriesScoreDistributionExampleData(this, timeSpan);
            dataTableTotals = null;
        }

        showData(dataGraphMonthly, dataTableTotals, timeSpan, showNoStats, showBlackAd);
    }

    /**
     * Same flow as the fairway loader, for throw sums.
     */
    private void loadThrowSumTimeSeries(StatisticsAdapter.TimeSpan timeSpan) {
        Map dataTableTotals = null;
        Map dataGraphMonthly = null;
        boolean showBlackAd = false;
        try {
            dataTableTotals = statisticsData.getTimeSeriesThrowsSum(this,
                    blackSubscription, timeSpan);

            dataGraphMonthly = statisticsData.getTimeSeriesThrowsSumGraph(this, timeSpan);
        } catch (MemoryBasedStatisticsData.UpsiBlackSubscriptionRequiredException ex) {
            showBlackAd = true;
        }
        showTimeSeriesData(dataTableTotals, dataGraphMonthly, timeSpan, showBlackAd);
    }

    /**
     * The new grouping goes straight to the chart adapter, without a reload or a new data fetch.
     */
    @Override
    public void onGroupingChanged(boolean newValue) {
        chartAdapter.setGrouped(newValue);
        analytics.logEvent("stats_grouping_changed", null);
    }

    /**
     * Handles an upgrade tap from the lists. Users with a full name get an analytics event for
     * their kind and then the purchase screen. Other users are sent back to the caller with
     * NO_NAME_DIALOG_EXTRA set in a RESULT_OK result.
     */
    @Override
    public void onUpgradeClicked() {
        // Taps less than 1000 ms after the last accepted one are ignored. If a tap is accepted at
        // 5000 ms, one at 5600 ms is dropped and one at 6100 ms goes through. elapsedRealtime
        // keeps counting through sleep and does not jump when the wall clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (UserSession.getInstance(this).hasFullName()) {
            FirebaseAnalytics analytics = ((UpsiApplication) getApplicationContext()).getAnalytics();
            // Kinds without a case here (the two rating kinds and TOTAL_DOUBLES) log no event but
            // still open the purchase screen.
            switch (statisticType) {
                case TOTAL_GAMES:
                    analytics.logEvent("stats_details_ts_games", null);
                    break;
                case TOTAL_COUNTRIES:
                    analytics.logEvent("stats_details_countries", null);
                    break;
                case TOTAL_LOCATIONS:
                    analytics.logEvent("stats_details_courses", null);
                    break;
                case TOTAL_FAIRWAYS:
                    analytics.logEvent("stats_details_ts_fairways", null);
                    break;
                case SINGLE_DISTRIBUTION:
                    analytics.logEvent("stats_details_scores", null);
                    break;
                case TOTAL_THROWS:
                    analytics.logEvent("stats_details_ts_throws", null);
                    break;
                case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                    analytics.logEvent("stats_details_ts_scores", null);
                    break;
            }

            // Launched through the registered launcher, so the outcome comes back to
            // onPurchaseResult.
            Intent intent = IAPActivity.createIntent(this);
            activityResultLauncher.launch(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(StatisticsFragment.NO_NAME_DIALOG_EXTRA, true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Only a span that differs from the adapter's current one does anything. The field is updated
     * first, so later reloads from receivers or the retry timer use the new span. All kinds log
     * the change, but only the four time-series kinds redraw.
     */
    @Override
    public void onTimeSpanSelected(StatisticsAdapter.TimeSpan newTimeSpan) {
        if (chartAdapter.getTimeSpan() != newTimeSpan) {
            timeSpan = newTimeSpan;
            final Bundle eventData = new Bundle();
            switch (newTimeSpan) {
                case MONTH:
                    eventData.putString("selected_ts", "month");
                    break;
                case YEAR:
                    eventData.putString("selected_ts", "year");
                    break;
                default:
                    eventData.putString("selected_ts", "unknown");
                    break;
            }
            analytics.logEvent("stats_timespan_changed", eventData);

            // This redraw reads the shared data object for the new span; no new worker request is
            // sent.
            switch (statisticType) {
                case TOTAL_GAMES:
                    loadGameCountTimeSeries(newTimeSpan);
                    break;
                case TOTAL_FAIRWAYS:
                    loadFairwaySumTimeSeries(newTimeSpan);
                    break;
                case TOTAL_THROWS:
                    loadThrowSumTimeSeries(newTimeSpan);
                    break;
                case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                    loadScoreDistributionTimeSeries(newTimeSpan);
                    break;
            }
        }
    }

    /**
     * The adapter re-sorts by itself. Only KEY and VALUE get a named analytics parameter, so any
     * other field is logged with an empty bundle.
     */
    @Override
    public void onSortChanged(StatisticsAdapter.SortField sortField, boolean newOrderValue) {
        chartAdapter.setSortOrder(sortField, newOrderValue);
        final Bundle eventData = new Bundle();
        if (sortField == StatisticsAdapter.SortField.KEY) {
            eventData.putString("stat_sorting_by", "key");
        } else if (sortField == StatisticsAdapter.SortField.VALUE) {
            eventData.putString("stat_sorting_by", "value");
        }
        analytics.logEvent("stats_sorted", eventData);
    }

    /**
     * The order of steps matters. The theme is set before setContentView so the inflated views use
     * it, the overlay views are found before the per-kind switch touches titleView and infoIcon,
     * and the adapters are built before loadStatistics hands them data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpsiApplication app = (UpsiApplication) getApplicationContext();
        // The theme chosen depends on whether the subscription is active.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(app.getDataRepository().isActive()));
        setContentView(R.layout.activity_statistics);
        // layout_chart is inflated against the content view only to get its layout params, then
        // added on top of activity_statistics. Its chart and empty overlays are hidden right
        // after.
        final View layout = getLayoutInflater().inflate(R.layout.layout_chart, (ViewGroup) findViewById(android.R.id.content), false);
        addContentView(layout, layout.getLayoutParams());
        statusView = findViewById(R.id.status);
        layoutView = layout.findViewById(R.id.layout);
        chartLayout = layout.findViewById(R.id.chartLayout);
        chartLayout.setVisibility(View.INVISIBLE);
        emptyLayout = layout.findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.INVISIBLE);
        titleView = layout.findViewById(R.id.titleView);
        infoIcon = layout.findViewById(R.id.infoIcon);

        // Progress is visible from the start; loadStatistics or a receiver hides it.
        setProgressImmediate(true);

        blackSubscription = app.getDataRepository().isActive();

        // A fresh start reads the kind from the intent, and a recreation reads it from the state
        // saved in onSaveInstanceState. A missing key gives -1, which fromValue rejects.
        if (savedInstanceState == null) {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                statisticType = StatisticType.fromValue(bundle.getInt(EXTRA_SELECTED_STATISTIC, -1));
            } else {
                finish();
            }
        } else {
            statisticType = StatisticType.fromValue(savedInstanceState.getInt(EXTRA_SELECTED_STATISTIC, -1));
        }

        statisticsData = MemoryBasedStatisticsData.getInstance();

        // Per-kind settings for the chart adapter. Anything not set here keeps its field default:
        // KEY sort, grouping on, non-cumulative, null span and null row style. TOTAL_DOUBLES keeps
        // all of these defaults.
        switch (statisticType) {
            case TOTAL_COUNTRIES:
            case TOTAL_LOCATIONS:
                sortOrder = StatisticsAdapter.SortField.VALUE;
                groupingEnabled = false;
                displayType = ComparisonAdapter.ComparisonRowType.DISTRIBUTION;
                break;
            case TOTAL_GAMES:
            case TOTAL_FAIRWAYS:
            case TOTAL_THROWS:
                // Time-series kinds start on the yearly span, which also selects the totals
                // heading.
                timeSpan = StatisticsAdapter.TimeSpan.YEAR;
                groupingEnabled = false;
                displayType = ComparisonAdapter.ComparisonRowType.COMPARISON;
                break;
            case TIME_SERIES_SINGLE_SCORE_DISTRIBUTION:
                cumulativeView = true;
                timeSpan = StatisticsAdapter.TimeSpan.YEAR;
                displayType = ComparisonAdapter.ComparisonRowType.DISTRIBUTION;
                break;
            case USER_RATING_POSITION:
                sortOrder = StatisticsAdapter.SortField.VALUE;
                // Passed as the adapter's sortDescending, which lists the highest rating first when false
                groupingEnabled = false;
                displayType = ComparisonAdapter.ComparisonRowType.RANKING;
                break;
            case USER_RATING_ROUNDS:
                // Rating rounds get a larger title, date sort and a simple list. The info icon is
                // shown only when a help URL is available.
                titleView.setTextSize(32.0f);
                sortOrder = StatisticsAdapter.SortField.DATE;
                groupingEnabled = false;
                displayType = ComparisonAdapter.ComparisonRowType.SIMPLE_LIST;
                String ratingUrl = RatingUtils.getRatingHelpUrl(this);
                if (ratingUrl != null) {
                    infoIcon.setVisibility(View.VISIBLE);
                    infoIcon.setOnClickListener((view) -> openRatingInfo(ratingUrl, view));
                }
                break;
            case SINGLE_DISTRIBUTION:
                cumulativeView = false;
                displayType = ComparisonAdapter.ComparisonRowType.DISTRIBUTION;
                break;
            case TOTAL_DOUBLES:
                break;
            default:
                finish();
        }

        titleView.setText(getNameResId(statisticType));

        setupViews(timeSpan, sortOrder, groupingEnabled, cumulativeView, displayType);
        loadStatistics();
    }

    /**
     * Re-reads the subscription so that a purchase made elsewhere applies to the next load; the
     * screen itself is not redrawn here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blackSubscription = ((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive();
    }

    /**
     * Stores the raw number under the extra's key; onCreate reads it back with getInt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_SELECTED_STATISTIC, statisticType.value);
    }

    /**
     * Receivers are registered only while the screen is started, matching the unregister calls in
     * onStop, so a worker result broadcast while the screen is stopped does not reach it. All
     * eight are registered, whatever the kind.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(extendedResultReceiver,
                new IntentFilter(StatisticsWorker.STATISTICS_EXTENDED_REQUEST_RESULT));
        registerReceiver(ratingRoundsReceiver,
                new IntentFilter(StatisticsWorker.RATING_ROUNDS_REQUEST_RESULT));
        registerReceiver(friendRankingReceiver,
                new IntentFilter(StatisticsWorker.FRIEND_RANKING_REQUEST_RESULT));
        registerReceiver(scoreDistributionReceiver,
                new IntentFilter(StatisticsWorker.SCORE_DISTRIBUTION_REQUEST_RESULT));
        registerReceiver(gameCountReceiver,
                new IntentFilter(StatisticsWorker.TIME_SERIES_GAME_COUNT_REQUEST_RESULT));
        registerReceiver(fairwaySumReceiver,
                new IntentFilter(StatisticsWorker.TIME_SERIES_FAIRWAY_SUM_REQUEST_RESULT));
        registerReceiver(throwSumReceiver,
                new IntentFilter(StatisticsWorker.TIME_SERIES_THROW_SUM_REQUEST_RESULT));
        registerReceiver(timeSeriesScoreDistributionReceiver,
                new IntentFilter(StatisticsWorker.TIME_SERIES_SCORE_DISTRIBUTION_REQUEST_RESULT));

    }

    /**
     * Unregisters the same eight receivers that onStart registered.
     */
    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver(extendedResultReceiver);
        unregisterReceiver(ratingRoundsReceiver);
        unregisterReceiver(friendRankingReceiver);
        unregisterReceiver(scoreDistributionReceiver);
        unregisterReceiver(gameCountReceiver);
        unregisterReceiver(fairwaySumReceiver);
        unregisterReceiver(throwSumReceiver);
        unregisterReceiver(timeSeriesScoreDistributionReceiver);
    }

    /**
     * Cancels any pending retry, so it does not fire after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles the extended request shared by countries, locations and doubles. A missing code
     * reads as 0. Codes 200 and 402 go to showResult, where 402 turns on the upgrade ad, and -1
     * schedules a retry. Every other code, including 404 and that 0, shows an error dialog.
     */
    private final BroadcastReceiver extendedResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200 || resultCode == 402) {
                showProgressAsync(false);
                showResult(resultCode, timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Rating rounds accept 404 as a result rather than an error, since showResult treats it as an
     * empty rounds list. Code 402 is not accepted here and goes to the error dialog.
     */
    private final BroadcastReceiver ratingRoundsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200 || resultCode == 404) {
                showProgressAsync(false);
                showResult(resultCode, timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Accepts the same codes as the extended receiver: 200 and 402 go to showResult.
     */
    private final BroadcastReceiver friendRankingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200 || resultCode == 402) {
                showProgressAsync(false);
                showResult(resultCode, timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Only 200 redraws; the score counts are then read from the shared data object.
     */
    private final BroadcastReceiver scoreDistributionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                showProgressAsync(false);
                showScoreCountData(timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * On 200, the game-count loader reads the fresh data with the current span; 402 is not
     * accepted here.
     */
    private final BroadcastReceiver gameCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                showProgressAsync(false);
                loadGameCountTimeSeries(timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Same as the game-count receiver, for fairway sums.
     */
    private final BroadcastReceiver fairwaySumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                showProgressAsync(false);
                loadFairwaySumTimeSeries(timeSpan);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Same as the game-count receiver, for throw sums; here the progress is hidden after drawing
     * instead of before.
     */
    private final BroadcastReceiver throwSumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200) {
                loadThrowSumTimeSeries(timeSpan);
                showProgressAsync(false);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Also accepts 402; the loader then shows the upgrade ad only if the data getter throws the
     * subscription exception.
     */
    private final BroadcastReceiver timeSeriesScoreDistributionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(
                    UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            if (resultCode == 200 || resultCode == 402) {
                loadScoreDistributionTimeSeries(timeSpan);
                showProgressAsync(false);
            } else if (resultCode == -1) {
                scheduleReload();
            } else {
                ErrorDialogs.showError(StatisticsActivity.this, resultCode);
            }
        }
    };

    /**
     * Registered in a field initializer, so it runs while the activity is constructed. This meets
     * the AndroidX rule that launchers be registered before the activity is started.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPurchaseResult(result)
    );
}
