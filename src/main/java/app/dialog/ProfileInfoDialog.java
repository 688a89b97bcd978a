/*
 * Bottom sheet with explanatory profile texts in one of two sets: the editable flag selects the
 * lookingforrequired strings, otherwise the read-only profile-info strings are used. The seven
 * text views are looked up in onCreateDialog and kept as fields so that applyEditableTexts and
 * applyReadOnlyTexts can refill them. It also clears the container background, attaches the shared
 * bottomSheetCallback and dismisses itself on pause.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;

public class ProfileInfoDialog extends BaseBottomSheetFragment {

    /**
     * Boolean argument key. When the bundle exists but lacks this key, the read-only texts are
     * used.
     */
    public static final String editableKey = ProfileInfoDialog.class.getName() + ".EDITABLE";
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailOneView;
    private TextView detailTwoView;
    private TextView detailThreeView;
    private TextView footerView;
    private TextView buttonView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.dialog_profile_info, null);
        titleView = contentView.findViewById(R.id.title);
        subtitleView = contentView.findViewById(R.id.profileinfo_subtitle);
        detailOneView = contentView.findViewById(R.id.profileinfo_descrtext_bullet1);
        detailTwoView = contentView.findViewById(R.id.profileinfo_descrtext_bullet2);
        detailThreeView = contentView.findViewById(R.id.profileinfo_descrtext_bullet3);
        footerView = contentView.findViewById(R.id.profileinfo_descrtext_footer);
        buttonView = contentView.findViewById(R.id.profile_info_text_btn2);

        // With no arguments bundle neither text set is applied, so the layout's own texts show.
        if (getArguments() != null) {
            boolean editable = getArguments().getBoolean(editableKey, false);
            if (editable) {
                titleView.setText(R.string.lookingforrequired_title);
                subtitleView.setText(R.string.lookingforrequired_subtitle);
                applyEditableTexts();
            } else {
                titleView.setText(R.string.profile_info_title);
                subtitleView.setText(R.string.profile_info_subtitle);
                applyReadOnlyTexts();
            }
        }
        dialog.setContentView(contentView);
        // Only after setContentView does contentView have the sheet container as its parent, and
        // that container's layout params carry the behaviour.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // To set transparent to the background
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);


        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the sheet never survives the screen going to the background.
        dismissAllowingStateLoss();
    }

    /**
     * Public, so a shown sheet can be switched to these texts. It relies on the view fields set in
     * onCreateDialog and throws a NullPointerException if called before that.
     */
    public void applyEditableTexts() {
        titleView.setText(R.string.lookingforrequired_title);
        subtitleView.setText(R.string.lookingforrequired_subtitle);
        detailOneView.setText(R.string.lookingforrequired_bullet1);
        detailTwoView.setText(R.string.lookingforrequired_bullet2);
        detailThreeView.setText(R.string.lookingforrequired_bullet3);
        footerView.setText(R.string.common_close);
        buttonView.setText(R.string.edit_profile_header);
    }

    /**
     * Read-only counterpart with the same precondition. The third bullet reuses change_pw_info3,
     * and the footer and button texts match the editable set.
     */
    public void applyReadOnlyTexts() {
        titleView.setText(R.string.profile_info_title);
        subtitleView.setText(R.string.profile_info_subtitle);
        detailOneView.setText(R.string.preferences_card_bullet1);
        detailTwoView.setText(R.string.preferences_card_bullet2);
        detailThreeView.setText(R.string.change_pw_info3);
        footerView.setText(R.string.common_close);
        buttonView.setText(R.string.edit_profile_header);
    }
}
