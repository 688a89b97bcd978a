/*
 * Abstract RecyclerView holder base that only passes its view to ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRowHolder extends RecyclerView.ViewHolder {

    public BaseRowHolder(View view) {
        super(view);
    }

}
