/*
 * Fetches the signed-in session's current game and stores it locally. On 200 the game is saved, on
 * 404 the full game list is fetched instead, and any other status is logged as an analytics error.
 * The callback gets the status, or -1 on an exception.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GameApi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import retrofit2.Response;
import retrofit2.Retrofit;

import app.course.GameSyncRepository;

import java.io.IOException;
import java.net.URISyntaxException;

public class GetCurrentGameProcessor {

    private Context context;
    private GameApi gameApi;
    private FirebaseAnalytics analytics;
    public GetCurrentGameProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        Retrofit retrofit = ApiClientProvider.getSessionRetrofit(this.context);

        gameApi = retrofit.create(GameApi.class);
        analytics = ((UpsiApplication) this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Builds the same "httperror" event as GameProcessor, using the status and the full request
     * URL.
     */
    private void logHttpError(int statusCode, okhttp3.Response rawResponse) {
        String code = Integer.toString(statusCode);
        String resource = rawResponse.request().url().toString();
        Bundle params = new Bundle();
        params.putString("statuscode", code);
        params.putString("resource", resource);
        analytics.logEvent("httperror", params);
    }

    public void getCurrentGame(ProcessorCallback callback) {
        try {
            Response<GameModel> response = gameApi.getCurrentGame().execute();

            // The repository is created before the status is checked because the 200 and 404
            // branches both use it.
            GameSyncRepository gameRepository = new GameSyncRepository(this.context);

            if(response.code() == 200 && response.body() != null) {
                gameRepository.saveGame(response.body());
            } else if(response.code() == 404) {
                gameRepository.fetchFullGames();
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get current game", e);
            // Only logged locally. Nothing is sent to Crashlytics.
            callback.onResult(-1);
        }
    }
}
