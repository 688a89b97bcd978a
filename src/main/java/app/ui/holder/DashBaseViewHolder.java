/*
 * Abstract RecyclerView.ViewHolder base that only passes the item view to the superclass
 * constructor.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DashBaseViewHolder extends RecyclerView.ViewHolder {
    public DashBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
