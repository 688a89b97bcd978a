/*
 * Posts one system notification for a NotificationItem. The constructor gets the item's channel
 * from the application and fills a builder with the item's fixed parts: icon, time, group, color
 * and auto-cancel. show then adds the title and text from resources and posts the notification
 * under the item's id, so it has to be called after construction.
 */
package app.notification;

import app.common.ColorUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;

public class Notifier {

    private NotificationCompat.Builder builder;
    private Context context;

    public Notifier(Context context, NotificationItem item) {
        this.context = context;
        // getId is called directly on the result, so the item's type needs a channel the
        // application can return, not null.
        NotificationChannel channel = ((UpsiApplication) context.getApplicationContext()).createNotificationChannel(item.getType());
        builder = new NotificationCompat.Builder(context, channel.getId());
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setLargeIcon(item.getIcon());
        builder.setWhen(item.getTimestamp());
        builder.setGroup(item.getGroupKey());
        builder.setColor(ColorUtils.getThemeColor(context, R.color.colorSecondary));
        builder.setSmallIcon(R.drawable.notification);
    }

    public void show(NotificationItem notificationItem) {
        android.content.res.Resources resources = context.getResources();
        builder.setContentTitle(notificationItem.getTitle(resources));
        builder.setContentText(notificationItem.getText(resources));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Posting under an id already in use replaces that notification, so items with stable ids
        // update in place.
        notificationManager.notify(notificationItem.getId(), notification);
    }
}
