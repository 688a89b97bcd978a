/*
 * Declares the course endpoints for Retrofit. The reads cover course details, layout metadata,
 * statistics, records and fairway points, and the POSTs add courses or change locations, layouts
 * and visibility. Each method returns an unexecuted Call, so the caller chooses between execute
 * and enqueue. Every path begins with a slash, so Retrofit resolves it against the host of the
 * base URL and ignores any path the base URL carries.
 */
package api;

import fi.pelmeza.data.dash.AddCourseBody;
import fi.pelmeza.data.dash.ChangeLocationBody;
import fi.pelmeza.data.dash.CoursePlayTimeEstimateModel;
import fi.pelmeza.data.dash.CourseRushBody;
import fi.pelmeza.data.dash.CourseScoreDistributionModel;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.DashFairwayRoutePointList;
import fi.pelmeza.data.dash.DashLayoutMetadata;
import fi.pelmeza.data.dash.FriendRecordModel;
import fi.pelmeza.data.dash.LayoutRecordModel;
import fi.pelmeza.data.dash.RecordModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

public interface CourseApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null layoutId sends no
     * layout_id at all.
     */
    @GET(value = "/rest/course/stats/public")
    Call<List<CourseScoreDistributionModel>> getScoreDistribution(@Query(value = "layout_id") Integer layoutId);

    @GET(value = "/rest/course/stats/playtime")
    Call<List<CoursePlayTimeEstimateModel>> getPlayTimeEstimates(@Query(value = "location_id") Integer locationId, @Query(value = "layout_id") Integer layoutId);

    @GET("/rest/course/fairway/points")
    Call<List<DashFairwayRoutePointList>> getFairwayPoints(@Query(value = "layout_id") Integer layoutId);

    @GET("/rest/game/record/")
    Call<List<RecordModel>> getGameRecords(@Query(value = "game_id") Integer gameId);

    @GET("/rest/game/record/layout")
    Call<LayoutRecordModel> getLayoutRecord(@Query(value = "layout_id") Integer layoutId);

    /**
     * includeOwnRecord is a primitive, so include_own_record is always sent, as true or false.
     */
    @GET("/rest/game/record/layout/friends")
    Call<List<FriendRecordModel>> getFriendRecords(@Query(value = "layout_id") Integer layoutId, @Query(value = "include_own_record") boolean includeOwnRecord);

    @GET("/rest/course")
    Call<DashCourse> getCourse(@Query(value = "id") Integer courseId);

    @GET("/rest/course/closed")
    Call<List<DashCourse>> getClosedCourses(@Query(value = "id") Integer courseId);

    /**
     * changedAfter goes into the query unchanged, so the caller must supply the string form the
     * server expects.
     */
    @GET("/rest/course/metadata")
    Call<List<DashLayoutMetadata>> getLayoutMetadata(@Query(value = "after") String changedAfter);

    @POST(value = "/rest/course")
    Call<DashCourse> addCourse(@Body AddCourseBody body);

    @POST(value = "/rest/course/change/location/location")
    Call<DashCourse> changeLocation(@Body ChangeLocationBody body);

    /**
     * The map becomes a JSON object through the Retrofit's converter, so its keys turn into field
     * names with no compile-time check of their spelling.
     */
    @POST(value = "/rest/course/change/location/name")
    Call<DashCourse> changeLocationName(@Body Map<String, Object> data);

    @POST(value = "/rest/course/change/layout/name")
    Call<DashCourseLayout> changeLayoutName(@Body Map<String, Object> data);

    @POST(value = "/rest/course/change/layout/close")
    Call<DashCourseLayout> closeLayout(@Body Map<String, Object> data);

    /**
     * Void means the response body is discarded and only the status matters to the caller.
     */
    @POST(value = "/rest/course/report/rush")
    Call<Void> reportRush(@Body CourseRushBody body);

    /**
     * page and limit step through the courses changed after the given point; a null page or limit
     * is omitted from the query.
     */
    @GET(value = "/rest/course/changed")
    Call<List<DashCourse>> getChangedCourses(@Query(value = "after") String changedAfter, @Query(value = "page") Integer page, @Query(value = "limit") Integer limit);

    @POST(value = "/rest/course/change/visibility/private")
    Call<DashCourseLayout> changeVisibilityPrivate(@Body Map<String, Object> data);

    /**
     * Pages through the initial course list; the limit sets how many courses one page holds.
     */
    @GET(value = "/rest/course/init")
    Call<List<DashCourse>> getInitCourses(@Query(value = "page") Integer page, @Query(value = "limit") Integer limit);
}
