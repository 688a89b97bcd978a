/*
 * Concrete RecyclerView view holder that only wraps the given item view; subclasses add their own
 * views.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleHolder extends RecyclerView.ViewHolder {

    public SimpleHolder(View view) {
        super(view);
    }
}
