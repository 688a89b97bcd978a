/*
 * Abstract base for the app's RecyclerView view holders; the constructor only hands the item view
 * to RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base super class for view holders.
 *
 */
public abstract class AppViewHolder extends RecyclerView.ViewHolder {

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
    }


}
