package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.AccountWorker;

/**
 * Confirms merging the current account into the named one.
 */
public class AccountCombineDialog extends BaseDialogFragment {

    /**
     * The name is held statically, not in the arguments, so newInstance must run before
     * onCreateDialog. The most recent call wins for all instances.
     */
    private static String accountName;

    private AlertDialog alertDialog;
    private FirebaseAnalytics analytics;

    private void onCombineConfirmed(DialogInterface dialogInterface,int i){
        analytics.logEvent("account_combine_sent",null);
        AccountWorker.restoreAccount(activity, accountName);
        dismiss();
    }

    public static AccountCombineDialog newInstance(String accountName) {
        AccountCombineDialog  fragment = new AccountCombineDialog();
        fragment.setArguments(new Bundle());
        AccountCombineDialog.accountName = accountName;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = ((UpsiApplication)activity.getApplication()).getAnalytics();
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.account_combine_title);
        dialogBuilder.setMessage(activity.getResources().getString(R.string.account_combine_text,accountName));
        // A null listener still closes the dialog on click. Only confirm starts the restore.
        dialogBuilder.setNegativeButton(R.string.common_cancel,null);
        dialogBuilder.setPositiveButton(R.string.common_confirm, this::onCombineConfirmed);

        alertDialog = dialogBuilder.create();
        // The dialog must be shown before setButtonEnabled, because the buttons exist only after
        // show.
        alertDialog.show();
        setButtonEnabled(alertDialog, AlertDialog.BUTTON_POSITIVE, R.color.green1, true);
        setButtonEnabled(alertDialog, AlertDialog.BUTTON_NEGATIVE, R.color.green1, true);

        return alertDialog;
    }
}
