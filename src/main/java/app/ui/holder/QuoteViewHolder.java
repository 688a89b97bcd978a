/*
 * Shows a single quote text in a row, wrapped in quotation marks.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

public class QuoteViewHolder extends BaseTextHolder {

    private TextView textView;
    private Context context;

    public QuoteViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;
        textView = itemView.findViewById(R.id.quote);
    }

    /**
     * The text is wrapped in straight double quotes, e.g. Hello becomes "Hello". A null argument
     * is concatenated as the word null.
     */
    public void setQuote(String text){
        textView.setText("\"" + text + "\"");
    }
}
