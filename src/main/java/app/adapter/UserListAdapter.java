/*
 * Holds users in a RecyclerView whose rows can be dragged into a new order through the
 * ReorderListener callbacks. Every row uses view type 0 and a UserViewHolder2 bound with a rank.
 * moveItem reorders the backing list and notifies the move.
 */
package app.adapter;

import app.listener.ReorderListener;
import app.ui.holder.UserViewHolder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.ArrayList;
import java.util.Collections;

public class UserListAdapter extends RecyclerView.Adapter implements ReorderListener {

    private Context context;
    private ArrayList users;

    public UserListAdapter(Context context) {
        this.context = context;
        // users is always null at this point, so the adapter starts with an empty list until
        // setUsers replaces it.
        if (users == null) {
            users = new ArrayList<>();
       }
    }

    @Override
    public int getItemCount() {
        int size=0;
        if (users != null){
            size = users.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        if (viewType == 0){

            UserViewHolder2 userHolder = (UserViewHolder2) holder;
            userHolder.setIsRecyclable(false);
            // Integer division pairs up positions: 0 and 1 get rank 1, and 2 and 3 get rank 2.
            int rank = 1+position / 2;
            userHolder.bindRanked((UserBox) users.get(position), userHolder.getLayoutPosition(), rank);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_rank_selecter_2, parent, false);
            return new UserViewHolder2(userView, context);
        }
        // getItemViewType only ever returns 0, so any other type ends here.
        throw new RuntimeException("There is no type that matches the type "
                + viewType);
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean moveItem(int draggedPosition, int targetPosition) {

        // Adjacent swaps carry the dragged user to the target and shift the users in between by
        // one place. Moving from 1 to 3 swaps (1,2) then (2,3), turning A,B,C,D into A,C,D,B. A
        // target at or past the end moves nothing, yet the method still returns true.
        if (targetPosition < users.size()) {

            if (draggedPosition < targetPosition) {
                for (int i = draggedPosition; i < targetPosition; i++) {
                    Collections.swap(users, i, i + 1);
                }
            } else {
                for (int i = draggedPosition; i > targetPosition; i--) {
                    Collections.swap(users, i, i - 1);
                }
            }

            notifyItemMoved(draggedPosition, targetPosition);
        }
        return true;
    }

    /**
     * Replaces the list without notifying; call refresh to redraw.
     */
    public void setUsers(ArrayList users) {
        this.users = users;
    }
}
