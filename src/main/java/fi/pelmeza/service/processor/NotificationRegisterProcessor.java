/*
 * Registers the device's push notification token with the server through GcmClientApi and keeps
 * UserSession in step with the result. registerToken blocks on execute() and returns nothing, so
 * the outcome shows only in the token stored in the session, the logs and analytics.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GcmClientApi;


import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;

import retrofit2.Response;

import app.prefs.UserSession;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Basic interface for API communication
 */
public class NotificationRegisterProcessor {

    private Context context;
    private GcmClientApi notificationApi;
    private FirebaseAnalytics analytics;

    public NotificationRegisterProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.notificationApi = ApiClientProvider.getDefaultRetrofit(context).create(GcmClientApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    private void reportHttpError(int code, okhttp3.Response response) {
        String scode = Integer.toString(code);
        String url = response.request().url().toString();

        Bundle bundle = new Bundle();
        bundle.putString("statuscode", scode);
        bundle.putString("resource", url);
        analytics.logEvent("httperror", bundle);
    }

    public void registerToken(String token) {

        Response<Void> response;
        // Taken outside the try, so a failure while getting the session reaches the caller.
        UserSession session = UserSession.getInstance(context);

        try {
            Log.d(this.getClass().getName(), "Trying register notification token");
            response = notificationApi.registerGcmClient(token, session.getClientKey()).execute();

            // Any 2xx status stores the token and any other status clears it, so the session holds
            // a token only after the server accepted it. A thrown exception skips both branches
            // and leaves the previous value.
            if (response.isSuccessful()) {
                session.setNotificationToken(token);
                Log.i(getClass().getName(), "FCM Registration token set");
            } else {
                session.setNotificationToken(null);
                Log.w(getClass().getName(), "Failed to set FCM notification token " + response.code());
            }

            // Every reply except 204 is reported as httperror, including successful ones such as
            // 200.
            if (response.code() != 204 && response.code() > -1) {
                // Could add more detailed logging to Crashlytics
                this.reportHttpError(response.code(),response.raw());
            }
        } catch (Exception e) {
            // Could add more detailed logging to Crashlytics
            Log.e(getClass().getName(), "Failed to register notification token", e);
        }
    }
}
