/*
 * Declares statistics endpoints: overall personal figures, time series of game count, fairway sum
 * and throw sum, score distributions, the rating leaderboard and rounds, extended personal stats,
 * and season stats for a given user.
 */
package api;

import fi.pelmeza.data.dash.DashExtendedStatistics;
import fi.pelmeza.data.dash.DashFriendRankingItem;
import fi.pelmeza.data.dash.DashParRelatedScoreCountItem;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.dash.DashRatingRounds;
import fi.pelmeza.data.dash.DashScoreDistributionTimeSeries;
import fi.pelmeza.data.dash.DashTimeSeriesItem;
import fi.pelmeza.data.pojo.SeasonStatistics;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StatisticsApi {

    @GET("/rest/game/statistics/personal")
    Call<DashPersonalOverallStatistics> getPersonalStatistics(@Query("client_timezone") String clientTimeZoneName);

    @GET("/rest/game/statistics/personal/timeseries/gamecount")
    Call<List<DashTimeSeriesItem>> getGameCountTimeSeries(@Query("player_filtering") String playerFiltering);

    @GET("/rest/game/statistics/personal/timeseries/fairwaysum")
    Call<List<DashTimeSeriesItem>> getFairwaySumTimeSeries(@Query("player_filtering") String playerFiltering);

    @GET("/rest/game/statistics/personal/timeseries/throwsum")
    Call<List<DashTimeSeriesItem>> getThrowSumTimeSeries(@Query("player_filtering") String playerFiltering);

    /**
     * The primitive boolean is always sent, as doubles=true or doubles=false.
     */
    @GET("/rest/game/statistics/personal/scoredistribution")
    Call<List<DashParRelatedScoreCountItem>> getScoreDistribution(@Query("doubles") boolean isDoubles);

    @GET("/rest/game/statistics/personal/timeseries/scoredistribution")
    Call<List<DashScoreDistributionTimeSeries>> getScoreDistributionTimeSeries(@Query("doubles") boolean isDoubles);

    @GET("/rest/game/statistics/personal/rating/leaderboard")
    Call<List<DashFriendRankingItem>> getRatingLeaderboard();

    /**
     * Uses the same GET path as getRatingLeaderboard. The Void type discards the response body, so
     * this call only issues the request.
     */
    @GET("/rest/game/statistics/personal/rating/leaderboard")
    Call<Void> refreshRatingLeaderboard();

    /**
     * Shares its path with getRatingRounds and likewise discards the response body.
     */
    @GET("/rest/game/statistics/personal/rating/rounds")
    Call<Void> refreshRatingRounds();

    @GET("/rest/game/statistics/personal/rating/rounds")
    Call<DashRatingRounds> getRatingRounds();

    @GET("/rest/game/statistics/personal/extended")
    Call<DashExtendedStatistics> getExtendedStatistics();

    /**
     * The primitive int means user_id is always sent and can never be left out the way a null
     * Integer would be.
     */
    @GET("/rest/game/statistics/season")
    Call<SeasonStatistics> getSeasonStatistics(@Query("user_id") int userId);
}
