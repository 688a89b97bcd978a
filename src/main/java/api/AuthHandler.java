/*
 * Fetches and validates JSON Web Tokens for the shared user session. One process-wide instance
 * owns a worker thread that takes requests from a synchronous queue and calls the auth endpoint
 * only when the stored token is missing or invalid. authenticate hands a request to that thread
 * and polls for completion, while refreshToken calls the endpoint directly on the caller's thread,
 * as AuthAuthenticator uses it. Both paths store the new token and any renewed session id in
 * UserSession. On a 403, both mark the session invalid and broadcast ACTION_AUTH_FAILED.
 */
package api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.prefs.UserSession;

import com.auth0.android.jwt.JWT;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.BearerToken;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.SynchronousQueue;

public class AuthHandler {

    /**
     * Resolves to "AuthHandler.AUTH_FAILED", since the simple class name is prefixed to the
     * suffix.
     */
    public static final String ACTION_AUTH_FAILED = AuthHandler.class.getSimpleName() + ".AUTH_FAILED";

    private static AuthHandler instance;

    /**
     * Synchronized so that only one handler, and so only one worker thread, is created; the
     * arguments of later calls are ignored once an instance exists.
     */
    public static synchronized AuthHandler getInstance(AuthApi api, UserSession session, Context context){

        //Create instance only if there is none
        if(instance == null){
            instance = new AuthHandler(api, session, context);
        }
        return instance;

    }

    /**
     * One hand-off to the worker; done is volatile because the worker sets it while the caller
     * polls it from another thread.
     */
    private static class AuthRequest {
        final int id;
        volatile boolean done = false;
        /**
         * Stays null when the worker found a valid token, or when the call threw before a response
         * arrived.
         */
        Integer statusCode = null;

        private AuthRequest(int id) {
            this.id = id;
        }
    }

    private final AuthApi api;
    private final UserSession session;

    private Thread thread;
    /**
     * A SynchronousQueue holds nothing: each put blocks until the worker takes the request, so
     * callers wait their turn behind the request in progress.
     */
    private SynchronousQueue requestQueue = new SynchronousQueue();
    /**
     * Supplies the id that tags each request in log lines.
     */
    int requestCount = 0;


    /**
     * The worker thread starts at once and loops until it is interrupted, serving every
     * authenticate call for the life of this instance.
     */
    public AuthHandler(AuthApi api, UserSession session, Context context) {
        this.api = api;
        this.session = session;

        Runnable authRunnable = new Runnable() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }


            @Override
            public void run() {
                try {
                    while(true) {
                        AuthRequest request = (AuthRequest) requestQueue.take();
                        new StringBuilder().append("Performing authentication for request ").append(request.id);


                       // Skips the network call when an earlier request already stored a valid
                       // token, so a burst of queued requests causes one fetch while the token
                       // stays valid.
                       if(session.getJwt() != null && isTokenValid(session.getJwt())){
                           request.done = true;
                       }
                       else{
                            try {
                                // Executes synchronously on the worker thread, so requests are
                                // served strictly one after another.
                                Call<BearerToken> call = api.authenticate(session.getSessionId());
                                Response<BearerToken> authenticationResponse = call.execute();

                                request.statusCode = authenticationResponse.code();

                                if(authenticationResponse.code() == 200 && authenticationResponse.body() != null) {
                                    BearerToken bearerToken = authenticationResponse.body();
                                    session.setJwt(bearerToken.getJWT());

                                    // The server may rotate the session id; storing it makes later
                                    // fetches present the new one.
                                    if(bearerToken.getRenewSessionId() != null){
                                        new StringBuilder().append("Session renewal from ").append(session.getSessionId()).append(" to ").append(bearerToken.getRenewSessionId());
                                        session.setSessionId(bearerToken.getRenewSessionId());
                                    }

                                } else {
                                    new StringBuilder().append("Authentication failed ").append(authenticationResponse.code());
                                    Exception e = new Exception("AuthHandler:Runner - Authentication failed  "+authenticationResponse.code());
                                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                                    // Only a 403 ends the session; other codes and I/O errors
                                    // leave it valid so that a later attempt can try again.
                                    if(authenticationResponse.code() == 403){
                                        // Logs the logout event only while the session was still
                                        // marked valid, so repeated 403s are counted once.
                                        if(session.isSessionValid()) {
                                            FirebaseAnalytics analytics = ((UpsiApplication) context.getApplicationContext()).getAnalytics();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("logout_reason", "expired");
                                            analytics.logEvent("account_logout", bundle);
                                        }
                                        session.setSessionValid(false);
                                        Intent intent = new Intent(AuthHandler.ACTION_AUTH_FAILED);
                                        context.sendBroadcast(intent);
                                    }
                                }

                            } catch (IOException e) {
                                Log.w("AuthHandler:Runner", "Error in authentication", e);
                                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }

                        // Set on every path, including failures, so the waiting caller stops
                        // polling; the caller then checks the token itself rather than the status
                        // code.
                        request.done = true;
                    }
                } catch (InterruptedException ex) {
                    Log.i("AuthHandler::Runner", "Authentication queue interrupted", ex);
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.w("AuthHandler:Runner", "Authentication Runnable loop ended");
                }
            }
        };

        this.thread = new Thread(authRunnable);
        this.thread.start();
    }

    /**
     * Accepts a token only if it is unexpired, was issued no later than now, and names the
     * expected issuer and an audience list containing it. The issued-at check has no leeway, so a
     * token stamped a minute ahead of the device clock is rejected even though it has not expired.
     */
    public static boolean isTokenValid(JWT jwt) {

        if (jwt == null) { return false; }

        if (jwt.isExpired(10)) { //Check if token has expired, allowing 10 seconds of leeway
            return false;
        }

        if(jwt.getIssuedAt() ==null || jwt.getIssuedAt().after(new Date())) { //Check that the issue date is not in the future
            new StringBuilder().append("JWT issued at not valid: ").append(jwt.getIssuedAt());
            return false;
        }

        if(jwt.getIssuer() ==null) {
            return false;
        }

        if(!jwt.getIssuer().equals("upsiapp")) {
            new StringBuilder().append("JWT issuer not valid: ").append(jwt.getIssuer());
            return false;
        }

        if(jwt.getAudience() ==null) {
            return false;
        }

        if(!jwt.getAudience().contains("upsiapp")) {
            new StringBuilder().append("JWT audience not valid: ").append(jwt.getAudience());
            return false;
        }

        return true;
    }

    /**
     * Returns false at once when there is no session id; otherwise it blocks the calling thread.
     * The loop sleeps 100 ms before each check of i, so for i from 0 to 300 it can sleep 301
     * times, roughly 30 seconds, before giving up. The result reflects the stored token's
     * validity, not whether this request finished, so a token stored by refreshToken meanwhile
     * still counts.
     */
    public boolean authenticate() {
        if (this.session.getSessionId() == null) {
            return false;
        }

        AuthRequest request = new AuthRequest(this.requestCount++);
        try {
            this.requestQueue.put(request);

            int i = 0;
            while (!request.done) {
                new StringBuilder().append("Waiting for authentication ").append(request.id).append(" iteration ").append(i).append('/').append(300);
                Thread.sleep(100L);
                if (i >= 300) {
                    break;
                }
                i++;
            }

            if (!request.done) {
                Log.w("AuthHandler", "Authentication request " + request.id + " did not complete");
            } else {
                Log.w("AuthHandler", "Authentication request " + request.id + " completed with " + request.statusCode);
            }

            return this.session.getJwt() != null && isTokenValid(this.session.getJwt());
        } catch (InterruptedException ex) {
            Log.w("AuthHandler", "Waiting authentication interrupted", ex);
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Returns the stored token while it is valid; otherwise it makes the auth call on the calling
     * thread, which inside AuthAuthenticator is an OkHttp thread holding the refresh lock. Every
     * failure returns null, which makes the authenticator abandon the retry.
     */
    public JWT refreshToken(Context context) {
        if(this.session.getJwt() != null && isTokenValid(this.session.getJwt())){
            return this.session.getJwt();
        }

        try {
            Call<BearerToken> call = api.authenticate(this.session.getSessionId());
            Response<BearerToken> authenticationResponse = call.execute();
            if (authenticationResponse.code() == 200 && authenticationResponse.body() != null) {
                BearerToken bearerToken = authenticationResponse.body();
                this.session.setJwt(bearerToken.getJWT());
                if(bearerToken.getRenewSessionId() != null){
                    new StringBuilder().append("Session renewal from ").append(session.getSessionId()).append(" to ").append(bearerToken.getRenewSessionId());
                    this.session.setSessionId(bearerToken.getRenewSessionId());
                }
                return bearerToken.getJWT();
            } else {
                new StringBuilder().append("Authentication failed ").append(authenticationResponse.code());
                Exception e = new Exception("AuthHandler:RefreshToken - Authentication failed "+authenticationResponse.code());
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                // Unlike the worker path, a 403 here invalidates the session without logging an
                // analytics event.
                if(authenticationResponse.code() == 403){
                    this.session.setSessionValid(false);
                    Intent intent = new Intent(AuthHandler.ACTION_AUTH_FAILED);
                    context.sendBroadcast(intent);
                }
            }
        } catch (IOException e) {
            Log.w("AuthHandler:RefreshToken", "Error in authentication", e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

}
