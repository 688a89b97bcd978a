/*
 * A simple alert with a title, an optional message and an OK button, all set from argument keys.
 * The host must implement CourseActionListener; onAttach casts to it and throws a
 * ClassCastException otherwise. When the close-on-dismiss flag is set, any dismissal calls the
 * host's onDismissed. Outside touches are ignored.
 */
package app.dialog;

import app.listener.CourseActionListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import fi.pelmeza.R;

public class MessageDialog extends BaseDialogFragment {

    /**
     * Keys built from the class name. Callers store string resource ids as ints under the title
     * and text keys, and a boolean under the close key.
     */
    public static String titleKey = MessageDialog.class.getSimpleName() + ".TITTLE";
    public static String textKey = MessageDialog.class.getSimpleName() + ".TEXT";
    public static String closeActivityOnDismissKey = MessageDialog.class.getSimpleName() + ".CLOSE_ACTIVITY_ON_DISMISS";

    private Integer titleResId;
    private Integer messageResId;


    private boolean closeActivityOnDismiss = false;

    private CourseActionListener dismissListener;

    private static void dismissDialog(DialogInterface dialogInterface,int i){
        dialogInterface.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        try {
            dismissListener = (CourseActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement DialogDismissListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing title falls back to error_general_title, and a missing text key leaves
        // messageResId null, so no message is set. With no arguments bundle at all, the title is
        // list_game_plan_title and the flag stays false.
        if (getArguments() != null) {
            titleResId = getArguments().getInt(titleKey, R.string.error_general_title);
            messageResId = getArguments().containsKey(textKey) ? getArguments().getInt(textKey) : null;
            closeActivityOnDismiss = getArguments().getBoolean(closeActivityOnDismissKey, false);

        } else {
            titleResId = R.string.list_game_plan_title;
        }

        dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(titleResId)
                .setPositiveButton(R.string.common_ok, MessageDialog::dismissDialog);
        if (messageResId != null) {
            dialogBuilder.setMessage(messageResId);
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The button exists only after show(), so it is coloured afterwards.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(activity.getResources().getColor(R.color.green1));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from OK or Back, because onDismiss follows both.
        if (closeActivityOnDismiss) {
            dismissListener.onDismissed();
        }
    }
}
