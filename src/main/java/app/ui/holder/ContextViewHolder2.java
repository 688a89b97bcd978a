/*
 * Row holder that stores the given Context in a field and binds no views of its own.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class ContextViewHolder2 extends BaseRowHolder {

    private Context context;

    public ContextViewHolder2(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

}
