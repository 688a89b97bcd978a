/*
 * Handles push bundles whose "category" is "gameplan", switching on "action". Most actions fetch a
 * plan by id through GamePlanProcessor. The callback then shows a notification and broadcasts
 * UpdateGamePlanIntent carrying the fetched plan, but only when the status is 200 and the plan is
 * non-null. The "uninvited" action builds its notification straight from bundle fields, with no
 * fetch and no broadcast. Unknown actions are recorded to Crashlytics, while unknown labels inside
 * "reminder" and "changed" are silently dropped.
 */
package fi.pelmeza.service.processor;

import app.state.ActiveThreadState;

import app.notification.GamePlanChangeNotification;
import app.notification.GamePlanNotification;
import app.notification.GameInviteNotification;
import app.notification.MainNotification;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.service.intent.UpdateGamePlanIntent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import app.course.UserRepository;

public class GamePlanNotificationProcessor extends AbstractNotificationProcessor {


    /**
     * These are the action values matched in process, plus the "rsvp" reminder label;
     * UNINVITED_NAME and UNINVITED_CONTENT are bundle keys, not actions.
     */
    public static final String PENDING = "pending";
    public static final String ACCEPTED = "accepted";
    public static final String DECLINED = "declined";
    public static final String REMINDER = "reminder";
    public static final String RSVP = "rsvp";
    public static final String AFTER_ACCEPTING = "afteraccepting";
    public static final String UNINVITED = "uninvited";
    public static final String UNINVITED_NAME = "performer_name";
    public static final String UNINVITED_CONTENT = "additional_content";


    /**
     * The three change handlers differ in the two booleans passed to GamePlanChangeNotification:
     * place passes false,true, time passes true,false, and both pass true,true.
     */
    private void onPlanPlaceChanged(Context ctx, int status, Object result) {
        DashGamePlanModel pm = (DashGamePlanModel) result;
        if (status == 200 && pm != null) {
            showSimpleNotification(ctx, new GamePlanChangeNotification(false, true, pm, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pm));
        }
    }

    private void onPlanTimeChanged(Context ctx, int status, Object result){
        DashGamePlanModel pm = (DashGamePlanModel) result;
        if (status == 200 && pm != null) {
            showSimpleNotification(ctx, new GamePlanChangeNotification(true, false, pm, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pm));
        }
    }

    private void onPlanTimeAndPlaceChanged(Context ctx, int status, Object result){
        DashGamePlanModel pm = (DashGamePlanModel) result;
        if (status == 200 && pm != null) {
            showSimpleNotification(ctx, new GamePlanChangeNotification(true, true, pm, ctx));
            // Only this handler skips the broadcast while ActiveThreadState reports an active
            // thread; the place-only and time-only handlers always broadcast.
            if (!ActiveThreadState.getInstance().isActive()) {
                ctx.sendBroadcast(new UpdateGamePlanIntent(pm));
            }
        }
    }

    /**
     * The user id from the bundle's "value" is passed to the notification together with the
     * fetched plan.
     */
    private void onPlanAccepted(Context ctx, Integer user, int status, Object result) {


        DashGamePlanModel pr = (DashGamePlanModel) result;
        if (status==200 && pr !=null) {


            // The state constant passed in lets GameInviteNotification tell the four invite
            // outcomes apart.
            showSimpleNotification(ctx, new GameInviteNotification(GamePlanNotificationProcessor.ACCEPTED, pr, user, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pr));
        }
    }

    private void onPlanPending(Context ctx, Integer user, int status, Object result) {
        DashGamePlanModel pr = (DashGamePlanModel) result;
        if (status==200 && pr !=null) {
            showSimpleNotification(ctx, new GameInviteNotification(GamePlanNotificationProcessor.PENDING, pr, user, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pr));
        }
    }

    private void onPlanDeclined(Context ctx, Integer user, int status, Object result) {
        DashGamePlanModel pr = (DashGamePlanModel) result;
        if (status==200 && pr !=null) {
            showSimpleNotification(ctx, new GameInviteNotification(GamePlanNotificationProcessor.DECLINED, pr, user, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pr));
        }
    }

    private void onPlanAfterAccepting(Context ctx, Integer user, int status, Object result) {
        DashGamePlanModel pr = (DashGamePlanModel) result;
        if (status==200 && pr !=null) {
            showSimpleNotification(ctx, new GameInviteNotification(GamePlanNotificationProcessor.AFTER_ACCEPTING, pr, user, ctx));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pr));
        }
    }

    /**
     * A reminder goes through showGamePlanNotification with a GamePlanNotification, not the simple
     * path the other handlers use.
     */
    private void onPlanReminder(Context ctx, int status, Object result) {
        DashGamePlanModel pr = (DashGamePlanModel) result;
        if (status==200 && pr !=null) {
            showGamePlanNotification(ctx, new GamePlanNotification(ctx, pr));
            ctx.sendBroadcast(new UpdateGamePlanIntent(pr));
        }
    }



    @Override
    public boolean matches(Map bundle) {
        return "gameplan".equals(bundle.get("category"));
    }

    @Override
    public void process(String traceId, Map bundle, Context ctx) throws IOException, URISyntaxException {
        if (!matches(bundle))
            throw new IllegalArgumentException("Invalid processor for bundle " + bundle);

        UserRepository ur = new UserRepository(ctx);

        Integer user;
        Integer phid;
        // A missing "action" key makes toString throw NullPointerException before the switch.
        String state = ((String)bundle.get("action")).toString();
        switch (state) {
            // For the four invite-state actions, "label" carries the plan id and "value" the user
            // id, e.g. label "12", value "5" fetches plan 12 for user 5.
            case (PENDING):
                phid = Integer.valueOf(bundle.get("label").toString());
                user = Integer.valueOf(bundle.get("value").toString());
                new GamePlanProcessor(ctx).getGamePlan(phid, (status, result) -> {
                    onPlanPending(ctx, user, status, result);

                });
                break;
            case (ACCEPTED):
                phid = Integer.valueOf(bundle.get("label").toString());
                user = Integer.valueOf(bundle.get("value").toString());
                new GamePlanProcessor(ctx).getGamePlan(phid, (status, result) -> {
                    onPlanAccepted(ctx, user, status, result);
                });
                break;
            case (DECLINED):
                phid = Integer.valueOf(bundle.get("label").toString());
                user = Integer.valueOf(bundle.get("value").toString());
                new GamePlanProcessor(ctx).getGamePlan(phid, (status, result) -> {
                    onPlanDeclined(ctx, user, status, result);
                });
                break;
            case (AFTER_ACCEPTING)    :
                phid = Integer.valueOf(bundle.get("label").toString());
                user = Integer.valueOf(bundle.get("value").toString());
                new GamePlanProcessor(ctx).getGamePlan(phid, (status, result) -> {
                    onPlanAfterAccepting(ctx, user, status, result);
                });
                break;
            // Here "value" is the plan id passed to getGamePlan, even though it is stored in user;
            // only the "rsvp" label triggers a fetch.
            case (REMINDER) :
                user = Integer.valueOf(bundle.get("value").toString());
                String label = bundle.get("label").toString();

                GamePlanProcessor gpp = new GamePlanProcessor(ctx);
                switch (label) {
                    case (RSVP):
                        gpp.getGamePlan(user, (status, result) -> {
                            onPlanReminder(ctx, status, result);
                        });
                        break;
                    default:
                        break;


                }
                break;
            // An uninvite needs no fetch; a missing performer_name or additional_content key
            // throws NullPointerException at toString.
            case (UNINVITED):
                user = Integer.valueOf(bundle.get("value").toString());
                String performerName = bundle.get(UNINVITED_NAME).toString();
                String additionalContent = bundle.get(UNINVITED_CONTENT).toString();

                MainNotification notification = new MainNotification(ctx, user, performerName, additionalContent);


                showSimpleNotification(ctx, notification);

                break;
            // For changes, "value" is the plan id and "label" chooses place, time or timeandplace.
            case ("changed"):
                user = Integer.valueOf(bundle.get("value").toString());
                label = bundle.get("label").toString();

                gpp = new GamePlanProcessor(ctx);
                switch (label) {
                    case ("place"):
                        gpp.getGamePlan(user, (status, result) -> {
                            onPlanPlaceChanged(ctx, status, result);
                        });
                        break;

                    case ("time"):
                        gpp.getGamePlan(user, (status, result) -> {
                            onPlanTimeChanged(ctx, status, result);
                        });
                        break;
                    case ("timeandplace"):
                        gpp.getGamePlan(user, (status, result) -> {
                            onPlanTimeAndPlaceChanged(ctx, status, result);
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Only unmatched actions reach this report; unmatched labels end in the inner
                // defaults without one.
                FirebaseCrashlytics.getInstance().recordException(new Exception("Unsupported notification - " + bundle.get("category") + "/" + bundle.get("action")));
                Log.d(getClass().getName(), "No implementation to handle bundle " + bundle);
        }
    }
}
