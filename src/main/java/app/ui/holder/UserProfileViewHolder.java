/*
 * Shows the session user's framed profile picture in a row.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

import app.prefs.UserSession;

public class UserProfileViewHolder extends BaseHolder2 {
    private Context context;
    private FramedProfilePicView profilePic;

    public UserProfileViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        profilePic = view.findViewById(R.id.profilePic);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Reads the pic and frame from UserSession on each call, so a rebind reflects the current
     * session values.
     */
    public void bind() {
        UserSession user = UserSession.getInstance(getContext());
        profilePic.setSingleProfileImage(user.getProfilePic(), user.getProfileFrame());
    }
}
