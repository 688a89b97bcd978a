/*
 * Shows a connection status row. setStatus picks the established-connection text for true and the
 * no-connection text for false.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

/**
 * Renders a RecyclerView item showing one of two status texts.
 */
public class StatusTextHolder extends AbstractHolder {

    private Context context;

    private TextView statusText;

    public StatusTextHolder(View view, Context context) {
        super(view);
        this.context = context;
        statusText = view.findViewById(R.id.status_text);
    }

    /**
     * Each call replaces the text, so it can be called again whenever the connection state
     * changes.
     */
    public void setStatus(boolean isConnected) {
        if (isConnected) {
            statusText.setText(R.string.status_connection_established);
        } else {
            statusText.setText(R.string.status_no_connection);
        }
    }
}
