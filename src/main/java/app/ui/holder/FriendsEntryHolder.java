/*
 * Shows the add-friends entry: two placeholder avatars and a button that leads to the friend list.
 * A click opens the list when the session user has a full name; otherwise it first asks for a name
 * through a dialog aimed at the friend list.
 */
package app.ui.holder;

import app.dialog.AccountNameDialog;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import fi.pelmeza.FriendListActivity;
import fi.pelmeza.R;

import app.common.AccountReceiver;
import app.common.ImageLoader;
import app.prefs.UserSession;

public class FriendsEntryHolder extends BaseHeaderHolder {

    private final ImageView firstImage;
    private final ImageView secondImage;
    private final Button actionButton;

    private final Context context;

    /**
     * Elapsed-realtime time of the last accepted click, used to drop repeat taps within one
     * second.
     */
    private long lastClick = 0;


    public FriendsEntryHolder(View v, Context context) {
        super(v);
        this.context = context;
        this.firstImage = v.findViewById(R.id.first_image);
        this.secondImage = v.findViewById(R.id.second_image);
        this.actionButton = v.findViewById(R.id.face_action_button);
    }

    private Context getContext() {
        return context;
    }

    private void onButtonClick(View v) {
        // A tap less than 1000 ms after the previous accepted one is ignored, so a double tap
        // opens only one screen.
        if (SystemClock.elapsedRealtime() - lastClick < 1000) {
            return;
        }
        lastClick = SystemClock.elapsedRealtime();

        UserSession session = UserSession.getInstance(getContext());

        if (session.hasFullName()) {
            Intent intent = new Intent(getContext(), FriendListActivity.class);
            getContext().startActivity(intent);
        } else {
            AccountNameDialog dialog = AccountNameDialog.newInstanceWithPrompt(
                    R.string.description_add_friends,
                    R.string.connect_facebook_add_name,
                    AccountReceiver.TARGET_FRIEND_LIST,
                    null);
            // The context must be an AppCompatActivity to reach its fragment manager; any other
            // context throws ClassCastException.
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
        }
    }

    public void bind() {
        // Builds an android.resource URI for the bundled avatar drawable, so ImageLoader can load
        // it like any other image URI.
        final String imageUri = "android.resource://" + context.getPackageName() + "/" +
                R.drawable.avatar_friends;
        ImageLoader.loadImage(imageUri, firstImage, getContext());
        ImageLoader.loadImage(imageUri, secondImage, getContext());

        this.actionButton.setOnClickListener(this::onButtonClick);
    }
}
