package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GcmClientApi;

import http.ResponseBody;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;

import rest.ApiResponse;

import app.prefs.UserSession;

/**
 * Basic interface for API communication
 */
public class NotificationRegisterProcessor {

    private Context context;
    private GcmClientApi notificationApi;
    private FirebaseAnalytics analytics;

    public NotificationRegisterProcessor(Context context) {
        this.context = context;
        this.notificationApi = ApiClientProvider.getDefaultRetrofit(context).create(GcmClientApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    private void reportHttpError(int code, ResponseBody response) {
        String scode = Integer.toString(code);
        String url = response.getRequest().getUrl().toString();

        Bundle bundle = new Bundle();
        bundle.putString("statuscode", scode);
        bundle.putString("resource", url);
        analytics.logEvent("httperror", bundle);
    }

    /**
     * Synchronous. The stored token is set only on success and cleared on any HTTP failure. An
     * exception leaves the stored token unchanged.
     */
    public void registerToken(String token) {

        ApiResponse<Void> response;
        UserSession session = UserSession.getInstance(context);

        try {
            Log.d(this.getClass().getName(), "Trying register notification token");
            response = notificationApi.registerGcmClient(token, session.getClientKey()).execute();

            if (response.isSuccessful()) {
                session.setNotificationToken(token);
                Log.i(getClass().getName(), "FCM Registration token set");
            } else {
                session.setNotificationToken(null);
                Log.w(getClass().getName(), "Failed to set FCM notification token " + response.getStatusCode());
            }

            // 204 is the only status not reported. Any other received status, including other 2xx
            // codes, is logged as an HTTP error.
            if (response.getStatusCode() != 204 && response.getStatusCode() > -1) {
                // Could add more detailed logging to Crashlytics
                this.reportHttpError(response.getStatusCode(),response.getErrorBody());
            }
        } catch (Exception e) {
            // Could add more detailed logging to Crashlytics
        }
    }
}
