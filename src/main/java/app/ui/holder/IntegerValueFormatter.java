/*
 * Formats chart values with the pattern "#", dropping decimals. DecimalFormat rounds half-even by
 * default, so 2.5 shows as "2" and 3.5 as "4".
 */
package app.ui.holder;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class IntegerValueFormatter extends ValueFormatter {
    private DecimalFormat mFormat;

    public IntegerValueFormatter() {
        mFormat = new DecimalFormat("#");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

}
