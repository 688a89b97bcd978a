/*
 * Fetches the current game from the server in a one-off WorkManager job and passes the outcome to
 * a result callback tied to a request id. getCurrentGame enqueues the job under a name built from
 * a fresh request id and returns that id to the caller. doWork reads the id and the resource type
 * back from the input data. It then starts GetCurrentGameProcessor with a callback made from
 * ACTION_CURRENT_GAME_RESULT and that id.
 */
package fi.pelmeza.service;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.service.processor.GetCurrentGameProcessor;

import java.io.IOException;
import java.net.URISyntaxException;

public class CurrentGameWorker extends UpsiAbstractWorker {

    public static String ACTION_CURRENT_GAME_RESULT = CurrentGameWorker.class.getSimpleName() + ".CURRENT_GAME_RESULT";

    /**
     * The only resource type doWork handles; any other value, including the -1 default for a
     * missing key, fails the work.
     */
    public static final int RESOURCE_TYPE_GET_CURRENT_GAME = 1;

    public CurrentGameWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static long getCurrentGame(Context context) {
        long requestId = newRequestId();
        final Data.Builder builder = new Data.Builder();
        builder.putLong(REQUEST_ID, requestId);
        builder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_CURRENT_GAME);

        final OneTimeWorkRequest createRequest =
                new OneTimeWorkRequest.Builder(CurrentGameWorker.class)
                        .setInputData(builder.build())
                        .build();

        // The request id makes each work name distinct, so KEEP drops a request only if an
        // unfinished job already has the same id.
        String workName = "get-current-game-" + requestId;

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, createRequest)
                .enqueue();

        return requestId;
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        // Both values come from the input data written by getCurrentGame; missing keys give -1.
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1);

        switch (resourceType) {
            case RESOURCE_TYPE_GET_CURRENT_GAME:
                try {
                    GetCurrentGameProcessor processor = new GetCurrentGameProcessor(getApplicationContext());
                    // The job reports success once this call returns without IOException or
                    // URISyntaxException; the game itself goes to the callback, not into the work
                    // result.
                    processor.getCurrentGame(createResultCallback(ACTION_CURRENT_GAME_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Failed to initiate get game processor call", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            default:
                return ListenableWorker.Result.failure();
        }

        return ListenableWorker.Result.success();
    }

}
