/*
 * Row with an on/off switch and a status text for a slot offer. bind sets the switch from the data
 * without notifying anyone, and later user toggles report on or off to the SliderListener and
 * update the text.
 */
package app.ui.holder;

import app.listener.SliderListener;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import fi.pelmeza.R;

public class SwitchViewHolder extends BaseDiscHolder {
    private TextView statusText;
    private SwitchCompat toggle;
    private Context context;
    private SliderListener listener;

    public SwitchViewHolder(@NonNull View itemView, Context context, SliderListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;
        statusText = itemView.findViewById(R.id.sliderStateText);
        toggle = itemView.findViewById(R.id.slotSwitch);
    }

    /**
     * Runs only for changes made while the listener is attached, which after bind means changes
     * made by the user.
     */
    private void onToggleChanged(CompoundButton compoundButton, boolean newState) {
        if (newState) {
            listener.onSwitchedOn();
            statusText.setText(R.string.product_slot_offer_enabled);
        } else {
            listener.onSwitchedOff();
            statusText.setText(R.string.product_slot_offer_disabled);
        }
    }

    public void bind(boolean currentValue) {
        // The listener is detached before setChecked, so applying the bound value never fires
        // onSwitchedOn or onSwitchedOff for a recycled row.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(currentValue);
        if (currentValue) {
            statusText.setText(R.string.product_slot_offer_enabled);
        } else {
            statusText.setText(R.string.product_slot_offer_disabled);
        }
        // Reattached only after the state and text are set; moving this above setChecked would
        // report every bind as a user toggle.
        toggle.setOnCheckedChangeListener((compoundButton, value) -> onToggleChanged(compoundButton, value));
    }
}
