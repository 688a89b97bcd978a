package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.AuthApi;
import api.DashFrameApi;
import api.ProfilePicApi;

import S5.E_2;
import S5.F_2;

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

import j6.s_2;
import j6.t_2;

import java.util.ArrayList;
import java.util.List;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;

/**
 * Each public method reports to its callback once it finishes, with b() of the response or -1 when
 * the try block throws. Results that fail the success check and are above -1 are logged as an
 * "httperror" analytics event.
 */
public class AccountProcessor {

    /**
     * Action of the broadcast sent by fetchAccountData; its value is
     * "AccountProcessor.UPDATE_REQUIRED".
     */
    public static final String UPDATE_REQUIRED =
            AccountProcessor.class.getSimpleName() + ".UPDATE_REQUIRED";

    private Context context;
    private ProfilePicApi defaultImageService;
    private AuthApi accountApi;
    private DashFrameApi frameApi;
    protected FirebaseAnalytics analytics;

    public AccountProcessor(Context context) {
        this.context = context;
        t_2 factory = ApiClientProvider.getDefaultRetrofit(context);
        defaultImageService = factory.b(ProfilePicApi.class);
        accountApi = factory.b(AuthApi.class);
        frameApi = ApiClientProvider.getSessionRetrofit(this.context).b(DashFrameApi.class);
        // The application context must be an UpsiApplication, or construction fails with
        // ClassCastException.
        analytics = ((UpsiApplication) this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Only the fixed message reaches Crashlytics; the details of e are not attached.
     */
    private static void logFirebaseSignInFailure(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("Firebase sign in failed " +
                "with custom token."));
    }

    /**
     * Both values are sent as strings, so code 404 is logged as statuscode "404".
     */
    private void logHttpError(int code, F_2 rawResponse) {
        String statuscode = Integer.toString(code);
        String resource = rawResponse.G().i().toString();
        Bundle bundle = new Bundle();
        bundle.putString("statuscode", statuscode);
        bundle.putString("resource", resource);
        analytics.logEvent("httperror", bundle);
    }

    /**
     * A null url leaves the session unchanged and sends no profile broadcast.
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
     * Copies only the fields that differ into UserSession, and broadcasts once at the end only if
     * a field or the user id changed.
     */
    private void applyUserData(FullUser user) {

        if (user == null) { return; }

        boolean changedUserData = false;

        UserSession session = UserSession.getInstance(context);
        UserRepository userRepository = new UserRepository(context);

        // A null session value always counts as a change, even when the user's value is null too.
        // The same holds for last name, username and picture.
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

        // Null on both sides is no change here. The third clause runs only after the first two
        // fail, so getEmail() is never called on null.
        if ((session.getEmail() != null && user.getEmail() == null) ||
                (session.getEmail() == null && user.getEmail() != null) ||
                (user.getEmail() != null && !session.getEmail().equals(user.getEmail()))) {
            session.setEmail(user.getEmail());
            changedUserData = true;
        }
        // Email and username changes skip refreshSelf, unlike names, picture and frame.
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

        // Always written, but a change here alone does not trigger the broadcast.
        session.setFbConnected(user.isFbConnected());
        // getId() must not be null. The resulting exception is caught by the public caller after
        // the earlier fields are already saved.
        if (!user.getId().equals(session.getUserId())) {
            session.setUserId(user.getId());
        } else if (!changedUserData) {
            return;
        }
        userRepository.broadcastProfileUpdate();

    }

    public void activateAccount(String token, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);
        String clientKey = userSession.getClientKey();

        try {
            s_2<AuthenticationResponse> response =
                    accountApi.activateAccount(token, clientKey).a();

            // User data is applied only when b() is HTTP_OK and a body is present.
            if(response.b() == HTTP_OK && response.a() != null){
                userSession.setSessionId(response.a().getSessionId());
                FullUser user = response.a().getUser();

                UserSession.getInstance(context).setJwt(null);
                // updateOtherUsersFromProfile must run with the old user id, before setUserId
                // replaces it.
                if (userSession.getUserId() != null) {
                    new UserRepository(context).updateOtherUsersFromProfile(
                            userSession.getUserId(), user);
                    userSession.setUserId(response.a().getUserId());
                    applyUserData(user);
                } else {
                    userSession.setUserId(response.a().getUserId());
                    applyUserData(user);
                }
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to activate", e);
            callback.onResult(-1);
        }
    }

    public void authenticateFacebook(String userID, String token, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);

        try {
            s_2<AuthenticationResponse> response =
                    accountApi.authenticateFacebook(userID, token).a();

            // Unlike the other calls, success here is judged by f(), not by comparing b() with
            // HTTP_OK.
            if (response.f() && response.a() != null) {
                userSession.setSessionId(response.a().getSessionId());
                userSession.setUserId(response.a().getUserId());
                applyUserData(response.a().getUser());
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Facebook authenticate failure ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);

        }
    }

    public void createAccount(String firstName, String lastName, ProcessorCallback callback) {
        UserSession userSession = UserSession.getInstance(context);
        String clientKey = userSession.getClientKey();

        try {
            // Only the last path segment of the stored picture is sent. "x/y/a.png" becomes
            // "a.png"; a value without '/' is sent whole, because lastIndexOf gives -1 and +1
            // makes 0.
            String image = userSession.getProfilePic();
            if (image != null) {
                image = image.substring(image.lastIndexOf('/') + 1, image.length());
            }

            s_2<AuthenticationResponse> response =
                    accountApi.createAnonymousAccount(clientKey, firstName, lastName, image).a();

            if(response.b() == HTTP_OK && response.a() != null){
                userSession.setSessionId(response.a().getSessionId());
                userSession.setUserId(response.a().getUserId());
                applyUserData(response.a().getUser());
            } else if(response.b() > -1){
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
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
            s_2<String> response =
                    accountApi.getFirebaseToken().a();

            // The callback reports only the token request. The sign-in below finishes later, and
            // its failure is only recorded through logFirebaseSignInFailure.
            if (response.b() == HTTP_OK && response.a() != null) {
                final String firebaseToken = response.a();
                ((UpsiApplication) context.getApplicationContext()).getFirebaseAuth()
                        .k(firebaseToken)
                        .addOnFailureListener(e -> logFirebaseSignInFailure(e));
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get firebase auth", e);
            callback.onResult(-1);
        }

    }

    public void getProfileFrames(ProcessorObjectCallback callback) {
        try {
            s_2 response = frameApi.getFrames().a();
            // Stays null unless the request succeeded with a body, so callers get null for every
            // other code.
            List frames = null;
            int statusCode = response.b();
            if (statusCode == HTTP_OK && response.a() != null) {
                frames = (List) response.a();
            } else if (statusCode > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResultObject(response.b(), frames);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get profile frames", e);
            callback.onResultObject(-1, null);
        }
    }

    public void fetchAccountData(ProcessorCallback callback) {
        try {
            UserSession userSession = UserSession.getInstance(context);
            s_2<Me> response = accountApi.getMe().a();
            if(response.b() == HTTP_OK && response.a() != null){
                Me me = response.a();
                // These values are stored as they come, null included, before the user data is
                // applied.
                userSession.setUpsiShowStore(response.e().c("upsi-show-store"));
                userSession.setUpdateAvailable(response.e().c("upsi-update-available"));
                String updateRequired = response.e().c("upsi-update-required");
                userSession.setUpdateRequired(updateRequired);
                // matches needs the whole string to be exactly "true", so "True" or "true " sends
                // nothing. The broadcast repeats on every fetch while the value stays "true".
                if (updateRequired != null && updateRequired.matches("true")) {
                    Intent intent = new Intent();
                    intent.setAction(UPDATE_REQUIRED);
                    context.sendBroadcast(intent);
                }
                userSession.setStoreCountries(response.e().c("upsi-show-store-countries"));
                // Me is copied field by field into a FullUser so applyUserData can compare it.
                // Fields not set here keep their defaults.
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
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get user account data", e);
            callback.onResult(-1);
        }

    }

    public void fetchDefaultImageLists(ProcessorCallback callback) {
        try {
            s_2 response =
                    defaultImageService.getDefaultProfilePics().a();
            if(response.b() == HTTP_OK && response.a() != null){
                List pics = (List) response.a();
                DefaultPicRepository imageRepository = new DefaultPicRepository(context);
                imageRepository.savePics(pics);
            } else if(response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to get lists URLs for all default images", e);
            callback.onResult(-1);
        }
    }

    public void mergeFacebookAccount(String userID, String token, ProcessorCallback callback) {
        try {
            s_2<FullUser> response =
                    accountApi.mergeFacebookAccount(userID, token).a();

            // There is no null check on a(); a null user skips applyUserData's updates, since that
            // method returns early.
            if (response.f()) {
                UserSession userSession = UserSession.getInstance(context);
                // The JWT is cleared before the profile is applied, as in activateAccount.
                UserSession.getInstance(context).setJwt(null);
                FullUser user = response.a();

                // Uses the current user id before applyUserData may replace it.
                new UserRepository(context).updateOtherUsersFromProfile(userSession.getUserId(), user);
                applyUserData(user);
            }
            else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
                Log.e(getClass().getName(), "Failed to merge facebook account, status "
                        + response.b());
            }
            callback.onResult(response.b());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to merge facebook account", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-1);

        }
    }

    public void sendAccountRestore(String email, AccountRestoreProcessorCallback callback) {
        String clientKey = UserSession.getInstance(context).getClientKey();

        try {
            // This fixed system id is sent with every restore request.
            final String SYSTEM_ID = "ANDROID";
            s_2<Void> response = accountApi.
                    restoreAccount(email, clientKey, SYSTEM_ID).a();
            // Success here is HTTP_NO_CONTENT; any other value above -1 is logged. The email is
            // handed back to the callback either way.
            if (response.b() != HTTP_NO_CONTENT && response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onRestoreResult(email, response.b());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to send account restore", e);
            callback.onRestoreResult(email, -1);
        }
    }

    public void setDefaultProfileImage(String imageUrl, ProcessorCallback callback) {
        try {
            String image = null;
            if (imageUrl != null) {
                // Sends only the last path segment, as in createAccount; a null url sends null.
                image = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
            }

            s_2<SimpleUrl> response =
                    defaultImageService.setDefaultProfilePic(image).a();
            if (response.b() == HTTP_OK && response.a() != null) {
                setProfilePictureUrl(response.a().getUrl());
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set default picture to user", e);
            callback.onResult(-1);
        }
    }

    public void setProfileFrame(DashFrameBody frame, ProcessorCallback callback) {
        try {
            s_2<Void> response = frameApi.postFrame(frame).a();
            // Success is HTTP_NO_CONTENT. Only the frame name is stored, with no refreshSelf or
            // profile broadcast.
            if (response.b() == HTTP_NO_CONTENT) {
                UserSession.getInstance(context).setProfileFrame(frame.getName());
            } else if (response.b() > -1
                    && response.b() != 400
                    && response.b() != 402) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set profile frame", e);
            callback.onResult(-1);
        }
    }

    public void setAccountData(String firstname, String lastname, String email,
                               ProcessorCallback callback) {
        try {
            s_2<FullUser> response =
                    accountApi.changeUser(firstname, lastname, email).a();
            // There is no null check on a(); applyUserData ignores a null user.
            if (response.b() == HTTP_OK) {
                applyUserData(response.a());
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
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
            s_2<List<SimpleUser>> response = accountApi.
                    loginWithFacebook(userId, authToken).a();
            List<SimpleUser> frSimpleUsers = null;

            // The Facebook-connected flag is set only on this success path.
            if (response.f() && response.a() != null) {
                UserSession.getInstance(context).setFbConnected(true);
                frSimpleUsers = response.a();
            } else if (response.b() == HTTP_FORBIDDEN
                    && response.d() != null) {
                // the error body of a forbidden response holds a single user
                String json = response.d().u();
                // The callback still receives 403 here, together with a one-user list, so callers
                // cannot treat a non-null list as success.
                SimpleUser user = new Gson().fromJson(json, SimpleUser.class);
                frSimpleUsers = new ArrayList<SimpleUser>();
                frSimpleUsers.add(user);
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
                Log.e(getClass().getName(), "Failed to set facebook data, status "
                        + response.b());
            }
            callback.onResultObject(response.b(), frSimpleUsers);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to set facebook data", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-1, null);

        }
    }

    public void setDefaultPicture(E_2 picture, ProcessorCallback callback) {
        try {
            s_2<SimpleUrl> response = defaultImageService.
                    uploadProfilePic(picture).a();
            if (response.b() == HTTP_OK && response.a() != null) {
                setProfilePictureUrl(response.a().getUrl());
            } else if (response.b() > -1) {
                logHttpError(response.b(), response.h());
            }
            callback.onResult(response.b());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getName(), "Failed to set default picture to user", e);
            callback.onResult(-1);
        }
    }
}
