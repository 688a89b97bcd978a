/*
 * Row with a fixed invite heading and one button; pressing the button closes the Dismissible
 * passed to the constructor. No per-item data is bound, so bind only sets the text and the
 * listener.
 */
package app.ui.holder;

import app.listener.Dismissible;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fi.pelmeza.R;

public class ActionButtonHolder extends ActionRowHolder {

    private TextView messageView;
    private Button actionButton;

    private Context context;
    private Dismissible dialog;

    public ActionButtonHolder(final View itemView, Context context, Dismissible dialog) {
        super(itemView);

        this.context = context;
        this.dialog = dialog;

        this.messageView = itemView.findViewById(R.id.twMessage);
        this.actionButton = itemView.findViewById(R.id.btnAction);
    }

    private Context getContext() {
        return context;
    }

    public void bind() {

        final ActionButtonHolder self = this;

        // The heading is always txt_invite_heading, whatever list the row appears in.
        this.messageView.setText(getContext().getString(R.string.txt_invite_heading));

        this.actionButton.setOnClickListener(v -> self.onActionClick(v));
    }

    private void onActionClick(View v) {
        this.dialog.close();
    }
}
