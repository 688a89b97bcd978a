package app.ui.holder;

import java.util.List;

public class LabelAxisFormatter extends o1.f_2 {

    private final List labels;

    public LabelAxisFormatter(List labels) {
        this.labels = labels;
    }

    @Override
    public String d(final float value) {

        // value is truncated to an index, so 2.7 reads element 2. A null list or an index past the
        // end gives an empty label.
        if (labels != null && labels.size() > value) {

            final m1.f_2 labelEntry = (m1.f_2) labels.get((int) value);

            return labelEntry.a;
        }

        return "";
    }
}
