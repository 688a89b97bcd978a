/*
 * Declares friend endpoints: combination codes (enable, fetch, validate, redeem, disable), friend
 * requests, search, removal, anonymous friends, Facebook friends and merged-user lookup. Depending
 * on the endpoint, identifiers travel as a path segment, a query parameter or a form field, so the
 * placement cannot be assumed from one method to the next.
 */
package api;

import fi.pelmeza.data.pojo.ClaimableUser;
import fi.pelmeza.data.pojo.CombinationCode;
import fi.pelmeza.data.pojo.MergedUser;
import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.data.pojo.SimpleFriendRequest;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendApi {

    /**
     * Retrofit rejects a null value for a path parameter, so id must be non-null here and in the
     * other {id} methods.
     */
    @POST("/rest/friend/combination/enable/{id}")
    Call<CombinationCode> enableCombination(@Path("id") Integer id);

    @DELETE("/rest/friend/combination/disable/{id}")
    Call<Void> disableCombination(@Path("id") Integer id);

    @POST("/rest/account/facebook/friends")
    Call<List<SimpleUser>> getFacebookFriends();

    @POST("/rest/friend/request/accept")
    @FormUrlEncoded
    Call<SimpleFriend> acceptFriendRequest(@Field("id") Integer id);

    /**
     * The id goes in the query string here, while acceptFriendRequest sends it as a form field.
     */
    @DELETE("/rest/friend/request/decline")
    Call<Void> declineFriendRequest(@Query("id") Integer requestuserid);

    @GET("/rest/friend/find")
    Call<List<SimpleFriend>> findFriends(@Query("searchtext") String searchText);

    /**
     * offset and count page through the request list. Retrofit leaves a null value out of the URL.
     */
    @GET("/rest/friend/request/list")
    Call<List<SimpleFriendRequest>> getFriendRequests(
            @Query("offset") Integer offset,
            @Query("count") Integer count);

    @DELETE("/rest/friend/{id}")
    Call<SimpleUser> removeFriend(@Path("id") Integer id);

    @FormUrlEncoded
    @POST("/rest/friend/add/anon")
    Call<SimpleUser> addAnonymousFriend(
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("picname") String picname
    );

    @POST("/rest/friend/request/add/{id}")
    Call<Void> sendFriendRequest(@Path("id") Integer id);

    /**
     * Each list element becomes its own id parameter. For example, [3, 7] gives ?id=3&id=7.
     */
    @GET("/rest/friend/resolve/merged/list")
    Call<List<MergedUser>> resolveMergedUsers(@Query("id") List<Integer> ids);

    @GET("/rest/friend/combination/{id}")
    Call<CombinationCode> getCombinationCode(@Path("id") Integer id);

    @FormUrlEncoded
    @POST("/rest/friend/combination/redeem")
    Call<Void> redeemCombination(@Field("code") String code);

    /**
     * Returns a claimable user for the code, while redeemCombination at the same code field
     * returns no body.
     */
    @FormUrlEncoded
    @POST("/rest/friend/combination/validate")
    Call<ClaimableUser> validateCombination(@Field("code") String code);

}
