/*
 * Row holder with no views or binding of its own; the context argument is ignored.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class PlaceholderHolder2 extends BaseViewHolder {

    public PlaceholderHolder2(final View itemView, Context context) {
        super(itemView);
    }
}
