// Stand-in for com.github.mikephil.charting.buffer.BarBuffer (MPAndroidChart, not served): bar
// corners (left, top, right, bottom) in pixels, four floats per bar or stack segment.
package com.github.mikephil.charting.buffer;

public class BarBuffer {

    public final float[] buffer;

    public BarBuffer(int size) {
        this.buffer = new float[size];
    }
}
