// Stand-in for com.github.mikephil.charting.interfaces.dataprovider.ChartInterface (MPAndroidChart,
// not served): what renderers ask of a chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    ChartData getData();

    int getMaxVisibleCount();
}
