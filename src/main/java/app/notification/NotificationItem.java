package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * A wrapper to decide what kind of notification to construct
 */

public interface NotificationItem {
    /**
     * Used as the posting id; equal ids replace an earlier notification.
     */
    int getId();

    NotificationType getType();

    long getTimestamp();

    String getGroupKey();

    Intent getIntent(Context context);

    Bitmap getIcon();

    String getText(Resources resources);

    String getTitle(Resources resources);

    /**
     * Lock screen visibility; the content is hidden on a secure lock screen unless an item says otherwise.
     */
    default int getVisibility() {
        return NotificationCompat.VISIBILITY_PRIVATE;
    }
}
