/*
 * Base for WorkManager workers that report their outcome by an app-local broadcast. Subclasses
 * read their input from the keys below. They turn an action name and a request id into a processor
 * callback with one of the create…Callback factories, then pass that callback to a processor. When
 * the processor invokes it, the lambda sends an Intent with that action, carrying the result code
 * and request id, plus an optional Serializable result or an email. A listener can then pair the
 * reply with the id that was returned when the work was enqueued.
 */
package fi.pelmeza.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fi.pelmeza.service.processor.callback.AccountRestoreProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import java.io.Serializable;
import java.util.UUID;

public abstract class UpsiAbstractWorker extends Worker {
    /**
     * Input-data and extra keys are prefixed with this class's simple name, so every subclass
     * shares the same keys; for example REQUEST_ID is "UpsiAbstractWorker.REQUEST_ID".
     */
    public static String REQUEST_ID = UpsiAbstractWorker.class.getSimpleName() + ".REQUEST_ID";
    public static final String RESOURCE_TYPE_EXTRA = UpsiAbstractWorker.class.getSimpleName() + ".RESOURCE_TYPE_EXTRA";
    public static final String INPUT_LIMIT = UpsiAbstractWorker.class.getSimpleName() + ".INPUT_LIMIT";
    public static final String INPUT_PAGE = UpsiAbstractWorker.class.getSimpleName() + ".INPUT_PAGE";

    public static final String INPUT_ID = UpsiAbstractWorker.class.getSimpleName() + ".INPUT_ID";
    public static final String INPUT_GID = UpsiAbstractWorker.class.getSimpleName() + ".INPUT_GID";
    public static final String INPUT_DATA_SERIALIZABLE = UpsiAbstractWorker.class.getSimpleName() + "INPUT_DATA_SERIALIZABLE";

    public static String EXTRA_REQUEST_ID = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_REQUEST_ID";
    public static String EXTRA_RESULT_CODE = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_RESULT_CODE";
    public static String EXTRA_RESULT_SUCCESS = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_RESULT_SUCCESS";
    public static String EXTRA_RESULT_EMAIL = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_RESULT_EMAIL";
    public static String EXTRA_RESULT_DATA = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_RESULT_DATA";
    public static String EXTRA_INPUT_DATA = UpsiAbstractWorker.class.getSimpleName() + ".EXTRA_INPUT_DATA";
    public static int ERROR_CODE_INPUT_DATA_MISSING = -2;
    public static int RESULT_CODE_VALID_DATA_ON_CACHE = 200;

    public UpsiAbstractWorker(Context c, WorkerParameters wp) {
        super(c, wp);
    }

    /**
     * Sends the result code and request id, and also the result object under resultName when it is
     * non-null. The result must implement Serializable, or the cast throws ClassCastException.
     */
    private void broadcastWithData(String action, long reqId,
                                   final String resultName, int resultCode, final Object result) {

        Intent intent = new Intent(action);
        // Restricting the intent to this app's package keeps the broadcast from reaching receivers
        // in other apps.
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, reqId);
        if (result != null)
            intent.putExtra(resultName, (Serializable) result);
        getApplicationContext().sendBroadcast(intent);
    }

    protected static long newRequestId() {
        // For a version 4 UUID these 64 bits hold 62 random bits plus the fixed variant bits, so
        // the id can be negative.
        return UUID.randomUUID().getLeastSignificantBits();
    }

    private void broadcastEmail(String action, long reqId, String email, int resultCode) {
        Intent intent = new Intent(action);
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_RESULT_EMAIL, email);
        intent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, reqId);
        getApplicationContext().sendBroadcast(intent);

    }

    private void broadcastResult(String action, long reqId, int resultCode) {
        Intent intent = new Intent(action);
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, reqId);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Each factory captures action and reqId in a lambda, so the processor supplies only the
     * outcome, and the broadcast is built when it calls back.
     */
    protected ProcessorCallback createResultCallback(String action, long reqId) {
        return resultCode -> broadcastResult(action, reqId, resultCode);
    }

    protected ProcessorObjectCallback createObjectCallback(String action, long reqId, String resultName) {
        return (resultCode, result) -> broadcastWithData(action, reqId, resultName, resultCode, result);
    }

    protected AccountRestoreProcessorCallback createAccountRestoreCallback(String action, long reqId) {
        return (email, code) -> broadcastEmail(action, reqId, email, code);
    }



    /**
     * Sends a code-only broadcast at once, without going through a processor.
     */
    protected void reportResult(String action, long reqId, int resultCode) {
        createResultCallback(action, reqId).onResult(resultCode);
    }
}
