/*
 * Wraps a row view for BaseViewHolder2 and keeps the Context given at construction.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class ContextViewHolder extends BaseViewHolder2 {
    private Context context;

    public ContextViewHolder(View view, Context context) {
        super(view);
        this.context = context;
    }
}
