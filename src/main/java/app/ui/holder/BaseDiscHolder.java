package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared type of the disc inventory rows. Used as is for rows that bind nothing (padding, footer,
 * divider).
 */
public class BaseDiscHolder extends RecyclerView.ViewHolder {

    public BaseDiscHolder(View view) {
        super(view);
    }

}
