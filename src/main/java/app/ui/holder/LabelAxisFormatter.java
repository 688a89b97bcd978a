/*
 * Turns an axis value into the label of the LegendEntry at index (int) value. The list must hold
 * LegendEntry objects; a null list or an index past the end gives an empty string.
 */
package app.ui.holder;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LabelAxisFormatter extends ValueFormatter {

    private final List labels;

    public LabelAxisFormatter(List labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(final float value) {

        // The size is compared as a float and the cast truncates, so with three labels 2.7 maps to
        // index 2 and 3.0 gives "".
        if (labels != null && labels.size() > value) {

            final LegendEntry labelEntry = (LegendEntry) labels.get((int) value);

            return labelEntry.label;
        }

        return "";
    }
}
