/*
 * Runs account operations in the background through WorkManager and reports their outcomes to the
 * rest of the app as broadcast Intents. The static methods pack a request id, a resource-type code
 * and that operation's inputs into WorkManager Data. Each one enqueues a one-time request under a
 * unique work name with the KEEP policy and returns the request id at once. When WorkManager later
 * runs the worker, doWork reads the resource type and calls the matching AccountProcessor method.
 * It passes that method a callback bound to a REQUEST_* action and the same request id, so a
 * caller matches a result to its call by listening for that action and comparing the request id.
 */
package fi.pelmeza.service;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.DashFrameBody;
import fi.pelmeza.service.processor.AccountProcessor;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;

public class AccountWorker extends UpsiAbstractWorker {

    /**
     * Codes stored under RESOURCE_TYPE_EXTRA that select the branch in doWork. A missing code
     * reads as -1, and it or any unknown value falls to the default branch, which fails the work
     * without broadcasting anything.
     */
    public static final int RESOURCE_TYPE_CREATE_ACCOUNT = 1;
    public static final int RESOURCE_TYPE_ACCOUNT_RESTORE = 2;
    public static final int RESOURCE_TYPE_ACCOUNT_ACTIVATE = 3;
    public static final int RESOURCE_TYPE_SET_ACCOUNT_NAME = 4;
    public static final int RESOURCE_TYPE_SET_ACCOUNT_EMAIL = 5;
    public static final int RESOURCE_TYPE_GET_ACCOUNT_DATA = 6;

    public static final int RESOURCE_TYPE_DEFAULT_PIC_LIST = 7;
    public static final int RESOURCE_TYPE_SET_DEFAULT_PIC = 8;
    public static final int RESOURCE_TYPE_UPLOAD_PIC = 9;
    public static final int RESOURCE_TYPE_AUTHENTICATE_FACEBOOK = 10;
    public static final int RESOURCE_TYPE_UPDATE_FACEBOOK_DATA = 11;
    public static final int RESOURCE_TYPE_MERGE_FACEBOOK_USER = 12;
    public static final int RESOURCE_TYPE_FIREBASE_AUTH = 13;
    public static final int RESOURCE_TYPE_GET_FRAMES = 14;
    public static final int RESOURCE_TYPE_SET_FRAME = 15;

    /**
     * Result actions, one per operation, which receivers must filter on.
     * REQUEST_UPDATE_USER_PICTURE is used both for setting a default picture and for uploading
     * one, so a receiver can tell those two apart only by request id.
     */
    public static String REQUEST_CREATE_ACCOUNT = AccountWorker.class.getSimpleName() +".REQUEST_CREATE_ACCOUNT";
    public static String REQUEST_RESTORE_ACCOUNT = AccountWorker.class.getSimpleName() +".REQUEST_RESTORE_ACCOUNT";
    public static String REQUEST_ACTIVATE_ACCOUNT = AccountWorker.class.getSimpleName() +".REQUEST_ACTIVATE_ACCOUNT";
    public static String REQUEST_AUTHENTICATE_FB = AccountWorker.class.getSimpleName() +".REQUEST_AUTHENTICATE_FB";
    public static String REQUEST_UPDATE_FB_USER =  AccountWorker.class.getSimpleName() +".REQUEST_UPDATE_FACEBOOK_USER_DATA";
    public static String REQUEST_MERGE_FB_USER =  AccountWorker.class.getSimpleName() +".REQUEST_MERGE_FB_USER";
    public static String REQUEST_UPDATE_USER_PICTURE = AccountWorker.class.getSimpleName() +".REQUEST_UPDATE_USER_PICTURE";
    public static String REQUEST_UPDATE_DEFAULT_PICS = AccountWorker.class.getSimpleName() +".REQUEST_UPDATE_DEFAULT_PICS";
    public static String REQUEST_UPDATE_USER_NAME = AccountWorker.class.getSimpleName() +".REQUEST_UPDATE_USER_NAME";
    public static String REQUEST_UPDATE_USER_EMAIL = AccountWorker.class.getSimpleName() +".REQUEST_UPDATE_USER_EMAIL";
    public static String REQUEST_DOWNLOAD_USER_DATA = AccountWorker.class.getSimpleName() +".REQUEST_DOWNLOAD_USER_DATA";
    public static String REQUEST_FIREBASE_AUTH = AccountWorker.class.getSimpleName() +".REQUEST_FIREBASE_AUTH";
    public static String REQUEST_GET_FRAMES = AccountWorker.class.getSimpleName() +".REQUEST_GET_FRAMES";
    public static String REQUEST_SET_FRAME = AccountWorker.class.getSimpleName() +".REQUEST_SET_FRAME";


    /**
     * Extra keys placed on result intents. These are prefixed with the simple class name, while
     * the INPUT_* keys below use the fully qualified name, so always use the constants rather than
     * rebuilding the strings by hand.
     */
    public static String EXTRA_RESULT_FORWARD_ACTIVITY = AccountWorker.class.getSimpleName() + ".EXTRA_RESULT_FORWARD_ACTIVITY";
    public static String EXTRA_RESULT_FORWARD_LAYOUT_GID = AccountWorker.class.getSimpleName() + ".EXTRA_RESULT_FORWARD_LAYOUT_GID";
    public static String EXTRA_RESULT_INPUT_EMAIL =  AccountWorker.class.getSimpleName() + ".EXTRA_RESULT_INPUT_EMAIL";
    public static String EXTRA_USER_ID =  AccountWorker.class.getSimpleName() + ".EXTRA_USER_ID";
    public static String EXTRA_TOKEN =  AccountWorker.class.getSimpleName() + ".EXTRA_TOKEN";
    public static String EXTRA_USER_LIST =  AccountWorker.class.getSimpleName() + ".EXTRA_USER_LIST";

    // Generic user firstname
    public static final String INPUT_ACCOUNT_FIRSTNAME =  AccountWorker.class.getName() + ".ACCOUNT_FIRSTNAME";

    // Generic user lastname
    public static final String INPUT_ACCOUNT_LASTNAME =  AccountWorker.class.getName() + ".ACCOUNT_LASTNAME";

    // Generic user email
    public static final String INPUT_ACCOUNT_EMAIL = AccountWorker.class.getName() + ".ACCOUNT_EMAIL";

    // Default profile picture
    public static final String INPUT_ACCOUNT_DEFAULT_PIC = AccountWorker.class.getName() + ".ACCOUNT_DEFAULT_PIC";

    // Image upload uri
    public static final String INPUT_ACCOUNT_UPLOAD_PIC = AccountWorker.class.getName() + ".ACCOUNT_UPLOAD_PIC";

    // Facebook User id
    public static final String INPUT_ACCOUNT_FB_USERID = AccountWorker.class.getName() + ".ACCOUNT_FB_USERID";

    // Facebook token
    public static final String INPUT_ACCOUNT_FB_TOKEN = AccountWorker.class.getName() + ".ACCOUNT_FB_TOKEN";

    // Account activation token
    public static final String INPUT_ACCOUNT_TOKEN = AccountWorker.class.getName() + ".ACCOUNT_TOKEN";

    /**
     * Optional forwarding hints accepted by createAccount and setAccountName. They are written to
     * Data only when given, and doWork reads them back as -1 when absent.
     */
    public static final String INPUT_FORWARD_ACTIVITY = AccountWorker.class.getName() + ".INPUT_FORWARD_ACTIVITY";
    public static final String INPUT_FORWARD_GID =  AccountWorker.class.getName() + ".INPUT_FORWARD_GID";

    public AccountWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Sends the plain result broadcast. For both forwarding values -1 means "not given", matching
     * doWork's defaults. For example, createAccount with forwardActivity null and forwardGid 42
     * produces an intent with the layout gid 42 but no forward-activity extra, so receivers must
     * check hasExtra first. A genuine value of -1 cannot be sent, because it is dropped here.
     */
    private void broadcastResult(String action, long requestId, int forwardActivity, long layoutGid, int resultCode) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        if(forwardActivity != -1) intent.putExtra(EXTRA_RESULT_FORWARD_ACTIVITY, forwardActivity);
        if(layoutGid != -1) intent.putExtra(EXTRA_RESULT_FORWARD_LAYOUT_GID, layoutGid);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Result broadcast for the email change, echoing the submitted address so the receiver knows
     * which address the result belongs to. setPackage limits delivery to receivers in this app's
     * own package.
     */
    private void broadcastEmailResult(String action, long requestId, String email, int resultCode) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_RESULT_INPUT_EMAIL, email);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Result broadcast for Facebook data updates, echoing the user id and token that the request
     * used. userList is added only when it is non-null, and it is cast to Serializable, so the
     * object the processor hands back must be Serializable or the cast throws inside the callback.
     */
    private void broadcastUserDataResult(String action, long requestId, String userId, String token, int resultCode, Object userList) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        if(userList != null) intent.putExtra(EXTRA_USER_LIST, (Serializable)userList);
        intent.setPackage(getApplicationContext().getPackageName());

        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Adapts broadcastResult to a ProcessorCallback. The action, id and forwarding values are
     * captured when the callback is built, so the processor supplies only the result code.
     */
    private ProcessorCallback makeResultCallback(final String action, final long requestId, final int forwardActivity, final long layoutGid) {
        return resultCode -> broadcastResult(action, requestId, forwardActivity, layoutGid, resultCode);
    }

    /**
     * Same adaptation for the email broadcast; the address is captured here so the processor does
     * not need to pass it back.
     */
    private ProcessorCallback makeEmailCallback(final String action, final long requestId, final String email) {
        return resultCode -> broadcastEmailResult(action, requestId, email, resultCode);
    }

    /**
     * Object-carrying variant: the processor supplies the result code and the user list, and the
     * captured user id and token are added alongside them.
     */
    private ProcessorObjectCallback makeUserDataCallback(final String action, final long requestId, final String userId, final String token) {
        return (resultCode, userList) -> broadcastUserDataResult(action, requestId, userId, token, resultCode, userList);
    }


    /**
     * Enqueues account activation and returns the id its result will carry. The work name embeds
     * the token, so a repeat call with the same token while the first is pending or running is
     * dropped by KEEP, and the repeat's id never receives a broadcast. A different token gets its
     * own work.
     */
    public static long activateAccount(Context context, String token) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ACCOUNT_ACTIVATE);

        data.putString(INPUT_ACCOUNT_TOKEN, token);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "activate-account-" + token;

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues Facebook sign-in. Because the work is named per Facebook user id, repeat calls for
     * the same user collapse under KEEP while calls for different users can queue side by side.
     */
    public static long authenticateFacebook(Context context, String userId, String token) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_AUTHENTICATE_FACEBOOK);

        data.putString(INPUT_ACCOUNT_FB_USERID, userId);
        data.putString(INPUT_ACCOUNT_FB_TOKEN, token);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "authenticate-facebook-" + userId;

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues account creation. The work name is fixed, so only one creation can be pending at a
     * time; a call made while one is queued or running is ignored by KEEP, and its request id gets
     * no result.
     */
    public static long createAccount(Context context, String firstName, String lastName, Integer forwardActivity, Long forwardGid) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_CREATE_ACCOUNT);

        data.putString(INPUT_ACCOUNT_FIRSTNAME, firstName);
        data.putString(INPUT_ACCOUNT_LASTNAME, lastName);

        // The boxed parameters let null mean "absent". In that case nothing is stored, and
        // doWork's -1 defaults then keep the matching extras off the result broadcast.
        if(forwardActivity != null) data.putInt(INPUT_FORWARD_ACTIVITY, forwardActivity);
        if(forwardGid != null) data.putLong(INPUT_FORWARD_GID, forwardGid);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "create-account";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a download of the account data. Like the other fixed-name requests, an overlapping
     * call collapses into the one already queued.
     */
    public static long getAccountData(Context context) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_ACCOUNT_DATA);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "get-account-data";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a fetch of the default picture list, which waits until a network connection exists.
     */
    public static long getDefaultPicturesList(Context context) {
        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_DEFAULT_PIC_LIST);

        // Only this request and getFirebaseAuth set a CONNECTED network constraint; every other
        // request here is eligible to run without a connection.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setConstraints(constraints)
                .setInputData(data.build())
                .build();

        String workerName = "get-default-pictures";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues the Firebase sign-in step, held until the device has a connected network.
     */
    public static long getFirebaseAuth(Context context) {
        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_FIREBASE_AUTH);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .setConstraints(constraints)
                .build();

        String workerName = "firebase-auth";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a fetch of profile frames. In doWork this is the only operation answered through
     * the object callback built with the EXTRA_RESULT_DATA key.
     */
    public static long getFrames(Context context) {
        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FRAMES);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "get-frames";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a merge of the Facebook user, named per Facebook user id in the same way as
     * authenticateFacebook.
     */
    public static long mergeFacebook(Context context, String userId, String token) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_MERGE_FACEBOOK_USER);

        data.putString(INPUT_ACCOUNT_FB_USERID, userId);
        data.putString(INPUT_ACCOUNT_FB_TOKEN, token);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "merge-facebook-" + userId;

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues an account-restore request for the given email. Because the name is fixed, a second
     * restore made while one is pending is dropped even if the address differs.
     */
    public static long restoreAccount(Context context, String email) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ACCOUNT_RESTORE);

        data.putString(INPUT_ACCOUNT_EMAIL, email);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "restore-account";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues an email change. In doWork the address goes both to the processor and into the
     * callback, so the broadcast can echo it.
     */
    public static long setAccountEmail(Context context, String email) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_ACCOUNT_EMAIL);

        data.putString(INPUT_ACCOUNT_EMAIL, email);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "set-account-email";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a name change. It takes the same inputs and optional forwarding hints as
     * createAccount, but doWork sends it to setAccountData with no email.
     */
    public static long setAccountName(Context context, String firstName, String lastName, Integer forwardActivity, Long forwardGid) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_ACCOUNT_NAME);

        data.putString(INPUT_ACCOUNT_FIRSTNAME, firstName);
        data.putString(INPUT_ACCOUNT_LASTNAME, lastName);

        if(forwardActivity != null) data.putInt(INPUT_FORWARD_ACTIVITY, forwardActivity);
        if(forwardGid != null) data.putLong(INPUT_FORWARD_GID, forwardGid);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "set-account-name";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a switch to one of the default profile pictures, identified by the string the
     * caller passes.
     */
    public static long setDefaultPicture(Context context, String defaultPic) {
        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_DEFAULT_PIC);

        data.putString(INPUT_ACCOUNT_DEFAULT_PIC, defaultPic);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "set-default-picture";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a profile-frame update. The body travels as a JSON string because Data holds only
     * primitives, strings and arrays of them; doWork rebuilds the DashFrameBody from it.
     * WorkManager caps the serialized size of Data, so the JSON must fit within that limit.
     */
    public static long setFrame(Context context, DashFrameBody frameBody) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_FRAME);
        data.putString(INPUT_DATA_SERIALIZABLE, frameBody.serializeToJson());

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "set-frame";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a refresh of the stored Facebook data. Its result broadcast echoes the user id and
     * token and may carry a user list.
     */
    public static long updateFacebookData(Context context, String userId, String token) {

        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_UPDATE_FACEBOOK_DATA);

        data.putString(INPUT_ACCOUNT_FB_USERID, userId);
        data.putString(INPUT_ACCOUNT_FB_TOKEN, token);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "update-facebook-" + userId;

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    /**
     * Enqueues a profile picture upload. Only the URI's string form is stored, so the file must
     * still be reachable at that location when the work runs. The fixed name also means a second
     * upload made while one is pending is dropped.
     */
    public static long uploadProfilePicture(Context context, Uri pictureUri) {
        long requestId = newRequestId();

        Data.Builder data = new Data.Builder();
        data.putLong(REQUEST_ID, requestId);
        data.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_UPLOAD_PIC);

        data.putString(INPUT_ACCOUNT_UPLOAD_PIC, pictureUri.toString());

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AccountWorker.class)
                .setInputData(data.build())
                .build();

        String workerName = "upload-picture";

        WorkManager
                .getInstance(context)
                .beginUniqueWork(workerName, ExistingWorkPolicy.KEEP, request)
                .enqueue();

        return requestId;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Reads up front every input the switch may need. Keys that a given operation did not set
        // come back as null or as the -1 defaults, and only the cases that need them read them.
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1);
        String firstname = getInputData().getString(INPUT_ACCOUNT_FIRSTNAME);
        String lastname = getInputData().getString(INPUT_ACCOUNT_LASTNAME);
        String userId = getInputData().getString(INPUT_ACCOUNT_FB_USERID);
        String facebookToken = getInputData().getString(INPUT_ACCOUNT_FB_TOKEN);
        int forwardActivity = getInputData().getInt(INPUT_FORWARD_ACTIVITY, -1);
        long layoutGid = getInputData().getLong(INPUT_FORWARD_GID, -1);


        // Each operation branch has the same shape: a new AccountProcessor on the application
        // context, then one call with a callback. On IOException or URISyntaxException the branch
        // records to Crashlytics, logs, and returns Result.failure. That failure path sends no
        // broadcast, so a listener waiting on the request id hears nothing, and WorkManager does
        // not rerun work that returned failure.
        switch (resourceType) {

            case RESOURCE_TYPE_CREATE_ACCOUNT:

                try {
                    new AccountProcessor(getApplicationContext())
                            .createAccount(
                                    firstname,
                                    lastname,
                                    makeResultCallback(REQUEST_CREATE_ACCOUNT, requestId, forwardActivity, layoutGid));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_ACCOUNT_RESTORE:

                // The email is read inside this case because only restore and email change use it.
                // The restore callback comes from the superclass helper rather than from a
                // broadcast helper in this class.
                String emailAddress = getInputData().getString(INPUT_ACCOUNT_EMAIL);
                try {
                    new AccountProcessor(getApplicationContext())
                            .sendAccountRestore(
                                    emailAddress,
                                    createAccountRestoreCallback(REQUEST_RESTORE_ACCOUNT, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_ACCOUNT_ACTIVATE:
                // This is the same token that named the unique work, so the work that runs here is
                // the one enqueued for this token.
                String token = getInputData().getString(INPUT_ACCOUNT_TOKEN);

                try {
                    new AccountProcessor(getApplicationContext())
                            .activateAccount(
                                    token,
                                    createResultCallback(REQUEST_ACTIVATE_ACCOUNT, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // Passes null for the email, so only the name fields reach setAccountData; the
            // forwarding hints still ride on the broadcast.
            case RESOURCE_TYPE_SET_ACCOUNT_NAME:
                try {
                    new AccountProcessor(getApplicationContext())
                            .setAccountData(
                                    firstname,
                                    lastname,
                                    null,
                                    makeResultCallback(REQUEST_UPDATE_USER_NAME, requestId, forwardActivity, layoutGid));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_SET_ACCOUNT_EMAIL:
                // Mirror of the name case: null names, the email, and a callback that echoes that
                // email back.
                String accountEmail = getInputData().getString(INPUT_ACCOUNT_EMAIL);

                try {
                    new AccountProcessor(getApplicationContext())
                            .setAccountData(
                                    null,
                                    null,
                                    accountEmail,
                                    makeEmailCallback(REQUEST_UPDATE_USER_EMAIL, requestId, accountEmail));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // The account-data download reports only through the superclass result callback and
            // carries no forwarding hints.
            case RESOURCE_TYPE_GET_ACCOUNT_DATA:
                try {
                    new AccountProcessor(getApplicationContext())
                            .fetchAccountData(createResultCallback(REQUEST_DOWNLOAD_USER_DATA, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // Runs only once the network constraint set by getFirebaseAuth is met.
            case RESOURCE_TYPE_FIREBASE_AUTH:
                try {
                    new AccountProcessor(getApplicationContext())
                            .signInFirebase(createResultCallback(REQUEST_FIREBASE_AUTH, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // Runs only once the network constraint set by getDefaultPicturesList is met.
            case RESOURCE_TYPE_DEFAULT_PIC_LIST:
                try {
                    new AccountProcessor(getApplicationContext())
                            .fetchDefaultImageLists(createResultCallback(REQUEST_UPDATE_DEFAULT_PICS, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_SET_DEFAULT_PIC:
                // The result shares the REQUEST_UPDATE_USER_PICTURE action with the upload case
                // below.
                String defaultPicName = getInputData().getString(INPUT_ACCOUNT_DEFAULT_PIC);
                try {
                    new AccountProcessor(getApplicationContext())
                            .setDefaultProfileImage(defaultPicName, createResultCallback(REQUEST_UPDATE_USER_PICTURE, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_UPLOAD_PIC:
                String uploadPicUriStr = getInputData().getString(INPUT_ACCOUNT_UPLOAD_PIC);
                // Rebuilds the URI from the string that uploadProfilePicture stored.
                Uri picUri = Uri.parse(uploadPicUriStr);

                if (picUri == null) {
                    reportResult(REQUEST_UPDATE_USER_PICTURE, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return Result.failure();
                }

                try {
                    // Uses the URI's path component as a local file path, so the stored URI must
                    // name a file that can be read at that path.
                    File imgFile = new File(picUri.getPath());

                    // The okhttp body refers to the file instead of copying it, so the file is
                    // read only when the processor writes the body; a missing or unreadable file
                    // shows up during the upload, not here. The body is always labelled
                    // image/jpeg.
                    RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), imgFile);

                    new AccountProcessor(getApplicationContext())
                            .setDefaultPicture(requestFile, createResultCallback(REQUEST_UPDATE_USER_PICTURE, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // userId and facebookToken are the values read up front, as stored by
            // authenticateFacebook.
            case RESOURCE_TYPE_AUTHENTICATE_FACEBOOK:
                try {
                    new AccountProcessor(getApplicationContext())
                            .authenticateFacebook(userId, facebookToken, createResultCallback(REQUEST_AUTHENTICATE_FB, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }

                break;

            // The same user id and token go to the processor and into the callback, so the
            // broadcast can echo them.
            case RESOURCE_TYPE_UPDATE_FACEBOOK_DATA:
                try {
                    new AccountProcessor(getApplicationContext())
                            .setFacebookData(userId, facebookToken, makeUserDataCallback(REQUEST_UPDATE_FB_USER, requestId, userId, facebookToken));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }

                break;

            // Uses the user id and token stored by mergeFacebook, with a plain result callback.
            case RESOURCE_TYPE_MERGE_FACEBOOK_USER:

                try {
                    new AccountProcessor(getApplicationContext())
                            .mergeFacebookAccount(userId, facebookToken, createResultCallback(REQUEST_MERGE_FB_USER, requestId));
                } catch (IOException | URISyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;

            // The only branch using the object callback; it is built with EXTRA_RESULT_DATA as its
            // key.
            case RESOURCE_TYPE_GET_FRAMES:

                try {
                    new AccountProcessor(getApplicationContext())
                            .getProfileFrames(createObjectCallback(REQUEST_GET_FRAMES, requestId, EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return Result.failure();
                }
                break;

            case RESOURCE_TYPE_SET_FRAME:

                String serializedFrameBody = getInputData().getString(INPUT_DATA_SERIALIZABLE);

                // Turns the JSON written by setFrame back into a DashFrameBody. This runs outside
                // the try, so the catch below covers only the processor call.
                DashFrameBody frameBody = new DashFrameBody(serializedFrameBody);

                try {
                    new AccountProcessor(getApplicationContext())
                            .setProfileFrame(
                                    frameBody,
                                    createResultCallback(REQUEST_SET_FRAME, requestId)
                            );
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return Result.failure();
                }

                break;

            // A missing or unknown resource type, read as -1, fails the work without any
            // broadcast.
            default:
                return Result.failure();

        }

        // Success means only that the processor call returned without throwing. The operation's
        // own outcome reaches listeners through the callback's result code.
        return Result.success();
    }
}
