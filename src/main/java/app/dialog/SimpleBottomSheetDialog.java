/*
 * Bottom sheet that shows dialog_simple_bottomsheet with the base class's bottomSheetCallback
 * attached, and closes itself when the fragment pauses. Unlike the other sheets here, it inflates
 * with getContext and keeps the container's own background.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;

public class SimpleBottomSheetDialog extends BaseBottomSheetFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.dialog_simple_bottomsheet, null);
        dialog.setContentView(contentView);
        // The container's layout params are read after setContentView, once contentView has a
        // parent.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // State may already be saved at pause, hence dismissAllowingStateLoss rather than dismiss.
        dismissAllowingStateLoss();
    }
}
