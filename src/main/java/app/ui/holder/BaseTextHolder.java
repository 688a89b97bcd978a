/*
 * Abstract RecyclerView holder base that only passes its view to ViewHolder.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseTextHolder extends RecyclerView.ViewHolder {

    public BaseTextHolder(View view) {
        super(view);
    }

}
