/*
 * Shows an account bottom sheet with the user's display name, with the email when one exists, and
 * with a title that depends on whether an email is set. Each row either opens another dialog or
 * SelectFrameActivity and then dismisses the sheet, or just dismisses it. onAttach fills the
 * shared activity and analytics fields that onCreateDialog and the click handlers rely on, and
 * onDetach clears them.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;
import fi.pelmeza.SelectFrameActivity;
import fi.pelmeza.UpsiApplication;

import app.prefs.UserSession;

public class UpsiBottomSheet extends BaseBottomSheetFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            // Any Context that is not an Activity is rejected here with the rethrown
            // ClassCastException.
            activity = (Activity) context;

            // Assumes the host's Application is UpsiApplication; the cast also fails inside the
            // try, giving the same error message.
            analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement UpsiBottomSheet.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(
                savedInstanceState);

        contentView = View.inflate(activity, R.layout.dialog_upsi_settings, null);
        dialog.setContentView(contentView);

        final TextView titleTextView
                = contentView.findViewById(R.id.tv_title);

        final UserSession userSession = UserSession.getInstance(activity);

        // No email on the session selects the set-info title; an existing email selects the
        // name-change title.
        if (userSession.getEmail() == null) {

            titleTextView.setText(R.string.set_info);

        } else {

            titleTextView.setText(R.string.name_change);
        }

        final TextView nameTv = contentView.findViewById(R.id.dialog_name_tv);
        nameTv.setText(userSession.getDisplayName());

        final TextView emailTv = contentView.findViewById(R.id.dialog_email_tv);
        // The email line is shown only when an email exists, so the sheet has no empty row.
        if (userSession.getEmail() != null) {
            emailTv.setVisibility(View.VISIBLE);
            emailTv.setText(userSession.getEmail());
        }
        else {
            emailTv.setVisibility(View.GONE);
        }

        final View selectInfoRow = contentView.findViewById(R.id.row_select_info);
        selectInfoRow.setOnClickListener(v -> onInfoClick(v));

        final View editNameRow = contentView.findViewById(R.id.row_edit_name);
        editNameRow.setOnClickListener(v -> onNameClick(v));

        final View editFrameRow = contentView.findViewById(R.id.row_edit_frame);
        editFrameRow.setOnClickListener(v -> onFrameClick(v));

        final View selectFrameRow = contentView.findViewById(R.id.row_select_frame);
        selectFrameRow.setOnClickListener(v -> onSelectFrameClick(v));

        final View closeUpsiSheetRow = contentView.findViewById(R.id.row_close_upsi_sheet);
        closeUpsiSheetRow.setOnClickListener(v -> onCloseClick(v));

        dialog.setContentView(contentView);

        // Same container lookup as the other bottom sheets: the behaviour comes from the parent's
        // CoordinatorLayout params, and its background is made transparent.
        final CoordinatorLayout.Behavior behavior
                = ((CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams()).getBehavior();

        ((View) contentView.getParent()).setBackgroundColor(
                Color.TRANSPARENT);

        if (behavior instanceof BottomSheetBehavior) {

            final BottomSheetBehavior bottomSheetBehavior
                    = (BottomSheetBehavior) behavior;

            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        }

        return dialog;
    }

    /**
     * The next dialog is shown before this sheet is dismissed, through the same fragment manager.
     */
    private void onInfoClick(View view) {

        showInfoDialog();

        dismiss();
    }

    private void showInfoDialog() {

        ProfilePicDialog dialog = new ProfilePicDialog();

        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), dialog.getTag());
        }
    }

    private void onNameClick(View view) {

        showNameDialog();

        dismiss();
    }

    private void showNameDialog() {

        // Null owner and group overwrite AccountNameDialog's static ids, so a save from this path
        // passes null for both.
        AccountNameDialog dialog = AccountNameDialog.newInstance(
                R.string.set_name, null, null);

        // Show Dialog
        dialog.show(getFragmentManager(), dialog.getTag());
    }

    private void onFrameClick(View view) {

        showFrameDialog();

        dismiss();
    }

    /**
     * Opens SelectFrameActivity from the host activity and closes the sheet; nothing is returned
     * to this sheet.
     */
    private void onSelectFrameClick(View view) {

        Intent selectFrame = SelectFrameActivity.createIntent(activity);
        activity.startActivity(selectFrame);

        dismiss();
    }

    private void onCloseClick(View view) {

        dismiss();
    }

    /**
     * Despite the row name, this opens an EmailChangeDialog built for the host activity.
     */
    private void showFrameDialog() {
        EmailChangeDialog dialog = EmailChangeDialog
                .newChangeEmailDialog(activity);

        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), dialog.getTag());
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Cleared so the sheet holds no reference to a detached activity; onAttach sets them again
        // on the next attach.
        activity = null;
        analytics = null;
    }

}
