/*
 * Shows a reorderable list of hole counts below a spacer row. When the list is set, position 0 is
 * the spacer (type 12) and each later position p shows list entry p minus 1 (type 1), so positions
 * and item indexes differ by one throughout. moveItem, from ReorderListener, reorders the backing
 * list in place using that offset, and getItems returns the same list, so callers see the new
 * order.
 */
package app.adapter;

import app.listener.ReorderListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import java.util.ArrayList;
import java.util.Collections;

public class HeaderListAdapter extends RecyclerView.Adapter implements ReorderListener {
    private Context context;

    /**
     * Backing list held by reference; entries are cast to Integer when bound.
     */
    private ArrayList items;

    public HeaderListAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, the spacer.
        if (items != null) {
            return (items.size() + 1);
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no list, position 0 is the only row and it is the spacer.
        if (items == null) {
            return 12;
        }

        if (position == 0) {
            return 12;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            HoleHolder priceHolder = (HoleHolder)holder;

            priceHolder.setIsRecyclable(false);
            priceHolder.bindHoles((Integer)items.get(position - 1));
        } else if (holder.getItemViewType() == 12) {
            SpacerHolder spacerHolder = (SpacerHolder)holder;

            spacerHolder.setIsRecyclable(false);
        } else {
            new StringBuilder()
            .append("ViewHolder not found with ")
            .append(holder.getItemViewType())
            ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.item_holes_view, parent, false
                    )
            );
            return new HoleHolder(view, context);
        } else if (viewType == 12) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.item_holes_spacer_view, parent, false
                    )
            );
            return new SpacerHolder(view, context);
        }

        // getItemViewType produces only types 1 and 12, so any other number ends in this
        // exception.
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    private class HoleHolder extends RecyclerView.ViewHolder {
        private TextView holesText;

        private Context context;

        private HoleHolder(View itemView, Context context) {
            super(itemView);

            this.context     = context;
            this.holesText   = itemView.findViewById(R.id.holes_text);
        }

        private Context getContext() {
            return this.context;
        }

        /**
         * The count is the format argument of the hole amount string resource.
         */
        public void bindHoles(Integer holes) {
            Resources resources = getContext().getResources();

            this.holesText.setText(
                resources.getString(R.string.hole_amount_text, holes)
            );
        }
    }

    private class SpacerHolder extends RecyclerView.ViewHolder {
        private Context context;

        private SpacerHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
        }
    }

    /**
     * A move is applied only when the target lies below the spacer and within the list; true is
     * returned whether or not it was applied.
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Position 0 is the spacer row and cannot be moved
        if (toPosition != 0 && fromPosition != 0 && toPosition < (this.items.size() + 1)) {
            // Adjacent swaps carry the item one step at a time and shift the entries in between.
            // Moving from position 1 to 3 swaps indexes 0 and 1, then 1 and 2, so the item at
            // index 0 ends at index 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                    Collections.swap(this.items, i, i + 1);
                }
            } else {
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(this.items, i, i - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    /**
     * Empty body: this adapter does not remove items on request.
     */
    @Override
    public void removeItem(int position) {}

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return this.items;
    }
}
