/*
 * Abstract RecyclerView.ViewHolder base that only passes the item view to the superclass
 * constructor.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {
    public RecyclerBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
