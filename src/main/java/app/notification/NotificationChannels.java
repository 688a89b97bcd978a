/*
 * Creates and maintains the app's Android notification channel groups and one channel per
 * NotificationType, with ids built from the type name plus a suffix kept in the user session. The
 * constructor sets up groups before channels, so each channel's group already exists, and both
 * steps create only what is missing. getChannel rebuilds on demand when a channel id is not found.
 * reset deletes all channels, bumps the session's channel counter and rebuilds them. Sound,
 * vibration and lights are set only at creation, since Android keeps a channel's own settings once
 * it exists.
 */
package app.notification;

import app.common.ColorUtils;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;

public class NotificationChannels {
    /**
     * Id of the group that holds all user-facing channels; if this group is absent,
     * createChannelGroups does a full wipe.
     */
    private final String notificationGroupId = "UPSI_NOTIFICATIONS";
    /**
     * Id of the separate group that holds only the service channel.
     */
    private final String serviceGroupId = "UPSI_SERVICE_GROUP";
    private NotificationManager manager;
    private Context context;
    private UserSession settings;
    private SettingsPrefs prefs;
    /**
     * Alternates off and on times in milliseconds: no delay, then three 200 ms pulses with 200 ms
     * pauses between them, about 1 second in all.
     */
    private static final long[] vibrationPattern = {0, 200, 200, 200, 200, 200};

    public NotificationChannels(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.settings = UserSession.getInstance(this.context);
        this.prefs = SettingsPrefs.getInstance(context);

        createChannelGroups();
        createChannels();
    }

    private void createChannel(NotificationType type, int importance, String channelName, String description) {
        // The session suffix is appended to the type name; getChannel and createServiceChannel
        // build ids the same way, and all three must stay in step for lookups to match.
        String channelId = type.name() + settings.getNotificationChannelSuffix();
        NotificationChannel channel = this.manager.getNotificationChannel(channelId);
        // Only a missing channel is configured; an existing one keeps the name, importance, sound
        // and user changes it already has.
        if (channel == null) {
            channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);

            channel.setGroup(notificationGroupId);
            channel.enableLights(true);
            channel.setLightColor(ColorUtils.getThemeColor(context, R.color.colorSecondary));
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            channel.setVibrationPattern(vibrationPattern);
            channel.enableVibration(true);
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            // The sound is read from preferences once, at creation, so a later ringtone change
            // reaches only channels created after it, such as after reset.
            channel.setSound(this.getSoundUri(this.prefs), builder.build());
            NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The service channel uses IMPORTANCE_NONE, private lock screen visibility and no lights,
     * vibration or badge, and it sits in the service group rather than the main one.
     */
    private void createServiceChannel(android.content.res.Resources resources) {
        String channelName = resources.getString(fi.pelmeza.R.string.notification_group_service);
        String channelId = NotificationType.SERVICE.name() + settings.getNotificationChannelSuffix();
        NotificationChannel channel = this.manager.getNotificationChannel(channelId);
        if (channel == null) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);

            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
            builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);

            channel.setDescription(resources.getString(fi.pelmeza.R.string.notification_group_service_desc));
            channel.enableLights(false);
            channel.setGroup(serviceGroupId);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            channel.enableVibration(false);
            channel.setShowBadge(false);

            this.manager.createNotificationChannel(channel);
        }
    }

    private Uri getSoundUri(SettingsPrefs prefs) {
        String ringtone = prefs.getNewMessageRingtone();
        if (ringtone.equals("content://settings/system/notification_sound")) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tabna);
        } else {
            return Uri.parse(ringtone);
        }
    }

    /**
     * Six channels are created for every user, with OTHER at high importance and the rest at
     * default. ADMIN is added only for admins or moderators, so for other users this class doesn't
     * create it. The service channel comes last.
     */
    private void createChannels() {
        android.content.res.Resources resources = this.context.getResources();
        this.createChannel(NotificationType.MESSAGES, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_msg_title), resources.getString(fi.pelmeza.R.string.notification_channel_msg_desc));
        this.createChannel(NotificationType.GAME, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_game_title), resources.getString(fi.pelmeza.R.string.notification_channel_game_desc));
        this.createChannel(NotificationType.GAME_PLAN, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_gamePlan_new_title), resources.getString(fi.pelmeza.R.string.notification_channel_gamePlan_new_desc));
        this.createChannel(NotificationType.GAME_PLAN_EDIT, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_gamePlan_edit_title), resources.getString(fi.pelmeza.R.string.notification_channel_gamePlan_edit_desc));
        this.createChannel(NotificationType.FRIENDS, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_friend_title), resources.getString(fi.pelmeza.R.string.notification_channel_friend_desc));
        this.createChannel(NotificationType.OTHER, NotificationManager.IMPORTANCE_HIGH, resources.getString(fi.pelmeza.R.string.notification_channel_other_title), resources.getString(fi.pelmeza.R.string.notification_channel_other_desc));
        if (settings.isAdmin() || settings.isModerator()) {
            this.createChannel(NotificationType.ADMIN, NotificationManager.IMPORTANCE_DEFAULT, resources.getString(fi.pelmeza.R.string.notification_channel_admin_title), resources.getString(fi.pelmeza.R.string.notification_channel_admin_desc));
        }

        this.createServiceChannel(resources);
    }

    private void createChannelGroups() {
        NotificationChannelGroup notificationGroup = this.manager.getNotificationChannelGroup(notificationGroupId);
        // A missing main group is treated as a fresh or outdated setup, and every existing group
        // and channel is deleted before both groups are recreated. A deletion that throws is
        // reported to Crashlytics and the loop continues, so one failure doesn't stop the rest.
        // When the main group exists, nothing here runs.
        if (notificationGroup == null) {
            for (NotificationChannelGroup g : this.manager.getNotificationChannelGroups()) {
                try {
                    manager.deleteNotificationChannelGroup(g.getId());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            for (NotificationChannel c : this.manager.getNotificationChannels()) {
                try {
                    manager.deleteNotificationChannel(c.getId());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(
                    notificationGroupId,
                    this.context.getResources().getString(fi.pelmeza.R.string.notification_group_upsi)
            );
            this.manager.createNotificationChannelGroup(channelGroup);
            channelGroup = new NotificationChannelGroup(
                    serviceGroupId,
                    this.context.getResources().getString(fi.pelmeza.R.string.notification_group_service)
            );
            this.manager.createNotificationChannelGroup(channelGroup);
        }
    }

    public NotificationChannel getChannel(NotificationType notificationType) {
        String channelId = notificationType.name() + settings.getNotificationChannelSuffix();
        NotificationChannel channel = this.manager.getNotificationChannel(channelId);
        // A missing channel triggers a rebuild of groups and channels and a second lookup. The
        // result can still be null, for example ADMIN for a user who is neither admin nor
        // moderator.
        if (channel == null) {
            this.createChannelGroups();
            this.createChannels();

            channel = this.manager.getNotificationChannel(channelId);
        }
        return channel;
    }

    public void reset() {
        // Deletes channels but not groups, so the following createChannelGroups usually finds the
        // main group and does nothing.
        for (NotificationChannel c : this.manager.getNotificationChannels()) {
            try {
                manager.deleteNotificationChannel(c.getId());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The counter is bumped between deleting and recreating, before createChannels reads the
        // suffix again for the new channel ids.
        UserSession.getInstance(context).incrementNotificationChannelCounter();
        this.createChannelGroups();
        this.createChannels();
    }
}
