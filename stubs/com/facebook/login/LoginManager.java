// Stand-in for com.facebook.login.LoginManager (facebook-login), a sign-in stand-in: there is no
// Facebook login screen, so logIn answers in its place through the CallbackManager. Without an
// account that a test's own call to setAccountForTests has set, the login is cancelled; with one,
// it succeeds with that user id and token, which becomes the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    private static final String PREFS = "com.facebook.login.stand_in";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final long TOKEN_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** For tests only: the Facebook account a login then signs in with; a null userId removes it. */
    public static void setAccountForTests(Context context, String userId, String token) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (userId == null) {
            editor.clear();
        } else {
            editor.putString(EXTRA_USER_ID, userId).putString(EXTRA_TOKEN, token);
        }
        editor.apply();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    /** Answers in place of the login screen; the result reaches the callback through callbackManager. */
    public void logIn(CallbackManager callbackManager, Collection<String> permissions) {
        SharedPreferences account = FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = account.getString(EXTRA_USER_ID, null);
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (userId != null) {
            data = new Intent()
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, account.getString(EXTRA_TOKEN, null))
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
            resultCode = Activity.RESULT_OK;
        }
        Intent result = data;
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() ->
                callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, code, result));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
            AccessToken.setCurrentAccessToken(token);
            ArrayList<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
            callback.onSuccess(new LoginResult(token, new HashSet<>(granted != null ? granted : new ArrayList<>())));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
