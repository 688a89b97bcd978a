/*
 * Wraps the friend-related server calls. Each public method runs a blocking Retrofit execute()
 * call. When the call returns the status that method treats as success, it copies the result into
 * local storage: a fresh UserRepository, the MemoryBasedFriendsData singleton, or the passed
 * UserBox. Non-success statuses are logged as an "httperror" analytics event through
 * sendHttpErrorEvent. Every path then passes the status to the caller's callback. The constructor
 * builds two services: fApi from the default Retrofit client and flApi from the session client,
 * and only getFriendsList and muteFriend go through flApi.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.FriendApi;
import api.FriendListApi;


import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.MemoryBasedFriendsData;
import fi.pelmeza.data.dash.DashFriend;
import fi.pelmeza.data.dash.MuteFriendBody;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.ClaimableUser;
import fi.pelmeza.data.pojo.CombinationCode;
import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;
import fi.pelmeza.service.processor.callback.UserUploadCallback;

import retrofit2.Response;

import app.course.UserRepository;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method ends by calling its callback before it returns. The callback gets the status
 * from code() when the call completes, or -1 when anything in the try block throws. The callback call
 * sits inside the try, so an exception from the callback itself reaches the catch and causes a
 * second call with -1. Local data changes only on the exact success status each method tests for.
 */
public class FriendsProcessor {
    /**
     * Kept so each call can build its own UserRepository on the same context.
     */
    private Context ctx;
    private FriendApi fApi;
    private FriendListApi flApi;
    private FirebaseAnalytics mFirebaseAnalytics;


    public  FriendsProcessor(Context ctx) throws IOException, URISyntaxException {
        this.ctx = ctx;
        fApi = ApiClientProvider.getDefaultRetrofit(ctx).create(FriendApi.class);
        // Friend list and mute requests go through the session client, so they use a different
        // client than every other call in this class.
        flApi = ApiClientProvider.getSessionRetrofit(this.ctx).create(FriendListApi.class);
        // The cast throws ClassCastException, and construction fails, unless the application
        // context is an UpsiApplication.
        mFirebaseAnalytics = ((UpsiApplication)ctx.getApplicationContext()).getAnalytics();
    }



    /**
     * Takes the request URL from the raw OkHttp response, so the event records which resource
     * failed; for a 404 the bundle holds "statuscode" = "404" plus that URL.
     */
    private void sendHttpErrorEvent(int status, final okhttp3.Response errorBody) {
        final String strStatus = Integer.toString(status);
        final String strUrl = errorBody.request().url().toString();

        final Bundle bundle = new Bundle();
        bundle.putString("statuscode", strStatus);
        bundle.putString("resource", strUrl);
        mFirebaseAnalytics.logEvent("httperror", bundle);
    }

    public void findFriendsByWord(final String word, ProcessorCallback callback) {


        try {
            Log.d(getClass().getName(), "Trying to find friends by word:" + word);
            Response<List<SimpleFriend>> response = fApi.findFriends(word).execute();

            // Only 200 counts as success; any other status leaves the in-memory search results as
            // they were.
            if (response.code() == 200) {

                MemoryBasedFriendsData fd = MemoryBasedFriendsData.getInstance();
                // Both branches end with searchTemp holding the new body; the else branch only
                // clears the old list first.
                if (fd.getSearchTemp() == null) {
                    fd.setSearchTemp(response.body());
                } else {
                    fd.setSearchTemp(null);
                    fd.setSearchTemp(response.body());

                }


                Map<String, String> params = new HashMap<>();
                params.put("Search string", word);
                params.put("Result count", String.valueOf(response.body().size()));


            }
            else if (response.code() > -1) {
                sendHttpErrorEvent(response.code(), response.raw());
            }

            // The callback gets the raw status for success and failure alike, so callers decide
            // what a non-200 means.
            callback.onResult(response.code());



        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to find friends", e);
            callback.onResult(-1);
        }
    }

    public void addAnonymousUser(UserBox user, UserUploadCallback callback) {

        try {

            String pic = user.getPic();

            // Keeps only the part after the last '/', so "a/b/c.jpg" is sent as "c.jpg"; with no
            // '/', lastIndexOf gives -1 and the whole string is kept. A null pic throws here and
            // the callback gets -1.
            pic = pic.substring(pic.lastIndexOf('/') + 1, pic.length());


            Response<SimpleUser> response = fApi.addAnonymousFriend(user.getFirstName(), user.getLastName(), pic).execute();
            // On 200 the server's identity fields overwrite the local UserBox; otherwise the user
            // passed in is returned unchanged, since the stripped pic lives only in a local
            // variable.
            if (response.code() == 200) {
                SimpleUser other = response.body();
                user.setGId(other.getId());
                user.setName(other.getName());
                user.setScreenName(other.getScreenname());
                user.setUserName(other.getUsername());
                user.setPic(other.getPic());
            }
            else if (response.code() > -1) {
                sendHttpErrorEvent(response.code(), response.raw());
            }

            callback.onUserUploaded(response.code(), user);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to add anonymous user ", e);
            callback.onUserUploaded(-1, user);
        }
    }


    public void addFriendRequest(final Integer userId, ProcessorCallback callback) {


        try {
            Response<Void> response = fApi.sendFriendRequest(userId).execute();


            // The call stores nothing locally, so the only effect of failure is the analytics
            // event.
            if (response.code() != 200) {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }

            }

            callback.onResult(response.code());

        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to add friend request", e);
            callback.onResult(-1);
        }
    }



    public void getFriendRequests(Integer offset, Integer limit, ProcessorCallback callback) {
        try {


            // The response is a raw type, so its body is cast to a raw List and handed to
            // updateFriendRequests unchecked.
            Response response = fApi.getFriendRequests(offset, limit).execute();


            if (response.code() == 200) {


                UserRepository ur = new UserRepository(ctx);
                ur.updateFriendRequests((List) response.body());

            } else {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }

            callback.onResult(response.code());

        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get friend requests", e);
            callback.onResult(-1);
        }
    }

    public void getFriendsList(ProcessorCallback callback) {
        try {

            Response<List<DashFriend>> response = flApi.getFriendList().execute();
            // On 200 the server list is handed to updateFriends, and the log line reads its size.
            if (response.code() == 200) {

                List<DashFriend> friends = response.body();
                UserRepository ur = new UserRepository(ctx);
                ur.updateFriends(friends);

                Log.d(getClass().getName(), "Get friends list successful with " + friends.size() + " friends in it");
            }

            else {
                if (response.code() >-1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }



            callback.onResult(response.code());


        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get friends list ", e);
            callback.onResult(-1);
        }
    }

    public void getMergedUsers(ProcessorCallback callback) {
        try {

            UserRepository ur = new UserRepository(ctx);


            // Only user ids already known locally are sent for merge resolution.
            List<Integer> others = ur.getOtherUserGids();

            // With a null or empty id list no request is made, and the callback still gets 200.
            if (others!=null && others.size()>0) {


                Response response = fApi.resolveMergedUsers(others).execute();
                if (response.code() == 200) {

                    List mus = (List) response.body();

                    // A 200 with a null or empty list leaves the repository untouched.
                    if (mus !=null && mus.size()>0) {

                        Log.d(getClass().getName(), "Successfully get merged users. Update for " + mus.size() + " users.");
                        ur.updateMergedUsers((List) response.body());
                    }
                }
                else {
                    if (response.code() > -1) {
                        sendHttpErrorEvent(response.code(), response.raw());
                    }
                }
                callback.onResult(response.code());
            }

            else {
                callback.onResult(200);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get merged users", e);
            callback.onResult(-1);
        }
    }

    public void muteFriend(int frienId, boolean state, ProcessorCallback callback) {
        try {

            MuteFriendBody fm = new MuteFriendBody(frienId, state);

            Log.d(getClass().getName(), "Trying to set friend " + frienId + " muted " + state);

            Response<Void> resp = flApi.muteFriend(fm).execute();
            // Success for muting is 204, not 200, so a 200 answer would skip setMuted and be
            // reported as an error.
            if (resp.code() == 204) {

                UserRepository ur = new UserRepository(ctx);
                ur.setMuted(frienId, state);
            }
            else {
                if (resp.code() >-1) {
                    sendHttpErrorEvent(resp.code(), resp.raw());
                }
            }

            callback.onResult(resp.code());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to mute friend", e);
            callback.onResult(-1);
        }
    }


    public void acceptFriendRequest(final Integer userId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to accept friend request with id " + userId);

            Response<SimpleFriend> response = fApi.acceptFriendRequest(userId).execute();

            if (response.code() == 200) {
                // The returned friend is saved with status "RESOLVED", from the server's body
                // rather than from the userId argument.
                new UserRepository(ctx).saveSimpleUserStatus(response.body(), "RESOLVED");
            }
            else {
                // No status guard here, unlike the other methods, so every non-200 response is
                // reported.
                sendHttpErrorEvent(response.code(), response.raw());
            }

            callback.onResult(response.code());

        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to accept friend request", e);
            callback.onResult(-1);
        }
    }

    public void declineFriendRequest(final Integer userId, ProcessorCallback callback) {


        try {

            Response<Void> response = fApi.declineFriendRequest(userId).execute();
            if (response.code() == 200) {
                UserRepository ur = new UserRepository(ctx);
                // The request is removed by the string form of the id, so userId 42 is removed as
                // "42".
                ur.removeFriendRequest(userId.toString());
            }
            else {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }


            callback.onResult(response.code());

        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to decline friend request", e);
            callback.onResult(-1);
        }
    }


    public void getFbFriends(ProcessorCallback callback) {


        try {

            Response<List<SimpleUser>> resp = fApi.getFacebookFriends().execute();
            // Success here is judged by isSuccessful() rather than by comparing code() with 200.
            if (resp.isSuccessful() ) {
                // fetch the server response body
                List<SimpleUser> fbFriends = resp.body();  // May be null!

                MemoryBasedFriendsData fd = MemoryBasedFriendsData.getInstance();

                // The body replaces the singleton's potential friends as it is, with no merge with
                // earlier values.
                fd.setPotentialFriends(fbFriends);
            }
            else {
                // Check, if the error is caused because the user is not authorized against the fb user profile
                if (resp.code() ==401) {
                    // A 401 is only logged at info level and sends no analytics event, though the
                    // callback still gets 401.
                    Log.i(getClass().getName(), "FB not authorized");
                }
                else {
                    if (resp.code() >-1) {
                        Log.d(getClass().getName(), "WARN! Failed to get fb friends list " + resp.code());
                        sendHttpErrorEvent(resp.code(), resp.raw());
                    }
                }
            }
            callback.onResult(resp.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get fb friends list ", e);
            callback.onResult(-1);
        }
    }

    public void getCombinationCode(final Integer userId, ProcessorObjectCallback callback) {
        try {

            Log.d(getClass().getName(), "Trying to get combination code for GId " + userId);
            Response<CombinationCode> response = fApi.getCombinationCode(userId).execute();
            if (response.code() == 200) {
                // The code is stored under the id widened to long, so userId 7 is stored as 7L.
                new UserRepository(ctx).setCombinationCode(userId.longValue(), response.body());

            }
            else {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }
            // The callback receives body() whatever the status, so callers must check the status
            // before using the code.
            callback.onResultObject(response.code(), response.body());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get combination code", e);
            callback.onResultObject(-1, null);
        }
    }

    public void setCombination(final Integer userId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to set combination for GId " + userId);
            Response<CombinationCode> response = fApi.enableCombination(userId).execute();
            if (response.code() == 200) {
                // Enabling stores the returned code the same way getCombinationCode does, so both
                // calls leave the same local state on 200.
                new UserRepository(ctx).setCombinationCode(userId.longValue(), response.body());

            }
            else {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }
            callback.onResultObject(response.code(), response.body());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to set combination", e);
            callback.onResultObject(-1, null);
        }
    }

    public void removeCombination(final Integer userId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to remove combination for GId " + userId);
            Response<Void> resp = fApi.disableCombination(userId).execute();
            // Disabling succeeds on 204, which stores null as the user's combination code.
            if (resp.code() == 204) {

                UserRepository ur = new UserRepository(ctx);

                ur.setCombinationCode(userId.longValue(), null);




            }
            else {
                if (resp.code() > -1) {
                    sendHttpErrorEvent(resp.code(), resp.raw());
                }
            }
            callback.onResult(resp.code());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to remove combination", e);
            callback.onResult(-1);
        }
    }

    public void removeFriend(final Integer userId, ProcessorCallback callback) {
        try {
            Response<SimpleUser> resp = fApi.removeFriend(userId).execute();
            // The friend removed locally is the id in the server's returned user, not the userId
            // argument.
            if (resp.code() == 200) {
                SimpleUser ret = resp.body();
                new UserRepository(ctx).removeFriend(ret.getId());
            }
            else {
                if (resp.code() > -1) {
                    sendHttpErrorEvent(resp.code(), resp.raw());
                }
            }
            callback.onResult(resp.code());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to remove friend", e);
            callback.onResult(-1);
        }
    }


    public void redeemCombination(final String code, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to redeem combination with code: " + code);

            Response<Void> response = fApi.redeemCombination(code).execute();
            // Redeeming stores nothing locally; the caller learns the outcome only from the
            // status.
            if (response.code() != 200) {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }

            callback.onResult(response.code());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to redeem combination", e);
            callback.onResult(-1);
        }
    }




    public void validateCombinationCode(final String code, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to validate combination code: " + code);
            Response<ClaimableUser> response = fApi.validateCombination(code).execute();

            // Validation only reads. Nothing is stored, and the callback gets body() for any status.
            if (response.code() != 200) {
                if (response.code() > -1) {
                    sendHttpErrorEvent(response.code(), response.raw());
                }
            }

            callback.onResultObject(response.code(), response.body());
        }
        catch (Exception e) {
            Log.e(getClass().getName(), "Failed to validate combination code", e);


            callback.onResultObject(-1, null);
        }
    }


}
