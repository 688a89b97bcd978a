/*
 * Shows the session user's framed profile picture beside a button that calls the handler's
 * showInfoDialog.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

import app.listener.ActionCallbacks;

import app.prefs.UserSession;

public class UserActionViewHolder extends AppViewHolder {
    private Context context;
    private FramedProfilePicView profilePic;
    private Button actionButton;
    private ActionCallbacks listener;

    public UserActionViewHolder(View view, Context context, ActionCallbacks handler) {
        super(view);
        this.context = context;
        this.listener = handler;
        actionButton = view.findViewById(R.id.actionButton);
        profilePic = view.findViewById(R.id.profilePic);
    }

    private Context getContext() {
        return context;
    }

    private void onActionClick(View view) {
        listener.showInfoDialog();
    }

    /**
     * Picture and frame are read from UserSession on each bind, so a rebind picks up changes, and
     * the button listener is replaced rather than added.
     */
    public void bind() {
        UserSession user = UserSession.getInstance(getContext());
        profilePic.setSingleProfileImage(user.getProfilePic(), user.getProfileFrame());
        actionButton.setOnClickListener(view -> onActionClick(view));
    }
}
