/*
 * Handles push bundles whose "category" is "game". The "action" value selects the branch:
 * "started" and "ended" fetch the game through GameProcessor, and "planned" fetches a game plan
 * through GamePlanProcessor. Each fetch callback decides whether to show a notification and
 * whether to broadcast UpdateGameIntent. An action outside these three is recorded to Crashlytics
 * and otherwise ignored.
 */
package fi.pelmeza.service.processor;

import app.notification.GameNotification;
import app.notification.GamePlanEditNotification;
import app.notification.GameStartNotification;
import app.notification.PlannedGameNotification;
import app.notification.PushPayload;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.intent.UpdateGameIntent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import app.course.UserRepository;
import app.course.GameSyncRepository;

public class GameNotificationProcessor extends AbstractNotificationProcessor {

    public GameNotificationProcessor() {
    }

    @Override
    public boolean matches(Map bundle) {
        return "game".equals(bundle.get("category"));
    }

    @Override
    public void process(String traceId, Map bundle, Context ctx) throws IOException, URISyntaxException {
        // Guards against a dispatcher passing a bundle of another category.
        if (!matches(bundle))
            throw new IllegalArgumentException("Invalid processor for bundle " + bundle);



        // A bundle with no "action" key throws NullPointerException here, so process fails before
        // any branch runs.
        if(((String)bundle.get("action")).equals("started")){
            // "value" is parsed through toString, so "15" becomes game id 15; a non-numeric value
            // throws NumberFormatException.
            Integer gid = Integer.valueOf(bundle.get("value").toString());
            // The payload is captured before the fetch so the callback can hand it to the
            // notification.
            final PushPayload pp = new PushPayload(bundle);
            new GameProcessor(ctx).getGame(gid, false, (status, result) -> {

                onGameStarted(ctx, pp, status, result);
            });



        } else if(((String)bundle.get("action")).equals("ended")){
            GameProcessor gp = new GameProcessor(ctx);
            Integer gid = Integer.valueOf(bundle.get("value").toString());
            final PushPayload pp = new PushPayload(bundle);

            gp.getGame(gid, false, (status, result) -> {
            onGameEnded(ctx, pp, status, result);

            });
        }
        else if (((String)bundle.get("action")).equals("planned")) {
            // For planned games, "value" holds the plan id and "label" picks invite or cancelled;
            // any other label does nothing and is not reported.
            Integer phid = Integer.valueOf(bundle.get("value").toString());
            String label = bundle.get("label").toString();
            if (label.equals("invite")) {
                GamePlanProcessor gpp = new GamePlanProcessor(ctx);
                gpp.getGamePlan(phid, (status, result) -> onGameInvite(ctx, status, result));
            }
            else if (label.equals("cancelled")) {
                GamePlanProcessor gpp = new GamePlanProcessor(ctx);
                gpp.getGamePlan(phid, (status, result) -> onGameCancelled(ctx, status, result));
            }
        }
        else {

            // Reached only for actions other than started, ended and planned.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Unsupported notification - " + bundle.get("category") + "/" + bundle.get("action")));
            Log.d(getClass().getName(), "No implementation to handle bundle " + bundle);


        }
    }

    private void onGameInvite(Context ctx, int status, Object result) {

        DashGamePlanModel pm = (DashGamePlanModel) result;
        // An invite is shown only for a 200 with a plan, and also broadcasts UpdateGameIntent,
        // which the cancel handler does not.
        if (status==200 && pm !=null) {
            showGamePlanNotification(ctx, new PlannedGameNotification(pm, ctx));
            ctx.sendBroadcast(new UpdateGameIntent());

        }
    }

    private void onGameCancelled(Context ctx, int status, Object result) {

        DashGamePlanModel pm = (DashGamePlanModel) result;
        if (status==200 && pm !=null) {
            showSimpleNotification(ctx, new GamePlanEditNotification(pm, ctx));



        }
    }


    private void onGameStarted(Context ctx, PushPayload pp, int status, Object result) {

        GameModel gm = (GameModel) result;
        // A game without a thread is ignored entirely: no notification and no broadcast.
        if (status == 200 && gm != null && gm.getThread() != null) {



                boolean isCurrentUser = new GameSyncRepository(ctx).containsCurrentUser(gm);


                UserRepository ur = new UserRepository(ctx);

                List<UserBox> toUpdate = ur.updateFromGameModel(gm);

                // If the current user is in the game, the notification always shows; otherwise it
                // shows only when updateFromGameModel reports at least one updated user.
                if (isCurrentUser) {

                    showSimpleNotification(ctx, new GameStartNotification(ctx, gm, true, toUpdate, pp));
                }

                else {

                    if (toUpdate.size() > 0) {
                        showSimpleNotification(ctx, new GameStartNotification(ctx, gm, false, toUpdate, pp));
                    }
            }

            // The broadcast runs for every game that passed the check above, whether or not a
            // notification was shown.
            ctx.sendBroadcast(new UpdateGameIntent());
        }
    }

    private void onGameEnded(Context ctx, PushPayload pp, int status, Object result) {

        GameModel gm = (GameModel) result;
        if (status == 200 && gm != null && gm.getThread() != null) {


            boolean isCurrentUser = new GameSyncRepository(ctx).containsCurrentUser(gm);
            UserRepository ur = new UserRepository(ctx);

            List<Long> toUpdate = ur.updateFromGameModel(gm);

            if (isCurrentUser) {

                // An ended game follows the same show rules as a started one, but uses
                // GameNotification.
                showSimpleNotification(ctx, new GameNotification(gm, ctx, pp));
            }

            else {
                if (toUpdate.size() > 0) {
                    showSimpleNotification(ctx, new GameNotification(gm, ctx, pp));
                }
            }


            ctx.sendBroadcast(new UpdateGameIntent());
        }
    }
}
