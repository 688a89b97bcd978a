/*
 * Queues game-plan operations as WorkManager one-time jobs and later runs them in the background.
 * The operations are create, edit, delete and report a plan, accept, set pending or decline an
 * invite, and change the invite strategy. Each static method packs a fresh request id, an
 * operation code and its inputs into work Data, enqueues it under a unique name and returns the id
 * to the caller. When WorkManager runs the job, doWork reads the same keys back, checks the gid
 * where the operation needs one, and hands the inputs to a new GamePlanProcessor with a callback
 * built from that operation's result key and the request id. Results travel through those
 * callbacks or reportResult, keyed by the request id, while the Result returned to WorkManager
 * only marks the job as succeeded or failed.
 */
package fi.pelmeza.service;

import app.common.DateUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.AddGamePlanBody;
import fi.pelmeza.data.dash.EditGamePlanBody;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.service.processor.GamePlanProcessor;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;

/**
 * REQUEST_ID, RESOURCE_TYPE_EXTRA, INPUT_GID, INPUT_DATA_SERIALIZABLE, EXTRA_RESULT_DATA,
 * newRequestId, reportResult and the callback factories are not declared here and come from
 * UpsiAbstractWorker.
 */
public class GamePlanWorker extends UpsiAbstractWorker {

    /**
     * Operation codes stored under RESOURCE_TYPE_EXTRA, which pick the branch in doWork; each
     * enqueue method writes exactly one, and none equals -1, the value doWork reads when the key
     * is absent.
     */
    public static final int RESOURCE_TYPE_CREATE_GAMEPLAN = 1;

    public static final int RESOURCE_TYPE_DELETE_GAMEPLAN = 2;

    public static final int RESOURCE_REPORT_GAMEPLAN = 3;

    public static final int RESOURCE_TYPE_EDIT_GAMEPLAN = 4;

    public static final int RESOURCE_TYPE_INVITE_ACCEPT = 5;

    public static final int RESOURCE_TYPE_INVITE_PENDING = 6;

    public static final int RESOURCE_TYPE_INVITE_DECLINE = 7;

    public static final int RESOURCE_TYPE_CHANGE_INVITE_STRATEGY = 8;

    /**
     * Result keys, each passed together with the request id to reportResult or a callback factory,
     * so a result can be matched to the call that returned that id.
     */
    public static String CREATE_GAMEPLAN_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".CREATE_GAMEPLAN";

    public static String DELETE_GAMEPLAN_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".DELETE_GAMEPLAN";

    public static String EDIT_GAMEPLAN_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".EDIT_GAMEPLAN";

    public static String REPORT_GAMEPLAN_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".REPORT_GAMEPLAN";

    public static String INVITE_ACCEPT_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".INVITE_ACCEPT";

    public static String INVITE_PENDING_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".INVITE_PENDING";

    public static String INVITE_DECLINE_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".INVITE_DECLINE";

    public static String CHANGE_INVITE_STRATEGY_REQUEST_RESULT = GamePlanWorker.class.getSimpleName() + ".CHANGE_INVITE_STRATEGY";

    /**
     * Input keys used by both the enqueue methods and doWork, so each key's exact text only has to
     * match itself.
     */
    public static final String INPUT_INVITE_STRATEGY = GamePlanWorker.class.getSimpleName() + ".INPUT_INVITE_STRATEGY";

    public static final String INPUT_REASON = GamePlanWorker.class.getSimpleName() + ".INPUT_REASON ";

    public static final String INPUT_FREE_TEXT = GamePlanWorker.class.getSimpleName() + ".INPUT_FREE_TEXT";

    /**
     * WorkManager's default factory builds workers through this two-argument constructor, so it
     * must keep this signature.
     */
    public GamePlanWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * The work name is keyed by gid and uses KEEP, so while an accept for gid 42
     * ("accept-gameplan-42") is still queued or running, a second call is dropped by WorkManager
     * yet still returns a new request id that no result will carry.
     */
    public static long acceptInviteGamePlan(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_INVITE_ACCEPT);
        // gid is unboxed for putInt, so a null gid throws NullPointerException here, before
        // anything is enqueued.
        dataBuilder.putInt(INPUT_GID, gid);
        OneTimeWorkRequest acceptWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        String workName = "accept-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, acceptWorkStack)
                .enqueue();
        return requestId;
    }

    /**
     * APPEND_OR_REPLACE chains successive strategy changes for the same gid so they run in call
     * order; if the earlier chain failed or was cancelled, this request starts a fresh chain
     * instead of inheriting that failure.
     */
    public static long changeInviteStrategy(Context context, Integer gid, PlannedGameInviteStrategy inviteStrategy) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CHANGE_INVITE_STRATEGY);
        dataBuilder.putInt(INPUT_GID, gid);
        // Data holds only primitives and strings, so the enum travels as its name; inviteStrategy
        // must be non-null, and doWork passes the name on unchanged to the processor.
        dataBuilder.putString(INPUT_INVITE_STRATEGY, inviteStrategy.name());
        OneTimeWorkRequest changeStrategyWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        String workName = "change-gameplan-strategy-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, changeStrategyWorkStack)
                .enqueue();
        return requestId;
    }

    public static long createGamePlan(Context context, Date plannedDate, Integer plannedLocationId,
                                      String message, PlannedGameInviteStrategy inviteStrategy, int[] invites) {
        // The date is formatted to a string before it goes into the body, because the body is
        // carried as JSON text.
        String serverDateTime = DateUtils.formatIsoUtc(plannedDate);
        AddGamePlanBody body = new AddGamePlanBody(serverDateTime, plannedLocationId, message, inviteStrategy, invites);
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CREATE_GAMEPLAN);
        // The whole body is serialized to JSON because Data cannot hold objects; WorkManager caps
        // serialized Data at 10240 bytes, so a very long message or invite list makes build()
        // throw.
        dataBuilder.putString(INPUT_DATA_SERIALIZABLE, body.serializeToJson());
        OneTimeWorkRequest createWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        // No gid exists before creation, so the name uses the request id; every call therefore
        // gets its own name, KEEP never drops a create, and two calls enqueue two creations.
        String workName = "add-gameplan-" + requestId;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, createWorkStack)
                .enqueue();
        return requestId;
    }

    public static long declineInviteGamePlan(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_INVITE_DECLINE);
        dataBuilder.putInt(INPUT_GID, gid);
        OneTimeWorkRequest declineWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        // Accept, decline and pending use different unique names, so requests for the same gid
        // under different operations are independent chains and their run order is not fixed.
        String workName = "decline-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, declineWorkStack)
                .enqueue();
        return requestId;
    }

    public static long deleteGamePlan(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_DELETE_GAMEPLAN);
        dataBuilder.putInt(INPUT_GID, gid);
        OneTimeWorkRequest deleteWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        // Repeated deletes for one gid collapse under KEEP while the first is still queued or
        // running.
        String workName = "delete-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, deleteWorkStack)
                .enqueue();
        return requestId;
    }

    public static long editGamePlan(Context context, Integer gid, Date plannedDate, Integer plannedLocationId,
                                    String message, ArrayList<Integer> invites) {
        String serverDateTime = DateUtils.formatIsoUtc(plannedDate);
        // The gid goes into the body rather than INPUT_GID, so doWork sees gid as -1 for edits and
        // does not check it there.
        EditGamePlanBody body = new EditGamePlanBody(gid, serverDateTime, plannedLocationId, message, invites);
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_EDIT_GAMEPLAN);
        dataBuilder.putString(INPUT_DATA_SERIALIZABLE, body.serializeToJson());
        OneTimeWorkRequest editWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        // As with strategy changes, edits to one gid are appended and run in call order rather
        // than being dropped.
        String workName = "edit-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, editWorkStack)
                .enqueue();
        return requestId;
    }

    public static long pendingInviteGamePlan(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_INVITE_PENDING);
        dataBuilder.putInt(INPUT_GID, gid);
        OneTimeWorkRequest waitWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        String workName = "pending-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, waitWorkStack)
                .enqueue();
        return requestId;
    }

    /**
     * reason and freeText are stored as given under their own keys and read back in the report
     * branch of doWork.
     */
    public static long reportGamePlan(Context context, Integer gid, String reason, String freeText) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong(REQUEST_ID, requestId);
        dataBuilder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_REPORT_GAMEPLAN);
        dataBuilder.putInt(INPUT_GID, gid);
        dataBuilder.putString(INPUT_REASON, reason);
        dataBuilder.putString(INPUT_FREE_TEXT, freeText);
        OneTimeWorkRequest reportWorkStack = new OneTimeWorkRequest.Builder(GamePlanWorker.class).setInputData(dataBuilder.build()).build();
        String workName = "report-gameplan-" + gid;
        WorkManager.getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, reportWorkStack)
                .enqueue();
        return requestId;
    }

    // Dispatches on the resource type stored in the input data; unknown types fail.
    @Override
    public ListenableWorker.Result doWork() {
        // The -1 defaults act as "missing" markers; a real gid of -1 cannot be told apart from a
        // missing one.
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        // A missing request id reads as -1 and is still passed to the callbacks and reportResult.
        long requestDataId = getInputData().getLong(REQUEST_ID, -1L);
        // Read once for every branch; the create and edit jobs never store INPUT_GID, so for them
        // it stays -1 and goes unused.
        int gid = getInputData().getInt(INPUT_GID, -1);

        switch (resourceType) {
            case RESOURCE_TYPE_CREATE_GAMEPLAN:
                String addGamePlanBodySerialized = getInputData().getString(INPUT_DATA_SERIALIZABLE);
                // The body is rebuilt from the JSON text written by createGamePlan.
                AddGamePlanBody body = new AddGamePlanBody(addGamePlanBodySerialized);
                try {
                    // doWork returns success whenever this call returns without throwing; the
                    // processor's outcome and any result data reach the caller through the object
                    // callback under CREATE_GAMEPLAN_REQUEST_RESULT.
                    new GamePlanProcessor(getApplicationContext()).createGamePlan(body, createObjectCallback(CREATE_GAMEPLAN_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    // On an exception, nothing is reported under the request id from this branch;
                    // the job fails, and WorkManager does not retry a failure result.
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_DELETE_GAMEPLAN:
                // A missing gid is reported with ERROR_CODE_INPUT_DATA_MISSING under the
                // operation's own key before failing, so a caller waiting on the request id still
                // gets an answer.
                if (gid == -1) {
                    reportResult(DELETE_GAMEPLAN_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // Delete uses createResultCallback, which takes no result-data key, unlike the
                    // object callbacks in the create, edit and invite branches.
                    new GamePlanProcessor(getApplicationContext()).deleteGamePlan(gid, createResultCallback(DELETE_GAMEPLAN_REQUEST_RESULT, requestDataId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_EDIT_GAMEPLAN:
                String editGamePlanBodySerialized = getInputData().getString(INPUT_DATA_SERIALIZABLE);
                // No gid check here, because the gid travels inside the serialized edit body.
                EditGamePlanBody editBody = new EditGamePlanBody(editGamePlanBodySerialized);
                try {
                    new GamePlanProcessor(getApplicationContext()).editGamePlan(editBody, createObjectCallback(EDIT_GAMEPLAN_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_REPORT_GAMEPLAN:
                if (gid == -1) {
                    reportResult(REPORT_GAMEPLAN_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                // Reason and free text are read without checks and passed to the processor as
                // stored.
                String reason = getInputData().getString(INPUT_REASON);
                String freeText = getInputData().getString(INPUT_FREE_TEXT);
                try {
                    // Report, like delete, uses the plain result callback with no result-data key.
                    new GamePlanProcessor(getApplicationContext()).reportGamePlan(gid, reason, freeText, createResultCallback(REPORT_GAMEPLAN_REQUEST_RESULT, requestDataId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_INVITE_ACCEPT:
                if (gid == -1) {
                    reportResult(INVITE_ACCEPT_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // The accept outcome comes back through an object callback carrying
                    // EXTRA_RESULT_DATA.
                    new GamePlanProcessor(getApplicationContext()).acceptInvite(gid, createObjectCallback(INVITE_ACCEPT_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_INVITE_PENDING:
                if (gid == -1) {
                    reportResult(INVITE_PENDING_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new GamePlanProcessor(getApplicationContext()).pendingInvite(gid, createObjectCallback(INVITE_PENDING_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    // This branch and the two below only log the exception and do not record it to
                    // Crashlytics.
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_INVITE_DECLINE:
                if (gid == -1) {
                    reportResult(INVITE_DECLINE_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new GamePlanProcessor(getApplicationContext()).declineInvite(gid, createObjectCallback(INVITE_DECLINE_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_CHANGE_INVITE_STRATEGY:
                if (gid == -1) {
                    reportResult(CHANGE_INVITE_STRATEGY_REQUEST_RESULT, requestDataId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                // The strategy stays the enum name string written by changeInviteStrategy; the
                // processor receives it as text.
                String inviteStrategyName = getInputData().getString(INPUT_INVITE_STRATEGY);
                try {
                    new GamePlanProcessor(getApplicationContext()).changeInviteStrategy(gid, inviteStrategyName, createObjectCallback(CHANGE_INVITE_STRATEGY_REQUEST_RESULT, requestDataId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            default:
                // This includes jobs with no RESOURCE_TYPE_EXTRA, which read as -1; with no result
                // key known, nothing is reported.
                return ListenableWorker.Result.failure();
        }

        // Reached only after a processor call returned without throwing; failed server outcomes
        // still end in success here.
        return ListenableWorker.Result.success();
    }
}
