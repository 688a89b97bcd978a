/*
 * Attaches a bearer JWT from the user session to outgoing requests. Requests whose path ends in
 * /auth pass through untouched. Otherwise, if no JWT is stored but a session id is, the
 * interceptor calls the AuthHandler synchronously and then rereads the token before deciding.
 * setSessionManager must be called before any such request, because authenticate is invoked on the
 * field directly.
 */
package api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.util.Log;

import app.prefs.UserSession;

import com.auth0.android.jwt.JWT;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {
    private UserSession tokenStore;
    public AuthHandler sessionManager;

    public AuthInterceptor(UserSession tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return attachAuthorization(chain, chain.request());
    }

    private Response attachAuthorization(Chain chain, Request request) throws IOException {
        JWT jwt = tokenStore.getJwt();
        // This check comes before any token logic, so a request to an /auth path never triggers
        // reauthentication and never carries a header.
        if (isAuthPath(request)) {
            // don't add authorization header on auth path
            new StringBuilder().append("Path ").append(request.url()).append(" is for auth, skipping Authorization procedures");
            return chain.proceed(request);
        }
        if (jwt == null && tokenStore.getSessionId() != null) {
            // if no jwt stored and session id set, try to reauth
            sessionManager.authenticate();
            jwt = tokenStore.getJwt();
        }
        if (jwt == null) {
            Log.i(getClass().getName(), "Performing request unauthenticated for " + request.url() + " as jwt is not set");
            return chain.proceed(request);
        }
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + jwt.toString()).build());
    }

    private boolean isAuthPath(Request request) {
        // Matches on the encoded path suffix only. For example, /rest/auth matches but
        // /rest/auth/firebase does not.
        return request.url().encodedPath().endsWith("/auth");
    }

    public AuthHandler getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(AuthHandler sessionManager) {
        this.sessionManager = sessionManager;
    }
}
