/*
 * Shows a prompt that suggests backing up game data. It inflates a custom view and, when the
 * session holds stats, fills a secondary line with the user's single-player game count. Its two
 * buttons each log their own analytics event, and continuing also opens the email-change dialog.
 * Outside touches are ignored and the back key is swallowed, so only the buttons close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;

import app.prefs.UserSession;

public class BackupPromptDialog extends BaseDialogFragment {

    private FirebaseAnalytics analytics;

    private void logBackupDismissed(DialogInterface dialogInterface,int i){
        analytics.logEvent("backup_popup_dismissed",null);
        dialogInterface.dismiss();
    }

    private void onBackupContinued(DialogInterface dialogInterface,int i){
        analytics.logEvent("backup_popup_continued",null);
        dialogInterface.dismiss();
        // Opens the email-change flow as the next step. It is shown only when that fragment is not
        // already added, so it is not attached twice.
        EmailChangeDialog emailChangeDialog = EmailChangeDialog.newChangeEmailDialog(activity);
        if (!emailChangeDialog.isAdded()) emailChangeDialog.show(getFragmentManager(),emailChangeDialog.getTag());

    }

    /**
     * Returns true for the back key, which consumes it and stops Back from cancelling the dialog.
     * Any other key returns false and gets default handling.
     */
    private static boolean isBackKeyEvent(DialogInterface dialogInterface,int keyCode,KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static BackupPromptDialog newInstance() {
        BackupPromptDialog  fragment = new BackupPromptDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = ((UpsiApplication)activity.getApplication()).getAnalytics();
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.game_backup_info_title);
        LayoutInflater inflater= LayoutInflater.from(activity);
        View view=inflater.inflate(R.layout.view_backup_data, null);
        dialogBuilder.setView(view);

        DashPersonalOverallStatistics stats = UserSession.getInstance(activity).getUserStats();
        TextView infoSecond = view.findViewById(R.id.info_second);

        // Each link of the stats chain may be null, for example when no stats are cached. In that
        // case info_second keeps the text from the layout.
        if (stats!=null && stats.getSingle_player()!=null && stats.getSingle_player().getGame_count()!=null) {
            infoSecond.setText(getResources().getString(R.string.game_backup_info_secondary,stats.getSingle_player().getGame_count()));
        }

        dialogBuilder.setNegativeButton(R.string.game_backup_button_add_negative, this::logBackupDismissed);
        dialogBuilder.setPositiveButton(R.string.game_backup_button_add, this::onBackupContinued);

        dialog = dialogBuilder.create();

        // Together with the key listener below, this leaves the two buttons as the only way to
        // close the prompt.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(BackupPromptDialog::isBackKeyEvent);
        dialog.show();

        setButtonEnabled(dialog, AlertDialog.BUTTON_NEGATIVE, R.color.grey, true);
        setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.green1, true);

        return dialog;
    }
}
