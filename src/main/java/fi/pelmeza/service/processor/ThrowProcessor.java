/*
 * Posts, lists and deletes throws through a session-bound ThrowApi. Each method blocks on
 * execute(), logs unexpected statuses as an "httperror" analytics event and reports the HTTP
 * status to its callback. When an exception is thrown, it is recorded with Crashlytics and
 * reported as -2, not -1.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.ThrowApi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.ThrowBody;
import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.pojo.ThrowList;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ThrowProcessor {

    private ThrowApi api;
    private FirebaseAnalytics analytics;
    private Context context;

    public ThrowProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.api = ApiClientProvider.getSessionRetrofit(context)
                .create(ThrowApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    private void logHttpError(int status_code, okhttp3.Response responseError) {
        String httpStatus = Integer.toString(status_code);
        String httpResource = responseError.request().url().toString();

        Bundle logBundle = new Bundle();
        logBundle.putString("statuscode", httpStatus);
        logBundle.putString("resource", httpResource);

        analytics.logEvent("httperror", logBundle);
    }

    /**
     * Success is 200. The returned ThrowModel is not kept; only the status reaches the callback.
     */
    public void addThrow(ThrowBody throwData, ProcessorCallback processorCallback) {
        try {
            Response<ThrowModel> response = api.postThrow(throwData).execute();

            if (response.code() != 200 && response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get throws", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-2);
        }
    }

    /**
     * page and limit are sent as an Integer map. On 200 the response headers are attached to the
     * ThrowList before it is passed on; otherwise the callback gets the status with null.
     */
    public void fetchThrows(int limit, int page, ProcessorObjectCallback processorCallback) {
        try {
            Map<String, Integer> options = new HashMap<String, Integer>();
            options.put("page", page);
            options.put("limit", limit);
            Response<ThrowList> response = api.getThrows(options).execute();

            ThrowList throwList = null;
            if(response.code() == 200 && response.body() != null) {
                throwList = response.body();
                throwList.setHeaders(response.headers());
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResultObject(response.code(), throwList);
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get throws", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResultObject(-2, null);
        }
    }

    public void removeThrow(int throwId, ProcessorCallback processorCallback) {
        try {
            // An id of -1 is rejected before any request: the callback gets -2 and no network call
            // is made.
            if(throwId == -1) {
                processorCallback.onResult(-2);
                return;
            }

            Map<String, Integer> options = new HashMap<String, Integer>();
            options.put("id", throwId);
            Response<Void> response = api.deleteThrows(options).execute();

            // 204 means the throw was deleted. No local data changes in either case; the status is
            // simply passed on.
            if(response.code() == 204) {
                new StringBuilder().append("Remove throw id: ").append(throwId).append(" complete");
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to remove throw", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-2);
        }
    }

}
