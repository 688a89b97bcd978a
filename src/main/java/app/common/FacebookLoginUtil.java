/*
 * Reports whether the login_facebook_enabled feature is on: false with no context, true for an
 * admin session, and otherwise the remote config flag, which counts as false when the key is
 * missing.
 */
package app.common;

import android.content.Context;

import app.prefs.UserSession;

import fi.pelmeza.data.firebase.RemoteConfigItem;

import fi.pelmeza.UpsiApplication;

public abstract class FacebookLoginUtil {

    public static boolean isFacebookLoginEnabled(Context context) {
       if(context == null)
           return false;
       if(UserSession.getInstance(context).isAdmin()) {
            return true;
        }
           RemoteConfigItem remoteConfigItem = ((UpsiApplication) context.getApplicationContext()).getRemoteConfigWithKey("login_facebook_enabled");
        if (remoteConfigItem != null)
            return remoteConfigItem.asBoolean();
        else
            return false;
    }

}
