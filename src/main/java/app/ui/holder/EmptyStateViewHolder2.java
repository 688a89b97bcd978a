/*
 * Header row showing fixed text: bind sets the title and the message from string resources through
 * the stored Context and takes no item data. It has to be called after construction, because the
 * constructor only looks up the two text views.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;

/**
 * View holder with a title and a message.
 *
 */
public class EmptyStateViewHolder2 extends BaseHeaderHolder {


    private final TextView titleView;
    private final TextView messageView;
    private final Context context;

    public EmptyStateViewHolder2(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.titleView = itemView.findViewById(R.id.empty_title);
        this.messageView = itemView.findViewById(R.id.empty_message);
    }

    /**
     * Update title and message views.
     *
     */
    public void bind() {
        this.titleView.setText(context.getString(R.string.invitation_issue_signed));
        this.messageView.setText(context.getResources().getString(R.string.invitation_send_explanation));
    }
}
