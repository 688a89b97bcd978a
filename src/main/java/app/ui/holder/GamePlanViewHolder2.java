/*
 * Binds a planned-game card in the feed. It shows the plan name and a details line built from
 * whichever of place and time are set. The layout depends on whether the session user is the
 * organizer: the user's own picture on the right, or the organizer's picture on the left. A status
 * line is chosen from the invite strategy or from a saved user's invite. The message count
 * combines the feed item's counter with locally stored thread messages, and the chat icon reflects
 * unread messages. Tapping the card opens the plan's message thread.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.course.MessageRepository;
import app.prefs.UserSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.GameInviteItem;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.List;

public class GamePlanViewHolder2 extends BaseHeaderHolder {

    private final Context context;

    private final RelativeLayout container;

    private final TextView titleView;
    private final TextView detailsView;
    private final TextView organizerNameView;

    private final FramedProfilePicView organizerPic;
    private final FramedProfilePicView selfPic;

    private final ImageView organizerIcon;
    private final ImageView selfIcon;

    private final ImageView statusIcon;
    private final TextView statusView;

    private final TextView createdView;

    private final TextView messageCountView;

    /**
     * Elapsed-realtime timestamp of the last accepted tap, used for a one-second debounce.
     */
    private long lastClickTime = 0;

    public GamePlanViewHolder2(View itemView, Context context){
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.plan_container);

        titleView = itemView.findViewById(R.id.plan_title);

        messageCountView = itemView.findViewById(R.id.message_count);

        statusIcon = itemView.findViewById(R.id.status_icon);

        organizerPic = itemView.findViewById(R.id.organizer_image);
        selfPic = itemView.findViewById(R.id.self_image);
        organizerIcon = itemView.findViewById(R.id.organizer_frame);
        selfIcon = itemView.findViewById(R.id.self_frame);

        createdView = itemView.findViewById(R.id.plan_created);
        organizerNameView = itemView.findViewById(R.id.organizer_name);
        statusView = itemView.findViewById(R.id.invitee_status);
        detailsView = itemView.findViewById(R.id.plan_details);
    }

    private Context getContext(){
        return context;
    }

    /**
     * Taps within 1000 ms of the last accepted one are dropped, so a double tap does not start the
     * thread screen twice.
     */
    private void onPlanClicked(FirebaseFeedItem feedItem, View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        Intent gamePlanIntent = MessageThreadActivity.createIntent(context, feedItem.getGamePlan());

        ((Activity) context).startActivityForResult(gamePlanIntent, 28002);
    }

    public void bind(FirebaseFeedItem feedItem){
        Resources res = getContext().getResources();
        UserSession session = UserSession.getInstance(context);

        // The listener captures this feedItem, so each rebind replaces the plan that opens.
        container.setOnClickListener(v -> onPlanClicked(feedItem, v));

        titleView.setText(feedItem.getGamePlan().getName());

        // Visibility is reset first for recycled rows. Then there are four cases: no place and no
        // time hides the line; place only uses plan_details_place; time only uses
        // plan_details_time; both use plan_details. The strings go through Html.fromHtml, so any
        // markup in them is rendered.
        detailsView.setVisibility(View.VISIBLE);
        if(feedItem.getGamePlan().getPlace() == null && feedItem.getGamePlan().getTime() == null){
            detailsView.setVisibility(View.GONE);
        } else if(feedItem.getGamePlan().getTime() == null){
            detailsView.setText(Html.fromHtml(res.getString(R.string.plan_details_place, feedItem.getGamePlan().getPlace().getName())));
        } else if (feedItem.getGamePlan().getPlace() == null){
            // The plan time is parsed and shown relative to now, the same way in this branch and
            // the next.
            detailsView.setText(Html.fromHtml(res.getString(R.string.plan_details_time, DateUtils.formatRelativeDate(context, DateUtils.parseOffsetDateTime(feedItem.getGamePlan().getTime()), false))));
        } else {
            detailsView.setText(Html.fromHtml(res.getString(R.string.plan_details, DateUtils.formatRelativeDate(context, DateUtils.parseOffsetDateTime(feedItem.getGamePlan().getTime()), false), feedItem.getGamePlan().getPlace().getName())));
        }

        // This path is taken when the session user is the organizer. Their own picture and frame
        // come from the session, and the name and status text are aligned to the end.
        if(session.getUserId().equals(feedItem.getGamePlan().getOrganizer().getId())){
            createdView.setText(DateUtils.formatRelativeDate(context, DateUtils.parseOffsetDateTime(feedItem.getGamePlan().getCreated()), false));

            organizerNameView.setGravity(Gravity.END);
            statusView.setGravity(Gravity.END);

            organizerNameView.setText(feedItem.getGamePlan().getOrganizer().getScreenname());
            organizerPic.setVisibility(View.GONE);
            organizerIcon.setVisibility(View.GONE);
            selfPic.setVisibility(View.VISIBLE);
            selfIcon.setVisibility(View.VISIBLE);
            selfPic.setSingleProfileImage(session.getProfilePic(), session.getProfileFrame());

            // A FREE_FOR_ALL plan shows the city only when it has a place. Without a place it
            // falls through, fails the ORGANIZER_ONLY check and hides the status.
            if(feedItem.getGamePlan().getInviteStrategy() != null && feedItem.getGamePlan().getInviteStrategy().equals(PlannedGameInviteStrategy.FREE_FOR_ALL.name()) && feedItem.getGamePlan().getPlace() != null) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(res.getString(R.string.plan_free_for_city, feedItem.getGamePlan().getPlace().getCity()));
            } else  if(feedItem.getGamePlan().getInviteStrategy() != null && feedItem.getGamePlan().getInviteStrategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY.name())){
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(res.getString(R.string.plan_organizer_only));
            } else {
                statusView.setVisibility(View.GONE);
            }
        } else {
            // Non-organizer path. The text is aligned to the start and the organizer's picture is
            // shown instead of the user's own.
            organizerNameView.setGravity(Gravity.START);
            statusView.setGravity(Gravity.START);

            GameInviteItem userInvite = null;
            // The invites are searched only when the organizer is not a user that
            // AdapterViewUtils.isUserSaved accepts. The first invite whose invitee it accepts is
            // used.
            if (!AdapterViewUtils.isUserSaved(getContext(), feedItem.getGamePlan().getOrganizer())) {
                for (GameInviteItem gameInviteItem : feedItem.getGamePlan().getInvites().values()) {
                    if (AdapterViewUtils.isUserSaved(getContext(), gameInviteItem.getInvitee())) {
                        userInvite = gameInviteItem;
                        break;
                    }
                }
            }

            // Order of precedence: a FREE_FOR_ALL plan with a place, then the found invite's
            // status, then ORGANIZER_ONLY, and otherwise hidden.
            if(feedItem.getGamePlan().getInviteStrategy() != null && feedItem.getGamePlan().getInviteStrategy().equals(PlannedGameInviteStrategy.FREE_FOR_ALL.name()) && feedItem.getGamePlan().getPlace() != null) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(res.getString(R.string.plan_free_for_invitees, feedItem.getGamePlan().getPlace().getCity()));
            } else if(userInvite != null && userInvite.getStatus() != null){
                statusView.setVisibility(View.VISIBLE);

                // Only ACCEPTED and PENDING produce text, naming the invitee. Any other status
                // hides the line.
                switch (userInvite.getStatus()) {
                    case "ACCEPTED":
                        statusView.setText(res.getString(R.string.plan_friend_attend, userInvite.getInvitee().getScreenname()));
                        break;
                    case "PENDING":
                        statusView.setText(res.getString(R.string.plan_waiting_for, userInvite.getInvitee().getScreenname()));
                        break;
                    default:
                        statusView.setVisibility(View.GONE);
                        break;
                }
            }  else if(feedItem.getGamePlan().getInviteStrategy() != null && feedItem.getGamePlan().getInviteStrategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY.name())){
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(res.getString(R.string.plan_organizer_only));
            } else {
                statusView.setVisibility(View.GONE);
            }

            createdView.setText(DateUtils.formatRelativeDate(context, DateUtils.parseOffsetDateTime(feedItem.getGamePlan().getCreated()), false));

            organizerNameView.setText(feedItem.getGamePlan().getOrganizer().getScreenname());
            selfPic.setVisibility(View.GONE);
            selfIcon.setVisibility(View.GONE);
            organizerPic.setVisibility(View.VISIBLE);
            organizerIcon.setVisibility(View.VISIBLE);
            organizerPic.setSingleProfileImage(feedItem.getGamePlan().getOrganizer().getPic(), feedItem.getGamePlan().getOrganizer().getFrame());
        }

        MessageRepository msgRepo = new MessageRepository(context);
        List threadMsg = msgRepo.getThreadMessages(feedItem.getGamePlan().getThread());

        // The larger of the two counts, minus one, is shown. E.g. a feed count of 5 with 3 local
        // messages shows 4, and 7 local messages shows 6. With equal counts the feed count is
        // used. With both at zero, 0 is shown.
        if(feedItem.getMessages() > 0 || !threadMsg.isEmpty()) {
            String messageAmount = threadMsg.size() > feedItem.getMessages() ?
                    Integer.toString(threadMsg.size() - 1) :
                    Integer.toString(feedItem.getMessages() - 1);
            messageCountView.setText(messageAmount);
        } else {
            messageCountView.setText("0");
        }

        // AdapterViewUtils decides unread state from the local thread messages and the plan. The
        // icon is set in both branches so a recycled row never keeps the wrong one.
        if (AdapterViewUtils.hasUnreadMessages(threadMsg, feedItem.getGamePlan())) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.outline_mark_chat_unread_24));
        } else {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.outline_chat_24));
        }
    }
}
