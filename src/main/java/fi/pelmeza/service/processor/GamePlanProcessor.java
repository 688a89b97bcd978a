/*
 * Wraps the game-plan REST endpoints for the app. Each public method makes one synchronous
 * Retrofit call on the caller's thread, turns the HTTP status into a callback result, and logs
 * unexpected statuses to Firebase Analytics. Invite, edit, delete and report calls go through the
 * default Retrofit client. Create and fetch go through the session client. Callbacks always
 * receive the status code; an exception inside a method becomes code -1.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GamePlanApi;
import api.GamePlanInviteApi;

import app.common.DateUtils;


import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.AddGamePlanBody;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.dash.EditGamePlanBody;
import fi.pelmeza.data.pojo.GamePlan;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.URISyntaxException;

public class GamePlanProcessor {
    /**
     * Despite its name, this field holds the invite API created from the default Retrofit client,
     * and it serves every call except create and fetch.
     */
    private GamePlanInviteApi gamePlanApi;
    /**
     * Created from the session Retrofit client and used only by createGamePlan and getGamePlan,
     * whose bodies are DashGamePlanModel.
     */
    private GamePlanApi dashApi;
    private FirebaseAnalytics analytics;
    private Context context;

    /**
     * Builds both API proxies once per processor. The cast assumes the application context is an
     * UpsiApplication; otherwise a ClassCastException is thrown, just as setup errors from
     * ApiClientProvider propagate as IOException or URISyntaxException.
     */
    public GamePlanProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        Retrofit defaultRetrofit =
                ApiClientProvider.getDefaultRetrofit(this.context);
        Retrofit sessionRetrofit =
                ApiClientProvider.getSessionRetrofit(this.context);
        gamePlanApi = (GamePlanInviteApi) defaultRetrofit.create(GamePlanInviteApi.class);
        dashApi = (GamePlanApi) sessionRetrofit.create(GamePlanApi.class);
        analytics = ((UpsiApplication)context.getApplicationContext()).getAnalytics();
    }

    /**
     * Sends an "httperror" event with the status as text and the full request URL taken from the
     * raw OkHttp response, for example statuscode "500" plus the endpoint URL.
     */
    private void reportHttpError(int statusCode, okhttp3.Response res) {
        String code = Integer.toString(statusCode);
        String resource = res.request().url().toString();
        Bundle bundle = new Bundle();
        bundle.putString("statuscode",code);
        bundle.putString("resource",resource);
        analytics.logEvent("httperror",bundle);
    }

    /**
     * execute() blocks until the server replies, so callers must invoke this off the UI thread and
     * expect the callback on that same worker thread.
     */
    public void acceptInvite(final Integer gamePlanId,
                             final ProcessorObjectCallback callback) {
        try {
            Response res =
                    gamePlanApi.acceptInvite(gamePlanId).execute();
            SimpleGameInvite invite = null;
            if(res.code()==200) {
                invite = (SimpleGameInvite) res.body();
            } else if (res.code()>-1 && res.code()!=412) {
                reportHttpError(res.code(),res.raw());
            }
            // The invite is null for every status except 200, so callers should check the code
            // before using the object.
            callback.onResultObject(res.code(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to accepted GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    public void changeInviteStrategy(final int gamePlanId,
                                     final String strategy,
                                     final ProcessorObjectCallback callback) {
        try {

            Response res =
                    gamePlanApi.changeInviteStrategy(gamePlanId, strategy).execute();
            // Starts as an empty GamePlan, so a non-200 reply gives the callback an empty object
            // instead of null. After an exception it still gets null.
            GamePlan plan = new GamePlan();
            if(res.code()==200) {
                plan = (GamePlan) res.body();
                // Dates are normalized before the plan is handed to the callback, so callers only
                // ever see normalized values on success.
                plan = DateUtils.normalizeGamePlanDates(plan);
            } else if (res.code()>-1) {
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),plan);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to change invite strategy", e);
            callback.onResultObject(-1,null);
        }
    }

    /**
     * Uses the session client. On 200 the callback receives the created DashGamePlanModel; on any
     * other status it receives null and the status is logged.
     */
    public void createGamePlan(final AddGamePlanBody gamePlanData,
                               final ProcessorObjectCallback callback) {
        try{
            StringBuilder blder = new StringBuilder();
            blder.append("Trying to create GamePlan with date: ")
                    .append(gamePlanData.getTime()).append(" layoutGId: ")
                    .append(gamePlanData.getLayout_id()).append(" strategy: ")
                    .append(gamePlanData.getInvite_strategy());
            Response res =
                    dashApi.addGamePlan(gamePlanData).execute();
            DashGamePlanModel model = null;
            if(res.code()==200) {
                model = (DashGamePlanModel) res.body();
            } else if (res.code()>-1){
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),model);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to create GamePlan", e);
            callback.onResultObject(-1,null);
        }
    }

    public void declineInvite(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try{
            Response res =
                    gamePlanApi.declineInvite(gamePlanId).execute();
            // Same contract as acceptInvite: null unless 200, and 412 is exempt from analytics
            // logging.
            SimpleGameInvite invite = null;
            if(res.code()==200) {
                invite = (SimpleGameInvite) res.body();
            } else if (res.code()>-1 && res.code()!=412){
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to decline GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    public void deleteGamePlan(final Integer gamePlanId,
                                 final ProcessorCallback callback) {
        try {
            Response res =
                    gamePlanApi.deleteGamePlan(gamePlanId).execute();
            // Success here is 204 No Content, so no body is read; even a 200 reply would be logged
            // as an error.
            if(res.code()!=204 && res.code()>-1) {
                reportHttpError(res.code(),res.raw());
            }
            callback.onResult(res.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to delete GamePlan", e);
            callback.onResult(-1);
        }
    }

    public void editGamePlan(final EditGamePlanBody gamePlanData,
                             final ProcessorObjectCallback callback) {
        try {
            // The edit body is unpacked into separate arguments for the invite API's
            // changeGamePlan endpoint.
            Response res =
                    gamePlanApi.changeGamePlan(gamePlanData.getPlan_id(),
                            gamePlanData.getDate(), gamePlanData.getLayout_id(), gamePlanData.getName()
                            ,gamePlanData.getInvitees()
                            ).execute();
            // As in changeInviteStrategy, a non-200 reply yields an empty GamePlan rather than
            // null.
            GamePlan plan = new GamePlan();
            if(res.code()==200) {
                plan = (GamePlan) res.body();
                plan = DateUtils.normalizeGamePlanDates(plan);
            } else if (res.code()>-1) {
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),plan);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to edit GamePlan", e);
            callback.onResultObject(-1,null);
        }
    }

    /**
     * Fetches through the session client. On 200 the callback receives the DashGamePlanModel body;
     * otherwise it receives null with the status.
     */
    public void getGamePlan(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try {
            Response res =
                    dashApi.getGamePlan(gamePlanId).execute();
            DashGamePlanModel model = null;
            if(res.code()==200) {
                model = (DashGamePlanModel) res.body();
            } else if (res.code()>-1){
                StringBuilder blder = new StringBuilder();
                blder.append("GamePlan fetching failed, code: ")
                        .append(res.code());
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),model);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get GamePlan", e);
            callback.onResultObject(-1,null);
        }

    }

    public void pendingInvite(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try{
            Response res =
                    gamePlanApi.getPendingInvite(gamePlanId).execute();
            // Follows the accept and decline pattern: 412 is passed to the callback unlogged, and
            // the invite stays null unless the status is 200.
            SimpleGameInvite invite = null;
            if(res.code()==200) {
                invite = (SimpleGameInvite) res.body();
            } else if (res.code()>-1 && res.code()!=412){
                reportHttpError(res.code(),res.raw());
            }
            callback.onResultObject(res.code(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to pending GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    /**
     * Only the status code is returned; the response body, if any, is ignored.
     */
    public void reportGamePlan(final Integer gameplanId,
                               final String reasonId,
                               final String message,
                               final ProcessorCallback callback) {
        try{
            Response res =
                    gamePlanApi.reportGamePlan(gameplanId,reasonId,message).execute();
            // Unlike deleteGamePlan, success here means 200, so a 204 reply would be logged as an
            // error.
            if(res.code()!=200 && res.code()>-1) {
                reportHttpError(res.code(),res.raw());
            }
            callback.onResult(res.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to report gamePlan", e);
            callback.onResult(-1);
        }
    }

}
