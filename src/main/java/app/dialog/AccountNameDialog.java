/*
 * Shows a dialog where the user enters a first and last name. The dialog then either creates an
 * account or renames the existing one, and logs an analytics event. The two text watchers keep
 * currentFirstName and currentLastName in step with the fields, and updateSaveButtonState compares
 * them with the saved names to decide whether Save is enabled. The owner and group ids live in
 * static fields set by the factory methods, so they are shared by every instance and read later in
 * onSaveClick.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.service.AccountWorker;

import app.prefs.UserSession;

public class AccountNameDialog extends BaseDialogFragment {

	/**
	 * Trimmed text of the two fields, written by the text watchers (or prefilled from the session)
	 * and compared against the saved names.
	 */
	private String currentFirstName, currentLastName;
	/**
	 * Names held by UserSession when the dialog was built; null when the session has no full name,
	 * which makes any non-empty input count as a change.
	 */
	private String savedFirstName, savedLastName;

	private AppCompatEditText firstNameField, lastNameField;
	/**
	 * Static, so the last newInstance or newInstanceWithPrompt call decides which ids every later
	 * save uses, whichever instance is shown.
	 */
	private static Integer accountOwnerId;
	private static Long accountGroupId;

	/**
	 * Nothing to do here; an AlertDialog closes itself after any of its buttons is pressed.
	 */
	private static void onCancelClick(DialogInterface dialog, int id) {

	}

	private void disableSaveButton() {

		setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE,
				R.color.textSecondary, false);
	}

	private void enableSaveButton() {

		setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE,
				R.color.textPrimary, true);
	}

	/**
	 * Save is enabled only when both fields are non-empty and the pair differs from the saved
	 * names. Example: saved Ann/Lee, typing "Ann " trims to Ann, so Save stays disabled; changing
	 * Lee to Li enables it.
	 */
	private void updateSaveButtonState() {

		if (currentFirstName == null || currentLastName == null
				|| currentFirstName.isEmpty() || currentLastName.isEmpty()) {

			disableSaveButton();

		} else if (savedFirstName != null && savedLastName != null
				&& savedFirstName.equals(currentFirstName)
				&& savedLastName.equals(currentLastName)) {

			disableSaveButton();

		} else {

			enableSaveButton();
		}
	}

	/**
	 * Re-reads and trims both fields instead of using the cached current values. It sends the
	 * names to AccountWorker together with the static owner and group ids.
	 */
	private void onSaveClick(UserSession userSession, DialogInterface dialog,
	                         int id) {

		final String firstName = firstNameField.getText().toString().trim();
		final String lastName = lastNameField.getText().toString().trim();

		if (firstName.isEmpty() || lastName.isEmpty()) {

			/* Save button stays disabled while either field is empty */

		} else {

			FirebaseAnalytics firebaseAnalytics = ((UpsiApplication) activity
					.getApplication()).getAnalytics();
			final Bundle params = new Bundle();

			// A null session id means there is no account yet, so one is created. Otherwise the
			// existing account is renamed, and the event type parameter records which path ran.
			if (userSession.getSessionId() == null) {
				params.putString("prof_ch_eventtype", "initalize");
				AccountWorker.createAccount(activity, firstName, lastName,
						accountOwnerId, accountGroupId);
			} else {
				params.putString("prof_ch_eventtype", "change");
				AccountWorker.setAccountName(activity, firstName, lastName,
						accountOwnerId, accountGroupId);
			}

			firebaseAnalytics.logEvent("account_name_changed", params);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialogBuilder = new AlertDialog.Builder(activity);

		// dialogCount is the shared static set by the factory and is used here as the title's
		// string resource.
		dialogBuilder.setTitle(dialogCount);

		final LayoutInflater layoutInflater = LayoutInflater.from(activity);

		final View dialogView = layoutInflater.inflate(
				R.layout.dialog_settings_name, null);

		TextView namePromptTv = dialogView.findViewById(R.id.settings_name_prompt);
		// With no prompt set, the prompt view is removed from the layout instead of being left
		// empty.
		if (dialogTheme != null) {
			namePromptTv.setText(dialogTheme);
		}
		else {
			namePromptTv.setVisibility(View.GONE);
		}

		firstNameField = dialogView.findViewById(R.id.settings_name_first_name);
		lastNameField = dialogView.findViewById(R.id.settings_name_last_name);

		firstNameField.setError(null);
		lastNameField.setError(null);

		dialogBuilder.setView(dialogView);

		final UserSession userSession = UserSession.getInstance(activity);

		if (userSession.hasFullName()) {

			// The text is set before the watchers are attached, so it does not run
			// updateSaveButtonState; the current values are therefore assigned directly below.
			firstNameField.setText(userSession.getFirstName());
			lastNameField.setText(userSession.getLastName());

			currentFirstName = savedFirstName = userSession.getFirstName();
			currentLastName = savedLastName = userSession.getLastName();

		} else {

			// No baseline, so updateSaveButtonState enables Save for any non-empty first and last
			// name.
			savedFirstName = null;
			savedLastName = null;
		}

		dialogBuilder.setNegativeButton(
				R.string.cancel, AccountNameDialog::onCancelClick);

		dialogBuilder.setPositiveButton(R.string.name_save,
				(dialogInterface, i) -> onSaveClick(userSession, dialogInterface, i));

		dialog = dialogBuilder.create();

		firstNameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Trimmed, so a field holding only spaces counts as empty and keeps Save disabled.
				currentFirstName = s.toString().trim();

				updateSaveButtonState();
			}
		});

		lastNameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				currentLastName = s.toString().trim();

				updateSaveButtonState();
			}
		});

		// AlertDialog creates its buttons only when shown, so the button colours and states are
		// set after show().
		dialog.show();

		setButtonEnabled(dialog, AlertDialog.BUTTON_NEGATIVE, R.color.textPrimary, true);
		// Save starts disabled even when the fields are prefilled; only a text change can enable
		// it.
		setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, R.color.textSecondary, false);

		return dialog;
	}

	/**
	 * Unlike newInstance, this also sets the static prompt text. Every value goes into shared
	 * statics, except the title, which is also stored in the arguments.
	 */
	public static AccountNameDialog newInstanceWithPrompt(int dialogCount, int dialogTheme, Integer accountOwnerId, Long accountGroupId) {
		AccountNameDialog fragment = new AccountNameDialog();
		/* Pass arguments */
		Bundle args = new Bundle();
		args.putInt("title", dialogCount);
		fragment.setArguments(args);

		AccountNameDialog.accountOwnerId = accountOwnerId;
		BaseDialogFragment.dialogCount = dialogCount;
		BaseDialogFragment.dialogTheme = dialogTheme;
		AccountNameDialog.accountGroupId = accountGroupId;

		return fragment;
	}

	/**
	 * Sets the title and ids but does not touch the prompt, so the prompt shown is whatever the
	 * shared static currently holds.
	 */
	public static AccountNameDialog newInstance(int dialogCount, Integer accountOwnerId, Long accountGroupId) {
		AccountNameDialog fragment = new AccountNameDialog();
		/* Pass arguments */
		Bundle args = new Bundle();
		args.putInt("title", dialogCount);
		fragment.setArguments(args);

		AccountNameDialog.accountOwnerId = accountOwnerId;
		BaseDialogFragment.dialogCount = dialogCount;
		AccountNameDialog.accountGroupId = accountGroupId;

		return fragment;
	}
}
