/*
 * Shows one list made of a header row, then the selected users, then the unselected users.
 * getItemViewType decides the section from the position and the size of the selected list.
 * onBindViewHolder turns the position into an index within that section. A user is shown as
 * checked when checkedUsers contains them.
 */
package app.adapter;

import app.listener.FriendListener;
import app.ui.holder.CheckableUserHolder;
import app.ui.holder.UserSelectHolder2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.ArrayList;
import java.util.List;

public class UserSectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private FriendListener listener;
    private List unselectedUsers;
    private List selectedUsers;
    private List checkedUsers;

    public UserSectionAdapter(Context context, FriendListener listener, List unselectedUsers, List selectedUsers, List checkedUsers){

        this.context = context;
        this.listener = listener;
        this.unselectedUsers = unselectedUsers;
        this.selectedUsers = selectedUsers;
        this.checkedUsers = checkedUsers;
    }

    private boolean isChecked(UserBox user) {
        return checkedUsers.contains(user);
    }

    private Context getContext() {
        return  context;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header at position 0. Both user lists must be non-null here.
        return unselectedUsers.size() + 1 + selectedUsers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        // For example, with 2 selected and 3 unselected users the count is 6. Position 0 is the
        // header, positions 1 and 2 are selected users (type 1), and positions 3 to 5 are
        // unselected users (type 2).
        if (selectedUsers != null && selectedUsers.size() > 0 && (position > 0 && position <= selectedUsers.size())){
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String selectedUserString = null;
        int viewType = holder.getItemViewType();
        Resources resources = context.getResources();
        if (viewType == 0) {
            final CheckableUserHolder selectViewHolder = (CheckableUserHolder) holder;
            // The header is bound with true only while no user is checked.
            if (checkedUsers.size() == 0) {
                selectViewHolder.bind(true);
            }
            else {
                selectViewHolder.bind(false);
            }
        }
        else if (holder.getItemViewType() == 1) {
            UserSelectHolder2 userHolder = (UserSelectHolder2) holder;
            userHolder.hideSubtitle();
            // Subtracts the header, so position 1 becomes selected index 0, and only that row gets
            // the score-players section title.
            int actualPosition = position - 1;
            if (actualPosition == 0) {
                selectedUserString = resources.getString(R.string.score_players);
            }
            UserBox userBox = (UserBox) selectedUsers.get(actualPosition);
            userHolder.bind(userBox, actualPosition, selectedUserString, isChecked(userBox));
        }
        else {
            UserSelectHolder2 userHolder = (UserSelectHolder2) holder;
            userHolder.hideSubtitle();
            // With 2 selected users, position 4 maps to unselected index 1. Index 0 gets the
            // friends title only when a selected section exists above it.
            int actualPosition = position - selectedUsers.size() - 1;
            if (actualPosition == 0 && selectedUsers.size() > 0) {
                selectedUserString = resources.getString(R.string.friends);
            }
            UserBox userBox = (UserBox) unselectedUsers.get(actualPosition);
            userHolder.bind(userBox, actualPosition, selectedUserString, isChecked(userBox));
            userHolder.setIsRecyclable(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both views come from the same layout; only the holder class differs.
        if (viewType == 0) {
            View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_selecter_2, parent, false);
            return new CheckableUserHolder(userView, getContext(), listener);
        } else {
            View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_selecter_2, parent, false);
            return new UserSelectHolder2(userView, getContext(), listener);
        }
    }

    /**
     * Replaces the checked list without notifying, so rows show the new state only when they are
     * rebound.
     */
    public void setCheckedUsers(ArrayList checkedUsers) {
        this.checkedUsers = checkedUsers;
    }
}
