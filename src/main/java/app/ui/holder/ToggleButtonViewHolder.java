/*
 * Binds a row with one button. Each tap calls showPremiumDialog(false) on the ActionCallbacks
 * listener; no checked or toggled state is read or changed here.
 */
package app.ui.holder;

import app.listener.ActionCallbacks;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import fi.pelmeza.R;

public class ToggleButtonViewHolder extends AppViewHolder {

    private Context context;
    private ActionCallbacks listener;

    private Button button;

    public ToggleButtonViewHolder(View itemView, Context context, ActionCallbacks listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        button = itemView.findViewById(R.id.toggleButton);
    }

    private void onButtonClick(View view) {
        listener.showPremiumDialog(false);
    }

    /**
     * Until bind runs, the button has no click listener; each call replaces the previous one.
     */
    public void bind() {
        button.setOnClickListener((view) -> {
            onButtonClick(view);
        });
    }
}
