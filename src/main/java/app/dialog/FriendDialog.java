/*
 * Lets the user either accept a friend combination from a given user or type a combination code to
 * validate, handing the result to FriendWorker. onCreateDialog picks the mode from the arguments:
 * a user argument builds a profile view with a redeem button, otherwise a code entry form is
 * built. In the entry form the validate button is enabled only while the trimmed text is
 * non-empty.
 */
package app.dialog;

import app.common.DateUtils;
import app.common.ImageLoader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.ClaimableUser;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.FriendWorker;

public class FriendDialog extends BaseDialogFragment {

    /**
     * Keys carry the class name as a prefix to stay distinct inside the bundle.
     */
    private final static String ARG_COMBINATION_CODE = FriendDialog.class.getSimpleName() + ".COMBINATION_CODE";
    private final static String ARG_COMBINATION_USER = FriendDialog.class.getSimpleName() + ".COMBINATION_USER";
    private FirebaseAnalytics analytics;
    /**
     * Set only when a user argument is present; its presence selects the profile mode throughout
     * onCreateDialog, and onRedeemClicked reads its code.
     */
    private ClaimableUser claimableUser;

    public static FriendDialog newInstanceWithCode(String code) {
        FriendDialog fragment = new FriendDialog();
        Bundle args = new Bundle();
        args.putString(ARG_COMBINATION_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    public static FriendDialog newInstanceForUser(SimpleUser user) {
        FriendDialog fragment = new FriendDialog();
        Bundle args = new Bundle();
        // Stored as a SimpleUser but read back as ClaimableUser, so the user passed here must be a
        // ClaimableUser for the cast in onCreateDialog to succeed.
        args.putSerializable(FriendDialog.ARG_COMBINATION_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();

        dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView;
        LayoutInflater inflater = LayoutInflater.from(activity);

        if (getArguments() != null) {
            claimableUser = (ClaimableUser) getArguments().getSerializable(FriendDialog.ARG_COMBINATION_USER);
        }

        if (claimableUser != null) {
            dialogView = inflater.inflate(R.layout.fragment_friend_profile, null);

            ImageView userProfilePic = dialogView.findViewById(R.id.userPicImg);
            ImageLoader.loadImage(claimableUser.getPic(),
                    userProfilePic, activity, R.drawable.no_pic);

            TextView userName = dialogView.findViewById(R.id.nameTxt);
            TextView userCombinationCount = dialogView.findViewById(R.id.combinationCountTxt);
            TextView lastGamePlayed = dialogView.findViewById(R.id.lastGamePlayedTxt);
            TextView description = dialogView.findViewById(R.id.descriptionTxt);

            dialogBuilder.setView(dialogView);
            dialogBuilder.setTitle(getResources().getString(R.string.combination_title));

            userName.setText(getResources().getString(R.string.friend_player_name, claimableUser.getName()));
            userCombinationCount.setText(getResources().getString(R.string.user_game_count,
                    claimableUser.getGameCount()));
            // Both the latest game and its course must exist, since the text needs the start date
            // and the course name; otherwise the line is hidden.
            if (claimableUser.getLatestGame() != null && claimableUser.getLatestGame().getCourse() != null) {
                lastGamePlayed.setText(getResources().getString(R.string.user_last_played,
                        DateUtils.formatLocalized(
                                claimableUser.getLatestGame().getStarted()
                        ), claimableUser.getLatestGame().getCourse().getName()));
            } else {
                lastGamePlayed.setVisibility(View.GONE);
            }
            description.setText(R.string.combination_invite);

            dialogBuilder.setNegativeButton(R.string.dismiss, FriendDialog::onDismissClicked);
            dialogBuilder.setPositiveButton(R.string.ok, this::onRedeemClicked);

        } else {
            dialogView = inflater.inflate(R.layout.fragment_combination, null);

            TextInputEditText combinationCodeEditText = dialogView.findViewById(R.id.combinationEditText);

            // Only an empty entry is logged as a fresh claim; a code from newInstanceWithCode is
            // pre-filled and shown with a hint as the field error.
            if (getArguments() == null || getArguments().getString(ARG_COMBINATION_CODE) == null) {
                analytics.logEvent("friend_claiming_started", null);
            } else {
                // This setText runs before the text watcher is attached and before the dialog is
                // created, so it does not change the buttons.
                combinationCodeEditText.setText(getArguments().getString(ARG_COMBINATION_CODE));
                combinationCodeEditText.setError(getResources().getString(R.string.combination_validate_edit_hint));
            }

            dialogBuilder.setView(dialogView);
            dialogBuilder.setTitle(getResources().getString(R.string.friend_redeem_title));
            dialogBuilder.setMessage(getResources().getString(R.string.friend_redeem_hint));

            dialogBuilder.setNegativeButton(R.string.cancel, FriendDialog::onCancelClicked);
            dialogBuilder.setPositiveButton(R.string.validate_redeem_label, (dialog, which) -> onValidateClicked(combinationCodeEditText, dialog, which));

            // beforeTextChanged disables the button on every edit and afterTextChanged enables it
            // again when the trimmed text is non-empty, so "  " leaves it disabled while "AB"
            // enables it.
            combinationCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().trim().length() > 0) {
                        setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.cornflowerBlue, true);
                    } else {
                        setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.lightAria, false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                    setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.lightAria, false);
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

                }
            });
        }

        dialog = dialogBuilder.create();
        // With outside touches ignored and back consumed by onBackKey, only the buttons close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(FriendDialog::onBackKey);
        dialog.show();
        // Button state is set after show(), once the buttons exist; a pre-filled code still starts
        // with validate disabled, so the user must edit the field to enable it.
        if (claimableUser != null) {
            setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.cornflowerBlue, true);
        } else {
            setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.lightAria, false);
        }
        setButtonEnabled(dialog, AlertDialog.BUTTON_NEGATIVE, R.color.cornflowerBlue, true);

        return dialog;
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static boolean onBackKey(DialogInterface arg0, int keyCode,
                                    KeyEvent arg2) {
        // Returning true consumes the key, so back presses, down and up alike, never close the
        // dialog.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private static void onDismissClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onRedeemClicked(DialogInterface dialog, int which) {
        analytics.logEvent("friend_claiming_complete", null);

        // The code comes from the shown user, not from text entry.
        FriendWorker.redeemCombination(activity, claimableUser.getCombinationCode());
        dialog.dismiss();
    }

    private void onValidateClicked(TextInputEditText combinationCodeEditText, DialogInterface dialog, int which) {
        analytics.logEvent("friend_claiming_validated", null);

        // The entered code is trimmed before validation, matching the non-empty check that enabled
        // the button.
        FriendWorker.validateCombination(activity, combinationCodeEditText.getEditableText().toString().trim());
        dialog.dismiss();
    }
}
