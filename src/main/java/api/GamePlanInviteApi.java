/*
 * Declares game plan endpoints for invites (accept, decline, fetch pending), reporting, deletion,
 * and changing a plan or its invite strategy. Every call is keyed by the plan id in the path.
 */
package api;

import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.SimpleGameInvite;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GamePlanInviteApi {

    @FormUrlEncoded
    @POST("/rest/plan/report/{id}")
    Call<Void> reportGamePlan(
            @Path("id") Integer gamePlanId,
            @Field("reason") String reason,
            @Field("text") String text
    );

    @POST("/rest/plan/{id}/invite/accept")
    Call<SimpleGameInvite> acceptInvite(@Path("id") Integer gamePlanId);

    @DELETE("/rest/plan/{id}")
    Call<Void> deleteGamePlan(@Path("id") Integer gamePlanId);

    /**
     * Uses POST with no body even though it returns the pending invite.
     */
    @POST("/rest/plan/{id}/invite/pending")
    Call<SimpleGameInvite> getPendingInvite(@Path("id") Integer gamePlanId);

    /**
     * The invitees list is sent as repeated fields, so [4, 9] gives invitees=4&invitees=9. time is
     * passed as an already formatted string, and Retrofit leaves out any field whose value is
     * null.
     */
    @FormUrlEncoded
    @POST("/rest/plan/{id}/change")
    Call<GamePlan> changeGamePlan(
            @Path("id") Integer gamePlanId,
            @Field("time") String isoTime,
            @Field("courseId") Integer courseId,
            @Field("name") String gamePlanName,
            @Field("invitees") List<Integer> inviteIds
    );

    @POST("/rest/plan/{id}/invite/decline")
    Call<SimpleGameInvite> declineInvite(@Path("id") Integer gamePlanId);

    @FormUrlEncoded
    @POST("/rest/plan/{id}/change/invite/strategy")
    Call<GamePlan> changeInviteStrategy(
            @Path("id") Integer gamePlanId,
            @Field("inviteStrategy") String inviteStrategy
    );
}
