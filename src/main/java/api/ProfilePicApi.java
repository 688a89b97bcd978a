/*
 * Sets the default profile picture by name, lists the default pictures, and uploads a custom
 * picture.
 */
package api;

import okhttp3.RequestBody;

import fi.pelmeza.data.pojo.SimpleUrl;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ProfilePicApi {

    @FormUrlEncoded
    @POST("/rest/account/profilepic/default/name")
    Call<SimpleUrl> setDefaultProfilePic(@Field("picname") String picName);

    @GET("/rest/account/profilepic/default")
    Call<List<SimpleUrl>> getDefaultProfilePics();

    /**
     * Sent as a multipart request with one part named pic. The RequestBody supplies the part's
     * content type.
     */
    @POST("/rest/account/profilepic")
    @Multipart
    Call<SimpleUrl> uploadProfilePic(@Part("pic") RequestBody pic);

}
