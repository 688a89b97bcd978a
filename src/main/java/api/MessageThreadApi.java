/*
 * Posts to and reads message threads identified by a string key in the path. Reads can fetch a
 * window of the thread or only the messages after a cursor.
 */
package api;

import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.data.pojo.SimpleMessageThread;

import java.util.Date;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageThreadApi {

    /**
     * The text goes in the form body while id, user and created go in the query string. Unless a
     * converter for Date is registered, Retrofit writes created with its toString().
     */
    @FormUrlEncoded
    @POST("/rest/msgthread/{key}")
    Call<SimpleMessage> postMessage(
            @Path("key") String key,
            @Query("id") Integer id,
            @Query("user") Integer user,
            @Query("created") Date created,
            @Field("text") String text
    );

    @GET("/rest/msgthread/{key}")
    Call<SimpleMessageThread> getMessageThread(
            @Path("key") String key,
            @Query("limit") Integer limit,
            @Query("count") Integer count
    );

    /**
     * The cursor is passed through as an opaque string in the after parameter.
     */
    @GET("/rest/msgthread/{key}/new")
    Call<SimpleMessageThread> getNewMessages(
            @Path("key") String key,
            @Query("after") String cursor
    );

}
