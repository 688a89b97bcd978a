/*
 * Runs the app's account calls against the backend and mirrors their results into the shared
 * UserSession singleton. The constructor builds three Retrofit services: profile pictures and
 * account calls use the default client, and profile frames use the session client. On success,
 * most account calls pass a FullUser to applyUserData. That method copies only the differing
 * fields into UserSession, refreshes the current user in UserRepository and broadcasts a profile
 * update; picture calls go through setProfilePictureUrl instead. Every request uses execute(), so
 * each method blocks its thread, and Android forbids network I/O on the main thread.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.AuthApi;
import api.DashFrameApi;
import api.ProfilePicApi;

import okhttp3.RequestBody;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.course.DefaultPicRepository;
import app.course.UserRepository;
import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.DashFrameBody;
import fi.pelmeza.data.pojo.AuthenticationResponse;
import fi.pelmeza.data.pojo.FullUser;
import fi.pelmeza.data.pojo.Me;
import fi.pelmeza.data.pojo.SimpleUrl;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.processor.callback.AccountRestoreProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;

/**
 * Each public method reports to its callback once it finishes, with code() of the response or -1 when
 * the try block throws. Results that fail the success check and are above -1 are logged as an
 * "httperror" analytics event.
 */
public class AccountProcessor {

    /**
     * Action of the broadcast that fetchAccountData sends when the upsi-update-required header is
     * "true"; the class's simple name prefixes it, giving "AccountProcessor.UPDATE_REQUIRED".
     */
    public static final String UPDATE_REQUIRED =
            AccountProcessor.class.getSimpleName() + ".UPDATE_REQUIRED";

    private Context context;
    private ProfilePicApi defaultImageService;
    private AuthApi accountApi;
    private DashFrameApi frameApi;
    /**
     * Application-wide analytics instance, taken once in the constructor and used by logHttpError
     * for every httperror event.
     */
    protected FirebaseAnalytics analytics;

    /**
     * Builds all services up front so that later calls reuse them. The application context must be
     * an UpsiApplication, or the cast throws ClassCastException; IOException and
     * URISyntaxException from the provider calls abort construction.
     */
    public AccountProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        Retrofit factory = ApiClientProvider.getDefaultRetrofit(context);
        defaultImageService = factory.create(ProfilePicApi.class);
        accountApi = factory.create(AuthApi.class);
        // Frames use the session Retrofit instead of the default one used by the other two
        // services.
        frameApi = ApiClientProvider.getSessionRetrofit(this.context).create(DashFrameApi.class);
        analytics = ((UpsiApplication) this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Called from the failure listener of the custom-token sign-in; records a new exception with a
     * fixed message in Crashlytics.
     */
    private static void logFirebaseSignInFailure(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("Firebase sign in failed " +
                "with custom token."));
    }

    /**
     * Builds the event from the status code as a string and the full request URL, both taken from
     * the raw OkHttp response; for example, code 404 is sent as statuscode "404".
     */
    private void logHttpError(int code, okhttp3.Response rawResponse) {
        String statuscode = Integer.toString(code);
        String resource = rawResponse.request().url().toString();
        Bundle bundle = new Bundle();
        bundle.putString("statuscode", statuscode);
        bundle.putString("resource", resource);
        analytics.logEvent("httperror", bundle);
    }

    /**
     * Stores the URL first and then refreshes and broadcasts, so listeners read the updated
     * session; a null URL leaves both the session and the listeners untouched.
     */
    private void setProfilePictureUrl(String profilePicUrl) {
        if (profilePicUrl != null) {
            UserSession.getInstance(context).setProfilePic(profilePicUrl);
            UserRepository userRepository = new UserRepository(context);
            userRepository.refreshSelf();
            userRepository.broadcastProfileUpdate();
        }
    }

    /**
     * Copies server user data into the session field by field and counts a change only where the
     * stored value differs. Changes to first name, last name, picture and frame also call
     * refreshSelf, once for each changed field; email and username changes do not. A null user is
     * ignored.
     */
    private void applyUserData(FullUser user) {

        if (user == null) { return; }

        boolean changedUserData = false;

        UserSession session = UserSession.getInstance(context);
        UserRepository userRepository = new UserRepository(context);

        // A null stored value always counts as changed, even when the server value is also null;
        // the same rule applies to last name, username and picture.
        if (session.getFirstName() == null
                || !session.getFirstName().equals(user.getFirstName())) {
            session.setFirstName(user.getFirstName());
            userRepository.refreshSelf();
            changedUserData = true;
        }
        if (session.getLastName() == null
                || !session.getLastName().equals(user.getLastname())) {
            session.setLastName(user.getLastname());
            userRepository.refreshSelf();
            changedUserData = true;
        }

        // Email and frame are compared null-safely: a null on only one side counts as a change,
        // while null on both sides does not, so changedUserData stays false in that case.
        if ((session.getEmail() != null && user.getEmail() == null) ||
                (session.getEmail() == null && user.getEmail() != null) ||
                (user.getEmail() != null && !session.getEmail().equals(user.getEmail()))) {
            session.setEmail(user.getEmail());
            changedUserData = true;
        }
        if (session.getUsername() == null ||
                !session.getUsername().equals(user.getUsername())) {
            session.setUsername(user.getUsername());
            changedUserData = true;
        }
        if (session.getProfilePic() == null
                || !session.getProfilePic().equals(user.getPic())) {
            session.setProfilePic(user.getPic());
            userRepository.refreshSelf();
            changedUserData = true;
        }
        if ((session.getProfileFrame() != null && user.getFrame() == null) ||
                (session.getProfileFrame() == null && user.getFrame() != null) ||
                (session.getProfileFrame() != null && user.getFrame() != null
                && !session.getProfileFrame().equals(user.getFrame()))) {
            session.setProfileFrame(user.getFrame());
            userRepository.refreshSelf();
            changedUserData = true;
        }

        // The Facebook flag is written every time but never sets changedUserData, so a change to
        // it alone sends no broadcast.
        session.setFbConnected(user.isFbConnected());
        // A new user id triggers the broadcast by itself; for example, all fields equal but a
        // different id still reaches broadcastProfileUpdate, while equal id and no changes return
        // early.
        if (!user.getId().equals(session.getUserId())) {
            session.setUserId(user.getId());
        } else if (!changedUserData) {
            return;
        }
        userRepository.broadcastProfileUpdate();

    }

    /**
     * Activates the account with the token and the stored client key, then stores the returned
     * session id and user id and applies the returned user.
     */
    public void activateAccount(String token, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);
        String clientKey = userSession.getClientKey();

        try {
            Response<AuthenticationResponse> response =
                    accountApi.activateAccount(token, clientKey).execute();

            // User data is applied only when code() is HTTP_OK and a body is present.
            if(response.code() == HTTP_OK && response.body() != null){
                userSession.setSessionId(response.body().getSessionId());
                FullUser user = response.body().getUser();

                // The stored JWT is cleared once activation succeeds.
                UserSession.getInstance(context).setJwt(null);
                // When an id is already stored, the repository receives the old id together with
                // the new profile before setUserId overwrites it, so this order must stay.
                if (userSession.getUserId() != null) {
                    new UserRepository(context).updateOtherUsersFromProfile(
                            userSession.getUserId(), user);
                    userSession.setUserId(response.body().getUserId());
                    applyUserData(user);
                } else {
                    userSession.setUserId(response.body().getUserId());
                    applyUserData(user);
                }
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to activate", e);
            callback.onResult(-1);
        }
    }

    /**
     * Signs in with the Facebook user id and token; on success it stores the session id and user
     * id and applies the user data, the same steps as createAccount.
     */
    public void authenticateFacebook(String userID, String token, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);

        try {
            Response<AuthenticationResponse> response =
                    accountApi.authenticateFacebook(userID, token).execute();

            // Unlike the other calls, success here is judged by isSuccessful(), not by comparing code() with
            // HTTP_OK.
            if (response.isSuccessful() && response.body() != null) {
                userSession.setSessionId(response.body().getSessionId());
                userSession.setUserId(response.body().getUserId());
                applyUserData(response.body().getUser());
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Facebook authenticate failure ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);

        }
    }

    /**
     * Creates an account tied to the stored client key and sends only the file-name part of any
     * stored picture URL.
     */
    public void createAccount(String firstName, String lastName, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);
        String clientKey = userSession.getClientKey();

        try {
            String image = userSession.getProfilePic();
            if (image != null) {
                // Keeps the text after the last slash, so "a/b/cat.png" becomes "cat.png"; with no
                // slash, lastIndexOf returns -1 and the whole string is kept.
                image = image.substring(image.lastIndexOf('/') + 1, image.length());
            }

            Response<AuthenticationResponse> response =
                    accountApi.createAnonymousAccount(clientKey, firstName, lastName, image).execute();

            if(response.code() == HTTP_OK && response.body() != null){
                userSession.setSessionId(response.body().getSessionId());
                userSession.setUserId(response.body().getUserId());
                applyUserData(response.body().getUser());
            } else if(response.code() > -1){
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to create account", e);
            callback.onResult(-1);
        }
    }

    /**
     * Fetches a custom token from the API and signs in to firebase
     * @param callback receives the status code of the token request, or -1 on error
     */
    public void signInFirebase(ProcessorCallback callback) {
        try {
            Response<String> response =
                    accountApi.getFirebaseToken().execute();

            if (response.code() == HTTP_OK && response.body() != null) {
                // The Firebase sign-in runs asynchronously. The callback below receives the token
                // request's code before the sign-in completes, and only a sign-in failure is
                // recorded.
                final String firebaseToken = response.body();
                ((UpsiApplication) context.getApplicationContext()).getFirebaseAuth()
                        .signInWithCustomToken(firebaseToken)
                        .addOnFailureListener(e -> logFirebaseSignInFailure(e));
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get firebase auth", e);
            callback.onResult(-1);
        }

    }

    /**
     * Fetches the available profile frames; the callback receives the list on HTTP_OK with a body,
     * and null for frames on any other code or on an exception.
     */
    public void getProfileFrames(ProcessorObjectCallback callback) {
        try {
            // Because the Response type is raw, the body is cast to an untyped List with no check
            // on its elements.
            Response response = frameApi.getFrames().execute();
            List frames = null;
            int statusCode = response.code();
            if (statusCode == HTTP_OK && response.body() != null) {
                frames = (List) response.body();
            } else if (statusCode > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), frames);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get profile frames", e);
            callback.onResultObject(-1, null);
        }
    }

    /**
     * Fetches the current user and stores each upsi-* response header in the session; an absent
     * header is stored as null.
     */
    public void fetchAccountData(ProcessorCallback callback) {
        try {
            UserSession userSession = UserSession.getInstance(context);
            Response<Me> response = accountApi.getMe().execute();
            if(response.code() == HTTP_OK && response.body() != null){
                Me me = response.body();
                userSession.setUpsiShowStore(response.headers().get("upsi-show-store"));
                userSession.setUpdateAvailable(response.headers().get("upsi-update-available"));
                String updateRequired = response.headers().get("upsi-update-required");
                userSession.setUpdateRequired(updateRequired);
                // matches("true") requires the whole value to be exactly "true", so "True" or
                // "true " sends no broadcast.
                if (updateRequired != null && updateRequired.matches("true")) {
                    Intent intent = new Intent();
                    intent.setAction(UPDATE_REQUIRED);
                    context.sendBroadcast(intent);
                }
                userSession.setStoreCountries(response.headers().get("upsi-show-store-countries"));
                // Me is copied into a FullUser so that this call goes through the same comparison
                // and broadcast logic in applyUserData.
                FullUser userData = new FullUser();
                userData.setId(me.getId());
                userData.setEmail(me.getEmail());
                userData.setFirstName(me.getFirstname());
                userData.setLastname(me.getLastname());
                userData.setPic(me.getPic());
                userData.setFrame(me.getFrame());
                userData.setType(me.getType());
                userData.setUsername(me.getUsername());
                userData.setFbConnected(me.isFbConnected());

                applyUserData(userData);
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get user account data", e);
            callback.onResult(-1);
        }

    }

    /**
     * Downloads the default profile picture lists and passes them to DefaultPicRepository; nothing
     * is saved when the call fails.
     */
    public void fetchDefaultImageLists(ProcessorCallback callback) {
        try {
            Response response =
                    defaultImageService.getDefaultProfilePics().execute();
            if(response.code() == HTTP_OK && response.body() != null){
                List pics = (List) response.body();
                DefaultPicRepository imageRepository = new DefaultPicRepository(context);
                imageRepository.savePics(pics);
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get lists URLs for all default images", e);
            callback.onResult(-1);
        }
    }

    /**
     * Links a Facebook account to the current user and applies the merged profile the server
     * returns.
     */
    public void mergeFacebookAccount(String userID, String token, ProcessorCallback callback) {
        try {
            Response<FullUser> response =
                    accountApi.mergeFacebookAccount(userID, token).execute();

            // There is no null check on body(); a null user skips applyUserData's updates, since that
            // method returns early.
            if (response.isSuccessful()) {
                UserSession userSession = UserSession.getInstance(context);
                // Clears the JWT and gives the repository the stored user id together with the
                // merged profile, before applyUserData can replace that id.
                UserSession.getInstance(context).setJwt(null);
                FullUser user = response.body();

                new UserRepository(context).updateOtherUsersFromProfile(userSession.getUserId(), user);
                applyUserData(user);
            }
            else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
                Log.e(getClass().getName(), "Failed to merge facebook account, status "
                        + response.code());
            }
            callback.onResult(response.code());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to merge facebook account", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);

        }
    }

    /**
     * Requests an account restore for the email, and the callback receives the email back. Success
     * here is 204 No Content, so any other server code, including 200, is logged as an httperror.
     */
    public void sendAccountRestore(String email, AccountRestoreProcessorCallback callback) {
        String clientKey = UserSession.getInstance(context).getClientKey();

        try {
            final String SYSTEM_ID = "ANDROID";
            Response<Void> response = accountApi.
                    restoreAccount(email, clientKey, SYSTEM_ID).execute();
            if (response.code() != HTTP_NO_CONTENT && response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onRestoreResult(email, response.code());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to send account restore", e);
            callback.onRestoreResult(email, -1);
        }
    }

    /**
     * Selects a default picture by file name, stripped from the URL as in createAccount; a null
     * URL is sent as null.
     */
    public void setDefaultProfileImage(String imageUrl, ProcessorCallback callback) {
        try {
            String image = null;
            if (imageUrl != null) {
                image = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
            }

            Response<SimpleUrl> response =
                    defaultImageService.setDefaultProfilePic(image).execute();
            if (response.code() == HTTP_OK && response.body() != null) {
                // The session stores the URL the server returns, not the one passed in.
                setProfilePictureUrl(response.body().getUrl());
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set default picture to user", e);
            callback.onResult(-1);
        }
    }

    /**
     * Posts the chosen frame; on 204 the frame's name is stored in the session without a refresh
     * or a broadcast.
     */
    public void setProfileFrame(DashFrameBody frame, ProcessorCallback callback) {
        try {
            Response<Void> response = frameApi.postFrame(frame).execute();
            if (response.code() == HTTP_NO_CONTENT) {
                UserSession.getInstance(context).setProfileFrame(frame.getName());
            } else if (response.code() > -1
                    && response.code() != 400
                    && response.code() != 402) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set profile frame", e);
            callback.onResult(-1);
        }
    }

    /**
     * Updates name and email on the server; on HTTP_OK the returned user goes through
     * applyUserData.
     */
    public void setAccountData(String firstname, String lastname, String email,
                               ProcessorCallback callback) {
        try {
            Response<FullUser> response =
                    accountApi.changeUser(firstname, lastname, email).execute();
            // There is no null check on body(); applyUserData ignores a null user.
            if (response.code() == HTTP_OK) {
                applyUserData(response.body());
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set user account data", e);
            callback.onResult(-1);
        }

    }

    /**
     * Sends the account's Facebook data to the API
     *
     * @param userId    Facebook User ID
     * @param authToken Facebook Auth Token
     * @param callback  receives the status code (-1 on error) and the found users as a list, or null
     */
    public void setFacebookData(String userId, String authToken,
                                ProcessorObjectCallback callback) {
        try {
            Response<List<SimpleUser>> response = accountApi.
                    loginWithFacebook(userId, authToken).execute();
            List<SimpleUser> frSimpleUsers = null;

            // On success only the Facebook flag is set in the session; no other user data is
            // applied.
            if (response.isSuccessful() && response.body() != null) {
                UserSession.getInstance(context).setFbConnected(true);
                frSimpleUsers = response.body();
            } else if (response.code() == HTTP_FORBIDDEN
                    && response.errorBody() != null) {
                // the error body of a forbidden response holds a single user
                String json = response.errorBody().string();
                // Gson parses the error JSON into one SimpleUser, so on a 403 the callback
                // receives a list of size one instead of null.
                SimpleUser user = new Gson().fromJson(json, SimpleUser.class);
                frSimpleUsers = new ArrayList<SimpleUser>();
                frSimpleUsers.add(user);
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
                Log.e(getClass().getName(), "Failed to set facebook data, status "
                        + response.code());
            }
            callback.onResultObject(response.code(), frSimpleUsers);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to set facebook data", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-1, null);

        }
    }

    /**
     * Uploads the request body as the profile picture and, on HTTP_OK with a body, stores the
     * returned URL through setProfilePictureUrl.
     */
    public void setDefaultPicture(RequestBody picture, ProcessorCallback callback) {
        try {
            Response<SimpleUrl> response = defaultImageService.
                    uploadProfilePic(picture).execute();
            if (response.code() == HTTP_OK && response.body() != null) {
                setProfilePictureUrl(response.body().getUrl());
            } else if (response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set default picture to user", e);
            callback.onResult(-1);
        }
    }
}
