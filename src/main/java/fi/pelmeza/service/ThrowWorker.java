/*
 * Queues throw-list, add-throw and remove-throw requests as WorkManager jobs that ThrowProcessor
 * carries out in the background. Each static method stores a new request id, a resource type and
 * its inputs in Data, and returns the id at once. When the job runs, doWork dispatches on the type
 * and hands ThrowProcessor a callback built from the operation's result key and the same id.
 * Unlike StoreWorker, missing numeric inputs are caught before the processor is called and
 * reported with ERROR_CODE_INPUT_DATA_MISSING.
 */
package fi.pelmeza.service;

import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.ThrowBody;
import fi.pelmeza.service.processor.ThrowProcessor;

import java.io.IOException;
import java.net.URISyntaxException;

public class ThrowWorker extends UpsiAbstractWorker {
    public static String ACTION_THROW_LIST_RESULT = ThrowWorker.class.getSimpleName() + ".THROW_LIST_RESULT";
    public static String ACTION_ADD_THROW_RESULT = ThrowWorker.class.getSimpleName() + ".ADD_THROW_RESULT";
    public static String ACTION_REMOVE_THROW_RESULT = ThrowWorker.class.getSimpleName() + ".REMOVE_THROW_RESULT";

    /**
     * These reuse the values 1 to 3 from StoreWorker; each doWork reads only jobs built for its
     * own class, so the overlap does not mix them.
     */
    public static final int RESOURCE_TYPE_GET_THROWS = 1;
    public static final int RESOURCE_TYPE_ADD_THROW = 2;
    public static final int RESOURCE_TYPE_REMOVE_THROW = 3;

    public ThrowWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * A limit or page of -1 cannot be told apart from a missing value and is rejected in doWork.
     */
    public static long getThrowList(Context context, int limit, int page) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_THROWS)
                .putInt(INPUT_LIMIT, limit)
                .putInt(INPUT_PAGE, page)
                ;

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ThrowWorker.class).setInputData(dataBuilder.build()).build();

        // Limit 20 and page 2 give "get-throws-20-2", so different pages load side by side while a
        // repeat of the same page is dropped by KEEP while unfinished.
        String id = "get-throws-" + limit + "-" + page;
        WorkManager.getInstance(context).beginUniqueWork(id, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    public static long addThrow(Context context, ThrowBody throwBody) {
        long requestId = UpsiAbstractWorker.newRequestId();
        // ThrowBody goes in as JSON since Data holds no custom objects; doWork rebuilds it with
        // the ThrowBody(String) constructor.
        String serializedData = throwBody.serializeToJson();

        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ADD_THROW)
                .putString(INPUT_DATA_SERIALIZABLE, serializedData)
                ;

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ThrowWorker.class).setInputData(dataBuilder.build()).build();

        // The name carries the request id, so distinct ids never share a chain and
        // APPEND_OR_REPLACE finds nothing to append to.
        String id = "add-throw-" + requestId;
        WorkManager.getInstance(context).beginUniqueWork(id, ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest).enqueue();
        return requestId;
    }

    /**
     * A throwId of -1 matches the missing-value marker read in doWork and is rejected there.
     */
    public static long removeThrow(Context context, int throwId) {
        long requestId = UpsiAbstractWorker.newRequestId();

        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REMOVE_THROW)
                .putInt(INPUT_GID, throwId)
                ;

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ThrowWorker.class).setInputData(dataBuilder.build()).build();

        String id = "remove-throw-" + throwId;
        WorkManager.getInstance(context).beginUniqueWork(id, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        return requestId;
    }

    @Override
    public Result doWork() {
        int req = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1);

        switch (req) {
            case RESOURCE_TYPE_GET_THROWS:
                int limit = getInputData().getInt(INPUT_LIMIT, -1);
                int page = getInputData().getInt(INPUT_PAGE, -1);
                // -1 is the default returned for an absent key, so either input missing stops the
                // job here.
                if (limit == -1 || page == -1) {
                    // reportResult is called with the request id and the missing-input code before
                    // failing.
                    reportResult(ACTION_THROW_LIST_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return Result.failure();
                }
                try {
                    new ThrowProcessor(getApplicationContext()).fetchThrows(limit, page, createObjectCallback(ACTION_THROW_LIST_RESULT, requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    // Only this list case also passes -2 to reportResult on an exception; the add
                    // case records to Crashlytics without reporting, and the remove case only
                    // logs.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    reportResult(ACTION_THROW_LIST_RESULT, requestId, -2);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_ADD_THROW:
                String serializedData = getInputData().getString(INPUT_DATA_SERIALIZABLE);
                // Rebuilds the body from the JSON that addThrow stored.
                ThrowBody throwBody = new ThrowBody(serializedData);
                try {
                    new ThrowProcessor(getApplicationContext()).addThrow(throwBody, createResultCallback(ACTION_ADD_THROW_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_REMOVE_THROW:
                // The id was stored by removeThrow under INPUT_GID.
                int gId = getInputData().getInt(INPUT_GID, -1);
                if (gId == -1) {
                    reportResult(ACTION_REMOVE_THROW_RESULT, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return Result.failure();
                }
                try {
                    new ThrowProcessor(getApplicationContext()).removeThrow(gId, createResultCallback(ACTION_REMOVE_THROW_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            default:
                // Unknown or missing resource type: no processor is called and nothing is
                // reported.
                return Result.failure();
        }
        return Result.success();
    }
}
