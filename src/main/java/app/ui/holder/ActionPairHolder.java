/*
 * Holds a row with two text buttons and passes their clicks to the shared ActionCallbacks: the
 * left one opens settings and the right one shows the rating dialog. Clicks do nothing until
 * bindClicks has attached the listeners.
 */
package app.ui.holder;

import app.listener.ActionCallbacks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

public class ActionPairHolder extends AppViewHolder {

    private TextView leftButton;
    private TextView rightButton;

    private Context context;

    private ActionCallbacks callbacks;

    public ActionPairHolder(View view, Context context, ActionCallbacks callbacks) {
        super(view);
        this.context = context;
        this.callbacks = callbacks;
        this.leftButton = view.findViewById(R.id.left_button);
        this.rightButton = view.findViewById(R.id.right_button);
    }

    private void onLeftClick(View view) {
        this.callbacks.openSettings();
    }

    private void onRightClick(View view) {
        this.callbacks.showRatingDialog();
    }

    /**
     * Safe to call on every bind, because setting a listener again replaces the earlier one.
     */
    public void bindClicks() {
        this.leftButton.setOnClickListener(this::onLeftClick);
        this.rightButton.setOnClickListener(this::onRightClick);
    }
}
