/*
 * Shows a confirm/cancel alert that asks whether to combine accounts with a named account. On
 * confirm it logs an analytics event and asks AccountWorker to restore that account. Create it
 * with newInstance, because both onCreateDialog and the confirm handler read the name from the
 * arguments bundle.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.AccountWorker;

public class AccountCombineDialog extends BaseDialogFragment {

    /**
     * The name is still written statically, but each instance reads its own from the arguments.
     */
    private static String accountName;

    private AlertDialog alertDialog;
    private FirebaseAnalytics analytics;

    /**
     * Positive-button handler. The name comes from the arguments rather than the static field, and
     * arguments are kept when the fragment is recreated.
     */
    private void onCombineConfirmed(DialogInterface dialogInterface,int i){
        analytics.logEvent("account_combine_sent",null);
        AccountWorker.restoreAccount(activity, getArguments().getString("accountName"));
        dismiss();
    }

    public static AccountCombineDialog newInstance(String accountName) {
        AccountCombineDialog  fragment = new AccountCombineDialog();
        Bundle args = new Bundle();
        args.putString("accountName", accountName);
        fragment.setArguments(args);
        AccountCombineDialog.accountName = accountName;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = ((UpsiApplication)activity.getApplication()).getAnalytics();
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.account_combine_title);
        dialogBuilder.setMessage(activity.getResources().getString(R.string.account_combine_text,getArguments().getString("accountName")));
        dialogBuilder.setNegativeButton(R.string.common_cancel,null);
        dialogBuilder.setPositiveButton(R.string.common_confirm, this::onCombineConfirmed);

        alertDialog = dialogBuilder.create();
        // The alert's buttons are built only when it is shown, so show() must come before the
        // setButtonEnabled calls.
        alertDialog.show();
        setButtonEnabled(alertDialog, AlertDialog.BUTTON_POSITIVE, R.color.green1, true);
        setButtonEnabled(alertDialog, AlertDialog.BUTTON_NEGATIVE, R.color.green1, true);

        return alertDialog;
    }
}
