/*
 * Fixed checkable row that shows the report-profile label, uses a bundled drawable as its picture
 * and hides its badge. The checkbox and the whole row both forward clicks to
 * FriendListener.onExtraRowClicked. With no listener the checkbox is disabled and clicks do
 * nothing. The checked state comes only from the bind argument.
 */
package app.ui.holder;

import app.listener.FriendListener;

import app.common.AdapterViewUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class CheckableUserHolder extends BaseItemHolder {

    private TextView subtitleView;
    private CheckBox checkBox;
    private FrameLayout rowLayout, badgeLayout;
    private Context context;
    private FramedProfilePicView picView;
    private TextView labelView;
    private FriendListener listener;

    public CheckableUserHolder(final View itemView, Context context, FriendListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.labelView = itemView.findViewById(R.id.twUserLabel);
        this.picView = itemView.findViewById(R.id.ciUserIcon);
        this.rowLayout = itemView.findViewById(R.id.flRow);
        this.badgeLayout = itemView.findViewById(R.id.flBadge);
        this.checkBox = itemView.findViewById(R.id.cbCheck);
        // A null listener disables the checkbox, because toggling it would reach no one; row
        // clicks are likewise ignored in the handlers.
        if (listener == null) {
            this.checkBox.setEnabled(false);
        }

        this.subtitleView = itemView.findViewById(R.id.twRowSubtitle);
    }

    private Context getContext() {
        return context;
    }

    public void bind(boolean checked) {

        final CheckableUserHolder self = this;
        final Resources resources = getContext().getResources();

        this.badgeLayout.setVisibility(View.GONE);
        // setChecked does not fire an OnClickListener, so restoring the state here never calls the
        // listener.
        this.checkBox.setChecked(checked);

        this.rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.primaryRowColor));

        this.checkBox.setOnClickListener(v -> self.onCheckClick(v));
        this.rowLayout.setOnClickListener(v -> self.onRowClick(v));

        this.labelView.setText(R.string.txt_report_profile);
        String resUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.drawable.ic_college;
        this.picView.setSingleProfileImage(resUri, null);
    }

    /**
     * The checkbox has already toggled itself when this runs; the listener is told only that the
     * row was used, not the new state.
     */
    private void onCheckClick(View view) {
        if (this.listener != null) {
            this.listener.onExtraRowClicked();
        }
    }

    private void onRowClick(View view) {
        if (this.listener != null) {
            this.listener.onExtraRowClicked();
        }
    }
}
