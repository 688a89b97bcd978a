package app.listener;

import fi.pelmeza.data.objectbox.UserBox;

/**
 * Player pick lists: a user checked or unchecked, and the extra row below the users.
 */
public interface FriendListener {

    void onUserChecked(UserBox user, boolean checked);

    void onExtraRowClicked();
}
