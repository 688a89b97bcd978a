/*
 * Bottom sheet that leads into account restore or email change, with an optional Facebook login.
 * The restoreKey argument picks both the title and which EmailChangeDialog the confirm button
 * opens next; the other main button only dismisses. When Facebook login is enabled, the container
 * forwards clicks to a LoginButton whose results arrive through callbackManager. A successful
 * login either authenticates a new session or adds the Facebook data to the existing one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.service.AccountWorker;

import app.prefs.UserSession;

import app.common.FacebookLoginUtil;

public class RestoreDialog extends BaseBottomSheetFragment {

    public static String restoreKey = RestoreDialog.class.getSimpleName() + ".RESTORE";
    private boolean restoreMode;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private TextView titleView;

    private void onConfirmClicked(View view) {
        dismiss();
        // The sheet dismisses itself before showing the follow-up dialog, so the two sheets are
        // not on screen together.
        showNextDialog();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * The container stands in for the Facebook button: callOnClick runs the LoginButton's own
     * click handling, which starts the login.
     */
    private void onFacebookClicked(View view) {
        loginButton.callOnClick();
    }

    /**
     * restoreMode true opens the change-email dialog and false the restore-account dialog. The
     * title set in onCreateDialog follows the same flag.
     */
    private void showNextDialog() {
        EmailChangeDialog emailDialog;
        if (restoreMode) {
            emailDialog =  EmailChangeDialog.newChangeEmailDialog(activity);
        } else {
            emailDialog = EmailChangeDialog.newRestoreAccountDialog(activity);
        }
        emailDialog.show(getFragmentManager(), emailDialog.getTag());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.fragment_restore, null);
        dialog.setContentView(contentView);
        Bundle args = getArguments();
        // Without arguments, restoreMode stays false.
        if (args != null) {
            restoreMode = args.getBoolean(restoreKey);
        }

        contentView.findViewById(R.id.restore_additional_btn).setOnClickListener(this::onConfirmClicked);
        loginButton = contentView.findViewById(R.id.login_button);
        titleView = contentView.findViewById(R.id.title);
        if (restoreMode) {
            titleView.setText(R.string.restore_account_title);
        } else {
            titleView.setText(R.string.restore_message_title);
        }

        contentView.findViewById(R.id.restore_main_btn).setOnClickListener(this::onCancelClicked);
        ConstraintLayout facebookContainer = contentView.findViewById(R.id.facebook_btn_container);
        if (FacebookLoginUtil.isFacebookLoginEnabled(activity)) {
            facebookContainer.setOnClickListener(this::onFacebookClicked);
            UserSession userSession = UserSession.getInstance(activity);
            // An already connected account hides the Facebook option, but the callback below is
            // still registered.
            if (userSession.isFbConnected()) {
                facebookContainer.setVisibility(View.GONE);
            }
            // Login results reach the callback only when the activity result is passed to this
            // CallbackManager.
            callbackManager = CallbackManager.Factory.create();
            // setFragment makes the login flow report its result to this fragment rather than to
            // the activity.
            loginButton.setFragment(this);
            loginButton.setPermissions("public_profile", "email");

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleFacebookLogin(loginResult);
                }

                @Override
                public void onCancel() {
                    // Cancelling the login closes the whole sheet, while an error only logs
                    // registration_failed_fb and leaves the sheet open.
                    dialog.dismiss();
                }

                @Override
                public void onError(FacebookException exception) {
                    logEvent("registration_failed_fb");
                }

                public void handleFacebookLogin(LoginResult loginResult) {
                    // The activity field may be null when the result arrives, so the fragment's
                    // context is tried as a fallback.
                    if (activity == null) {
                        activity = (Activity) getContext();
                    }

                    if (activity != null) {
                        new StringBuilder().append("Facebook login ").append(loginResult.toString());
                        String fbId = loginResult.getAccessToken().getUserId();
                        String fbToken = loginResult.getAccessToken().getToken();
                        // No session id means a new registration through Facebook authentication.
                        // With a session, the Facebook id and token are added to the existing
                        // account. Both paths log the same register event.
                        if (userSession.getSessionId() == null) {
                            logEventWithParam("register", "registration_type", "facebook");
                            AccountWorker.authenticateFacebook(activity, fbId, fbToken);
                        } else {
                            AccountWorker.updateFacebookData(activity, fbId, fbToken);
                            logEventWithParam("register", "registration_type", "facebook");
                        }
                        dialog.dismiss();
                    } else {
                        // When no context can be found, the failure is logged and sent to
                        // Crashlytics and the sheet is closed without any account call.
                        Exception ex = new Exception("RestoreDialogFragment context null exception");
                        Log.e(getClass().getName(), "ERROR!", ex);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        dialog.dismiss();
                    }


                }
            });
        } else {
            facebookContainer.setVisibility(View.GONE);
        }

        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // To set transparent to the background
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }


}
