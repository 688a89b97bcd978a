/*
 * Renders a game plan row and the invite list dialog it opens. bind fills the time-and-place line,
 * the title and the accepted and pending counts. It puts the organizer's picture on the right when
 * the session user is the organizer and on the left otherwise, with a status line chosen from the
 * invite strategy and invites. Tapping the row calls showInvitesDialog, which filters the invites,
 * sorts them with InviteComparator and shows them through InviteAdapter with one header per status
 * group. The time line can open LocationMapDialog, and all three click handlers share
 * lastClickTime so that at most one opens per second.
 */
package app.ui.holder;

import app.dialog.LocationMapDialog;

import app.common.AdapterViewUtils;
import app.common.DateUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.R;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.GameInviteStatus;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.prefs.UserSession;

import app.course.UserRepository;

public class GamePlanViewHolder extends BaseHolder2 {
    private Context context;
    private FramedProfilePicView leftProfilePic;
    private FramedProfilePicView rightProfilePic;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private TextView summaryText;
    private TextView timeText;
    private TextView hiddenText;
    private TextView organizerName;
    private ImageView iconView;
    private TextView statusText;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, shared by the map and
     * invites handlers; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0L;

    public GamePlanViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        leftProfilePic = view.findViewById(R.id.leftProfilePic);
        rightProfilePic = view.findViewById(R.id.rightProfilePic);
        leftIcon = view.findViewById(R.id.leftIcon);
        rightIcon = view.findViewById(R.id.rightIcon);
        summaryText = view.findViewById(R.id.summaryText);
        titleText = view.findViewById(R.id.titleText);
        organizerName = view.findViewById(R.id.organizerName);
        timeText = view.findViewById(R.id.timeText);
        // Links found in the plan name become tappable once bind sets the title.
        titleText.setAutoLinkMask(Linkify.ALL);
        hiddenText = view.findViewById(R.id.hiddenText);
        iconView = view.findViewById(R.id.iconView);
        statusText = view.findViewById(R.id.statusText);
        // hiddenText and iconView are hidden here and nowhere else, and statusText stays hidden
        // until bind picks a status. INVISIBLE keeps the icon's space in the layout, while GONE
        // does not.
        hiddenText.setVisibility(View.GONE);
        iconView.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.GONE);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Opens a map dialog at the plan's place. It is attached only when the plan has a place with
     * both coordinates and no time. The context must be an AppCompatActivity, or the cast to get
     * the fragment manager fails.
     */
    private void showPlaceOnMap(GamePlanWrapper gamePlanWrapper, View view) {
        // Ignore repeated clicks within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        LatLng latLng = new LatLng(gamePlanWrapper.getPlace().getLat().floatValue(), gamePlanWrapper.getPlace().getLng().floatValue());
        LocationMapDialog dialog = new LocationMapDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LocationMapDialog.LAT_LNG_ARG, latLng);
        dialog.setArguments(bundle);
        FragmentManager manager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        if (!dialog.isAdded()) {
            dialog.show(manager, dialog.getTag());
        }
    }

    /**
     * Opens the same dialog as showPlaceOnMap but is attached when the plan has both a time and a
     * place with coordinates. It reads and updates the same lastClickTime.
     */
    private void showPlaceOnMapFromTime(GamePlanWrapper gamePlanWrapper, View view) {
        // Ignore repeated clicks within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        LatLng latLng = new LatLng(gamePlanWrapper.getPlace().getLat().floatValue(), gamePlanWrapper.getPlace().getLng().floatValue());
        LocationMapDialog dialog = new LocationMapDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LocationMapDialog.LAT_LNG_ARG, latLng);
        dialog.setArguments(bundle);
        FragmentManager manager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        if (!dialog.isAdded()) {
            dialog.show(manager, dialog.getTag());
        }
    }

    /**
     * Builds a dialog that lists the plan's invites, with a trailing placeholder row standing for
     * the ones filtered out.
     */
    private void showInvitesDialog(GamePlanWrapper gamePlanWrapper, Resources resources, View view) {
        // Ignore repeated clicks within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        List<SimpleGameInvite> gameInvitesToShow = new ArrayList<>();
        // A new repository is created on each tap and queried once per invite, using the invitee's
        // id.
        UserRepository userRepository = new UserRepository(context);
        for (SimpleGameInvite invite : gamePlanWrapper.getInvites()) {
            UserBox pendingDelete = userRepository.findPendingDeleteByGid(invite.getInvitee().getId());
            if (invite.getGameInviteStatus() == null && pendingDelete == null) {
                // Skip unanswered invites without a matching user box
                continue;
            }
            gameInvitesToShow.add(invite);
        }
        // Counts the skipped invites: five invites with two skipped gives three shown and
        // hiddenInvites equal to 2.
        int hiddenInvites = gamePlanWrapper.getInvites().size() - gameInvitesToShow.size();

        Collections.sort(gameInvitesToShow, new InviteComparator());

        // The placeholder is added after sorting, so it is always the last row. Its picture is an
        // android.resource URI pointing at the anonym_profile drawable in this package.
        if (hiddenInvites > 0) {
            SimpleGameInvite hiddenInvite = new SimpleGameInvite();
            SimpleUser hiddenUser = new SimpleUser();
            hiddenUser.setPic(
                    Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.getPackageName() + "/" + R.drawable.anonym_profile)
                    .toString()
            );
            // A count of exactly one uses the singular string and any larger count the plural one;
            // both are formatted with the count.
            if (hiddenInvites == 1) {
                hiddenUser.setScreenname(resources.getString(R.string.hiddenInviteSingularText, hiddenInvites));
            } else {
                hiddenUser.setScreenname(resources.getString(R.string.hiddenInviteText, hiddenInvites));
            }
            hiddenInvite.setInvitee(hiddenUser);
            gameInvitesToShow.add(hiddenInvite);
        }

        InviteAdapter adapter = new InviteAdapter(getContext(), R.layout.fragment_invite_row, gameInvitesToShow);
        builder.setAdapter(adapter, null);

        builder.show();
    }

    /**
     * bind only hides views and never shows them again. A reused holder must therefore call this
     * before bind to restore the title, summary, organizer name and both pictures and icons.
     */
    public void showAllViews() {
        titleText.setVisibility(View.VISIBLE);
        summaryText.setVisibility(View.VISIBLE);
        organizerName.setVisibility(View.VISIBLE);
        leftProfilePic.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        rightProfilePic.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void bind(MessageBox messageBox, GamePlanWrapper gamePlanWrapper) {
        Resources resources = getContext().getResources();
        UserSession userSession = UserSession.getInstance(getContext());

        String description;
        timeText.setVisibility(View.VISIBLE);
        // The old map listener is dropped and clickability is cleared, so a reused holder cannot
        // open the previous plan's place.
        timeText.setOnClickListener(null);
        timeText.setClickable(false);
        // There are four cases. No place and no time hides the line. Place only uses
        // gamePlanSummary1 with the place name. Time only uses gamePlanSummary2 with the relative
        // date. Both use gamePlanSummary3. The map click is attached only when the place has both
        // lat and lng.
        if (gamePlanWrapper.getPlace() == null && gamePlanWrapper.getTime() == null) {
            timeText.setVisibility(View.GONE);
        } else if (gamePlanWrapper.getTime() == null) {
            timeText.setText(Html.fromHtml(resources.getString(R.string.gamePlanSummary1, gamePlanWrapper.getPlace().getName())));
            if (gamePlanWrapper.getPlace().getLat() != null && gamePlanWrapper.getPlace().getLng() != null) {
                timeText.setOnClickListener(view -> showPlaceOnMap(gamePlanWrapper, view));
            }
        } else {
            if (gamePlanWrapper.getPlace() == null) {
                timeText.setText(Html.fromHtml(resources.getString(R.string.gamePlanSummary2, DateUtils.formatRelativeDate(getContext(), gamePlanWrapper.getTime(), false))));
            } else {
                timeText.setText(Html.fromHtml(resources.getString(R.string.gamePlanSummary3, DateUtils.formatRelativeDate(getContext(), gamePlanWrapper.getTime(), false), gamePlanWrapper.getPlace().getName())));
                if (gamePlanWrapper.getPlace().getLat() != null && gamePlanWrapper.getPlace().getLng() != null) {
                    timeText.setOnClickListener(view -> showPlaceOnMapFromTime(gamePlanWrapper, view));
                }
            }
        }

        titleText.setText(gamePlanWrapper.getName());
        List<SimpleGameInvite> accepts = gamePlanWrapper.getAcceptedInvites();
        List<SimpleGameInvite> pending = gamePlanWrapper.getPendingInvites();
        // For example, 3 accepted and 2 pending gives the accepted text, a comma and the pending
        // text, while 0 pending gives the accepted text alone.
        description = new StringBuilder(context.getResources().getString(R.string.invitedCommaAccepted, accepts.size())).toString();
        StringBuilder builder = new StringBuilder(description);
        if (pending.size() > 0) {
            builder.append(", ");
            builder.append(context.getResources().getString(R.string.invitedCommaPending, pending.size()));
        }
        summaryText.setText(builder.toString());

        organizerName.setText(gamePlanWrapper.getOrganizer().getScreenname());
        // The session user's id is compared with the organizer's id to pick a side, and the other
        // side's picture and icon are hidden.
        if (userSession.getUserId().equals(gamePlanWrapper.getOrganizer().getId())) {
            organizerName.setGravity(Gravity.RIGHT);
            statusText.setGravity(Gravity.RIGHT);
            leftProfilePic.setVisibility(View.GONE);
            leftIcon.setVisibility(View.GONE);
            rightProfilePic.setSingleProfileImage(gamePlanWrapper.getOrganizer().getPic(), gamePlanWrapper.getOrganizer().getFrame());
            // This requires a non-null invite strategy. FREE_FOR_ALL shows the city text only when
            // there is a place. Without a place it falls through and the line is hidden, because
            // FREE_FOR_ALL is not ORGANIZER_ONLY.
            if (gamePlanWrapper.getInviteStrategy().equals(PlannedGameInviteStrategy.FREE_FOR_ALL) && gamePlanWrapper.getPlace() != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(resources.getString(R.string.youAreGameFreeToJoinPlaceText, gamePlanWrapper.getPlace().getCity()));
            } else if (gamePlanWrapper.getInviteStrategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(resources.getString(R.string.youAreOnlyGameText));
            } else {
                statusText.setVisibility(View.GONE);
            }
        } else {
            organizerName.setGravity(Gravity.LEFT);
            statusText.setGravity(Gravity.LEFT);
            rightProfilePic.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            leftProfilePic.setSingleProfileImage(gamePlanWrapper.getOrganizer().getPic(), gamePlanWrapper.getOrganizer().getFrame());
            SimpleGameInvite invite = null;
            // An invite is searched for only when the organizer is not saved. With a saved
            // organizer, invite stays null and the invite-based status is skipped.
            if (!AdapterViewUtils.isSimpleUserSaved(getContext(), gamePlanWrapper.getOrganizer())) {
                // Find the first invite whose invitee is saved
                for (SimpleGameInvite inv : gamePlanWrapper.getInvites()) {
                    if (AdapterViewUtils.isSimpleUserSaved(getContext(), inv.getInvitee())) {
                        invite = inv;
                        break;
                    }
                }
            }
            // Precedence runs as follows: free-for-all with a place; then the picked invite's
            // PENDING or ACCEPTED status, naming its invitee; then ORGANIZER_ONLY; otherwise the
            // line is hidden. A picked invite with any other status hides the line without trying
            // ORGANIZER_ONLY.
            if (gamePlanWrapper.getInviteStrategy().equals(PlannedGameInviteStrategy.FREE_FOR_ALL) && gamePlanWrapper.getPlace() != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(resources.getString(R.string.areGameFreeToJoinPlaceText, gamePlanWrapper.getPlace().getCity()));
            } else if (gamePlanWrapper.getInvites() != null &&
                       invite != null && invite.getStatus() != null) {
                statusText.setVisibility(View.VISIBLE);
                switch (invite.getStatus()) {
                    case "PENDING":
                        statusText.setText(resources.getString(R.string.youAreInvitedText, invite.getInvitee().getScreenname()));
                        break;
                    case "ACCEPTED":
                        statusText.setText(resources.getString(R.string.youAreJoiningText, invite.getInvitee().getScreenname()));
                        break;
                    default:
                        statusText.setVisibility(View.GONE);
                        break;
                }
            } else if (gamePlanWrapper.getInviteStrategy().equals(PlannedGameInviteStrategy.ORGANIZER_ONLY)) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(resources.getString(R.string.youAreOnlyGameText));
            } else {
                statusText.setVisibility(View.GONE);
            }
        }


        // The row listener captures this plan and its resources and is replaced on each bind.
        itemView.setOnClickListener(view -> showInvitesDialog(gamePlanWrapper, resources, view));
    }

    /**
     * Orders invites that have a status before those without one. Within the same status, and
     * within the no-status group, invites are ordered by screenname. It assumes that any invite
     * with a non-null status string also has a non-null GameInviteStatus.
     */
    private class InviteComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareInvites((SimpleGameInvite)o1, (SimpleGameInvite)o2);
        }

        public int compareInvites(SimpleGameInvite o1, SimpleGameInvite o2) {
            if (o1.getStatus() == null) {
                if (o2.getStatus() == null) {
                    return compareUsers(o1.getInvitee(), o2.getInvitee());
                } else {
                    return 1;
                }
            } else if (o2.getStatus() == null) {
                return -1;
            }
            int statusComparison = o1.getGameInviteStatus().compareStatuses(o2.getGameInviteStatus());
            if (statusComparison == 0) {
                return compareUsers(o1.getInvitee(), o2.getInvitee());
            } else {
                return statusComparison;
            }
        }

        /**
         * String.compareTo is case-sensitive, so "Zed" sorts before "amy". The first argument's
         * screenname must be non-null.
         */
        public int compareUsers(SimpleUser o1, SimpleUser o2) {
            return o1.getScreenname().compareTo(o2.getScreenname());
        }
    }

    /**
     * Backs the invites dialog and relies on InviteComparator's order, which keeps each status in
     * one contiguous run.
     */
    private class InviteAdapter extends ArrayAdapter {
        InviteAdapter(Context context, int layoutResourceId, List<SimpleGameInvite> inviteList) {
            super(context, layoutResourceId, inviteList);
        }

        // True when the item starts a new status section
        public boolean isSectionStart(int position) {
            // For example, statuses ACCEPTED, ACCEPTED, PENDING and none give headers at positions
            // 0, 2 and 3. A row without a status starts a section only when the row before it had
            // one.
            if (position == 0) {
                return true;
            }
            SimpleGameInvite currentInvite = (SimpleGameInvite)getItem(position);
            SimpleGameInvite lastInvite = (SimpleGameInvite)getItem(position - 1);
            if (currentInvite.getGameInviteStatus() == null) {
                return lastInvite.getGameInviteStatus() != null;
            }
            return !currentInvite.getStatus().equals(lastInvite.getStatus());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleGameInvite invite = (SimpleGameInvite)getItem(position);
            SimpleUser user = invite.getInvitee();

            View row=convertView;

            // A recycled row is reused as it is; a new one is inflated only when convertView is
            // null.
            if(convertView == null)
            {
                LayoutInflater inflater=LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.fragment_invite_row, parent, false);
            }

            ConstraintLayout sectionHeaderLayout = row.findViewById(R.id.sectionHeader);
            sectionHeaderLayout.setBackgroundColor(Color.WHITE);
            // Header visibility and text are set in both branches because a recycled row may still
            // carry another position's header. Rows without a status get the unanswered title.
            if (isSectionStart(position)) {
                TextView sectionHeader = sectionHeaderLayout.findViewById(R.id.sectionHeaderText);
                sectionHeader.setTextColor(getContext().getResources().getColor(R.color.colorMainText));
                GameInviteStatus status = invite.getGameInviteStatus();
                if (status != null) {
                    sectionHeader.setText(getContext().getResources().getString(status.getTitleResourceId()));
                } else {
                    sectionHeader.setText(getContext().getResources().getString(GameInviteStatus.UNANSWERED_TITLE_ID));
                }
                sectionHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                sectionHeaderLayout.setVisibility(View.GONE);
            }

            TextView txtTitle = row.findViewById(R.id.inviteRowName);
            txtTitle.setText(user.getScreenname());
            txtTitle.setTextColor(getContext().getResources().getColor(R.color.colorMainText));

            FramedProfilePicView pic = row.findViewById(R.id.inviteRowPicture);
            pic.setSingleProfileImage(user.getPic(), user.getFrame());

            ConstraintLayout layout = row.findViewById(R.id.inviteRowLayout);
            // Backgrounds and text colors are set on every call, overwriting whatever a recycled
            // row held.
            layout.setBackgroundColor(Color.WHITE);

            return row;
        }
    }
}
