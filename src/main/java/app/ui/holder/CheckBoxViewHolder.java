package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import app.listener.ConfigListener;

/**
 * Checkbox row for one config flag. Editable rows show display or hide text that follows the
 * state. Read-only rows show a fixed label with a disabled, dimmed box.
 */
public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
    private AppCompatCheckBox checkBox;
    private Context context;
    private ConfigListener listener;
    private TextView labelView;
    private boolean editable;
    private int labelResId;

    public CheckBoxViewHolder(@NonNull View itemView, Context context, ConfigListener listener, boolean editable, int labelResId) {
        super(itemView);

        checkBox = itemView.findViewById(R.id.checkBox);
        this.labelResId = labelResId;
        this.context = context;
        this.listener = listener;
        labelView = itemView.findViewById(R.id.statusText);
        this.editable = editable;

        // The enabled state is fixed at construction and never changes on bind.
        if (editable) {
            checkBox.setEnabled(true);
            checkBox.setAlpha(1.0f);
        } else {
            checkBox.setEnabled(false);
            checkBox.setAlpha(0.7f);
        }
    }

    /**
     * Reports the box's current checked state to the config listener.
     */
    private void onCheckChanged(CompoundButton compoundButton, boolean b) {
        listener.onRatingExclusionChanged(compoundButton.isChecked());
    }

    private void updateLabel(boolean checked) {
        if (editable) {
            if (checked) {
                labelView.setText(R.string.config_display_profile);
            } else {
                labelView.setText(R.string.config_hide_profile);
            }
        } else {
            labelView.setText(labelResId);
        }
    }

    /**
     * A null value leaves the box's checked state untouched but shows the unchecked label.
     */
    public void bind(Boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        if (checked != null) {
            checkBox.setChecked(checked);
            updateLabel(checked);
        } else {
            updateLabel(false);
        }

        checkBox.setOnCheckedChangeListener((compoundButton, checked1) -> onCheckChanged(compoundButton, checked1));
    }
}
