/*
 * Registers a push messaging key together with an app key as two form fields, with no response
 * body expected.
 */
package api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GcmClientApi {
    @FormUrlEncoded
    @POST("/rest/account/gcmclient")
    Call<Void> registerGcmClient(
            @Field("key") String gcmKey,
            @Field("appkey") String appKey
    );
}
