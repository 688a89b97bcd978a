/*
 * Shows an array of color groups as RecyclerView cards, one row per array element, each inflated
 * from the same item layout. Binding paints the card with the group's color code, or resets it
 * when the code is null. A tap on any card's root view is forwarded to the one click listener
 * given to the constructor.
 */
package app.adapter;

import app.ui.holder.ColorCardViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.ColorGroup;

public class ColorGroupAdapter extends RecyclerView.Adapter {

    /**
     * The array is kept as passed in and its length is the row count, so the count can't change
     * without a new adapter.
     */
    private final ColorGroup[] colorGroups;
    private Context context;
    private View.OnClickListener clickListener;

    public ColorGroupAdapter(Context context, ColorGroup[] colorGroups, View.OnClickListener clickListener) {
        this.context = context;
        this.colorGroups = colorGroups;
        this.clickListener = clickListener;
    }

    private void onItemClick(View view) {
        clickListener.onClick(view);
    }

    @Override
    public int getItemCount() {
        return colorGroups.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorCardViewHolder colorCardViewHolder = (ColorCardViewHolder) holder;
        ColorGroup colorGroup = colorGroups[position];
        // The null case resets the card explicitly so a reused holder doesn't keep the color of a
        // group it showed before.
        if(colorGroup.getColorCode() != null) {
            colorCardViewHolder.setColor(colorGroup.getColorCode());
        } else {
            colorCardViewHolder.resetColor();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.colorgroup_item, parent, false);
        // The listener receives the tapped item view itself, not a position or a ColorGroup.
        view.setOnClickListener(view1 -> {
            onItemClick(view1);
        });

        return new ColorCardViewHolder(view, context);
    }
}
