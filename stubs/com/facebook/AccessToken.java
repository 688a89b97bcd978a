// Stand-in for com.facebook.AccessToken (facebook-core): a Facebook user id and token. The current
// token is kept in the app's SharedPreferences, as the real SDK keeps it.
package com.facebook;

import android.content.SharedPreferences;

import java.util.Date;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String accessToken, String userId, Date expirationTime) {
        this.token = accessToken;
        this.userId = userId;
        this.expires = expirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, prefs.getString("user_id", null), new Date(prefs.getLong("expires", 0L)));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (accessToken == null) {
            prefs().edit().clear().apply();
        } else {
            prefs().edit()
                    .putString("token", accessToken.token)
                    .putString("user_id", accessToken.userId)
                    .putLong("expires", accessToken.expires.getTime())
                    .apply();
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED userId:" + userId + "}";
    }
}
