package app.ui.holder;

import android.content.Context;
import android.view.View;

import app.listener.CartListener;

/**
 * Placeholder row holder that keeps the context and cart listener it is given but binds no data
 * and sets no listeners.
 */
public class EmptyHolder extends BaseHolder {

    private Context context;
    private CartListener actions;

    public EmptyHolder(View view, Context context, CartListener actions) {
        super(view);
        this.context = context;
        this.actions = actions;
    }
}
