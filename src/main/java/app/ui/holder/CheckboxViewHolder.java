package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import app.listener.ConfigListener;

public class CheckboxViewHolder extends RecyclerView.ViewHolder {

    private AppCompatCheckBox checkBox;
    private Context context;
    private TextView label;
    private ConfigListener configListener;

    public CheckboxViewHolder(View itemView, Context context, ConfigListener listener) {
        super(itemView);
        this.checkBox = itemView.findViewById(R.id.config_checkbox);
        this.context = context;
        this.configListener = listener;
        this.label = itemView.findViewById(R.id.config_label);
    }

    /**
     * Reports the button's current state, which matches b.
     */
    private void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        configListener.onStealthModeChanged(compoundButton.isChecked());
    }

    private void updateLabel(boolean isChecked) {
        if(isChecked) {
            label.setText(R.string.STEALTH_MODE_ON);
        } else {
            label.setText(R.string.STEALTH_MODE_OFF);
        }
    }
    /**
     * A null default leaves the checkbox state untouched and shows the label used for false.
     */
    public void bind(Boolean defaultValue) {

        this.checkBox.setOnCheckedChangeListener(null);

        if(defaultValue != null) {
            this.checkBox.setChecked(defaultValue);
            this.updateLabel(defaultValue);
        } else{
            this.updateLabel(false);
        }

        // Attached after setChecked, and the listener from an earlier bind is cleared first, so
        // setting the initial state is not reported as a toggle.
        this.checkBox.setOnCheckedChangeListener((checkBox, value) -> this.onCheckedChanged(checkBox, value));
    }
}
