/*
 * Announces a newly created game plan. The title names the plan, the text names its organizer, and
 * the organizer's picture is the icon. Items are grouped by the plan's thread, so notifications
 * for one plan share a group key, and tapping opens that thread.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.ImageLoader;
import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashGamePlanModel;

import java.util.Date;

/**
 * A NoticationItem that represents a gameplan that has been created (not conceptually)
 */
public class GamePlanNotification implements NotificationItem {

    private DashGamePlanModel plan;
    private Context context;

    public GamePlanNotification(Context context, DashGamePlanModel plan) {
        this.context = context;
        this.plan = plan;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME_PLAN;
    }

    @Override
    public int getId() {
        // The plan id is the notification id; for example, plan 100 gives 100, shared with other
        // plan-based items for that plan.
        return plan.getId();
    }

    @Override
    public Intent getIntent(Context context) {
        return MessageThreadActivity.createIntent(context, plan);
    }

    @Override
    public Bitmap getIcon() {
        if (plan.getOrganizer().getPic() != null) {
            Bitmap image = ImageLoader.loadBitmap(plan.getOrganizer().getPic());
            if (image != null) {
                try {
                    // On OutOfMemoryError while scaling, the error is logged and the unscaled
                    // bitmap is returned.
                    image = ImageLoader.prepareIcon(image);
                } catch (OutOfMemoryError ex) {
                    Log.e(this.getClass().getName(), "Failed to show image on notification", ex);
                }
                return image;
            }
        }
        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.game_plan_updated_title, plan.getName());
    }

    @Override
    public String getGroupKey() {
        // The group key is the plan's thread, the same key GameInviteNotification and
        // PlannedGameNotification use for that plan.
        return plan.getThread();
    }

    @Override
    public long getTimestamp() {
        // Stamped with the time of the call rather than the plan's creation time, so repeated
        // calls return different values.
        return new Date().getTime();
    }

    @Override
    public String getText(Resources resources) {
        return resources.getString(R.string.game_plan_created_text, plan.getOrganizer().getScreenname());
    }
}
