/*
 * Abstract RecyclerView holder base that only passes the item view on to the framework.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RowHolder extends RecyclerView.ViewHolder {
    public RowHolder(@NonNull View itemView) {
        super(itemView);
    }
}
