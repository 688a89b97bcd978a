/*
 * Binds a user row with name, picture and a checkbox. Each bind resets the box to unchecked, and
 * later user changes go to the selection listener by user id.
 */
package app.ui.holder;

import app.listener.UserSelectListener;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserSelectHolder extends BaseViewHolder2 {

    private TextView nameText;
    private FramedProfilePicView picView;
    private CheckBox selectBox;

    private Context context;

    private UserBox user;
    private UserSelectListener listener;

    public UserSelectHolder(View view, Context context, UserSelectListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        nameText = view.findViewById(R.id.add_user_name);
        picView = view.findViewById(R.id.add_user_photo);
        selectBox = view.findViewById(R.id.add_user_checkbox);
    }

    /**
     * A checked box calls onCandidateSelected and an unchecked one calls onCandidateDeselected,
     * each with the user's id.
     */
    private void onSelectionChanged(UserBox datum, CompoundButton box, boolean selected) {
        if (selected) {
            listener.onCandidateSelected(datum.getId());
        } else {
            listener.onCandidateDeselected(datum.getId());
        }
    }

    public void bind(UserBox datum) {
        user = datum;
        // The listener is removed before setChecked(false), so clearing a recycled checked row
        // reports no deselect. The listener set next captures this bind's user.
        selectBox.setOnCheckedChangeListener(null);
        selectBox.setChecked(false);
        selectBox.setOnCheckedChangeListener((box, selected) -> {
            onSelectionChanged(datum, box, selected);
        });
        // This row shows getName, while UserItemHolder shows getScreenName.
        nameText.setText(user.getName());
        picView.setSingleProfileImage(user.getPic(), user.getFrame());
    }
}
