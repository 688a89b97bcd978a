/*
 * Shows a restore screen that offers two choices: log in again or register as a new user. Logging
 * in again uses Facebook when the stored session was Facebook-connected and Facebook login is
 * enabled; otherwise it asks AccountWorker to restore by the stored email. Results come back as
 * broadcasts, handled by handleAuthResult and handleRestoreResult while the receivers are
 * registered between onStart and onStop. Success replaces the task with MainActivity or
 * AccountRestoreActivity; a failure hides the progress and shows an error dialog. Registering
 * again wipes the stored session, makes a new client key and goes to the main screen.
 */
package fi.pelmeza;

import app.common.FacebookLoginUtil;

import app.dialog.ErrorDialogs;

import app.prefs.UserSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.InAppPurchaseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.UUID;

public class RestoreSessionActivity extends BaseProgressActivity {

    /**
     * Sent to AccountRestoreActivity to mark which screen started it.
     */
    public static final String TAG = RestoreSessionActivity.class.getSimpleName() + ".RestoreSessionActivity";

    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private UserSession sessionManager;

    /**
     * The receivers listen only between onStart and onStop, so a result broadcast sent while
     * stopped is not handled.
     */
    private final IntentFilter restoreFilter = new IntentFilter(AccountWorker.REQUEST_RESTORE_ACCOUNT);
    private final IntentFilter authFilter = new IntentFilter(AccountWorker.REQUEST_AUTHENTICATE_FB);

    private final BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleRestoreResult(intent);
        }
    };

    private final BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAuthResult(intent);
        }
    };


    private void handleAuthResult(Intent result) {
        // A missing result code reads as 0 and ends in the generic error branch.
        int code = result.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
        // Authenticated: registers the push token, requests the auth and store data, then leaves
        // for the main screen.
        if (code == 200) {
            ((UpsiApplication) getApplicationContext()).registerFcmToken();
            AccountWorker.getFirebaseAuth(this);
            InAppPurchaseWorker.getProducts(this);
            InAppPurchaseWorker.getPurchases(this);
            goToMainActivity();
        } else if (code == 409) {
            resetLoginState();
            ErrorDialogs.showDialog(this, R.string.account_not_found_title, R.string.cant_restore_canceled_account);
        } else {
            resetLoginState();
            ErrorDialogs.showError(this, code);
        }
    }

    private void onReloginClicked(View view) {
        relogin();
    }

    private void onReregisterClicked(View view) {
        clearAccountAndReregister();
    }

    /**
     * Hides the progress and logs out of Facebook, so a retry begins a new login.
     */
    private void resetLoginState() {
        setProgressImmediate(false);
        LoginManager.getInstance().logOut();
    }

    /**
     * Logs which backup the old account had, clears the stored identity and cached data, then goes
     * to the main screen as a new user.
     */
    private void clearAccountAndReregister() {
        if (sessionManager.isFbConnected()) {
            logEventWithParam("reregister", "hasbackup", "facebook");
        } else {
            logEventWithParam("reregister", "hasbackup", "email");
        }
        // New client key: a UUID string of 36 characters loses its 4 dashes, leaving 32 hex
        // characters.
        sessionManager.setClientKey(UUID.randomUUID().toString().replaceAll("-", ""));
        sessionManager.setUserId(null);
        sessionManager.setFbConnected(false);
        sessionManager.setJwt(null);
        sessionManager.setSessionId(null);
        sessionManager.setUpsiShowStore(null);
        sessionManager.setProfilePic(null);
        sessionManager.setProfileFrame(null);
        sessionManager.setFirstName(null);
        sessionManager.setLastName(null);
        sessionManager.setUsername(null);
        sessionManager.setNotificationToken(null);
        // The store flag ends as "false", replacing the null set a few steps earlier.
        sessionManager.setUpsiShowStore("false");
        sessionManager.setLocationPermissionsDismissed(false);
        sessionManager.setUserStats(null);
        sessionManager.saveCartBackup(null);
        sessionManager.setStoreCountries(null);
        sessionManager.setCourseMapDownload(false);
        sessionManager.setMetadataUpdated(null);
        sessionManager.setUserStats(null);
        goToMainActivity();
    }

    private void relogin() {
        // Progress stays shown until a result broadcast, a cancel or an error hides it.
        setProgressImmediate(true);
        if (sessionManager.isFbConnected() && FacebookLoginUtil.isFacebookLoginEnabled(this) && loginButton != null) {
            // Starts the Facebook flow. Its result comes back through onActivityResult to the
            // callback registered in onCreate.
            loginButton.callOnClick();
        } else {
            logEvent("relogin_email");
            AccountWorker.restoreAccount(this, sessionManager.getEmail());
        }
    }


    private void handleRestoreResult(Intent result) {
        int code = result.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
        setProgressImmediate(false);
        // 204: restore started, so AccountRestoreActivity opens as the only task in its stack.
        if (code == 204) {
            Intent restoreActivityIntent = new Intent(this, AccountRestoreActivity.class);
            restoreActivityIntent.putExtra(AccountRestoreActivity.EXTRA_ACTIVITY, TAG);
            restoreActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restoreActivityIntent);
        } else {
            // A code of -1 isn't logged as a failure but still shows an error.
            if (code != -1) {
                logEvent("relogin_email_failed");
            }
            if (code == 404) {
                ErrorDialogs.showDialog(this, R.string.account_not_found_title, R.string.cant_find_backup_title);
            } else {
                ErrorDialogs.showError(this, code);
            }
        }
    }

    private void goToMainActivity() {
        // Course download work starts first; the flags then clear the task, so back can't return
        // to this screen.
        CourseDownloadWorker.startCourseDownloadWork(this);
        Intent intent = new Intent(RestoreSessionActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to Facebook so the login callback fires. callbackManager is only
        // created when Facebook login is enabled.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // The restore panel is laid over the content and becomes constraintLayout, the view the
        // progress helpers swap against statusView.
        View progress=getLayoutInflater().inflate(R.layout.status_layout_restore, (ViewGroup) findViewById(android.R.id.content), false);
        addContentView(progress, progress.getLayoutParams());
        progress.setVisibility(View.GONE);
        statusView = findViewById(R.id.loginStatus);
        constraintLayout=progress.findViewById(R.id.layoutRestore);
        sessionManager = UserSession.getInstance(this);
        // Overrides the GONE set above: the panel is shown and the status view hidden.
        setProgressImmediate(false);
        TextView restoreMailText = progress.findViewById(R.id.email_restore);
        ImageView restoreFbImage = progress.findViewById(R.id.restore_facebook_logo);
        // The Facebook logo shows only under the same condition relogin uses to choose the
        // Facebook path.
        if (sessionManager.isFbConnected()&&FacebookLoginUtil.isFacebookLoginEnabled(this)) {
            restoreFbImage.setVisibility(View.VISIBLE);
        }else{
            restoreFbImage.setVisibility(View.GONE);
        }
        if(sessionManager.getEmail()!=null){
            restoreMailText.setText(sessionManager.getEmail());
        }
        progress.findViewById(R.id.reregisterBtn).setOnClickListener(this::onReregisterClicked);
        progress.findViewById(R.id.reloginBtn).setOnClickListener(this::onReloginClicked);
        // When Facebook login is disabled, loginButton stays null and relogin uses email.
        if (FacebookLoginUtil.isFacebookLoginEnabled(this)) {
            loginButton = progress.findViewById(R.id.login_button);
            callbackManager = CallbackManager.Factory.create();
            loginButton.setPermissions("public_profile", "email");
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    new StringBuilder().append("Facebook login ").append(loginResult.toString());
                    // The user id and token go to AccountWorker; its reply arrives as the auth
                    // broadcast handled by handleAuthResult.
                    String userId = loginResult.getAccessToken().getUserId();
                    String token = loginResult.getAccessToken().getToken();
                    AccountWorker.authenticateFacebook(RestoreSessionActivity.this, userId, token);
                    logEvent("relogin_facebook");
                }

                @Override
                public void onCancel() {
                    // Hides the progress shown by relogin so the user can choose again.
                    setProgressImmediate(false);
                }

                @Override
                public void onError(FacebookException error) {
                    setProgressImmediate(false);
                    logEvent("relogin_facebook_failed");
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister calls in onStop.
        registerReceiver(restoreReceiver, restoreFilter);
        registerReceiver(authReceiver, authFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(restoreReceiver);
        unregisterReceiver(authReceiver);
    }
}
