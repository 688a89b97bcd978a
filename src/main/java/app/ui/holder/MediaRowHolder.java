/*
 * Abstract base for media list rows; it only passes the item view to RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MediaRowHolder extends RecyclerView.ViewHolder {

    public MediaRowHolder(View itemView) {
        super(itemView);
    }
}
