/*
 * Binds a disc row that shows only the manufacturer and model and hides the rating and detail
 * views. For admin sessions, according to UserSession, it adds a long-press on the name that
 * passes the disc to ActionListener.
 */
package app.ui.holder;

import app.listener.ActionListener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.prefs.UserSession;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

public class DiscViewHolder2 extends BaseDiscHolder {

    private Context context;
    private ActionListener listener;
    private TextView nameText;
    private TextView ratingText;
    private TextView detailText;

    public DiscViewHolder2(final View itemView, Context context, ActionListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        nameText = itemView.findViewById(R.id.disc_name);
        ratingText = itemView.findViewById(R.id.rating);
        detailText = itemView.findViewById(R.id.detail);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returning false leaves the long-press unconsumed, so the view's own long-click handling can
     * still run.
     */
    private boolean onDiscLongClick(PapiDisc disc, View view) {
        listener.onDiscSelected(disc);
        return false;
    }

    public void bind(PapiDisc disc) {

        UserSession userSession = UserSession.getInstance(getContext());

        if (userSession.isAdmin()) {
            nameText.setOnLongClickListener(d -> onDiscLongClick(disc, d));
        }

        // The text is the manufacturer, a space, then the model. A null part appears as the text
        // "null" by Java string concatenation.
        nameText.setText(disc.getManufacturer() + " " + disc.getModel());
        ratingText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
    }
}
