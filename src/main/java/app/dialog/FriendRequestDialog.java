/*
 * Offers to send friend requests to a list of users, with three choices: send them all, show them
 * in the friend list screen, or skip. newInstance copies the list into the arguments,
 * onCreateDialog reads it back into the friends field, and the button handlers iterate over that
 * field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import fi.pelmeza.FriendListActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.MemoryBasedFriendsData;
import fi.pelmeza.data.pojo.SimpleFriend;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.service.FriendWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendRequestDialog extends BaseDialogFragment {

    /**
     * Read from the arguments when the dialog is created, so a dialog that the system recreates
     * keeps its list.
     */
    private List friends;

    /**
     * One request per list entry, in list order; a user listed twice gets two calls. Elements are
     * taken as SimpleUser, so any other type fails with a ClassCastException.
     */
    private void addFriendRequests(DialogInterface dialog, int id) {
        // Send a friend request to every listed user
        for (Iterator<SimpleUser> it = friends.iterator(); it.hasNext(); ) {
            SimpleUser friend = it.next();
            FriendWorker.addFriendRequest(activity, friend.getId());
        }
    }

    private void openFriendList(DialogInterface dialog, int id) {
        MemoryBasedFriendsData memoryBasedFriendsData = MemoryBasedFriendsData.getInstance();
        List<SimpleFriend> searchTemp = new ArrayList<>();
        for (Iterator<SimpleUser> it = friends.iterator(); it.hasNext(); ) {
            SimpleUser friend = it.next();
            searchTemp.add(new SimpleFriend(friend));
        }
        // The shared in-memory store receives the list, wrapped as SimpleFriend objects, before
        // the activity is started.
        memoryBasedFriendsData.setSearchTemp(searchTemp);
        startActivity(new Intent(activity, FriendListActivity.class));
    }

    private void cancel(DialogInterface dialog, int id) {
        this.dismiss();
    }

    public static FriendRequestDialog newInstance(int title, List friendsList) {
        FriendRequestDialog frag = new FriendRequestDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        // Copying into an ArrayList gives a Serializable list for the bundle and detaches it from
        // later changes to the caller's list.
        args.putSerializable("friends", new ArrayList(friendsList));
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogCount = getArguments().getInt("title");
        friends = (List) getArguments().getSerializable("friends");

        dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(dialogCount);
        // This call replaces the title set from the argument just above, so the passed title is
        // never shown; the message below is formatted with the list size.
        dialogBuilder.setTitle(getString(R.string.friend_request_send));
        dialogBuilder.setMessage(getString(R.string.friend_request_dialog_text, friends.size()));

        dialogBuilder.setPositiveButton(getString(R.string.push_accept),
                (dialog, id) -> addFriendRequests(dialog, id));

        dialogBuilder.setNegativeButton(getString(R.string.push_more),
                (dialog, id) -> openFriendList(dialog, id));

        dialogBuilder.setNeutralButton(getString(R.string.push_skip),
                (dialog, id) -> cancel(dialog, id));


        dialog = dialogBuilder.create();

        // Font colors
        dialog.show();
        // Buttons exist only once the dialog is shown, so the colors are set after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.button_primary));

        return dialog;


    }
}
