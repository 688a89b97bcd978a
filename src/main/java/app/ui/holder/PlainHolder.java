/*
 * Header holder that only wraps the given view and keeps no state.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

public class PlainHolder extends BaseHeaderHolder {

    public PlainHolder(View v, Context context) {
        super(v);
    }
}
