/*
 * Queues course, layout and location requests to a server through WorkManager and runs them in the
 * background, reporting each outcome as a broadcast. Each static entry point packs a fresh request
 * id, one RESOURCE_TYPE_* code and its arguments into WorkManager Data, enqueues a
 * OneTimeWorkRequest for this class under a unique work name, and returns the id. When WorkManager
 * runs the work, doWork reads the code back, calls the matching CourseProcessor method and hands
 * it a callback bound to an ACTION_* string and that same request id. A caller sees a result only
 * if a receiver for that action is registered when the broadcast goes out, and it should match the
 * request id to tell concurrent requests apart.
 */
package fi.pelmeza.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import fi.pelmeza.data.dash.AddCourseBody;
import fi.pelmeza.data.dash.ChangeLocationBody;
import fi.pelmeza.data.dash.CourseRushBody;
import fi.pelmeza.data.dash.DashErrorResponse;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.service.processor.CourseProcessor;
import fi.pelmeza.service.processor.callback.CourseCallback;

import app.course.GameRepository;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Instances keep no state of their own; everything a run needs arrives through getInputData(), so
 * the static enqueue methods and the switch in doWork must agree on keys and codes.
 */
public class CourseWorker extends UpsiAbstractWorker {

    /**
     * Operation codes stored under RESOURCE_TYPE_EXTRA and switched on in doWork. An absent code
     * reads as -1 and falls to the default failure branch, so a new operation needs a distinct
     * value here and a matching case there.
     */
    public static final int RESOURCE_TYPE_GET_RECORD_GAME_BY_GAME = 1;
    public static final int RESOURCE_TYPE_COURSE_RECORDS_BY_USER = 2;
    public static final int RESOURCE_TYPE_GET_LAYOUT_WITH_GID = 3;
    public static final int RESOURCE_TYPE_ADD_COURSE = 4;
    public static final int RESOURCE_TYPE_CLOSE_LAYOUT = 5;
    public static final int RESOURCE_TYPE_CHANGE_LAYOUT_NAME = 6;
    public static final int RESOURCE_TYPE_CHANGE_LOCATION_NAME = 7;
    public static final int RESOURCE_TYPE_CHANGE_LOCATION_ADDRESS = 8;
    public static final int RESOURCE_TYPE_CHANGE_LAYOUT_VISIBILITY = 9;
    public static final int RESOURCE_TYPE_COURSE_FRIENDS_RECORDS = 10;
    public static final int RESOURCE_TYPE_GET_CLOSED_LAYOUTS = 11;
    public static final int RESOURCE_TYPE_REPORT_COURSE_RUSH = 12;
    public static final int RESOURCE_TYPE_GET_COURSE_PLAYTIME_ESTIMATE = 13;
    public static final int RESOURCE_TYPE_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION = 14;
    public static final int RESOURCE_TYPE_GET_LAYOUT_FAIRWAYS_POINTS = 15;

    /**
     * Broadcast actions for results. sendResultBroadcast puts the request id returned by the
     * enqueue method on each broadcast it sends, so a receiver registered for one action can pick
     * out its own request.
     */
    public static String ACTION_RECORD_GAME_RESULT =
            CourseWorker.class.getSimpleName() + ".RECORD_GAME_RESULT";
    public static String ACTION_USER_RECORD_RESULT =
            CourseWorker.class.getSimpleName() + ".USER_RECORD_RESULT";
    public static String ACTION_FRIENDS_RECORDS_RESULT =
            CourseWorker.class.getSimpleName() + ".FRIENDS_RECORDS_RESULT";
    public static String ACTION_GET_LAYOUT_RESULT =
            CourseWorker.class.getSimpleName() + ".GET_LAYOUT_RESULT";
    public static String ACTION_GET_CLOSED_LAYOUTS_RESULT =
            CourseWorker.class.getSimpleName() + ".GET_CLOSED_LAYOUTS_RESULT";
    public static String ACTION_ADD_COURSE_RESULT =
            CourseWorker.class.getSimpleName() + ".ADD_COURSE_RESULT";
    public static String ACTION_CLOSE_LAYOUT_RESULT =
            CourseWorker.class.getSimpleName() + ".CLOSE_LAYOUT_RESULT";
    public static String ACTION_CHANGE_LAYOUT_NAME_RESULT =
            CourseWorker.class.getSimpleName() + ".CHANGE_LAYOUT_NAME_RESULT";
    public static String ACTION_CHANGE_LOCATION_NAME_RESULT =
            CourseWorker.class.getSimpleName() + ".CHANGE_LOCATION_NAME_RESULT";
    public static String ACTION_CHANGE_LOCATION_ADDRESS_RESULT =
            CourseWorker.class.getSimpleName() + ".CHANGE_LOCATION_ADDRESS_RESULT";
    public static String ACTION_CHANGE_LAYOUT_VISIBILITY_RESULT =
            CourseWorker.class.getSimpleName() + ".CHANGE_LAYOUT_VISIBILITY_RESULT";
    public static String ACTION_REPORT_COURSE_RUSH_RESULT =
            CourseWorker.class.getSimpleName() + ".REPORT_COURSE_RUSH_RESULT";
    public static String ACTION_GET_COURSE_PLAYTIME_ESTIMATE_RESULT =
            CourseWorker.class.getSimpleName() + ".GET_COURSE_PLAYTIME_ESTIMATE_RESULT";
    public static String ACTION_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION_RESULT =
            CourseWorker.class.getSimpleName() + "GET_COURSE_PUBLIC_SCORE_DISTRIBUTION";
    public static String ACTION_GET_LAYOUT_FAIRWAYS_POINTS =
            CourseWorker.class.getSimpleName() + "ACTION_GET_LAYOUT_FAIRWAY_POINTS";

    /**
     * Extras on the result Intent. The error extra is added only when the callback passes a
     * non-null error, while the gid is always added with whatever value the callback supplies.
     */
    public static String EXTRA_ERROR_RESPONSE =
            CourseWorker.class.getSimpleName() + ".EXTRA_ERROR_RESPONSE";
    public static String EXTRA_LAYOUT_GID =
            CourseWorker.class.getSimpleName() + ".EXTRA_LAYOUT_GID";

    /**
     * Keys in the worker's input Data, used beside the inherited REQUEST_ID, RESOURCE_TYPE_EXTRA,
     * INPUT_GID, INPUT_ID and INPUT_DATA_SERIALIZABLE. A key read by doWork that the enqueue side
     * did not set comes back as the getter's default: -1, false or null.
     */
    public static final String INPUT_SAVE_COURSE =
            CourseWorker.class.getSimpleName() + ".INPUT_SAVE_COURSE";
    public static final String INPUT_NAME =
            CourseWorker.class.getSimpleName() + ".INPUT_NAME";
    public static final String INPUT_CLOSED =
            CourseWorker.class.getSimpleName() + "INPUT_CLOSED";
    public static final String INPUT_LOCATION_ID =
            CourseWorker.class.getSimpleName() + "INPUT_LOCATION_ID";
    public static final String INPUT_LAYOUT_ID =
            CourseWorker.class.getSimpleName() + "INPUT_LAYOUT_ID";
    public static final String INPUT_RUSH =
            CourseWorker.class.getSimpleName() + "INPUT_RUSH";

    /**
     * WorkManager's default factory creates workers reflectively through this (Context,
     * WorkerParameters) constructor, so its signature has to stay as it is.
     */
    public CourseWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Builds an Intent that names no component or package, so delivery depends only on which
     * receivers match the action. The request id and result code go under the inherited extra keys
     * that receivers read.
     */
    private void sendResultBroadcast(String intentAction, long requestId, int resultCode, long gid,
                                     DashErrorResponse errorResponse) {
        Intent intent = new Intent(intentAction);
        intent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, requestId);
        intent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_LAYOUT_GID, gid);
        if (errorResponse != null) {
            intent.putExtra(EXTRA_ERROR_RESPONSE, errorResponse);
        }
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Adapts the three-argument CourseCallback to a broadcast by capturing the action and request
     * id in the lambda; only the add-course branch uses it, since that is the one processor call
     * whose callback also supplies a gid.
     */
    private CourseCallback createCourseCallback(final String intentAction, final long requestId) {
        return ((resultCode, gid, errorResponse) ->
                sendResultBroadcast(intentAction, requestId, resultCode, gid, errorResponse));
    }

    /**
     * The body is stored as a JSON string because Data holds only primitives, strings and arrays
     * of them; doWork rebuilds an AddCourseBody from it. The work name embeds the new request id,
     * so two add calls do not share a name and KEEP does not drop either, as long as newRequestId
     * returns distinct values.
     */
    public static long addCourse(Context context, AddCourseBody body) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ADD_COURSE)
                .putString(INPUT_DATA_SERIALIZABLE, body.serializeToJson())
                .build();

        final OneTimeWorkRequest addRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "add-layout-" + id;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, addRequest).enqueue();

        return id;
    }

    /**
     * The work name is keyed by the location's own id with no separator, so location 42 gives
     * "change-location-address42". A second change for 42 while the first is still pending or
     * running is dropped by KEEP, and the id returned for the dropped call never appears on a
     * broadcast.
     */
    public static long changeCourseLocation(Context context, ChangeLocationBody location) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CHANGE_LOCATION_ADDRESS)
                .putString(INPUT_DATA_SERIALIZABLE, location.serializeToJson())
                .build();

        final OneTimeWorkRequest changeRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "change-location-address" + location.getId();

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, changeRequest).enqueue();

        return id;
    }

    /**
     * layoutId goes into INPUT_GID through intValue, which keeps only the low 32 bits: 4294967297
     * becomes 1. The same narrowing happens in each enqueue method here that stores a long id
     * under INPUT_GID, so ids past Integer.MAX_VALUE reach doWork as a different number.
     */
    public static long changeLayoutName(Context context, long layoutId, String name) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CHANGE_LAYOUT_NAME)
                .putInt(INPUT_GID, Long.valueOf(layoutId).intValue())
                .putString(INPUT_NAME, name)
                .build();

        final OneTimeWorkRequest changeRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        // KEEP per layout means that if a rename to "A" for layout 7 is still unfinished when a
        // rename to "B" is requested, only the "A" request runs and the "B" call gets no
        // broadcast.
        final String workName = "change-name-layout-" + layoutId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, changeRequest).enqueue();

        return id;
    }

    /**
     * The input carries only the layout id and no target visibility; doWork passes the id alone to
     * changeLayoutVisibility.
     */
    public static long changeLayoutVisibility(Context context, long layoutId) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CHANGE_LAYOUT_VISIBILITY)
                .putInt(INPUT_GID, Long.valueOf(layoutId).intValue())
                .build();

        final OneTimeWorkRequest changeRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "change-layout-visibility" + layoutId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, changeRequest).enqueue();

        return id;
    }

    /**
     * The location id travels under INPUT_GID, the key the layout methods use, and doWork reads it
     * into layoutId. The "change-name-location-" prefix keeps this from colliding with a layout
     * rename for the same number.
     */
    public static long changeLocationName(Context context, long locationId, String name) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CHANGE_LOCATION_NAME)
                .putInt(INPUT_GID, Long.valueOf(locationId).intValue())
                .putString(INPUT_NAME, name)
                .build();

        final OneTimeWorkRequest changeRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "change-name-location-" + locationId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, changeRequest).enqueue();

        return id;
    }

    /**
     * Queues at most one unfinished close per layout; a repeat call for the same layout id while
     * the first is pending or running is dropped by KEEP.
     */
    public static long closeLayout(Context context, long layoutId) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CLOSE_LAYOUT)
                .putInt(INPUT_GID, Long.valueOf(layoutId).intValue())
                .build();

        final OneTimeWorkRequest closeRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "close-layout-" + layoutId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, closeRequest).enqueue();

        return id;
    }

    /**
     * The id reaches getClosedLayouts through INPUT_GID, and the answer comes back through the
     * object callback under EXTRA_RESULT_DATA on ACTION_GET_CLOSED_LAYOUTS_RESULT.
     */
    public static long getClosedLayouts(Context context, long gid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_CLOSED_LAYOUTS)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .build();

        final OneTimeWorkRequest getRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-closed-layouts-" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getRequest).enqueue();

        return id;
    }

    /**
     * Takes an int, so the value is stored under INPUT_GID without narrowing; the outcome goes out
     * on ACTION_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION_RESULT through the inherited result callback.
     */
    public static long getCoursePublicScoreDistribution(Context context, int layoutGid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION)
                .putInt(INPUT_GID, layoutGid)
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-public-score-distribution-" + layoutGid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * Differs from getCourseRecordForFriends only in code and name prefix. Gid 12 gives
     * "get-own-layout-record12" here and "get-friends-layout-record12" there, so the two lookups
     * for one layout do not block each other.
     */
    public static long getCourseRecordForCurrentUser(Context context, long gid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_COURSE_RECORDS_BY_USER)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-own-layout-record" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    public static long getCourseRecordForFriends(Context context, long gid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_COURSE_FRIENDS_RECORDS)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-friends-layout-record" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * One unfinished fairway-points lookup per gid; its outcome is broadcast on
     * ACTION_GET_LAYOUT_FAIRWAYS_POINTS.
     */
    public static long getLayoutFairwaysPoints(Context context, long gid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_LAYOUT_FAIRWAYS_POINTS)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-layout-fairways-points-" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * saveCourse rides along under INPUT_SAVE_COURSE and doWork passes it to getLayout, reading
     * false if it is absent. The work name depends only on gid, so a call with true made while a
     * false request for the same gid is unfinished is dropped, and the earlier flag is the one
     * used.
     */
    public static long getLayoutWithGId(Context context, long gid, boolean saveCourse) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_LAYOUT_WITH_GID)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .putBoolean(INPUT_SAVE_COURSE, saveCourse)
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-layout-" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * Stores the layout id under INPUT_GID and leaves INPUT_LOCATION_ID unset, so doWork passes -1
     * as the location id: layout 9 reaches getPlayTimeEstimate as (-1, 9).
     */
    public static long getPlaytimeEstimateForLayout(Context context, long layoutId) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_COURSE_PLAYTIME_ESTIMATE)
                .putInt(INPUT_GID, Long.valueOf(layoutId).intValue())
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-layout-playtime-estimate-" + layoutId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * Shares RESOURCE_TYPE_GET_COURSE_PLAYTIME_ESTIMATE with the layout variant, but stores the id
     * under INPUT_LOCATION_ID. The work-name prefixes differ, so a layout and a location with the
     * same number do not block each other.
     */
    public static long getPlaytimeEstimateForLocation(Context context, int locationId) {

        final long id = newRequestId();

        // INPUT_GID is not set here, so doWork's layoutId defaults to -1 and location 5 reaches
        // getPlayTimeEstimate as (5, -1).
        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_COURSE_PLAYTIME_ESTIMATE)
                .putInt(INPUT_LOCATION_ID, locationId)
                .build();

        final OneTimeWorkRequest getLayoutRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-location-playtime-estimate-" + locationId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getLayoutRequest).enqueue();

        return id;
    }

    /**
     * The gid is handed to getGameRecords in doWork, and the result is broadcast on
     * ACTION_RECORD_GAME_RESULT through the object callback under EXTRA_RESULT_DATA.
     */
    public static long getRecordGame(Context context, long gid) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_RECORD_GAME_BY_GAME)
                .putInt(INPUT_GID, Long.valueOf(gid).intValue())
                .build();

        final OneTimeWorkRequest getGameRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setInputData(inputData)
                        .build();

        final String workName = "get-game-record" + gid;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, getGameRequest).enqueue();

        return id;
    }

    /**
     * Unlike the other entry points, this stores the local game id as a long under INPUT_ID, waits
     * for a network, delays at least one minute and uses REPLACE. If the user reports true and
     * then false for game 3 within that minute, the first request is cancelled before it starts,
     * only false is sent, and the first returned id gets no broadcast.
     */
    public static long reportRush(Context context, long gameId, final boolean isRush) {

        final long id = newRequestId();

        final Data inputData = new Data.Builder()
                .putLong(REQUEST_ID, id)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REPORT_COURSE_RUSH)
                .putLong(INPUT_ID, gameId)
                .putBoolean(INPUT_RUSH, isRush)
                .build();

        // With this constraint WorkManager holds the request, after its delay, until the device
        // has a connected network.
        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final OneTimeWorkRequest reportRushRequest =
                new OneTimeWorkRequest.Builder(CourseWorker.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .setInitialDelay(1, TimeUnit.MINUTES)
                        .build();

        final String workName = "report-rush-on-game-" + gameId;

        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.REPLACE, reportRushRequest).enqueue();

        return id;
    }

    /**
     * Reads every shared input key up front with defaults, so a value the enqueue side did not
     * supply shows up as -1, false or null in the branch that uses it. Each branch builds a fresh
     * CourseProcessor. IOException or URISyntaxException is logged and turned into failure(),
     * which WorkManager does not retry, and the catch sends no broadcast itself. Success only
     * means the processor call returned; the outcome reaches callers through the callback.
     */
    @Override
    public ListenableWorker.Result doWork() {

        // INPUT_GID holds a layout, location or game id depending on the code, and every branch
        // that needs it reads it as layoutId.
        final int layoutId = getInputData().getInt(INPUT_GID, -1);
        final String layoutName = getInputData().getString(INPUT_NAME);
        final boolean saveCourse = getInputData().getBoolean(INPUT_SAVE_COURSE, false);
        final int locationId = getInputData().getInt(INPUT_LAYOUT_ID, -1);
        final int resourceType = getInputData().getInt(
                RESOURCE_TYPE_EXTRA, -1);
        // requestId is -1 if REQUEST_ID is missing and is passed as-is to whichever callback the
        // branch creates.
        final long requestId = getInputData().getLong(UpsiAbstractWorker.REQUEST_ID, -1);

        switch (resourceType) {

            // Branches differ in callback: this one, the layout branch and the closed-layouts
            // branch use createObjectCallback with EXTRA_RESULT_DATA, add-course uses the local
            // createCourseCallback, and the rest use createResultCallback.
            case RESOURCE_TYPE_GET_RECORD_GAME_BY_GAME:

                try {
                    new CourseProcessor(getApplicationContext()).getGameRecords(layoutId,
                            createObjectCallback(ACTION_RECORD_GAME_RESULT,
                                    requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_COURSE_RECORDS_BY_USER:

                try {
                    new CourseProcessor(getApplicationContext()).getOwnRecords(layoutId,
                            createResultCallback(ACTION_USER_RECORD_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_GET_LAYOUT_WITH_GID:

                try {
                    new CourseProcessor(getApplicationContext()).getLayout(layoutId, saveCourse,
                            createObjectCallback(ACTION_GET_LAYOUT_RESULT,
                                    requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_ADD_COURSE:

                // The JSON written by addCourse is turned back into an AddCourseBody outside the
                // try, so anything its constructor throws is not caught by the catch below.
                final String body = getInputData().getString(INPUT_DATA_SERIALIZABLE);

                final AddCourseBody addCourseBody = new AddCourseBody(body);

                try {
                    new CourseProcessor(getApplicationContext()).addCourse(addCourseBody,
                            createCourseCallback(ACTION_ADD_COURSE_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_CLOSE_LAYOUT:

                final String closure = getInputData().getString(INPUT_CLOSED);

                try {
                    new CourseProcessor(getApplicationContext()).closeLayout(layoutId, closure,
                            createResultCallback(ACTION_CLOSE_LAYOUT_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_CHANGE_LAYOUT_NAME:

                try {
                    new CourseProcessor(getApplicationContext()).changeLayoutName(layoutId, layoutName,
                            createResultCallback(ACTION_CHANGE_LAYOUT_NAME_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_CHANGE_LOCATION_NAME:

                try {
                    // The location id sits in layoutId because changeLocationName stored it under
                    // INPUT_GID, and layoutName holds the new location name.
                    new CourseProcessor(getApplicationContext()).changeLocationName(layoutId, layoutName,
                            createResultCallback(ACTION_CHANGE_LOCATION_NAME_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_CHANGE_LOCATION_ADDRESS:

                // Rebuilds the ChangeLocationBody from the JSON written by changeCourseLocation,
                // again outside the try.
                String locationBody = getInputData().getString(INPUT_DATA_SERIALIZABLE);

                ChangeLocationBody location = new ChangeLocationBody(locationBody);

                // debug text, not logged
                new StringBuilder().append("Change address for location ").append(location.getId());

                try {
                    new CourseProcessor(getApplicationContext()).changeLocation(location,
                            createResultCallback(ACTION_CHANGE_LOCATION_ADDRESS_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_CHANGE_LAYOUT_VISIBILITY:

                try {
                    new CourseProcessor(getApplicationContext()).changeLayoutVisibility(layoutId,
                            createResultCallback(ACTION_CHANGE_LAYOUT_VISIBILITY_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            case RESOURCE_TYPE_COURSE_FRIENDS_RECORDS:

                try {
                    new CourseProcessor(getApplicationContext()).getFriendsRecords(layoutId,
                            createResultCallback(ACTION_FRIENDS_RECORDS_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_GET_CLOSED_LAYOUTS:

                try {
                    new CourseProcessor(getApplicationContext()).getClosedLayouts(layoutId,
                            createObjectCallback(ACTION_GET_CLOSED_LAYOUTS_RESULT,
                                    requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_REPORT_COURSE_RUSH:

                // localNewId is the local game id that reportRush stored as a long; -1 means it
                // was missing, and the repository lookup is then skipped.
                final boolean data = getInputData().getBoolean(INPUT_RUSH, false);
                final long localNewId = getInputData().getLong(UpsiAbstractWorker.INPUT_ID, -1);

                final GameRepository repository = new GameRepository(getApplicationContext());
                final GameBox game = localNewId != -1 ? repository.getGameById(localNewId) : null;

                // A missing id or a game no longer in the local store is reported with
                // ERROR_CODE_INPUT_DATA_MISSING on the rush action and ends as failure, so
                // WorkManager does not retry it.
                if (game == null) {
                    reportResult(ACTION_REPORT_COURSE_RUSH_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }

                // The body takes the game's and its layout's gids from the local record and a Date
                // made now, when the worker runs, which is at least a minute after reportRush was
                // called because of the initial delay.
                final CourseRushBody rushBody =
                        new CourseRushBody(game.getGId(), game.getCourseLayout().getGId(), new Date(), data);

                try {
                    new CourseProcessor(getApplicationContext()).reportRush(rushBody,
                            createResultCallback(ACTION_REPORT_COURSE_RUSH_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_GET_COURSE_PLAYTIME_ESTIMATE:

                // Only one of the two ids is set by the enqueue side: the layout variant yields
                // (-1, layoutId) and the location variant yields (locationId, -1).
                final int parentLocationId = getInputData().getInt(INPUT_LOCATION_ID, -1);

                try {
                    new CourseProcessor(getApplicationContext()).getPlayTimeEstimate(parentLocationId, layoutId,
                            createResultCallback(ACTION_GET_COURSE_PLAYTIME_ESTIMATE_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION:

                try {
                    new CourseProcessor(getApplicationContext()).getPublicScoreDistribution(layoutId,
                            createResultCallback(ACTION_GET_COURSE_PUBLIC_SCORE_DISTRIBUTION_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;

            case RESOURCE_TYPE_GET_LAYOUT_FAIRWAYS_POINTS:

                try {
                    new CourseProcessor(getApplicationContext()).getFairwayPoints(layoutId,
                            createResultCallback(ACTION_GET_LAYOUT_FAIRWAYS_POINTS, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }

                break;
            // Reached for -1, meaning no code, or for a code without a case; it fails without any
            // broadcast, so a caller waiting on that request id hears nothing.
            default:
                return ListenableWorker.Result.failure();
        }

        // Reached only after a branch whose processor call returned without one of the two caught
        // exceptions.
        return ListenableWorker.Result.success();
    }
}
