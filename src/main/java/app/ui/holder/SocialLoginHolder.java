/*
 * Social sign-in and sharing row. bind sets the title texts and configures the Facebook login
 * button when a CallbackManager is present. It also attaches a share button that opens a chooser
 * for a plain-text invite. The friends notice appears only when the in-memory friend data holds
 * potential friends. A successful login hides the button and passes the user id and token to
 * AccountWorker.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.snackbar.Snackbar;

import fi.pelmeza.R;
import fi.pelmeza.data.MemoryBasedFriendsData;
import fi.pelmeza.service.AccountWorker;

import app.prefs.FlavorProperties;

public class SocialLoginHolder extends BaseViewHolder {

    private Context context;
    private Button shareButton;
    private TextView subtitleView;
    private TextView titleView;
    private LoginButton loginButton;
    private TextView friendsView;

    /**
     * Read by bind; setCallbackManager changes it for the next bind, and a null value hides the
     * login button.
     */
    CallbackManager callbackManager;

    public SocialLoginHolder(final View itemView, Context context, CallbackManager callbackManager) {
        super(itemView);

        this.context = context;

        this.shareButton = itemView.findViewById(R.id.btnShare);
        this.titleView = itemView.findViewById(R.id.twSocialTitle);
        this.subtitleView = itemView.findViewById(R.id.twSocialSubtitle);
        this.loginButton = itemView.findViewById(R.id.btnFacebookLogin);
        this.friendsView = itemView.findViewById(R.id.twFriends);

        this.callbackManager = callbackManager;
    }

    private Context getContext() {
        return context;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void bind() {

        final SocialLoginHolder self = this;
        final Resources resources = getContext().getResources();

        this.titleView.setText(resources.getText(R.string.txt_social_login));
        this.subtitleView.setText(resources.getText(R.string.txt_social_reason));

        if (this.callbackManager != null) {

            // Asks for the public_profile and email permissions on login.
            this.loginButton.setPermissions("public_profile", "email");
            this.loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    String message = "Facebook login " + loginResult.toString();
                    self.loginButton.setVisibility(View.GONE);
                    // The button is hidden at once, then the access token's user id and token
                    // string go to AccountWorker.updateFacebookData.
                    AccountWorker.updateFacebookData(self.getContext(), loginResult.getAccessToken().getUserId(),
                            loginResult.getAccessToken().getToken());
                }

                // A cancelled login changes nothing, so the button stays visible.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                    // A failure shows a long snackbar anchored on the login button; its "Action"
                    // label has a null listener.
                    Snackbar snackbar = Snackbar.make(self.loginButton, R.string.err_facebook_login, Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackbar.show();
                }
            });

            // Hides the button when a current access token exists and it is not expired.
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && !token.isExpired()) {
                this.loginButton.setVisibility(View.GONE);
            }

        } else {
            // Without a CallbackManager no login callback is registered, so the button is hidden.
            this.loginButton.setVisibility(View.GONE);
        }

        this.shareButton.setText(resources.getText(R.string.txt_share));
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The invite text is txt_share_invite formatted with the property read from
                // FlavorProperties and the full app name, in that order.
                Object[] args = new Object[]{FlavorProperties.fromResources(getContext().getApplicationInfo(), resources).getProperty("fi.dgsc.website.url"), resources.getString(R.string.app_name_full)};
                String shareBody = resources.getString(R.string.txt_share_invite, args);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Wrapping the intent in a chooser titled txt_share makes the user pick the target
                // app each time.
                getContext().startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.txt_share)));
            }
        });

        MemoryBasedFriendsData friendsData = MemoryBasedFriendsData.getInstance();
        // A null list and an empty list both hide the notice.
        if (friendsData.getPotentialFriends() != null
                && friendsData.getPotentialFriends().size() > 0) {
            this.friendsView.setVisibility(View.VISIBLE);
        } else {
            this.friendsView.setVisibility(View.GONE);
        }
    }
}
