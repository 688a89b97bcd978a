/*
 * Describes a friend request event, either one received or one accepted. When a request id is
 * present, it is used both as the notification id and as the extra on the friend list intent;
 * otherwise both fall back to the other user's gid, so the id and the tap target always point at
 * the same entry. The icon comes from the user's picture. Title and text are chosen by the status
 * string and are null for any status other than received or accepted.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.ImageLoader;
import fi.pelmeza.FriendListActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.Date;

/**
 * A NoticationItem that represents a friend request
 */
public class FriendRequestNotification implements NotificationItem {

    private Context context;
    /**
     * Nullable; when null, getId and getIntent fall back to the user's gid.
     */
    private Integer friendId;
    /**
     * Expected to be "received" or "accepted"; getTitle and getText switch on it, and switching on
     * a null String throws NullPointerException.
     */
    private String status;
    private UserBox user;

    public FriendRequestNotification(Context context, Integer friendId, String status, UserBox user){
        this.context = context;
        this.friendId = friendId;
        this.status = status;
        this.user = user;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.FRIENDS;
    }

    @Override
    public int getId() {
        // Example: friendId 42 gives id 42; with friendId null and a user gid of 7 the id is 7,
        // matching the extra chosen in getIntent.
        return (friendId != null) ? friendId : user.getGId();
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        // Exactly one extra is set to tell the friend list which entry to go to: the request id if
        // known, otherwise the user's gid.
        if (friendId != null) {
            intent.putExtra(FriendListActivity.EXTRA_GO_FRIEND_REQUEST_ID, friendId);
        } else {
            intent.putExtra(FriendListActivity.EXTRA_GO_FRIEND_GID, user.getGId());
        }
        return intent;
    }

    @Override
    public Bitmap getIcon() {
        // Loads a bitmap only when the user has a picture; if loading returns null, no icon is
        // shown.
        if(user.getPic() != null) {
            Bitmap image = ImageLoader.loadBitmap(user.getPic());
            if (image != null) {
                try {
                    // If scaling runs out of memory, the error is logged and the unscaled bitmap
                    // is returned instead.
                    image = ImageLoader.prepareIcon(image);
                } catch (OutOfMemoryError ex) {
                    Log.e(this.getClass().getName(), "Failed to show image on notification", ex);
                }
                return image;
            }
        }
        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        String title;
        switch (status) {
            case "received":
                title = resources.getString(R.string.notification_type_friends_updated_title_new_received, user.getScreenName());
                break;
            case "accepted":
                title = resources.getString(R.string.notification_type_friends_updated_title_accepted, user.getScreenName());
                break;
            default:
                // Any other status yields a null title.
                title = null;
                break;
        }

        return title;
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return new Date().getTime();
    }

    @Override
    public String getText(Resources resources) {
        String text;
        switch (status) {
            case "received":
                text = resources.getString(R.string.notification_type_friends_updated_text_new_received);
                break;
            case "accepted":
                text = resources.getString(R.string.notification_type_friends_updated_text_accepted);
                break;
            default:
                text = null;
                break;
        }
        return text;
    }
}
