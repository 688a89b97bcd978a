/*
 * Keeps an ordered list of putt types behind a badge row at position 0, with the newest putt
 * first. Adding, removing or clearing putts reports the new size to OnCountChangedListener and
 * then refreshes every row. Tapping a putt row removes that putt. getPutts returns the putts in
 * reverse of their display order, oldest first.
 */
package app.adapter;

import app.ui.holder.BadgeViewHolder;
import app.ui.holder.PuttTypeViewHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.PuttType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PuttListAdapter extends RecyclerView.Adapter {
    private List<PuttType> putts;
    private Context context;
    private OnCountChangedListener listener;

    public PuttListAdapter(Context context, OnCountChangedListener listener) {
        this.context = context;
        this.listener = listener;
        this.putts = new ArrayList<>();
    }

    /**
     * Position 1 maps to the last element, which is the oldest putt. Example with 3 putts:
     * position 1 gives index 2, and position 3 gives index 0.
     */
    private PuttType getPuttAt(int position) {
        return putts.get(putts.size() - position);
    }

    private void onPuttClick(PuttTypeViewHolder puttTypeViewHolder, View view) {
        int position = puttTypeViewHolder.getAdapterPosition();
        // A holder that is no longer tied to an adapter position, for example during a refresh,
        // reports NO_POSITION, and the tap is ignored.
        if (position != RecyclerView.NO_POSITION) {
            removePutt(position);
        }
    }

    /**
     * Takes an adapter position and subtracts 1 for the badge row, so the position must be at
     * least 1.
     */
    public void removePutt(int position) {
        putts.remove(position - 1);
        listener.onCountChanged(putts.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return putts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder.getItemViewType() == 0) {
            BadgeViewHolder badge = ((BadgeViewHolder) viewHolder);
            // The badge is visible only while the list is empty.
            badge.setBadgeVisible(putts.isEmpty());
        } else if (viewHolder.getItemViewType() == 1) {
            PuttTypeViewHolder puttTypeViewHolder = ((PuttTypeViewHolder) viewHolder);
            // The list index is the position minus 1 for the badge. The click listener is set
            // again on every bind so that it captures this holder.
            puttTypeViewHolder.bind(putts.get(i - 1));

            puttTypeViewHolder.itemView.setOnClickListener((view) -> {
                onPuttClick(puttTypeViewHolder, view);
            });
        } else {
            throw new RuntimeException("ItemViewType mistake on position" + i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_putt_badge, viewGroup, false);
            return new BadgeViewHolder(view, context);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_putt_type, viewGroup, false);
            return new PuttTypeViewHolder(view, context);
        } else {
            throw new RuntimeException("There is no type that matches the type " + i);
        }
    }

    public void addPutt(PuttType putt) {
        // Inserting at index 0 places the newest putt directly below the badge.
        this.putts.add(0, putt);
        this.listener.onCountChanged(putts.size());
        this.notifyDataSetChanged();
    }

    /**
     * Returns true when no TI putt is in the list.
     */
    public boolean hasNoTiPutt() {
        return this.putts == null || !this.putts.contains(PuttType.TI);
    }

    public void clearPutts() {
        this.putts.clear();
        this.listener.onCountChanged(putts.size());
        this.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    public List getPutts() {
        // Builds a new list by mapping positions 1 through size through getPuttAt. Example: adding
        // A, then B, then C stores C, B, A, and this returns A, B, C.
        return IntStream.rangeClosed(1, putts.size()).mapToObj((pos) -> {
            return this.getPuttAt(pos);
        }).collect(Collectors.toList());
    }

    public interface OnCountChangedListener {
        void onCountChanged(int size);
    }
}
