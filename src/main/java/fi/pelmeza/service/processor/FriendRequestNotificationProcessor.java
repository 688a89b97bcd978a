/*
 * Handles "friend" category push payloads whose action is "request". For a "received" label it
 * refreshes pending friend requests; for "accepted" it refreshes the friends list. Each callback
 * then reads the local user store, shows a notification for each entry matching the payload's
 * value, and broadcasts `UpdateFriendIntent` if the store is non-empty. Both fetches run through
 * `FriendsProcessor`, and notifications appear only after a 200 result.
 */
package fi.pelmeza.service.processor;

import app.state.ActiveThreadState;

import app.notification.FriendRequestNotification;

import android.content.Context;
import android.util.Log;

import app.course.UserRepository;

import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.intent.UpdateFriendIntent;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class FriendRequestNotificationProcessor extends AbstractNotificationProcessor {

    public static final String RECEIVED = "received"; // When user receives friend requests
    public static final String ACCEPTED = "accepted"; // When user's friend requests are accepted

    /**
     * Matches on the "category" entry alone; action and label are checked later in `process`.
     */
    @Override
    public boolean matches(Map payload) {
        return "friend".equals(payload.get("category"));
    }

    @Override
    public void process(String labelName, Map payload, final Context context) throws IOException, URISyntaxException {

        // Guards against being called for a payload this processor does not match.
        if (!matches(payload)) {
            throw new IllegalArgumentException("Invalid processor for bundle " + payload);
        }


        if (payload.get("action").equals("request")) {

            // The "value" entry is converted through its string form. A non-numeric value throws
            // `NumberFormatException` out of `process`.
            final Integer friendId = Integer.valueOf(payload.get("value").toString());
            String label = (String) payload.get("label");
            Log.d(getClass().getName(), "Notification value: " + friendId + " label: " + payload.get("label"));


            if (label.equals(RECEIVED)) {

                // Update all friend requests to device's local storage
                FriendsProcessor processor = new FriendsProcessor(context);

                // Fetches friend requests with the arguments 0 and 20, then works only from what
                // the repository holds afterward.
                processor.getFriendRequests(0,
                        20, new ProcessorCallback() {
                            @Override
                            public void onResult(int status) {
                                if (status == 200) {

                                    UserRepository userRepository = new UserRepository(context);

                                    List<UserBox> requests = userRepository.getFriendRequests();

                                    if (requests != null && requests.size() > 0) {
                                        for (UserBox user : requests) {

                                            // Matches by comparing the user's status string to the
                                            // friend id's text, for example a status of "42" for
                                            // id 42.
                                            if (user.getStatus().equals(friendId.toString())) {
                                                showSimpleNotification(context, new FriendRequestNotification(context, friendId, RECEIVED, user));
                                            }
                                        }
                                        // Sent once after the loop whenever the stored list is
                                        // non-empty, even if no entry matched the id.
                                        context.sendBroadcast(new UpdateFriendIntent());
                                    }
                                }
                            }
                        });
            } else if (label.equals(ACCEPTED)) {

                FriendsProcessor processor = new FriendsProcessor(context);

                processor.getFriendsList(new ProcessorCallback() {
                    @Override
                    public void onResult(int status) {
                        if (status == 200) {

                            // Runs before reading the repository, so shared thread state is
                            // refreshed on every successful list fetch.
                            ActiveThreadState.refresh();

                            UserRepository userRepository = new UserRepository(context);

                            List<UserBox> friends = userRepository.getFriends();

                            if (friends != null && friends.size() > 0) {

                                Log.d(getClass().getName(), "Friend request accepted with id " + friendId);
                                for (UserBox user : friends) {
                                    // Compares the user's id object with the Integer friend id
                                    // using `equals`, so both must be equal Integers to match.
                                    if (user.getGId().equals(friendId)) {
                                        // No friend id is passed for acceptances; only the matched
                                        // user object identifies the friend.
                                        showSimpleNotification(context, new FriendRequestNotification(context, null, ACCEPTED, user));
                                    }
                                }
                                context.sendBroadcast(new UpdateFriendIntent());
                            }
                        }
                    }
                });
            } else {
                Log.i(getClass().getName(), "Unsupported notification label " + payload.get("label"));
            }
        } else {
            Log.i(getClass().getName(), "Unsupported notification action " + payload.get("action"));
        }
    }

}
