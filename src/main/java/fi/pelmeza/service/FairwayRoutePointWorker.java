/*
 * Sends a new route point for a fairway to the server from a one-off WorkManager job.
 * addFairwayPoint packs the fairway id, coordinates, point type and a fresh request id into the
 * job's input data. It enqueues the job under a name made distinct by that id and returns the id.
 * doWork reads the same keys back and passes the values to FairwayPointProcessor.addFairwayPoint.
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

import fi.pelmeza.service.processor.FairwayPointProcessor;

import java.io.IOException;
import java.net.URISyntaxException;

public class FairwayRoutePointWorker extends UpsiAbstractWorker {

    /**
     * The input keys are private to this class; addFairwayPoint writes every one of them and
     * doWork reads them back.
     */
    private static final String FAIRWAY_ID_KEY = FairwayRoutePointWorker.class.getSimpleName() + ".FAIRWAY_ID";
    private static final String LATITUDE_KEY = FairwayRoutePointWorker.class.getSimpleName() + ".LATITUDE";
    private static final String LONGITUDE_KEY = FairwayRoutePointWorker.class.getSimpleName() + ".LONGITUDE";
    private static final String ROUTE_POINT_TYPE_KEY = FairwayRoutePointWorker.class.getSimpleName() + ".ROUTE_POINT_TYPE";
    private static final String RESOURCE_TYPE_KEY = FairwayRoutePointWorker.class.getSimpleName() + ".RESOURCE_TYPE";

    /**
     * The prefix plus the request id gives each call its own work name, so ExistingWorkPolicy.KEEP
     * drops a request only when an unfinished job already has that same id.
     */
    private static final String ADD_ROUTE_POINT_WORK_NAME_PREFIX = FairwayRoutePointWorker.class.getSimpleName() + ".ADD_FAIRWAY_ROUTE_POINT_WORK_NAME_";
    /**
     * The only request type doWork accepts; any other value fails the work before the processor is
     * created.
     */
    private static final int RESOURCE_TYPE_ADD_POINT = 1;

    public FairwayRoutePointWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the request id, which is also stored in the input data under REQUEST_ID.
     */
    public static long addFairwayPoint(Context context, long fairwayId, double latitude, double longitude, String routePointType) {
        long requestId = newRequestId();
        final Data.Builder builder = new Data.Builder();
        builder.putLong(REQUEST_ID, requestId);
        builder.putInt(RESOURCE_TYPE_KEY, RESOURCE_TYPE_ADD_POINT);
        builder.putLong(FAIRWAY_ID_KEY, fairwayId);
        builder.putDouble(LATITUDE_KEY, latitude);
        builder.putDouble(LONGITUDE_KEY, longitude);
        builder.putString(ROUTE_POINT_TYPE_KEY, routePointType);

        String workName = ADD_ROUTE_POINT_WORK_NAME_PREFIX + requestId;

        final OneTimeWorkRequest createRequest =
                new OneTimeWorkRequest.Builder(FairwayRoutePointWorker.class)
                        .setInputData(builder.build())
                        .build();

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workName, ExistingWorkPolicy.KEEP, createRequest)
                .enqueue();

        return requestId;
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        // Missing keys fall back to -1 for the id and coordinates and to null for the point type.
        // These values are passed on as they are; only the resource type is tested before the
        // call.
        long fairwayId = getInputData().getLong(FAIRWAY_ID_KEY, -1);
        double latitude = getInputData().getDouble(LATITUDE_KEY, -1);
        double longitude = getInputData().getDouble(LONGITUDE_KEY, -1);
        String routePointType = getInputData().getString(ROUTE_POINT_TYPE_KEY);
        int requestType = getInputData().getInt(RESOURCE_TYPE_KEY, -1);

        Log.d(getClass().getName(), "Request type: " + requestType);
        switch (requestType) {
            case RESOURCE_TYPE_ADD_POINT:
                try {
                    FairwayPointProcessor fairwayPointProcessor = new FairwayPointProcessor(getApplicationContext());
                    // Success is returned once this call finishes without IOException or
                    // URISyntaxException; the call's outcome does not enter the work result.
                    fairwayPointProcessor.addFairwayPoint(fairwayId, latitude, longitude, routePointType);
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Failed to initiate add fairway point call", e);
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
