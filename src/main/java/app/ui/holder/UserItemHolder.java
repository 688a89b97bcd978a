/*
 * Binds a selectable user row with name, picture, a checkbox, a stripe colour that alternates by
 * row position, and an optional role subtitle. Box changes report the user's id to the selection
 * listener as selected or deselected. Each bind resets the box to unchecked with the listener
 * detached, so a rebound row always starts unchecked.
 */
package app.ui.holder;

import app.listener.UserSelectListener;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserItemHolder extends BaseViewHolder2 {

    private TextView nameText;
    private TextView subtitleText;
    private FramedProfilePicView picView;
    private CheckBox selectBox;
    private FrameLayout stripeLayout;
    private FrameLayout selectedLayout;

    private Context context;

    private UserBox user;
    private UserSelectListener listener;

    public UserItemHolder(View view, Context context, UserSelectListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        nameText = view.findViewById(R.id.user_item_name);
        picView = view.findViewById(R.id.user_item_photo);
        stripeLayout = view.findViewById(R.id.add_user_stripe);
        selectedLayout = view.findViewById(R.id.add_user_selected_layout);
        selectBox = view.findViewById(R.id.user_item_checkbox);
        subtitleText = view.findViewById(R.id.add_user_subtitle_text);
    }

    private Context getContext() {
        return context;
    }

    /**
     * A checked box calls onCandidateSelected and an unchecked one calls onCandidateDeselected,
     * both with the user's id.
     */
    private void onSelectionChanged(UserBox datum, CompoundButton box, boolean selected) {
        if (selected) {
            listener.onCandidateSelected(datum.getId());
        } else {
            listener.onCandidateDeselected(datum.getId());
        }
    }

    /**
     * Hides the role area. bind shows it again only when given a non-null role.
     */
    public void hideSelection() {
        selectedLayout.setVisibility(View.GONE);
    }

    public void bind(UserBox datum, int row, String role) {
        user = datum;
        getContext().getResources();
        // Detach first, so setChecked(false) on a recycled checked row sends no deselect for the
        // new user. The new listener then captures this bind's user.
        selectBox.setOnCheckedChangeListener(null);
        selectBox.setChecked(false);
        selectBox.setOnCheckedChangeListener((box, selected) -> {
            onSelectionChanged(datum, box, selected);
        });
        // Even rows (0, 2, 4…) take gameStripeColor and odd rows take gameEvenStripeColor, both
        // theme attributes resolved against the context.
        if (row % 2 == 0) {
            stripeLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(),
                    R.attr.gameStripeColor));
        } else {
            stripeLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(),
                    R.attr.gameEvenStripeColor));
        }
        // A null role leaves the selected layout as it was; only hideSelection hides it.
        if (role != null) {
            selectedLayout.setVisibility(View.VISIBLE);
            subtitleText.setText(role);
        }
        nameText.setText(user.getScreenName());
        picView.setSingleProfileImage(user.getPic(), user.getFrame());
    }
}
