/*
 * Labels pie slices with whole-number percentages and leaves slices under 4 unlabeled.
 */
package app.ui.holder;

import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PiePercentFormatter extends ValueFormatter {
    private final DecimalFormat percentFormat = new DecimalFormat("##0");

    public PiePercentFormatter() {
        super();
    }

    @Override
    public String getFormattedValue(float value) {
        return super.getFormattedValue(value);
    }

    @Override
    public String getPieLabel(float value, PieEntry entry) {
        // Half-even rounding gives "12%" for 12.5 and "58%" for 57.6, while 3.9 gives an empty
        // label; plain value formatting is left to the base class.
        if (value >= 4.0f) {
            return percentFormat.format(value) + '%';
        }
        return "";
    }
}
