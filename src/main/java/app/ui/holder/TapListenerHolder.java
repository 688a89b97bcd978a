/*
 * Media row that makes its whole view clickable and calls ItemListener.onItemClicked on each tap,
 * passing no position or data; the listener is set once in the constructor, so no bind step is
 * needed.
 */
package app.ui.holder;

import app.listener.ItemListener;

import android.content.Context;
import android.view.View;

public class TapListenerHolder extends MediaRowHolder {

    private final ItemListener listener;

    public TapListenerHolder(final View itemView, Context context, ItemListener listener) {
        super(itemView);
        this.listener = listener;

        itemView.setClickable(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onItemClicked();
            }
        });
    }
}
