/*
 * Posts a score model and returns the score model from the response.
 */
package api;

import fi.pelmeza.data.dash.ScoreModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ScoreApi {

    @POST("/rest/game/score")
    Call<ScoreModel> postScore(@Body ScoreModel score);

}
