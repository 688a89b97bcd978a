/*
 * Turns grouped score statistics into MPAndroidChart bar charts in two ways.
 * setItemScoreDistributionTimeSeries builds one stacked bar per group label, each stack holding
 * the percentage share of every score, with scores below -1 or above 2 pooled into buckets keyed
 * -2 and 3. setItemTimeSeriesItem builds one plain bar per statistics entry. Each public method
 * prepares a BarDataSet and x-axis labels, then hands off to a private styling method that
 * configures axes, legend and touch input, attaches the data and redraws. Each call replaces the
 * chart's data and legend entries, and the stacked variant also installs its own renderer.
 */
package fi.pelmeza.ui.component;

import app.ui.holder.LabelAxisFormatter;
import app.ui.holder.BarValueRenderer;
import app.ui.holder.PlainValueFormatter;
import app.ui.holder.IntegerValueFormatter;
import app.ui.holder.PercentAxisFormatter;

import app.common.ScoreFormatter;

import app.common.ThemeAttrs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import fi.pelmeza.R;
import fi.pelmeza.data.StatisticsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import androidx.core.content.ContextCompat;

public class UpsiBarChart extends BarChart {

    /**
     * The two-argument constructor is the one used when the chart is inflated from XML; it also
     * inflates R.layout.upsi_bar_chart into this view.
     */
    public UpsiBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.upsi_bar_chart, this);
    }

    /**
     * colorMap maps a score to its stack slot, so each score's color lands at the index its
     * percentage occupies in every bar. For example, {-1→0, 0→1} yields [color(-1), color(0)], and
     * an empty map yields an empty array.
     */
    private int[] toColorArray(HashMap<Integer, Integer> colorMap) {
        int[] intColors = new int[colorMap.size()];
        for (Integer score : colorMap.keySet()) {
            Integer key = colorMap.get(score);
            if (key != null) {
                intColors[key] = ScoreFormatter.getScoreColor(getContext(), score);
            }
        }
        return intColors;
    }

    /**
     * Parses the numeric score from a model's key; a non-numeric key throws NumberFormatException
     * out of the min/max streams.
     */
    private static int parseKeyForMin(StatisticsModel s) {
        return Integer.parseInt(s.getKey());
    }
    private static int parseKeyForMax(StatisticsModel s) {
        return Integer.parseInt(s.getKey());
    }

    /**
     * Styles the stacked percentage chart and attaches the data set; xAxisLabelList holds one
     * label per bar in x order, as built by the caller.
     */
    private void setupBarChart(BarDataSet dataSet, List<LegendEntry> xAxisLabelList) {
        BarData data = new BarData();
        dataSet.setValueTextSize(16);

        // general chart styling
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setDrawBarShadow(false);
        setDrawBorders(false);
        // Value labels are drawn inside the bars rather than above them.
        setDrawValueAboveBar(false);

        // x axis styling
        XAxis xAxis = getXAxis();
        // Forcing the label count to the bar count puts one tick per bar; with granularity 1
        // below, the axis never labels fractional x positions between bars.
        xAxis.setLabelCount(xAxisLabelList.size(), true);
        xAxis.setValueFormatter(new LabelAxisFormatter(xAxisLabelList));
        xAxis.setLabelCount(xAxisLabelList.size());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        xAxis.setAxisLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));

        // y axis styling
        YAxis leftAxis = getAxisLeft();
        // Three evenly spaced labels with the minimum pinned at 0 and no top space, so a full
        // stack of 100 gives labels 0, 50 and 100.
        leftAxis.setLabelCount(3, true);
        leftAxis.setValueFormatter(new PercentAxisFormatter());
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(0f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setAxisLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setZeroLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setGridColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));

        // disable right axis elements
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        // disable all user input for data
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setHighlightPerTapEnabled(false);
        setHighlightPerDragEnabled(false);
        setHighlightFullBarEnabled(false);

        // description styling
        Description description = getDescription();
        description.setEnabled(false);

        // chart legend styling
        Legend legend = getLegend();
        // The legend shows the custom score entries set by the caller, not the per-bar labels.
        legend.setEnabled(true);
        legend.setTextSize(16f);
        legend.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setYOffset(-20f);

        data.addDataSet(dataSet);
        // BarData.setValueFormatter applies to the data sets already added, which is why it
        // follows addDataSet.
        data.setValueFormatter(new PercentAxisFormatter());

        setData(data);
        // Called after setData because the visible range is scaled from the axis range of the
        // attached data; at most six bars are shown at once.
        setVisibleXRangeMaximum(6);

        setExtraOffsets(0f, 0f, 0f, 10f);

        // Value labels are drawn only while the entry count is below this limit, so n bars against
        // n+1 (say 4 against 5) keep every bar's values drawn.
        setMaxVisibleValueCount(xAxisLabelList.size() + 1);

        invalidate();
    }

    /**
     * Styling path for the plain bar chart. It reads its x labels from the legend's current
     * entries, so getLegend().setCustom must be called before this method; the legend is then
     * disabled and serves only to hold those labels.
     */
    private void setBarData(BarDataSet dataSet) {
        BarData data = new BarData();
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.blueTranslucent));
        dataSet.setValueTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        dataSet.setValueTextSize(16);

        // general chart styling
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setDrawBarShadow(false);
        setDrawBorders(false);

        // x axis styling
        XAxis xAxis = getXAxis();
        xAxis.setLabelCount(getLegend().getEntries().length, true);
        xAxis.setValueFormatter(new LabelAxisFormatter(Arrays.asList(getLegend().getEntries())));
        xAxis.setLabelCount(getLegend().getEntries().length);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        xAxis.setAxisLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));

        // y axis styling
        YAxis leftAxis = getAxisLeft();
        leftAxis.setLabelCount(3, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Adds headroom of 10 percent of the axis range above the tallest bar.
        leftAxis.setSpaceTop(10f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setAxisLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setZeroLineColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        leftAxis.setGridColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));

        // disable right axis elements
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextSize(0f);

        // chart legend styling
        getLegend().setEnabled(false);

        // disable all user input for data
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setHighlightPerTapEnabled(false);
        setHighlightPerDragEnabled(false);
        setHighlightFullBarEnabled(false);

        // Bars grow from the baseline over 1.4 seconds on each call; the stacked path has no
        // animation.
        animateY(1400, Easing.EaseInOutQuad);

        // description styling
        Description description = getDescription();
        description.setEnabled(false);

        data.addDataSet(dataSet);

        setData(data);
        setVisibleXRangeMaximum(6);

        // Same rule as in setupBarChart: one more than the bar count keeps every value label
        // drawn.
        setMaxVisibleValueCount(getLegend().getEntries().length + 1);

        setExtraOffsets(0f, 25f, 0f, 10f);

        invalidate();
    }

    /**
     * Builds one stacked bar per group label, each stack holding percentages for the scores from
     * max(min, -2) to min(max, 3). The slots are fixed by the key range across all groups, so a
     * group lacking a score gets 0 in that slot. Each non-null group list must be non-empty, since
     * its first element supplies the bar's x label.
     */
    public void setItemScoreDistributionTimeSeries(Map<String, List<StatisticsModel>> values) {
        List<String> labelList = new ArrayList<>(values.keySet());
        // Labels sort as strings, so "10" comes before "2".
        labelList.sort(Comparator.naturalOrder());

        List<StatisticsModel> mergedValues = new ArrayList<>();
        for (String label : values.keySet()) {
            List<StatisticsModel> statisticsModels = values.get(label);
            if (statisticsModels != null) {
                mergedValues.addAll(statisticsModels);
            }
        }
        mergedValues.sort(Comparator.comparing(StatisticsModel::getSortableKey));

        // Min and max span every key of every group and decide how many stack slots each bar gets;
        // empty input leaves both absent, and then there are no slots.
        final OptionalInt min = mergedValues.stream()
                .mapToInt(UpsiBarChart::parseKeyForMin)
                .min();
        final OptionalInt max = mergedValues.stream()
                .mapToInt(UpsiBarChart::parseKeyForMax)
                .max();

        List<BarEntry> entries = new ArrayList<>();
        List<LegendEntry> legendEntries = new ArrayList<>();
        List<LegendEntry> legendValueEntries = new ArrayList<>();

        HashMap<Integer, Integer> colorMap = new HashMap<>();

        // fill color map with valid score values and indexes
        HashMap<Integer, Integer> labelMap = new HashMap<>();
        if (min.isPresent() && max.isPresent()) {
            // Keys beyond the scale clamp to the pooled buckets -2 and 3. Keys from -4 to 5 give
            // start -2 and end 3, so i runs 0..5 and colorMap becomes {-2→0, -1→1, 0→2, 1→3, 2→4,
            // 3→5}. Keys from 0 to 1 give just {0→0, 1→1}. labelMap is the inverse, mapping slot
            // to score.
            int mapStartIndex = Math.max(min.getAsInt(), -2);
            int mapEndIndex = Math.min(max.getAsInt(), 3);
            for (int i = 0, mapKeys = mapStartIndex; i <= mapEndIndex-mapStartIndex; i++) {
                colorMap.put(mapKeys, i);
                labelMap.put(i, mapKeys);
                mapKeys++;
            }
        }

        int stackToAdd = 0; // x position of the next bar
        for (String label : labelList)  {
            List<StatisticsModel> statisticsModels = values.get(label);
            if (statisticsModels != null) {
                ArrayList<StatisticsModel> processedData = new ArrayList<>();
                // Per-group accumulators for scores below -1 and above 2; they join processedData
                // only when non-zero.
                StatisticsModel negativeEntries = new StatisticsModel(-2, 0);
                StatisticsModel positiveEntries = new StatisticsModel(3, 0);

                // merge out of scale values to beginning and end of list, respectively
                for (StatisticsModel chartEntry : statisticsModels) {
                    if (Integer.parseInt(chartEntry.getKey()) < -1) {
                        negativeEntries.setValue(negativeEntries.getValue() + chartEntry.getValue());
                    } else if (Integer.parseInt(chartEntry.getKey()) > 2) {
                        positiveEntries.setValue(positiveEntries.getValue() + chartEntry.getValue());
                    } else {
                        processedData.add(chartEntry);
                    }
                }
                if (negativeEntries.getValue() > 0) {
                    processedData.add(negativeEntries);
                }
                if (positiveEntries.getValue() > 0) {
                    processedData.add(positiveEntries);
                }

                processedData.sort(Comparator.comparing(StatisticsModel::getSortableKey));

                // calculate the sum value
                float sumValue = processedData.stream().mapToInt(StatisticsModel::getValue).sum();

                // fill the array with the largest possible amount of legend entries
                float[] percentages = new float[colorMap.keySet().size()];

                for (StatisticsModel chartEntry : processedData) {
                    if (colorMap.containsKey(Integer.parseInt(chartEntry.getKey()))) {
                        // the key is at the returned index, and the value contains the percentage that needs to go into that stackable
                        int idx = colorMap.get(Integer.parseInt(chartEntry.getKey()));
                        // The score's share of the group total: a value of 3 in a group summing to
                        // 12 gives 25.0 at that score's slot. A zero share leaves the slot at its
                        // default 0.
                        float perc = ((float)chartEntry.getValue()/sumValue) * 100;
                        if (perc != 0) {
                            percentages[idx] = perc;
                        }
                    }
                }

                // x is the bar's position in sorted label order, matching the index of its label
                // in legendEntries.
                entries.add(new BarEntry(stackToAdd, percentages));
                LegendEntry e = new LegendEntry();
                e.label = statisticsModels.get(0).getVisibleGroupKey();
                legendEntries.add(e);
                stackToAdd++;
            }
        }

        // One legend entry per slot; the pooled slots -2 and 3 take the negative and positive
        // strings and are colored like their score.
        for (Integer key : labelMap.keySet()) {
            if (labelMap.containsKey(key)) {
                 LegendEntry e = new LegendEntry();
                 if (labelMap.get(key) == -2) {
                     e.label = getResources().getString(R.string.bar_chart_legend_entry_negative);
                 } else if (labelMap.get(key) == 3) {
                     e.label = getResources().getString(R.string.bar_chart_legend_entry_positive);
                 } else {
                     e.label = ScoreFormatter.getScoreLabel(getContext(), labelMap.get(key));
                 }
                 e.formColor = ScoreFormatter.getScoreColor(getContext(), labelMap.get(key));
                 legendValueEntries.add(e);
            }
        }

        BarDataSet dataSet = new BarDataSet(entries, null);
        // The same slot-indexed color array colors the data set's stacks and is handed to the
        // renderer.
        dataSet.setColors(toColorArray(colorMap));
        setRenderer(new BarValueRenderer(toColorArray(colorMap), this, getAnimator(), getViewPortHandler()));

        // The custom legend describes score colors; the per-bar labels reach the x axis through
        // setupBarChart.
        getLegend().setCustom(legendValueEntries);

        dataSet.setValueFormatter(new PlainValueFormatter());

        setupBarChart(dataSet, legendEntries);
    }

    /**
     * Builds a plain bar chart with one bar per StatisticsModel across all groups, ordered by
     * getSortableKey rather than by group. Each bar's x label is the entry's visible key.
     */
    public void setItemTimeSeriesItem(Map<String, List<StatisticsModel>> values) {
        List<String> labelList = new ArrayList<>(values.keySet());
        labelList.sort(Comparator.naturalOrder());

        List<StatisticsModel> mergedValues = new ArrayList<>();
        for (String label : labelList) {
            List<StatisticsModel> statisticsModels = values.get(label);
            if (statisticsModels != null) {
                mergedValues.addAll(statisticsModels);
            }
        }
        // After this sort, entries from different groups interleave by key, so x positions follow
        // key order.
        mergedValues.sort(Comparator.comparing(StatisticsModel::getSortableKey));

        List<BarEntry> entries = new ArrayList<>();
        List<LegendEntry> legendEntries = new ArrayList<>();

        int stackToAdd = 0; // x position of the next bar
        for (StatisticsModel chartEntry : mergedValues) {
            entries.add(new BarEntry(stackToAdd, chartEntry.getValue().floatValue()));
            LegendEntry e = new LegendEntry();
            e.label = chartEntry.getVisibleKey();
            legendEntries.add(e);
            stackToAdd++;
        }

        BarDataSet dataSet = new BarDataSet(entries, null);
        // Must come before setBarData, which reads these legend entries as x-axis labels.
        getLegend().setCustom(legendEntries);

        dataSet.setValueFormatter(new IntegerValueFormatter());

        setBarData(dataSet);
    }
}
