package app.ui.holder;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.common.ColorUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

import v1.b_2;

import w1.d_2;
import w1.g_2;
import w1.h_2;

/**
 * Draws value labels and icons on bars. In stacked bars each segment's label is coloured to
 * contrast with the entry in colors at the same segment index.
 */
public class BarValueRenderer extends b_2 {
    private final BarChart chart;
    /**
     * Indexed by stack segment, so it needs at least as many entries as the longest stack.
     */
    private final int[] colors;

    public BarValueRenderer(int[] colors, BarChart chart,
                            k1.a_2 animator,
                            h_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.chart = chart;
        this.colors = colors;
    }

    @Override
    public void e(Canvas c) {

        if (g(chart)) {

            List<r1.a_2> dataSets = chart.getBarData().g();

            // 4.5 dp
            final float drawOffset = g_2.e(4.5f);
            final boolean drawValueAboveBar = chart.c();

            for (int i = 0; i < chart.getBarData().f(); i++) {

                r1.a_2 dataSet = dataSets.get(i);

                if (!i(dataSet))
                    continue;

                a(dataSet);

                final boolean isInverted = chart.e(dataSet.l0());

                // The height of "8" is used as the label height for every value.
                final float valueTextHeight = g_2.a(f, "8");
                // Canvas y grows downward. Example with a 10px offset and 20px text height, labels
                // above bars: posY -10 and negY 30. Otherwise posY 30 and negY -10.
                float posY = drawValueAboveBar
                        ? -drawOffset
                        : valueTextHeight + drawOffset;
                float negY = drawValueAboveBar
                        ? valueTextHeight + drawOffset
                        : -drawOffset;

                // if drawing inverted, invert values
                if (isInverted) {
                    // Mirrors the offsets. With posY -10, negY 30 and height 20, this gives posY
                    // -10 and negY -50.
                    posY = -posY - valueTextHeight;
                    negY = -negY - valueTextHeight;
                }

                final l1.a_2 buffer = j[i];

                final float phaseY = b.c();

                final o1.f_2 formatter = dataSet.A();

                // Offsets are scaled with the same call as drawOffset.
                final d_2 iconsOffset = d_2.d(dataSet.n0());
                iconsOffset.c = g_2.e(iconsOffset.c);
                iconsOffset.d = g_2.e(iconsOffset.d);

                if (!dataSet.g0()) {

                    // Each bar takes four floats in the buffer, so j / 4 is the entry index.
                    for (int j = 0; j < buffer.b.length * b.b(); j += 4) {

                        // x is the midpoint of the first and third floats, e.g. 100 and 140 give
                        // 120.
                        float x = (buffer.b[j] + buffer.b[j + 2]) / 2f;

                        // A failing first check ends the loop, while the second check only skips
                        // this bar.
                        if (!a_5.A(x))
                            break;

                        if (!a_5.D(buffer.b[j + 1]) || !a_5.z(x))
                            continue;

                        BarEntry e = (BarEntry) dataSet.D(j / 4);
                        float val = e.c();

                        if (dataSet.h0()) {
                            String addStr = formatter.b(e);

                            // Non-negative values anchor at the second float plus posY, negative
                            // ones at the fourth float plus negY.
                            float ohp=0;
                            if(val>=0){
                                ohp = posY;
                                ohp += buffer.b[j + 1];
                            }else{
                                ohp = negY;
                                ohp += buffer.b[j + 3];
                            }
                            k(c, addStr, x, ohp, dataSet.R(j / 4));
                        }

                        if (e.b() != null && dataSet.n()) {

                            Drawable icon = e.b();

                            float ohp=0;
                            if(val>=0){
                                ohp = posY;
                                ohp += buffer.b[j + 1];
                            }else{
                                ohp = negY;
                                ohp += buffer.b[j + 3];
                            }

                            g_2.f(c,
                                    icon,
                                    (int) (x + iconsOffset.c),
                                    (int) (ohp + iconsOffset.d),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                } else {

                    w1.f_2 trans = chart.a(dataSet.l0());

                    int bufferIndex = 0;
                    int index = 0;

                    // Entries and buffer are walked separately: bufferIndex moves 4 per plain
                    // entry and 4 per segment for stacked ones.
                    while (index < dataSet.m0() * b.b()) {

                        BarEntry e = (BarEntry) dataSet.D(index);

                        float[] vals = e.n();

                        float x = (buffer.b[bufferIndex] + buffer.b[bufferIndex + 2]) / 2f;

                        if (vals == null) {

                            int color = dataSet.R(index);

                            if (!a_5.A(x))
                                break;

                            if (!a_5.D(buffer.b[bufferIndex + 1]) || !a_5.z(x)) {
                                // Both counters must advance on a skip, or the loop would stay on
                                // the same entry.
                                bufferIndex += 4;
                                index++;
                                continue;
                            }

                            if (dataSet.h0()) {
                                float v = buffer.b[bufferIndex + 1] +
                                        ((e.c() >= 0)
                                                ? posY
                                                : negY);

                                k(c, formatter.b(e), x, v, color);
                            }

                            if (e.b() != null && dataSet.n()) {

                                Drawable icon = e.b();
                                float negativePosY = negY;
                                float top = buffer.b[bufferIndex + 1] +
                                        (e.c() >= 0
                                                ? posY
                                                : negativePosY);

                                g_2.f(c,
                                        icon,
                                        (int) (x + iconsOffset.c),
                                        (int) (top + iconsOffset.d),
                                        icon.getIntrinsicWidth(),
                                        icon.getIntrinsicHeight());
                            }

                        } else {

                            // stacked entry: compute the y position of every stack segment
                            float[] transformedValues = new float[vals.length * 2];

                            // Positive segments stack upward from 0. negSum starts at the negated
                            // e.j(), and each negative segment takes the running value before
                            // subtracting. Example with vals {3, -2, 4} and e.j() of 2: y values
                            // 3, -2, 7.
                            float posSum = 0f;
                            float negSum = -e.j();

                            int k = 0;

                            for (int idx = 0; idx < transformedValues.length; idx += 2) {

                                float value = vals[k];
                                float y;

                                // A zero is placed at 0, leaving the sums unchanged, while either
                                // sum is still zero.
                                if (value == 0.0f && (posSum == 0.0f || negSum == 0.0f)) {
                                    y = value;
                                } else if (value >= 0.0f) {
                                    posSum += value;
                                    y = posSum;
                                } else {
                                    y = negSum;
                                    negSum -= value;
                                }

                                // Only odd slots are filled, scaled by phaseY. The even slots stay
                                // 0 because x comes from the buffer.
                                transformedValues[idx + 1] = y * phaseY;

                                k++;
                            }

                            trans.h(transformedValues);

                            int vIdx = 0;

                            for (int idx = 0; idx < transformedValues.length; idx += 2, vIdx++) {

                                final float val = vals[idx / 2];
                                // A zero segment counts as negative only when negSum ended at 0
                                // and posSum is positive.
                                boolean isNegative = val < 0 || (val == 0 && negSum == 0 && posSum > 0);
                                float posHeight = posY;
                                float negHeight = negY;

                                float drawBelow =
                                        (isNegative)
                                                ? negHeight
                                                : posHeight;

                                float y = transformedValues[idx + 1]
                                        + drawBelow;

                                if (!a_5.A(x))
                                    break;

                                if (!a_5.D(y) || !a_5.z(x))
                                    continue;


                                // Segment labels take their colour from colors by segment index.
                                // Plain bars use the data set colour instead.
                                int color = ColorUtils.getContrastColor(colors[vIdx]);

                                if (dataSet.h0()) {
                                    k(c,
                                            formatter.c(vals[vIdx], e),
                                            x,
                                            y,
                                            color);
                                }

                                if (e.b() != null && dataSet.n()) {
                                    Drawable icon = e.b();

                                    g_2.f(c,
                                            icon,
                                            (int) (x + iconsOffset.c),
                                            (int) (y + iconsOffset.d),
                                            icon.getIntrinsicWidth(),
                                            icon.getIntrinsicHeight());
                                }
                            }
                        }
                        bufferIndex = vals == null
                                ? bufferIndex + 4
                                : bufferIndex + 4 * vals.length;
                        index++;
                    }
                }

                // Runs once for each data set that reached the d_2.d call above. A continue before
                // that call skips both.
                d_2.f(iconsOffset);
            }
        }
    }
}
