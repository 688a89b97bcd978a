/*
 * Fetches the friend list as dash models and sends a mute change as a request body, with no
 * response body expected.
 */
package api;

import fi.pelmeza.data.dash.DashFriend;
import fi.pelmeza.data.dash.MuteFriendBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface FriendListApi {

    @GET("/rest/friend/list")
    Call<List<DashFriend>> getFriendList();

    @POST("/rest/friend/mute")
    Call<Void> muteFriend(@Body MuteFriendBody muteFriendBody);

}
