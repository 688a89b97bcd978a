/*
 * Reports a change to one invite of a game plan, namely the invite belonging to the user id given
 * to the constructor. The constructor scans the plan's invites and keeps the match; the id, icon,
 * timestamp and text all read from that invite and need it to be non-null. Title and text depend
 * on the status string and on whether the current session user organizes the plan; unknown
 * statuses give empty strings. Notifications for one plan share its thread as group key, and each
 * opens the plan's message thread.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.ImageLoader;
import app.prefs.UserSession;
import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.pojo.SimpleGameInvite;

/**
 * A NoticationItem that represents a gameinvite update
 */
public class GameInviteNotification implements NotificationItem {

    private DashGamePlanModel plan;
    private Context context;
    private String status;

    /**
     * The invite whose invitee id matches the constructor's userId; stays null when none matches.
     */
    private SimpleGameInvite invite;

    public GameInviteNotification(String status, DashGamePlanModel plan, Integer userId, Context context){
        this.context = context;
        this.plan = plan;
        this.status = status;

        // The loop does not stop at a match, so if several invites have the same invitee, the last
        // one is kept.
        for (SimpleGameInvite invite: plan.getInvites()) {
            if(invite.getInvitee().getId() == userId) {
                this.invite = invite;
            }
        }
    }

    @Override
    public NotificationType getType() {
        return NotificationType.GAME_PLAN;
    }

    @Override
    public int getId() {
        // Sums the plan id and the invitee id; for example, plan 100 and invitee 5 give 105.
        return plan.getId() + invite.getInvitee().getId();
    }

    @Override
    public Intent getIntent(Context context) {
        return MessageThreadActivity.createIntent(context, plan);
    }

    @Override
    public Bitmap getIcon() {
        // Uses the invitee's picture scaled by prepareIcon; on OutOfMemoryError the unscaled
        // bitmap is returned after logging.
        if(invite.getInvitee().getPic() != null) {
            Bitmap image = ImageLoader.loadBitmap(invite.getInvitee().getPic());
            if (image != null) {
                try {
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
        // The session user id decides whether the reader is the organizer, which selects the
        // first-person strings over those naming the organizer and the plan.
        UserSession session = UserSession.getInstance(context);
        switch (status) {
            case "accepted":
                if (plan.getOrganizer().getId() == session.getUserId()) {
                    return resources.getString(R.string.notification_status_to_accepted_from_me);
                } else {
                    return resources.getString(R.string.notification_status_to_accepted_from_other, plan.getOrganizer().getScreenname(), plan.getName());
                }
            case "afteraccepting":
                return resources.getString(R.string.notification_status_to_afteraccepting);
            case "declined":
                return resources.getString(R.string.notification_status_to_declined);
            case "pending":
                if (plan.getOrganizer().getId() == session.getUserId()) {
                    return resources.getString(R.string.notification_status_to_pending_from_me);
                } else {
                    return resources.getString(R.string.notification_status_to_pending_from_other, plan.getOrganizer().getScreenname(), plan.getName());
                }
        }

        // Statuses outside the four cases give an empty title rather than null.
        return "";
    }

    @Override
    public String getGroupKey() {
        return plan.getThread();
    }

    @Override
    public long getTimestamp() {
        // Uses the invite's change time when it has one; a never-changed invite falls back to its
        // creation time.
        if (invite.getChanged() != null) {
            return invite.getChanged().getTime();
        } else {
            return invite.getCreated().getTime();
        }
    }

    @Override
    public String getText(Resources resources) {
        UserSession session = UserSession.getInstance(context);
        // The text always names the invitee; only accepted and pending plans whose organizer is
        // someone else get their own strings, and every other case reuses game_plan_updated_title.
        switch (status) {
            case "accepted":
                if (plan.getOrganizer().getId() == session.getUserId()) {
                    return resources.getString(R.string.game_plan_updated_title, invite.getInvitee().getScreenname());
                } else {
                    return resources.getString(R.string.notification_status_to_accepted, invite.getInvitee().getScreenname());
                }
            case "afteraccepting":
                return resources.getString(R.string.game_plan_updated_title, invite.getInvitee().getScreenname());
            case "declined":
                return resources.getString(R.string.game_plan_updated_title, invite.getInvitee().getScreenname());
            case "pending":
                if (plan.getOrganizer().getId() == session.getUserId()) {
                    return resources.getString(R.string.game_plan_updated_title, invite.getInvitee().getScreenname());
                } else {
                    return resources.getString(R.string.notification_status_to_pending_text, invite.getInvitee().getScreenname());
                }
        }

        return "";
    }
}
