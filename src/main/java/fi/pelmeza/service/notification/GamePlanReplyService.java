/*
 * Handles the YES, MAYBE and NO buttons on a game plan notification. onStartCommand registers
 * three result receivers, reads the answer, plan id and thread that
 * AbstractNotificationProcessor.createAnswerAction put into the intent, queues the matching
 * GamePlanWorker request and cancels the notification. Each queued request id is kept in the set
 * for its answer. When GamePlanWorker broadcasts a result, the matching receiver logs an analytics
 * event on code 200 or shows an error notification otherwise, then stops the service once all
 * three sets are empty. onDestroy unregisters the receivers.
 */
package fi.pelmeza.service.notification;

import app.notification.ErrorNotification;
import app.notification.Notifier;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.GamePlanWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.processor.AbstractNotificationProcessor;

/**
 * Service for handling game plan invite responses from notification actions.
 */
public class GamePlanReplyService extends Service {

    /**
     * Enum for invite answer
     */
    public enum GamePlanPlanAnswer {
        YES,
        MAYBE,
        NO
    }

    /**
     * These hold the values from the latest start intent; gamePlanId is also the notification id
     * that the answer methods cancel, since both come from the same item id.
     */
    private GamePlanPlanAnswer answer;
    private Integer gamePlanId;
    private String messageThread;

    /**
     * Each set keeps every id returned when its request was queued that still awaits its result.
     * A receiver reacts only to a result whose EXTRA_REQUEST_ID is in its set and ignores every
     * other broadcast.
     */
    private final Set<Long> acceptRequestIds = new HashSet<>();
    private final Set<Long> pendingRequestIds = new HashSet<>();
    private final Set<Long> declineRequestIds = new HashSet<>();

    /**
     * Receivers run on the main thread, as this does, so the returned id is already in the set
     * before any result broadcast is handled.
     */
    private void acceptInvite(final int gamePlanId) {
        acceptRequestIds.add(GamePlanWorker.acceptInviteGamePlan(this, gamePlanId));
        // Cancels by the field rather than the parameter; both hold the same id when called from
        // onStartCommand.
        cancelNotification(this.gamePlanId);
    }

    private void pendingInvite(final int gamePlanId) {
        pendingRequestIds.add(GamePlanWorker.pendingInviteGamePlan(this, gamePlanId));
        cancelNotification(this.gamePlanId);
    }

    private void declineInvite(final int gamePlanId) {
        declineRequestIds.add(GamePlanWorker.declineInviteGamePlan(this, gamePlanId));
        cancelNotification(this.gamePlanId);
    }

    /**
     * Stops only when no answer of any kind still awaits a result, so quick taps on two different
     * buttons both get their results.
     */
    private void finishRequest() {
        if (acceptRequestIds.isEmpty() && pendingRequestIds.isEmpty() && declineRequestIds.isEmpty()) {
            stopSelf();
        }
    }

    private final BroadcastReceiver acceptReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing result code reads as 0 and goes to the error branch; a missing request id
            // reads as 0 and matches nothing unless a request id of 0 was queued.
            final int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            final long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);
            if (acceptRequestIds.remove(requestId)) {
                // Only code 200 counts as success; any other code, including 0, is passed to
                // ErrorNotification.
                if (resultCode == 200) {
                    final UpsiApplication current = (UpsiApplication) GamePlanReplyService.this.getApplication();
                    FirebaseAnalytics mFirebaseAnalytics = current.getAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("gp_source", "notificationaction");
                    mFirebaseAnalytics.logEvent("gameplan_invite_accepted", bundle);
                } else {
                    ErrorNotification error = new ErrorNotification(context, resultCode);
                    Notifier notifier = new Notifier(context, error);
                    notifier.show(error);
                }

                // The service stops on success and on failure alike, once no started answer
                // still awaits its result.
                finishRequest();
            }
        }
    };
    /**
     * Same flow as acceptReceiver for MAYBE answers, using pendingRequestIds and logging
     * gameplan_invite_pending.
     */
    private final BroadcastReceiver pendingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            final long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);
            if (pendingRequestIds.remove(requestId)) {
                if (resultCode == 200) {
                    final UpsiApplication current = (UpsiApplication) GamePlanReplyService.this.getApplication();
                    FirebaseAnalytics mFirebaseAnalytics = current.getAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("gp_source", "notificationaction");
                    mFirebaseAnalytics.logEvent("gameplan_invite_pending", bundle);
                } else {
                    ErrorNotification error = new ErrorNotification(context, resultCode);
                    Notifier notifier = new Notifier(context, error);
                    notifier.show(error);
                }

                finishRequest();
            }
        }
    };

    /**
     * Same flow as acceptReceiver for NO answers, using declineRequestIds and logging
     * gameplan_invite_declined.
     */
    private final BroadcastReceiver declineReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            final long requestId = intent.getLongExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, 0);
            if (declineRequestIds.remove(requestId)) {
                if (resultCode == 200) {
                    final UpsiApplication current = (UpsiApplication) GamePlanReplyService.this.getApplication();
                    FirebaseAnalytics mFirebaseAnalytics = current.getAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("gp_source", "notificationaction");
                    mFirebaseAnalytics.logEvent("gameplan_invite_declined", bundle);
                } else {
                    ErrorNotification error = new ErrorNotification(context, resultCode);
                    Notifier notifier = new Notifier(context, error);
                    notifier.show(error);
                }

                finishRequest();
            }
        }
    };

    /**
     * noteId is unboxed for cancel, so it must not be null; callers pass gamePlanId only after
     * onStartCommand has checked it.
     */
    private void cancelNotification(Integer noteId) {
        final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(noteId);
    }

    /**
     * Returning null means the service cannot be bound and runs only as a started service.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * as when every start had a null intent; each call has its own try so one failure does not
     * skip the others.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(acceptReceiver);
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }

        try {
            unregisterReceiver(pendingReceiver);
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }

        try {
            unregisterReceiver(declineReceiver);
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent arrives when the system restarts the service after killing it; nothing is
        // registered or queued then.
        if (intent != null) {
            // Receivers are registered before any request is queued, so a result broadcast cannot
            // arrive before its receiver.
            registerReceiver(acceptReceiver, new IntentFilter(GamePlanWorker.INVITE_ACCEPT_REQUEST_RESULT));
            registerReceiver(pendingReceiver, new IntentFilter(GamePlanWorker.INVITE_PENDING_REQUEST_RESULT));
            registerReceiver(declineReceiver, new IntentFilter(GamePlanWorker.INVITE_DECLINE_REQUEST_RESULT));

            String answerStr = intent.getStringExtra(AbstractNotificationProcessor.GAMEPLAN_EXTRA);
            // createAnswerAction stores answer.name(), so the extra holds YES, MAYBE or NO exactly
            // as valueOf expects.
            this.answer = GamePlanReplyService.GamePlanPlanAnswer.valueOf(answerStr);
            // The plan id was put as an int and comes back boxed, which the Integer cast relies
            // on.
            this.gamePlanId = (Integer) intent.getSerializableExtra(AbstractNotificationProcessor.GAMEPLAN_ID);
            this.messageThread = intent.getStringExtra(AbstractNotificationProcessor.MESSAGE_THREAD);

            // No request is queued unless all three values are present; messageThread is only
            // checked here and is not sent anywhere.
            if (answer != null && this.gamePlanId != null && this.messageThread != null) {
                switch (answer) {
                    case YES:
                        acceptInvite(this.gamePlanId);
                        break;
                    case MAYBE:
                        pendingInvite(this.gamePlanId);
                        break;
                    case NO:
                        declineInvite(this.gamePlanId);
                        break;
                    default:
                        this.stopSelf();
                        break;
                }
            }
        }

        // The superclass result is START_STICKY or its compatibility variant, which is why a
        // restart can deliver the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }
}
