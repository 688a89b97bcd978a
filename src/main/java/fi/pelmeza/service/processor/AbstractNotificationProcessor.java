/*
 * Builds and posts the app's notifications in three forms: plain ones, game plan invites with YES,
 * MAYBE and NO buttons that start GamePlanReplyService, and messages with an inline reply that
 * starts InstantReplyService. Each show method starts from createBaseBuilder, adds its actions and
 * ends in postNotification, which attaches the tap intent, posts only when the new-message setting
 * is on and then refreshes the group summary. The item id serves as both notification id and game
 * plan id, and the group key as both message thread and notification group. The two services read
 * back the extra keys declared here.
 */
package fi.pelmeza.service.processor;

import app.notification.NotificationItem;

import androidx.core.content.ContextCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.notification.GamePlanReplyService;
import fi.pelmeza.service.notification.InstantReplyService;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsPrefs;

/**
 * AbstractNotificationProcessor defines common handling methods for different notification builds.
 */
public abstract class AbstractNotificationProcessor implements NotificationProcessor {
    /**
     * Extra keys shared with GamePlanReplyService and InstantReplyService; renaming one here
     * breaks the side that reads it.
     */
    public static final String GAMEPLAN_EXTRA = "gamePlan_extra";
    public static final String GAMEPLAN_ID = "gamePlan_id";
    public static final String MESSAGE_THREAD = "message_thread";

    public static final String MESSAGE_TEXT = "message_text";
    public static final String MESSAGE_GID = "message_gid";

    /**
     * Builds a base notification body which may then be modified and sent to system notification service.
     */
    private NotificationCompat.Builder createBaseBuilder(Context context, NotificationItem item) {
        // The application supplies the channel for the item's type, and the builder is tied to
        // that channel's id.
        final UpsiApplication current = (UpsiApplication) context.getApplicationContext();
        NotificationChannel channel = current.createNotificationChannel(item.getType());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId());

        builder.setColor(ContextCompat.getColor(context, R.color.upsi_lime));
        builder.setSmallIcon(R.drawable.ic_launcher_logo);
        builder.setContentTitle(item.getTitle(context.getResources()));
        builder.setContentText(item.getText(context.getResources()));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(item.getText(context.getResources())).setBigContentTitle(item.getTitle(context.getResources())));

        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setLargeIcon(item.getIcon());
        builder.setVisibility(item.getVisibility());
        // The group key ties this notification to others of the same thread for updateGroupSummary
        // and is also passed to the services as the message thread.
        builder.setGroup(item.getGroupKey());

        return builder;
    }

    /**
     * Creates an action button for game plan reply
     */
    private NotificationCompat.Action createAnswerAction(Context context, NotificationItem item,
                                                         GamePlanReplyService.GamePlanPlanAnswer answer, @DrawableRes int icon, @StringRes int text) {
        Resources resources = context.getResources();

        // Each answer gets its own intent carrying the group key as thread, the item id as plan id
        // and the answer name, which GamePlanReplyService parses with valueOf.
        Intent intent = new Intent(context, GamePlanReplyService.class);
        intent.putExtra(AbstractNotificationProcessor.MESSAGE_THREAD, item.getGroupKey());
        intent.putExtra(AbstractNotificationProcessor.GAMEPLAN_ID, item.getId());
        intent.putExtra(AbstractNotificationProcessor.GAMEPLAN_EXTRA, answer.name());

        PendingIntent replyPendingIntent;
        // From Android 12 a PendingIntent must state its mutability; older releases get
        // FLAG_IMMUTABLE here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The three actions target the same service component and differ only in extras.
            // PendingIntents that match in everything but extras are kept apart only by the
            // request code, so every plan and answer gets its own code (plan id * 3 + answer).
            replyPendingIntent = PendingIntent.getService(context, item.getId() * 3 + answer.ordinal(), intent, PendingIntent.FLAG_MUTABLE);
        } else {
            // For plan id 7, YES, MAYBE and NO get codes 21, 22 and 23, and plan 8 starts at 24,
            // so no two plan and answer pairs share a code.
            replyPendingIntent = PendingIntent.getService(context, item.getId() * 3 + answer.ordinal(), intent, PendingIntent.FLAG_IMMUTABLE);
        }

        // The button shows the given icon and string resource and fires replyPendingIntent, which
        // starts GamePlanReplyService without opening the app.
        return new NotificationCompat.Action.Builder(icon,
                resources.getString(text),
                replyPendingIntent).build();
    }

    /**
     * Sends the notification unless notifications are disabled in the settings, then updates the group summary.
     */
    private void postNotification(Context context, NotificationCompat.Builder builder, NotificationItem item) {
        NotificationCompat.Action.WearableExtender actionExtender = new NotificationCompat.Action.WearableExtender().setHintDisplayActionInline(false);

        // A tap on the notification opens the item's own intent on top of its parent activities,
        // as built by TaskStackBuilder.
        Intent activityIntent = item.getIntent(context);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The current time in milliseconds, cut to an int, is the request code, so each posted
            // notification usually gets its own tap intent instead of matching an earlier one.
            contentPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(activityIntent).getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_MUTABLE);
        } else {
            contentPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(activityIntent).getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentIntent(contentPendingIntent);

        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);
        // The new-message setting gates every kind of notification posted here, game plans and
        // simple ones included; when it is off, nothing is posted and the summary is left alone.
        if (settingsPrefs.isNewMessageNotify()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The item id is the notification id, so a later item with the same id replaces the
            // earlier notification.
            notificationManager.notify(item.getId(), builder.build());
            // The summary follows the post because it depends on which notifications of the group
            // are currently active.
            updateGroupSummary(context, notificationManager, item);
        }
    }

    /**
     * Update notification group summary.
     */
    private void updateGroupSummary(Context context, NotificationManager notificationManager, NotificationItem item) {
        // Counts the active notifications that share the item's group key; a null key matches
        // none, so no summary is made.
        List<StatusBarNotification> notes = new ArrayList<>();
        for (StatusBarNotification note : notificationManager.getActiveNotifications()) {
            if (item.getGroupKey() != null && item.getGroupKey().equals(note.getNotification().getGroup())) {
                notes.add(note);
            }
        }

        // A summary appears only once a group has two notifications: with one active message in a
        // thread nothing happens, and when a second one arrives the summary is posted.
        if (notes.size() > 1) {
            UpsiApplication current = (UpsiApplication) context.getApplicationContext();
            NotificationChannel channel = current.createNotificationChannel(item.getType());

            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, channel.getId());

            summaryBuilder.setSmallIcon(R.drawable.ic_launcher_logo);
            summaryBuilder.setLargeIcon(item.getIcon());
            summaryBuilder.setAutoCancel(true);
            summaryBuilder.setLights(ContextCompat.getColor(context, R.color.upsi_lime), 1000, 1000);
            summaryBuilder.setVisibility(item.getVisibility());
            summaryBuilder.setShowWhen(true);
            summaryBuilder.setGroup(item.getGroupKey());
            summaryBuilder.setGroupSummary(true);
            // 2 is NotificationCompat.GROUP_ALERT_CHILDREN, so the summary stays silent and only
            // the child notifications alert.
            summaryBuilder.setGroupAlertBehavior(2);
            final Intent summaryIntent = item.getIntent(context);
            summaryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                summaryBuilder.setContentIntent(TaskStackBuilder.create(context).addNextIntentWithParentStack(summaryIntent).getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_MUTABLE));
            } else {
                summaryBuilder.setContentIntent(TaskStackBuilder.create(context).addNextIntentWithParentStack(summaryIntent).getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE));
            }
            // The summary id is the group key's hash, so later updates for the same group replace
            // one summary instead of adding more.
            notificationManager.notify(item.getGroupKey().hashCode(), summaryBuilder.build());

        }
    }

    /**
     * Adds the three answer buttons in YES, MAYBE, NO order; createAnswerAction gives each a
     * distinct PendingIntent.
     */
    public void showGamePlanNotification(Context context, NotificationItem item) {
        final NotificationCompat.Builder builder = createBaseBuilder(context, item);
        builder.addAction(createAnswerAction(context, item, GamePlanReplyService.GamePlanPlanAnswer.YES, R.drawable.icon_attending, R.string.notification_action_attend));
        builder.addAction(createAnswerAction(context, item, GamePlanReplyService.GamePlanPlanAnswer.MAYBE, R.drawable.icon_question, R.string.notification_action_other));
        builder.addAction(createAnswerAction(context, item, GamePlanReplyService.GamePlanPlanAnswer.NO, R.drawable.icon_cancel, R.string.notification_action_not_attend));
        builder.setContentTitle(item.getTitle(context.getResources()));
        builder.setContentText(item.getText(context.getResources()));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(item.getText(context.getResources())).setBigContentTitle(item.getTitle(context.getResources())));
        postNotification(context, builder, item);
    }

    /**
     * Shows a message notification with an inline reply action.
     */
    public void showMessageNotification(Context context, NotificationItem item) {
        Resources resources = context.getResources();

        final NotificationCompat.Builder builder = createBaseBuilder(context, item);

        // Create service fast reply
        Intent intent = new Intent(context, InstantReplyService.class);
        // The thread and notification id go to InstantReplyService, which cancels the notification
        // by that id once the reply is handled.
        intent.putExtra(AbstractNotificationProcessor.MESSAGE_THREAD, item.getGroupKey());
        intent.putExtra(AbstractNotificationProcessor.MESSAGE_GID, item.getId());

        PendingIntent replyPendingIntent;
        // The reply PendingIntent must be mutable so the system can fill in the typed text; on
        // older releases flag 0 gives the default, which is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            replyPendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        } else {
            replyPendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, 0);
        }

        // Create the remote input
        androidx.core.app.RemoteInput remoteInput =
                new androidx.core.app.RemoteInput.Builder(AbstractNotificationProcessor.MESSAGE_TEXT)
                        .setLabel(resources.getString(R.string.notification_action_reply_desc)).build();

        // Create the reply action and add the remote input
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(R.drawable.icon_message,
                        resources.getString(R.string.notification_action_reply_label), replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();
        // Adding the RemoteInput keyed by MESSAGE_TEXT turns the button into an inline text field,
        // and InstantReplyService reads the typed text back by that key.
        builder.addAction(action);
        postNotification(context, builder, item);
    }

    /**
     * Shows this notification without any additional actions.
     */
    public void showSimpleNotification(Context context, NotificationItem item) {
        // Uses only the base builder and the tap intent, with no action buttons.
        final NotificationCompat.Builder builder = createBaseBuilder(context, item);
        postNotification(context, builder, item);
    }


}
