/*
 * Declares game endpoints: listing own, anonymous and common games, fetching one game or the
 * current game, starting, ending and uploading games, and managing players and fairway order. The
 * /rest/game path is used three ways: GET fetches, POST starts and PUT uploads. The list and
 * lookup calls take caller-built integer query maps.
 */
package api;

import fi.pelmeza.data.dash.AddPlayerBody;
import fi.pelmeza.data.dash.AddPlayerModel;
import fi.pelmeza.data.dash.GameFairwaysOrderBody;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.GameUploadModel;
import fi.pelmeza.data.dash.StartGameBody;
import fi.pelmeza.data.dash.UploadGameBody;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GameApi {
    /**
     * Each map entry becomes a query parameter, so an entry with key k and value 5 adds ?k=5.
     * Retrofit rejects a null key or value.
     */
    @GET("/rest/game/list/anon")
    Call<List<GameModel>> getAnonymousGames(@QueryMap Map<String, Integer> params);

    @GET("/rest/game/list/own")
    Call<List<GameModel>> getOwnGames(@QueryMap Map<String, Integer> params);

    @POST("/rest/game/player")
    Call<AddPlayerModel> addPlayer(@Body AddPlayerBody addPlayerBody);

    /**
     * Both values go in the query string of a DELETE. A null dnf is left out of the URL.
     */
    @DELETE("/rest/game/player")
    Call<Void> removePlayer(
            @Query("id") Integer userid,
            @Query("dnf") Boolean dnf
    );

    @GET("/rest/game")
    Call<GameModel> getGame(@QueryMap Map<String, Integer> params);

    @GET("/rest/game/list/common")
    Call<List<GameModel>> getCommonGames(@QueryMap Map<String, Integer> params);

    @POST("/rest/game/fwplayingorder")
    Call<Void> updateFairwayOrder(@Body GameFairwaysOrderBody gameFairwaysOrderBody);

    @GET("/rest/game/current")
    Call<GameModel> getCurrentGame();

    /**
     * The body is a free-form map serialized by the configured converter, so the caller chooses
     * its keys.
     */
    @POST("/rest/game/end")
    Call<GameModel> endGame(@Body Map<String, Object> body);

    @POST("/rest/game")
    Call<GameModel> startGame(@Body StartGameBody startGameBody);


    @PUT("/rest/game")
    Call<GameUploadModel> uploadGame(@Body UploadGameBody body);

}
