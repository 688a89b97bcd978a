/*
 * Shows a bottom-sheet dialog with a title, subtitle and footer text, and dismisses itself
 * whenever the fragment pauses. onCreateDialog inflates the layout, keeps the three text views and
 * hooks the shared bottom-sheet callback; the setters write into those views, so they only take
 * effect once the dialog has been created.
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

public class BottomSheetMessageDialog extends BaseBottomSheetFragment {

    TextView titleView, subtitleView, footerView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.bottom_sheet_msg, null);
        dialog.setContentView(contentView);

        // Bottom sheet setup
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        titleView = contentView.findViewById(R.id.title);
        subtitleView = contentView.findViewById(R.id.subtitle);
        footerView = contentView.findViewById(R.id.footer_text);


        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dismissAllowingStateLoss();
    }

    /**
     * Takes a string resource id, as setSubtitle does, while setTitle takes a String; the null
     * check turns calls made before onCreateDialog into no-ops.
     */
    public void setFooterText(int text) {
        if (footerView != null) {
            footerView.setText(text);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubtitle(int subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }


}
