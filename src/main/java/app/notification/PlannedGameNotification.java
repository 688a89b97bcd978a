/*
 * Announces a planned game. The title combines the plan name with whichever of time and place is
 * known. The text is chosen by the plan's invite strategy and names the organizer. Tapping opens
 * the plan's message thread, and the item is grouped by that thread.
 */
package app.notification;

import app.common.DateUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.ImageLoader;
import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

/**
 * A NoticationItem that represents a planned game
 */
public class PlannedGameNotification implements NotificationItem {

    private DashGamePlanModel plan;
    private Context context;

    public PlannedGameNotification(DashGamePlanModel plan, Context context) {
        this.plan = plan;
        this.context = context;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME_PLAN;
    }

    @Override
    public int getId() {
        return plan.getId();
    }

    @Override
    public Intent getIntent(Context context) {
        return MessageThreadActivity.createIntent(context, plan);
    }

    @Override
    public Bitmap getIcon() {
        Bitmap image = null;
        if (plan.getOrganizer().getPic() != null) {
            image = ImageLoader.loadBitmap(plan.getOrganizer().getPic());
            if (image != null) {
                try {
                    // Only the scaled icon is returned from inside the try, so an OutOfMemoryError
                    // here leads to no icon at all, unlike the other items that fall back to the
                    // unscaled bitmap.
                    return ImageLoader.prepareIcon(image);
                } catch (OutOfMemoryError ex) {
                    Log.e(this.getClass().getName(), "Failed to show image on notification", ex);
                }
            }
        }

        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        // Four cases fill the second placeholder: neither known gives an empty string, only place
        // gives the place name, only time gives a relative date, and both give the relative date,
        // then " @ ", then the place name.
        if (plan.getPlace() == null && plan.getTime() == null) {
            return resources.getString(R.string.notification_game_preparation_title, plan.getName(), "");
        } else if (plan.getTime() == null) {
            return resources.getString(R.string.notification_game_preparation_title, plan.getName(), plan.getPlace().getName());
        } else if (plan.getPlace() == null) {
            return resources.getString(R.string.notification_game_preparation_title, plan.getName(), DateUtils.formatRelativeDate(context, plan.getTime(), false));
        } else {
            String compoundTime = DateUtils.formatRelativeDate(context, plan.getTime(), false) + " @ " + plan.getPlace().getName();
            return resources.getString(R.string.notification_game_preparation_title, plan.getName(), compoundTime);
        }
    }

    @Override
    public String getGroupKey() {
        return plan.getThread();
    }

    @Override
    public long getTimestamp() {
        // Dated by the plan's creation time.
        return plan.getCreated().getTime();
    }

    @Override
    public String getText(Resources resources) {
        // Needs a non-null invite strategy, since equals is called on it; the free-for-all text
        // also needs a place, because it names the place's city.
        if (plan.getInvite_strategy().equals(PlannedGameInviteStrategy.FREE_FOR_ALL)) {
            return resources.getString(R.string.notification_planned_free_for_all_text, plan.getOrganizer().getScreenname(), plan.getPlace().getCity());
        } else if (plan.getInvite_strategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY)) {
            return resources.getString(R.string.notification_planned_only_organizer_text, plan.getOrganizer().getScreenname());
        } else {
            // Any other strategy gets the default text, which names only the organizer.
            return resources.getString(R.string.notification_planned_default_text, plan.getOrganizer().getScreenname());
        }
    }
}
