/*
 * Holder for a row with no content. It stores the context, and bind sets nothing, so the layout
 * shows as inflated.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder3 extends BaseHolder {

    private Context context;

    public EmptyViewHolder3(final View itemView, Context context) {
        super(itemView);

        this.context = context;

    }

    public void bind() {

    }
}
