/*
 * Binds a row with one TextView. bind takes a string resource id rather than text, so a number
 * that is not a valid string id makes setText throw Resources.NotFoundException.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

/**
 * Basic ViewHolder that shows a single text resource
 */
public class TextViewHolder extends BaseHolder {

    private Context context;

    private TextView textView;

    public TextViewHolder(final View itemView, Context context) {
        super(itemView);
        this.context = context;
        textView = itemView.findViewById(R.id.textView);
    }

    public void bind(int text) {
        textView.setText(text);
    }
}
