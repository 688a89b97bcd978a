/*
 * Row holder that keeps a Context and has an empty bind, so binding it leaves the row's views as
 * they are.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class SimpleContextViewHolder extends BaseRowHolder {

    private Context context;

    public SimpleContextViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void bind() {

    }
}
