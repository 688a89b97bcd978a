// Stand-in for com.github.mikephil.charting.data.ChartData (MPAndroidChart, not served): the data sets
// of a chart and their value range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Sets the formatter on every data set added so far. */
    public void setValueFormatter(ValueFormatter formatter) {
        for (T dataSet : mDataSets) {
            dataSet.setValueFormatter(formatter);
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T dataSet : mDataSets) {
            count += dataSet.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T dataSet : mDataSets) {
            min = Math.min(min, dataSet.getXMin());
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T dataSet : mDataSets) {
            max = Math.max(max, dataSet.getXMax());
        }
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T dataSet : mDataSets) {
            min = Math.min(min, dataSet.getYMin());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T dataSet : mDataSets) {
            max = Math.max(max, dataSet.getYMax());
        }
        return max;
    }
}
