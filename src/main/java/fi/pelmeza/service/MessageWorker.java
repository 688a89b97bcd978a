/*
 * Fetches message threads and new messages in the background through WorkManager. getMessages and
 * getNewMessages store a request id, a resource type and the thread key, with paging or date
 * values, in the work input. They queue it under a unique name and return the id. doWork reads
 * these values back and calls a MessageProcessor. The processor's callback then broadcasts the
 * result code with the request id and thread key, so a listener can match it to its call.
 */
package fi.pelmeza.service;

import app.common.DateUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.service.processor.MessageProcessor;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;

public class MessageWorker extends UpsiAbstractWorker {
    /**
     * Resource type codes stored by the entry methods and switched on in doWork.
     */
    public static final int RESOURCE_TYPE_GET_MESSAGES = 1;
    public static final int RESOURCE_TYPE_GET_NEW_MESSAGES = 2;

    public static String MESSAGE_THREAD_REQUEST_RESULT = MessageWorker.class.getSimpleName() + ".MESSAGE_THREAD_RESULT";
    public static String NEW_MESSAGES_REQUEST_RESULT = MessageWorker.class.getSimpleName() + ".NEW_MESSAGES_RESULT";

    /**
     * Extra carrying the thread key in each result broadcast, so listeners can tell threads apart.
     */
    public static String EXTRA_THREAD_KEY = MessageWorker.class.getSimpleName() + ".EXTRA_THREAD_KEY";

    public static final String INPUT_KEY_MESSAGE_THREAD = MessageWorker.class.getName() + ".INPUT_KEY_MESSAGE_THREAD";
    public static final String INPUT_LIMIT_MESSAGE_THREAD = MessageWorker.class.getName() + ".INPUT_LIMIT_MESSAGE_THREAD";
    public static final String INPUT_COUNT_MESSAGE_THREAD = MessageWorker.class.getName() + ".INPUT_COUNT_MESSAGE_THREAD";
    public static final String INPUT_NEW_MESSAGES_AFTER = MessageWorker.class.getName() + ".INPUT_NEW_MESSAGES_AFTER";

    public MessageWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Sends one broadcast per processor result with the given action, the result code, the request
     * id and the thread key.
     */
    private void broadcastResult(String action, long requestId, String key, int resultCode) {
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        broadcastIntent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, requestId);
        broadcastIntent.putExtra(EXTRA_THREAD_KEY, key);
        getApplicationContext().sendBroadcast(broadcastIntent);
    }

    /**
     * The lambda fixes the action, request id and key, leaving only the result code to come from
     * the processor.
     */
    private ProcessorCallback createThreadResultCallback(String action, long requestId, String key) {
        return resultCode -> broadcastResult(action, requestId, key, resultCode);
    }

    public static long getMessages(Context context, String key, int limit, int count) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_MESSAGES)
                .putString(INPUT_KEY_MESSAGE_THREAD, key)
                .putInt(INPUT_LIMIT_MESSAGE_THREAD, limit)
                .putInt(INPUT_COUNT_MESSAGE_THREAD, count);


        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MessageWorker.class)
                .setInputData(builder.build())
                .build();

        // The name holds the key, limit and count, so KEEP discards only an identical unfinished
        // request. For example, key "abc", limit 20 and count 40 give
        // "get-messages-key:abc-limit:20-count:40", and a different page is queued separately.
        String uniqueName = "get-messages-key:" + key + "-limit:" + limit + "-count:" + count;
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    public static long getNewMessages(Context context, String key, Date lastMessageDate) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_NEW_MESSAGES)
                .putString(INPUT_KEY_MESSAGE_THREAD, key);

        // The date travels as an RFC 1123 GMT string. The same string goes into the unique name,
        // so requests for one thread after different dates run separately.
        String lastMsgStr = DateUtils.formatRfc1123Gmt(lastMessageDate);
        builder.putString(INPUT_NEW_MESSAGES_AFTER, lastMsgStr);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MessageWorker.class)
                .setInputData(builder.build())
                .build();

        String uniqueName = "get-new-messages-key:" + key + "-after:" + lastMsgStr;
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A missing type reads as -1 and falls to the failure branch. A missing key reads as null
        // and is passed on.
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1);
        String key = getInputData().getString(INPUT_KEY_MESSAGE_THREAD);

        try {
            switch (resourceType) {
                case RESOURCE_TYPE_GET_MESSAGES:
                    // Missing paging values read as -1 and are boxed to Integer for the processor.
                    Integer limit = getInputData().getInt(INPUT_LIMIT_MESSAGE_THREAD, -1);
                    Integer count = getInputData().getInt(INPUT_COUNT_MESSAGE_THREAD, -1);
                    new MessageProcessor(getApplicationContext())
                            .fetchThreadMessages(key, limit, count,
                                    createThreadResultCallback(MESSAGE_THREAD_REQUEST_RESULT, requestId, key));
                    break;
                case RESOURCE_TYPE_GET_NEW_MESSAGES:
                    String date = getInputData().getString(INPUT_NEW_MESSAGES_AFTER);
                    new MessageProcessor(getApplicationContext())
                            .fetchNewMessages(key, date,
                                    createThreadResultCallback(NEW_MESSAGES_REQUEST_RESULT, requestId, key));
                    break;
                default:
                    return ListenableWorker.Result.failure();
            }
        } catch (IOException | URISyntaxException e) {
            Log.e(getClass().getName(), "Failed to get " + (resourceType == RESOURCE_TYPE_GET_MESSAGES ? "messages":"new messages"), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

}
