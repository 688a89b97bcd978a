// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart, not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public boolean isStacked() {
        for (BarEntry entry : mValues) {
            if (entry.isStacked()) {
                return true;
            }
        }
        return false;
    }
}
