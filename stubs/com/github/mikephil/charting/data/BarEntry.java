// Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart, not served): one bar, plain
// or stacked; a stacked bar's y is the sum of its segments.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
        this.yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
        for (float value : vals) {
            if (value < 0) {
                negativeSum -= value;
            } else {
                positiveSum += value;
            }
        }
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    /** The size of all negative segments together, as a positive number. */
    public float getNegativeSum() {
        return negativeSum;
    }

    public float getPositiveSum() {
        return positiveSum;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        for (float value : vals) {
            total += value;
        }
        return total;
    }
}
