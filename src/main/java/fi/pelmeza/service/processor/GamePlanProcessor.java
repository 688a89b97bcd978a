package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GamePlanApi;
import api.GamePlanInviteApi;

import app.common.DateUtils;

import S5.F_2;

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

import j6.s_2;
import j6.t_2;

/**
 * Holds no state besides the two API clients, the analytics handle and the context set in the
 * constructor. Each public method reports its outcome through the callback passed to it.
 */
public class GamePlanProcessor {
    /**
     * The field names are swapped against their types: gamePlanApi holds the GamePlanInviteApi
     * client and dashApi holds GamePlanApi.
     */
    private GamePlanInviteApi gamePlanApi;
    private GamePlanApi dashApi;
    private FirebaseAnalytics analytics;
    private Context context;

    public GamePlanProcessor(Context context) {
        this.context = context;
        t_2 defaultRetrofit =
                ApiClientProvider.getDefaultRetrofit(this.context);
        t_2 sessionRetrofit =
                ApiClientProvider.getSessionRetrofit(this.context);
        gamePlanApi = (GamePlanInviteApi) defaultRetrofit.b(GamePlanInviteApi.class);
        dashApi = (GamePlanApi) sessionRetrofit.b(GamePlanApi.class);
        // The application context must be an UpsiApplication, or this cast throws
        // ClassCastException and the processor is never built.
        analytics = ((UpsiApplication)context.getApplicationContext()).getAnalytics();
    }

    /**
     * The status is sent as a string, so 404 is logged as "404" under "statuscode".
     */
    private void reportHttpError(int statusCode, F_2 res) {
        String code = Integer.toString(statusCode);
        String resource = res.G().i().toString();
        Bundle bundle = new Bundle();
        bundle.putString("statuscode",code);
        bundle.putString("resource",resource);
        analytics.logEvent("httperror",bundle);
    }

    /**
     * The invite methods return null on any non-200 code and null with -1 on an exception. Callers
     * must branch on the code, not on the object.
     */
    public void acceptInvite(final Integer gamePlanId,
                             final ProcessorObjectCallback callback) {
        try {
            s_2 res =
                    gamePlanApi.acceptInvite(gamePlanId).a();
            SimpleGameInvite invite = null;
            if(res.b()==200) {
                invite = (SimpleGameInvite) res.a();
            } else if (res.b()>-1 && res.b()!=412) {
                reportHttpError(res.b(),res.h());
            }
            // If the callback itself throws, the catch below calls it a second time with -1.
            callback.onResultObject(res.b(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to accepted GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    public void changeInviteStrategy(final int gamePlanId,
                                     final String strategy,
                                     final ProcessorObjectCallback callback) {
        try {

            s_2 res =
                    gamePlanApi.changeInviteStrategy(gamePlanId, strategy).a();
            // Unlike the other methods, a non-200 reply hands the callback an empty GamePlan, not
            // null. Only an exception yields null.
            GamePlan plan = new GamePlan();
            if(res.b()==200) {
                plan = (GamePlan) res.a();
                // Normalization runs only on a 200 reply, never on the empty fallback object.
                plan = DateUtils.normalizeGamePlanDates(plan);
            } else if (res.b()>-1) {
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),plan);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to change invite strategy", e);
            callback.onResultObject(-1,null);
        }
    }

    public void createGamePlan(final AddGamePlanBody gamePlanData,
                               final ProcessorObjectCallback callback) {
        try{
            StringBuilder blder = new StringBuilder();
            blder.append("Trying to create GamePlan with date: ")
                    .append(gamePlanData.getTime()).append(" layoutGId: ")
                    .append(gamePlanData.getLayout_id()).append(" strategy: ")
                    .append(gamePlanData.getInvite_strategy());
            s_2 res =
                    dashApi.addGamePlan(gamePlanData).a();
            DashGamePlanModel model = null;
            if(res.b()==200) {
                model = (DashGamePlanModel) res.a();
            } else if (res.b()>-1){
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),model);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to create GamePlan", e);
            callback.onResultObject(-1,null);
        }
    }

    public void declineInvite(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try{
            s_2 res =
                    gamePlanApi.declineInvite(gamePlanId).a();
            SimpleGameInvite invite = null;
            if(res.b()==200) {
                invite = (SimpleGameInvite) res.a();
            } else if (res.b()>-1 && res.b()!=412){
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to decline GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    /**
     * Only 204 counts as success here, so a 200 reply would be reported as an error. The callback
     * gets the code alone.
     */
    public void deleteGamePlan(final Integer gamePlanId,
                                 final ProcessorCallback callback) {
        try {
            s_2 res =
                    gamePlanApi.deleteGamePlan(gamePlanId).a();
            if(res.b()!=204 && res.b()>-1) {
                reportHttpError(res.b(),res.h());
            }
            callback.onResult(res.b());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to delete GamePlan", e);
            callback.onResult(-1);
        }
    }

    public void editGamePlan(final EditGamePlanBody gamePlanData,
                             final ProcessorObjectCallback callback) {
        try {
            // Fields from the body are passed one by one, so any field of EditGamePlanBody not
            // listed here is not sent.
            s_2 res =
                    gamePlanApi.changeGamePlan(gamePlanData.getPlan_id(),
                            gamePlanData.getDate(), gamePlanData.getLayout_id(), gamePlanData.getName()
                            ,gamePlanData.getInvitees()
                            ).a();
            GamePlan plan = new GamePlan();
            if(res.b()==200) {
                plan = (GamePlan) res.a();
                plan = DateUtils.normalizeGamePlanDates(plan);
            } else if (res.b()>-1) {
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),plan);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to edit GamePlan", e);
            callback.onResultObject(-1,null);
        }
    }

    public void getGamePlan(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try {
            s_2 res =
                    dashApi.getGamePlan(gamePlanId).a();
            DashGamePlanModel model = null;
            if(res.b()==200) {
                model = (DashGamePlanModel) res.a();
            } else if (res.b()>-1){
                StringBuilder blder = new StringBuilder();
                blder.append("GamePlan fetching failed, code: ")
                        .append(res.b());
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),model);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get GamePlan", e);
            callback.onResultObject(-1,null);
        }

    }

    public void pendingInvite(final Integer gamePlanId,
                              final ProcessorObjectCallback callback) {
        try{
            s_2 res =
                    gamePlanApi.getPendingInvite(gamePlanId).a();
            SimpleGameInvite invite = null;
            if(res.b()==200) {
                invite = (SimpleGameInvite) res.a();
            } else if (res.b()>-1 && res.b()!=412){
                reportHttpError(res.b(),res.h());
            }
            callback.onResultObject(res.b(),invite);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to pending GamePlan invite", e);
            callback.onResultObject(-1,null);
        }
    }

    /**
     * Unlike delete, success here is 200.
     */
    public void reportGamePlan(final Integer gameplanId,
                               final String reasonId,
                               final String message,
                               final ProcessorCallback callback) {
        try{
            s_2 res =
                    gamePlanApi.reportGamePlan(gameplanId,reasonId,message).a();
            if(res.b()!=200 && res.b()>-1) {
                reportHttpError(res.b(),res.h());
            }
            callback.onResult(res.b());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to report gamePlan", e);
            callback.onResult(-1);
        }
    }

}
