/*
 * Weight selector for an inventory item, with three fixed slots (left, middle, right) mapped to
 * under 160, 160 to 170 and over 170. bind shows the selector only when the item lists weight
 * groups, labels and wires each listed slot so that a tap passes its group to the CartListener,
 * highlights the slot matching the current group, and sizes the middle slot from the parent width.
 * With no item or no groups it shows the empty layout instead.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiInventoryItem;
import fi.pelmeza.data.pojo.WeightGroup;

import app.listener.CartListener;

public class WeightGroupViewHolder extends BaseDiscHolder {
    private Context context;
    private ConstraintLayout contentLayout;
    /**
     * The three arrays share indices: slot i uses optionLayouts[i] for clicks, optionLabels[i] for
     * text and backgroundLayouts[i] for colour, with 0 left, 1 middle and 2 right.
     */
    private ConstraintLayout[] optionLayouts = new ConstraintLayout[3];
    private ConstraintLayout[] backgroundLayouts = new ConstraintLayout[3];
    private TextView[] optionLabels = new TextView[3];
    private CartListener listener;
    private ConstraintLayout emptyLayout;

    private Context getContext() {
        return context;
    }

    public WeightGroupViewHolder(@NonNull View itemView, Context context, CartListener cartListener) {
        super(itemView);

        this.context = context;
        this.listener = cartListener;

        contentLayout = itemView.findViewById(R.id.weightLayout);
        backgroundLayouts[0] = itemView.findViewById(R.id.bg1Layout);
        backgroundLayouts[1] = itemView.findViewById(R.id.bg2Layout);
        backgroundLayouts[2] = itemView.findViewById(R.id.bg3Layout);
        optionLayouts[0] = itemView.findViewById(R.id.option1Layout);
        optionLayouts[1] = itemView.findViewById(R.id.option2Layout);
        optionLayouts[2] = itemView.findViewById(R.id.option3Layout);
        optionLabels[0] = itemView.findViewById(R.id.option1);
        optionLabels[1] = itemView.findViewById(R.id.option2);
        optionLabels[2] = itemView.findViewById(R.id.option3);
        emptyLayout = itemView.findViewById(R.id.weightEmptyLayout);
    }

    /**
     * Reports the tapped slot's group; the highlight changes only when the caller binds again with
     * the new currentValue.
     */
    private void onGroupClicked(WeightGroup group, View view) {
        listener.onWeightGroupSelected(group);
    }

    /**
     * item and currentValue may be null; parentWidth sets the middle slot's width.
     */
    public void bind(PapiInventoryItem item, WeightGroup currentValue, int parentWidth) {
        // Display weight selector
        if (item != null && item.getWeightGroups().size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // Stays -1 when currentValue is null or is not one of the three cases. In that case
            // every slot is shown unselected on this bind.
            Integer currentIndex = -1;
            // Only slots whose group the item lists get a label and click listener. Groups outside
            // the three known cases are skipped. All slots are cleared first.
            for (int i = 0; i < optionLayouts.length; i++) {
                optionLayouts[i].setOnClickListener(null);
                optionLabels[i].setText("");
            }
            // If the item lists the same group twice, the later entry just rewrites the same slot.
            for (WeightGroup supportedGroup : item.getWeightGroups()) {
                int optionIndex;
                switch (supportedGroup) {
                    case WEIGHT_UNDER_160:
                        optionIndex = 0;
                        break;

                    case WEIGHT_BETWEEN_160_170:
                        optionIndex = 1;
                        break;

                    case WEIGHT_OVER_170:
                        optionIndex = 2;
                        break;

                    default:
                        continue;
                }

                // supportedGroup is a fresh variable on each pass, so each lambda keeps its own
                // group.
                optionLayouts[optionIndex].setOnClickListener((view) -> onGroupClicked(supportedGroup, view));
                optionLabels[optionIndex].setText(supportedGroup.description(context.getResources()));
            }

            // Uses the same group-to-slot mapping as the loop above; both switches must agree or
            // the highlight lands on the wrong slot.
            if (currentValue != null) {
                switch (currentValue) {
                    case WEIGHT_UNDER_160:
                        currentIndex = 0;
                        break;

                    case WEIGHT_BETWEEN_160_170:
                        currentIndex = 1;
                        break;

                    case WEIGHT_OVER_170:
                        currentIndex = 2;
                        break;
                }
            }

            if (currentIndex != null) {
                // The outer slots switch between an active and a plain drawable, while the middle
                // slot uses a flat colour. Selected text takes the theme's inverse secondary text
                // colour, the others black100.
                if (currentIndex == 0) {
                    backgroundLayouts[0].setBackground(getContext().getDrawable(R.drawable.bg_weight_option_left_active));
                    optionLabels[0].setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse));
                } else {
                    backgroundLayouts[0].setBackground(getContext().getDrawable(R.drawable.bg_weight_option_left));
                    optionLabels[0].setTextColor(getContext().getResources().getColor(R.color.black100));
                }

                // Middle slot: the theme's colorPrimary when selected, gray200 otherwise.
                if (currentIndex == 1) {
                    backgroundLayouts[1].setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.colorPrimary));
                    optionLabels[1].setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse));
                } else {
                    backgroundLayouts[1].setBackgroundColor(getContext().getResources().getColor(R.color.gray200));
                    optionLabels[1].setTextColor(getContext().getResources().getColor(R.color.black100));
                }

                if (currentIndex == 2) {
                    backgroundLayouts[2].setBackground(getContext().getDrawable(R.drawable.bg_weight_option_right_active));
                    optionLabels[2].setTextColor(AdapterViewUtils.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse));
                } else {
                    backgroundLayouts[2].setBackground(getContext().getDrawable(R.drawable.bg_weight_option_right));
                    optionLabels[2].setTextColor(getContext().getResources().getColor(R.color.black100));
                }
            }

            // The middle slot is pinned to a third of parentWidth minus 40, e.g. 1080 gives (1080
            // - 40) / 3 = 346 after integer division; the outer slots are not sized here.
            int maxContentWidth = (parentWidth - 40) / 3;
            backgroundLayouts[1].setMaxWidth(maxContentWidth);
            backgroundLayouts[1].setMinWidth(maxContentWidth);
        } else {
            // The slot views keep their last labels and listeners while hidden, and the next bind
            // with groups clears them first.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
