/*
 * Binds a user row with picture and screen name. When toggling is allowed, it also shows a label
 * and a checkbox whose checked state means the user is not muted. Box changes reach the
 * friend-action listener as a mute flag for the user's id.
 */
package app.ui.holder;

import app.listener.FriendActionListener;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.UserDataWrapper;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class MutedUserHolder extends AbstractHolder {

    private TextView nameText;
    private TextView muteLabel;
    private CheckBox muteBox;

    private FramedProfilePicView picView;

    private Context context;

    private FriendActionListener listener;

    public MutedUserHolder(View view, Context context, FriendActionListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        picView = view.findViewById(R.id.mute_user_photo);
        nameText = view.findViewById(R.id.mute_user_name);
        muteBox = view.findViewById(R.id.mute_user_checkbox);
        muteLabel = view.findViewById(R.id.mute_user_label);
    }

    /**
     * The box is checked when the user is unmuted, so its state is inverted. Unchecking (selected
     * false) sends muteFriend(id, true).
     */
    private void onMuteChanged(UserDataWrapper datum, CompoundButton box, boolean selected) {
        listener.muteFriend(datum.getGId(), !selected);
    }

    public void bind(UserDataWrapper datum, boolean canToggle) {
        picView.setSingleProfileImage(datum.getPic(), datum.getFrame());
        nameText.setText(datum.getScreenName());
        if (canToggle) {
            muteLabel.setVisibility(View.VISIBLE);
            if (datum.isMuted()) {
                muteLabel.setText(R.string.mute_user_off);
            } else {
                muteLabel.setText(R.string.mute_user_on);
            }
            // The listener is detached before setChecked, so the programmatic state change, which
            // may differ from a recycled row's, is not reported as a user toggle.
            muteBox.setOnCheckedChangeListener(null);
            muteBox.setChecked(!datum.isMuted());
            muteBox.setOnCheckedChangeListener((box, b) -> {
                onMuteChanged(datum, box, b);
            });
        } else {
            muteBox.setVisibility(View.GONE);
            muteLabel.setVisibility(View.GONE);
        }
    }
}
