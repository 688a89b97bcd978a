/*
 * Checkbox row whose status line mirrors the checked state and reports user toggles to
 * ConfigListener.onPuttingStatsChanged. bind clears the old change listener, applies the state and
 * status text, then attaches a fresh listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import app.listener.ConfigListener;

/**
 * Putting statistics toggle row with an on/off status line.
 */
public class NotifyCheckHolder extends RecyclerView.ViewHolder {

    private AppCompatCheckBox checkBox;
    private TextView statusView;

    private Context context;
    private ConfigListener listener;

    public NotifyCheckHolder(final View itemView, Context context, ConfigListener listener) {
        super(itemView);

        this.checkBox = itemView.findViewById(R.id.cbNotify);
        this.context = context;
        this.listener = listener;
        this.statusView = itemView.findViewById(R.id.twStatus);
    }

    public void bind(Boolean isChecked) {

        final NotifyCheckHolder self = this;

        this.checkBox.setOnCheckedChangeListener(null);

        // A null state shows the off text but leaves the checkbox's own checked state unchanged
        // from before.
        if (isChecked != null)  {
            this.checkBox.setChecked(isChecked);
            this.updateStatus(isChecked);

        } else {
            this.updateStatus(false);
        }

        // Set after setChecked; the listener from an earlier bind is cleared first, so that call reaches none.
        this.checkBox.setOnCheckedChangeListener((buttonView, isChecked1) -> self.onCheckedChanged(buttonView, isChecked1));

    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the state from the button, which matches the isChecked argument; the status line
        // is not updated here and changes only on the next bind.
        this.listener.onPuttingStatsChanged(buttonView.isChecked());
    }

    private void updateStatus(boolean checked) {
        if (checked) {
            this.statusView.setText(R.string.lbl_notifications_on);

        } else {
            this.statusView.setText(R.string.lbl_notifications_off);
        }
    }
}
