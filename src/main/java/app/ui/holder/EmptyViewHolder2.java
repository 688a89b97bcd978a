/*
 * Holds a row with no content of its own; bind sets nothing on the view.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder2 extends BaseHolder {

    private Context context;

    public EmptyViewHolder2(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void bind() {

    }
}
