/*
 * Sends a push token to the server in the background. createWorker queues the token under one
 * fixed unique name with REPLACE and a connected-network constraint, so a newer token cancels any
 * unfinished registration of an older one. doWork passes the token to a
 * NotificationRegisterProcessor. It clears the stored token in UserSession when the token is
 * missing or the call fails.
 */
package fi.pelmeza.service;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.prefs.UserSession;

import fi.pelmeza.service.processor.NotificationRegisterProcessor;

import java.io.IOException;
import java.net.URISyntaxException;

public class NotificationRegistrationWorker extends Worker {
    public static final String TOKEN = NotificationRegistrationWorker.class.getSimpleName() + ".TOKEN";

    public NotificationRegistrationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void createWorker(Context context, String token) {
        Data.Builder builder = new Data.Builder()
                .putString(TOKEN, token);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationRegistrationWorker.class)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context).beginUniqueWork("notificationRegistration", ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A null token is not treated as an error: the stored token is cleared and the work still
        // succeeds.
        String token = getInputData().getString(TOKEN);

        if (token != null) {
            try {
                NotificationRegisterProcessor processor = new NotificationRegisterProcessor(getApplicationContext());
                processor.registerToken(token);
            } catch (IOException | URISyntaxException e) {
                Log.e(getClass().getName(), "Processor call failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                UserSession.getInstance(getApplicationContext()).setNotificationToken(null);
                return ListenableWorker.Result.failure();
            }
        } else {
            UserSession.getInstance(getApplicationContext()).setNotificationToken(null);
        }
        return ListenableWorker.Result.success();
    }
}
