/*
 * Holds one time-series point: a key string and its list of score-count items. getKeyEdited turns
 * a hyphenated key into a "number / prefix" display form.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class DashScoreDistributionTimeSeries implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private List<DashParRelatedScoreCountItem> values;

    public String getKey() {
        return key;
    }

    /**
     * Splits on "-", adds one to the second part and puts it before the first part. Key "7-2"
     * gives "3 / 7". A key with no hyphen comes back unchanged. Only the first two parts are used,
     * and the second part must parse as an int.
     */
    public String getKeyEdited() {
        if (key.contains("-")) {
            String[] parts = key.split("-");
            if (parts[1] != null) {
                // The addition runs before the string join, left to right, so "7-2" yields 3
                // rather than "21".
                return Integer.parseInt(parts[1]) + 1 + " / " + parts[0];
            }
        }
        return key;
    }

    public List<DashParRelatedScoreCountItem> getValues() {
        return values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValues(List<DashParRelatedScoreCountItem> values) {
        this.values = values;
    }
}
