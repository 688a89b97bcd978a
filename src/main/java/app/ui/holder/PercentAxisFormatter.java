/*
 * Formats chart axis percentages as whole numbers and blanks any value below 5.
 */
package app.ui.holder;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PercentAxisFormatter extends PercentFormatter {
    private final DecimalFormat percentFormat = new DecimalFormat("#");

    public PercentAxisFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        // DecimalFormat rounds half-even to no decimals, so 12.6 gives "13%" and 4.9 gives an
        // empty label.
        if (value >= 5.0f) {
            return percentFormat.format(value) + '%';
        }
        return "";
    }
}
