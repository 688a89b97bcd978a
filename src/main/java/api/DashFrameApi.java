/*
 * Reads the account's frames as models with GET, and posts a frame body to the same path with
 * POST, expecting no response body.
 */
package api;

import fi.pelmeza.data.dash.DashFrameBody;
import fi.pelmeza.data.dash.DashFrameModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DashFrameApi {
    @GET("/rest/account/frame")
    Call<List<DashFrameModel>> getFrames();

    @POST("/rest/account/frame")
    Call<Void> postFrame(@Body DashFrameBody frameBody);


}
