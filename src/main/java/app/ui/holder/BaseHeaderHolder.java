/*
 * Abstract RecyclerView holder base; UpdateAppViewHolder and WeatherHolder extend it.
 */
package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHeaderHolder extends RecyclerView.ViewHolder {

    public BaseHeaderHolder(View view) {
        super(view);
    }

}
