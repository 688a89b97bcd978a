/*
 * Announces that the organizer edited a game plan. The title names the plan, the text names the
 * organizer, the icon is the organizer's picture, and tapping opens the plan's message thread. It
 * has no group key, and the timestamp is taken when getTimestamp runs, so two calls can return
 * different times.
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
 * A NoticationItem that represents a gameplan update
 */
public class GamePlanEditNotification implements NotificationItem {

    private DashGamePlanModel plan;
    private Context context;

    public GamePlanEditNotification(DashGamePlanModel plan, Context context){
        this.plan = plan;
        this.context = context;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME_PLAN_EDIT;
    }

    @Override
    public int getId() {
        // The plan id is the notification id; for example, plan 100 gives 100, the same as other
        // plan-based items for that plan.
        return plan.getId();
    }

    @Override
    public Intent getIntent(Context context) {
        return MessageThreadActivity.createIntent(context, plan);
    }

    @Override
    public Bitmap getIcon() {
        if(plan.getOrganizer().getPic() != null) {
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
        return resources.getString(R.string.game_plan_updated_title, plan.getName());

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
        // The organizer's screen name fills the edit text, so the text credits the edit to the
        // organizer whoever made it.
        return resources.getString(R.string.game_plan_edit_text, plan.getOrganizer().getScreenname());
    }
}
