// Stand-in for com.facebook.login.widget.LoginButton (facebook-login): a plain Button; a click asks
// LoginManager for a login with the permissions set here, and the outcome goes to the callback
// registered with registerCallback.
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookButtonBase;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends FacebookButtonBase {

    private List<String> permissions = new ArrayList<>();
    private CallbackManager callbackManager;
    private OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (TextUtils.isEmpty(getText())) {
            setText("Continue with Facebook");
        }
        super.setOnClickListener(this::onLoginClick);
    }

    public void setPermissions(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    private void onLoginClick(View view) {
        if (externalListener != null) {
            externalListener.onClick(view);
        }
        if (callbackManager == null || (getFragment() != null && !getFragment().isAdded())) {
            Log.w("LoginButton", "No callback registered or fragment gone; login not started");
            return;
        }
        LoginManager.getInstance().logIn(callbackManager, permissions);
    }
}
