package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.AccountWorker;

/**
 * Asks whether to merge a Facebook login into the current account. Cancel logs out of Facebook.
 */
public class FacebookMergeDialog extends BaseDialogFragment {

	private AlertDialog dialog2;
	private static String facebookId;
	private static String facebookToken;
	private static SimpleUser user;

	@Override

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		((UpsiApplication) activity.getApplication())
				.getAnalytics().logEvent("account_combine_started", null);

		dialogBuilder = new AlertDialog.Builder(
				activity);
		
		dialogBuilder.setTitle(
				R.string.facebook_merge);
		
		// The screen name is read from the arguments set through newInstance.
		dialogBuilder.setMessage(
				activity.getResources().getString(R.string.facebook_merge_message,
		                getArguments().getString("screenname")));

		dialogBuilder.setNegativeButton(R.string.cancel,
				this::onLogOutFacebookClick);


		dialogBuilder.setPositiveButton(R.string.confirm,
				this::onConfirmMergeClick);
		
		dialog2 = dialogBuilder.create();
		
		dialog2.show();

		// Dialog buttons exist only after show(), so styling must come after it.
		setButtonEnabled(dialog2, AlertDialog.BUTTON_POSITIVE, R.color.textPrimary, true);
		setButtonEnabled(dialog2, AlertDialog.BUTTON_NEGATIVE, R.color.textPrimary, true);

		return dialog2;
	}

	/* User declined the merge: log out of Facebook and hide dialog */
	
	private void onLogOutFacebookClick(DialogInterface dialogInterface, int id) {
		
		com.facebook.login.LoginManager.getInstance().logOut();

		dismiss();
	}
	
	/* User confirmed an account merge */
	
	private void onConfirmMergeClick(DialogInterface dialogInterface, int id) {

		AccountWorker.mergeFacebook(activity, facebookId, facebookToken);

		dismiss();
	}
	
	/**
	 * Id, token and user go into static fields shared by all instances; only the user's screen
	 * name also goes into the arguments Bundle. The last call to newInstance wins.
	 */
	public static FacebookMergeDialog newInstance(final String id,
	                                              final String token, final SimpleUser sUser) {

		FacebookMergeDialog fragment = new FacebookMergeDialog();

		Bundle args = new Bundle();
		args.putString("screenname", sUser.getScreenname());
	
		fragment.setArguments(args);
		
		FacebookMergeDialog.facebookId = id;
		FacebookMergeDialog.facebookToken = token;
		FacebookMergeDialog.user = sUser;

		return fragment;
	}
}
