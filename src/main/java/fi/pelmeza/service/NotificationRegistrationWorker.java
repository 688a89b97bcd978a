package fi.pelmeza.service;

import X.b_2;
import X.d_2;
import X.k_2;
import X.l_2;
import X.s_2;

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

/**
 * Extends Worker directly, so it does not broadcast a result or carry a request id.
 */
public class NotificationRegistrationWorker extends Worker {
    public static final String TOKEN = NotificationRegistrationWorker.class.getSimpleName() + ".TOKEN";

    public NotificationRegistrationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void createWorker(Context context, String token) {
        Data.Builder builder = new Data.Builder()
                .putString(TOKEN, token);
        b_2 constraints = new b_2.a_2()
                .b(k_2.CONNECTED)
                .a();
        l_2 request = new l_2.a_2(NotificationRegistrationWorker.class)
                .k(builder.build())
                .h(constraints)
                .a();
        // The fixed name puts every registration request under one unique name.
        s_2.e(context).a("notificationRegistration", d_2.KEEP, request).a();
    }

    @Override
    public ListenableWorker.Result doWork() {
        String token = getInputData().getString(TOKEN);

        // A null token is not sent. The stored token is cleared and the work still succeeds.
        if (token != null) {
            try {
                NotificationRegisterProcessor processor = new NotificationRegisterProcessor(getApplicationContext());
                processor.registerToken(token);
            } catch (IOException | URISyntaxException e) {
                Log.e(getClass().getName(), "Processor call failed", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                // After a failed registration the stored token is cleared, and the work ends as
                // failure.
                UserSession.getInstance(getApplicationContext()).setNotificationToken(null);
                return ListenableWorker.Result.failure();
            }
        } else {
            UserSession.getInstance(getApplicationContext()).setNotificationToken(null);
        }
        return ListenableWorker.Result.success();
    }
}
