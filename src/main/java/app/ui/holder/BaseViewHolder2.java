package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract BaseViewHolder which should be inherited by other ViewHolder classes
 */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Only passes the view to RecyclerView.ViewHolder and adds no state.
     */
    public BaseViewHolder2(final View itemView) {
        super(itemView);
    }
}
