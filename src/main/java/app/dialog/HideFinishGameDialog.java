/*
 * Bottom sheet that shows the game options layout and, when the arguments ask for it, hides the
 * finish-game button. It makes the sheet container transparent and attaches the base class's
 * bottomSheetCallback to the sheet behaviour. It dismisses itself whenever the fragment pauses.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;

public class HideFinishGameDialog extends BaseBottomSheetFragment {


    /**
     * Argument key built from GameOptionsDialog's class name rather than this class. Callers must
     * use this constant instead of retyping the string.
     */
    public static final String hideFinishGameKey = GameOptionsDialog.class.getName() + ".HIDE_FINISH_GAME";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.dialog_game_options, null);
        Bundle args  = getArguments();
        if (args!=null) {
            boolean hide = args.getBoolean(hideFinishGameKey);
            // With the finish button gone, the report-problem button takes the bg_btn_pos
            // background.
            if (hide) {
                contentView.findViewById(R.id.button_finish_game).setVisibility(View.GONE);
                contentView.findViewById(R.id.button_report_problem).setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_btn_pos));
            }
        }
        dialog.setContentView(contentView);
        // contentView has the sheet container as its parent only after setContentView, so this
        // lookup must follow it. The cast assumes that container sits in a CoordinatorLayout.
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
        // State may already be saved when this runs, so dismissing allows state loss. The sheet is
        // therefore never restored after the screen returns.
        dismissAllowingStateLoss();
    }
}
