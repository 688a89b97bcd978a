/*
 * Runs statistics downloads in the background through WorkManager and announces each outcome as an
 * app-local broadcast. Each static request method packs a request id, a resource-type code and any
 * filter into the work input, enqueues a StatisticsWorker and returns that id to the caller.
 * Later, doWork reads the same keys and switches on the code to the matching StatisticsProcessor
 * fetch. The result reaches the app either through a callback from the superclass's
 * createResultCallback or, for season statistics, through reportSeasonStatistics. Receivers match
 * a broadcast to their request by the request id extra.
 */
package fi.pelmeza.service;

import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;
import androidx.work.Constraints;
import androidx.work.WorkManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.prefs.UserSession;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.processor.StatisticsProcessor;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;

public class StatisticsWorker extends UpsiAbstractWorker {

    /**
     * Resource-type codes stored under RESOURCE_TYPE_EXTRA by the request methods and switched on
     * in doWork; a code outside 1 to 10 reaches the default branch and fails with no broadcast.
     */
    public static final int RESOURCE_TYPE_GET_STATISTICS = 1;
    public static final int RESOURCE_TYPE_GET_STATISTICS_EXTENDED = 2;
    public static final int RESOURCE_TYPE_GET_SCORE_DISTRIBUTION = 3;
    public static final int RESOURCE_TYPE_GET_TIME_SERIES_GAME_COUNT = 4;
    public static final int RESOURCE_TYPE_TIME_SERIES_FAIRWAY_SUM = 5;
    public static final int RESOURCE_TYPE_GET_TIME_SERIES_THROW_SUM = 6;
    public static final int RESOURCE_TYPE_GET_TIME_SERIES_SCORE_DISTRIBUTION = 7;
    public static final int RESOURCE_TYPE_GET_FRIEND_RANKING = 8;
    public static final int RESOURCE_TYPE_GET_RATING_ROUNDS = 9;
    public static final int RESOURCE_TYPE_GET_SEASON_STATISTICS = 10;

    /**
     * Broadcast actions, one per resource type, built from the simple class name, e.g.
     * "StatisticsWorker.STATISTICS_REQUEST_RESULT"; season statistics reuse
     * STATISTICS_REQUEST_RESULT rather than an action of their own.
     */
    public static String STATISTICS_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".STATISTICS_REQUEST_RESULT";
    public static String RATING_ROUNDS_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".RATING_ROUNDS_REQUEST_RESULT";
    public static String FRIEND_RANKING_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".FRIEND_RANKING_REQUEST_RESULT";
    public static String STATISTICS_EXTENDED_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".STATISTICS_EXTENDED_REQUEST_RESULT";
    public static String SCORE_DISTRIBUTION_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".SCORE_DISTRIBUTION_REQUEST_RESULT";
    public static String TIME_SERIES_GAME_COUNT_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".TIME_SERIES_GAME_COUNT_REQUEST_RESULT";
    public static String TIME_SERIES_FAIRWAY_SUM_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".TIME_SERIES_FAIRWAY_SUM_REQUEST_RESULT";
    public static String TIME_SERIES_THROW_SUM_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".TIME_SERIES_THROW_SUM_REQUEST_RESULT";
    public static String TIME_SERIES_SCORE_DISTRIBUTION_REQUEST_RESULT = StatisticsWorker.class.getSimpleName() + ".TIME_SERIES_SCORE_DISTRIBUTION_REQUEST_RESULT";
    /**
     * Extra keys used only by reportSeasonStatistics to return the user and the statistics object.
     */
    public static String EXTRA_RESULT_USER = StatisticsWorker.class.getSimpleName() + ".EXTRA_RESULT_USER";
    public static String EXTRA_RESULT_STATISTICS = StatisticsWorker.class.getSimpleName() + ".EXTRA_RESULT_STATISTICS";
    /**
     * Input-data keys read back in doWork; unlike the keys above these carry no dot, so the value
     * is e.g. "StatisticsWorkerINPUT_DOUBLES", and writer and reader must keep using these same
     * constants.
     */
    public final static String INPUT_PLAYER_FILTERING = StatisticsWorker.class.getSimpleName() + "INPUT_PLAYER_FILTERING";
    public final static String INPUT_DOUBLES = StatisticsWorker.class.getSimpleName() + "INPUT_DOUBLES";

    public StatisticsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Case-sensitive whitelist of the three filter strings the time-series requests accept; null
     * or any other spelling, such as "doubles", returns false and makes doWork fail the request.
     */
    private boolean isValidPlayerFilter(String playerFilter) {
        return playerFilter != null
                && (playerFilter.equals("NONE")
                || playerFilter.equals("SINGLE_PLAYER")
                || playerFilter.equals("DOUBLES"));
    }

    /**
     * Enqueues a friend-ranking fetch under the fixed unique name "get-friend-ranking" and returns
     * the id that the result broadcast will carry.
     */
    public static long getFriendRanking(Context context) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FRIEND_RANKING);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class).setInputData(dataInput).build();
        // With KEEP, if work with this name is still enqueued or running, the new request is
        // dropped; the returned id then matches no run, and the broadcast that comes carries the
        // earlier request's id.
        WorkManager.getInstance(context).beginUniqueWork("get-friend-ranking", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Same enqueue pattern as getFriendRanking, under the unique name "get-rating-rounds".
     */
    public static long getRatingRounds(Context context) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_RATING_ROUNDS);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class).setInputData(dataInput).build();
        WorkManager.getInstance(context).beginUniqueWork("get-rating-rounds", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * True and false for doubles use separate unique work names, because the flag is part of the
     * unique work name.
     */
    public static long getScoreDistribution(Context context, boolean doubles) {
        // The doubles flag travels in the input data as well, so doWork can pass it to
        // fetchScoreDistribution; a missing flag reads back as false.
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_SCORE_DISTRIBUTION);
        dataBuilder.putBoolean(INPUT_DOUBLES, doubles);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class).setInputData(dataInput).build();
        WorkManager.getInstance(context).beginUniqueWork(doubles ? "get-score-distribution-doubles" : "get-score-distribution", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Enqueues the basic statistics fetch; doWork may answer this one from the session cache
     * without any network call.
     */
    public static long getStatistics(Context context) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_STATISTICS);
        Data dataInput = dataBuilder.build();
        // The only request here that waits for a connected network; the others are enqueued
        // without constraints and run straight away.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setConstraints(constraints)
                .setInputData(dataInput)
                .build();
        WorkManager.getInstance(context).beginUniqueWork("get-statistics", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Extended statistics use their own unique name, so they can run alongside a basic statistics
     * request.
     */
    public static long getStatisticsExtended(Context context) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_STATISTICS_EXTENDED);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInputData(dataInput)
                .build();
        WorkManager.getInstance(context).beginUniqueWork("get-statistics-extended", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * The filter is not checked here; an invalid value still gets enqueued and is rejected in
     * doWork with ERROR_CODE_INPUT_DATA_MISSING.
     */
    public static long getTimeSeriesFairwaySum(Context context, String playerFiltering) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_TIME_SERIES_FAIRWAY_SUM);
        dataBuilder.putString(INPUT_PLAYER_FILTERING, playerFiltering);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInputData(dataInput)
                .build();
        // The filter is part of the unique name, e.g. "DOUBLES" gives
        // "get-time-series-fairway-sum-DOUBLES", so each filter value has its own KEEP slot and a
        // null filter gives the name "get-time-series-fairway-sum-null".
        WorkManager.getInstance(context).beginUniqueWork("get-time-series-fairway-sum-" + playerFiltering, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Same pattern as getTimeSeriesFairwaySum, for game counts, under names starting
     * "get-time-series-game-count-".
     */
    public static long getTimeSeriesGameCount(Context context, String playerFiltering) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_TIME_SERIES_GAME_COUNT);
        dataBuilder.putString(INPUT_PLAYER_FILTERING, playerFiltering);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInputData(dataInput)
                .build();
        WorkManager.getInstance(context).beginUniqueWork("get-time-series-game-count-" + playerFiltering, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Like getScoreDistribution, the doubles flag picks one of two unique names and is also passed
     * to the fetch.
     */
    public static long getTimeSeriesScoreDistribution(Context context, boolean doubles) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_TIME_SERIES_SCORE_DISTRIBUTION);
        dataBuilder.putBoolean(INPUT_DOUBLES, doubles);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInputData(dataInput)
                .build();
        WorkManager.getInstance(context).beginUniqueWork(doubles ? "get-time-series-score-distribution-doubles" : "get-time-series-score-distribution", ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Same pattern as getTimeSeriesFairwaySum, for throw sums, under names starting
     * "get-time-series-throw-sum-".
     */
    public static long getTimeSeriesThrowSum(Context context, String playerFiltering) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_TIME_SERIES_THROW_SUM);
        dataBuilder.putString(INPUT_PLAYER_FILTERING, playerFiltering);
        Data dataInput = dataBuilder.build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInputData(dataInput)
                .build();
        WorkManager.getInstance(context).beginUniqueWork("get-time-series-throw-sum-" + playerFiltering, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * One user's season statistics. The result comes as STATISTICS_REQUEST_RESULT with the user
     * under EXTRA_RESULT_USER and the statistics under EXTRA_RESULT_STATISTICS.
     */
    public static long getSeasonStatistics(Context context, SimpleUser user) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_SEASON_STATISTICS);
        // Work input holds only primitive values and strings, so the user is turned into a Gson
        // JSON string here and parsed back in doWork.
        dataBuilder.putString(INPUT_DATA_SERIALIZABLE, new Gson().toJson(user));
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class).setInputData(dataBuilder.build()).build();
        // Plain enqueue instead of unique work, so requests for several users, or repeated ones
        // for the same user, each run and broadcast separately.
        WorkManager.getInstance(context).enqueue(request);
        return requestId;
    }

    /**
     * Builds the season-statistics broadcast; the user is echoed back so a receiver can tell which
     * user the statistics belong to.
     */
    private void reportSeasonStatistics(long requestId, SimpleUser user, int resultCode, Object statistics) {
        Intent intent = new Intent(STATISTICS_REQUEST_RESULT);
        // Naming the package makes the intent explicit, so only receivers inside this app get the
        // result.
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESULT_USER, user);
        // A null statistics object leaves the extra out entirely; a non-null one must be
        // Serializable, or the cast throws ClassCastException.
        if (statistics != null) intent.putExtra(EXTRA_RESULT_STATISTICS, (Serializable) statistics);
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // All inputs are read up front with defaults: -1 for a missing type or id, null for a
        // missing filter, false for a missing doubles flag; each branch uses only the values it
        // needs.
        int resourceType  = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1L);
        String playerFilter = getInputData().getString(INPUT_PLAYER_FILTERING);
        boolean doubles = getInputData().getBoolean(INPUT_DOUBLES, false);

        switch (resourceType) {
            case RESOURCE_TYPE_GET_STATISTICS:
                UserSession userSession = UserSession.getInstance(getApplicationContext());
                // When the session reports fresh user stats, the worker broadcasts
                // RESULT_CODE_VALID_DATA_ON_CACHE and succeeds without contacting the processor.
                if (userSession.isUserStatsFresh()) {
                    reportResult(STATISTICS_REQUEST_RESULT, requestId, RESULT_CODE_VALID_DATA_ON_CACHE);
                    return ListenableWorker.Result.success();
                }
                try {
                    // The processor reports through the callback made for this action and request
                    // id; the worker returns success once the fetch call returns without throwing.
                    new StatisticsProcessor(getApplicationContext()).fetchSeasonStatistics(createResultCallback(STATISTICS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get statistics", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // On a thrown exception the error is logged and sent to Crashlytics, and the
                    // work fails; this method sends no broadcast on that path.
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_STATISTICS_EXTENDED:
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchExtendedStatistics(createResultCallback(STATISTICS_EXTENDED_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get statistics extended", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_SCORE_DISTRIBUTION:
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchScoreDistribution(doubles, createResultCallback(SCORE_DISTRIBUTION_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get score distribution", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_TIME_SERIES_GAME_COUNT:
                // Unlike the exception paths, a bad filter is reported to receivers with
                // ERROR_CODE_INPUT_DATA_MISSING before the work fails, so a waiting screen learns
                // of it.
                if (!isValidPlayerFilter(playerFilter)) {
                    reportResult(TIME_SERIES_GAME_COUNT_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchTimeSeriesGameCount(playerFilter, createResultCallback(TIME_SERIES_GAME_COUNT_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get time series game count", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_TIME_SERIES_FAIRWAY_SUM:
                if (!isValidPlayerFilter(playerFilter)) {
                    reportResult(TIME_SERIES_FAIRWAY_SUM_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchTimeSeriesFairwaySum(playerFilter, createResultCallback(TIME_SERIES_FAIRWAY_SUM_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get time series fairway sum", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_TIME_SERIES_THROW_SUM:
                if (!isValidPlayerFilter(playerFilter)) {
                    reportResult(TIME_SERIES_THROW_SUM_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchTimeSeriesThrowSum(playerFilter, createResultCallback(TIME_SERIES_THROW_SUM_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to time series throw sum", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_TIME_SERIES_SCORE_DISTRIBUTION:
                try {
                    // The doubles flag read from the input data selects singles or doubles data in
                    // the processor call.
                    new StatisticsProcessor(getApplicationContext()).fetchTimeSeriesScoreDistribution(doubles, createResultCallback(TIME_SERIES_SCORE_DISTRIBUTION_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get time series score distribution", e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_FRIEND_RANKING:
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchFriendRanking(createResultCallback(FRIEND_RANKING_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get friend ranking", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_RATING_ROUNDS:
                try {
                    new StatisticsProcessor(getApplicationContext()).fetchRatingRounds(createResultCallback(RATING_ROUNDS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get rating rounds", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_SEASON_STATISTICS:
                // Rebuilds the user from the JSON written by getSeasonStatistics; its id selects
                // whose season statistics are fetched.
                SimpleUser user = new Gson().fromJson(getInputData().getString(INPUT_DATA_SERIALIZABLE), SimpleUser.class);
                try {
                    // The lambda captures requestId and user, so the broadcast carries both
                    // alongside whatever result code and statistics the processor hands back.
                    new StatisticsProcessor(getApplicationContext()).fetchUserSeasonStatistics(user.getId(),
                            (resultCode, statistics) -> reportSeasonStatistics(requestId, user, resultCode, statistics));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get season statistics", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            // An unknown or missing resource type fails at once without a broadcast, so nothing
            // notifies receivers of it.
            default:
                return ListenableWorker.Result.failure();
        }
        // Reached only after a branch's fetch call returned normally or the cache check answered;
        // success here does not mean the fetched data was valid.
        return ListenableWorker.Result.success();
    }

}
