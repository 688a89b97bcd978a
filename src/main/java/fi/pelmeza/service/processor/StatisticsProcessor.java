/*
 * Fetches statistics from the server through a session-bound StatisticsApi and keeps the results
 * in shared holders: most go into the MemoryBasedStatisticsData singleton, personal season
 * statistics go into the UserSession, and one user's season statistics go straight to the caller.
 * Each public method runs its request with execute(), so it blocks the calling thread until the
 * response arrives. It then reports the HTTP status to a ProcessorCallback, or -1 when an
 * exception is thrown. Statuses a method does not handle are sent as an "httperror" analytics
 * event by logHttpError, while some methods treat 402 (and for rating rounds also 404) as an
 * expected answer and clear or empty the stored value instead.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.StatisticsApi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.MemoryBasedStatisticsData;
import fi.pelmeza.data.dash.DashExtendedStatistics;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.dash.DashRatingRounds;
import fi.pelmeza.data.pojo.SeasonStatistics;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class StatisticsProcessor {

    /**
     * Retrofit service built on the session client; every fetch method sends its request through
     * it.
     */
    private final StatisticsApi api;
    /**
     * Shared singleton holder that the fetch methods write their successful results into.
     */
    private final MemoryBasedStatisticsData statisticsData;
    private final FirebaseAnalytics analytics;
    private final Context context;

    /**
     * Throws when getSessionRetrofit cannot build the client. The context's application context
     * must be an UpsiApplication, or the cast on the analytics line throws ClassCastException.
     */
    public StatisticsProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.api = ApiClientProvider.getSessionRetrofit(context)
                .create(StatisticsApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
        statisticsData = MemoryBasedStatisticsData.getInstance();
    }

    /**
     * Sends one "httperror" analytics event with the status as text and the full request URL taken
     * from the raw OkHttp response; for example, status 500 becomes statuscode "500".
     */
    private void logHttpError(int status_code, okhttp3.Response responseError) {
        String httpStatus = Integer.toString(status_code);
        String httpResource = responseError.request().url().toString();

        Bundle logBundle = new Bundle();
        logBundle.putString("statuscode", httpStatus);
        logBundle.putString("resource", httpResource);

        analytics.logEvent("httperror", logBundle);
    }

    /**
     * Stores the leaderboard on 200 with a body, stores null on 402 and logs any other status,
     * then passes the status on. If the request throws, it calls the refresh endpoint once, only
     * logs that call's status and reports -1 whatever the second call returns.
     */
    public void fetchFriendRanking(ProcessorCallback processorCallback) {
        try {
            Response response = api.getRatingLeaderboard().execute();
            new StringBuilder().append("Status code: ").append(response.code());

            if(response.code() == 200 && response.body() != null) {
                // The response is declared raw, so the body is stored through an unchecked cast to
                // List.
                statisticsData.setFriendRanking((List) response.body());

            } else if (response.code() == 402) {
                // 402 is not logged as an error; the stored ranking is cleared to null.
                statisticsData.setFriendRanking(null);

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get friend ranking", e);

            // The refresh call has its own try block, so a second failure is only logged and the
            // callback still receives -1.
            try {
                Response<Void> secondResponse = api.refreshRatingLeaderboard().execute();

                Log.w(this.getClass().getName()
                        , "Got this status code from frien ranking api (void): " + secondResponse.code());

            } catch (Exception e2) {

                Log.e(this.getClass().getName(), "Failed to get friend ranking void", e2);
            }
            processorCallback.onResult(-1);
        }
    }

    /**
     * On 200 the played rounds and the ids of missing rounds are both stored from the same body.
     * On 402 or 404 only the rounds are set to null, and the missing ids keep whatever value they
     * had before.
     */
    public void fetchRatingRounds(ProcessorCallback processorCallback) {
        try {
            Response<DashRatingRounds> response = api.getRatingRounds().execute();
            new StringBuilder().append("Status code: ").append(response.code());

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setRatingRounds(response.body().getGames());
                statisticsData.setMissingRatingRounds(response.body().getMissing_game_ids());

            } else if (response.code() == 402) {
                statisticsData.setRatingRounds(null);

            } else if (response.code() == 404) {
                statisticsData.setRatingRounds(null);

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get rating rounds", e);

            try {
                Response<Void> secondResponse = api.refreshRatingRounds().execute();

                Log.w(this.getClass().getName()
                        , "Got this status code from rating rounds api (void): " + secondResponse.code());

            } catch (Exception e2) {

                Log.e(this.getClass().getName(), "Failed to get rating rounds void", e2);
            }
            processorCallback.onResult(-1);
        }
    }

    /**
     * includeUnofficialRounds is passed straight to the API. On 200 the body is stored as the
     * par-related score counts; on any other status the stored value is left untouched.
     */
    public void fetchScoreDistribution(boolean includeUnofficialRounds,
                                       ProcessorCallback processorCallback) {
        try {
            Response response = api.getScoreDistribution(includeUnofficialRounds).execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setParRelatedScoreCount((List) response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get score distribution", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * Unlike the other fetches, this one writes to UserSession and sets the stored stats to null
     * after a non-200 status, a 200 with no body, or an exception. A failed call therefore leaves
     * no earlier personal statistics in the session.
     */
    public void fetchSeasonStatistics(ProcessorCallback processorCallback) {
        UserSession session = UserSession.getInstance(context);
        try {
            // The device's default zone id, for example "UTC", is sent with the request; it stays
            // null only if systemDefault returned null.
            String timezone = null;

            ZoneId systemZone = ZoneId.systemDefault();
            if(systemZone != null){
                timezone = systemZone.getId();
            }

            Response<DashPersonalOverallStatistics> response = api.getPersonalStatistics(timezone).execute();

            if(response.code() == 200 && response.body() != null) {
                // initPercents is run on the body before it is saved, so the session receives the
                // object after that step.
                response.body().initPercents();
                session.setUserStats(response.body());

            } else if (response.code() > -1) {
                session.setUserStats(null);
                this.logHttpError(response.code(), response.raw());
                Log.e(this.getClass().getName(), "Failed to get statistics, " + response.code());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            session.setUserStats(null);

            Log.e(this.getClass().getName(), "Failed to get season statistics", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * One user's season statistics; the callback gets the body (null unless 200).
     */
    public void fetchUserSeasonStatistics(int userId, ProcessorObjectCallback processorCallback) {
        try {
            // Non-200 statuses are logged, then the status and the body go to the caller without
            // being stored anywhere.
            Response<SeasonStatistics> response = api.getSeasonStatistics(userId).execute();
            if (response.code() != 200 && response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }
            processorCallback.onResultObject(response.code(), response.body());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get season statistics of user " + userId, e);
            processorCallback.onResultObject(-1, null);
        }
    }

    /**
     * On 402 the extended statistics are cleared to null; other failed statuses leave the previous
     * value in place and are logged.
     */
    public void fetchExtendedStatistics(ProcessorCallback processorCallback) {
        try {
            Response<DashExtendedStatistics> response = api.getExtendedStatistics().execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setExtendedStatistics(response.body());
            } else if (response.code() == 402) {
                statisticsData.setExtendedStatistics(null);
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get statistics extended", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * The json string is passed to the API as given. On 200 the returned list is stored as the
     * fairway-sum series, and on failure the stored series is not touched.
     */
    public void fetchTimeSeriesFairwaySum(String json, ProcessorCallback processorCallback) {
        try {
            Response response = api.getFairwaySumTimeSeries(json).execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setTimeSeriesFairwaySum((List) response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get time series fairway sum", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * Same flow as the fairway-sum fetch, storing the returned list as the game-count series.
     */
    public void fetchTimeSeriesGameCount(String json, ProcessorCallback processorCallback) {
        try {
            Response response = api.getGameCountTimeSeries(json).execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setTimeSeriesGameCount((List) response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get time series game count", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * On 402 this method stores an empty list, not null as the other 402 branches do, so readers
     * of this series get an empty list.
     */
    public void fetchTimeSeriesScoreDistribution(boolean includeUnofficialRounds,
                                                 ProcessorCallback processorCallback) {
        try {
            Response response = api.getScoreDistributionTimeSeries(includeUnofficialRounds).execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setTimeSeriesScoreDistribution((List) response.body());

            } else if (response.code() == 402) {
                statisticsData.setTimeSeriesScoreDistribution(new ArrayList<>());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get time series score distribution", e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * Same flow as the other json time-series fetches, storing the returned list as the throw-sum
     * series.
     */
    public void fetchTimeSeriesThrowSum(String json, ProcessorCallback processorCallback) {
        try {
            Response response = api.getThrowSumTimeSeries(json).execute();

            if(response.code() == 200 && response.body() != null) {
                statisticsData.setTimeSeriesThrowSum((List) response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get time series throw sum", e);
            processorCallback.onResult(-1);
        }
    }
}
