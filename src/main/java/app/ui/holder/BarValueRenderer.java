/*
 * Draws value labels and icons for the bars of an MPAndroidChart bar chart, replacing the base
 * renderer's drawValues. For each data set allowed to show values, it works out vertical text
 * offsets for positive and negative bars. It then walks mBarBuffers, which holds the pixel
 * rectangles the base renderer computed for the bars, four floats per bar or stack segment (left,
 * top, right, bottom). Unstacked bars use the data set's value text color. Each segment of a
 * stacked entry gets its own label, placed at the segment's cumulative value converted to pixels
 * and colored with a contrast of the matching colors entry.
 */
package app.ui.holder;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.common.ColorUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

import com.github.mikephil.charting.renderer.BarChartRenderer;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarValueRenderer extends BarChartRenderer {
    /**
     * Chart whose bar data, inversion flags, value-above-bar setting and axis transformers
     * drawValues reads on every draw.
     */
    private final BarChart chart;
    /**
     * Segment colors indexed by a segment's position within its stack. Only stacked entries read
     * it, so it must hold at least as many colors as the longest stack has segments.
     */
    private final int[] colors;

    public BarValueRenderer(int[] colors, BarChart chart,
                            ChartAnimator animator,
                            ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.chart = chart;
        this.colors = colors;
    }

    @Override
    public void drawValues(Canvas c) {

        // Nothing is drawn at all when the base class reports that value drawing is not allowed
        // for this chart.
        if (isDrawingValuesAllowed(chart)) {

            List<IBarDataSet> dataSets = chart.getBarData().getDataSets();

            // 4.5 dp
            final float drawOffset = Utils.convertDpToPixel(4.5f);
            final boolean drawValueAboveBar = chart.isDrawValueAboveBarEnabled();

            for (int i = 0; i < chart.getBarData().getDataSetCount(); i++) {

                IBarDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet))
                    continue;

                applyValueTextStyle(dataSet);

                final boolean isInverted = chart.isInverted(dataSet.getAxisDependency());

                final float valueTextHeight = Utils.calcTextHeight(mValuePaint, "8");
                // Offsets from a bar's edge to the text baseline. Text is drawn upward from its
                // baseline, so a label below an edge needs the text height added. Example with
                // drawOffset 9 px, text height 20 px, labels above bars: posY is -9, so the
                // baseline sits 9 px above a positive bar's top; negY is 29, so the whole text
                // sits 9 px below a negative bar's bottom.
                float posY = drawValueAboveBar
                        ? -drawOffset
                        : valueTextHeight + drawOffset;
                float negY = drawValueAboveBar
                        ? valueTextHeight + drawOffset
                        : -drawOffset;

                // if drawing inverted, invert values
                if (isInverted) {
                    // On an inverted axis positive bars grow downward, so each offset is mirrored
                    // and shifted by the text height. With the example above, posY becomes -(-9) -
                    // 20 = -11 and negY becomes -29 - 20 = -49.
                    posY = -posY - valueTextHeight;
                    negY = -negY - valueTextHeight;
                }

                final BarBuffer buffer = mBarBuffers[i];

                final float phaseY = mAnimator.getPhaseY();

                final ValueFormatter formatter = dataSet.getValueFormatter();

                // Pooled point copied from the data set's icon offset and converted from dp to
                // pixels; it is returned to the pool after this data set is done.
                final MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                if (!dataSet.isStacked()) {

                    // During an x animation only a fraction of the buffer is walked. Example: 10
                    // bars give 40 floats; with phaseX 0.5 the loop stops once j reaches 20, so
                    // labels are drawn for the first 5 bars.
                    for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX(); j += 4) {

                        // Label is centered horizontally between the bar's left edge (j) and right
                        // edge (j + 2).
                        float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2f;

                        // Stops at the first bar whose center is past the right edge, because
                        // later buffer slots belong to later entries, which lie further right in
                        // x-sorted data.
                        if (!mViewPortHandler.isInBoundsRight(x))
                            break;

                        if (!mViewPortHandler.isInBoundsY(buffer.buffer[j + 1]) || !mViewPortHandler.isInBoundsLeft(x))
                            continue;

                        // Each bar takes four floats, so offset j maps to entry j / 4.
                        BarEntry e = (BarEntry) dataSet.getEntryForIndex(j / 4);
                        float val = e.getY();

                        if (dataSet.isDrawValuesEnabled()) {
                            String addStr = formatter.getBarLabel(e);

                            float labelY=0;
                            // A value of zero counts as positive. Positive labels are anchored to
                            // the bar's top (j + 1) and negative ones to its bottom (j + 3).
                            if(val>=0){
                                labelY = posY;
                                labelY += buffer.buffer[j + 1];
                            }else{
                                labelY = negY;
                                labelY += buffer.buffer[j + 3];
                            }
                            drawValue(c, addStr, x, labelY, dataSet.getValueTextColor(j / 4));
                        }

                        if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                            Drawable icon = e.getIcon();

                            // Icons use the same anchor as the label, shifted by the pixel icon
                            // offset.
                            float labelY=0;
                            if(val>=0){
                                labelY = posY;
                                labelY += buffer.buffer[j + 1];
                            }else{
                                labelY = negY;
                                labelY += buffer.buffer[j + 3];
                            }

                            Utils.drawImage(c,
                                    icon,
                                    (int) (x + iconsOffset.x),
                                    (int) (labelY + iconsOffset.y),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                } else {

                    // Converts the stacked segment values computed below from chart values into
                    // pixels on this data set's axis.
                    Transformer trans = chart.getTransformer(dataSet.getAxisDependency());

                    // bufferIndex moves through buffer floats, four per segment. index moves
                    // through entries, one per stacked bar.
                    int bufferIndex = 0;
                    int index = 0;

                    while (index < dataSet.getEntryCount() * mAnimator.getPhaseX()) {

                        BarEntry e = (BarEntry) dataSet.getEntryForIndex(index);

                        float[] vals = e.getYVals();

                        // Every segment of an entry shares the same left and right edges, so the
                        // first segment's rectangle gives the label's x.
                        float x = (buffer.buffer[bufferIndex] + buffer.buffer[bufferIndex + 2]) / 2f;

                        // An entry without a y-value array in a stacked set is labeled as a single
                        // bar, like the unstacked path.
                        if (vals == null) {

                            int color = dataSet.getValueTextColor(index);

                            if (!mViewPortHandler.isInBoundsRight(x))
                                break;

                            if (!mViewPortHandler.isInBoundsY(buffer.buffer[bufferIndex + 1]) || !mViewPortHandler.isInBoundsLeft(x)) {
                                // Both counters must advance here, because continue skips their
                                // update at the bottom of the loop.
                                bufferIndex += 4;
                                index++;
                                continue;
                            }

                            if (dataSet.isDrawValuesEnabled()) {
                                float v = buffer.buffer[bufferIndex + 1] +
                                        ((e.getY() >= 0)
                                                ? posY
                                                : negY);

                                drawValue(c, formatter.getBarLabel(e), x, v, color);
                            }

                            if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                                Drawable icon = e.getIcon();
                                float negativePosY = negY;
                                float top = buffer.buffer[bufferIndex + 1] +
                                        (e.getY() >= 0
                                                ? posY
                                                : negativePosY);

                                Utils.drawImage(c,
                                        icon,
                                        (int) (x + iconsOffset.x),
                                        (int) (top + iconsOffset.y),
                                        icon.getIntrinsicWidth(),
                                        icon.getIntrinsicHeight());
                            }

                        } else {

                            // stacked entry: compute the y position of every stack segment
                            float[] transformedValues = new float[vals.length * 2];

                            // Positive segments stack upward from 0. negSum starts at the negated
                            // e.getNegativeSum(), and each negative segment takes the running value before
                            // subtracting. Example with vals {3, -2, 4} and e.getNegativeSum() of 2: y values
                            // 3, -2, 7.
                            float posSum = 0f;
                            float negSum = -e.getNegativeSum();

                            int k = 0;

                            for (int idx = 0; idx < transformedValues.length; idx += 2) {

                                float value = vals[k];
                                float y;

                                // A zero segment keeps y at 0 and leaves both sums unchanged while
                                // either running sum is still zero.
                                if (value == 0.0f && (posSum == 0.0f || negSum == 0.0f)) {
                                    y = value;
                                } else if (value >= 0.0f) {
                                    posSum += value;
                                    y = posSum;
                                } else {
                                    y = negSum;
                                    negSum -= value;
                                }

                                // Only the y slots are filled, scaled by phaseY for the vertical
                                // animation. The x slots stay 0 because x is taken from the
                                // buffer, not from this transform.
                                transformedValues[idx + 1] = y * phaseY;

                                k++;
                            }

                            // Converts the pairs to pixels in place, so the y slots now hold
                            // screen coordinates.
                            trans.pointValuesToPixel(transformedValues);

                            int vIdx = 0;

                            for (int idx = 0; idx < transformedValues.length; idx += 2, vIdx++) {

                                final float val = vals[idx / 2];
                                // Uses the sums as they stand after the first loop. Example: vals
                                // {3, 0} with no negatives leave posSum 3 and negSum 0, so the
                                // zero segment counts as negative and its label uses negY.
                                boolean isNegative = val < 0 || (val == 0 && negSum == 0 && posSum > 0);
                                float posHeight = posY;
                                float negHeight = negY;

                                float drawBelow =
                                        (isNegative)
                                                ? negHeight
                                                : posHeight;

                                float y = transformedValues[idx + 1]
                                        + drawBelow;

                                if (!mViewPortHandler.isInBoundsRight(x))
                                    break;

                                // Skips only this segment's label; the for update still advances
                                // idx and vIdx to the next segment.
                                if (!mViewPortHandler.isInBoundsY(y) || !mViewPortHandler.isInBoundsLeft(x))
                                    continue;


                                // Each segment's text color is a contrast of its own stack color,
                                // so labels stay readable on the segment fill.
                                int color = ColorUtils.getContrastColor(colors[vIdx]);

                                if (dataSet.isDrawValuesEnabled()) {
                                    drawValue(c,
                                            formatter.getBarStackedLabel(vals[vIdx], e),
                                            x,
                                            y,
                                            color);
                                }

                                if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                    Drawable icon = e.getIcon();

                                    Utils.drawImage(c,
                                            icon,
                                            (int) (x + iconsOffset.x),
                                            (int) (y + iconsOffset.y),
                                            icon.getIntrinsicWidth(),
                                            icon.getIntrinsicHeight());
                                }
                            }
                        }
                        // Moves past every buffer rectangle this entry used: four floats for a
                        // plain entry, and four per segment for a stacked one.
                        bufferIndex = vals == null
                                ? bufferIndex + 4
                                : bufferIndex + 4 * vals.length;
                        index++;
                    }
                }

                // Runs once for each data set that reached the MPPointF.getInstance call above. A continue before
                // that call skips both.
                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }
}
