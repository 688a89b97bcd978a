package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A wrapper to decide what kind of notification to construct
 */

public interface NotificationItem {
    /**
     * Used as the posting id; equal ids replace an earlier notification.
     */
    int getId();

    NotificationType getType();

    long getTime();

    String getThreadId();

    Intent getIntent(Context context);

    Bitmap getImage();

    String getText(Resources resources);

    String getTitle(Resources resources);
}
