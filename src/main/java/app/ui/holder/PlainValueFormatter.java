/*
 * Formats chart values with Float.toString, so 3 shows as "3.0".
 */
package app.ui.holder;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PlainValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float v) {
        return Float.toString(v);
    }
}
