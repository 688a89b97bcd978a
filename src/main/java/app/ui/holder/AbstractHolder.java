/*
 * Abstract base for RecyclerView view holders that only passes the item view up to
 * RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractHolder extends RecyclerView.ViewHolder {

    public AbstractHolder(View view) {
        super(view);
    }
}
