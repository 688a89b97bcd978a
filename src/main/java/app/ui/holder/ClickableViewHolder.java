/*
 * Binds a row whose whole container is tappable; each tap on the container calls the
 * ActionCallbacks listener's openSettings.
 */
package app.ui.holder;

import app.listener.ActionCallbacks;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;

public class ClickableViewHolder extends AppViewHolder {

    private Context context;
    private ActionCallbacks listener;

    private ConstraintLayout container;

    public ClickableViewHolder(View itemView, Context context, ActionCallbacks listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        container = itemView.findViewById(R.id.itemContainer);
    }

    private void onItemClick(View view) {
        listener.openSettings();
    }

    /**
     * Sets the container's click listener; until bind runs, tapping the row does nothing.
     */
    public void bind() {
        container.setOnClickListener((view) -> {
            onItemClick(view);
        });
    }
}
