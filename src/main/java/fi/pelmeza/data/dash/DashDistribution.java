/*
 * Pairs a key with an integer value and a share of a total that the caller supplies.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashDistribution implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private Double percent;
    private Integer value;

    public String getKey() {
        return key;
    }

    public Double getPercentValue() {
        return this.percent;
    }

    public Integer getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Stores value divided by total as a fraction, not a percentage: value 3 with total 12 gives
     * 0.25. If either number is null or not positive, it stores 0. It reads value, so setValue
     * must run first, and percent stays null until this is called.
     */
    public void setPercentValue(final Integer total) {
        if ((total != null) && (total > 0) && (this.value != null) && (this.value > 0))
            this.percent = (double) this.value / (double) total;
        else this.percent = 0d;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
