/*
 * Shows a selectable list of players: the current user in row 0, then the rows of groupTwo,
 * groupOne and groupThree, in that order. Every row after the first uses UserSelectHolder2. The
 * first row of groupOne and the first row of groupThree also receive a section heading string.
 * Selection comes from the list given to setSelectedUsers and is checked with contains on each
 * bind. That list must be set before any row is bound, because isSelected calls contains on it
 * directly.
 */
package app.adapter;

import app.ui.holder.BaseItemHolder;
import app.ui.holder.UserHolder;
import app.ui.holder.UserSelectHolder2;

import app.listener.FriendListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.List;

public class PlayerListAdapter extends RecyclerView.Adapter {
    /**
     * The three group lists may be null; sizeOf and the null checks in getItemCount treat a null
     * group as empty.
     */
    private List groupOne;
    private List groupTwo;
    private List groupThree;
    private UserBox currentUser;
    private List selectedUsers;
    private Context context;
    private FriendListener listener;

    /**
     * The arguments arrive as groupOne, groupThree, groupTwo, which is not the order in which they
     * are displayed.
     */
    public PlayerListAdapter(Context context, UserBox currentUser, List groupOne, List groupThree, List groupTwo, FriendListener listener) {
        this.currentUser = currentUser;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.groupThree = groupThree;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Membership is decided by UserBox equality through List.contains.
     */
    private boolean isSelected(UserBox user) {
        return this.selectedUsers.contains(user);
    }

    private Context getContext() {
        return this.context;
    }

    private static int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }

    public void setSelectedUsers(List selectedUsers) {
        this.selectedUsers = selectedUsers;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count starts at 1 for the current-user row, then adds the size of each non-null
        // group. Example: groupTwo 2, groupOne 3 and groupThree 4 give 10 rows.
        int i = 1;
        if (this.groupTwo != null) {
            i = 1 + this.groupTwo.size();
        }

        if (this.groupOne != null) {
            i = i + this.groupOne.size();
        }

        if (this.groupThree != null) {
            i += this.groupThree.size();
        }

        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the sizes 2, 3 and 4 from above, position 0 gives type 0, positions 1 to 2 give
        // type 2, positions 3 to 5 give type 1, and positions 6 to 9 give type 3.
        if (position == 0) {
            return 0;
        } else if (this.groupOne == null && this.groupThree == null && this.groupTwo == null) {
            return 4;
        } else if (position > 0 && position <= sizeOf(this.groupTwo)) {
            return 2;
        } else if (position > sizeOf(this.groupTwo) && position <= sizeOf(this.groupTwo) + sizeOf(this.groupOne)) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        this.bindHolder((BaseItemHolder) viewHolder, i);
    }

    public List getGroupThree() {
        return this.groupThree;
    }

    /**
     * Each branch picks the user by subtracting the rows that come before its group, binds it with
     * its index inside the group, and marks the holder non-recyclable.
     */
    public void bindHolder(BaseItemHolder baseItemHolder, int i) {
        Resources resources = this.context.getResources();
        UserBox group;
        if (baseItemHolder.getItemViewType() == 0) {
            UserHolder userHolder = (UserHolder) baseItemHolder;
            group = this.currentUser;
            userHolder.bind(group, this.isSelected(group));
            userHolder.setIsRecyclable(false);
        } else if (baseItemHolder.getItemViewType() == 2) {
            UserSelectHolder2 userSelectHolder2 = (UserSelectHolder2) baseItemHolder;
            userSelectHolder2.hideSubtitle();
            // groupTwo starts right after the current-user row, so its index is i - 1. Its rows
            // never get a heading.
            group = (UserBox) this.groupTwo.get(i - 1);
            userSelectHolder2.bind(group, i - 1, null, this.isSelected(group));
            userSelectHolder2.setIsRecyclable(false);
        } else if (baseItemHolder.getItemViewType() == 1) {
            UserSelectHolder2 userSelectHolder2 = (UserSelectHolder2) baseItemHolder;
            String string = null;
            userSelectHolder2.hideSubtitle();
            // Only the first groupOne row gets the my-friends heading. With groupTwo of size 2
            // that row is position 3, and it maps to groupOne index 3 - 2 - 1 = 0.
            if (i == sizeOf(this.groupTwo) + 1) {
                string = resources.getString(R.string.statistics_my_friends);
            }

            group = (UserBox) this.groupOne.get(i - sizeOf(this.groupTwo) - 1);
            userSelectHolder2.bind(group, i - sizeOf(this.groupTwo) - 1 , string, this.isSelected(group));
            userSelectHolder2.setIsRecyclable(false);
        } else if (baseItemHolder.getItemViewType() == 3) {
            UserSelectHolder2 userSelectHolder2 = (UserSelectHolder2) baseItemHolder;
            String string = null;
            // Only the first groupThree row gets the others heading. With sizes 2 and 3 that row
            // is position 6, and it maps to index 6 - 3 - 2 - 1 = 0.
            if (i == sizeOf(this.groupOne) + 1 + sizeOf(this.groupTwo)) {
                string = resources.getString(R.string.dash_results_others);
            }

            userSelectHolder2.hideSubtitle();
            group = (UserBox) this.groupThree.get(i - sizeOf(this.groupOne) - sizeOf(this.groupTwo) - 1);
            userSelectHolder2.bind(group, i - sizeOf(this.groupOne) - sizeOf(this.groupTwo) - 1 , string, this.isSelected(group));
            userSelectHolder2.setIsRecyclable(false);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ViewHolder not found with ");
            stringBuilder.append(baseItemHolder.getItemViewType());
        }

    }

    @NonNull
    @Override
    public BaseItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);
            return new UserHolder(view, this.getContext(), listener);
        } else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_select_2, viewGroup, false);
            return new UserSelectHolder2(view, this.getContext(), listener);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_select_2, viewGroup, false);
            return new UserSelectHolder2(view, this.getContext(), listener);
        } else if (i == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_select_2, viewGroup, false);
            return new UserSelectHolder2(view, this.getContext(), listener);
        } else {
            throw new RuntimeException("There is no type that matches the type " + i);
        }
    }

    /**
     * Only groupThree is replaced. Because it is shown last, the rows of the other groups keep
     * their positions.
     */
    public void setGroupThree(List groupThread) {
        this.groupThree = groupThread;
        this.notifyDataSetChanged();
    }
}
