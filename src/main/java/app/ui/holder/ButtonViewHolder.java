/*
 * Binds a row with one button; each tap asks the ActionCallbacks listener to open the app rating
 * through openRateApp.
 */
package app.ui.holder;

import app.listener.ActionCallbacks;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import fi.pelmeza.R;

public class ButtonViewHolder extends AppViewHolder {

    private Context context;
    private ActionCallbacks listener;

    private Button button;

    public ButtonViewHolder(View itemView, Context context, ActionCallbacks listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        button = itemView.findViewById(R.id.button);
    }

    private void onButtonClick(View view) {
        listener.openRateApp();
    }

    /**
     * Until bind runs, the button has no click listener; each call replaces the previous listener.
     */
    public void bind() {
        button.setOnClickListener((view) -> {
            onButtonClick(view);
        });
    }
}
