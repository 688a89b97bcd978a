/*
 * Fetches a game plan by id sent as the gameplan_id query parameter, and creates one from a body.
 * Both calls return the plan model.
 */
package api;

import fi.pelmeza.data.dash.AddGamePlanBody;
import fi.pelmeza.data.dash.DashGamePlanModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GamePlanApi {

    @GET("/rest/plan")
    Call<DashGamePlanModel> getGamePlan(@Query("gameplan_id") Integer gameplanId);

    @POST("/rest/plan")
    Call<DashGamePlanModel> addGamePlan(@Body AddGamePlanBody addGamePlanBody);

}
