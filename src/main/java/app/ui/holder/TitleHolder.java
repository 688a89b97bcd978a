/*
 * Shows a single title text in its row, set from a string resource id.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

public class TitleHolder extends BaseHolder {

    private Context context;
    private TextView titleText;

    public TitleHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.titleText = itemView.findViewById(R.id.title_text);
    }

    /**
     * titleRes must be a string resource id; the TextView resolves it and throws if the resource
     * does not exist.
     */
    public void setTitle(int titleRes) {
        this.titleText.setText(titleRes);
    }
}
