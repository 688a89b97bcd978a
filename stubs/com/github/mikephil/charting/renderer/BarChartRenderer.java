// Stand-in for com.github.mikephil.charting.renderer.BarChartRenderer (MPAndroidChart, not served):
// works out the bar rectangles (initBuffers) and draws a value label above each bar. The stand-in
// charts draw nothing themselves, so only a caller that draws uses it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    private static final float BAR_WIDTH = 0.85f;

    protected BarDataProvider mChart;
    protected BarBuffer[] mBarBuffers = new BarBuffer[0];

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    /** Four floats (left, top, right, bottom) in pixels per plain bar and per stack segment. */
    public void initBuffers() {
        BarData data = mChart.getBarData();
        if (data == null) {
            mBarBuffers = new BarBuffer[0];
            return;
        }
        float phaseY = mAnimator.getPhaseY();
        mBarBuffers = new BarBuffer[data.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = data.getDataSets().get(i);
            int rects = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                float[] vals = set.getEntryForIndex(j).getYVals();
                rects += vals == null ? 1 : vals.length;
            }
            BarBuffer buffer = new BarBuffer(rects * 4);
            int k = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float left = entry.getX() - BAR_WIDTH / 2f;
                float right = entry.getX() + BAR_WIDTH / 2f;
                float[] vals = entry.getYVals();
                if (vals == null) {
                    k = putRect(buffer.buffer, k, left, Math.max(entry.getY(), 0f) * phaseY, right, Math.min(entry.getY(), 0f) * phaseY);
                } else {
                    float up = 0f;
                    float down = 0f;
                    for (float value : vals) {
                        float from = value >= 0 ? up : down;
                        float to = from + value;
                        if (value >= 0) {
                            up = to;
                        } else {
                            down = to;
                        }
                        k = putRect(buffer.buffer, k, left, Math.max(from, to) * phaseY, right, Math.min(from, to) * phaseY);
                    }
                }
            }
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(buffer.buffer);
            mBarBuffers[i] = buffer;
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = mChart.getBarData().getDataSets().get(i);
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(set);
            float[] rect = mBarBuffers[i].buffer;
            int k = 0;
            for (int j = 0; j < set.getEntryCount() && k < rect.length; j++) {
                BarEntry entry = set.getEntryForIndex(j);
                int segments = entry.getYVals() == null ? 1 : entry.getYVals().length;
                float x = (rect[k] + rect[k + 2]) / 2f;
                float top = rect[k + 1];
                for (int s = 1; s < segments; s++) {
                    top = Math.min(top, rect[k + 4 * s + 1]);
                }
                if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)) {
                    drawValue(c, set.getValueFormatter().getBarLabel(entry), x, top - offset, set.getValueTextColor(j));
                }
                k += 4 * segments;
            }
        }
    }

    private static int putRect(float[] buffer, int k, float left, float top, float right, float bottom) {
        buffer[k] = left;
        buffer[k + 1] = top;
        buffer[k + 2] = right;
        buffer[k + 3] = bottom;
        return k + 4;
    }
}
