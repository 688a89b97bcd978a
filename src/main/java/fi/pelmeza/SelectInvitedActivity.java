/*
 * Lets the user tick friends to invite and returns the ticked users to the caller. It receives two
 * lists from the launch intent or saved state: users already invited and users currently selected.
 * It shows the friends that the repository filters against the invited list. Check events add
 * users to selectedUsers or remove them, matched by gid, and push the list to the adapter.
 * Pressing back, including through the toolbar, returns selectedUsers as a RESULT_OK result.
 */
package fi.pelmeza;

import app.adapter.UserSectionAdapter;

import app.listener.FriendListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.objectbox.UserBox;

import java.util.ArrayList;
import java.util.Iterator;

import app.prefs.SettingsPrefs;

import app.course.UserRepository;

public class SelectInvitedActivity extends BaseProgressActivity implements FriendListener {
    /**
     * Used as the input extra, the result extra and the saved-state key for the selected list.
     */
    public static final String selectedExtra = SelectInvitedActivity.class.getSimpleName() +
            ".SELECTED";
    public static final String invitedExtra = SelectInvitedActivity.class.getSimpleName() +
            ".INVITED";

    /**
     * Read from the intent or saved state and passed to the repository filter and the adapter;
     * this class does not change it.
     */
    private ArrayList invitedUsers;
    /**
     * Edited in place by the check callbacks and returned as the result; entries are compared by
     * gid, not by object identity.
     */
    private ArrayList selectedUsers;
    private UserSectionAdapter userAdapter;
    private Toolbar toolbar;

    /**
     * Linear scan using equals on the boxed gid, so values are compared rather than Integer
     * references.
     */
    private boolean containsUser(Integer gid) {
        for (UserBox user : (ArrayList<UserBox>) selectedUsers) {
            if (user.getGId().equals(gid)) {
                return true;
            }
        }

        return false;
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public static Intent createIntent(Context context, ArrayList invitedUsers,
                                      ArrayList selectedUsers) {
        Intent intent = new Intent(context, SelectInvitedActivity.class);

        intent.putExtra(invitedExtra, invitedUsers);
        intent.putExtra(selectedExtra, selectedUsers);
        return intent;
    }

    /**
     * Goes through the whole list, so every entry with that gid is removed, duplicates included;
     * the iterator's remove avoids ConcurrentModificationException.
     */
    private void removeUser(Integer gid) {
        Iterator it = selectedUsers.iterator();

        while (it.hasNext()) {
            UserBox user = (UserBox) it.next();

            if (user.getGId().equals(gid)) {
                it.remove();
            }
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        TextView title = toolbar.findViewById(R.id.toolbar_title_text);

        title.setText(R.string.select_invited);
    }

    @Override // FriendListener
    public void onUserChecked(UserBox user, boolean checked) {
        // A check adds the user only if their gid is absent, which keeps one entry per gid; an
        // uncheck removes by gid.
        if (checked && !containsUser(user.getGId())) {
            selectedUsers.add(user);
        } else if (!checked) {
            removeUser(user.getGId());
        }

        userAdapter.setCheckedUsers(selectedUsers);
    }

    @Override // FriendListener
    public void onExtraRowClicked() {
        // The extra row clears every selection at once.
        selectedUsers.clear();
        userAdapter.setCheckedUsers(selectedUsers);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        // The result is set before super.onBackPressed finishes the screen, so the caller always
        // gets RESULT_OK with the current list, even when nothing changed.
        intent.putExtra(selectedExtra, selectedUsers);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(
                ((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
        setContentView(R.layout.activity_select_invited);

        // First launch reads both lists from the extras, while recreation takes them from saved
        // state; missing extras leave both null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                selectedUsers = (ArrayList) extras.getSerializable(selectedExtra);
                invitedUsers = (ArrayList) extras.getSerializable(invitedExtra);
            }
        } else {
            selectedUsers = (ArrayList) savedInstanceState.getSerializable(selectedExtra);
            invitedUsers = (ArrayList) savedInstanceState.getSerializable(invitedExtra);
        }

        setupToolbar();

        UserRepository userRepository = new UserRepository(this);
        RecyclerView userRecyclerView = findViewById(R.id.friend_selection_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        userRecyclerView.setLayoutManager(layoutManager);
        // The friends shown are those the repository filters using invitedUsers, and the same
        // selectedUsers list is passed to the adapter.
        userAdapter = new UserSectionAdapter(this, this,
            userRepository.getFilteredFriends(invitedUsers), invitedUsers, selectedUsers);
        userRecyclerView.setAdapter(userAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(selectedExtra, selectedUsers);
        outState.putSerializable(invitedExtra, invitedUsers);
    }
}
