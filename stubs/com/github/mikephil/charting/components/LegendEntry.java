// Stand-in for com.github.mikephil.charting.components.LegendEntry (MPAndroidChart, not served).
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
