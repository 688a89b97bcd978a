// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart, not served).
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData() {
        super();
    }
}
