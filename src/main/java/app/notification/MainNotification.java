/*
 * Tells the user that the set of courses visible on the main screen changed. The title names a
 * person by screen name, and the text names the item by its name. Tapping opens the main screen;
 * there is no icon or group key, and the timestamp is taken at call time.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import fi.pelmeza.MainActivity;
import fi.pelmeza.R;

import java.util.Date;

/**
 * A NoticationItem that represents an update on which courses are visible on the main screen
 */
public class MainNotification implements NotificationItem {

    private String name;
    private String screenName;
    /**
     * Used as the notification id; getId unboxes it, so a null value throws there.
     */
    private Integer userId;
    private Context context;

    public MainNotification(Context context, Integer userId, String name, String screenName){
        this.context = context;
        this.userId = userId;
        this.name = name;
        this.screenName = screenName;
    }

    @Override
    public NotificationType getType() {
        // Reported under the GAME_PLAN type even though it concerns course visibility.
        return NotificationType.GAME_PLAN;
    }

    @Override
    public int getId() {
        return userId;
    }

    @Override
    public Intent getIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.notification_course_visibility_changed_title, screenName);
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return new Date().getTime();
    }

    @Override
    public String getText(Resources resources) {
        return resources.getString(R.string.game_plan_updated_title, name);
    }
}
