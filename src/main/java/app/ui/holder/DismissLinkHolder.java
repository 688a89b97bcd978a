/*
 * Row with a single action link; tapping it calls ActionCallbacks.showPremiumDialog with false,
 * and bind only attaches that click listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

import app.listener.ActionCallbacks;

public class DismissLinkHolder extends AppViewHolder {

    private TextView actionView;

    private Context context;
    private ActionCallbacks listener;

    public DismissLinkHolder(final View itemView, Context context, ActionCallbacks listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.actionView = itemView.findViewById(R.id.twAction);
    }

    public void bind() {

        final DismissLinkHolder self = this;

        this.actionView.setOnClickListener(v -> self.onActionClick(v));
    }

    private void onActionClick(View v) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        this.listener.showPremiumDialog(false);
    }
}
