/*
 * Inflates the next-tee layout into itself; it has no other behaviour or state.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import fi.pelmeza.R;

public class NextTeeView
        extends RelativeLayout {

    public NextTeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.score_next_tee_view, this);
    }
}
