/*
 * Reads, posts and deletes throws at one path. Reading and deleting both take an integer query map
 * whose entries become query parameters, and posting sends a body and returns the created model.
 */
package api;

import fi.pelmeza.data.dash.ThrowBody;
import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.pojo.ThrowList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ThrowApi {
    @GET("/rest/throws")
    Call<ThrowList> getThrows(@QueryMap Map<String, Integer> params);

    @POST("/rest/throws")
    Call<ThrowModel> postThrow(@Body ThrowBody throwBody);

    @DELETE("/rest/throws")
    Call<Void> deleteThrows(@QueryMap Map<String, Integer> params);

}
