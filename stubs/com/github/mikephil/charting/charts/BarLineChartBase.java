// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart, not served): the
// two y axes, their value-to-pixel transformers, and the zoom and touch settings, kept as set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mPinchZoomEnabled;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mHighlightPerDragEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    public float getVisibleXRangeMaximum() {
        return mVisibleXRangeMaximum;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        return (axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight).isInverted();
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** Maps the data range (from the axis minimum where one is set) onto the content area. */
    @Override
    protected void onViewPortChanged() {
        super.onViewPortChanged();
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float xMin = mData.getXMin() - 0.5f;
        float xRange = mData.getXMax() + 0.5f - xMin;
        prepare(mLeftAxisTransformer, mAxisLeft, xMin, xRange);
        prepare(mRightAxisTransformer, mAxisRight, xMin, xRange);
    }

    private void prepare(Transformer transformer, YAxis axis, float xMin, float xRange) {
        float yMin = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float yMax = mData.getYMax();
        yMax += (yMax - yMin) * axis.getSpaceTop() / 100f;
        transformer.prepareMatrixValuePx(xMin, xRange, yMax - yMin, yMin);
    }
}
