package app.ui.holder;

import java.text.DecimalFormat;

import o1.e_2;

public class PercentAxisFormatter extends e_2 {
    private final DecimalFormat percentFormat = new DecimalFormat("#");

    public PercentAxisFormatter() {
    }

    @Override
    public String d(float value) {
        if (value >= 5.0f) {
            return percentFormat.format(value) + '%';
        }
        return "";
    }
}
