/*
 * Abstract SimpleHolder subtype that adds only the view constructor.
 */
package app.ui.holder;

import android.view.View;

public abstract class BaseHolder extends SimpleHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
