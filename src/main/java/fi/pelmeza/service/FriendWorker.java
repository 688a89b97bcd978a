/*
 * Runs friend-related and combination-code operations in the background through WorkManager and
 * reports their outcomes as broadcasts confined to this app. Callers use the static methods. Each
 * packs a request id, a resource-type number and the operation's inputs into WorkManager Data,
 * enqueues a one-time FriendWorker as unique work, and returns the id at once. When WorkManager
 * runs the worker, doWork reads the resource type back, checks the required inputs and hands the
 * call to a new FriendsProcessor, together with a callback bound to a result action and that
 * request id. A caller matches a result by its action name plus the id it was given.
 */
package fi.pelmeza.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.pojo.ClaimableUser;
import fi.pelmeza.service.processor.FriendsProcessor;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Extends UpsiAbstractWorker, which supplies the unqualified names used below and not declared
 * here: the REQUEST_ID, RESOURCE_TYPE_EXTRA, INPUT_GID and EXTRA_* keys, newRequestId,
 * reportResult, the ERROR_CODE_* values, and the createResultCallback and createObjectCallback
 * helpers.
 */
public class FriendWorker extends UpsiAbstractWorker {

    /**
     * Resource-type codes stored under RESOURCE_TYPE_EXTRA and switched on in doWork; each enqueue
     * method writes exactly one of them. The values must stay distinct and must never be -1,
     * because doWork uses -1 as the default for a missing type and sends it to the failure branch.
     */
    public static final int RESOURCE_TYPE_GET_FRIEND_REQUEST = 1;
    public static final int RESOURCE_TYPE_GET_FIND_FRIEND = 2;
    public static final int RESOURCE_TYPE_ACCEPT_FRIEND_REQUEST = 3;
    public static final int RESOURCE_TYPE_DECLINE_FRIEND_REQUEST = 4;
    public static final int RESOURCE_TYPE_ADD_FRIEND_REQUEST = 5;
    public static final int RESOURCE_TYPE_REMOVE_FRIEND = 6;
    public static final int RESOURCE_TYPE_GET_LIST_FRIENDS = 7;
    public static final int RESOURCE_TYPE_GET_FB_FRIENDS = 8;
    public static final int RESOURCE_TYPE_GET_MERGED_USERS = 9;
    public static final int RESOURCE_TYPE_SET_COMBINATION = 10;
    public static final int RESOURCE_TYPE_REMOVE_COMBINATION = 11;
    public static final int RESOURCE_TYPE_GET_COMBINATION_CODE = 12;
    public static final int RESOURCE_TYPE_VALIDATE_COMBINATION = 13;
    public static final int RESOURCE_TYPE_REDEEM_COMBINATION = 14;
    public static final int RESOURCE_TYPE_SET_MUTED = 15;

    /**
     * Broadcast action names, each prefixed with the simple class name, for example
     * "FriendWorker.SET_COMBINATION". Accept, decline and remove all answer on
     * FRIENDS_REQUEST_RESULT, so a receiver can tell those three apart only by the request id.
     */
    public static String FIND_FRIEND_REQUEST_RESULT = FriendWorker.class.getSimpleName() + ".FIND_FRIEND_REQUEST_RESULT";
    public static String GET_ALL_FRIENDS_RESULT = FriendWorker.class.getSimpleName() + ".GET_ALL_FRIENDS_RESULT";
    public static String GET_LIST_FRIENDS_RESULT = FriendWorker.class.getSimpleName() + ".GET_LIST_FRIENDS_RESULT";
    public static String GET_FB_FRIENDS_RESULT = FriendWorker.class.getSimpleName() + ".GET_FB_FRIENDS_RESULT";
    public static String ADD_FRIENDS_REQUEST_RESULT = FriendWorker.class.getSimpleName() + ".ADD_FRIENDS_REQUEST_RESULT";
    public static String GET_LIST_FRIENDS_REQUEST_RESULT = FriendWorker.class.getSimpleName() + ".GET_LIST_FRIENDS_REQUEST_RESULT";
    public static String GET_LIST_MERGED_USERS = FriendWorker.class.getSimpleName() + ".GET_LIST_MERGED_USERS";
    public static String FRIENDS_REQUEST_RESULT = FriendWorker.class.getSimpleName() + ".FRIENDS_REQUEST_RESULT";
    public static String SET_COMBINATION = FriendWorker.class.getSimpleName() + ".SET_COMBINATION";
    public static String REMOVE_COMBINATION = FriendWorker.class.getSimpleName() + ".REMOVE_COMBINATION";
    public static String GET_COMBINATION_CODE = FriendWorker.class.getSimpleName() + ".GET_COMBINATION_CODE";
    public static String VALIDATE_COMBINATION = FriendWorker.class.getSimpleName() + ".VALIDATE_COMBINATION";
    public static String REDEEM_COMBINATION = FriendWorker.class.getSimpleName() + ".REDEEM_COMBINATION";
    public static String SET_MUTED_REQUEST_RESULT = FriendWorker.class.getSimpleName() + ".SET_MUTED_REQUEST_RESULT";
    /**
     * Extra key under which the validate-combination broadcast echoes the code that was checked.
     */
    public static String EXTRA_RESULT_VALIDATE_CODE = FriendWorker.class.getSimpleName() + ".EXTRA_RESULT_VALIDATE_CODE";

    /**
     * Keys into the worker's input Data. The enqueue methods write them and doWork reads them back
     * under the same names, so renaming one side alone breaks the hand-off.
     */
    public static final String INPUT_SEARCH_TEXT = FriendWorker.class.getSimpleName() + ".INPUT_SEARCH_TEXT";
    public static final String INPUT_COMBINATION_CODE = FriendWorker.class.getSimpleName() + ".INPUT_COMBINATION_CODE";
    public static final String INPUT_OFFSET = FriendWorker.class.getSimpleName() + ".INPUT_OFFSET";
    public static final String INPUT_COUNT = FriendWorker.class.getSimpleName() + ".INPUT_COUNT";
    public static final String INPUT_MUTED = FriendWorker.class.getSimpleName() + ".INPUT_MUTED";

    public FriendWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Builds the broadcast for object results. The object is cast to ClaimableUser before it is
     * attached, so a processor that reports any other type causes a ClassCastException here, while
     * null passes the cast and is stored as a null extra. The input code is echoed beside the
     * result so the receiver knows which code the answer belongs to.
     */
    private void sendUserResultBroadcast(String requestResultId, long requestId, String inputValidatedCombination, int errorCode, Object object) {
        int resultCode = errorCode;
        ClaimableUser resultData = (ClaimableUser) object;
        Intent resultIntent = new Intent(requestResultId);
        resultIntent.putExtra(EXTRA_REQUEST_ID, requestId);
        resultIntent.putExtra(EXTRA_RESULT_CODE, resultCode);
        resultIntent.putExtra(EXTRA_RESULT_VALIDATE_CODE, inputValidatedCombination);
        resultIntent.putExtra(EXTRA_RESULT_DATA, resultData);
        // setPackage limits delivery to receivers in this app's own package, so the result intent
        // is not delivered to other apps.
        resultIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(resultIntent);
    }

    /**
     * Broadcast for results that carry only a code. The gid is attached as the result data, so the
     * receiver of an add-friend result can tell which user it concerned without keeping its own
     * map from request id to user.
     */
    private void sendResultBroadcast(String requestResultId, long requestId,int gid, int errorCode) {
        Intent resultIntent = new Intent(requestResultId);
        resultIntent.putExtra(EXTRA_REQUEST_ID, requestId);
        resultIntent.putExtra(EXTRA_RESULT_CODE, errorCode);
        resultIntent.putExtra(EXTRA_RESULT_DATA, gid);
        resultIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(resultIntent);
    }

    /**
     * Wraps sendUserResultBroadcast in a ProcessorObjectCallback. The lambda captures the action,
     * the request id and the input code, so they are still at hand when the processor reports
     * later.
     */
    private ProcessorObjectCallback createObjectCallback2(String requestResultId, long requestId, String inputValidatedCombination) {
        return (int resultCode, Object object) -> {
            sendUserResultBroadcast(requestResultId, requestId, inputValidatedCombination, resultCode, object);
        };
    }

    /**
     * Counterpart for ProcessorCallback: the processor supplies only an error code, and the
     * captured gid is added to the broadcast.
     */
    private ProcessorCallback createCallback(String requestResultId, long requestId, int gid) {
        return (int errorCode) -> {
            sendResultBroadcast(requestResultId, requestId, gid, errorCode);
        };
    }

    /**
     * Enqueues the load of one page of incoming friend requests and returns the id to match
     * against the result broadcast. putInt unboxes offset and count, so passing null throws
     * NullPointerException. The unique name includes both values; for example, offset 0 and count
     * 20 give "get-friend-requests-0-20", so a different page runs as separate work.
     */
    public static long getFriendRequest(Context context, Integer offset, Integer count) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FRIEND_REQUEST);
        inputData.putInt(INPUT_OFFSET, offset);
        inputData.putInt(INPUT_COUNT, count);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-friend-requests-" + offset + "-" + count;
        // With ExistingWorkPolicy.KEEP, a second call under the same name while the first is still
        // pending or running is ignored. The id returned by the ignored call has no work of its
        // own, and the broadcast that arrives carries the first call's id. The same rule holds for
        // every enqueue method below.
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * The search text is both the input and part of the unique name. Identical searches in flight
     * at the same time collapse into one, while different texts run in parallel; a null text gives
     * the name "get-friend-search-null".
     */
    public static long findFriend(Context context, String findingFriend) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FIND_FRIEND);
        inputData.putString(INPUT_SEARCH_TEXT, findingFriend);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-friend-search-" + findingFriend;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Accepting is keyed by gid, for example "accept-friend-42" for gid 42, so repeated accepts of
     * the same user while one is queued are dropped, while accepts of other users proceed. A null
     * gid throws NullPointerException when putInt unboxes it.
     */
    public static long acceptFriendRequest(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ACCEPT_FRIEND_REQUEST);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "accept-friend-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Declining is keyed by gid like accepting, under its own name prefix, so an accept and a
     * decline for the same gid do not block each other.
     */
    public static long declineFriendRequest(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_DECLINE_FRIEND_REQUEST);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "decline-friend-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Adding is keyed by gid; its result later arrives through createCallback, so the broadcast
     * also carries the gid.
     */
    public static long addFriendRequest(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ADD_FRIEND_REQUEST);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)

                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "add-friend-request-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Removal is keyed by gid, and a null gid fails on unboxing as in the methods above.
     */
    public static long removeFriend(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REMOVE_FRIEND);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "remove-friend-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Fixed unique name, so at most one friends-list load is queued or running at a time. Callers
     * that arrive meanwhile get ids with no work of their own.
     */
    public static long getListFriends(Context context) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_LIST_FRIENDS);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-list-friends";
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Fixed unique name as with the friends list: only one Facebook friends fetch is in flight at
     * a time.
     */
    public static long getFacebookFriends(Context context) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FB_FRIENDS);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-facebook-friends";
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Fixed unique name, so concurrent requests for merged users collapse into the first one.
     */
    public static long getListMergedUsers(Context context) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_MERGED_USERS);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-merged-users";
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * The mute state goes in as a boolean, but the unique name holds only the gid. So muting and
     * then unmuting the same friend before the first work finishes keeps the mute request and
     * drops the unmute.
     */
    public static long setFriendMuted(Context context, Integer gid, boolean muted) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_MUTED);
        inputData.putInt(INPUT_GID, gid);
        inputData.putBoolean(INPUT_MUTED, muted);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "set-muted-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Setting a combination is keyed by gid, so repeated calls for one user while one is queued
     * collapse.
     */
    public static long setCombination(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_COMBINATION);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "set-combination-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Removing a combination is keyed by gid under its own prefix, so it is not blocked by a
     * pending set-combination for the same user.
     */
    public static long removeCombination(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REMOVE_COMBINATION);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "remove-combination-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Fetching the combination code is keyed by gid; the result comes back through an object
     * callback rather than a bare code.
     */
    public static long getCombinationCode(Context context, Integer gid) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_COMBINATION_CODE);
        inputData.putInt(INPUT_GID, gid);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "get-combination-" + gid;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Validation is keyed by the code itself, so validating two different codes runs in parallel,
     * and a repeat of the same code while one is in flight is dropped.
     */
    public static long validateCombination(Context context, String combinationCode) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_VALIDATE_COMBINATION);
        inputData.putString(INPUT_COMBINATION_CODE, combinationCode);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "validate-combination-" + combinationCode;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    /**
     * Redemption is keyed by the code as well, separately from validation, so a validate and a
     * redeem of the same code can both be queued.
     */
    public static long redeemCombination(Context context, String combinationCode) {
        long requestId = newRequestId();
        Data.Builder inputData = new Data.Builder();
        inputData.putLong(REQUEST_ID, requestId);
        inputData.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REDEEM_COMBINATION);
        inputData.putString(INPUT_COMBINATION_CODE, combinationCode);
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FriendWorker.class)
                .setInputData(inputData.build())
                .build();
        String uniqueWorkName = "redeem-combination-" + combinationCode;
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // Every input is read with a default: -1 for a missing type, id or gid, and null from
        // getString when the code key is absent. The gid and the code are read for every type,
        // even though only some cases use them.
        Integer resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1L);
        Integer gid = getInputData().getInt(INPUT_GID, -1);
        String combinationCode = getInputData().getString(INPUT_COMBINATION_CODE);

        // Each case builds a fresh FriendsProcessor for its single call. A success result only
        // means that this call returned without IOException or URISyntaxException; the outcome of
        // the operation itself reaches the caller through the callback's result code.
        switch (resourceType) {
            case RESOURCE_TYPE_GET_FRIEND_REQUEST:
                // -1 here stands for a missing offset or count and is passed to the processor
                // unchanged, because this type makes no gid or range check.
                Integer offset = getInputData().getInt(INPUT_OFFSET, -1);
                Integer count = getInputData().getInt(INPUT_COUNT, -1);
                try {
                    new FriendsProcessor(getApplicationContext()).getFriendRequests(offset, count,
                            createResultCallback(GET_LIST_FRIENDS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    // On a thrown exception the error is logged, recorded to Crashlytics and the
                    // work fails. doWork itself sends no broadcast on this path, so no reply for
                    // this id comes from here.
                    Log.e(this.getClass().getName(), "Failed to get friend requests", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_GET_FIND_FRIEND:
                // The search text may be null if the key was never written; it is passed on as
                // read.
                String searchText = getInputData().getString(INPUT_SEARCH_TEXT);
                try {
                    new FriendsProcessor(getApplicationContext()).findFriendsByWord(searchText,
                            createResultCallback(FIND_FRIEND_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to search friends", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_ACCEPT_FRIEND_REQUEST:
                // -1 is the default for a missing gid, so the missing-input error is reported on
                // the same action the normal path uses, and then the work fails. A real gid of -1
                // would take this branch too.
                if (gid == -1) {
                    reportResult(FRIENDS_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new FriendsProcessor(getApplicationContext()).acceptFriendRequest(gid,
                            createResultCallback(FRIENDS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to accept friend request", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_DECLINE_FRIEND_REQUEST:
                // Same missing-gid guard as accept, also answering on FRIENDS_REQUEST_RESULT.
                if (gid == -1) {
                    reportResult(FRIENDS_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new FriendsProcessor(getApplicationContext()).declineFriendRequest(gid,
                            createResultCallback(FRIENDS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to decline friend request", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_ADD_FRIEND_REQUEST:
                // The missing-gid error for adding goes to ADD_FRIENDS_REQUEST_RESULT, the action
                // on which its normal result also arrives.
                if (gid == -1) {
                    reportResult(ADD_FRIENDS_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // Adding uses createCallback rather than createResultCallback, so the gid
                    // travels in the broadcast's result data.
                    new FriendsProcessor(getApplicationContext()).addFriendRequest(gid,
                            createCallback(ADD_FRIENDS_REQUEST_RESULT, requestId, gid));

                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to add friend request", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_GET_LIST_FRIENDS:
                // Needs no input beyond the request id, so it goes straight to the processor.
                try {
                    new FriendsProcessor(getApplicationContext()).getFriendsList(
                            createResultCallback(GET_LIST_FRIENDS_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get list friends", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_REMOVE_FRIEND:
                // The removal guard reports on FRIENDS_REQUEST_RESULT, shared with accept and
                // decline, so a receiver must match on the request id.
                if (gid == -1) {
                    reportResult(FRIENDS_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new FriendsProcessor(getApplicationContext()).removeFriend(gid,
                            createResultCallback(FRIENDS_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to remove friend", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_GET_FB_FRIENDS:
                // Like the friends list, this needs no input beyond the request id.
                try {
                    new FriendsProcessor(getApplicationContext()).getFbFriends(
                            createResultCallback(GET_FB_FRIENDS_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get list fb friends", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_GET_MERGED_USERS:
                // Also needs no input beyond the request id; the result goes out on
                // GET_LIST_MERGED_USERS.
                try {
                    new FriendsProcessor(getApplicationContext()).getMergedUsers(
                            createResultCallback(GET_LIST_MERGED_USERS, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get merged users", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_SET_COMBINATION:
                // From here on, the catch blocks log the error but do not record it to
                // Crashlytics, unlike the friend cases above.
                if (gid == -1) {
                    reportResult(SET_COMBINATION, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // Combination results carry an object, so createObjectCallback is used here
                    // instead of a plain result callback.
                    new FriendsProcessor(getApplicationContext()).setCombination(gid,
                            createObjectCallback(SET_COMBINATION, requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to set combination", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_REMOVE_COMBINATION:
                // Removing a combination reports only a code, so it goes back to
                // createResultCallback.
                if (gid == -1) {
                    reportResult(REMOVE_COMBINATION, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    new FriendsProcessor(getApplicationContext()).removeCombination(gid,
                            createResultCallback(REMOVE_COMBINATION, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to remove combination", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_GET_COMBINATION_CODE:
                if (gid == -1) {
                    reportResult(GET_COMBINATION_CODE, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // Like set-combination, the code lookup answers with an object through
                    // createObjectCallback.
                    new FriendsProcessor(getApplicationContext()).getCombinationCode(gid,
                            createObjectCallback(GET_COMBINATION_CODE, requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to get combination code", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_VALIDATE_COMBINATION:
                try {
                    // The code is not checked for absence; a null code goes to the processor as
                    // read. createObjectCallback2 is used so that the broadcast echoes
                    // combinationCode under EXTRA_RESULT_VALIDATE_CODE and casts the result to
                    // ClaimableUser.
                    new FriendsProcessor(getApplicationContext()).validateCombinationCode(combinationCode,
                            createObjectCallback2(VALIDATE_COMBINATION, requestId, combinationCode));

                }  catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to validate combination code", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_REDEEM_COMBINATION:
                try {
                    // Redemption also passes the code as read, with no missing-value guard, and
                    // reports only a result code.
                    new FriendsProcessor(getApplicationContext()).redeemCombination(combinationCode,
                            createResultCallback(REDEEM_COMBINATION, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to redeem combination", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            case RESOURCE_TYPE_SET_MUTED:
                // A missing muted flag defaults to false. It is read before the gid check but used
                // only after it.
                Boolean muted = getInputData().getBoolean(INPUT_MUTED, false);
                if (gid == -1) {
                    reportResult(SET_MUTED_REQUEST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return ListenableWorker.Result.failure();
                }
                try {
                    // muted is an Integer-free Boolean here and is unboxed when passed on;
                    // getBoolean never returns null, so the unboxing cannot fail.
                    new FriendsProcessor(getApplicationContext()).muteFriend(gid, muted,
                            createResultCallback(SET_MUTED_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(this.getClass().getName(), "Failed to set muted", e);
                    return ListenableWorker.Result.failure();
                }
                break;

            default:
                // An unknown or missing type (-1) fails without any broadcast, since no result
                // action can be chosen for it.
                return ListenableWorker.Result.failure();
        }
        // Reached only after one of the processor calls above returned normally.
        return ListenableWorker.Result.success();
    }
}
