/*
 * Asks the user to confirm closing a layout and, on OK, passes the layout id to
 * CourseWorker.closeLayout. newInstance packs the warning flag and the id into the fragment
 * arguments, and onCreateDialog and the confirm handler read them back from there.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import fi.pelmeza.R;
import fi.pelmeza.service.CourseWorker;

public class CloseLayoutDialog extends BaseDialogFragment {

    private static boolean showWarning;
    private static Long layoutId;

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        dismiss();
        // The id comes from the arguments, not the static field, so the value given to newInstance
        // is still present after the fragment is recreated.
        CourseWorker.closeLayout(activity, (Long) getArguments().getSerializable("layoutId"));
    }

    public static CloseLayoutDialog newInstance(boolean showWarning, Long layoutId) {
        CloseLayoutDialog fragment = new CloseLayoutDialog();

        Bundle args = new Bundle();
        args.putBoolean("showWarning", showWarning);
        args.putSerializable("layoutId", layoutId);
        fragment.setArguments(args);
        CloseLayoutDialog.layoutId = layoutId;
        CloseLayoutDialog.showWarning = showWarning;

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setNegativeButton(R.string.cancel, this::onCancelClicked);
        // Only the title depends on the flag; both branches show the same confirmation message.
        if (getArguments().getBoolean("showWarning")) {
            dialogBuilder.setTitle(activity.getResources().getString(R.string.close_layout_warning));
            dialogBuilder.setMessage(activity.getResources().getString(R.string.close_layout_confirmation));
        } else {
            dialogBuilder.setTitle(activity.getResources().getString(R.string.start_screen_summary));
            dialogBuilder.setMessage(activity.getResources().getString(R.string.close_layout_confirmation));
        }
        dialogBuilder.setPositiveButton(R.string.ok, this::onConfirmClicked);

        dialog = dialogBuilder.create();
        dialog.show();

        // Button colors are applied after show(), when the dialog's buttons exist.
        setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.cornflowerBlue, true);
        setButtonEnabled(dialog, AlertDialog.BUTTON_NEGATIVE, R.color.cornflowerBlue, true);

        return dialog;
    }
}
