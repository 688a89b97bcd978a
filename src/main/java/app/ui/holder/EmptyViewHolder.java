/*
 * Passes a row view to BaseHolder and adds no fields or binding.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder extends BaseHolder {
    public EmptyViewHolder(View view, Context context) {
        super(view);
    }
}
