package fi.pelmeza.data.dash;

import java.io.Serializable;

/**
 * One point of a time series: key is "YYYY" or "YYYY-MM" with a zero-based month, value the
 * count for that period. value is boxed, so a missing count stays null.
 */
public class DashTimeSeriesItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private Integer value;

    public String getKey() {
        return key;
    }

    public Integer getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
