/*
 * Answers OkHttp 401 challenges by retrying with a newer bearer token, or returns null so the
 * failed response reaches the caller. One static lock serialises refreshes across instances, and
 * the AuthHandler that ApiClientProvider sets here performs the actual token fetch.
 */
package api;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import android.content.Context;

import app.prefs.UserSession;

import com.auth0.android.jwt.JWT;

public class AuthAuthenticator implements Authenticator {

    /**
     * Static, so at most one thread at a time decides whether to refresh, whichever instance it
     * enters through.
     */
    private static final Object lock = new Object();

    private final Context context;
    private final UserSession session;
    public AuthHandler handler;

    public AuthAuthenticator(Context context, UserSession session) {
        this.context = context;
        this.session = session;
    }

    // Checks whether the path ends with /auth
    private boolean isAuthRequest(Request request) {
        return request.url().encodedPath().endsWith("/auth");
    }

    private boolean hasBearerToken(Response response) {
        String authorization = response.request().header("Authorization");
        return authorization != null && authorization.startsWith("Bearer");
    }

    private Request withBearerToken(Request request, JWT token) {
        return request.newBuilder().header("Authorization", "Bearer " + token.toString()).build();
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // Read before the lock only to decide whether a retry is worth attempting at all.
        JWT jwt = this.session.getJwt();

        // Don't even try to authenticate for the auth request itself.
        if (!isAuthRequest(response.request())) {

            // Or with existing authentication (Bearer token)
            if (hasBearerToken(response) && jwt != null) {

                synchronized (lock) {
                    // Re-read inside the lock: if another thread refreshed while this one waited,
                    // the stored token now differs from the one sent and is reused without a
                    // network call.
                    jwt = this.session.getJwt();
                    String sentAuthorization = response.request().header("Authorization");
                    boolean sameToken = jwt != null && ("Bearer " + jwt.toString()).equals(sentAuthorization);

                    // If the token was updated while waiting for the synchronized lock - use the new token
                    if (!AuthHandler.isTokenValid(jwt) || sameToken) {
                        // Refreshes when the stored token fails validation, or when it is the very
                        // token the server just rejected.
                        jwt = this.handler.refreshToken(this.context);
                    }

                    // Retries only with a token different from the one that failed, so OkHttp does
                    // not loop resending a rejected token.
                    if (jwt != null && !("Bearer " + jwt.toString()).equals(sentAuthorization)) {
                        return withBearerToken(response.request(), jwt);
                    }
                }
            }
        }
        // Null tells OkHttp to stop and hand the 401 response to the caller.
        return null;
    }

    public AuthHandler getHandler() {
        return handler;
    }

    public void setHandler(AuthHandler handler) {
        this.handler = handler;
    }
}
