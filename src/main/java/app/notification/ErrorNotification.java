/*
 * Turns an integer error code into a notification item of the OTHER type, picking its title and
 * text from string resources by code. It has no group key, tap intent or large icon, and its time
 * and id are produced fresh on each call.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Date;
import java.util.Random;

import fi.pelmeza.R;

/**
 * Show Error notification
 */

public class ErrorNotification implements NotificationItem {

    private int errorCode;
    private Context context;

    public ErrorNotification(Context context, int errorCode) {
        this.context = context;
        this.errorCode = errorCode;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.OTHER;
    }

    @Override
    public long getTimestamp() {
        // Gives the time of the call rather than of the error, so a later call gives a later time.
        return new java.util.Date().getTime();
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public int getId() {
        // A new random int on each call, so successive error notifications posted through
        // Notifier.show get separate ids and normally don't replace one another; two calls give
        // two different ids.
        return new Random().nextInt();
    }

    @Override
    public Intent getIntent(Context context) {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getText(Resources resources) {
        // -1 gives the unspecified text and 500 its own text; any other code, 404 included, is
        // filled into the generic text, so 503 yields that string formatted with 503.
        if (errorCode == -1) {
            return resources.getString(R.string.notification_error_unspecified_text);
        } else {
            if (errorCode == 500) {
                return resources.getString(R.string.notification_error_code_500);
            } else if (errorCode == 404) {
                return resources.getString(R.string.notification_error_other_text, errorCode);
            } else {
                return resources.getString(R.string.notification_error_other_text, errorCode);
            }
        }
    }

    @Override
    public String getTitle(Resources resources) {
        // -1, 500 and 404 share the general error title; any other code, such as 503, gets the
        // other-error title.
        if (errorCode == -1) {
            return resources.getString(R.string.notification_error_title);
        } else {
            if (errorCode == 500) {
                return resources.getString(R.string.notification_error_title);
            } else if (errorCode == 404) {
                return resources.getString(R.string.notification_error_title);
            } else {
                return resources.getString(R.string.notification_error_other_title);
            }
        }
    }
}
