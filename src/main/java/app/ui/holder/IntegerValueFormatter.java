package app.ui.holder;

import java.text.DecimalFormat;

public class IntegerValueFormatter extends o1.f_2 {
    private DecimalFormat mFormat;

    public IntegerValueFormatter() {
        // Pattern "#" shows no fraction digits. DecimalFormat rounds half-even, so 2.5 gives "2"
        // and 3.5 gives "4".
        mFormat = new DecimalFormat("#");
    }

    @Override
    public String d(float value) {
        return mFormat.format(value);
    }

}
