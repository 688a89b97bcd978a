/*
 * Declares Retrofit endpoints for authentication and account management: exchanging an auth value
 * for a bearer token, Facebook login, merge and authentication, activation, anonymous account
 * creation, restore, profile change and fetching the current user. Most are form-encoded POSTs
 * whose @Field names are the parameter names the server receives. getFirebaseToken and getMe send
 * no parameters. Each path starts with a slash, so it resolves from the root of the base URL and
 * replaces any path the base URL has.
 */
package api;

import fi.pelmeza.data.pojo.AuthenticationResponse;
import fi.pelmeza.data.pojo.BearerToken;
import fi.pelmeza.data.pojo.FullUser;
import fi.pelmeza.data.pojo.Me;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AuthApi {
    @FormUrlEncoded
    @POST("/rest/auth")
    Call<BearerToken> authenticate(@Field("auth") String auth);

    @FormUrlEncoded
    @POST("/rest/account/facebook")
    Call<List<SimpleUser>> loginWithFacebook(
            @Field("userId") String userId,
            @Field("token") String token
    );

    @POST("/rest/auth/firebase")
    Call<String> getFirebaseToken();

    @FormUrlEncoded
    @POST("/rest/account/activate")
    Call<AuthenticationResponse> activateAccount(
            @Field("token") String token,
            @Field("key") String key
    );

    @FormUrlEncoded
    @POST("/rest/account/change/user")
    Call<FullUser> changeUser(
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("/rest/account/facebook/merge")
    Call<FullUser> mergeFacebookAccount(
            @Field("userId") String fbId,
            @Field("token") String fbToken
    );

    /**
     * The picturename argument is sent under the field name picname.
     */
    @FormUrlEncoded
    @POST("/rest/account/create/anon")
    Call<AuthenticationResponse> createAnonymousAccount(
            @Field("appkey") String appkey,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("picname") String picturename
    );

    @FormUrlEncoded
    @POST("/rest/account/restore")
    Call<Void> restoreAccount(
            @Field("email") String email,
            @Field("key") String key,
            @Field("client") String client
    );

    @FormUrlEncoded
    @POST("/rest/account/auth/facebook")
    Call<AuthenticationResponse> authenticateFacebook(
            @Field("userId") String fbId,
            @Field("token") String fbToken
    );

    @GET("/rest/account/me")
    Call<Me> getMe();

}
