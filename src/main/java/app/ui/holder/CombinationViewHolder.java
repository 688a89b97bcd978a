package app.ui.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fi.pelmeza.R;
import fi.pelmeza.data.UserDataWrapper;
import app.listener.FriendActionListener;

import app.prefs.UserSession;

/**
 * Row for a group combination. Which buttons show depends on the group id, the session user,
 * cooldown, membership and a pending invite. lastClickTime is shared by every debounced action, so
 * one accepted click blocks all of them for 1000 ms.
 */
public class CombinationViewHolder extends AbstractHolder {

    private long lastClickTime;
    private Context context;
    private FriendActionListener listener;
    private Button acceptButton;
    private Button declineButton;
    private TextView codeView;
    private TextView statusView;

    public CombinationViewHolder(View v, Context context, FriendActionListener friendActionListener) {
        super(v);
        this.lastClickTime = 0L;
        this.context = context;
        this.listener = friendActionListener;
        this.acceptButton = v.findViewById(R.id.accept_invitation_action);
        this.declineButton = v.findViewById(R.id.decline_invitation_action);
        this.codeView = v.findViewById(R.id.group_combination_code);
        this.statusView = v.findViewById(R.id.group_status_description);
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Decline is hidden in this state. With no code, the code view is hidden too.
     */
    private void bindCombination(UserDataWrapper wrapper) {
        Resources resources = this.getContext().getResources();
        this.declineButton.setVisibility(View.GONE);
        this.acceptButton.setVisibility(View.VISIBLE);
        this.statusView.setVisibility(View.VISIBLE);

        if(wrapper.getCombinationCode() != null) {
            this.codeView.setVisibility(View.VISIBLE);
            this.codeView.setText(wrapper.getCombinationCode());
            this.acceptButton.setText(R.string.GROUP_CHANGE);
            this.statusView.setText(R.string.GROUP_CODE_INFO);
            // A short click shares the code, and a long click copies it.
            this.codeView.setOnClickListener((e) -> this.shareCode(resources, wrapper, e));
            this.codeView.setOnLongClickListener((e) -> this.copyCode(e));
        } else {
            this.codeView.setVisibility(View.GONE);
            this.acceptButton.setText(R.string.GROUP_JOIN);
            this.statusView.setText(R.string.GROUP_NONE_INFO);
        }
        this.acceptButton.setOnClickListener((e) -> this.onJoinClick(e));
    }

    /**
     * Hides both buttons; the code and status views are left as they are.
     */
    private void bindHidden(UserDataWrapper wrapper) {
        this.acceptButton.setVisibility(View.GONE);
        this.declineButton.setVisibility(View.GONE);
    }

    private void bindInvite(UserDataWrapper wrapper, final String inviteId) {
        Resources resources = this.getContext().getResources();
        this.acceptButton.setVisibility(View.VISIBLE);
        this.declineButton.setVisibility(View.VISIBLE);
        this.acceptButton.setEnabled(true);
        this.declineButton.setEnabled(true);
        this.acceptButton.setText(resources.getText(R.string.INVITATION_ACCEPT));
        this.declineButton.setText(resources.getText(R.string.INVITATION_DECLINE));
        this.acceptButton.setOnClickListener((e) -> this.onAcceptInvite(inviteId, e));
        this.declineButton.setOnClickListener((e) -> this.onDeclineInvite(inviteId, e));
    }

    /**
     * Sends the code as plain text through a chooser, with the code formatted into a string
     * resource.
     */
    private void shareCode(Resources resources, UserDataWrapper wrapper, View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
            return;
        }

        this.lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.GROUP_CODE_SHARE_TEXT, wrapper.getCombinationCode()));
        this.getContext().startActivity(Intent.createChooser(intent, resources.getString(R.string.GROUP_CODE_SHARE_TITLE)));
    }

    private boolean copyCode(View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
            return false;
        }

        this.lastClickTime = SystemClock.elapsedRealtime();
        ((ClipboardManager)this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(this.context.getResources().getString(R.string.GROUP_CODE_CLIP_LABEL), this.codeView.getText()));
        Toast.makeText(this.getContext(), R.string.GROUP_CODE_COPIED, Toast.LENGTH_SHORT).show();
        // False is returned either way, so the long click is never reported as consumed.
        return false;
    }

    private void onJoinClick(View view) {
        this.listener.toggleCombination();
    }

    /**
     * Both buttons are disabled before the listener call, so a second tap can't send another
     * answer.
     */
    private void onAcceptInvite(String id, View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        this.acceptButton.setEnabled(false);
        this.declineButton.setEnabled(false);
        this.listener.acceptFriendRequest(id);
    }
    private void onDeclineInvite(String id, View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        this.acceptButton.setEnabled(false);
        this.declineButton.setEnabled(false);
        this.listener.declineFriendRequest(id);
    }

    /**
     * Accept is disabled and relabelled before the listener is told to leave.
     */
    private void leaveGroup(Resources resources, UserDataWrapper wrapper, View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        this.acceptButton.setEnabled(false);
        this.acceptButton.setText(resources.getText(R.string.REQUEST_SENT));
        this.listener.addFriend(wrapper.getGId());
    }

    private void bindGroupAction(UserDataWrapper wrapper) {
        Resources resources = this.getContext().getResources();

        // Leaving is offered only for a non-null, non-"ANONYMOUS" type with a group id; otherwise
        // accept is hidden.
        if(wrapper.getType() != null && !wrapper.getType().equals("ANONYMOUS") && wrapper.getGId() != null) {
            this.acceptButton.setText(resources.getText(R.string.GROUP_LEAVE));
            this.acceptButton.setOnClickListener((e) -> this.leaveGroup(resources, wrapper, e));
        } else {
            this.acceptButton.setVisibility(View.GONE);
        }
        this.declineButton.setVisibility(View.GONE);
    }

    /**
     * Order decides the state. No group id shows the combination. Another user's group checks
     * cooldown first, then membership, then a pending invite, else the group action. The session
     * user's own group hides both buttons.
     */
    public void bind(UserDataWrapper wrapper, boolean inCooldown, boolean inGroup, String inviteId) {
        UserSession session = UserSession.getInstance(this.getContext());

        if(wrapper.getGId() == null) {
            this.bindCombination(wrapper);
        } else if(!wrapper.getGId().equals(session.getUserId())) {
            if(inCooldown) {
                this.bindHidden(wrapper);
            } else if(inGroup) {
                this.bindCombination(wrapper);
            } else if(inviteId != null) {
                this.bindInvite(wrapper, inviteId);
            } else {
                this.bindGroupAction(wrapper);
            }
        } else {
            this.acceptButton.setVisibility(View.GONE);
            this.declineButton.setVisibility(View.GONE);
        }

    }


}
