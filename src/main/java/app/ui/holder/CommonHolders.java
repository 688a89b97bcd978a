package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder types shared by several lists.
 */
public abstract class CommonHolders {

    /** Base holder for rows that carry an action button; no shared behavior at this level. */
    public static class ActionHolder extends RecyclerView.ViewHolder {

        public ActionHolder(View itemView) {
            super(itemView);
        }
    }
}
