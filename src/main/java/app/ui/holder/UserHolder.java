/*
 * Binds a selectable user row with a name, a framed profile picture and a checkbox. Taps on the
 * checkbox and on the picture frame both end in onUserChecked, which receives the bound user and
 * the new checked state.
 */
package app.ui.holder;

import app.listener.FriendListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserHolder extends BaseItemHolder {

    private Context context;
    private FriendListener actions;

    private UserBox user;

    private TextView nameView;
    private FramedProfilePicView picView;
    private FrameLayout frameView;
    private CheckBox checkBox;

    public UserHolder(View view, Context context, FriendListener actions) {
        super(view);

        this.context = context;
        this.actions = actions;
        this.nameView = view.findViewById(R.id.userListName);
        this.picView = view.findViewById(R.id.userListProfilePic);
        this.frameView = view.findViewById(R.id.userListFrame);
        this.checkBox = view.findViewById(R.id.userListCheckBox);

    }


    private Context getContext() {
        return context;
    }

    public void bind(UserBox user, boolean checked) {

        Resources res = getContext().getResources();

        // Kept in a field so the click handlers report the user from the latest bind.
        this.user = user;

        // The state is set on every bind because a recycled checkbox keeps its previous state.
        if (checked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(v -> onCheckClick(v));
        frameView.setOnClickListener(v -> onFrameClick(v));

        nameView.setText(this.user.getName());
        picView.setSingleProfileImage(this.user.getPic(), this.user.getFrame());

    }

    private void onCheckClick(View v) {
        // CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // new state.
        actions.onUserChecked(user, checkBox.isChecked());
    }

    private void onFrameClick(View v) {
        // A frame tap flips the box by hand; for example, an unchecked box becomes checked and
        // onUserChecked receives true.
        checkBox.setChecked(!checkBox.isChecked());
        actions.onUserChecked(user, checkBox.isChecked());
    }

}
