/*
 * Runs in-app purchase requests against the server in the background through WorkManager. Each
 * static entry method packs a request id, a resource type and any JSON body or offer code into the
 * work input. It then queues the work under a unique name and returns the id at once. WorkManager
 * later calls doWork, which switches on the resource type and hands the input to an
 * InAppPurchaseProcessor. It also passes a callback tagged with the matching result action and the
 * same request id, so a listener can pair each result with the call that started it.
 */
package fi.pelmeza.service;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.service.processor.InAppPurchaseProcessor;
import fi.pelmeza.service.processor.ServerAccessException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class InAppPurchaseWorker extends UpsiAbstractWorker {

    /**
     * Resource type codes written into the work input by the entry methods and read back in doWork
     * to pick the processor call. A missing value reads as -1 and, like any unknown code, makes
     * doWork return failure.
     */
    public static final int RESOURCE_TYPE_GET_PRODUCTS = 1;
    public static final int RESOURCE_TYPE_GET_PURCHASES = 2;
    public static final int RESOURCE_TYPE_VALIDATE_PRODUCT = 3;
    public static final int RESOURCE_TYPE_GET_AVAILABLE_OFFER = 4;
    public static final int RESOURCE_TYPE_VALIDATE_OFFER_CODE = 5;

    /**
     * This and the four result strings below are action names for each request type's results.
     * doWork passes them to the result callbacks, and the offer-code branch uses its string as the
     * Intent action of the broadcast.
     */
    public static String GET_PRODUCTS_REQUEST_RESULT = InAppPurchaseWorker.class.getSimpleName() + ".GET_PRODUCTS_REQUEST";
    public static String GET_PURCHASES_REQUEST_RESULT = InAppPurchaseWorker.class.getSimpleName() + ".GET_PURCHASES_REQUEST";
    public static String VALIDATE_PRODUCT_REQUEST_RESULT = InAppPurchaseWorker.class.getSimpleName() + ".VALIDATE_PRODUCT_REQUEST";

    public static String GET_AVAILABLE_OFFER_REQUEST_RESULT = InAppPurchaseWorker.class.getSimpleName() + ".GET_AVAILABLE_OFFER_REQUEST";
    public static String VALIDATE_OFFER_CODE_REQUEST_RESULT = InAppPurchaseWorker.class.getSimpleName() + ".VALIDATE_OFFER_CODE_REQUEST";

    /**
     * Input key under which validateOfferCode stores the raw code for doWork.
     */
    public static final String INPUT_OFFER_CODE = InAppPurchaseWorker.class.getSimpleName() + ".INPUT_OFFER_CODE";

    /**
     * The unique name is built from the body's token and uses KEEP. While unfinished work for the
     * same token exists, a new call is discarded, so only the first lookup for that token runs.
     */
    public static long getAvailableOffer(Context context, IAPOfferBody body) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_AVAILABLE_OFFER)
                .putString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE, body.serializeToJson());

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InAppPurchaseWorker.class)
                .setInputData(builder.build())
                .build();

        String uniqueName = "iap-available-offer-" + body.getToken();
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Products and purchases (below) each use one fixed unique name with KEEP. While a fetch of
     * that kind is unfinished, later calls of the same kind are discarded.
     */
    public static long getProducts(Context context) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_PRODUCTS);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InAppPurchaseWorker.class)
                .setInputData(builder.build())
                .build();

        String uniqueName = "get-iap-products";
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    public static long getPurchases(Context context) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_PURCHASES);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InAppPurchaseWorker.class)
                .setInputData(builder.build())
                .build();

        String uniqueName = "get-iap-purchases";
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    /**
     * Uses REPLACE, so a repeated call for the same code cancels the unfinished earlier request
     * and runs the new one. Different codes get different names and run independently.
     */
    public static long validateOfferCode(Context context, String offerCode) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_VALIDATE_OFFER_CODE)
                .putString(INPUT_OFFER_CODE, offerCode);


        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InAppPurchaseWorker.class)
                .setInputData(builder.build())
                .build();

        String uniqueName = "iap-validate-offer-code-" + offerCode;
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request).enqueue();
        return requestId;
    }

    /**
     * Validation waits for a connected network before running. All validations share the name
     * "iap-validate" with KEEP, so a validation requested while another is unfinished is
     * discarded, even for a different purchase.
     */
    public static long validatePurchase(Context context, IAPValidate validate) {
        long requestId = newRequestId();

        Data.Builder builder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_VALIDATE_PRODUCT)
                .putString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE, validate.serializeToJson());

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();


        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(InAppPurchaseWorker.class)
                .setConstraints(constraints)
                .setInputData(builder.build())
                .build();

        String uniqueName = "iap-validate";
        WorkManager.getInstance(context).beginUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request).enqueue();
        return requestId;
    }

    public InAppPurchaseWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns success once the processor call returns without throwing, since results travel
     * through the callbacks and not through the Result. Any exception from building the input
     * objects or from the processor is logged, sent to Crashlytics and turned into failure.
     * WorkManager does not retry a failure.
     */
    @Override
    public ListenableWorker.Result doWork() {
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        // A missing id reads as -1 and is still forwarded to the callbacks.
        long requestId = getInputData().getLong(REQUEST_ID, -1);

        try {
            InAppPurchaseProcessor processor = new InAppPurchaseProcessor(getApplicationContext());

            switch (resourceType) {
                case RESOURCE_TYPE_GET_PRODUCTS:
                    processor.fetchProducts(createResultCallback(GET_PRODUCTS_REQUEST_RESULT, requestId));
                    break;
                case RESOURCE_TYPE_GET_PURCHASES:
                    processor.fetchPurchases(createResultCallback(GET_PURCHASES_REQUEST_RESULT, requestId));
                    break;
                case RESOURCE_TYPE_VALIDATE_PRODUCT:
                    // The JSON stored by validatePurchase is rebuilt into an IAPValidate here.
                    // createObjectCallback is also given EXTRA_RESULT_DATA as its key argument.
                    String json = getInputData().getString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE);
                    processor.validateProduct(new IAPValidate(json),
                            createObjectCallback(VALIDATE_PRODUCT_REQUEST_RESULT, requestId, UpsiAbstractWorker.EXTRA_RESULT_DATA));
                    break;
                case RESOURCE_TYPE_GET_AVAILABLE_OFFER:
                    String offerQueryBody = getInputData().getString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE);
                    processor.fetchOffer(new IAPOfferBody(offerQueryBody),
                            createObjectCallback(GET_AVAILABLE_OFFER_REQUEST_RESULT,
                                    requestId, UpsiAbstractWorker.EXTRA_RESULT_DATA));
                    break;
                case RESOURCE_TYPE_VALIDATE_OFFER_CODE:
                    // The code reads as null if absent and is passed on as read.
                    String code = getInputData().getString(INPUT_OFFER_CODE);
                    broadcastOfferCodeResult(code, requestId, processor);
                    break;
                default:
                    return ListenableWorker.Result.failure();
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Processor call failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Always prepares a broadcast carrying the request id and the submitted code, then adds the
     * outcome. A non-null offer gives success true with the offer attached. A null offer throws a
     * plain Exception that neither catch handles, so it reaches doWork, no broadcast is sent and
     * the work fails. Any other unhandled exception from the processor ends the same way.
     */
    public void broadcastOfferCodeResult(String code, long requestId, InAppPurchaseProcessor processor) throws Exception {
        Intent broadcastIntent = new Intent(VALIDATE_OFFER_CODE_REQUEST_RESULT);
        broadcastIntent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, requestId);
        broadcastIntent.putExtra(UpsiAbstractWorker.EXTRA_INPUT_DATA, code);
        try {
            IAPCustomOffer  offer = processor.validateOfferCode(code);
            if (offer != null) {
                broadcastIntent.putExtra(EXTRA_RESULT_SUCCESS, true);
                broadcastIntent.putExtra(EXTRA_RESULT_DATA, offer);
            } else {
                throw new Exception("Unexpected result from processor, validation not found even after successful return");
            }
        } catch (ServerAccessException e) {
            // Errors with reason NO_CONNECTION are not logged or reported, but other server errors
            // are. In both cases the listener gets success false and the exception's code.
            if (!ServerAccessException.ErrorReason.NO_CONNECTION.equals(e.getReason())) {
                Log.e(getClass().getSimpleName(), "Failed to validate offer code", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            broadcastIntent.putExtra(EXTRA_RESULT_SUCCESS, false);
            broadcastIntent.putExtra(EXTRA_RESULT_CODE, e.getCode());
        } catch (UnknownHostException | SocketTimeoutException e) {
            //no internet connection, ignore
            broadcastIntent.putExtra(EXTRA_RESULT_SUCCESS, false);
            // Host lookup and timeout failures reach the listener with the same code as the shared
            // no-connection exception, and are not logged.
            broadcastIntent.putExtra(EXTRA_RESULT_CODE, ServerAccessException.NO_INTERNET_CONNECTION_EXCEPTION.getCode());
        }
        // Reached only on the success path or after one of the two handled catches.
        getApplicationContext().sendBroadcast(broadcastIntent);
    }
}
