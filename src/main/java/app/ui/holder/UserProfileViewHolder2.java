/*
 * Shows the user's profile row, or an invitation to sign up, from the UserSession singleton. bind
 * reads the session once and sets the name, avatar and a status line whose text and icons depend
 * on whether the user is signed in, Facebook-connected and has an email. The showRegister flag
 * only picks the invitation text. The row tap is bound on each call and, at tap time, opens the
 * info dialog when the session has no id or the bottom sheet otherwise; the register button is
 * bound only for signed-out users.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ImageLoader;
import app.prefs.UserSession;

import app.listener.ActionCallbacks;

import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

/**
 * View holder for user profile list item.
 */
public class UserProfileViewHolder2 extends AppViewHolder {

    private Context context;
    private ActionCallbacks listener;
    private AppCompatTextView statusView;
    private ImageView iconView;
    private AppCompatTextView nameView;
    private ImageView photoView;
    private AppCompatTextView detailView;
    private FramedProfilePicView avatarView;
    private ConstraintLayout panelLayout;
    private ConstraintLayout clickableLayout;
    private Button button;
    private TextView messageView;
    /**
     * Chooses which invitation text signed-out users see; it is fixed when the holder is built.
     */
    private boolean showRegister;

    public UserProfileViewHolder2(View itemView, Context context, ActionCallbacks listener, boolean showRegister) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.avatarView = itemView.findViewById(R.id.profile);
        this.nameView = itemView.findViewById(R.id.owner_name);
        this.statusView = itemView.findViewById(R.id.health);
        this.photoView = itemView.findViewById(R.id.status_icon);
        this.detailView = itemView.findViewById(R.id.detail);
        this.iconView = itemView.findViewById(R.id.detail_icon);
        this.panelLayout = itemView.findViewById(R.id.hero_delivery);
        this.clickableLayout = itemView.findViewById(R.id.underline);
        this.button = itemView.findViewById(R.id.register_button);
        this.messageView = itemView.findViewById(R.id.message);
        this.showRegister = showRegister;
    }

    private Context appContext() {
        return context;
    }

    /**
     * Notify listener on row click.
     *
     * @param view Clicked view.
     */
    private void onRowClick(UserSession login, View view) {
        // Start with login if not authenticated
        if (login.getSessionId() == null) {
            listener.showInfoDialog();
        // Otherwise display profile
        } else {
            listener.showBottomSheet();
        }
    }

    /**
     * Start account creation.
     *
     * @param view Clicked view.
    */
    private void onButtonClick(View view) {
        listener.showPremiumDialog(true);
    }

    /**
     * Bind view from user data and click listeners.
     */
    public void bind() {
        // Session values are read at bind time, so a later sign-in appears only after the row is
        // bound again.
        UserSession session = UserSession.getInstance(appContext());
        this.nameView.setText(session.getDisplayName());
        this.avatarView.setSingleProfileImage(session.getProfilePic(), session.getProfileFrame());
        // The captured session is asked for its id only when tapped, so the choice follows the
        // session state at that moment.
        this.clickableLayout.setOnClickListener(v -> onRowClick(session, v));
        // Signed-in users have the invitation message and the panel hidden before the status line
        // is filled.
        if (session.isSignedIn()) {
            this.messageView.setVisibility(View.GONE);
            this.panelLayout.setVisibility(View.GONE);
            // Facebook-connected users see a connected status with a mail icon; with an email it
            // is shown as the detail line with a check icon, and without one the detail line and
            // its icon are hidden.
            if (session.isFbConnected()) {
                // Has email
                if (session.getEmail() != null) {
                    this.statusView.setText(R.string.user_status_connected);
                    ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                            R.drawable.mail), this.photoView, appContext());
                    this.detailView.setText(session.getEmail());
                    this.detailView.setVisibility(View.VISIBLE);
                    this.iconView.setVisibility(View.VISIBLE);
                    ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                            R.drawable.check), this.iconView, appContext());
                // No email
                } else {
                    this.statusView.setText(R.string.user_status_connected);
                    ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                            R.drawable.mail), this.photoView, appContext());
                    this.detailView.setVisibility(View.GONE);
                    this.iconView.setVisibility(View.GONE);
                }
            } else {
                // Users not connected through Facebook see their email as the status text with a
                // check icon, and the detail line is hidden.
                this.statusView.setText(session.getEmail());
                ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                        R.drawable.check), this.photoView, appContext());
                this.detailView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
            }
        } else {
            // Signed-out users get the generic title, the invitation chosen by showRegister, the
            // mail_off icon and no detail line; only this branch binds the register button.
            this.statusView.setText(R.string.settings_user_title);
            if (showRegister) {
                this.messageView.setText(R.string.user_invitation);
            } else {
                this.messageView.setText(R.string.user_invitation_auto);
            }
            ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.mail_off), this.photoView, appContext());
            this.detailView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
            this.button.setOnClickListener(this::onButtonClick);
        }
    }


}
