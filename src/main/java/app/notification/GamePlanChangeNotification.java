/*
 * Tells the user how an existing game plan changed for them, based on two flags: whether the plan
 * was changed and whether the user is invited. All three title branches use the same string with
 * the plan name. The text picks an invited, a not-invited or a combined string from the flags,
 * each naming the organizer. The organizer's picture is the icon, and tapping opens the plan's
 * message thread.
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

public class GamePlanChangeNotification implements NotificationItem {

    private Context context;
    private DashGamePlanModel plan;
    private boolean isChanged;
    private boolean isInvited;

    public GamePlanChangeNotification(boolean isChanged, boolean isInvited, DashGamePlanModel plan, Context context) {
        this.context = context;
        this.plan = plan;
        this.isChanged = isChanged;
        this.isInvited = isInvited;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME_PLAN_EDIT;
    }

    @Override
    public int getId() {
        // Uses the bare plan id, the same value as the other items in this package that return
        // plan.getId() for the same plan.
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
                    // If scaling throws OutOfMemoryError, the error is logged and the unscaled
                    // bitmap is still returned.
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
        if (!isChanged && isInvited) {
            return resources.getString(R.string.game_plan_updated_title, plan.getName());
        } else if (isChanged && !isInvited) {
            return resources.getString(R.string.game_plan_updated_title, plan.getName());
        } else {
            return resources.getString(R.string.game_plan_updated_title, plan.getName());
        }
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        // Dated by the plan's creation time, not by the time of the change.
        return plan.getCreated().getTime();
    }

    @Override
    public String getText(Resources resources) {
        // Flag table: not changed and invited gives the invited text; changed and not invited
        // gives the not-invited text; both true or both false give the combined text.
        if (!isChanged && isInvited) {
            return resources.getString(R.string.notification_plan_changed_status_to_invited, plan.getOrganizer().getScreenname());
        } else if (isChanged && !isInvited) {
            return resources.getString(R.string.notification_plan_changed_status_to_not_invited, plan.getOrganizer().getScreenname());
        } else {
            return resources.getString(R.string.notification_plan_changed_status_to_both, plan.getOrganizer().getScreenname());
        }
    }
}
