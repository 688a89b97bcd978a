/*
 * Selectable user row with a checkbox, name, picture, optional subtitle and alternating
 * background. bind stores the user, and both click handlers report that user with the checkbox's
 * new state to FriendListener.onUserChecked. Without a listener the checkbox is disabled and row
 * taps change nothing.
 */
package app.ui.holder;

import app.listener.FriendListener;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserSelectHolder2 extends BaseItemHolder {

    private CheckBox checkBox;
    private Context context;
    private FriendListener listener;
    private TextView nameView;
    private FramedProfilePicView picView;
    private TextView subtitleView;
    /**
     * Last bound user; the click handlers read it, so they report whichever user the row shows
     * now.
     */
    private UserBox user;
    private FrameLayout rowLayout, subtitleLayout;

    public UserSelectHolder2(final View itemView, Context context, FriendListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.nameView = itemView.findViewById(R.id.twUserLabel);
        this.picView = itemView.findViewById(R.id.ciUserIcon);
        this.rowLayout = itemView.findViewById(R.id.flRow);
        this.subtitleLayout = itemView.findViewById(R.id.flBadge);
        this.checkBox = itemView.findViewById(R.id.cbCheck);
        this.subtitleView = itemView.findViewById(R.id.twRowSubtitle);
        if (this.listener == null) {
            this.checkBox.setEnabled(false);
        }
    }

    private Context getContext() {
        return context;
    }

    public void bind(UserBox user, int position, String subtitle, boolean checked) {

        final UserSelectHolder2 self = this;
        final Resources resources = getContext().getResources();

        this.user = user;

        // setChecked does not trigger the OnClickListener, so restoring the state here reports
        // nothing.
        this.checkBox.setChecked(checked);

        this.checkBox.setOnClickListener(v -> self.onCheckClick(v));

        // Even positions use primaryRowColor and odd ones alterRowColor, e.g. 2 gives primary and
        // 3 gives alternate.
        if (position % 2 == 0) {
            this.rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.primaryRowColor));
        } else {
            this.rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.alterRowColor));
        }

        // A null subtitle leaves the subtitle area's visibility as it was; hideSubtitle is the
        // call that hides it.
        if (subtitle != null) {
            this.subtitleLayout.setVisibility(View.VISIBLE);
            this.subtitleView.setText(subtitle);
        }
        this.rowLayout.setOnClickListener(v -> self.onRowClick(v));

        this.nameView.setText(this.user.getScreenName());
        this.picView.setSingleProfileImage(
            user.getPic(),
            user.getFrame()
        );
    }

    /**
     * A CheckBox has already toggled itself when its click listener runs, so isChecked is the new
     * state.
     */
    private void onCheckClick(View view) {
        if (this.listener != null) {
            this.listener.onUserChecked(this.user, this.checkBox.isChecked());
        }
    }

    private void onRowClick(View view) {
        if (this.listener != null) {
            // A row tap toggles the box by hand and then reports, giving the same result as
            // tapping the box itself.
            this.checkBox.setChecked(!this.checkBox.isChecked());
            this.listener.onUserChecked(this.user, this.checkBox.isChecked());
        }
    }

    public void hideSubtitle() {
        this.subtitleLayout.setVisibility(View.GONE);
    }
}
