/*
 * Abstract RecyclerView holder base; HeadingHolder and ShowAllHolder extend it.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseActionHolder extends RecyclerView.ViewHolder {

    public BaseActionHolder(View view) {
        super(view);
    }

}
