/*
 * Abstract base for action rows that only hands the item view to RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ActionRowHolder extends RecyclerView.ViewHolder {

    public ActionRowHolder(View itemView) {
        super(itemView);
    }
}
