/*
 * Holds a label and a double for comparing one statistic with another. StatisticsModel fills it
 * with a delta label and the relative change from the previous time-series item.
 */
package fi.pelmeza.data;

import java.io.Serializable;

public class StatisticsComparison implements Serializable {
    private String comparedTo;
    private double value;

    public StatisticsComparison(String comparedTo, double value) {
        this.comparedTo = comparedTo;
        this.value = value;
    }

    public String getComparedTo() {
        return comparedTo;
    }

    public double getValue() {
        return value;
    }

    public void setComparedTo(String comparedTo) {
        this.comparedTo = comparedTo;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
