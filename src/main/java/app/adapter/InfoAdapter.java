/*
 * Shows a single info row: a premium-ad button, a blank no-stats row or a text description. Each
 * show method stores any data it needs and then puts its row type into the only slot. It inserts
 * the row when the list is empty and replaces it otherwise, sending the matching item-level
 * notification, and clear empties the slot.
 */
package app.adapter;

import app.listener.InfoListener;

import app.ui.holder.DashboardHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter {

    /**
     * Holds zero or one InfoRowType; no method here adds a second entry.
     */
    private final List rows;
    private final Context context;
    private final InfoListener callbacks;
    private String description;

    public InfoAdapter(Context context, InfoListener callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        rows = new ArrayList();
    }

    /**
     * Inserting at 0 on an empty list and changing 0 otherwise keeps the item count and the
     * notification in step.
     */
    private void setRow(InfoRowType rowType) {

        if (rows.isEmpty()) {
            rows.add(rowType);
            notifyItemInserted(0);
            return;
        }

        rows.set(0, rowType);
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((InfoRowType)rows.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only the three InfoRowType view types are expected; any other type throws.
        if (holder.getItemViewType() == InfoRowType.BLACK_AD.getViewType()) {
            ((DashboardHolders.ButtonHolder) holder).bindButton();

        } else if (holder.getItemViewType() == InfoRowType.NO_STATS.getViewType()) {
            ((DashboardHolders.BlankHolder) holder).bindNothing();

        } else if (holder.getItemViewType() == InfoRowType.DESCRIPTION.getViewType()) {
            ((DashboardHolders.TextHolder) holder).bindText(description);

        } else {
            throw new RuntimeException("There is no type that matches the type " + position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == InfoRowType.BLACK_AD.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_info_button, parent, false);
            return new DashboardHolders.ButtonHolder(view, context, callbacks);

        } else if (viewType == InfoRowType.NO_STATS.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_blank, parent, false);
            return new DashboardHolders.BlankHolder(view, context);

        } else if (viewType == InfoRowType.DESCRIPTION.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_text, parent, false);
            return new DashboardHolders.TextHolder(view, context);
        }

        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    /**
     * Removal is reported only when a row existed, so a second call to clear sends no
     * notification.
     */
    public void clear() {
        if (!rows.isEmpty()) {
            rows.clear();
            notifyItemRemoved(0);
        }
    }

    public void showDescription(String description) {
        // Stored before the row update so that the bind it triggers reads the new text.
        this.description = description;
        setRow(InfoRowType.DESCRIPTION);
    }

    public void showNoStats() {
        setRow(InfoRowType.NO_STATS);
    }

    public void showBlackAd() {
        setRow(InfoRowType.BLACK_AD);
    }

    /**
     * Row kinds with their view types; onCreateViewHolder and onBindViewHolder each map all three
     * and throw on anything else.
     */
    private enum InfoRowType {
        BLACK_AD(1),
        NO_STATS(2),
        DESCRIPTION(3);

        final int viewType;

		InfoRowType(int viewType) {
            this.viewType = viewType;
        }
        public int getViewType() {
            return viewType;
        }
    }
}
