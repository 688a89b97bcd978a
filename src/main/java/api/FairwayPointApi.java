/*
 * Posts an array of fairway points as a single serialized body and expects no response body.
 */
package api;

import fi.pelmeza.data.dash.DashFairwayPointModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FairwayPointApi {
    @POST("/rest/course/fairway/points")
    Call<Void> postFairwayPoints(@Body DashFairwayPointModel[] fpInput);
}
