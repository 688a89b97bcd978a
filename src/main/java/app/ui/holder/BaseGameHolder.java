package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds nothing to RecyclerView.ViewHolder. It only gives game rows a shared type.
 */
public abstract class BaseGameHolder extends RecyclerView.ViewHolder {

    public BaseGameHolder(View view) {
        super(view);
    }

}
