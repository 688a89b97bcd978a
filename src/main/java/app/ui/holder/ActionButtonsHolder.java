/*
 * Binds a two-part action row: tapping the title opens the legal page and tapping the button shows
 * the offer-code input, both through the Dismissible callbacks given at construction.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.listener.Dismissible;
import fi.pelmeza.R;

public class ActionButtonsHolder extends ActionRowHolder {

    private Context context;
    private Dismissible actions;

    private TextView titleView;
    private Button button;

    public ActionButtonsHolder(@NonNull View view, Context context, Dismissible actions) {
        super(view);
        this.context = context;
        this.actions = actions;
        this.titleView = view.findViewById(R.id.actionTitle);
        this.button = view.findViewById(R.id.actionButton);
    }

    private void onFirstClick(View v) {
        actions.openLegalPage();
    }

    private void onSecondClick(View v) {
        actions.showOfferCodeInput();
    }

    /**
     * Listeners are attached here rather than in the constructor, so the row does nothing on tap
     * until bind has run.
     */
    public void bind() {
        titleView.setOnClickListener((View v) -> onFirstClick(v));
        button.setOnClickListener((View v) -> onSecondClick(v));
    }

}
