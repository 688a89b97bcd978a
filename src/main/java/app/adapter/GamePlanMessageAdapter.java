/*
 * Shows a game plan's messages, with row 0 always drawn by the plan header holder from the first
 * message and the plan. When the first message's text differs from the plan's name, getItemCount
 * adds a row and sets hasHeader, and binding then shifts message rows down by one. Otherwise the
 * first message appears only in the header and row k shows message k.
 */
package app.adapter;

import app.ui.holder.BaseHolder2;
import app.ui.holder.GamePlanViewHolder;
import app.ui.holder.MessageViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.objectbox.MessageBox;

import java.util.List;

public class GamePlanMessageAdapter extends RecyclerView.Adapter {

    private List messages;
    private Context context;
    private GamePlanWrapper plan;
    /**
     * Set only inside getItemCount and not cleared anywhere, so bindMessageHolder depends on a
     * count having been taken first.
     */
    private boolean hasHeader = false;

    public GamePlanMessageAdapter(Context context, List messages, GamePlanWrapper plan) {
        this.plan = plan;
        this.context = context;
        this.messages = messages;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        if(messages != null) {
            int count = messages.size();
            if(messages.size() > 0) {
                // an extra header row is shown when the first message is not the plan's name
                if(!((MessageBox)messages.get(0)).getText().equals(plan.getName())) {
                    count += 1;
                    hasHeader = true;
                }
            }
            return count;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageHolder((BaseHolder2)holder, position);
    }

    public void bindMessageHolder(BaseHolder2 holder, int position) {
        // Holders are marked non-recyclable, so each one keeps its own binding.
        holder.setIsRecyclable(false);
        if(holder.getItemViewType() == 0) {
            GamePlanViewHolder planHolder = (GamePlanViewHolder) holder;
            planHolder.showAllViews();
            planHolder.bind((MessageBox) messages.get(position), plan);
        } else {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            messageHolder.showAllViews();
            // The index shift undoes the extra header row, so with hasHeader, row 2 binds message
            // 1.
            messageHolder.bind((MessageBox) messages.get(position - (hasHeader ? 1 : 0)));
        }
    }

    @Override
    public BaseHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.suggestion_header, parent, false);
            return new GamePlanViewHolder(view, getContext());

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.suggestion_message, parent, false);
            return new MessageViewHolder(view, getContext());
        }
    }
}
